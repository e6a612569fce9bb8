// Stand-in for NPAW Youbora's InnerYoubora: the plugin's version string.
package com.npaw.plugin;

public class InnerYoubora {

    private static final String VERSION = "2.0.0-android-exo";

    public static String getVersion() {
        return VERSION;
    }
}
