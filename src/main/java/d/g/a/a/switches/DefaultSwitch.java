/*
 * Switch holding only an on/off flag that can be flipped at runtime; its aggregation thresholds
 * and monitor interval are all zero.
 */
package d.g.a.a.switches;

import d.g.a.a.strategy.AggregatorConfig;

public class DefaultSwitch implements AggregatorConfig {

    private boolean enabled;

    public DefaultSwitch(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void changeSwitch(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isOpen() {
        return enabled;
    }

    /**
     * All three numeric settings return 0 whatever the flag is.
     */
    @Override
    public int aggregatorSizeThreshold() {
        return 0;
    }

    @Override
    public int aggregatorTimeThreshold() {
        return 0;
    }

    @Override
    public int monitorInterval() {
        return 0;
    }
}
