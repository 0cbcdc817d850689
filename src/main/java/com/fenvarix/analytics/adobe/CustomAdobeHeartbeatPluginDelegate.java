/*
 * Receives errors from the Adobe heartbeat plugin and logs each one's message and details at error
 * level, with no other handling.
 */
package com.fenvarix.analytics.adobe;

import com.adobe.primetime.va.ErrorInfo;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginDelegate;
import com.fenvarix.utility.Logger;

public class CustomAdobeHeartbeatPluginDelegate extends AdobeHeartbeatPluginDelegate
{
    /**
     * Error reporting
     */
    @Override
    public void onError(ErrorInfo error)
    {
        Logger.e("AdobeHeartbeatPluginDelegate", "ERROR: " + error.getMessage() + " | " + error.getDetails());
    }
}
