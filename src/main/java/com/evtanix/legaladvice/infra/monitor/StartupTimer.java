/*
 * Records app startup stage times through the launch cost recorder for the current app id, then
 * reports them. It covers stages from Application through LogoPage, which includes the splash, to
 * HomePage. A "splash_delay_time" stage is marked separately so that the splash wait can be taken
 * out of the total. `reportStartupCost` ends the home stage, works out "TotalCost", and sends the
 * report.
 */
package com.evtanix.legaladvice.infra.monitor;

import com.evtanix.android.monitor.launch.bean.CostStageBean;

import app.monitor.launch.CostTracker;
import app.monitor.launch.stage.CostStageRecorder;

public final class StartupTimer {

    private StartupTimer() {

    }

    public final static StartupTimer INSTANCE = new StartupTimer();

    /**
     * The recorder is looked up again on every call. All methods here work on the recorder
     * registered for the current app id.
     */
    private static CostStageRecorder getStatisticsClient() {
        return CostTracker.instance.getRecorder(AppIdProvider.INSTANCE.getAppId());
    }

    private static long getSplashDelayTime() {
        return getStatisticsClient().getCost("splash_delay_time");
    }


    /**
     * TotalCost is set only when both the Application and LogoPage stages have finished. The end
     * point is the finished HomePage stage, or the LogoPage end if home has not finished.
     */
    private static void reportTotalCost() {
        long totalCost = 0L;
        CostStageBean applicationStage = getStatisticsClient().getStage("Application");
        boolean hasApplication = applicationStage != null && applicationStage.isFinish();
        if (!hasApplication) {
            return;
        }
        // This reads the same Application stage again. It was already checked as finished above,
        // so appStart is its start time.
        CostStageBean app = getStatisticsClient().getStage("Application");
        long appStart = app == null ? 0L : app.getStart();
        CostStageBean logoPage = getStatisticsClient().getStage("LogoPage");
        boolean hasLogo = logoPage != null && logoPage.isFinish();
        if (!hasLogo) {
            return;
        }
        CostStageBean home = getStatisticsClient().getStage("HomePage");
        boolean hasHome = home != null && home.isFinish();
        long costEnd;
        if (hasHome) {
            CostStageBean stageToEnd = getStatisticsClient().getStage("HomePage");
            costEnd = stageToEnd != null ? stageToEnd.getEnd() : 0L;
        } else {
            CostStageBean stageToEnd = getStatisticsClient().getStage("LogoPage");
            costEnd = stageToEnd != null ? stageToEnd.getEnd() : 0L;
        }
        // Example: Application start 1000, HomePage end 4000 and splash delay 1500 give total 3000
        // and realCost 1500. With a zero or negative total or realCost, no TotalCost is recorded.
        totalCost = costEnd - appStart;
        if (totalCost > 0) {
            long realCost = totalCost - getSplashDelayTime();
            if (realCost > 0) {
                getStatisticsClient().setStageCost("TotalCost", realCost);
            }
        }
    }

    /**
     * The order matters: the home stage must end before the total is worked out, and TotalCost
     * must be set before report sends it. Any exception is printed and the report is skipped.
     */
    public final void reportStartupCost() {
        try {
            CostStageRecorder statisticsClient = getStatisticsClient();
            statisticsClient.endHomePage();
            reportTotalCost();
            statisticsClient.report();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new launch: earlier stages are dropped and the Application stage starts.
     */
    public final void startApplicationStage() {
        getStatisticsClient().restartTiming();
    }

    public final void endApplicationStage() {
        getStatisticsClient().endApplication();
    }

    public final void startLogoStage() {
        getStatisticsClient().startLogoPage();
    }


    public final void endLogoStage() {
        getStatisticsClient().endLogoPage();
    }

    /**
     * The splash screen is the first page: the logo stage starts with it.
     */
    public final void startSplashFirst() {
        startLogoStage();
    }

    /**
     * The splash's own start-up work is done; from here it waits (the fixed delay or the privacy
     * dialog), and that wait is the splash delay left out of the total.
     */
    public final void endSplashInitSegment() {
        markSplashDelayStart();
    }

    public final void startHomeStage() {
        getStatisticsClient().startHomePage();
    }

    /**
     * Starts the splash delay stage. markSplashDelayEnd must close it for getSplashDelayTime to
     * return the wait that is subtracted from the total.
     */
    public final void markSplashDelayStart() {
        getStatisticsClient().startStage("splash_delay_time");
    }

    public final void markSplashDelayEnd() {
        getStatisticsClient().endStage("splash_delay_time");
    }

}
