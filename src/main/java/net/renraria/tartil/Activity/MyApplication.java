package net.renraria.tartil.Activity;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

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
    // The fixed request code and FLAG_UPDATE_CURRENT mean each start reuses one PendingIntent and
    // refreshes its extras. It does not stack a second alarm.
    PendingIntent pi=PendingIntent.getBroadcast(getApplicationContext(), 95123, setalarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    
    // A trigger time of 0 is already past, so the alarm fires at once. It then repeats every
    // 1000*60*60*24 = 86,400,000 ms (one day).
    am.setRepeating(AlarmManager.RTC_WAKEUP, 0, 1000*60*60*24, pi);
}

protected void initSingletons() {
    downloadBeans = new ArrayList<DownloadBean>();
}


public ArrayList<DownloadBean> getObject() {
    return downloadBeans;
}

}
