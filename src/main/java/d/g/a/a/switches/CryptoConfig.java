package d.g.a.a.switches;

/**
 * Process-wide holder of the public key and appKey, obtained through getInstance.
 */
public class CryptoConfig {

    /**
     * base64 格式公钥
     */
    protected String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxkDvhBKosVWNm+gNtunoffKmUHgZM/Kw5FbHTgdhKwrrYCwW3vqrWBDLIsZnF7a7bt1WvrR5PTy8Cx7hU+/Fa9o91or7wQckvHoGCFVitQcKyzN6nUWoozhGkEticKNk/y9+RR7IE1sGxLZSgERKhFpY9ztQt+61tE2CSkp9bxwIDAQAB";
    /**
     * app_key
     */
    protected String appKey = "YOUR_APP_KEY";

    private static class Holder {
        private static final CryptoConfig INSTANCE = new CryptoConfig();
    }

    /**
     * The nested Holder class is loaded only on the first call, which makes the single instance
     * lazy without locking.
     */
    public static CryptoConfig getInstance() {
        return Holder.INSTANCE;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The key id of the public key: StrategyManager passes the strategy's pub_key_id to setKeys
     * as its second value.
     */
    public String getKeyId() {
        return appKey;
    }

    /**
     * 对公钥和appKey进行初始化或则更新
     */
    public void setKeys(String publicKey, String appKey) {
        this.publicKey = publicKey;
        this.appKey = appKey;
    }
}
