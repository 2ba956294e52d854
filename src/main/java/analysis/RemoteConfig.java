package analysis;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import net.gallatia.laprimitiva.MyApp;

/**
 * Picks the ball face drawables, letting remote config override the variant.
 */
public class RemoteConfig {

    private static RemoteConfig instance;

    public static RemoteConfig getInstance() {
        if (instance == null)
            instance = new RemoteConfig();

        return instance;
    }

    /**
     * type is "N" (main), "C" (complementary) or "R" (reserve). The variant stored under "ball_" +
     * type wins over the given one, e.g. ("N", "1") gives ball_n_1 unless ball_N holds "40", which
     * gives ball_n_40. Returns 0 when no such drawable exists.
     */
    public int getImageResId(String type, String variant) {
        String remote = FirebaseRemoteConfig.getInstance().getString("ball_" + type);
        if (!remote.equals("")) variant = remote;

        MyApp app = MyApp.getInstance();
        String name = "ball_" + type.toLowerCase() + "_" + variant;
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }
}
