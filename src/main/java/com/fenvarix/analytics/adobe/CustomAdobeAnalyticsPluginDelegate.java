/*
 * Receives errors reported by the Adobe Analytics video plugin and writes each one's message and
 * details to the error log.
 */
package com.fenvarix.analytics.adobe;

import com.adobe.primetime.va.ErrorInfo;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPluginDelegate;
import com.fenvarix.utility.Logger;

public class CustomAdobeAnalyticsPluginDelegate extends AdobeAnalyticsPluginDelegate {
    @Override
    public void onError(ErrorInfo errorInfo) {
        Logger.e("CustomAdobeAnalyticsPlu", "ERROR: " + errorInfo.getMessage() + " | " + errorInfo.getDetails());
    }
}
