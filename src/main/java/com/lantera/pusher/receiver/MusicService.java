/*
 * Plays short bundled asset sounds in response to broadcasts with the action
 * com.lantera.pusher.broadCastReceiverMusic. A "type" extra of "play" together with an "index"
 * plays musics[index] through prepareAndPlay, and "stop" halts the current sound. onCreate
 * registers the receiver and creates the shared static MediaPlayer. Each time the service is
 * started, onStartCommand raises the media volume if it is low. The completion listener releases
 * the player after every clip, so prepareAndPlay relies on the IllegalStateException from a
 * released player to build a new one.
 */
package com.lantera.pusher.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.lantera.pusher.util.LogUtil;

import java.io.IOException;

public class MusicService extends Service {

	/**
	 * Static, so a single player is shared by every instance; onDestroy releases it and sets it to
	 * null.
	 */
	static MediaPlayer mediaPlayer;

	/**
	 * Valid indexes are 0 and 1. If the broadcast has no "index", the value is -1 and musics[-1]
	 * throws, and the receiver's catch prints that exception.
	 */
	String musics[] = { "pusher2.mp3", "dispatch.mp3" };

	AssetManager assetManager;

	/**
	 * -1 means nothing is playing. It is set when a sound starts and reset after a stop.
	 */
	private int currentIndex = -1;

	/*播打新单声音广播*/
	MusicServiceReceiver receiver;

	/*系统声音管理*/
	private AudioManager audioManager = null;
	/*当前系统媒体音量*/
	private int currentVolume;

	class MusicServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			/*取出消息的类型 播放/停止*/
			String type = intent.getStringExtra("type");
			System.out.println("收到广播：type:" + type);

			if (type.equals("play")) {
				/*取出音乐的下标*/
				int index = intent.getIntExtra("index", -1);
				System.out.println("收到广播：index:" + index);
				try {
					prepareAndPlay(index);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (type.equals("stop")) {
				/*在service中关闭播放器*/
				try {
					// The player is released but the reference is kept. On the next play,
					// isPlaying throws IllegalStateException, and prepareAndPlay then creates a
					// new player.
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
						mediaPlayer.release();

						currentIndex = -1;

					}
				} catch (IllegalStateException e) {
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		/* broadcast receiver 播打新单广播 */
		receiver = new MusicServiceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lantera.pusher.broadCastReceiverMusic");
		registerReceiver(receiver, filter);

		assetManager = getAssets();

		mediaPlayer = new MediaPlayer();

		/*取得当前音频信息*/
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		mediaPlayer.setOnCompletionListener(mOnCompletionListener);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null)
			unregisterReceiver(receiver);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		/************************************************************/
		/*系统当前音量设置,播音之前首先判断当前系统音量是否满足播音要求,不够则强制调高10级*/
		/************************************************************/
		/*3 AudioManager.STREAM_MUSIC :  媒体（音乐、视频等*/
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>当前音量值:" + currentVolume);

		/*播音判断等级*/
		final int forceVolume = 10;

		// Example: a volume of 4 gets ten ADJUST_RAISE steps and ends at 14, or at the stream
		// maximum if that is lower. Flag 0 shows no volume UI.
		if (currentVolume <= forceVolume) {
			for (int i = 0; i < forceVolume; i++) {

				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);

			}

		}
		return START_STICKY;
	}

	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// After this call the player cannot be reused. That is why prepareAndPlay catches
			// IllegalStateException and replaces the player.
			mp.release();
		}
	};

	/*播打声音之前,置空播放器后重置*/
	protected void prepareAndPlay(int index) throws IllegalArgumentException, IllegalStateException, IOException {

		// Three cases: a null player (after onDestroy) is created fresh; a player that is playing
		// is stopped; a released player throws on isPlaying, and the catch builds a replacement.
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(mOnCompletionListener);
			} else if (mediaPlayer.isPlaying()) {

				/*正在播音则先停止*/
				mediaPlayer.stop();
			}
		} catch (IllegalStateException e) {
			System.out.println("新建播放器");
			mediaPlayer = null;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(mOnCompletionListener);
		}

		currentIndex = index;
		// An index outside 0..1 throws here, before the player is reset, so the player's state is
		// left unchanged.
		AssetFileDescriptor assetFileDescriptor = assetManager.openFd(musics[index]);

		// reset returns the player to the idle state, which setDataSource requires even after
		// stop.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
		assetFileDescriptor.close();
		// prepare is synchronous, so the receiver's thread blocks until the audio is ready, and
		// only then does start play it.
		mediaPlayer.prepare();
		mediaPlayer.start();

	}

}
