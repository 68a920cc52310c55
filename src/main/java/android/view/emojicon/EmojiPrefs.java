/*
 * Static helpers that read and write typed values in the SharedPreferences file named "emoji",
 * opened with mode 0, the private mode. setContext must be called before any other method, since
 * each one opens the file through the stored context. EmojiManager.init does this before its first
 * preference read.
 */
package android.view.emojicon;

import android.content.Context;
import android.content.SharedPreferences;

public class EmojiPrefs {

	private static Context context;
	public static final String KEY_IS_CLICK = "IS_CLICK";
	public static final String KEY_IS_AUTO_SCROLL = "IS_AUTO_SCROLL";

	public static void setContext(Context ctx) {
		context = ctx;
	}


	public static void saveString(String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("emoji",
				0);
		SharedPreferences.Editor e = sp.edit();
		e.putString(key, value);
		// commit writes synchronously on the calling thread; copyDefaultEmoji's observer reaches
		// saveBoolean on the io thread.
		e.commit();
	}

	public static String getString2(String key,String def) {
		SharedPreferences sp = context.getSharedPreferences("emoji",
				0);
		return sp.getString(key, def);
	}


	public static boolean getBoolean2(String key, boolean defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("emoji",
				0);
		return sp.getBoolean(key, defaultValue);
	}
	
	/**
	 * Returns 0 when the key was never saved.
	 */
	public static long getLong2(String key) {
		SharedPreferences sp = context.getSharedPreferences("emoji",
				0);
		return sp.getLong(key, 0);
	}


	public static void saveBoolean(String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences("emoji",
				0);
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean(key, value);
		e.commit();
	}

	public static void saveLong(String key, long value) {
		SharedPreferences sp = context.getSharedPreferences("emoji",
				0);
		SharedPreferences.Editor e = sp.edit();
		e.putLong(key, value);
		e.commit();
	}

}
