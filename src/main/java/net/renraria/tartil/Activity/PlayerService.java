/*
 * Plays a list of recitation items one after another, each an image plus a sound file found on
 * external storage, and drives the views held in static fields of play_show_aye from a started
 * service. onStartCommand either begins a new session from the intent's lists (counter 1) or
 * reattaches the views to the player that is already loaded. showImageAye_playExistFile loads the
 * item at counter_asli, swaps in a new MediaPlayer, starts it through buttonClick and builds the
 * title; when the files are not ready it retries itself a second later. The completion listener
 * replays or advances according to the number picker, and startPlayProgressUpdater moves the seek
 * bar once a second while playing. The static mediaPlayer and play fields carry the player across
 * service starts.
 */
package net.renraria.tartil.Activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.polites.android.GestureImageView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.mobyan.logApi.logError;
import net.renraria.tartil.Adapter.NumberPicker;
import net.renraria.tartil.R;

@SuppressLint("NewApi")
public class PlayerService extends Service {
    /**
     * Static so that a later start of the service, with counter other than 1, finds and shows the
     * player an earlier start created; replaced by a fresh instance for every item played.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Set true when buttonClick starts playback and false when it pauses; a track that ends by
     * itself does not change it.
     */
    public static boolean play = false;
    /**
     * Handler of the thread that creates the service; it carries both the one-second progress
     * ticks and the retry of an item whose files are not ready.
     */
    private final Handler handler = new Handler();
    /**
     * Read from the intent's "counter" extra: 1 starts a new session, any other value only
     * reattaches the UI.
     */
    int counter = 0;
    int StartId;
    Bitmap bitmap;
    String detail;
    /**
     * Plays of the current item so far, counted from 1; compared with the picker value on each
     * completion.
     */
    int repeat = 1;
    /**
     * Index of the current item in image_url and the parallel lists; the prev and next buttons and
     * the completion listener keep it between 0 and image_url.size() - 1.
     */
    int counter_asli = 0;
    DBclass dBclass;
    /**
     * Last scale of the gesture image view, recorded on every touch of it.
     */
    static float s;
    private WeakReference<NumberPicker> numberPicker;
    int numberOfrepeat;
    /**
     * Parallel lists from the intent; each index below image_url.size() must also exist in
     * sound_url and every detail list, since all are read at counter_asli.
     */
    ArrayList<String> image_url, sound_url, detail_soore, detail_hezb, detail_joze, detail_aye, detail_page;
    String ghari_name, ghari_dir;
    /**
     * Screen size from the intent; the smaller of the two is passed to setParam first.
     */
    int w, h;
    /**
     * Weak references do not keep the views from being collected; a cleared one makes get() return
     * null, and the call then throws into the surrounding catch.
     */
    private WeakReference<ImageView> btn_next;
    private WeakReference<ImageView> btn_prev;
    private WeakReference<GestureImageView> imageView;
    private WeakReference<ImageView> buttonPlayStop;
    private WeakReference<TextView> title_aye;
    private WeakReference<SeekBar> seekBar;
    private WeakReference<NotificationHelper> notiReference;


    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Any exception thrown while setting up, including one from a cleared view reference, is
     * logged, and the service still returns START_STICKY.
     */
    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            StartId = startId;


            counter = intent.getIntExtra("counter", 0);


            if (counter == 1) {

                // the earlier session's player, which may still be playing, is stopped and let go
                if (mediaPlayer != null)
                    mediaPlayer.release();
                // This player is only a placeholder: initUI attaches a listener to it, and
                // showImageAye_playExistFile releases it and creates the one that plays once the
                // item's files are present.
                mediaPlayer = new MediaPlayer();
                counter_asli = 0;
                repeat = 1;

                image_url = intent.getStringArrayListExtra("image_url");
                sound_url = intent.getStringArrayListExtra("sound_url");
                detail_soore = intent.getStringArrayListExtra("detail_soore");
                detail_hezb = intent.getStringArrayListExtra("detail_hezb");
                detail_joze = intent.getStringArrayListExtra("detail_joze");
                detail_aye = intent.getStringArrayListExtra("detail_aye");
                detail_page = intent.getStringArrayListExtra("detail_page");
                ghari_name = intent.getStringExtra("ghari_name");
                ghari_dir = intent.getStringExtra("ghari_dir");

                w = intent.getIntExtra("w", 0);
                h = intent.getIntExtra("h", 0);


                // Folder holding the app's database, handed to DBclass together with the file name
                // test1.db.
                String DB_PATH;
                if (Build.VERSION.SDK_INT >= 4.2) {
                    DB_PATH = getApplicationInfo().dataDir + "/databases/";
                } else {
                    DB_PATH = "/data/data/" + this.getPackageName() + "/databases/";
                }

                // The earlier DBclass is closed before the field is replaced, so it is not left
                // open.
                if (dBclass != null)
                    dBclass.close();
                dBclass = new DBclass(this, DB_PATH, "test1.db", true);
                dBclass.openDataBase();

                // initUI must come before the code below, because it fills numberPicker and the
                // view references used next.
                initUI();




                // Example: w 1920 and h 1080 gives setParam(1080, 1920); w 1080 and h 1920 gives
                // the same call.
                if (w > h)
                    numberPicker.get().setParam(h, w);
                else
                {
                    numberPicker.get().setParam(w, h);
                }

                // A fresh session starts from its first ayah.
                if (!mediaPlayer.isPlaying()) {
                    showImageAye_playExistFile(image_url);

                }
            } else {

                // Reattach path: w, h, the lists and counter_asli keep the values of the earlier
                // session, since the same service instance receives this command.
                if (!mediaPlayer.isPlaying()) {
                    System.out.println("mediaplaye not playing");

                }
                else
             {
                 System.out.println("mediaplaye  playing");
             }

                // initUI also sets a completion listener on the current player, with the same
                // replay and advance rule that buttonClick sets.
                initUI();
                // initViews hooks the play button and the seek bar, and sets the bar's maximum to
                // the loaded track's duration.
                initViews();


                if (w > h)
                    numberPicker.get().setParam(h, w);
                else
                {
                    numberPicker.get().setParam(w, h);
                }


                // Only the button image depends on the state: a playing player shows the pause
                // icon, otherwise the icon is left as it is.
                if (mediaPlayer.isPlaying()) {
                    buttonPlayStop.get().setImageResource(R.drawable.pause);
                    imageView.get().setImageBitmap(bitmap);
                    title_aye.get().setText(detail);


                } else {
                    imageView.get().setImageBitmap(bitmap);
                    title_aye.get().setText(detail);
                }
            }
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);

        }
        super.onStart(intent, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }


    @Override
    public void onDestroy() {
        // The player is paused rather than released, so the static mediaPlayer still holds an
        // object after the service stops.
        super.onDestroy();
        try {
            Log.d("Player Service", "Player Service Stopped");
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // an ayah still awaited is not played once the service is gone
            handler.removeCallbacks(showWhenFetched);
            if (dBclass != null)
                dBclass.close();
        } catch (Exception ex) {
            logError.getInstance().LogError(ex);
        }

    }

    /**
     * Takes the views from static fields of play_show_aye and wires the controls; it must run
     * after mediaPlayer is assigned, since it sets a listener on that object.
     */
    private void initUI() throws Exception {

        btn_prev = new WeakReference<ImageView>(play_show_aye.btn_prev);
        btn_next = new WeakReference<ImageView>(play_show_aye.btn_next);
        imageView = new WeakReference<GestureImageView>(play_show_aye.imageView);
        buttonPlayStop = new WeakReference<ImageView>(play_show_aye.buttonPlayStop);
        title_aye = new WeakReference<TextView>(play_show_aye.title_aye);
        seekBar = new WeakReference<SeekBar>(play_show_aye.seekBar);


        SharedPreferences prf_fontSize = PreferenceManager.getDefaultSharedPreferences(this);
        // The font-size preference is stored as a string; the default "20" gives a picker text
        // size of 15. A non-numeric value throws NumberFormatException up to onStartCommand's
        // catch.
        int fontSize = Integer.parseInt(prf_fontSize.getString(getString(R.string.key_fontSize), "20"));

        numberPicker = new WeakReference<NumberPicker>(play_show_aye.numberPicker);
        numberPicker.get().setTextSize(fontSize - 5);

        // Only the initial read: the completion listener reads the picker again, so a change made
        // during playback takes effect.
        numberOfrepeat = numberPicker.get().getValue();


        // Repeat rule, for a picker value of 3: completions take repeat from 1 to 2 and from 2 to
        // 3, replaying the item each time; the third makes it 4, so the index advances and repeat
        // resets to 1, giving three plays in all. A value of 1 advances after every play. Past the
        // last item only a toast appears.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {

                    numberOfrepeat = numberPicker.get().getValue();
                    if (numberOfrepeat == 1) {


                        if (counter_asli < image_url.size() - 1) {
                            counter_asli++;
                            showImageAye_playExistFile(image_url);

                        } else {
                            Toast.makeText(getApplicationContext(), "به انتهای آیات رسیدید", 1000).show();
                        }

                    } else {
                        repeat = repeat + 1;
                        if (repeat <= numberOfrepeat) {
                            showImageAye_playExistFile(image_url);

                        } else {

                            if (counter_asli < image_url.size() - 1) {
                                counter_asli++;
                                repeat = 1;
                                showImageAye_playExistFile(image_url);

                            } else {
                                Toast.makeText(getApplicationContext(), "به انتهای آیات رسیدید", 1000).show();
                            }
                        }
                    }
                } catch (Exception ex) {
                    logError.getInstance().LogError(ex);
                }

            }

        });
        imageView.get().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only records the scale; returning false leaves the touch for the gesture view to
                // handle.
                s = imageView.get().getScale();

                return false;
            }
        });
        btn_prev.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // At index 0 the tap does nothing.
                    if (counter_asli > 0) {
                        counter_asli--;

                        showImageAye_playExistFile(image_url);

                    }
                } catch (Exception ex) {
                    logError.getInstance().LogError(ex);
                }

            }
        });
        btn_next.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // At the last index the tap only shows the end-of-list toast.
                    if (counter_asli < image_url.size() - 1) {
                        counter_asli++;
                        showImageAye_playExistFile(image_url);

                    } else {

                        Toast.makeText(getApplicationContext(), "به انتهای آیات رسیدید", 1000).show();
                    }
                } catch (Exception ex) {
                    logError.getInstance().LogError(ex);
                }
            }

        });


        // The completion listener rereads the picker itself, so the value stored here is
        // overwritten before it decides a replay.
        numberPicker.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    numberOfrepeat = numberPicker.get().getValue();
                } catch (Exception ex) {
                    logError.getInstance().LogError(ex);
                }
            }
        });


    }


    /** Shows the current aya again, for one that the download chain had not brought yet. */
    private final Runnable showWhenFetched = new Runnable() {
        @Override
        public void run() {
            try {
                // The whole method runs again for the same counter_asli, so the file checks are
                // repeated from the start.
                showImageAye_playExistFile(image_url);
            } catch (Exception ex) {
                logError.getInstance().LogError(ex);
            }
        }
    };

    /**
     * Plays item counter_asli only when its image, .mp3 and .amr files all exist under
     * firstlist.getExternalPath and are non-empty; otherwise it schedules showWhenFetched one
     * second later, and that retry repeats until the files are ready or the index changes.
     */
    public void showImageAye_playExistFile(List<String> image_url) throws Exception {
        // Cancelling a pending retry first keeps at most one retry queued, whichever branch runs
        // below.
        handler.removeCallbacks(showWhenFetched);

        // Example: "a/b/001002.png" gives "001002.png"; a string without a slash is kept whole,
        // since lastIndexOf returns -1 and the substring starts at 0.
        String name = image_url.get(counter_asli).substring(image_url.get(counter_asli).lastIndexOf("/") + 1);
        String name_sound = sound_url.get(counter_asli).substring(sound_url.get(counter_asli).lastIndexOf("/") + 1);

        File destinationFile_sd, destinationFile_sound_sd, destinationFile_sound1_sd;

        destinationFile_sd = new File(firstlist.getExternalPath, "/TabyanTartil/" + name);
        destinationFile_sound_sd = new File(firstlist.getExternalPath, "/TabyanTartil/" + ghari_dir + "/" + name_sound);
        // Example: "001002.mp3" gives "001002.amr"; a name without ".mp3" stays unchanged, and
        // then this object names the same file as the one above.
        destinationFile_sound1_sd = new File(firstlist.getExternalPath, "/TabyanTartil/" + ghari_dir + "/" + name_sound.replace(".mp3", ".amr"));


        if (destinationFile_sd.exists() && destinationFile_sound_sd.exists() && destinationFile_sound1_sd.exists()) {

            if (destinationFile_sd.length() != 0 && destinationFile_sound_sd.length() != 0 && destinationFile_sound1_sd.length() != 0) {

                bitmap = BitmapFactory.decodeFile(destinationFile_sd.getAbsolutePath());

                // The zoom is set to 5.0 before each new image is shown, replacing the scale left
                // by the previous item.
                imageView.get().setScale(5.0F);
                imageView.get().setImageBitmap(bitmap);


                try {

                    // prefer the .amr recitation over the .mp3 one
                    if (destinationFile_sound1_sd.exists()) {

                        destinationFile_sound_sd = destinationFile_sound1_sd;
                    }

                    FileInputStream fis = new FileInputStream(destinationFile_sound_sd.getAbsolutePath());
                    FileDescriptor fd = fis.getFD();
                    // Pauses the old player through buttonClick and releases it before the field
                    // is pointed at a new one.
                    if (mediaPlayer.isPlaying())
                        buttonClick();
                    mediaPlayer.release();

                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(fd);
                    // the player keeps its own copy of the descriptor
                    fis.close();


                    // prepare() runs synchronously and must finish before initViews reads the
                    // duration and buttonClick calls start.
                    mediaPlayer.prepare();
                    // initViews runs again for each new player, so the seek bar's maximum matches
                    // the new track's duration.
                    initViews();


                    // The new player is not playing, so this call starts it, launches the progress
                    // updater and gives this player instance its completion listener.
                    buttonClick();


                    // A value of 0 leaves the ayah number out of the title. Otherwise txt_aye and
                    // that number are appended. The sura name comes from detail_soore.
                    if (Integer.valueOf(detail_aye.get(counter_asli)) == 0) {



                        // The assembled title goes through TextEditor.getStringForReshape1, and
                        // the result is kept in detail so the reattach path of onStartCommand can
                        // show it again.
                        detail = TextEditor.getStringForReshape1(this
                                , getString(R.string.txt_ghari) + " " + ghari_name + " " + getString(R.string.txt_joz) + detail_joze.get(counter_asli) + " " + getString(R.string.txt_hezb)
                                        + detail_hezb.get(counter_asli) + " " + getString(R.string.txt_page) + detail_page.get(counter_asli)
                                        + getString(R.string.txt_soore) + " " + getSoreNames(Integer.valueOf(detail_soore.get(counter_asli))));
                        title_aye.get().setText(detail);

                    } else {
                        detail = TextEditor.getStringForReshape1(this,
                                getString(R.string.txt_ghari) + " " + ghari_name + " " + getString(R.string.txt_joz) + detail_joze.get(counter_asli) + " " + getString(R.string.txt_hezb)
                                        + detail_hezb.get(counter_asli) + getString(R.string.txt_page) + detail_page.get(counter_asli) + getString(R.string.txt_soore) + " " + getSoreNames(Integer.valueOf(detail_soore.get(counter_asli))) + getString(R.string.txt_aye) + Integer.valueOf(detail_aye.get(counter_asli)));
                        title_aye.get().setText(detail);
                    }


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // not fetched yet: show it once the background download has brought it
                handler.postDelayed(showWhenFetched, 1000);
            }
        } else {

            // create the directory if it is not present
            File fi = new File(Environment.getExternalStorageDirectory(), "TabyanTartil");
            boolean success = true;
            // mkdir creates only the last folder of the path; success stays true when the folder
            // already exists.
            if (!fi.exists()) {
                success = fi.mkdir();

            }
            if (success) {


                // These paths are built on Environment.getExternalStorageDirectory; File.length()
                // returns 0 for a missing file, so unless all three names exist and are non-empty
                // here, the retry below is scheduled.
                File destinationFile = new File(Environment.getExternalStorageDirectory(), "/TabyanTartil/" + name);
                File destinationFile_sound = new File(Environment.getExternalStorageDirectory(), "/TabyanTartil/" + ghari_dir + "/" + name_sound);
                File destinationFile_sound1 = new File(Environment.getExternalStorageDirectory(), "/TabyanTartil/" + ghari_dir + "/" + name_sound.replace(".mp3", ".amr"));


                if (destinationFile.length() != 0 && destinationFile_sound.length() != 0 && destinationFile_sound1.length() != 0) {

                    bitmap = BitmapFactory.decodeFile(destinationFile.getAbsolutePath());

                    imageView.get().setScale(5.0F);
                    imageView.get().setImageBitmap(bitmap);


                    try {

                        // prefer the .amr recitation over the .mp3 one
                        if (destinationFile_sound1.exists()) {

                            destinationFile_sound = destinationFile_sound1;
                        }

                        FileInputStream fis = new FileInputStream(destinationFile_sound.getAbsolutePath());
                        FileDescriptor fd = fis.getFD();
                        if (mediaPlayer.isPlaying())
                            buttonClick();
                        mediaPlayer.release();

                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(fd);
                        fis.close();


                        mediaPlayer.prepare();
                        initViews();


                        buttonClick();


                        if (Integer.valueOf(detail_aye.get(counter_asli)) == 0) {

                            detail = TextEditor.getStringForReshape1(this,
                                    getString(R.string.txt_ghari) + " " + ghari_name + " " + getString(R.string.txt_joz) + detail_joze.get(counter_asli) + " " + getString(R.string.txt_hezb)
                                            + detail_hezb.get(counter_asli) + " " + getString(R.string.txt_page) + detail_page.get(counter_asli)
                                            + getString(R.string.txt_soore) + " " + getSoreNames(Integer.valueOf(detail_soore.get(counter_asli))));
                            title_aye.get().setText(detail);
                        } else {
                            detail = TextEditor.getStringForReshape1(this,
                                    getString(R.string.txt_ghari) + " " + ghari_name + " " + getString(R.string.txt_joz) + detail_joze.get(counter_asli) + " " + getString(R.string.txt_hezb)
                                            + detail_hezb.get(counter_asli) + getString(R.string.txt_page) + detail_page.get(counter_asli) + getString(R.string.txt_soore) + " " + getSoreNames(Integer.valueOf(detail_soore.get(counter_asli))) + getString(R.string.txt_aye) + Integer.valueOf(detail_aye.get(counter_asli)));
                            title_aye.get().setText(detail);
                        }


                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // not fetched yet: show it once the background download has brought it
                    handler.postDelayed(showWhenFetched, 1000);
                }
            }

        }
    }

    /**
     * Needs a prepared player: the maximum is the duration in milliseconds, so the bar's progress
     * values are positions that seekTo accepts directly.
     */
    private void initViews() throws Exception {

        buttonPlayStop.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    buttonClick();
                } catch (Exception ex) {
                    logError.getInstance().LogError(ex);
                }
            }
        });

        seekBar.get().setMax(mediaPlayer.getDuration());


        // Seeks on every touch event, not only on release, using the progress the bar holds when
        // the event arrives; returning false lets the bar still move its thumb.
        seekBar.get().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    seekChange(v);
                } catch (Exception ex) {
                    logError.getInstance().LogError(ex);
                }
                return false;
            }
        });


    }

    /**
     * Self-rescheduling loop: while the player plays, it copies the position into the seek bar and
     * posts a new runnable one second later; once playback stops, the chain ends with a pause and
     * the play icon.
     */
    public void startPlayProgressUpdater() throws Exception {

        if (mediaPlayer.isPlaying()) {
            seekBar.get().setProgress(mediaPlayer.getCurrentPosition());
        }
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                @Override
                public void run() {
                    try {
                        startPlayProgressUpdater();
                    } catch (Exception ex) {
                        logError.getInstance().LogError(ex);
                    }
                }
            };
            handler.postDelayed(notification, 1000);
        } else {
            // Reached when the track has ended or was paused; play is not changed here, only the
            // player and the button image.
            mediaPlayer.pause();
            buttonPlayStop.get().setImageResource(R.drawable.play);
        }
    }

    private void seekChange(View v) throws Exception {
        SeekBar sb = (SeekBar) v;
        // Progress is in milliseconds, because initViews set the bar's maximum to the duration.
        mediaPlayer.seekTo(sb.getProgress());
    }

    /**
     * Toggles the current player between playing and paused, keeping the button image and the
     * static play flag in step, and then sets the completion listener again on whatever player
     * mediaPlayer holds now.
     */
    private void buttonClick() throws Exception {


        if (!mediaPlayer.isPlaying()) {
            buttonPlayStop.get().setImageResource(R.drawable.pause);
            try {
                mediaPlayer.start();
                play = true;
                startPlayProgressUpdater();
            } catch (IllegalStateException ise) {
                mediaPlayer.pause();
            }

        } else {
            buttonPlayStop.get().setImageResource(R.drawable.play);
            mediaPlayer.pause();
            play = false;
        }

        // Each player created in showImageAye_playExistFile gets its completion listener here,
        // since the listener set in initUI belonged to the earlier object; the rule is the same as
        // there.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {

                    numberOfrepeat = numberPicker.get().getValue();
                    if (numberOfrepeat == 1) {


                        if (counter_asli < image_url.size() - 1) {
                            counter_asli++;
                            showImageAye_playExistFile(image_url);

                        } else {
                            Toast.makeText(getApplicationContext(), "به انتهای آیات رسیدید", 1000).show();
                        }

                    } else {
                        repeat = repeat + 1;
                        if (repeat <= numberOfrepeat) {
                            showImageAye_playExistFile(image_url);

                        } else {

                            if (counter_asli < image_url.size() - 1) {
                                counter_asli++;
                                repeat = 1;
                                showImageAye_playExistFile(image_url);

                            } else {
                                Toast.makeText(getApplicationContext(), "به انتهای آیات رسیدید", 1000).show();
                            }
                        }
                    }
                } catch (Exception ex) {
                    logError.getInstance().LogError(ex);
                }

            }


        });

    }

    /**
     * Runs a distinct query on QuranMeshkat for rows whose Soore equals the code and returns the
     * last SooreName read; with no matching row the initial value is returned. dBclass must
     * already be opened by onStartCommand.
     */
    String getSoreNames(int SooreCode) throws Exception {

        String SooreNames = "";

        Cursor crsr = dBclass.SelectDistinct("QuranMeshkat", "Soore=" + SooreCode, new String[]{"SooreName"});

        while (crsr.moveToNext()) {
            SooreNames = crsr.getString(0);
        }
        crsr.close();

        return SooreNames;
    }
}
