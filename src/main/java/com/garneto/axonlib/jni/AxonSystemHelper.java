/*
 * Gives native code static entry points for system UI and OS services: alert dialogs, a
 * full-screen text edit box, kill, restart, OpenGL reload, close and settings dialogs, and local
 * notifications. UI work is posted as a message to sHandler, whose switch runs it. The edit box
 * dialog also holds sHandler and posts its result and close codes back; results are turned into
 * UTF-8 bytes and passed to native methods. Notifications are scheduled with AlarmManager as
 * broadcasts to NotificationReceiver, keyed by notification id. showNotification builds and posts
 * the notification itself, creating the channel first on Android O and later. Nearly every method
 * reaches the activity through AxonBaseActivity.gActivity, so it must be set before they run.
 */
package com.garneto.axonlib.jni;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.garneto.axonlib.AxonHelperConstant;
import com.garneto.axonlib.AxonHelperConstant.SystemConst;
import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.LogUtils;
import com.garneto.axonlib.R;
import com.garneto.axonlib.base.Axon3dEditBoxDialog;
import com.garneto.axonlib.base.AxonBaseActivity;
import com.garneto.axonlib.base.NotificationReceiver;
import com.garneto.axonlib.phone.PhoneInfoManager;

import java.io.UnsupportedEncodingException;

public class AxonSystemHelper {
    /**
     * Title and message pair carried as msg.obj for SHOW_DIALOG and read by showDialog.
     */
    public static class DialogMessage {
        public DialogMessage(String titile, String msg) {
            this.titile = titile;
            message = msg;
        }

        public String titile;
        public String message;
    }

    /**
     * Carried as msg.obj for SHOW_EDITBOX_DIALOG. Its fields go to the dialog constructor and
     * again to the setters after show().
     */
    public static class EditBoxMessage {
        public EditBoxMessage(String msg, int inputMode, int inputFlag, int returnType, int maxLen) {
            content = msg;
            this.inputFlag = inputFlag;
            this.inputMode = inputMode;
            this.returnType = returnType;
            this.maxLength = maxLen;
        }

        public String content;
        public int inputMode;
        public int inputFlag;
        public int returnType;
        public int maxLength;
    }

    public static final int EDIT_FULL_SCREEN = 1;

    /**
     * The most recently shown edit box dialog; onPause closes it.
     */
    private static Axon3dEditBoxDialog           mEditDialog;

    /**
     * Message codes are those of SystemConst; the edit box's result and close come from the edit
     * box views, and a hidden edit box dialog puts the activity in full screen again. Kill takes
     * arg1 1 to go home.
     */
    public static Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SystemConst.SHOW_DIALOG:
                    showDialog(msg);
                    break;
                case SystemConst.SHOW_EDITBOX_DIALOG:
                    _showEditBoxDialogFullScreen(msg);
                    break;
                case SystemConst.HIDE_EDITBOX_DIALOG:
                    AxonBaseActivity.gActivity.fullScreen();
                    break;
                case SystemConst.SET_EDITBOX_DIALOG_RESULT:
                    setEditTextDialogResult((String) msg.obj);
                    break;
                case SystemConst.KILL_ACTIVITY:
                    AxonBaseActivity.gActivity.killApp(msg.arg1 == 1);
                    break;
                case SystemConst.RESTART_ACTIVITY:
                    AxonBaseActivity.gActivity.restartApp();
                    break;
                case SystemConst.CHANGE_EDITBOX_DIALOG_TEXT:
                    changeEditTextDialog((String) msg.obj);
                    break;
                case SystemConst.RELOAD_OPENGL:
                    AxonBaseActivity.gActivity.reloadOpenGL();
                    break;
                case SystemConst.SHOW_APP_CLOSE_DIALOG:
                    _showAppCloseDialog((String) msg.obj);
                    break;
                case SystemConst.CLOSE_EDIT:
                    nativeCloseTextInput();
                    break;
                case SystemConst.SHOW_APP_SETTING_DIALOG:
                    _showAppSettingDialog((String) msg.obj);
                    break;
            }
        }
    };

    private static final String AXON_CHANNEL = "axon_hero_channel";
    private final static String AXON_CHANNEL_ID = "axon_hero_channel_1";

    public static void init() {}

    public static void onResume() {
    }

    /**
     * Dismisses the edit box, which also posts HIDE_EDITBOX_DIALOG through its dismiss listener, and stops the
     * battery receiver.
     */
    public static void onPause() {
        if (mEditDialog != null) {
            mEditDialog.closeKeyboard();
            mEditDialog.dismiss();
        }

        PhoneInfoManager.getInstance().unregisterBatteryReceiver();
    }

    /**
     * Shows a plain alert with no result sent anywhere. The OK listener is empty, so a tap only
     * dismisses it. M and later use the alert style resource and older versions the
     * THEME_DEVICE_DEFAULT_LIGHT constant; title, message and button are the same in both.
     */
    private static void showDialog(Message msg) {
        DialogMessage d = (DialogMessage) msg.obj;

        final Activity activity = AxonBaseActivity.gActivity;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                    .setTitle(d.titile)
                    .setMessage(d.message)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
        } else {
            new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(d.titile)
                    .setMessage(d.message)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Runs on the handler thread. The dialog gets sHandler so it can post its result and close
     * codes back, and it cannot be cancelled by back or an outside tap. The setters run after
     * show(), once the dialog's views exist.
     */
    private static void _showEditBoxDialogFullScreen(Message msg) {
        EditBoxMessage message = (EditBoxMessage) msg.obj;

        // msg.arg1 is the last constructor argument. showEditTextDialog never sets arg1, so that
        // path passes 0.
        mEditDialog = new Axon3dEditBoxDialog(AxonBaseActivity.gActivity,
                message.content,
                message.inputMode,
                message.inputFlag,
                message.returnType,
                message.maxLength,
                msg.arg1);
        mEditDialog.setHandler(sHandler);
        mEditDialog.setCancelable(false);
        mEditDialog.setCanceledOnTouchOutside(false);
        // Any dismissal, from onPause or from the dialog itself, posts HIDE_EDITBOX_DIALOG so the
        // activity goes back to full screen.
        mEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Message msg = new Message();
                msg.what = SystemConst.HIDE_EDITBOX_DIALOG;
                sHandler.sendMessage(msg);
            }
        });
        mEditDialog.show();
        mEditDialog.setInputFlag(message.inputFlag);
        mEditDialog.setInputMode(message.inputMode);
        mEditDialog.setReturnType(message.returnType);
        mEditDialog.setMessage(message.content);
    }

    /**
     * Only queues the request, so it can be called from a thread other than the handler's. arg1
     * stays 0.
     */
    public static void showEditTextDialog(String message, int inputMode, int inputFlag, int returnType, int maxLength) {
        Message msg = new Message();
        msg.what = SystemConst.SHOW_EDITBOX_DIALOG;
        msg.obj = new EditBoxMessage(message, inputMode, inputFlag, returnType, maxLength);
        sHandler.sendMessage(msg);
    }

    /**
     * Converts the text to UTF-8 bytes for native code. "UTF8" is a charset every Java platform
     * supports, so the empty catch is not reached for it. A null message throws
     * NullPointerException from getBytes.
     */
    public static void changeEditTextDialog(String message) {
        try {
            nativeChangeEditTextDialog(message.getBytes("UTF8"));
        } catch (UnsupportedEncodingException e) {
        }
    }

    public static native void nativeChangeEditTextDialog(byte[] pBytes);

    /**
     * Posted by the edit box through SET_EDITBOX_DIALOG_RESULT and forwarded as UTF-8 bytes, with
     * the same null behaviour as changeEditTextDialog.
     */
    public static void setEditTextDialogResult(String message) {
        try {
            nativeSetEditTextDialogResult(message.getBytes("UTF8"));
        } catch (UnsupportedEncodingException e) {
        }
    }

    public static native void nativeSetEditTextDialogResult(byte[] pBytes);

    public static void restartApp() {
        Message msg = new Message();
        msg.what = SystemConst.RESTART_ACTIVITY;
        sHandler.sendMessage(msg);
    }

    /**
     * The boolean travels as arg1 (1 or 0) because Message carries only int arguments, and the
     * handler turns it back with arg1 == 1.
     */
    public static void killApp(boolean needHome) {
        Message msg = new Message();
        msg.what = SystemConst.KILL_ACTIVITY;
        msg.arg1 = needHome ? 1 : 0;

        sHandler.sendMessage(msg);
    }

    /**
     * Schedules a broadcast second seconds from now. A repeating one fires again every day with
     * setRepeating on the RTC clock, which does not wake a sleeping device.
     */
    public static void createNotification(int id, int second, String title, String content, boolean repeat) {
        _createNotification(AxonBaseActivity.gActivity, id, second, title, content, repeat);
    }

    private static void _createNotification(Context context, int id, int second, String title, String content, boolean repeat) {
        //添加到 AlarmManager
        Intent notificationIntent = new Intent(context, NotificationReceiver.class); // 广播接收器
        notificationIntent.setAction(AxonHelperConstant.Action.SHOW_NOTIFICATION);

        notificationIntent.putExtra("notificationId", id); //传入要显示通知的信息
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("content", content);
        notificationIntent.putExtra("repeat", repeat);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The 1000L makes the product a long. For example, 3,000,000 seconds is 3,000,000,000 ms,
        // which would overflow int; a value such as 60 gives now + 60,000 ms.
        long triggerAtTime = System.currentTimeMillis() + second * 1000L;

        // Using id as the request code, with the same component and action, lets
        // _removeNotification rebuild a matching PendingIntent, since matching ignores extras.
        // FLAG_UPDATE_CURRENT puts the new title and content into an existing one with the same
        // id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 重复性的闹钟
        if (repeat) {
            am.setRepeating(AlarmManager.RTC, triggerAtTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            am.set(AlarmManager.RTC, triggerAtTime, pendingIntent);
        }
    }

    /**
     * repeatValue 0 fires once, 1 repeats daily, and any other nonzero value repeats weekly.
     * Unlike createNotification, it uses RTC_WAKEUP and inexact repeating.
     */
    public static void createNotificationEx(int id, int second, String title, String content, int repeatValue) {
        _createNotificationEx(AxonBaseActivity.gActivity, id, second, title, content, repeatValue);
    }

    private static void _createNotificationEx(Context context, int id, int second, String title, String content, int repeatValue) {
        //添加到 AlarmManager
        Intent notificationIntent = new Intent(context, NotificationReceiver.class); // 广播接收器
        notificationIntent.setAction(AxonHelperConstant.Action.SHOW_NOTIFICATION);

        notificationIntent.putExtra("notificationId", id); //传入要显示通知的信息
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("content", content);
        notificationIntent.putExtra("repeat", repeatValue != 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerAtTime = System.currentTimeMillis() + second * 1000L;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 重复性的闹钟
        if (repeatValue != 0) {
            // For example, repeatValue 2 gives 7 × 86,400,000 = 604,800,000 ms.
            long intervalMillis = (repeatValue == 1) ? AlarmManager.INTERVAL_DAY : AlarmManager.INTERVAL_DAY * 7;
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, intervalMillis, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
        }
    }

    public static void removeNotification(int notificationId) {
        _removeNotification(AxonBaseActivity.gActivity, notificationId);
    }

    /**
     * Cancels both the notification already shown and the pending alarm for this id. The rebuilt
     * intent matches the scheduled one by component, action and request code, without extras.
     */
    public static void _removeNotification(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
        nm.cancel(notificationId);

        Intent notificationIntent = new Intent(context, NotificationReceiver.class); // 广播接收器
        notificationIntent.setAction(AxonHelperConstant.Action.SHOW_NOTIFICATION);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Reposting with an id already shown replaces that notification.
     */
    public static void showNotification(Context context, int nodifyId, String title, String content) {

        Notification noti = makeNotification(context, nodifyId, title, content);

        NotificationManager nm = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
        nm.notify(nodifyId, noti);
    }

    /**
     * On O and later, Notification.Builder is used with the channel id resource, after the channel
     * has been created. Older versions use NotificationCompat.Builder with no channel. Both open
     * the app's launch activity with SINGLE_TOP and auto-cancel on tap.
     */
    private static Notification makeNotification(Context context, int nodifyId, String title, String content) {
        Notification noti = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            createNotificationChannel(context);

            Notification.Builder builder = new Notification.Builder(context, context.getString(R.string.axon_notification_channelid));
            final PackageManager pm = context.getPackageManager();
            Intent notificationIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent for the launch activity.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setSmallIcon(R.drawable.icon);
            builder.setTicker(title);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(title);
            builder.setContentText(content);

            noti = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            final PackageManager pm = context.getPackageManager();
            Intent notificationIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setSmallIcon(R.drawable.icon);
            builder.setTicker(title);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(title);
            builder.setContentText(content);

            noti = builder.build();
        }

        return noti;
    }

    /**
     * NotificationChannel exists only on API 26 and later; in the code here it is called from the
     * O branch of makeNotification. Creating a channel whose id already exists keeps that
     * channel's importance, so calling this once per notification has no further effect.
     */
    public static void createNotificationChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(context.getString(R.string.axon_notification_channelid),
                context.getString(R.string.axon_notification_channelname),
                NotificationManager.IMPORTANCE_HIGH);
        getManager(context).createNotificationChannel(channel);
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void reloadOpenGL() {
        sHandler.sendEmptyMessage(SystemConst.RELOAD_OPENGL);
    }

    /**
     * Runs on sHandler's thread via SHOW_APP_CLOSE_DIALOG.
     */
    private static void _showAppCloseDialog(String msg) {
        AxonUtils.showAppCloseDialog(AxonBaseActivity.gActivity, msg);
    }

    private static void showAppCloseDialog(String msg) {
        Message message = new Message();
        message.what = SystemConst.SHOW_APP_CLOSE_DIALOG;
        message.obj = msg;
        sHandler.sendMessage(message);
    }

    /**
     * Only queues the string; _showAppSettingDialog splits and checks it when the handler runs.
     */
    public static void showAppSettingDialog(String msg) {
        Message message = new Message();
        message.what = SystemConst.SHOW_APP_SETTING_DIALOG;
        message.obj = msg;
        sHandler.sendMessage(message);
    }

    // expects a ';'-separated string of at least three parts
    public static void _showAppSettingDialog(String msg) {
        if (msg == null) {
            LogUtils.e("_showAppSettingDialog参数错误！！");
            return;
        }

        // Trailing empty parts are kept, so an empty third part is an empty button text; fewer
        // than three parts are refused. Parts after the third are dropped.
        String[] details = msg.split(";", -1);
        if (details.length < 3) {
            LogUtils.e("_showAppSettingDialog参数错误！！");
            return;
        }
        // The fourth argument is always null here.
        AxonUtils.showAppSettingDialog(details[0], details[1], details[2], null);
    }

    //电池通知JNI
    public static native void nativeNotifyBatteryStateChange(int energy);

    //网络通知JNI
    public static native void nativeNotifyNetworkStateChange(int isConnected, int networkType);

    //关闭文本提示框
    public static native void nativeCloseTextInput();
}
