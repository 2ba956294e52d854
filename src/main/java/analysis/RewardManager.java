package analysis;

import android.app.Activity;

import net.gallatia.laprimitiva.MyApp;
import net.gallatia.laprimitiva.R;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Holds at most one loaded rewarded ad; earning its reward accepts the advanced features.
 */
public class RewardManager {

    private RewardedAd rewardedAd;

    private RewardManager() {
    }

    public static RewardManager create(Activity activity) {
        RewardManager manager = new RewardManager();
        manager.load(activity);
        return manager;
    }

    /**
     * Shows the loaded ad, if any, and loads the next one, since an ad is shown only once.
     */
    public void showRewarded(Activity activity) {
        if (rewardedAd == null) return;
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        ad.show(activity, () -> AppPrefs.getInstance().setAdvancedAccepted(true));
        load(activity);
    }

    private void load(Activity activity) {
        // Uses the id stored under the rewarded_id key, falling back to the built-in resource.
        String unitId = MyApp.getInstance().getSharedPreferences().getString(
                activity.getString(R.string.rewarded_id), activity.getString(R.string.AdMob_rewarded_ID));
        RewardedAd.load(activity, unitId, new AdRequest.Builder().build(),
                new AdLoadCallback<RewardedAd>() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                    }
                });
    }
}
