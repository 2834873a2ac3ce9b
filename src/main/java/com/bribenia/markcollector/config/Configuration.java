/*
 * Lazily creates one shared Configuration holding the debug-log switch. The field is volatile and
 * checked twice, once outside and once inside the lock, so only the first concurrent callers take
 * the lock.
 */
package com.bribenia.markcollector.config;

public class Configuration {

    private static volatile Configuration instance;
    private boolean activeDebugLog;

    private Configuration() {
    }

    public static Configuration getInstance() {
        if (instance == null) {
            synchronized (Configuration.class) {
                if (instance == null) {
                    instance = new Configuration();
                }
            }
        }
        return instance;
    }

    public boolean isActiveDebugLog() {
        return activeDebugLog;
    }

    public void setActiveDebugLog(Boolean activeDebugLog) {
        this.activeDebugLog = activeDebugLog;
    }
}
