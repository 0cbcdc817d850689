// Stand-in for the Adobe Primetime video heartbeat library (com.adobe.primetime.*), which no
// registry serves. There is no heartbeat server: the plugins keep the player state they are told
// and write what they would send to the log when debug logging is on.
package com.adobe.primetime.va;

import com.adobe.primetime.core.plugin.IPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the plugins of one video session; destroy() ends the session and all its plugins.
 */
public class Heartbeat {
    private final HeartbeatDelegate mDelegate;
    private final List<IPlugin> mPlugins;

    public Heartbeat(HeartbeatDelegate delegate, List<IPlugin> plugins) {
        mDelegate = delegate;
        mPlugins = new ArrayList<IPlugin>(plugins);
    }

    public void destroy() {
        if (mPlugins.isEmpty()) {
            mDelegate.onError(new ErrorInfo("Invalid state", "Heartbeat already destroyed"));
            return;
        }
        for (IPlugin plugin : mPlugins) {
            plugin.destroy();
        }
        mPlugins.clear();
    }
}
