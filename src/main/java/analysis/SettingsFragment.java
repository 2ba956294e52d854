package analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.i_2;
import androidx.preference.l_2;

import net.gallatia.laprimitiva.R;

public class SettingsFragment extends i_2 implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final boolean debug = AppState.debug;
    private static final String TAG = "r7.p1";
    private Activity	activity;
    private Context		context;
    private SharedPreferences
                        prefs;

    @Override
    public void D0()
    {
    	super.D0();
		activity = null;
    }

	@Override
	public void T0()
	{
		super.T0();

		// Pairs with the registration in Z1 so the listener stops once T0 runs.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void Z1(Bundle savedInstanceState, String rootKey)
	{
		h2(R.xml.preferences, rootKey);
		// context is captured in s0, so s0 must run before Z1.
		prefs = l_2.b(context);
		prefs.registerOnSharedPreferenceChangeListener(this);

		if (debug)
			Log.d(TAG, "onCreatePreferences");
	}

    /**
     * Any preference change ends the host activity at once with RESULT_OK and PrefChanged=true.
     * Changes after D0 are ignored.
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
	public void s0(Context context)
	{
		super.s0(context);
		this.context = context;
		activity = r();
	}
}
