/*
 * Reads and writes the app's settings in the application's default SharedPreferences: ball size,
 * font style, language, token, version number, the advanced-features acceptance flag with its
 * timestamp, and four named timestamp slots. Every accessor fetches the preference store again
 * through getPrefs, and every writer commits synchronously. One lazily created instance is shared
 * through getInstance, and creating it runs setDefaultLanguage once. setAdvancedAccepted writes
 * the flag and its timestamp, which isAdvancedTimeoutExpired later compares against the current
 * time.
 */
package analysis;

import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.util.Date;
import java.util.Locale;

import net.gallatia.laprimitiva.MyApp;

public class AppPrefs
{
	private static final boolean	debug = AppState.debug;
	private static final String		TAG = AppPrefs.class.getName();

	/**
	 * Slots 0 to 3 map to these keys for saveTimestamp and getLastTimestamp; any other index
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final String     lastTimestampKeys[] = {"LATEST_LV_TP", "PAST_LV_TP", "ANALYSIS_LV_TP", "CHART_LV_TP"};
	private static AppPrefs 		instance;

	public AppPrefs()
	{
		setDefaultLanguage();
	}

	/**
	 * The first call creates the instance, which also stores a default language if none is saved
	 * yet.
	 */
	public static AppPrefs getInstance()
	{
		if (instance == null)
			instance = new AppPrefs();

		return instance;
	}
	
	public String getBallSize()
	{
		String	ballSize = getPrefs().getString("BALL_SIZE", "medium");

        if (debug)
			Log.d(TAG, "getBallSize:" + ballSize);

		return ballSize;
	}
	
	public FontStyle getFontStyle()
	{
		// valueOf throws IllegalArgumentException if the stored string is not the exact name of a
		// FontStyle constant.
		FontStyle fontStyle = FontStyle.valueOf(
				getPrefs().getString("FONT_STYLE", FontStyle.Medium.name()));

        if (debug)
        	Log.d(TAG, "getFontStyle:" + fontStyle.name());
		
		return fontStyle;
	}

	public boolean appStartedOverMinutes(int	position)
	{
		Date     curr = new Date();
		// A slot that was never saved defaults to the current time, so the difference is about
		// zero and the method returns false.
		long	lDifference = curr.getTime() - getLastTimestamp(position);

		if (debug)
			Log.d(TAG, "appStartedOverHours:dateDifferent:" + position + ":" + lDifference);

		// The threshold is one minute in debug builds and 30 minutes otherwise; for example, a
		// stamp 31 minutes old gives 1,860,000 ms, which exceeds 1,800,000 ms and returns true.
		if (debug)
			return (lDifference > DateUtils.MINUTE_IN_MILLIS);
		else
			return (lDifference > DateUtils.MINUTE_IN_MILLIS * 30L);
	}
	/**
	 * language is set only once
	 */
	public void setDefaultLanguage()
	{
		SharedPreferences   prefs = getPrefs();

    	String	langSelected = prefs.getString("LANG_SELECTED", "");
		
		// Runs only while no language is stored, so a saved choice is never overwritten here.
		if (langSelected.equals(""))
		{
	    	langSelected = Locale.getDefault().toString();

	    	if (debug)
	    		Log.d(TAG, "getDefault:" + langSelected);
	    	
	    	// Examples: "zh_CN" or any string containing "Hans" becomes zh_CN, "zh_HK" becomes
	    	// zh_TW, "ja_JP" is kept as is, and "fr_FR" becomes en_US.
	    	if (langSelected.contains("zh") || langSelected.contains("ja"))
			{
	    		/* Simplified Chinese becomes zh_CN, Traditional Chinese zh_TW; Japanese keeps the locale string */

				if (langSelected.contains("zh_CN") || langSelected.contains("Hans"))
					langSelected = "zh_CN"; // zh_hans
				else if (! langSelected.contains("ja"))
					langSelected = "zh_TW"; // zh_hant
	    	}
	    	else
				langSelected = "en_US";

	    	prefs.edit().putString("LANG_SELECTED", langSelected).commit();
	    	
	    	if (debug)
				Log.d(TAG, "setDefaultLanguage:" + langSelected);
		}
	}

	public void setAdvancedAccepted(boolean newvalue)
	{
		// The flag and the timestamp are written as two separate commits, and the timestamp is
		// refreshed even when the flag is set to false.
		edit()
			.putBoolean("USER_ACCEPTED_ADVANCED_FEATURES", newvalue)
			.commit();

		edit()
			.putLong("ADV_FEATURES_ENABLED_TIMESTAMP", new Date().getTime())
			.commit();
	}

	public boolean isAdvancedTimeoutExpired(long hourTimeout)
	{
		// When the user has not accepted, this returns true, so callers treat the features as
		// expired.
		if (isAdvancedAccepted())
		{
			Date    now = new Date();
			long   dateDifference = now.getTime() - getAdvancedTimestamp();

			if (debug)
				Log.d(TAG, "dateDifference:" + dateDifference);

			// The debug threshold is 3,600,000 × 0.016 = 57,600 ms; otherwise a hourTimeout of 24
			// gives 86,400,000 ms.
			if (debug)
				return (dateDifference > DateUtils.HOUR_IN_MILLIS * 0.016);
			else
				return (dateDifference > DateUtils.HOUR_IN_MILLIS * hourTimeout);
		}

		if (debug)
			Log.d(TAG, "wasAdvancedFeaturesEnabledLongerThanHours:AdvancedFeatures:" + isAdvancedAccepted());

		return true;
	}

	private SharedPreferences.Editor edit()
	{
		return getPrefs().edit();
	}

	private long getAdvancedTimestamp()
	{
		// A missing timestamp defaults to now, which makes the elapsed time about zero and counts
		// as not expired.
		return getPrefs().getLong("ADV_FEATURES_ENABLED_TIMESTAMP", new Date().getTime());
	}

    /**
	 *  get last timestamp:
	 * @param	slot	timestamp slot, an index into lastTimestampKeys
	 */
	private long getLastTimestamp(int slot)
	{
        return getPrefs().getLong(lastTimestampKeys[slot], new Date().getTime());
    }

	private SharedPreferences getPrefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
	}

	public String getTokenId()
	{
		return getPrefs().getString("TOKEN_ID", "");
	}
	
	public boolean isAdvancedAccepted()
	{
		return getPrefs().getBoolean("USER_ACCEPTED_ADVANCED_FEATURES", false);
	}

	public String getVersionNo()
	{
		return getPrefs().getString("VERSION_NO", "");
	}

	/**
	 * Save time
	 * @param	slot	timestamp slot, an index into lastTimestampKeys
	 */
	public void saveTimestamp(int slot)
	{
		edit()
			.putLong(lastTimestampKeys[slot], new Date().getTime())
			.commit();
	}

	public void setTokenId(String token)
	{
		edit()
			.putString("TOKEN_ID", token)
			.commit();
	}

    public void setVersionNo(String version)
    {
        edit()
        	.putString("VERSION_NO", version)
        	.commit();
    }
}
