package com.fenvarix.player.listener;

/**
 * Basic time required interface
 */
public interface OnTimeListener {

    /**
     * Returns the current time value.
     */
    int onTime();
}
