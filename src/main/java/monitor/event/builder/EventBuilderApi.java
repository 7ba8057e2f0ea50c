package monitor.event.builder;

/**
 * Fluent interface for setting up to four event dimensions, then recording an integer value.
 */
public interface EventBuilderApi {

    EventBuilderApi setDimension0(String dimension);

    EventBuilderApi setDimension1(String dimension);

    EventBuilderApi setDimension2(String dimension);

    EventBuilderApi setDimension3(String dimension);

    void record(int num);

}
