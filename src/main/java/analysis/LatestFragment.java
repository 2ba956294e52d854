/*
 * Shows the latest lottery draw: prize table, ball images and disclaimer, plus a banner ad and an
 * optional native ad. onViewCreated reads colours, margins and ball sizes, sets up the ads and
 * calls loadData. loadData starts a background thread running LatestXmlTask, which downloads and
 * parses an XML feed. The task posts the parsed list to mainHandler, and mainHandler passes each
 * result to showLatestResult on the main thread, which rebuilds the tables. The activity field
 * (set in onAttach, cleared in onDetach) and binding (set in onCreateView, cleared in
 * onDestroyView) are shared guards, so late callbacks from the loader thread or the ad SDK return
 * without touching views.
 */
package analysis;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.gallatia.laprimitiva.MyApp;
import net.gallatia.laprimitiva.R;

import org.xml.sax.InputSource;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import feed.LatestResult;
import feed.LatestXmlParser;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import viewbinding.LatestBinding;

public class LatestFragment extends Fragment {

    private static final String TAG = LatestFragment.class.getName();
    /**
     * Fixed once when the class is initialised, so changing AppState.debug afterwards does not
     * change logging here.
     */
    private static final boolean DEBUG = AppState.debug;

    /**
     * Slot key passed to AppPrefs.saveTimestamp and appStartedOverMinutes, so the timestamp saved
     * in onCreate and the check in onResume refer to the same stored value.
     */
    private final int timestampSlot = 0;
    /**
     * Request code passed to both POST_NOTIFICATIONS permission requests in this class.
     */
    private final int permissionRequestCode = 0;
    /**
     * Pixel text size for ball labels, read from a dimension in onViewCreated; a negative value
     * makes makeBallDrawable size the text from the bitmap instead.
     */
    private int ballFontSize;
    /**
     * Width and height in pixels of each ball ImageView, computed by DisplayHelper in
     * onViewCreated.
     */
    private int ballSize;
    private int textColor;
    private int redTextColor;
    private int greyColor;
    private int backgroundColor;
    private int margin;
    private int largeRowMargin;
    private int altRowColor;
    /**
     * Anchor view for Snackbar messages; showMessage does nothing once this is null.
     */
    private View rootView;
    private String noDataMessage;
    /**
     * Non-null only between onAttach and onDetach; methods reached from background or ad callbacks
     * check it before building views or dialogs.
     */
    private Activity activity;
    private MyApp app;
    private SharedPreferences preferences;
    private DisplayHelper ballSizer;
    /**
     * Native ad currently shown. The fragment owns it and destroys it when a new ad replaces it or
     * in onDestroy.
     */
    private NativeAd nativeAd;
    private AdView bannerAd;
    private String rationaleMessage;
    /**
     * Non-null only between onCreateView and onDestroyView; UI updates check it first.
     */
    private LatestBinding binding;
    /**
     * Kept from onCreateView so createCell and showNativeAd can inflate layouts with the right
     * parent layout params without attaching them.
     */
    private ViewGroup container;
    private LayoutInflater inflater;
    /**
     * Holds only the most recent download thread; each loadData call replaces it with a new one.
     */
    private Thread loaderThread;
    private AppPrefs appPrefs;
    /**
     * Runs on the main looper and receives the single result message of LatestXmlTask: what 0
     * means failure, and what 1 carries a non-empty List<LatestResult> in obj.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // request failed
                    if (DEBUG) Log.d(TAG, "requestHandler:REQUEST_FAIL");
                    if (activity != null) {
                        showMessage(noDataMessage);
                    }
                    break;
                case 1: // request succeeded
                    if (DEBUG) Log.d(TAG, "requestHandler:REQUEST_SUCCESS");
                    // The unchecked cast relies on LatestXmlTask putting only a List<LatestResult>
                    // into obj, and only with what 1.
                    List<LatestResult> lastResults = (List<LatestResult>) msg.obj;
                    if (lastResults != null && !lastResults.isEmpty()) {
                        if (activity != null) {
                            // showLatestResult clears the prize and ball tables and overwrites the
                            // date and draw texts on each call, so with several results only the
                            // last one stays visible.
                            for (LatestResult lr : lastResults) {
                                showLatestResult(lr);
                            }
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }

            // The progress bar is hidden after any message, success or failure, as long as the
            // view still exists.
            if (binding != null) {
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Negative-button handler of the no-internet dialog in loadData.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Negative-button handler of the notification rationale dialog; it closes the dialog without
     * requesting the permission.
     */
    private static void dismissNegativeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Appends one centred ballSize by ballSize image to the row, showing val painted on the given
     * drawable resource.
     */
    public void addBallImage(TableRow row, String val, int drawable) {
        BitmapDrawable dImage = makeBallDrawable(drawable, val);
        ImageView iImage = new ImageView(activity);
        TableRow.LayoutParams params = new TableRow.LayoutParams(ballSize, ballSize);
        params.gravity = Gravity.CENTER;
        iImage.setLayoutParams(params);
        iImage.setAdjustViewBounds(true);
        iImage.setImageDrawable(dImage);
        row.addView(iImage);
    }

    /**
     * Decodes the resource, makes a mutable ARGB_8888 copy so a Canvas can draw on it, then paints
     * the label in bold black at the centre. Example: a 120x100 bitmap with a negative
     * ballFontSize gets text size min(120, 100) / 2 = 50 in integer division.
     */
    private BitmapDrawable makeBallDrawable(int resource, String label) {
        // Convert resource to a bitmap
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resource);

        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        final Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);
        int iBitmapWidth = bitmap.getWidth();
        int iBitmapHeight = bitmap.getHeight();
        if (ballFontSize < 0) {
            paint.setTextSize(Math.min(iBitmapWidth, iBitmapHeight) / 2);
        } else {
            paint.setTextSize(ballFontSize);
        }

        // The canvas draws into the mutable copy, so the label becomes part of the bitmap wrapped
        // by the returned drawable.
        Canvas canvas = new Canvas(bitmap);

        drawCenteredText(canvas, paint, label);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Inflates label_small as a centred cell with a vertical margin on top and bottom. The zero
     * width plus weight makes sibling cells share the row width by weight: weights .4, .3 and .3
     * give a 40/30/30 split.
     */
    private TextView createCell(String sCellText, int iColor, int allMargin, float weight) {
        TextView textView = (TextView) inflater.inflate(R.layout.label_small, container, false);
        textView.setText(sCellText);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(iColor);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, weight);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, allMargin, 0, allMargin);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Centres the label's measured glyph bounds in the canvas clip area. Alignment is switched to
     * LEFT because x is computed as the text's left origin. Subtracting r.left and r.bottom
     * corrects for glyph bounds not starting at the origin, and y is a baseline. Example: a
     * 100x100 canvas and bounds of width 40, left 2, height 30, bottom 0 give x = 50 - 20 - 2 = 28
     * and y = 50 + 15 - 0 = 65.
     */
    private void drawCenteredText(Canvas canvas, Paint paint, String label) {
        // Find the center
        Rect r = new Rect();
        canvas.getClipBounds(r);
        int cWidth = r.width();
        int cHeight = r.height();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(label, 0, label.length(), r);
        float x = cWidth / 2f - r.width() / 2f - r.left;
        float y = cHeight / 2f + r.height() / 2f - r.bottom;
        canvas.drawText(label, x, y, paint);
    }

    private void showNativeAd(NativeAd nativeBase) {
        // The previously held ad is released first. With no activity or view, the incoming ad is
        // released instead of stored and shown.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (activity == null || binding == null) {
            nativeBase.destroy();
            return;
        }

        // The ad is stored before inflating, so onDestroy or the next ad releases it even if no
        // view is built.
        nativeAd = nativeBase;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            NativeAdView nativeView = (NativeAdView) inflater.inflate(R.layout.ads_native_latest_layout, container, false);
            bindNativeAdView(nativeAd, nativeView);

            binding.nativeAdContainer.removeAllViews();
            binding.nativeAdContainer.addView(nativeView);
        }
    }

    /**
     * Pull-to-refresh listener. loadData only starts the download thread, so the swipe spinner is
     * stopped at once and the progress bar tracks the load instead.
     */
    private void refreshData() {
        loadData();
        binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * Called only on API 33 and above when the permission is missing. If the system says a
     * rationale should be shown, it opens a yes/no dialog, and its yes button leads to
     * grantNotificationPermission. Otherwise it asks for the permission directly. A failure to
     * show the dialog is only logged, and only in debug builds.
     */
    private void showNotificationRationale() {
        // Provide an additional rationale to the user.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.POST_NOTIFICATIONS)) {
            if (DEBUG) {
                Log.d(TAG, "Displaying notification permission rationale to provide additional context.");
            }
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(R.string.notification_prompt_title);
                alertDialogBuilder.setMessage(rationaleMessage);
                alertDialogBuilder.setIcon(R.drawable.ic_notification);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setNegativeButton(getString(R.string.prompt_no), LatestFragment::dismissNegativeDialog);
                alertDialogBuilder.setPositiveButton(getString(R.string.prompt_yes), this::grantNotificationPermission);

                AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
            } catch (Exception e) {
                if (DEBUG) Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request the permission.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    permissionRequestCode);
        }
    }

    /**
     * Positive-button handler of the rationale dialog; it requests the permission on API 33 and
     * above and always dismisses the dialog.
     */
    private void grantNotificationPermission(DialogInterface dialog, int which) {
        // Request the notification permission directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, permissionRequestCode);
        }
        dialog.dismiss();
    }

    /**
     * Posted to bannerContainer from onViewCreated, so it runs on a later main-thread pass. It
     * re-checks activity and binding because the view may be gone by then. It re-adds the AdView
     * to an emptied container, sets the size from the app and requests an ad.
     */
    private void loadBannerAd() {
        if (activity == null || binding == null) {
            return;
        }

        binding.bannerContainer.removeAllViews();
        binding.bannerContainer.addView(bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = app.getAdSize();
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
    }

    /**
     * Builds an AdLoader for the given unit id that hands each loaded native ad to showNativeAd.
     * Videos start muted, and the listener only logs load results in debug builds.
     */
    private void loadNativeAd(String nativeLatest_id) {
        if (activity == null || nativeLatest_id == null || binding == null) {
            return;
        }

        if (DEBUG) Log.d(TAG, "sBannerID:nativeLatest_id:" + nativeLatest_id);

        AdLoader.Builder builder = new AdLoader.Builder(activity, nativeLatest_id);
        builder.forNativeAd(this::showNativeAd);
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (DEBUG) Log.d(TAG, "loadAdError:" + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (DEBUG) Log.d(TAG, "loadNativeAd:withAdListener:onAdLoaded");
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Runs on loaderThread. It opens the URL through FirebasePerfUrlConnection.openStream and
     * parses the stream with LatestXmlParser. A null or empty list is reported as failure (what
     * 0), the same as any exception; a non-empty list goes out as what 1 with the list in obj.
     */
    private class LatestXmlTask implements Runnable {
        final private String url;

        public LatestXmlTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // obtainMessage ties the message to mainHandler, so sendToTarget delivers it to
            // handleMessage on the main thread.
            Message msg = mainHandler.obtainMessage();
            List<LatestResult> lastResults = null;
            // Download the feed, parse it
            try {
                InputStream is = FirebasePerfUrlConnection.openStream(new URL(url));

                InputSource isSource = new InputSource(is);

                // Just call the static method parse to get the entries
                lastResults = LatestXmlParser.parse(isSource);

                if (lastResults != null && !lastResults.isEmpty()) {
                    msg.what = 1;
                    msg.obj = lastResults;
                    if (DEBUG) Log.d(TAG, "sURL:" + url);
                    if (DEBUG) Log.d(TAG, "DownloadXMLTask:success");
                } else {
                    msg.what = 0;
                    if (DEBUG) Log.d(TAG, "DownloadXMLTask:failed");
                }

                msg.sendToTarget();
            } catch (Exception e) {
                msg.what = 0;
                msg.sendToTarget();
                Log.e(TAG, "DownloadXMLTask:" + e.getMessage());
            }
        }
    }

    /**
     * Registers each asset view from the ad layout with the NativeAdView, then fills each view the
     * ad provides and hides the rest. Objects.requireNonNull means the layout must contain every
     * one of these ids. setNativeAd comes last, after all the assets are filled in.
     */
    private void bindNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        if (nativeAd.getHeadline() == null) {
            Objects.requireNonNull(adView.getHeadlineView()).setVisibility(View.GONE);
        } else {
            if (adView.getHeadlineView() != null) {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
        }

        // Hide each asset that the ad does not provide.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.GONE);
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
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(nativeAd.getStarRating().floatValue());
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

        // Register the populated view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Adds a full-width row with one weight-1 cell in red text and the larger margin, used when
     * prizes are not yet available.
     */
    private void addMessageRow(TableLayout oTable, String message) {
        TableRow row = new TableRow(activity);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        row.addView(createCell(message, redTextColor, largeRowMargin, 1f));

        row.setLayoutParams(params);
        oTable.addView(row);
    }

    /**
     * Adds a row in the order prize, count, amount. The colours come from iFontColor indexes 0, 2
     * and 1, so the index order differs from the column order.
     */
    private void addHeaderRow(String sPrize, String sAmount, String sCount, TableLayout oTable, int[] iFontColor, int headerRowColor) {
        TableRow row = new TableRow(activity);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        row.setBackgroundColor(headerRowColor);
        row.setLayoutParams(params);
        row.addView(createCell(sPrize, iFontColor[0], margin, .4f));
        row.addView(createCell(sCount, iFontColor[2], margin, .3f));
        row.addView(createCell(sAmount, iFontColor[1], margin, .3f));
        oTable.addView(row);
    }

    /**
     * Builds one row per pipe-separated prize type, taking the amount and count at the same index
     * and alternating the background and altRowColor by row. Example: types "A|B", amounts "10|5"
     * and counts "1|3" give rows (A, 1, 10) and (B, 3, 5). The amount and count strings need at
     * least as many entries as there are types, or get(i) throws.
     */
    private void addPrizeRows(String prizeTypes, String sAmount, String sCount, TableLayout oTable, int[] iFontColor) {
        String[] aPrizeTypes = prizeTypes.split("\\|");
        List<String> aAmount = Arrays.asList(sAmount.split("\\|"));
        List<String> aCount = Arrays.asList(sCount.split("\\|"));
        int i = 0;
        for (String prizeType : aPrizeTypes) {
            TableRow row = new TableRow(activity);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            if (i % 2 == 0) {
                row.setBackgroundColor(backgroundColor);
            } else {
                row.setBackgroundColor(altRowColor);
            }

            row.setLayoutParams(params);
            row.addView(createCell(prizeType, iFontColor[2], margin, .4f));
            row.addView(createCell(aCount.get(i), iFontColor[2], margin, .3f));
            row.addView(createCell(aAmount.get(i), iFontColor[1], margin, .3f));
            oTable.addView(row);
            i++;
        }
    }

    /**
     * Uses a Snackbar on API 30 and above and a Toast below that; does nothing without an activity
     * or root view.
     */
    private void showMessage(String message) {
        if (activity != null && rootView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the disclaimer from preferences, falling back to the string resource, and uses it as a
     * format string with the app name as its argument. DisplayHelper then renders it as HTML into
     * disclaimerText, so binding must be non-null here.
     */
    private void showDisclaimer() {
        String sAppName = app.getAppName();
        String sDisclaimer = preferences.getString(getString(R.string.disclaimerPref), getString(R.string.msg_disclaimer));
        sDisclaimer = String.format(sDisclaimer, sAppName);
        ballSizer.setHtmlText(binding.disclaimerText, sDisclaimer);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (DEBUG) {
            Log.d(TAG, "===================" + TAG + "===================");
            Log.d(TAG, "onAttach");
        }
        // Cached for the fragment's attached lifetime and cleared in onDetach.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) Log.d(TAG, "onCreate");

        app = MyApp.getInstance();
        preferences = app.getSharedPreferences();

        // Records a timestamp under timestampSlot. onResume compares against it with
        // appStartedOverMinutes to decide whether to reload.
        appPrefs = AppPrefs.getInstance();
        // Records a timestamp under timestampSlot. onResume compares against it with appStartedOverMinutes to
        // decide whether to reload.
        appPrefs.saveTimestamp(timestampSlot);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DEBUG) Log.d(TAG, "onCreateView");
        binding = LatestBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        // Kept for createCell, which inflates cells with this parent and does not attach them.
        this.container = container;
        this.inflater = inflater;

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (DEBUG) Log.d(TAG, "onDetach");
        activity = null;
    }

    /**
     * Releases the banner and native ads and interrupts the loader thread if it is still running.
     * Any message that thread still sends goes through mainHandler, which checks activity and
     * binding before touching views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DEBUG) Log.d(TAG, "onDestroy");

        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }

        mainHandler.removeCallbacks(loaderThread);

        if (loaderThread != null) {
            if (loaderThread.isAlive()) {
                loaderThread.interrupt();
                loaderThread = null;
                if (DEBUG) Log.d(TAG, "downloadXMLThread.interrupt()");
            }
        }

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (rootView != null) {
            rootView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DEBUG) Log.d(TAG, "onResume");

        // Re-enables swiping on the shared pager whenever this page resumes.
        if (AppState.viewPager != null) {
            AppState.viewPager.setUserInputEnabled(true);
        }

        if (DEBUG)
            Log.d(TAG, "bRemoteConfigJustUpdated:" + AppState.loaded);

        // AppState.loaded is a one-shot flag: the disclaimer is re-rendered once and the flag
        // cleared, so later resumes skip this.
        if (AppState.loaded) {
            showDisclaimer();
            AppState.loaded = false;
        }

        // The timestamp is saved again before reloading, so the next check measures the interval
        // from this reload.
        if (appPrefs.appStartedOverMinutes(timestampSlot)) {
            if (DEBUG) Log.d(TAG, "appStartedOverHours:loadData");
            appPrefs.saveTimestamp(timestampSlot);
            loadData();
        }

        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DEBUG) Log.d(TAG, "onPause");

        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    /**
     * Sets up views, caches colours, margins and ball sizes, starts ad loading and the first data
     * load, then prompts for notification permission if needed. The cached values must be set
     * before any result reaches showLatestResult.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (DEBUG) Log.d(TAG, "onViewCreated");

        ballSizer = DisplayHelper.getInstance();

        if (binding != null) {
            binding.swipeRefresh.setOnRefreshListener(() -> refreshData());
            showDisclaimer();
        }

        noDataMessage = getString(R.string.msg_no_data_found);
        textColor = ContextCompat.getColor(app, R.color.textColor);
        backgroundColor = ContextCompat.getColor(app, R.color.backgroundColor);
        redTextColor = ContextCompat.getColor(app, R.color.redTextColor);
        greyColor = ContextCompat.getColor(app, R.color.greyColor);
        margin = (int) getResources().getDimension(R.dimen.AllMargin);
        largeRowMargin = (int) getResources().getDimension(R.dimen.largeRowMargin);
        altRowColor = ContextCompat.getColor(app, R.color.altRowColor);
        rationaleMessage = String.format(getString(R.string.notification_permission_prompt), getString(R.string.app_name));

        // The ball width comes from an integer resource, adjusted by DisplayHelper and then turned
        // into pixels; the font size is a separate dimension.
        int iDefaultBallSizeFactor = getResources().getInteger(R.integer.BallScaleFactor_Latest);
        int iBallSizeFactor = ballSizer.adjustScale(iDefaultBallSizeFactor);
        ballSize = ballSizer.calculateBallWidth(iBallSizeFactor, true);
        ballFontSize = (int) getResources().getDimension(R.dimen.BallFontSize);

        if (DEBUG) Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        if (DEBUG) Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
        if (DEBUG) Log.d(TAG, "iBallSize:" + ballSize);

        SharedPreferences sharedPreferences = app.getSharedPreferences();

        if (binding != null) {
            // Any earlier AdView is destroyed before a new one is created with the unit id from
            // preferences, falling back to the string resource.
            if (bannerAd != null) {
                bannerAd.destroy();
            }
            bannerAd = new AdView(activity);

            String sBannerID = preferences.getString(getString(R.string.latest_id), getString(R.string.AdMob_latest_ID));
            if (DEBUG) Log.d(TAG, "sBannerID:latestId:" + sBannerID);
            bannerAd.setAdUnitId(sBannerID);
            binding.bannerContainer.post(this::loadBannerAd);

            boolean bLatest = sharedPreferences.getBoolean("latest", false);
            if (DEBUG) Log.d(TAG, "nativeAdsSP:bLatest:" + bLatest);

            // A native ad is requested only when the boolean preference "latest" is true; the
            // request is posted so it runs after this method returns.
            if (bLatest) {
                String nativeLatest_id = preferences.getString(getString(R.string.nativeLatest_id), getString(R.string.AdMob_native_latest_ID));
                binding.nativeAdContainer.post(() -> requestNativeAd(nativeLatest_id));
            }
        }

        loadData();

        // Permission prompting applies only on API 33 and above, where POST_NOTIFICATIONS is a
        // runtime permission.
        if (!app.hasNotificationPermission()) {
            if (DEBUG) Log.d(TAG, "hasNotificationRights:false");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showNotificationRationale();
            }
        }
    }

    /**
     * Rebuilds the whole result view: date, draw, prize table and ball table. It first adds a grey
     * header. For status "0" it clears the table again and shows a header in text colour plus a
     * not-yet-available message row. Otherwise it adds prize rows built from the pipe-separated
     * lblPrize, prize and winner strings.
     */
    public void showLatestResult(LatestResult latestResult) {
        if (activity == null || binding == null) {
            return;
        }

        int[] iFontColor = new int[]{greyColor, greyColor, greyColor};

        binding.dateText.setGravity(Gravity.END);
        String date = latestResult.getDate();
        binding.dateText.setText(date);
        binding.drawText.setGravity(Gravity.END);
        binding.drawText.setText(latestResult.getDraw());


        if (DEBUG) Log.d(TAG, "latest:" + latestResult);


        binding.prizeTable.removeAllViews();
        addHeaderRow(getResources().getString(R.string.prizeGroup), getResources().getString(R.string.perWinnerPrize), getResources().getString(R.string.noOfWinners), binding.prizeTable, iFontColor, ContextCompat.getColor(app, R.color.latestPrizeHeaderColor));


        // Colours for prize rows: prize type and winner count in text colour, amount per winner in
        // red.
        iFontColor[0] = textColor;
        iFontColor[1] = redTextColor;
        iFontColor[2] = textColor;

        if (latestResult.getStatus().equals("0")) {
            binding.prizeTable.removeAllViews();
            iFontColor[0] = textColor;
            iFontColor[1] = textColor;
            iFontColor[2] = textColor;
            addHeaderRow(getResources().getString(R.string.prizeGroup), getResources().getString(R.string.perWinnerPrize), getResources().getString(R.string.noOfWinners), binding.prizeTable, iFontColor, ContextCompat.getColor(app, R.color.latestPrizeHeaderColor));
            addMessageRow(binding.prizeTable, getString(R.string.msg_notyetavailable));
        } else {
            String prizeTypes = getString(R.string.lblPrize);
            String amount = latestResult.getPrizes();
            String count = latestResult.getWinners();

            addPrizeRows(prizeTypes, amount, count, binding.prizeTable, iFontColor);
        }

        binding.ballTable.removeAllViews();

        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        View view;
        TableRow row = new TableRow(activity);
        row.setLayoutParams(params);

        // The title cell spans six columns, matching the six main-ball images below it. The "C"
        // and "R" cells sit over the complementary and reintegro images, for eight columns in all.
        int span = 6;
        view = createCell(getString(R.string.mainBallTitle), textColor, margin, 0f);
        TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) view.getLayoutParams();
        layoutParams.span = span;
        view.setLayoutParams(layoutParams);
        row.addView(view);
        row.addView(createCell("C", textColor, margin, 0f));
        row.addView(createCell("R", textColor, margin, 0f));

        TableRow rowImages = new TableRow(activity);
        rowImages.setLayoutParams(params);
        // Each group of balls uses the image resource id returned by RemoteConfig for its key
        // pair.
        int rBallFace = RemoteConfig.getInstance().getImageResId("N", "1");
        addBallImage(rowImages, latestResult.getBall1(), rBallFace);
        addBallImage(rowImages, latestResult.getBall2(), rBallFace);
        addBallImage(rowImages, latestResult.getBall3(), rBallFace);
        addBallImage(rowImages, latestResult.getBall4(), rBallFace);
        addBallImage(rowImages, latestResult.getBall5(), rBallFace);
        addBallImage(rowImages, latestResult.getBall6(), rBallFace);
        rBallFace = RemoteConfig.getInstance().getImageResId("C", "1");
        addBallImage(rowImages, latestResult.getComplementary(), rBallFace);
        rBallFace = RemoteConfig.getInstance().getImageResId("R", "1");
        addBallImage(rowImages, latestResult.getReintegro(), rBallFace);

        binding.ballTable.addView(row);
        binding.ballTable.addView(rowImages);
    }

    /**
     * Detaches ad views from their containers and drops binding, so later ad or loader callbacks
     * see null and return early.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (DEBUG) Log.d(TAG, "onDestroyView");

        if (bannerAd != null) {
            bannerAd.removeAllViews();
        }

        if (binding != null) {
            binding.bannerContainer.removeAllViews();
            binding.nativeAdContainer.removeAllViews();
            binding = null;
        }
    }

    /**
     * When AppState.connected is set, it shows the progress bar and starts a new thread for
     * LatestXmlTask; an earlier thread still running delivers its own message as well. Otherwise
     * it hides the progress bar and shows a non-cancelable no-internet dialog, whose failure to
     * show is only logged in debug builds.
     */
    public void loadData() {
        // Check for an internet connection
        if (AppState.connected) {
            if (binding != null) {
                binding.progressBar.setVisibility(View.VISIBLE);
            }
            loaderThread = new Thread(new LatestXmlTask("https://apps.lottery-feed.example/android/laprimitiva//xml/latest.xml"));
            loaderThread.start();
        } else {
            if (binding != null) {
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(R.string.error_title);
                alertDialogBuilder.setMessage(getString(R.string.err_no_internet));
                alertDialogBuilder.setIcon(R.drawable.ic_nointernet);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNegativeButton("OK", LatestFragment::dismissDialog);

                AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
            } catch (Exception e) {
                if (DEBUG) Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
    }

    /**
     * Target of the runnable posted from onViewCreated; it forwards the unit id to loadNativeAd.
     */
    private void requestNativeAd(String nativeId) {
        loadNativeAd(nativeId);
    }

    /**
     * Creates the fragment with no arguments bundle; all setup happens in the lifecycle callbacks.
     */
    static LatestFragment newInstance() {
        return new LatestFragment();
    }
}
