/*
 * Debug settings; SdkConfig stores the chosen one as its ordinal, from 0 to 2.
 */
package app.tracking.type;

public enum DebugMode {
    OFF,
    ON,
    FILE
}
