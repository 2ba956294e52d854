package helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the current activity without holding it alive.
 */
public class ActivityHelper {

    private static WeakReference<Activity> current;

    public static void init(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
