/*
 * Module names that StrategyManager.applyConfigs gives to a registered plugin; config entries for
 * any other module go to the event plugin.
 */
package d.g.a.a.plugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ModuleWhitelist {

    public static final List<String> MODULE_WHITELIST = Collections.unmodifiableList(Arrays.asList(
            "main",
            "base",
            "http",
            "web",
            "event"
    ));

    public static boolean isNotWhitelisted(String module) {
        return !MODULE_WHITELIST.contains(module);
    }
}
