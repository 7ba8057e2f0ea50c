package com.evtanix.performancemonitor.securitymode;

/**
 * When the security mode steps in: a crash within judgeTimeMillis of start counts as a startup
 * crash; that many startup crashes in a row run the level one or level two strategy at the next
 * start.
 */
public final class SecurityModeConfig {

    private long judgeTimeMillis = 5000L;
    private int levelOneExceptionTimes = 2;
    private int levelTwoExceptionTimes = 3;
    private AStrategy levelOneStrategy;
    private AStrategy levelTwoStrategy;

    public void setJudgeTimeMillis(long judgeTimeMillis) {
        this.judgeTimeMillis = judgeTimeMillis;
    }

    public void setLevelOneExceptionTimes(int levelOneExceptionTimes) {
        this.levelOneExceptionTimes = levelOneExceptionTimes;
    }

    public void setLevelTwoExceptionTimes(int levelTwoExceptionTimes) {
        this.levelTwoExceptionTimes = levelTwoExceptionTimes;
    }

    public void setLevelOneStrategy(AStrategy levelOneStrategy) {
        this.levelOneStrategy = levelOneStrategy;
    }

    public void setLevelTwoStrategy(AStrategy levelTwoStrategy) {
        this.levelTwoStrategy = levelTwoStrategy;
    }

    long getJudgeTimeMillis() {
        return judgeTimeMillis;
    }

    int getLevelOneExceptionTimes() {
        return levelOneExceptionTimes;
    }

    int getLevelTwoExceptionTimes() {
        return levelTwoExceptionTimes;
    }

    AStrategy getLevelOneStrategy() {
        return levelOneStrategy;
    }

    AStrategy getLevelTwoStrategy() {
        return levelTwoStrategy;
    }
}
