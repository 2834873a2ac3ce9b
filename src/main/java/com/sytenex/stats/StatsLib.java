/*
 * Application base class that adds multidex support and has no behavior of its own.
 */
package com.sytenex.stats;

import androidx.multidex.MultiDexApplication;

public class StatsLib extends MultiDexApplication {
}
