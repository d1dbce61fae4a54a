/*
 * Holds the state of one download: its id, the AsyncTask running it, its list of sound URLs and an
 * int x. MyApplication keeps these beans in a shared list, and its cancel receiver finds a bean by
 * id and cancels that bean's task.
 */
package net.renraria.tartil.Activity;

import android.os.AsyncTask;

import java.util.ArrayList;

public class DownloadBean {
    int x, id;
    AsyncTask<Integer, Integer, Void> asyncTask;
    ArrayList<String> sound_url;
	public ArrayList<String> getSound_url() {
		return sound_url;
	}

	public void setSound_url(ArrayList<String> sound_url) {
		this.sound_url = sound_url;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public AsyncTask<Integer, Integer, Void> getAsyncTask() {
		return asyncTask;
	}

	public void setAsyncTask(AsyncTask<Integer, Integer, Void> asyncTask) {
		this.asyncTask = asyncTask;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	

   
}
