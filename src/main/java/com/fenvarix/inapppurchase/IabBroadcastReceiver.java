package com.fenvarix.inapppurchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that forwards every received broadcast to its listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    /* Listener notified when a broadcast is received */
    private IabBroadcastListener mListener = null;

    /**
     * The intent and context are ignored, so the listener learns only that some broadcast arrived.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }


    /*
     * Listener called back when the receiver gets a broadcast.
     */
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }
}
