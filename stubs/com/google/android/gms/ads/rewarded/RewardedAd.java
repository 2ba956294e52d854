// Stand-in for the Google Mobile Ads rewarded ad: a load answers with no ad through
// onAdFailedToLoad, posted on the main looper, and nothing is earned. Only a test's own call to
// setNextLoadGrants(true) makes the next load succeed with an ad whose show() reports the reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {

    private static boolean nextLoadGrants = false;

    private RewardedAd() {
    }

    /** Test hook: the next load succeeds when true. It applies to one load only. */
    public static void setNextLoadGrants(boolean grants) {
        nextLoadGrants = grants;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            AdLoadCallback<RewardedAd> callback) {
        boolean grants = nextLoadGrants;
        nextLoadGrants = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (grants) callback.onAdLoaded(new RewardedAd());
            else callback.onAdFailedToLoad(new LoadAdError());
        });
    }

    /** Only an ad loaded through the test hook exists, so showing it reports the reward at once. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward();
    }

    public interface OnUserEarnedRewardListener {
        void onUserEarnedReward();
    }
}
