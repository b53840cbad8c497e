/*
 * Tells the GCM broadcast receiver to hand each GCM intent to GCMIntentService.
 */
package com.braranex.tvexplorer.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getName();
    }

}
