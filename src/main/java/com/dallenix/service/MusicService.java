/*
 * Plays a list of audio tracks one after another and loops back to the start, with one MediaPlayer
 * at a time. onCreate copies the list from the application object, onStartCommand starts the first
 * track, and each finished track's completion callback starts the next. Bound clients reach this
 * instance through the binder to pause, resume, skip or stop. The current player is created on a
 * background task and read by those callers, so the field is volatile.
 */
package com.dallenix.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.dallenix.data.GrathicFetcher;

import globaldata.SeoApplication;

import java.io.File;

public class MusicService extends Service implements MediaPlayer.OnErrorListener {

	/**
	 * Local binder: clients in the same process call getService and use this object directly.
	 */
	private final IBinder mBinder = new ServiceBinder();

	private volatile MediaPlayer mPlayer;
	/**
	 * Playback position in milliseconds, saved by pauseMusic and restored by resumeMusic; it
	 * starts at 0.
	 */
	private int length = 0;
	SeoApplication application;
	String[] myMusic;
	/**
	 * Index of the track that the next startNextFile call will play.
	 */
	int mNext = 0;

	public class ServiceBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	MediaPlayer.OnCompletionListener mListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			// The finished player is released before the next one is created.
			mp.release();
			startNextFile();
		}
	};

	void startNextFile() {
		// Player creation and start run in AsyncTask.doInBackground, off the main thread.
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String nextFile = null;
				// With three tracks, mNext 0, 1 and 2 play tracks 0, 1 and 2 and advance; at 3 it
				// resets and plays track 0, advancing to 1.
				if (mNext < myMusic.length) {
					nextFile = myMusic[mNext++];
				} else if (myMusic != null && myMusic.length > 0) {
					// Wrap around to the first track
					mNext = 0;
					nextFile = myMusic[mNext++];
				}

				if (nextFile != null) {
					// The last path segment is the cache file name, e.g. "a/b/song.mp3" gives
					// "song.mp3".
					String[] array = nextFile.split("\\/");
					String name = array[array.length - 1];
					Log.d("MusicService", "MusicService: " + name);
					// Prefer a locally cached copy, otherwise use the original location
					mPlayer = MediaPlayer.create(MusicService.this, Uri.parse(isExistLocalFile(name) ? GrathicFetcher.getMainPath(application.getAppID()) + name : nextFile));
					// A track that cannot be opened gives no player, and the playlist stops there.
					if (mPlayer != null) {
						mPlayer.setOnCompletionListener(mListener);
						mPlayer.start();
					}
				} 
				if (mPlayer != null) {
					mPlayer.setOnErrorListener(MusicService.this);
					// No looping, so the completion listener moves on to the next track.
					mPlayer.setLooping(false);
					mPlayer.setVolume(100, 100);
				}
				return null;
			}
		}.execute("");

	}
	
	private boolean isExistLocalFile(String fileName) {
		File file = new File(GrathicFetcher.getMainPath(application.getAppID()) + fileName);
		return file.exists();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = (SeoApplication) getApplicationContext();

		// The list is read once here, so later changes to the application's list are not seen by
		// this service.
		myMusic = new String[SeoApplication.MusicList.size()];
		for (int i = 0; i < SeoApplication.MusicList.size(); i++) {
			myMusic[i] = application.getMusicList(i);
		}
		if (myMusic.length > 0) {
			mNext = 0;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (myMusic.length > 0) {
			startNextFile();
		}
		// The system may recreate the service after killing it.
		return START_STICKY;
	}

	public void pauseMusic() {
		if (myMusic.length > 0) {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
				length = mPlayer.getCurrentPosition();
			}
		}
	}

	public void resumeMusic() {
		if (myMusic.length > 0) {
			if (mPlayer != null && !mPlayer.isPlaying()) {
				mPlayer.seekTo(length);
				mPlayer.start();
			}
		}
	}

	/**
	 * Drops the current player and plays the next index, wrapping to the first track after the
	 * last; mPlayer stays null until the background task creates the next player, so a pause right
	 * after this does nothing.
	 */
	public void forward() {
		if (myMusic.length > 0) {
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
			startNextFile();
		}
	}

	/**
	 * Leaves mNext unchanged, so a later forward continues after the stopped track.
	 */
	public void stopMusic() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			try {
				mPlayer.stop();
				mPlayer.release();
			} finally {
				mPlayer = null;
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "music player failed", Toast.LENGTH_SHORT).show();
		if (mPlayer != null) {
			try {
				mPlayer.stop();
				mPlayer.release();
			} finally {
				mPlayer = null;
			}
		}
		// Returning false makes MediaPlayer also call the completion listener, which moves on to
		// the next track.
		return false;
	}

}
