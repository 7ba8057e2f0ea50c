/*
 * Times app launch stages and reports them together as one monitor event. Callers start and end
 * named stages. Each stage is stored under its given name, while its bean carries the short key
 * used in the report. The Application, LogoPage and HomePage helpers enforce order: starting or
 * ending a later stage before its predecessor finishes clears every recorded stage. report()
 * gathers stage costs, a derived total and any stage errors, sends them through EventMonitor, and
 * then resets the recorder.
 */
package app.monitor.launch.stage;

import android.text.TextUtils;

import monitor.event.EventMonitor;

import com.evtanix.android.monitor.launch.bean.CostStageBean;

import java.util.LinkedHashMap;
import java.util.Map;

import monitor.util.MonitorLog;

import org.json.JSONObject;

public final class CostStageRecorder {
    /**
     * Keyed by the caller's stage name, with null becoming "default"; the bean's own name is the
     * short key from toStageKey. This map is also the lock for the start, end, set, clear and
     * report methods.
     */
    private final Map<String, CostStageBean> stages = new LinkedHashMap<>();
    private Map<String, Object> extras;
    private String launchType;

    /**
     * Builds the cost part of the report keyed by bean name, so Application appears as t1.
     * TotalCost is skipped here because getTotalCostEntry adds it, and a stage's cost is taken
     * whether or not it is finished.
     */
    private Map<String, Object> getStageCosts() {
        Map<String, Object> costs = new LinkedHashMap<>();
        for (Map.Entry<String, CostStageBean> entry : stages.entrySet()) {
            String name = entry.getKey();
            CostStageBean stage = entry.getValue();
            if (!TextUtils.equals(name, "TotalCost") && stage != null) {
                costs.put(stage.getName(), stage.getCost());
            }
        }
        return costs;
    }

    /**
     * Adds an error_type_<key> and error_<key> pair for each stage whose error type is non-empty;
     * a non-empty result makes report() switch the event name.
     */
    private Map<String, Object> getStageErrors() {
        Map<String, Object> errors = new LinkedHashMap<>();
        for (Map.Entry<String, CostStageBean> entry : stages.entrySet()) {
            CostStageBean stage = entry.getValue();
            if (stage != null && stage.getErrorType() != null && stage.getErrorType().length() != 0) {
                String name = stage.getName();
                errors.put("error_type_" + name, stage.getErrorType());
                errors.put("error_" + name, stage.getError());
            }
        }
        return errors;
    }

    /**
     * 返回四个计算耗时的阶段的名称
     * Application
     * LogoPage
     * HomePage
     * TotalCost
     */
    private String toStageKey(String stage) {
        // Only these four names are shortened; any other stage name passes through unchanged, so
        // custom stages report under their own names.
        switch (stage) {
            case "Application":
                return "t1";
            case "LogoPage":
                return "t2";
            case "HomePage":
                return "t3";
            case "TotalCost":
                return "tc";
            default:
                return stage;
        }
    }

    /**
     * Computes the total once and stores it under "TotalCost", so later calls before a reset reuse
     * the stored bean. Returns an empty map when no total can be derived.
     */
    private Map<String, Object> getTotalCostEntry() {
        Map<String, Object> entry = new LinkedHashMap<>();
        if (stages.get("TotalCost") == null) {
            CostStageBean totalStage = createTotalCostStage();
            if (totalStage != null) {
                stages.put("TotalCost", totalStage);
            }
        }
        CostStageBean totalStage = stages.get("TotalCost");
        if (totalStage != null) {
            entry.put(totalStage.getName(), totalStage.getCost());
        }
        return entry;
    }

    /**
     * The total runs from Application's start to the end of the last finished stage in the chain.
     * Example: Application start 1000, LogoPage end 1800, HomePage end 2500 gives tc 1500; if
     * HomePage is not finished the total is 800. Returns null unless both Application and LogoPage
     * are finished.
     */
    private CostStageBean createTotalCostStage() {
        CostStageBean app = stages.get("Application");
        CostStageBean total = null;
        if (app != null && app.isFinish()) {
            long start = stages.get("Application").getStart();
            long end;
            CostStageBean logo = stages.get("LogoPage");
            if (logo != null && logo.isFinish()) {
                CostStageBean home = stages.get("HomePage");
                if (home != null && home.isFinish()) {
                    end = stages.get("HomePage").getEnd();
                } else {
                    end = stages.get("LogoPage").getEnd();
                }
                total = new CostStageBean(toStageKey("TotalCost"));
                total.setStart(start);
                total.setEnd(end);
                total.setCost(end - start);
                total.setFinish(true);
            }
        }
        return total;
    }

    private boolean isStageFinished(String stageName) {
        String name = stageName != null ? stageName : "default";
        CostStageBean stage = stages.get(name);
        return stage != null && stage.isFinish();
    }

    private void reset() {
        clearStages();
        extras = null;
        launchType = null;
    }

    public CostStageBean getStage(String stageName) {
        String name = stageName != null ? stageName : "default";
        return stages.get(name);
    }

    /**
     * -1 means the stage exists but is not finished, and -2 means no such stage was recorded.
     */
    public synchronized long getCost(String stageName) {
        String name = stageName != null ? stageName : "default";
        CostStageBean stage = stages.get(name);
        if (stage != null) {
            return stage.isFinish() ? stage.getCost() : -1L;
        }
        return -2L;
    }

    public void endApplication() {
        endStage("Application");
    }

    /**
     * Drops all stages and context, then starts Application, the first link of the chain used for
     * the total.
     */
    public void restartTiming() {
        reset();
        startStage("Application");
    }

    /**
     * 计算结束
     */
    public void endHomePage() {
        // Discards every recorded stage when LogoPage has not finished. A report made right after
        // this sends nothing, because the report map is empty.
        if (!isStageFinished("LogoPage")) {
            clearStages();
            return;
        }
        endStage("HomePage");
    }

    /**
     * 首页加载中计算开始
     */
    public void startHomePage() {

        if (!isStageFinished("LogoPage")) {
            clearStages();
            return;
        }
        startStage("HomePage");
    }

    /**
     * logo界面
     */
    public void endLogoPage() {
        if (!isStageFinished("Application")) {
            clearStages();
            return;
        }
        endStage("LogoPage");
    }

    /**
     * logo界面计算开始
     */
    public void startLogoPage() {
        if (!isStageFinished("Application")) {
            clearStages();
            return;
        }
        startStage("LogoPage");
    }

    /**
     * Ending a stage that was never started creates it with its start equal to its end, so its
     * cost is 0. Repeated ends overwrite the end time and the cost.
     */
    public void endStage(String stageName) {
        synchronized (stages) {
            long now = System.currentTimeMillis();
            String name = stageName != null ? stageName : "default";
            if (stages.get(name) == null) {
                CostStageBean newStage = new CostStageBean(toStageKey(name));
                newStage.setStart(now);
                stages.put(name, newStage);
            }

            CostStageBean stage = stages.get(name);
            stage.setEnd(now);
            stage.setCost(stage.getEnd() - stage.getStart());
            stage.setFinish(true);
        }
    }

    /**
     * Starting again overwrites only the start time. End, cost and the finished flag stay, so a
     * restarted stage still counts as finished until endStage runs again.
     */
    public void startStage(String stageName) {
        synchronized (stages) {
            long now = System.currentTimeMillis();
            String name = stageName != null ? stageName : "default";
            if (stages.get(name) == null) {
                stages.put(name, new CostStageBean(toStageKey(name)));
            }
            CostStageBean stage = stages.get(name);
            stage.setStart(now);
        }
    }

    /**
     * Keys are added in order: costs, total, errors, then extras. A later key with the same name
     * replaces an earlier one.
     */
    public void report() {
        synchronized (stages) {
            Map<String, Object> reportMap = new LinkedHashMap<>();
            reportMap.putAll(getStageCosts());
            reportMap.putAll(getTotalCostEntry());

            Map<String, Object> errorMap = getStageErrors();
            String event = launchType == null || launchType.length() == 0 ? "launch" : launchType;
            if (!errorMap.isEmpty()) {
                reportMap.putAll(errorMap);
                event = "launchError";
            }

            // No event is sent when no stage exists, but the recorder is still reset below.
            if (!reportMap.isEmpty()) {
                if (extras != null) {
                    reportMap.putAll(extras);
                }

                MonitorLog.logDebug("launch", event + ": " + new JSONObject(reportMap));

                EventMonitor.INSTANCE.onEvent("launch", event, reportMap);
            }
            reset();
        }
    }

    public void clearStages() {
        synchronized (stages) {
            stages.clear();
        }
    }

    /**
     * Records a cost measured elsewhere and marks the stage finished without setting its start or
     * end. The total is still computed from start and end times.
     */
    public void setStageCost(String stageName, long cost) {
        synchronized (stages) {
            String name = stageName != null ? stageName : "default";
            if (stages.get(name) == null) {
                stages.put(name, new CostStageBean(toStageKey(name)));
            }
            CostStageBean stage = stages.get(name);
            stage.setCost(cost);
            stage.setFinish(true);
        }
    }
}
