// Stand-in for the Gigya SDK's GigyaPluginEvent: the event a screen-set hands to GigyaPluginCallback (the app reads
// nothing from it).
package com.gigya.android.sdk.ui.plugin;

public class GigyaPluginEvent {
}
