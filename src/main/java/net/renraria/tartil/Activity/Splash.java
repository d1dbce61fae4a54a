/*
 * Shows a full-screen splash with the screen kept on, then after three seconds closes itself and
 * opens the main menu. Pausing or pressing Back finishes it early, and onDestroy removes the
 * pending callback so the menu is not opened in that case; it also releases any media player.
 * Loadmp3 reads a raw resource into memory, restores its bytes, writes them to a cache file and
 * plays that file through MediaPlayer.
 */
package net.renraria.tartil.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.mobyan.logApi.logError;
import net.renraria.tartil.R;

public class Splash extends Activity {
	TextView b;
	AbsoluteLayout absoluteLayout;
	int width, height;
	MediaPlayer mp;
	boolean play=false;
	// opens the menu after the splash's delay, unless the splash is gone by then
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// requestWindowFeature must come before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.splash);
			absoluteLayout = findViewById(R.id.abs_layout_splash);
			handler = new Handler();
			handler.postDelayed(new Runnable() 
			{
				public void run() 
			{ 
						finish();
						startActivity(new Intent(Splash.this, firstlist.class));
			}
				}, 3000);

		}
		catch(Exception ex)
		{
			logError.getInstance().LogError(ex);
		}
}
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
	    absoluteLayout.setBackgroundResource(R.drawable.splash);

	} 
	/**
	 * Scales a width given for a 320-pixel-wide layout to the real width; for example 160 on a
	 * 480-wide screen gives 160*480/320 = 240, with integer division truncating.
	 */
	public int CastWith(int with, int gwith){
		   return (with*gwith)/320;
		}
		   /**
		    * Same scaling for heights against a 480-pixel base: 240 on an 800-high screen gives
		    * 240*800/480 = 400.
		    */
		   public int CastHeight(int height, int gheight){
		   return (height*gheight)/480;
	}
protected void onDestroy(){
	super.onDestroy();
	if (handler != null)
		handler.removeCallbacksAndMessages(null);
	if (mp != null)
		mp.release();
}
protected void onPause(){
	try{
		super.onPause();
		// mp is consulted only when play is set; onDestroy still releases it whenever it exists.
		if(play)
			if(mp.isPlaying())
				mp.stop();
		// Finishing on pause means the splash never comes back from the background, and onDestroy
		// then cancels the pending menu launch.
		finish();
	}
	
	catch(Exception ex)
			{
				logError.getInstance().LogError(ex);

			}

}
public void onBackPressed()
{
	try{
	if(play)
	if(mp.isPlaying())
	mp.stop();
	finish();
	}
	
	catch(Exception ex)
			{

				logError.getInstance().LogError(ex);

	}
}

public void Loadmp3(int resource_id)
{
	try{

			    // The resource is copied one byte at a time into memory, so the whole file is held
			    // in RAM before it is played.
			    InputStream is = getResources().openRawResource(resource_id);
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    int i;
			    try {
                    i = is.read();
                    while (i != -1)
                    {
                        baos.write(i);
                       i = is.read();
                   }

                   } 
			   catch (IOException e) { e.printStackTrace();}
			   finally { is.close (); }

			byte [] b = baos.toByteArray();

			  // the raw resource is stored with every byte shifted; add 2 to restore it
			  for (int j = 0; j < b.length; j++)
			{
				 b[j] += 2; ;
			 }
			 try {
			 // MediaPlayer is given a file descriptor here, so the restored bytes are first
			 // written to a temporary file in the app cache.
			 File tempmp3 = File.createTempFile("splash", ".mp3", getCacheDir());
			tempmp3.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(tempmp3);
			      fos.write(b);
			fos.close();
		    mp = new MediaPlayer();
		FileInputStream fis = new FileInputStream(tempmp3);
		mp.setDataSource(fis.getFD());
		fis.close();

	    mp.prepare();
		mp.start();
		// The player already holds the opened file, so it can still read it after the file is
		// deleted; deleteOnExit covers a failure before this point.
		tempmp3.delete();
			      } catch (IOException ex) {
			      ex.toString();
			     ex.printStackTrace();
			   }
	}
	catch(Exception ex)
			{
				logError.getInstance().LogError(ex);

			}	 

 	}
}
