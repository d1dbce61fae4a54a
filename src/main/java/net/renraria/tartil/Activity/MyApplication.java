/*
 * Sets up app-wide state when the process starts. It creates the shared list of DownloadBean
 * entries and registers a receiver that cancels downloads by id. It also schedules a repeating
 * broadcast to AuthenticationService that carries a product id and a notification title. getObject
 * returns that same list, so the code that adds downloads and the cancel receiver work on one
 * list.
 */
package net.renraria.tartil.Activity;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

import net.mobyan.updateappapi.AuthenticationService;
import net.renraria.tartil.R;

public class MyApplication extends Application {
    ArrayList<DownloadBean> downloadBeans;
public static boolean showDialog=true;
public void onCreate() {
    super.onCreate();
    initSingletons();
   
 
    AlarmManager am=(AlarmManager) getSystemService(ALARM_SERVICE);
    Intent setalarmIntent=new Intent();
    setalarmIntent.putExtra(getString(R.string.bndl_product_id), "55");
    setalarmIntent.putExtra(getString(R.string.bndl_noti_title),getString(R.string.txt_notification_update_title));
    setalarmIntent.setClass(getApplicationContext(), AuthenticationService.class);
    // With FLAG_UPDATE_CURRENT, a later call for the same target and request code updates the
    // extras of the existing PendingIntent instead of making a second one.
    PendingIntent pi=PendingIntent.getBroadcast(getApplicationContext(), 95123, setalarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    
    // A trigger time of 0 is already past, so the alarm fires at once. It then repeats every day.
    am.setRepeating(AlarmManager.RTC_WAKEUP, 0, AlarmManager.INTERVAL_DAY, pi);
}

protected void initSingletons() {
    downloadBeans = new ArrayList<DownloadBean>();
    // cancelDownloading passes a notification's button on as this action: stop that download
    registerReceiver(new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the intent has no id extra the lookup falls back to 0, and only beans with id 0
            // are matched.
            int id = intent.getIntExtra("id", 0);
            // The loop walks a copy of the list, so downloadBeans.remove can run inside it without
            // a ConcurrentModificationException; every bean sharing the id is cancelled.
            for (DownloadBean bean : new ArrayList<DownloadBean>(downloadBeans))
                if (bean.getId() == id) {
                    // cancel(true) lets the task's thread be interrupted.
                    bean.getAsyncTask().cancel(true);
                    downloadBeans.remove(bean);
                }
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
        }
    }, new IntentFilter(getString(R.string.cancel_download)));
}


public ArrayList<DownloadBean> getObject() {
    return downloadBeans;
}

}
