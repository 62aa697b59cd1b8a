/*
 * Handles alarm and boot broadcasts by their action string and turns them into notifications and
 * re-armed alarms. CJRL alarms carry a "type" extra that picks the first or second reminder text,
 * and the second reminder also re-arms the CJRL alarm from the provider on a worker thread. BBYM
 * alarms post the text carried in the intent and then start SchaduleYiMiaoAlarmTask. Boot
 * completion rebuilds both schedules without posting anything. Every notification goes through
 * showNotification, whose id decides which earlier notification it replaces.
 */
package com.selvebex.fetalmovementcounter.receiver;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.activity.ToolsJumpActivity;
import com.selvebex.fetalmovementcounter.bbym.SchaduleYiMiaoAlarmTask;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.util.BadgeUtil;
import com.selvebex.fetalmovementcounter.util.CommonUtil;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without an action is ignored, so every branch below can compare the action
        // directly.
        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals("com.selvebex.fetalmovementcounter.CJRL_ALARM")) {
            String type = intent.getStringExtra("type");

            if (type.equals("com.selvebex.fetalmovementcounter.CJRL_NOTIFICATION_FIRST")) {
                // A partial wake lock keeps the CPU running, and here it is held only while the
                // notification is built and posted, because showNotification runs synchronously
                // before the release.
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
                //Acquire the lock
                wl.acquire();
                Log.e("AlarmReceiver", "CJRL_NOTIFICATION_FIRST");
                // Only the first reminder uses id 9999, so it never replaces the second reminder
                // or a BBYM notification, which both use 10000.
                showNotification(context, context.getString(R.string.cjrl_noti_first_tv), 9999);
                //release the wake lock once the task is completed.
                wl.release();
            } else if (type.equals("com.selvebex.fetalmovementcounter.CJRL_NOTIFICATION_SECOND")) {
                Log.e("AlarmReceiver", "CJRL_NOTIFICATION_SECOND");
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
                //Acquire the lock
                wl.acquire();
                // This uses id 10000, the same as BBYM notifications, so whichever is posted later
                // replaces the other while it is still shown.
                showNotification(context, context.getString(R.string.cjrl_noti_second_tv), 10000);

                // After the second reminder, the next alarm is taken from the first stored entry
                // after now. The content query runs on its own thread. A result of 0 means no entry,
                // and the existing alarm is left as is.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ContentResolver resolver = context.getContentResolver();
                        long nextTime = ProviderUtil.getFirstCjrlDataLongTime(resolver);
                        if (nextTime != 0) {
                            CommonUtil.cancelAlarm(context);
                            CommonUtil.setAlarm(context, nextTime);
                        }
                    }
                }).start();
                //release the wake lock once the task is completed.
                wl.release();
            }
        } else if (action.equals("com.selvebex.fetalmovementcounter.BBYM_ALARM")) {
            String notificationString = intent.getStringExtra("com.selvebex.fetalmovementcounter.BBYML_NOTIFICATION");
            // An empty or missing text posts nothing, but the BBYM task below still runs.
            if (!TextUtils.isEmpty(notificationString)) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PregnantAssistant");
                //Acquire the lock
                wl.acquire();
                showNotification(context, notificationString, 10000);
                //release the wake lock once the task is completed.
                wl.release();
            }

            // This runs whether or not a notification was shown.
            new SchaduleYiMiaoAlarmTask(context).execute();
        } else if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            // After a reboot both schedules are rebuilt: first the BBYM task, then on a worker
            // thread the CJRL alarm, the same way as in the second-reminder branch, where 0 again
            // keeps the current alarm.
            new SchaduleYiMiaoAlarmTask(context).execute();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContentResolver resolver = context.getContentResolver();
                    long nextTime = ProviderUtil.getFirstCjrlDataLongTime(resolver);
                    if (nextTime != 0) {
                        CommonUtil.cancelAlarm(context);
                        CommonUtil.setAlarm(context, nextTime);
                    }
                }
            }).start();
        } else if (action.equals("com.selvebex.fetalmovementcounter.APP_COUNT_ALARM")) {
            // This sets the badge to a fixed 1 rather than adding to the current count.
            BadgeUtil.setBadgeCount(context, 1);
        } else if (action.equals("com.selvebex.fetalmovementcounter.GS_ALARM")) {

        }
    }

    public class RSSPullService extends IntentService {

        public RSSPullService(String name) {
            super(name);
        }

        @Override
        protected void onHandleIntent(Intent intent) {


        }
    }

    /**
     * The id is used both as the PendingIntent request code and as the notification id. Each id
     * therefore keeps its own PendingIntent, FLAG_UPDATE_CURRENT refreshes it in place, and
     * posting twice with one id replaces the earlier notification. Tapping opens
     * ToolsJumpActivity, and auto-cancel then removes the entry.
     */
    public void showNotification(Context context, String toast, int id) {
        Intent notificationIntent = new Intent(context, ToolsJumpActivity.class);//点击跳转界面
        // NEW_TASK lets the activity start from a notification outside any existing activity
        // stack, and CLEAR_TOP finishes activities above an existing ToolsJumpActivity instead of
        // stacking another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification mNotification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))//设置通知栏标题
                .setContentText(toast) //设置通知栏显示内容
                .setDefaults(Notification.DEFAULT_ALL)//使用默认铃声震动等
                .setStyle(new NotificationCompat.BigTextStyle().bigText(toast))//设置展开后显示的多行内容
                .setAutoCancel(true)//设置点击后取消Notification
                .setSmallIcon(R.drawable.icon)//设置通知小ICON
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher))//设置通知栏大icon
                .setContentIntent(contentIntent)
                .build();
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mManager.notify(id, mNotification);
    }
}
