/*
 * Shows a random draw as ball images: six distinct numbers from 1 to 49 in ascending order, one
 * more distinct complementary number, and a reserve digit from 0 to 9. Ball bitmaps are rendered
 * once per fragment by painting each label over a background picked through RemoteConfig, and are
 * reused when the view is recreated. A switch spins the balls as looping frame animations and,
 * when turned off, stops them and shows a fresh draw; swipe-to-refresh also draws again. A banner
 * ad, and a native ad when the "draw" preference is set, load after the view exists.
 */
package analysis;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import databinding.DrawFragmentBinding;
import net.gallatia.laprimitiva.MyApp;
import net.gallatia.laprimitiva.R;

import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

public class DrawFragment extends Fragment {
    private AdView adBannerView;
    private SharedPreferences prefs;
    private Activity activity;
    private ViewGroup container;
    private DrawFragmentBinding binding;
    private View rootView;
    private MyApp app;
    private @Nullable NativeAd nativeAd;
    private final boolean enabled = false;
    /**
     * Square side of each shown ball in pixels, computed in onViewCreated and used by showNumbers.
     */
    private int ballWidth;
    /**
     * Label text size from the BallFontSize dimension; a negative value makes createBallDrawable
     * derive one from the bitmap size.
     */
    private int fontSize;

    /**
     * Views given an animated background by createBallAnimation; clearBallViews resets and empties
     * it.
     */
    private final ArrayList<ImageView> ballViews = new ArrayList<>();
    /**
     * Animations shared by drawNumbers and the switch handler; turning the switch on appends eight
     * more each time.
     */
    private final ArrayList<AnimationDrawable> animations = new ArrayList<>();
    /**
     * Mirrors the switch so drawNumbers knows to turn it off first.
     */
    private boolean checked = false;
    /**
     * Rendered balls for 1 to 49; number n sits at index n - 1, and bonusBalls uses the same
     * layout.
     */
    private final ArrayList<BitmapDrawable> normalBalls = new ArrayList<>();
    /**
     * Rendered reserve balls labelled 0 to 10; each value is its own index.
     */
    private final ArrayList<BitmapDrawable> reserveBalls = new ArrayList<>();
    private final ArrayList<BitmapDrawable> bonusBalls = new ArrayList<>();


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner and native ad are fields of the fragment rather than of its view, so they are
        // released only when the fragment itself is destroyed.
        if (adBannerView != null) {
            adBannerView.destroy();
            adBannerView = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the animations built on the view hierarchy that is being torn down.
        animations.clear();
        if (adBannerView != null) {
            adBannerView.removeAllViews();
        }
        // With binding null afterwards, posted work such as loadBanner and the native ad callbacks
        // returns early.
        if (binding != null) {
            binding.adContainer.removeAllViews();
            binding = null;
        }
        if (rootView != null) {
            rootView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // loadNativeAd and populateNativeAd check this field and skip their work once it is null.
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the lifecycle so the banner pauses and resumes together with the fragment.
        if (adBannerView != null) {
            adBannerView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adBannerView != null) {
            adBannerView.resume();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (binding != null) {
            // Unchecked before the listener is attached, so this reset does not call
            // onCheckedChanged.
            binding.drawSwitch.setChecked(false);
            binding.drawSwitch.setOnCheckedChangeListener(this::onCheckedChanged);
            binding.swipeRefresh.setOnRefreshListener(this::onRefresh);
        }

        // Read before the ball lists are built, because createBallDrawable uses it for the label
        // size.
        fontSize = (int) (getResources().getDimension(R.dimen.BallFontSize));
        int ballScaleFactor = getResources().getInteger(R.integer.BallScaleFactor_Draw);
        DisplayHelper displayHelper = DisplayHelper.getInstance();
        ballScaleFactor = displayHelper.adjustScale(ballScaleFactor);
        // Passing true counts one extra ball; for example a scale factor of 7 leaves room for 8
        // balls across the screen.
        ballWidth = displayHelper.calculateBallWidth(ballScaleFactor, true);

        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        // Filled only while empty, so the bitmaps are rendered once per fragment instance and
        // survive view recreation.
        if (normalBalls.isEmpty()) {
            int ballRes = remoteConfig.getImageResId("N", "1");
            for (int value = 1; value <= 49; value++) {
                // Zero-padded two-digit label
                String number = "00" + value;
                int length = Integer.toString(value).length();
                // Drops as many leading characters as the value has digits: 7 gives "007" then
                // "07", and 23 gives "0023" then "23".
                number = number.substring(length);
                normalBalls.add(createBallDrawable(ballRes, number));
            }
        }

        // Same padded labels as the normal balls, painted on the "C" background.
        if (bonusBalls.isEmpty()) {
            int ballRes = remoteConfig.getImageResId("C", "1");
            for (int value = 1; value <= 49; value++) {
                String number = "00" + value;
                int length = Integer.toString(value).length();
                number = number.substring(length);
                bonusBalls.add(createBallDrawable(ballRes, number));
            }
        }

        if (reserveBalls.isEmpty()) {
            int ballRes = remoteConfig.getImageResId("R", "1");
            // Eleven unpadded labels, 0 to 10, so reserveBalls can be indexed by the value itself.
            for (int value = 0; value <= 10; value++) {
                String number = Integer.toString(value);
                reserveBalls.add(createBallDrawable(ballRes, number));
            }
        }

        if (binding != null) {
            // onViewCreated can run again for the same fragment, so a banner made for the previous
            // view is destroyed before a new one is created.
            if (adBannerView != null) {
                adBannerView.destroy();
            }
            adBannerView = new AdView(activity);
            // A stored preference overrides the default ad unit id taken from resources.
            String adMob = prefs.getString(getString(R.string.random_id), getString(R.string.AdMob_latest_ID));
            adBannerView.setAdUnitId(adMob);
            // Posted so the banner is sized and attached after this method returns; loadBanner
            // checks that the view still exists when it runs.
            binding.adContainer.post(this::loadBanner);
            // The native ad loads only when the "draw" preference is true.
            if (app.getSharedPreferences().getBoolean("draw", false)) {
                String nativeAdMob = prefs.getString(getString(R.string.nativeRandom_id), getString(R.string.AdMob_native_latest_ID));
                binding.nativeAdContainer.post(() -> loadNativeAdAsync(nativeAdMob));
            }
        }
        // Shows a first draw as soon as the view is ready.
        drawNumbers();
    }

    public void drawNumbers() {
        // Requires a live binding. If the switch is on, unchecking it fires onCheckedChanged,
        // which already stops the animations and shows a draw; the steps below then replace that
        // draw with another.
        if (checked) {
            binding.drawSwitch.setChecked(false);
            checked = false;
        }
        // Rebuilds the animations, which sets the imDrawBall backgrounds; animateBalls(false) then
        // stops them, clears those backgrounds and shows the new result.
        animations.clear();
        addBallViews(animations);
        animateBalls(false, animations);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for ad inflation and loading. onDetach clears it again.
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App and preferences are needed later by onViewCreated for the ad ids and the "draw"
        // setting.
        app = MyApp.getInstance();
        prefs = app.getSharedPreferences();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DrawFragmentBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        // Kept as the parent for inflating the native ad layout; it may be null.
        this.container = container;
        return rootView;
    }

    /**
     * Runs on every change of the switch, whether from the user or from setChecked in drawNumbers;
     * on starts the spin, off ends it with a new draw.
     */
    private void onCheckedChanged(CompoundButton ignoredButton, boolean checked) {
        this.checked = checked;
        animateBalls(checked, animations);
    }

    private void onRefresh() {
        drawNumbers();
        // Stops the refresh indicator right after the draw, which runs synchronously.
        binding.swipeRefresh.setRefreshing(false);
    }

    private void loadBanner() {
        // The view may already be gone by the time this posted call runs.
        if (binding == null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = app.getAdSize();
        // The ad size is set before loadAd is called.
        adBannerView.setAdSize(adSize);
        adBannerView.loadAd(adRequest);
        // Clears any earlier banner so the container holds only the current AdView.
        binding.adContainer.removeAllViews();
        binding.adContainer.addView(adBannerView);
    }

    private void loadNativeAd(String adUnitId) {
        // Returns without loading when the fragment is detached, the view is gone or no ad unit id
        // was given.
        if (activity == null || adUnitId == null || binding == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
        builder.forNativeAd(this::populateNativeAd);
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions nativeOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(nativeOptions);
        // The listener adds nothing beyond the default callbacks, so a failed load simply shows
        // nothing.
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                }).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    private void loadNativeAdAsync(String adUnitId) {
        // Calls loadNativeAd directly on the calling thread; it reaches the main thread through
        // the post in onViewCreated.
        loadNativeAd(adUnitId);
    }

    private void populateNativeAd(@NonNull NativeAd ad) {
        // Releases the previously shown native ad before it is replaced, and an ad that arrives
        // when there is no activity or view to show it in.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (activity == null || binding == null) {
            ad.destroy();
            return;
        }
        // Kept so that the next ad or onDestroy can destroy it.
        nativeAd = ad;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is available, the ad is kept but not shown.
        if (inflater == null) {
            return;
        }
        // Inflated with the fragment's container for layout parameters but not attached to it.
        NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.ads_native_draw_layout, container, false);
        bindNativeAdView(nativeAd, adView);
        binding.nativeAdContainer.removeAllViews();
        binding.nativeAdContainer.addView(adView);
    }

    private void bindNativeAdView(@NonNull NativeAd nativeAd, @NonNull NativeAdView adView) {
        // Image children that the media view adds later keep their aspect ratio through
        // adjustViewBounds.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView img = (ImageView) child;
                    img.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Each asset view is registered before its content is set; the ids must exist in the
        // layout, or the requireNonNull calls below throw.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        // A missing body keeps its space through INVISIBLE, while the other missing assets use
        // GONE and collapse.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView())).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.GONE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.GONE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getPriceView())).setText(nativeAd.getPrice());
            adView.getPriceView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getStore() == null) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.GONE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getStoreView())).setText(nativeAd.getStore());
            adView.getStoreView().setVisibility(View.VISIBLE);
        }
        // The ad is bound to the view only after every asset view has been filled.
        adView.setNativeAd(nativeAd);
        MediaContent mediaContent = nativeAd.getMediaContent();
        // Without media content the media view is hidden; with video, the end callback only runs
        // the default behaviour.
        if (mediaContent != null) {
            Objects.requireNonNull(adView.getMediaView()).setMediaContent(mediaContent);
            VideoController vc = mediaContent.getVideoController();
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }
        } else {
            Objects.requireNonNull(adView.getMediaView()).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a looping animation on the view with the given id and records that view in ballViews.
     * Any image is cleared so only the animated background shows. Each frame lasts 100 ms, so the
     * three frames repeat every 300 ms.
     */
    private AnimationDrawable createBallAnimation(String type, int viewId) {
        AnimationDrawable animation = new AnimationDrawable();
        ImageView view = rootView.findViewById(viewId);
        view.setImageDrawable(null);
        view.setImageResource(0);
        // Three random frames cycled while the ball is spinning
        for (int i = 0; i < 3; i++) {
            // A value from 1 to 49, used for "N" and "C" as a list index minus one.
            int index = randomNumber();
            BitmapDrawable drawable;
            switch (type) {
                case "N":
                    drawable = normalBalls.get(index - 1);
                    break;
                case "C":
                    drawable = bonusBalls.get(index - 1);
                    break;
                case "R":
                    // Reserve frames draw their own index from 0 to 9 instead.
                    index = randomReserveIndex();
                    drawable = reserveBalls.get(index);
                    break;
                default:
                    drawable = normalBalls.get(index - 1);
            }
            if (drawable != null) {
                animation.addFrame(drawable, 100);
            }
        }
        view.setBackground(animation);
        ballViews.add(view);
        animation.setOneShot(false);
        return animation;
    }

    /**
     * Builds one animation per ball in the same order as showNumbers: six normal, then
     * complementary, then reserve. Each call appends eight.
     */
    private void addBallViews(ArrayList<AnimationDrawable> animations) {
        animations.add(createBallAnimation("N", R.id.imDrawBall1));
        animations.add(createBallAnimation("N", R.id.imDrawBall2));
        animations.add(createBallAnimation("N", R.id.imDrawBall3));
        animations.add(createBallAnimation("N", R.id.imDrawBall4));
        animations.add(createBallAnimation("N", R.id.imDrawBall5));
        animations.add(createBallAnimation("N", R.id.imDrawBall6));
        animations.add(createBallAnimation("C", R.id.imDrawBall7));
        animations.add(createBallAnimation("R", R.id.imDrawBall8));
    }

    /**
     * Resets every animated view and empties the list, leaving the animations themselves in place.
     */
    private void clearBallViews() {
        for (ImageView view : ballViews) {
            view.setImageDrawable(null);
            view.setImageResource(0);
            view.setBackground(null);
        }
        ballViews.clear();
    }

    /**
     * Maps positions 0 to 7 to ball1 to ball8; any other index also returns ball1.
     */
    private ImageView ballViewAt(int index) {
        switch (index) {
            case 1:
                return binding.ball2;
            case 2:
                return binding.ball3;
            case 3:
                return binding.ball4;
            case 4:
                return binding.ball5;
            case 5:
                return binding.ball6;
            case 6:
                return binding.ball7;
            case 7:
                return binding.ball8;
            default:
                return binding.ball1;
        }
    }

    /**
     * Returns 0 to 9 inclusive, using a new Random on each call.
     */
    private int randomReserveIndex() {
        Random random = new Random();
        return random.nextInt(10);
    }

    /**
     * Returns 1 to 49 inclusive, matching the normal and bonus lists.
     */
    private int randomNumber() {
        Random random = new Random();
        return random.nextInt(49) + 1;
    }

    private void showNumbers(List<Integer> numbers) {
        // All balls share one square LayoutParams with side ballWidth and the BallSpacing margin
        // on the left and right.
        int spacing = (int) getResources().getDimension(R.dimen.BallSpacing);
        TableRow.LayoutParams lp = new TableRow.LayoutParams(ballWidth, ballWidth);
        lp.setMargins(spacing, 0, spacing, 0);

        int count = 0;
        // The position picks the list: 0 to 5 normal, 6 bonus, 7 reserve. For example [3, 11, 19,
        // 27, 35, 48, 22, 5] shows bonusBalls.get(21), labelled 22, and reserveBalls.get(5),
        // labelled 5.
        for (Integer number : numbers) {
            ImageView ball = ballViewAt(count);
            if (count == 6) {
                ball.setImageDrawable(bonusBalls.get(number - 1));
            } else if (count == 7) {
                ball.setImageDrawable(reserveBalls.get(number));
            } else {
                ball.setImageDrawable(normalBalls.get(number - 1));
            }
            ball.setAdjustViewBounds(true);
            ball.setLayoutParams(lp);
            count++;
        }
    }


    /**
     * Turning on appends a new set of animations and starts all of them. Turning off stops them,
     * clears the animated views and shows a new draw in the ball1 to ball8 views of the binding.
     */
    private void animateBalls(boolean animate, ArrayList<AnimationDrawable> animations) {
        if (animate) {
            addBallViews(animations);
            for (AnimationDrawable a : animations) {
                a.start();
            }
        } else {
            for (AnimationDrawable a : animations) {
                a.stop();
            }
            clearBallViews();

            List<Integer> numbers = generateNumbers();
            // Distinct from the six main numbers.
            Integer complementary = pickUniqueNumber(numbers);
            numbers.add(complementary);

            // The reserve digit comes from its own range, so it can match one of the other
            // numbers.
            Integer reserve = randomReserveIndex();
            numbers.add(reserve);
            showNumbers(numbers);
        }
    }

    @NonNull
    private List<Integer> generateNumbers() {
        Random rand = new Random();
        List<Integer> numbers = new ArrayList<>();
        // i grows only when a new number is added, so duplicates are redrawn until there are six
        // distinct values.
        for (int i = 0; i < 6; ) {
            Integer number = rand.nextInt(49) + 1;
            if (!numbers.contains(number)) {
                i++;
                numbers.add(number);
            }
        }
        // Sorted before the complementary and reserve are appended, so only the first six are in
        // ascending order.
        Collections.sort(numbers);
        return numbers;
    }

    /**
     * Draws until it finds a value from 1 to 49 that is absent from the list; the list must leave
     * at least one value free, or the loop never ends. With six used, each try succeeds with
     * chance 43 in 49.
     */
    private Integer pickUniqueNumber(List<Integer> uniqueList) {
        Random random = new Random();
        Integer number;
        do {
            number = random.nextInt(49) + 1;
        } while (uniqueList.contains(number));
        return number;
    }

    private BitmapDrawable createBallDrawable(int resource, String text) {
        BitmapDrawable drawable;
        Bitmap.Config conf;
        Resources resources = getResources();
        Bitmap background = BitmapFactory.decodeResource(resources, resource);
        conf = Bitmap.Config.ARGB_8888;
        // Copied into a mutable ARGB_8888 bitmap because a Canvas can only draw onto a mutable
        // one.
        background = background.copy(conf, true);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(1);
        int width = background.getWidth();
        int height = background.getHeight();
        // A negative fontSize falls back to half the shorter side, so a 120 by 100 bitmap gets
        // size 50.
        paint.setTextSize(fontSize < 0 ? Math.min(width, height) / 2 : fontSize);
        float x = width / 2f;
        // Centres the text vertically: ascent is negative, so with height 100, ascent -40 and
        // descent 10 the baseline is 50 - (-30) / 2 = 65.
        float y = height / 2f - (paint.descent() + paint.ascent()) / 2;
        Canvas canvas = new Canvas(background);
        canvas.drawText(text, x, y, paint);
        drawable = new BitmapDrawable(resources, background);
        return drawable;
    }

    /**
     * Package-level factory; the fragment takes no arguments.
     */
    static DrawFragment newInstance() {
        return new DrawFragment();
    }
}
