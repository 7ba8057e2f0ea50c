package d.g.a.a.plugin;

/**
 * Plugins are looked up by this name in strategy configs and the whitelist.
 */
public interface NamedPlugin {

    // THIS USED FOR module TAG.
    // PLEASE DO NOT simply return a random/empty value

    /**
     * Plugin的name，用作模块名
     *
     * @return 模块名
     */
    String getName();
}
