// Stand-in for the Adobe Primetime video heartbeat library (com.adobe.primetime.*), which no
// registry serves. There is no heartbeat server: the plugins keep the player state they are told
// and write what they would send to the log when debug logging is on.
package com.adobe.primetime.core.plugin;

/**
 * A plugin of a Heartbeat; it stops tracking once destroyed.
 */
public interface IPlugin {
    void destroy();
}
