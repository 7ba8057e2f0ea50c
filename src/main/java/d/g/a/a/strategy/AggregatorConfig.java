package d.g.a.a.strategy;

/**
 * 抽象的一个汇总接口，实现的方案是按照一个基于次数进行汇总，同时也包含一个基于时间汇总
 */
public interface AggregatorConfig {

    /**
     * 当前是否开启
     *
     * @return 开启或者关闭
     */
    boolean isOpen();

    /**
     * 当前允许的时间间隔
     */
    int aggregatorTimeThreshold();

    /**
     * 当前的数量阈值
     * <p>
     * 1. 如果没有配置，则为100，每次采样触发时，判断数量是否超过该阈值
     */
    int aggregatorSizeThreshold();

    /**
     * 实时进行开关修改
     */
    void changeSwitch(boolean enable);

    /**
     * 采集间隔
     */
    int monitorInterval();
}
