/*
 * Shows and updates a download-progress notification built from a custom RemoteViews layout.
 * createNotification must run first: it fetches the NotificationManager and builds mNotification,
 * and progressUpdate, completed and completedById all depend on those fields. Every post and
 * cancel uses the download id given to the constructor. The notification's button sends that same
 * id to cancelDownloading, which leads to the matching download being stopped.
 */
package net.renraria.tartil.Activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import net.renraria.tartil.R;

public class NotificationHelper {
    private int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    private Notification mNotification;

    private CharSequence mContentTitle;
    private PendingIntent mContentIntent;
    private Context mContext;
     String packageName;
     String fileName;
     int id;
    
    public NotificationHelper(Context context,String PackageName,String FileName,int ID) {

        mContext = context;
        packageName=PackageName;
        fileName=FileName;
        id=ID;
        
    }
    
    public void createNotification() throws Exception{
        // Get a reference to the NotificationManager
    	
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Define the Notification's expanded message and Intent
    	int icon = android.R.drawable.stat_sys_download;
    	CharSequence tickerText = " در حال آماده سازی "+fileName;
    	long when = System.currentTimeMillis();

    	mNotification = new Notification(icon, tickerText, when);
    	RemoteViews contentView = new RemoteViews(packageName, R.layout.noti);
        contentView.setImageViewResource(R.id.status_icon, R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.status_text, tickerText);
        // The maximum of 100 starting at 0 makes progressUpdate's argument a percentage; for
        // example, 45 fills the bar to 45 of 100.
        contentView.setProgressBar(R.id.status_progress, 100, 0, false);
      
        
        mContentTitle=mContext.getString(R.string.content_title)+" "+fileName;
       
        Intent notiIntent=new Intent(mContext, cancelDownloading.class);
        notiIntent.putExtra("id", id);
        // Extras do not distinguish PendingIntents, so the request code is the download's id:
        // each download's button carries its own "id" extra.
        PendingIntent pi=PendingIntent.getBroadcast(mContext, id, notiIntent,0);
        contentView.setOnClickPendingIntent(R.id.button1, pi);
       
        mNotification.contentView = contentView;
        // Because contentIntent is the same broadcast, tapping the notification body also sends
        // the cancel request, and FLAG_AUTO_CANCEL removes the notification on that tap.
        mNotification.contentIntent=pi;
        mNotification.flags=Notification.FLAG_AUTO_CANCEL ;
       
        // Pass the Notification to the NotificationManager:
        mNotificationManager.notify(id, mNotification);

    }

    public void progressUpdate(int percentageComplete) throws Exception {
      
    
        
        // The text puts the percentage first, then the file name, inside the download message.
        CharSequence contentText =percentageComplete + "%" + " از فایل "+ fileName+"  " + " دانلود شد ";
       
        mNotification.contentView.setTextViewText(R.id.status_text, contentText);
        mNotification.contentView.setProgressBar(R.id.status_progress, 100, percentageComplete, false);
     
        // Posting again under the same id replaces the shown notification in place instead of
        // adding a new one.
        mNotificationManager.notify(id, mNotification);

        }
    public void completed() throws Exception{
        
        // Removes the notification
        
        mNotificationManager.cancel(id);
        
       }
    /**
     * Cancels whatever notification id is passed in, not just this helper's own, but still through
     * the manager that createNotification set up.
     */
    public void completedById(int ID){
   	 mNotificationManager.cancel(ID);
   }
}
