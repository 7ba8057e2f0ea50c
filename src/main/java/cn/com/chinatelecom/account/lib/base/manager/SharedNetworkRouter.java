package cn.com.chinatelecom.account.lib.base.manager;

/** The one router the background pre-login uses, so its cellular request is shared, not repeated. */
public final class SharedNetworkRouter extends NetworkRouter {
    private static final SharedNetworkRouter INSTANCE = new SharedNetworkRouter();

    private SharedNetworkRouter() {
    }

    public static SharedNetworkRouter getInstance() {
        return INSTANCE;
    }
}
