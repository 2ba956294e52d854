package analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import net.gallatia.laprimitiva.R;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final boolean debug = AppState.debug;
    private static final String TAG = SettingsFragment.class.getName();
    private Activity	activity;
    private Context		context;
    private SharedPreferences
                        prefs;

    @Override
    public void onDetach()
    {
    	super.onDetach();
		activity = null;
    }

	@Override
	public void onStop()
	{
		super.onStop();

		// Pairs with the registration in onCreatePreferences so the listener stops once onStop runs.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		setPreferencesFromResource(R.xml.preferences, rootKey);
		// context is captured in onAttach, so onAttach must run before onCreatePreferences.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.registerOnSharedPreferenceChangeListener(this);

		if (debug)
			Log.d(TAG, "onCreatePreferences");
	}

    /**
     * Any preference change ends the host activity at once with RESULT_OK and PrefChanged=true.
     * Changes after onDetach are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
		if (activity == null)
			return;

		// send result
		Intent myIntent = new Intent();
		myIntent.putExtra("PrefChanged", true);
		activity.setResult(Activity.RESULT_OK, myIntent);
		activity.finish();

		if (debug)
			Log.d(TAG, "onSharedPreferenceChanged");
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		this.context = context;
		activity = getActivity();
	}
}
