// Stand-in for NPAW Youbora's YouboraExoLog: sets the level of the plugin's log.
package com.npaw.plugin;

import com.npaw.plugin.utils.YouboraLog;

public class YouboraExoLog {

    public static void setLogLevel(YouboraLog.YouboraLogLevel level) {
        YouboraLog.setLogLevel(level);
    }
}
