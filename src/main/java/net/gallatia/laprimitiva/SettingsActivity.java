/*
 * Opens the settings screen by placing SettingsFragment over the activity's content view.
 */
package net.gallatia.laprimitiva;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import analysis.SettingsFragment;

/**
 * Hosts SettingsFragment, which finishes this activity itself with the PrefChanged result.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment. Adding another one
        // here as well would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
