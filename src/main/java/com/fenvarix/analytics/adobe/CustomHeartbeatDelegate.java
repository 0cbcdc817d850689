/*
 * Subclasses HeartbeatDelegate without overriding anything, so inherited behaviour applies
 * unchanged.
 */
package com.fenvarix.analytics.adobe;

import com.adobe.primetime.va.HeartbeatDelegate;

public class CustomHeartbeatDelegate extends HeartbeatDelegate
{

}
