package com.evtanix.performancemonitor.securitymode;

/**
 * Level two: level one's cleanup; the app gives it the folders to delete as well (its WebView
 * data).
 */
public class DefaultLevelTwoStrategy extends DefaultLevelOneStrategy {
}
