/*
 * Shows a table of odd/even ball-count patterns read from a remote XML feed. onViewCreated
 * resolves sizes, labels and ball images, sets up a banner ad, then calls loadXml, which starts a
 * background thread that downloads and parses the feed. That thread sends one message to a
 * main-looper handler. The handler either rebuilds the table from the parsed results or shows a
 * no-data notice, and hides the progress bar in either case. Swipe-to-refresh repeats the load,
 * and the lifecycle callbacks pause, resume and destroy the ad and interrupt a running loader.
 */
package analysis;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.URL;
import java.util.List;

import net.gallatia.laprimitiva.MyApp;
import net.gallatia.laprimitiva.R;

import org.xml.sax.InputSource;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import databinding.FragmentOddEvenBinding;
import data.DrawResult;
import data.XmlParser2;

public class OddEvenFragment extends Fragment {

    public static final String TAG = OddEvenFragment.class.getName();

    private final boolean debug = AppState.debug;

    /**
     * Message codes shared by XmlLoadTask and uiHandler; as private final ints with constant
     * initializers they are constant variables, which is what lets them serve as case labels in
     * the switch below.
     */
    private final int successWhat = 1;
    private final int failureWhat = 0;
    /**
     * Bound to the main looper, so messages sent from loaderThread are handled on the UI thread
     * where views may be touched. Results are dropped when activity is null, that is after
     * onDetach, and the progress bar is hidden only while the view binding still exists.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case successWhat:
                    if (msg.obj != null && activity != null) {
                        // The cast holds because XmlLoadTask is the only sender and sets obj only
                        // to the non-empty list returned by the parser.
                        @SuppressWarnings("unchecked") List<DrawResult> drawResults = (List<DrawResult>) msg.obj;
                        fillTable(drawResults);
                    }
                    break;
                case failureWhat:
                    if (activity != null) {
                        showMessage(noDataMessage);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
            if (binding != null) {
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    private int ballFontSize;
    private int rowMargin;
    private String noDataMessage;
    private int textColor;
    private FragmentOddEvenBinding binding;
    private AdView adView;
    private View rootView;
    private MyApp app;
    private Activity activity;
    private SharedPreferences prefs;
    private AppPrefs appPrefs;
    /**
     * These labels are static, so they are shared by every instance and overwritten on each
     * onViewCreated.
     */
    private static String propHeader, freqHeader, actualFreqHeader, lastOccurHeader, oddLabel, evenLabel;
    private int ballSize;
    private int oddBallRes, evenBallRes;
    private Thread loaderThread;
    /**
     * Kept from onCreateView so createCell can inflate label cells long after that callback has
     * returned.
     */
    private ViewGroup container;
    private LayoutInflater inflater;

    public OddEvenFragment() {
    }

    static OddEvenFragment newInstance() {
        return new OddEvenFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debug) Log.d(TAG, "onCreate");
        // Obtained here because onViewCreated later reads prefs for the ad unit id and uses app as
        // the context for colors.
        app = MyApp.getInstance();
        prefs = app.getSharedPreferences();
        appPrefs = AppPrefs.getInstance();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (debug) Log.d(TAG, "===================" + TAG + "===================");
        if (debug) Log.d(TAG, "onAttach");
        // Used as the context for every view and dialog built here; cleared in onDetach, and
        // uiHandler and showMessage treat null as "no longer attached".
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (debug) Log.d(TAG, "onCreateView");
        binding = FragmentOddEvenBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        this.container = container;
        this.inflater = inflater;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (debug) Log.d(TAG, "onViewCreated");
        if (binding != null) {
            binding.swipeRefresh.setOnRefreshListener(this::reload);
        }

        // getDimension returns pixels as a float, and the cast truncates any fraction.
        ballFontSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        rowMargin = (int) getResources().getDimension(R.dimen.smallRowMargin);

        noDataMessage = getString(R.string.msg_no_data_found);
        textColor = ContextCompat.getColor(app, R.color.textColor);

        propHeader = getString(R.string.lblOddEvenDrawProp);
        freqHeader = getString(R.string.lblOddEvenDrawFreq);
        actualFreqHeader = getString(R.string.lblOddEvenDrawActualFreq);
        lastOccurHeader = getString(R.string.lblOddEvenLastOccur);
        oddLabel = getString(R.string.oddShortForm);
        evenLabel = getString(R.string.evenShortForm);

        // The ball size comes from a resource factor adjusted by DisplayHelper and converted to a
        // pixel width, which addBallImage uses for both the width and height of each ball cell.
        int iDefaultBallSizeFactor = getResources().getInteger(R.integer.BallScaleFactor_OddEven);
        DisplayHelper calculator = DisplayHelper.getInstance();
        int iBallSizeFactor = calculator.adjustScale(iDefaultBallSizeFactor);
        ballSize = calculator.calculateBallWidth(iBallSizeFactor, true);
        if (debug) Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        if (debug) Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
        if (debug) Log.d(TAG, "iBallSize:" + ballSize);

        RemoteConfig config = RemoteConfig.getInstance();
        // Image resource ids for the odd and even balls; createBallDrawable decodes these and
        // draws the short label over them.
        oddBallRes = config.getImageResId("N", "40");
        evenBallRes = config.getImageResId("R", "1");

        if (binding != null) {
            // Any earlier instance is destroyed before being replaced, so the fragment holds only one.
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(activity);
            // A stored ad unit id takes precedence; the string resource is used when preferences
            // hold none.
            String analysisId = prefs.getString(
                    getString(R.string.analysis_id),
                    getString(R.string.AdMob_latest_ID)
            );
            if (debug) Log.d(TAG, "sBannerID:analysisId:" + analysisId);
            adView.setAdUnitId(analysisId);
            // Posting defers loadAd to a later pass of the main queue, by which point the view may
            // already be gone, which is why loadAd checks binding again.
            binding.adContainer.post(this::loadAd);
        }

        // Started last so that every label, size and ball resource fillTable relies on is set
        // before any result can arrive.
        loadXml();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (debug) Log.d(TAG, "onPause");
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (debug) Log.d(TAG, "onResume");
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (debug) Log.d(TAG, "onDestroyView");
        if (binding != null) {
            // Detaches the AdView from the container being discarded; the AdView itself is kept
            // until onDestroy.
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
        if (debug) Log.d(TAG, "onDetach");
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (debug) Log.d(TAG, "onDestroy");
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Interrupts the loader if it is still running; the reference is cleared only in that
        // case.
        if (loaderThread != null) {
            uiHandler.removeCallbacks(loaderThread);
            if (loaderThread.isAlive()) {
                loaderThread.interrupt();
                loaderThread = null;
            }
            if (debug) Log.d(TAG, "downloadXMLThread.interrupt()");
        }
    }


    /**
     * Each connected call starts a new thread and overwrites loaderThread, so onDestroy can reach
     * only the most recent loader. When offline, a non-cancelable dialog is shown instead, with
     * nothing loaded.
     */
    public void loadXml() {
        if (AppState.connected) {
            String sURL = getFeedUrl();
            if (binding != null)
                binding.progressBar.setVisibility(View.VISIBLE);
            if (debug) Log.d(TAG, "sURL:" + sURL);
            loaderThread = new Thread(new XmlLoadTask(sURL));
            loaderThread.start();
        } else {
            try {
                // Any exception while building or showing the dialog is caught and logged here and
                // never reaches the caller.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(R.string.error_title);
                alertDialogBuilder.setMessage(getString(R.string.err_no_internet));
                alertDialogBuilder.setIcon(R.drawable.ic_nointernet);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNegativeButton("OK", (dialog, _id) -> dialog.dismiss());
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
            } catch (Exception e) {
                Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
    }

    /**
     * Being protected, this can be overridden to load another feed; the table code depends only on
     * the parsed results.
     */
    protected String getFeedUrl() {
        return "https://apps.example/android/laprimitiva//xml/oddeven_100.xml";
    }

    /**
     * The swipe spinner is cleared at once, while the progress bar that loadXml shows tracks the
     * actual download.
     */
    private void reload() {
        loadXml();
        binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * The size must be set before loadAd. Clearing the container before adding keeps exactly one
     * ad in it.
     */
    private void loadAd() {
        if (binding == null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = app.getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        binding.adContainer.removeAllViews();
        binding.adContainer.addView(adView);
    }

    /**
     * Uses a Snackbar on API level 30 (R) and above and a Toast below that; does nothing once
     * detached or after the view is destroyed.
     */
    public void showMessage(String msg) {
        if (activity == null || rootView == null) return;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            Snackbar.make(rootView, msg, BaseTransientBottomBar.LENGTH_SHORT).show();
        } else {
            Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Runs on loaderThread and sends exactly one message per run: success with the list, or
     * failure for a null or empty result or for any exception.
     */
    private class XmlLoadTask implements Runnable {

        final private String url;

        public XmlLoadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // The message targets uiHandler, so sendToTarget delivers it on the main thread.
            Message message = uiHandler.obtainMessage();
            try {
                URL url = new URL(this.url);

                // The stream is opened through the Firebase Performance wrapper, which records the
                // request, and is handed to the parser as a SAX InputSource.
                InputSource inputSource = new InputSource(FirebasePerfUrlConnection.openStream(url));
                List<DrawResult> drawResults = XmlParser2.parse(inputSource);

                if (drawResults != null && !drawResults.isEmpty()) {
                    message.what = successWhat;
                    message.obj = drawResults;
                    if (debug) Log.d(TAG, "DownloadXMLTask:success");
                } else {
                    message.what = failureWhat;
                    if (debug) Log.d(TAG, "DownloadXMLTask:failed");
                }
                message.sendToTarget();

            } catch (Exception e) {
                message.what = failureWhat;
                message.sendToTarget();
                Log.e(TAG, "DownloadXMLTask:" + e.getMessage());
            }
        }
    }

    /**
     * Clears the table and rebuilds it from scratch, so repeated loads never duplicate rows. Each
     * result adds a ball row followed by four text rows; for example, 3 results produce 15 rows.
     */
    private void fillTable(List<DrawResult> drawResults) {
        if (binding == null) {
            return;
        }
        binding.table.removeAllViews();
        // Records a timestamp through AppPrefs each time the table is filled.
        appPrefs.saveTimestamp(2);
        for (DrawResult drawResult : drawResults) {

            // A last-occurrence value of "0" marks the current draw, whose ball row gets the
            // highlight color.
            boolean isCurrentDraw = drawResult.getLastOccur().equals("0");
            addBallRow(binding.table, drawResult.getBallCounts(), isCurrentDraw);
            addTextRow(binding.table, propHeader, drawResult.getProperty());
            addTextRow(binding.table, freqHeader, drawResult.getFrequency());
            addTextRow(binding.table, actualFreqHeader, drawResult.getActualFrequency());
            addTextRow(binding.table, lastOccurHeader, drawResult.getLastOccur());
        }
    }

    /**
     * Splitting with limit 2 turns "3|2" into ["3", "2"], which gives three odd ball images
     * followed by two even ones: five cells in one row.
     */
    private void addBallRow(TableLayout table, String ballCounts, boolean isCurrentDraw) {
        TableRow tableRow = new TableRow(activity);
        // "odd|even" counts: odd balls first, then even balls
        String[] ballCountsArr = ballCounts.split("\\|", 2);
        if (Integer.parseInt(ballCountsArr[0]) > 0) {
            for (int i = 0; i < Integer.parseInt(ballCountsArr[0]); i++) {
                addBallImage(tableRow, oddBallRes, oddLabel);
            }
        }
        if (Integer.parseInt(ballCountsArr[1]) > 0) {
            for (int i = 0; i < Integer.parseInt(ballCountsArr[1]); i++) {
                addBallImage(tableRow, evenBallRes, evenLabel);
            }
        }
        if (isCurrentDraw) {
            tableRow.setBackgroundColor(ContextCompat.getColor(app, R.color.curBallColor));
        } else {
            tableRow.setBackgroundColor(ContextCompat.getColor(app, R.color.analysisGrey));
        }

        tableRow.setLayoutParams(new TableRow.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        table.addView(tableRow);
    }

    /**
     * The key goes in the first cell and the value in the second. A value of "-1" is replaced by
     * the not-drawn-yet string, so a pattern that never occurred shows that label instead of a
     * number.
     */
    private void addTextRow(TableLayout table, String key, String value) {
        TableRow tableRow = new TableRow(activity);
        TableRow.LayoutParams params = new TableRow.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1);

        tableRow.addView(createCell(key));

        if (value.equals("-1")) {
            tableRow.addView(createCell(getString(R.string.notdrawnyet)));
        } else {
            tableRow.addView(createCell(value));
        }

        tableRow.setLayoutParams(params);
        table.addView(tableRow);
    }

    /**
     * Each ball is wrapped in a LinearLayout sized ballSize by ballSize, with rowMargin above and
     * below and centered in the row.
     */
    private void addBallImage(TableRow row, int ballImg, String text) {
        LinearLayout ll = new LinearLayout(activity);
        ImageView iv = new ImageView(activity);

        BitmapDrawable drawableBall = createBallDrawable(ballImg, text);
        iv.setImageDrawable(drawableBall);

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ballSize, ballSize);
        layoutParams.setMargins(0, rowMargin, 0, rowMargin);
        layoutParams.gravity = Gravity.CENTER;
        ll.setLayoutParams(layoutParams);
        ll.setGravity(Gravity.CENTER_VERTICAL);

        iv.setAdjustViewBounds(true);
        ll.addView(iv);
        row.addView(ll);
    }

    /**
     * The label is inflated against container only so its layout params resolve; passing false
     * leaves it unattached, so the TableRow can take it.
     */
    private TextView createCell(String value) {
        TextView textView = (TextView) inflater.inflate(R.layout.label_small, container, false);

        textView.setText(value);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColor);
        textView.setTypeface(Typeface.DEFAULT);

        // Spans three columns with weight 1, so text cells share the row width.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1);
        layoutParams.setMargins(1, rowMargin, 1, rowMargin);
        layoutParams.span = 3;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * The decoded bitmap is copied as mutable ARGB_8888 because a Canvas can draw only on a
     * mutable bitmap. The label is painted onto that copy, and the copy is wrapped as the returned
     * drawable.
     */
    private BitmapDrawable createBallDrawable(int ballImg, String text) {

        Bitmap ball = BitmapFactory.decodeResource(getResources(), ballImg).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();

        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);

        int width = ball.getWidth();
        int height = ball.getHeight();
        // a negative font size means: derive it from the ball bitmap
        int textSize = ballFontSize >= 0 ? ballFontSize : Math.min(width, height) / 2;
        paint.setTextSize(textSize);


        Canvas canvas = new Canvas(ball);

        // With center alignment, x is the horizontal midpoint. Subtracting half of (descent +
        // ascent) from the vertical midpoint centers the glyphs. For example, with height 60,
        // ascent -22 and descent 6: 30 - (-16 / 2) = 38, plus 0.5 gives 38.5.
        float _x = (width / 2.0f) - 0.5f;
        float _y = (height / 2.0f) - ((paint.descent() + paint.ascent()) / 2.0f) + 0.5f;
        canvas.drawText(text, _x, _y, paint);

        return new BitmapDrawable(getResources(), ball);
    }
}
