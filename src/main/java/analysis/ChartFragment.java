/*
 * Shows one chart image for the range named by the "tab" argument inside a swipeable,
 * pinch-zoomable image view, with a banner ad below it. onViewCreated wires pull-to-refresh and
 * the touch handler, creates the AdView and calls loadChart, which either builds a
 * language-specific PNG URL and hands it to loadImage or, when offline, shows a blocking dialog.
 * loadImage fetches the bitmap through a Picasso Target resized to the screen width, and
 * onBitmapLoaded sets the zoom bounds that onZoomTouch later compares against. The lifecycle
 * overrides pause, resume and destroy the AdView and release the binding and the Target.
 */
package analysis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import databinding.ChartBinding;

import java.util.Arrays;

import net.gallatia.laprimitiva.MyApp;
import net.gallatia.laprimitiva.R;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class ChartFragment extends Fragment {

    private Activity activity;
    private MyApp app;
    private SharedPreferences prefs;
    private ChartBinding binding;
    private View rootView;
    private AdView adView;
    private int screenWidth;
    private Target picassoTarget;
    /**
     * minZoom and maxZoom are set by onBitmapLoaded; onZoomTouch reads minZoom to tell whether the
     * image is zoomed in, so until a bitmap loads it stays 0.
     */
    private float minZoom, maxZoom, currentZoom;
    /**
     * Range suffix from the arguments, such as "10" or "100"; it is placed in the chart URL and in
     * log lines.
     */
    private String tab;
    /**
     * Looked up again on every touch, so it tracks whichever ViewPager2 currently holds this page.
     */
    private ViewPager2 viewPager;

    private final static String TAG = ChartFragment.class.getName();
    private final boolean debug = AppState.debug;

    public ChartFragment() {}

    /**
     * Pull-to-refresh callback; it reloads the chart and hides the spinner straight away, without
     * waiting for the new image.
     */
    private void refreshChart() {
        loadChart();
        binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * Returning false passes DOWN, UP, CANCEL, MOVE and multi-pointer events on to the image view's
     * own handling; every other path, including no enclosing ViewPager2, returns true.
     */
    private boolean onZoomTouch(View v, MotionEvent e) {
        final int eAction = e.getAction();
        int count = e.getPointerCount();

        // A null result means the page is not inside a ViewPager2, and the touch is consumed
        // without zoom handling.
        viewPager = findViewPager();
        if(viewPager == null)
            return true;

        // Two finger touch events are the image view's pinch zoom
        if(count > 1)
            return false;

        // Current zoom is sampled before the switch so ACTION_MOVE can compare it with minZoom.
        currentZoom = binding.chartImage.getCurrentZoom();

        switch (eAction) {
            case MotionEvent.ACTION_DOWN:
                // Paging is turned off as a finger goes down so a one-finger drag pans the image
                // first; MOVE then decides whether paging may resume.
                viewPager.setUserInputEnabled(false);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                viewPager.setUserInputEnabled(true);
                // UP and CANCEL re-enable both the inner pager and AppState.viewPager, undoing what
                // the ChartTabsFragment touch listener turned off; viewPager is not null-checked here.
                AppState.viewPager.setUserInputEnabled(true);
                if(debug) Log.d(TAG, "fZoom:" + currentZoom);
                break;
            case MotionEvent.ACTION_MOVE:
                // If zoomed in, do not allow ViewPager to scroll:
                viewPager.setUserInputEnabled((currentZoom == minZoom));
                break;
            default:
                // Other actions, such as pointer up or down, are consumed here and never reach the
                // image view.
                return true;
        }
        return false;
    }

    /**
     * Runs from a post on adContainer, so the fragment's view may already be gone; that is why
     * binding is checked first.
     */
    private void loadAd() {
        if(binding == null) return;

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize;
        adSize = app.getAdSize();

        // The size must be set before loadAd, and it comes from app.getAdSize().
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);

        // Clearing the container first stops a repeated call from adding the same AdView a second
        // time.
        binding.adContainer.removeAllViews();
        binding.adContainer.addView(adView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(debug) Log.d(TAG, "onDestroy");

        if(adView != null) {
            adView.destroy();
            adView = null;
        }

        // Clean up the Picasso target
        if(picassoTarget != null) {
            // A Target that is still set here means a load may be pending or a bitmap may still be
            // held.
            if(debug) Log.d(TAG, tab + ":mPicassoBackgroundTarget is NOT NULL");
            // Calling the failure callback by hand hides the progress bar and recycles any bitmap
            // the Target kept, before the request is cancelled.
            picassoTarget.onBitmapFailed(null, null);
            Picasso.get().cancelRequest(picassoTarget);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(debug) Log.d(TAG, "onDestroyView");
        
        if(adView != null) {
            adView.removeAllViews();
        }
        
        if(binding != null) {
            binding.adContainer.removeAllViews();
            // Clearing the drawable, resource and background drops references to the loaded bitmap
            // before the binding is released.
            binding.chartImage.setImageDrawable(null);
            binding.chartImage.setImageResource(0);
            binding.chartImage.setBackground(null);
            binding = null;
        }
        
        if(rootView != null) {
            rootView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(debug) Log.d(TAG, "onDetach");
        activity = null;
    }

    /**
     * Builds a new Target on each call and replaces picassoTarget, so only the latest request
     * keeps a strong reference.
     */
    private void loadImage(String url) {

        if(binding != null)
            binding.progressBar.setVisibility(View.VISIBLE);

        // Picasso keeps only a weak reference to a Target, so this field is what keeps the
        // callback alive until it fires.
        picassoTarget = new Target() {
            private Bitmap bitmap;

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                if(debug) Log.d(TAG, tab + ":onBitmapFailed");
                if(binding != null)
                    binding.progressBar.setVisibility(View.INVISIBLE);
                recycleBitmap();
            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                if(debug) Log.d(TAG, tab + ":onBitmapLoaded");
                // An empty or already recycled bitmap is ignored, which leaves the progress bar
                // showing.
                if (bitmap == null || bitmap.isRecycled()) {
                    if(debug) Log.d(TAG, tab + ":Bitmap is NULL");
                    return;
                }
                // Kept so recycleBitmap can free it later through onBitmapFailed.
                this.bitmap = bitmap;

                // The view may be destroyed by the time the download completes; the bitmap is
                // still recorded so it can be recycled.
                if(binding == null) return;
                final int imgWidth = bitmap.getWidth();

                if(debug) Log.d(TAG, "iScreenWidth:" + screenWidth + " imgWidth:" + imgWidth);

                // Fits the image width to the screen, for example 1080 / 540 = 2.0; since the
                // request resizes to screenWidth, the ratio is usually close to 1.
                minZoom = (float) screenWidth / (float) imgWidth;
                maxZoom = 3.0f;
                if(debug) Log.d(TAG, "zoomFactor:" + minZoom);

                binding.chartImage.setImageBitmap(bitmap);
                binding.chartImage.setMinZoom(minZoom);
                binding.chartImage.setMaxZoom(maxZoom);
                if(debug) Log.d(TAG, "minZoomValue:" + binding.chartImage.getMinZoom());
                if(debug) Log.d(TAG, "maxZoomValue:" + binding.chartImage.getMaxZoom());
                // Starting at minZoom with scroll position (0, 0) shows the whole width from the
                // left edge, which matches the state onZoomTouch treats as not zoomed.
                binding.chartImage.setZoom(minZoom);
                binding.chartImage.setScrollPosition(0, 0);
                binding.progressBar.setVisibility(View.INVISIBLE);
            }

            private void recycleBitmap() {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        };
        // Load without caching or storing the image
        if (screenWidth > 0) {
            // With a screen width of 0 no request is started, and the progress bar set visible
            // above stays on.
            if(debug) Log.d(TAG, "chart needs resize");

            // Both cache policies are turned off, so each load or refresh fetches the image from
            // the network again; a height of 0 keeps the aspect ratio.
            Picasso.get()
                    .load(url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .resize(screenWidth, 0)
                    .into(picassoTarget);
        }
    }
    
    /**
     * The tab goes into the arguments rather than a field so it is restored when the fragment is
     * recreated; onCreate reads it back.
     */
    public static ChartFragment newInstance(String tab) {
        ChartFragment f = new ChartFragment();

        Bundle args = new Bundle();
        args.putString("tab", tab);
        f.setArguments(args);
        
        return f;
    }

    private ViewPager2 findViewPager() {
        // Walks up from rootView, so it needs the view to exist; it is only called from the touch
        // listener.
        View parent = (View) rootView.getParent();
        // 向上遍历直到找到 ViewPager2
        while (parent != null && !(parent instanceof ViewPager2)) {
            parent = (View) parent.getParent();
        }
        if (parent != null) {
            return (ViewPager2) parent;
        } else {
            return null;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if(debug) Log.d(TAG, "onPause");
        if(adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(debug) Log.d(TAG, "onResume");
        if(adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(debug) Log.d(TAG, "onAttach");
        activity = getActivity();        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(debug) Log.d(TAG, "onCreate");

        app = MyApp.getInstance();
        prefs = app.getSharedPreferences();
        
        if(getArguments() != null)
            tab = getArguments().getString("tab");

        if(debug) Log.d(TAG, "===================" + TAG + "("+tab+")===================");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(debug) Log.d(TAG, "onCreateView");

        binding = ChartBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(debug) Log.d(TAG, "onViewCreated");

        // Read here, before loadChart, because loadImage skips the request unless the width is
        // greater than 0.
        screenWidth = DisplayHelper.getInstance().getScreenWidth();
        
        if(binding != null) {
            binding.swipeRefresh.setOnRefreshListener(this::refreshChart);
            currentZoom = binding.chartImage.getCurrentZoom();
            // Method references bind to this instance and are attached again each time the view is
            // recreated.
            binding.chartImage.setOnTouchListener(this::onZoomTouch);
        }

        if(binding != null) {            
            // Any earlier adView is destroyed, as in onDestroy, before it is replaced.
            if(adView != null) {
                adView.destroy();
            }

            // A new AdView is created for every view because onDestroyView clears the binding, and
            // with it adContainer.
            adView = new AdView(activity);

            // The banner ID comes from the preferences key charts_id, falling back to the
            // AdMob_latest_ID resource.
            String sBannerID = prefs.getString(getString(R.string.charts_id), getString(R.string.AdMob_latest_ID));

            if(debug) Log.d(TAG, "sBannerID:chartsId:" + sBannerID);
            adView.setAdUnitId(sBannerID);
            // Posting delays the ad request until the container is attached and laid out.
            binding.adContainer.post(this::loadAd);
        }

        loadChart();
    }

    /**
     * Public so ChartTabsFragment.refreshCurrentChart can reload the visible page.
     */
    public void loadChart() {
        String sURL;
        String sLang;
        // Only these language codes have their own images; any other code uses English.
        String[] langs = {"es", "en", "tw", "cn"};

        if(AppState.connected) {
            sLang = app.getLanguage();

            if(Arrays.asList(langs).contains(sLang)) {
                // For tab "20" and language "es" the URL ends in chart20_es.png; with language
                // "fr" the else branch gives chart20_en.png.
                sURL = "https://apps.example/android/laprimitiva//xml/chart" + tab + "_" + sLang + ".png";
            } else {
                sURL = "https://apps.example/android/laprimitiva//xml/chart" + tab + "_en.png";
            }

            if(debug) Log.d(TAG, "sURL:" + sURL);

            loadImage(sURL);
        } else {
            // No image load starts offline, so the spinner is hidden here instead of in a Picasso
            // callback.
            if(binding != null)
                binding.progressBar.setVisibility(View.INVISIBLE);
            
            // Building or showing the dialog can throw, for example with no attached activity; the
            // error is only logged and the page stays empty.
            try {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

                dialogBuilder.setTitle(R.string.error_title);
                dialogBuilder.setMessage(getString(R.string.err_no_internet));
                dialogBuilder.setIcon(R.drawable.ic_nointernet);
                // Not cancelable, so the OK button is the only way to close the dialog.
                dialogBuilder.setCancelable(false);

                dialogBuilder.setNegativeButton("OK", (dialog, which) -> dismissDialog(dialog, which));

                // Create the alert dialog using the builder
                final AlertDialog dialog = dialogBuilder.create();

                // Display the alert dialog on app interface
                dialog.show();
            } catch (Exception e) {
                Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
    }

    /**
     * Static because it only needs the dialog interface passed in by the button callback.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
