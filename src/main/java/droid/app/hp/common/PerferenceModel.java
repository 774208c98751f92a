package droid.app.hp.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置存取
 */
public class PerferenceModel {
	private static final String PREFERENCE_NAME = "perference_model";
	/**
	 * Built once, from the application context of the first caller. Context arguments on later
	 * calls are ignored.
	 */
	private static PerferenceModel pm;
	private final SharedPreferences sp;

	private PerferenceModel(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized keeps two threads from each building an instance on first use.
	 */
	public static synchronized PerferenceModel getPM(Context context) {
		if (pm == null) {
			pm = new PerferenceModel(context);
		}
		return pm;
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public int getValue(String key, int defValue) {
		// Reading a key stored under another type throws ClassCastException.
		return sp.getInt(key, defValue);
	}

	public void insertPreference(String key, String value) {
		// commit() writes synchronously and blocks the calling thread until the file is saved.
		sp.edit().putString(key, value).commit();
	}

	public void insertPreference(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void insertPreference(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
