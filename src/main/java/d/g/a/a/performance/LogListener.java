/*
 * Receives the text of each sample that PerformanceMonitor2 records.
 */
package d.g.a.a.performance;

public interface LogListener {

    void onLog(String msg);

}
