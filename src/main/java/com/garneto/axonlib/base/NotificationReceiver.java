/*
 * Takes a broadcast with the show-notification action, reads the notification's id, title and
 * content from its extras and hands them to AxonSystemHelper.showNotification.
 */
package com.garneto.axonlib.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garneto.axonlib.AxonHelperConstant;
import com.garneto.axonlib.LogUtils;
import com.garneto.axonlib.jni.AxonSystemHelper;

/**
 * Receives the alarm set by AxonSystemHelper.createNotification and posts the notification.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action returns here without reading extras.
        if (!AxonHelperConstant.Action.SHOW_NOTIFICATION.equals(intent.getAction())) {
            return;
        }
        // A missing id falls back to 0, and a missing title or content arrives as null and is
        // passed on as is.
        int notificationId = intent.getIntExtra("notificationId", 0);
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        LogUtils.d("NotificationReceiver show " + notificationId + " " + title);
        AxonSystemHelper.showNotification(context, notificationId, title, content);
    }
}
