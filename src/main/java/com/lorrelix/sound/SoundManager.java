/*
 * Singleton that plays keyboard feedback: vibration, the system click effect, four custom key
 * sounds loaded from files, or the notes of a song played one chunk per key press. Key presses
 * reach playSound, which only vibrates when sound is off and otherwise posts a message to a
 * background HandlerThread. That thread plays the custom sound for the key when custom sound paths
 * are loaded, or else the next song chunk. Custom sounds, songs and note samples all share one
 * SoundPool, whose ids are kept in maps. vibrate and playClick fetch their system services from
 * the context stored by a load method, so one of those methods must run first.
 */
package com.lorrelix.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoundManager {
	private final String logTag = "DiskJocky";
	/**
	 * Number of note samples loadMidiSounds tries, indices 0 to 255.
	 */
	private final int MIDI_COUNT = 256;
	private final int MAX_STREAMS = 6;
	private SoundPool soundPool;
	/**
	 * Maps a note number from a song line to its SoundPool id; only notes whose asset loaded
	 * appear here.
	 */
	private final HashMap<Integer, Integer> midiSoundIds = new HashMap<Integer, Integer>();
	/**
	 * Maps INDEX_DEFAULT..INDEX_SPACE to the SoundPool ids of the custom key sounds.
	 */
	private final HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	/**
	 * Parsed song: one inner list per text line, each holding the notes played together for one
	 * key press.
	 */
	private final ArrayList<ArrayList<Integer>> songs = new ArrayList<ArrayList<Integer>>();
	/**
	 * Song names read from the app's assets under scripts/; any other name is read from the
	 * external cache directory.
	 */
	private final String[] songNames = new String[]{"alamuhan", "dabancheng", "fur_elise", "gaitou", "happy_birthday", "kiss_the_rain", "qingchun", "system"};
	private AudioManager audioManager = null;
	private Vibrator vibrator;
	private static SoundManager instance = null;
	public static final int VIBRATE_PULSE_MS = 20;
	public static final String VIBRATE_TIME_KEY = "vibrate_time";
	/**
	 * Vibrator pattern: wait 0 ms, then vibrate for the second entry's milliseconds;
	 * setVibrateTime rewrites that entry.
	 */
	private final long[] vibratePattern = new long[]{0, VIBRATE_PULSE_MS};
	public static final int SONG_INTERVAL = 200;

	//默认4个声音文件，按键、删除、回车、空格
	private List<String> soundPaths;//声音文件路径
	private SoundPool.OnLoadCompleteListener loadCompleteListener;
	public static final int INDEX_DEFAULT = 0;//按键默认声音
	public static final int INDEX_DELETE = 1;//删除键
	public static final int INDEX_ENTER =2;//回车键
	public static final int INDEX_SPACE = 3;//空格
	

	/**
	 * Next chunk of songs to play; reset by every load method and by resetSongIndex.
	 */
	private int songIndex = 0;
	private Context context = null;
	/**
	 * Playback volume as a percentage, divided by 100 for SoundPool's 0.0–1.0 range, e.g. 50
	 * becomes 0.5.
	 */
	private int volume = 0;
	private boolean vibrateEnabled = false;
	private boolean soundEnabled = false;

	/**
	 * Created on the first audible playSound and reused for every later press.
	 */
	private HandlerThread playThread = null;
	private Handler playHandler = null;

	private SoundManager() {
		initSoundPool();
	}

	private void initSoundPool() {
		// API 21 and up use the Builder with a legacy music stream type; older versions use the
		// constructor with the same stream and stream cap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(MAX_STREAMS);
			AudioAttributes.Builder audioBuilder = new AudioAttributes.Builder();
			audioBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(audioBuilder.build());

			soundPool = builder.build();

		} else {
			soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0/* ignore */);
		}
	}

	/**
	 * Sets how long vibrate() buzzes, in milliseconds; vibrateLongPress keeps its own fixed
	 * pattern.
	 */
	public void setVibrateTime(int time) {
		vibratePattern[1] = time;
	}

	/**
	 * Creates the shared instance on first use; its constructor builds the SoundPool.
	 */
	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	/**
	 * Turns off the platform's own click sounds and haptics on the view and on every descendant,
	 * so the platform adds no feedback of its own.
	 */
	public void disableFeedback(View view) {
		view.setSoundEffectsEnabled(false);
		view.setHapticFeedbackEnabled(false);

		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				disableFeedback(vg.getChildAt(i));
			}
		}

	}

	public void loadMusicFolder(Context context, String musicName, String type) {
		try {
			this.context = context;
			// Only the "special" type with a name other than "default" loads files; every other
			// combination drops the custom sounds, so playback falls back to song chunks.
			if (!"default".equals(musicName) && "special".equals(type)) {
				String path = context.getFilesDir() + "/" + "music";
				File musicFolder = new File(path, musicName);
				List<String> paths = new ArrayList<>();
				// Order matches INDEX_DEFAULT, INDEX_DELETE, INDEX_ENTER, INDEX_SPACE, which
				// loadSounds relies on when it reads paths.get(0..3).
				paths.add(musicFolder.getAbsolutePath() + "/default.wav");
				paths.add(musicFolder.getAbsolutePath() + "/delete.wav");
				paths.add(musicFolder.getAbsolutePath() + "/enter.wav");
				paths.add(musicFolder.getAbsolutePath() + "/space.wav");

				SoundManager.getInstance().loadSounds(paths);
			} else {
				SoundManager.getInstance().releaseSounds();
			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	public void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener onLoadCompleteListener) {
		this.loadCompleteListener = onLoadCompleteListener;
	}
	
	public void loadSounds(List<String> paths) {
		if (null == soundPool) initSoundPool();
       // 添加监听事件
        if (loadCompleteListener != null) {
            soundPool.setOnLoadCompleteListener(loadCompleteListener);
        }
		// Unloading sits in its own try, so a missing old id, as on the first load when the map is
		// empty, does not stop the new files from loading.
		try {
			//先把原来的卸载掉
			soundPool.unload(soundIds.get(INDEX_DEFAULT));
			soundPool.unload(soundIds.get(INDEX_DELETE));
			soundPool.unload(soundIds.get(INDEX_ENTER));
			soundPool.unload(soundIds.get(INDEX_SPACE));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		try {
			// Storing the paths switches the playback handler to custom sounds. A list shorter
			// than four stops at the first missing index, and the earlier entries stay loaded.
			this.soundPaths = paths;
			soundIds.put(INDEX_DEFAULT, soundPool.load(paths.get(0), 100));//加载声音文件
			soundIds.put(INDEX_DELETE, soundPool.load(paths.get(1), 100));
			soundIds.put(INDEX_ENTER, soundPool.load(paths.get(2), 100));
			soundIds.put(INDEX_SPACE, soundPool.load(paths.get(3), 100));

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}
	
	/**
	 * 卸载本地声音文件
	 */
	public void releaseSounds(){
    	if (null == soundPool) initSoundPool();	
    	// Walks the four INDEX_* keys and stops at the first unload that throws.
    	for(int i=INDEX_DEFAULT;i<=INDEX_SPACE;i++){
    		try {
    			if (soundIds.get(i)!=null){
    				soundPool.unload(soundIds.get(i));
    			}
    		} catch (Exception e) {
    			ThrowableExtension.printStackTrace(e);
    			break;
    		}
    	}
    	// With no paths, the playback handler plays song chunks instead of custom sounds.
    	soundPaths = null;
	}

	/**
	 * Replaces the song and restarts it at its first chunk. Returns 0 on success or for a null or
	 * empty name, which leaves no song, and returns -1 when the file can't be opened or read.
	 */
	public synchronized int loadSong(Context context, String name){
		songIndex = 0;
		this.context = context;
		songs.clear();
		if (name == null || name.isEmpty()) {
			return 0;
		}
		try {
			boolean loadLocal = false;
			// A case-insensitive match against the bundled names decides between assets and the
			// cache directory.
			for (int i = 0; i < songNames.length; i++) {
				if (name.equalsIgnoreCase(songNames[i])) {
					loadLocal = true;
				}
			}
			InputStream input;
			if (loadLocal) {
				Log.i(logTag, "load local song " + name);
				input = this.context.getAssets().open("scripts/" + name);
			} else {
				Log.i(logTag, "load cached song " + this.context.getExternalCacheDir() + "/" + name);
				input = new FileInputStream(new File(this.context.getExternalCacheDir() + "/"
						+ name));
			}
			// The stream is read into one buffer sized by available().
			int size = input.available();
			byte[] bytes = new byte[size];
			input.read(bytes);
			input.close();
			String s = new String(bytes, "utf-8");
			// Each line becomes one chunk and each space-separated token one note, e.g. the line
			// "60 64 -1" gives [60, 64, -1].
			String[] lines = s.split("\n");
			for (int i = 0; i < lines.length; i++) {
				String[] notes = lines[i].split(" ");
				ArrayList<Integer> chunk = new ArrayList<Integer>();
				for (int j = 0; j < notes.length; j++) {
					chunk.add(Integer.parseInt(notes[j]));
				}
				songs.add(chunk);
			}
			return 0;
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return -1;
	}

	/**
	 * Loads sounds/files0.mid through sounds/files255.mid from assets; a missing or failing file
	 * is skipped, so midiSoundIds can hold fewer than 256 entries. It always returns 0 and also
	 * stores the AudioManager used for -1 notes.
	 */
	public int loadMidiSounds(Context context) {
		songIndex = 0;
		this.context = context;
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

		AssetManager am = this.context.getAssets();
		for (int i = 0; i < MIDI_COUNT; i++) {
			try {
				if (null == soundPool) initSoundPool();

				AssetFileDescriptor afd = am.openFd("sounds/files" + i + ".mid");
				int sound = soundPool.load(afd, 0);
				afd.close();
				midiSoundIds.put(i, sound);
			} catch (Exception e) {
			}
		}
		return 0;
	}

	public boolean isMidiLoaded() {
		return midiSoundIds.size() > 0;
	}

	public synchronized void resetSongIndex() {
		songIndex = 0;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void playSound(int index) {
    // With sound off, a key press only vibrates and no message is posted.
    if (!soundEnabled) {
    	vibrate();
    } else {
      if (playThread == null) {
        playThread = new HandlerThread("DJThread");
        playThread.start();
      }
      if (playHandler == null) {
        // The handler runs on the background thread's Looper, so SoundPool playback and vibration
        // happen off the caller's thread.
        playHandler = new Handler(playThread.getLooper()) {
          @Override
          public void handleMessage(Message msg) {
					// The choice is made when the message is handled, so loading or releasing
					// custom sounds also affects presses already queued.
					if (soundPaths == null || soundPaths.isEmpty()) {
						playNextSongChunk();
					} else {
						playSoundId(msg.arg1);
					}
          }
        };
      }
      // arg1 carries the INDEX_* value; the song branch ignores it.
      Message msg = Message.obtain();
      msg.arg1 = index;
      playHandler.sendMessage(msg);
    }
  }

	public void playDefaultSound() {
		playSound(INDEX_DEFAULT);
	}

	private void playSoundId(int id) {
		try {
			// Vibrating here means custom sounds also give haptic feedback when vibration is on.
			vibrate();
			float vol = (float) (this.volume / 100.0);
			if (null == soundPool) initSoundPool();

			// If no id was loaded for this index, null unboxing throws and the exception is caught
			// and printed.
			soundPool.play(soundIds.get(id), vol, vol, 0, 0, 1);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Synchronized with loadSong and resetSongIndex, so the list and the index don't change
	 * mid-read.
	 */
	private synchronized void playNextSongChunk() {
		vibrate();
		// Nothing plays at zero volume, before a context is stored, or with no song, but the
		// vibration above has already happened.
		if (volume == 0 || context == null || songs.size() == 0) {
			return;
		}
		// Wraps to the start, e.g. with 3 chunks successive presses play chunks 0, 1, 2, 0, 1 and
		// so on.
		if (songIndex >= songs.size()) {
			songIndex = 0;
		}
		try {
			playNotes(songs.get(songIndex++));
		} catch (Exception e) {
		}
	}

	private void playNotes(List<Integer> chunk) {
		for (int i = 0; i < chunk.size(); i++) {
			int index = chunk.get(i);
			float vol = (float) (this.volume / 100.0);
			// -1 plays the system keypress effect at the same volume. Any other value plays its
			// loaded note sample, and notes with no sample are silent.
			if (index == -1) {
				if (audioManager != null) {
					audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, vol);
				}
			} else {
				Integer soundId = midiSoundIds.get(index);
				if (soundId != null) {
					if (null == soundPool) initSoundPool();
					soundPool.play(soundId, vol, vol, 0, 0, 1);
				}
			}
		}
	}

	/**
	 * Plays the system click effect and vibrates on the caller's thread, without custom or song
	 * sounds.
	 */
	public void giveFeedback() {
		playClick();
		vibrate();
	}

	public void playClick() {
		if (soundEnabled) {
			// Fetched lazily from the stored context the first time.
			if (audioManager == null)
				audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
		}
	}

	public void vibrate() {
		if (vibrateEnabled) {
			if (vibrator == null)
				vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// Repeat index -1 plays the pattern once.
			vibrator.vibrate(vibratePattern, -1);
		}
	}

	public void setVibrateEnabled(boolean vibrate) {
		vibrateEnabled = vibrate;
	}

	public void setSoundEnabled(boolean sound) {
		soundEnabled = sound;
	}

	/**
	 * A fixed 50 ms pulse that runs even when vibration is disabled; it needs a stored context the
	 * first time.
	 */
	public void vibrateLongPress() {
		if(vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		long[] pattern = { 0, 50 };
		vibrator.vibrate(pattern, -1);
	}
}
