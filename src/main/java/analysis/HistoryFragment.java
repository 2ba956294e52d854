/*
 * Shows past draws as a table of ball images. loadData starts a worker thread running
 * DownloadTask, which parses an XML feed into DrawEntry objects and posts them to a main-looper
 * Handler; the handler then calls showResults, which adds one TableRow per draw, or shows a
 * no-data message. The static advancedEnabled flag chooses which feed is fetched; onCreate and
 * toggleAdvancedFeatures set it from the AppPrefs acceptance flag and timeout. onViewCreated has
 * to run before any row is built, because it sets the sizes, colours and prebuilt ball drawables.
 * activity and binding are cleared in onDetach and onDestroyView, and the view-touching code
 * checks them first.
 */
package analysis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.gallatia.laprimitiva.MyApp;
import net.gallatia.laprimitiva.R;

import org.xml.sax.InputSource;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import s7.FragmentHistoryBinding;
import t7.DrawEntry;
import t7.XmlParser;

/**
 * This Fragment manages History fragment
 */
public class HistoryFragment extends Fragment
{
    private final String        tag            = HistoryFragment.class.getName();
    private final boolean       debug          = AppState.debug;
    /**
     * Holds 49 drawables labelled 01 to 49, indexed by ball number minus one; they are filled once
     * in onViewCreated and reused across view recreation of the same fragment.
     */
    private final ArrayList     numberImages   = new ArrayList();
    /**
     * Holds 11 drawables labelled 0 to 10, indexed by the value itself with no offset.
     */
    private final ArrayList     powerballImages = new ArrayList();
    /**
     * Holds 49 bonus drawables labelled 01 to 49, indexed by number minus one.
     */
    private final ArrayList     bonusImages    = new ArrayList();
    private        LayoutInflater inflater;
    private        ViewGroup      container;
    /**
     * Its parity decides row shading; onViewCreated resets it to 1.
     */
    private        int            rowCount;
    private        int            ballSize;
    private        int            fontSize;
    private        int            rowMargin;
    private        int            altRowColor;
    private        int            textColor;
    private        boolean        advHistory;
    private        boolean        sortAscending = true;
    private        AppPrefs       appPrefs;

    private        Activity        activity;
    private        MyApp           app;
    private        SharedPreferences prefs;
    private        FragmentHistoryBinding binding;
    private        Thread         xmlThread;
    private        AdView         adView;
    private        long           advTimeoutHours;
    private        String         advBonus;
    private        String         noDataMessage;
    /**
     * Because it is static, the flag is shared by every instance of this fragment and survives the
     * fragment being recreated within the process.
     */
    private static boolean        advancedEnabled;
    private        View           rootView;

    /**
     * Runs on the main thread, so it may touch views. what 1 carries the entry list, and what 0
     * means no data or a failure; the progress bar is hidden after any message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    // activity is null after onDetach, so results that arrive after detaching are
                    // dropped.
                    if (msg.obj != null && activity != null)
                    {
                        List 	entries = (List)msg.obj;
                        showResults(entries);
                    }
                    break;
                case 0:
                    if (activity != null)
                        showMessage(noDataMessage);
                    break;
                default:
                    super.handleMessage(msg);
            }

            if (binding != null)
                binding.progressBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * DownloadTask to fetch xml asynchronously
     */
    private class DownloadTask implements Runnable
    {
        private final String    url;

        public DownloadTask(String aURL)
        {
            url = aURL;
        }

        @Override
        public void run()
        {
            // obtainMessage targets the handler, so sendToTarget delivers the result on the main
            // thread.
            Message msg = handler.obtainMessage();

            try
            {
                // Blocking network read and parse on the worker thread; any exception here goes to
                // the catch block, which reports what 0.
                List<DrawEntry> entries = XmlParser.parse(new InputSource(FirebasePerfUrlConnection.openStream(new URL(url))));

                // An empty list is reported the same way as a failure.
                if (entries == null || entries.isEmpty())
                {
                    msg.what = 0;
                    if (debug)
                        Log.d(tag, "DownloadXMLTask:failed");
                }
                else
                {
                    msg.what = 1;
                    msg.obj = entries;

                    if (debug)
                        Log.d(tag, "DownloadXMLTask:success");
                }

                msg.sendToTarget();

            }
            catch (Exception e)
            {
                msg.what = 0;
                msg.sendToTarget();
                Log.e(tag, "DownloadXMLTask:" + e.getMessage());
            }
        }
    }



    /**
     * Creates a new instance of this fragment
     */
    static HistoryFragment newInstance()
    {
        return new HistoryFragment();
    }

    /**
     * Process results of historical data
     * @param    newEntries    List
     */
    private void showResults(List newEntries)
    {
        if (activity == null || binding == null || newEntries == null)
            return;

        binding.historyTable.removeAllViews();
        binding.titleText.setText(String.format(getString(R.string.hist_title), newEntries.size())); // total number

        // The list is reversed in place, so rows appear in the opposite of the feed order.
        if (!sortAscending)
            Collections.reverse(newEntries);

        for (Object e : newEntries)
        {
            addHistoryRow((DrawEntry)e);
        }
    }
    /**
     * Reload data if advanced feature is enabled
     */
    private void toggleAdvancedFeatures()
    {
        // Re-read on every resume, so a change made in settings takes effect when the fragment
        // returns.
        advHistory = prefs.getBoolean("advHistory", false);

        if (debug)
            Log.d(tag, "ToggleAdvancedFeatures:bRCAdvancedFeatures:" + advHistory);

        if (debug)
            Log.d(tag, "ToggleAdvancedFeatures:isAdvancedFeaturesEnabled:" + advancedEnabled);

        boolean	bUserAcceptedAdvancedFeatures = analysis.AppPrefs.getInstance().isAdvancedAccepted();

        if (debug)
            Log.d(tag, "ToggleAdvancedFeatures:bUserAcceptedAdvancedFeatures:" + bUserAcceptedAdvancedFeatures);

        // Nothing changes unless advHistory is on and the user has accepted; otherwise
        // advancedEnabled keeps its value.
        if (advHistory)
        {
            if (bUserAcceptedAdvancedFeatures)
            {
                if (debug)
                    Log.d(tag, "ToggleAdvancedFeatures:longerHour:" + AppPrefs.getInstance().isAdvancedTimeoutExpired(advTimeoutHours));

                if (AppPrefs.getInstance().isAdvancedTimeoutExpired(advTimeoutHours))
                {
                    if (debug)
                        Log.d(tag, "ToggleAdvancedFeatures:timeOuted");

                    // On expiry, acceptance is revoked (which also restamps), the standard feed is
                    // reloaded, and the advanced menu item is shown again so it can be re-enabled.
                    AppPrefs.getInstance().setAdvancedAccepted(false);
                    advancedEnabled = false;

                    loadData();

                    if (AppState.menu != null)
                        AppState.menu.findItem(R.id.action_advanced).setVisible(true);
                }
                else
                {
                    // Reloads only when the flag changes from false to true, so repeated resumes
                    // inside the time window do not fetch the data again.
                    if (! advancedEnabled)
                    {
                        advancedEnabled = true;

                        loadData();

                        if (AppState.menu != null)
                            AppState.menu.findItem(R.id.action_advanced).setVisible(false);
                    }
                }
            }
            else
            {
                if (debug)
                    Log.d(tag, "ToggleAdvancedFeatures:User not accepted yet");
            }
        }
    }

    /**
     * Add winning numbers into a row
     *
     * @param r		row
     * @param ball	ball image
     */
    private void addBall(TableRow r, BitmapDrawable ball)
    {
        // Each ball is a square of ballSize pixels with rowMargin above and below.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(ballSize, ballSize);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(0, rowMargin, 0, rowMargin);
        ImageView imgView = new ImageView(activity);
        imgView.setImageDrawable(ball);
        imgView.setAdjustViewBounds(true);
        imgView.setLayoutParams(lp);
        r.addView(imgView);
    }

    /**
     * Add a draw entry to History table
     *
     * @param	e		draw entry
     */
    private void addHistoryRow(DrawEntry e)
    {
        TableRow r =  new TableRow(activity);

        // rowCount starts at 1 in onViewCreated, so the first row is plain and every second row is shaded.
        if (rowCount % 2 == 0)
            r.setBackgroundColor(altRowColor);

        rowCount ++;

        r.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // With zero width and weights 0.2 and 0.8, the date column takes 20% of the row width and
        // the ball table takes 80%.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(
                0, TableLayout.LayoutParams.WRAP_CONTENT, 0.2f);

        lp.gravity = Gravity.CENTER;

        // Date
        TextView tvDate = (TextView) inflater.inflate(R.layout.label_small, container, false);
        tvDate.setText(formatDate(e.getDate()));
        tvDate.setGravity(Gravity.CENTER);
        tvDate.setLayoutParams(lp);
        tvDate.setTextColor(textColor);
        r.addView(tvDate);


        // Number
        TableLayout numberList = new TableLayout(activity);
        numberList.setStretchAllColumns(true);

        lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(0, rowMargin, 0, rowMargin);
        numberList.setLayoutParams(lp);

        TableRow subRow = new TableRow(activity);
        subRow.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // Ball strings are parsed as 1 to 49 and shifted to zero-based indexes; for example "7"
        // gives index 6, the drawable labelled "07". A non-numeric value throws
        // NumberFormatException, and a value out of range throws IndexOutOfBoundsException.
        addBall(subRow, (BitmapDrawable)numberImages.get(Integer.parseInt(e.getBall1()) - 1));
        addBall(subRow, (BitmapDrawable)numberImages.get(Integer.parseInt(e.getBall2()) - 1));
        addBall(subRow, (BitmapDrawable)numberImages.get(Integer.parseInt(e.getBall3()) - 1));
        addBall(subRow, (BitmapDrawable)numberImages.get(Integer.parseInt(e.getBall4()) - 1));
        addBall(subRow, (BitmapDrawable)numberImages.get(Integer.parseInt(e.getBall5()) - 1));
        addBall(subRow, (BitmapDrawable)numberImages.get(Integer.parseInt(e.getBall6()) - 1));

        addBall(subRow, (BitmapDrawable)bonusImages.get(Integer.parseInt(e.getBonus()) - 1));

        // No offset here: "0" picks index 0 and "10" picks index 10, matching the 0 to 10 list.
        addBall(subRow, (BitmapDrawable) powerballImages.get(Integer.parseInt(e.getPowerball())));

        numberList.addView(subRow);
        r.addView(numberList);
        binding.historyTable.addView(r);
    }

    /**
     * homemade implementation of onRefresh for SwipeRefreshLayout
     */
    private void refresh()
    {
        loadData();
        // Stops the swipe spinner at once; the download continues in the background while the
        // progress bar is shown.
        binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * populate ad request
     */
    private void loadAd()
    {
        // This runs later from a posted runnable, and by then the view may have been destroyed.
        if (binding == null)
        	return;

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = app.getAdSize();

        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        binding.adContainer.removeAllViews();
        binding.adContainer.addView(adView);
    }

    /**
     * Format date.yyyy-mm-dd to include the day of the week
     *
     * @param    date        String
     * @return    String
     */
    private String formatDate(String date)
    {
        // Input in yyyy-MM-dd form is formatted with tvDateWeek together with the short weekday
        // name for the default locale; if parsing fails, the input is returned unchanged.
        try
        {
            Calendar  cal = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date      d = dateFormat.parse(date);

            if (d != null)
            {
                cal.setTime(d);
                String  weekday = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                return String.format(getString(R.string.tvDateWeek), date, weekday);
            }
        }
        catch (ParseException ex)
        {
            if (debug)
                Log.e(tag, "drawDate: " + ex.getMessage());
        }

        return date;
    }

    /**
     * convert resource id to BitmapDrawable
     * param    R.drawable.x
     * @return    BitmapDrawable
     */
    private BitmapDrawable createBallDrawable(@DrawableRes int resourceId, String num)
    {
        // The decoded bitmap is copied to a mutable ARGB_8888 bitmap because a Canvas cannot draw
        // on an immutable bitmap.
        Bitmap  myLogo = BitmapFactory.decodeResource(getResources(), resourceId).copy(Bitmap.Config.ARGB_8888, true);
        Paint   paint  = new Paint();

        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);

        int	Width  = myLogo.getWidth();
        int	Height = myLogo.getHeight();

        // A negative fontSize falls back to half of the shorter side; for example, a 120×100
        // bitmap gives size 50.
        paint.setTextSize(fontSize < 0 ? Math.min(Width, Height) / 2 : fontSize);

        Canvas canvas = new Canvas(myLogo);

        // ascent is negative, so subtracting (descent + ascent) / 2 centres the glyphs vertically;
        // for example, ascent −40 and descent 10 move the baseline 15 px below the middle.
        canvas.drawText(num, Width / 2.0f - 0.5f, Height / 2.0f - (paint.descent() + paint.ascent()) / 2.0f + 0.5f, paint);

        return new BitmapDrawable(getResources(), myLogo);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (debug)
            Log.d(tag, "===================" + tag + "===================");

        if (debug)
            Log.d(tag, "onAttach");

        // Captured here and cleared in onDetach; the handler, showResults and showMessage skip
        // their work while it is null.
        activity = getActivity();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        if (debug)
            Log.d(tag, "onDetach");

        activity = null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (debug)
            Log.d(tag, "onDestroy");

        if (adView != null)
        {
            adView.destroy();
            adView = null;
        }

        if (xmlThread != null)
        {
            // If the worker thread is still running, it is interrupted and the reference is
            // dropped.
            handler.removeCallbacks(xmlThread);

            if (xmlThread.isAlive())
            {
                xmlThread.interrupt();
                xmlThread = null;
            }

            if (debug)
                Log.d(tag, "downloadXMLThread.interrupt()");
        }

        if (rootView != null)
            rootView = null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (debug)
            Log.d(tag, "onCreate");

        app = MyApp.getInstance();
        prefs = app.getSharedPreferences();
        SharedPreferences   DefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(app);

        appPrefs = AppPrefs.getInstance();
        // Stamps slot 1 at creation, so the elapsed-time check in onResume is measured from this
        // point.
        appPrefs.saveTimestamp(1);
        sortAscending = DefaultSharedPreferences.getBoolean("SORTED_BY_ASCENDING", true);
        // The advanced feed uses this suffix, with a default of "200"; the standard feed uses
        // "100".
        advBonus = prefs.getString("advBonus", "200");
        advHistory = prefs.getBoolean("advHistory", false);
        advTimeoutHours =	prefs.getLong("advTimeoutHr", 24);

        // Only ever sets the flag to true; clearing it is left to toggleAdvancedFeatures.
        if (appPrefs.isAdvancedAccepted() && !appPrefs.isAdvancedTimeoutExpired(advTimeoutHours))
            advancedEnabled = true;
    }


    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            Bundle savedInstanceState) {

        if (debug)
            Log.d(tag, "onCreateView");

        binding = FragmentHistoryBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();

        // Kept so that addHistoryRow can inflate the date labels with this fragment's container.
        this.container = container;
        this.inflater = inflater;

        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (debug)
            Log.d(tag, "onViewCreated");

        // Reset so row shading starts the same way on each new view.
        rowCount = 1;

        if (binding != null)
            binding.swipeRefresh.setOnRefreshListener(this::refresh);

        final Resources	r = getResources();

        final int defaultBallSizeFactor = r.getInteger(R.integer.BallScaleFactor_History);
        altRowColor = ContextCompat.getColor(app, R.color.altRowColor);
        textColor   = ContextCompat.getColor(app, R.color.textColor);

        DisplayHelper  dispHelper = DisplayHelper.getInstance();
        int factor = dispHelper.adjustScale(defaultBallSizeFactor);

        ballSize 	= dispHelper.calculateBallWidth(factor, true);
        fontSize 	= (int) r.getDimension(R.dimen.BallFontSize);
        rowMargin 	= (int) r.getDimension(R.dimen.rowMargin);

        noDataMessage = getString(R.string.msg_no_data_found);

        if (debug)
            Log.d(tag, "iDefaultBallSizeFactor" + defaultBallSizeFactor);

        if (debug)
            Log.d(tag, "iBallSizeFactor:" + factor);

        if (debug)
            Log.d(tag, "iBallSize:" +  ballSize);

        RemoteConfig	remoteConfig = RemoteConfig.getInstance();

        // Filled only while empty, so a recreated view reuses the existing drawables rather than
        // decoding them again.
        if (numberImages.isEmpty())
        {
            int	resId =	remoteConfig.getImageResId("N", "1");

            for (int	i	= 1;	i <= 49;	i++)
            {
                numberImages.add(
                        createBallDrawable(
                                resId,
                                ("00" + i).substring(
                                        Integer.toString(i).length())));
            }
        }

        if (bonusImages.isEmpty())
        {
            int	resIdSuper =	remoteConfig.getImageResId("C", "1");

            for (int	j	= 1;	j <= 49;	j++)
            {
                bonusImages.add(
                        createBallDrawable(
                                resIdSuper,
                                ("00" + j).substring(
                                        Integer.toString(j).length())));
            }
        }

        if (powerballImages.isEmpty())
        {
            int	resIdPower =	remoteConfig.getImageResId("R", "1");

            // Values 0 to 10 inclusive give 11 unpadded labels.
            for (int	j	= 0;	j <= 10;	j++)
            {
                powerballImages.add(
                        createBallDrawable(
                                resIdPower,
                                Integer.toString(j)));
            }
        }

        if (binding != null)
        {
            // Create ad if binding exists
            if (adView != null)
                adView.destroy();

            adView = new AdView(activity);
            // The banner unit id is read from prefs under the history_id key, falling back to
            // AdMob_latest_ID.
            String  sBannerID	= prefs.getString(
                    getString(R.string.history_id),
                                            getString(R.string.AdMob_latest_ID));

            if (debug)
                Log.d(tag, "sBannerID:historyId:" + sBannerID);

            adView.setAdUnitId(sBannerID);
            // Create ad request.
            binding.adContainer.post(this::loadAd);
        }

        loadData();
    }

    /**
     * load XML data
     */
    public void loadData()
    {
        // Does nothing while no view exists.
        if (binding == null)
            return;

        if (AppState.connected)
        {
            appPrefs.saveTimestamp(1);
            binding.progressBar.setVisibility(View.VISIBLE);

            // The file suffix is advBonus when advancedEnabled is true, and "100" otherwise.
            String sURL = "https://apps.lottery.example/android/laprimitiva//xml/history"
                    + (advancedEnabled ? advBonus : "100") + ".xml";

            if (debug)
                Log.d(tag, "sURL:" + sURL);

            // Each call starts a new thread and overwrites xmlThread; an earlier thread still
            // posts its own result when it finishes.
            xmlThread = new Thread(new DownloadTask(sURL));
            xmlThread.start();
        }
        else
        {
            binding.progressBar.setVisibility(View.INVISIBLE);
            // Offline, a non-cancellable dialog is shown instead; if building or showing it
            // throws, the error is only logged in debug builds.
            try
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.error_title);
                builder.setMessage(getString(R.string.err_no_internet));
                builder.setIcon(R.drawable.ic_nointernet);
                builder.setCancelable(false);
                builder.setNegativeButton("OK",
                        (d, which) -> d.dismiss()
                );

                AlertDialog alert = builder.create();
                alert.show();
            }
            catch (Exception e)
            {
                if (debug)
                    Log.e(tag, "Show Dialog: " + e.getMessage());
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (debug)
            Log.d(tag, "onResume");

        // Runs before the elapsed-time check, so an expiry reload happens first.
        toggleAdvancedFeatures();

        // Uses the timestamp slot also stamped in onCreate and loadData, so only a view left open past
        // the threshold reloads.
        if (appPrefs.appStartedOverMinutes(1))
        {
            if (debug)
                Log.d(tag, "appStartedOverMinutes:loadData");

            // Restamps the slot before reloading.
            appPrefs.saveTimestamp(1);
            loadData();
        }

        if (adView != null)
            adView.resume();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (debug)
            Log.d(tag, "onPause");

        if (adView != null)
            adView.pause();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (debug)
            Log.d(tag, "onDestroyView");

        if (adView != null)
            adView.removeAllViews();

        if (binding != null)
        {
            binding.historyTable.removeAllViews();
            binding.adContainer.removeAllViews();
            // Nulling binding makes later handler messages, the posted loadAd and loadData skip
            // their view work.
            binding = null;
        }

        if (rootView != null)
            rootView = null;
    }

    public void showMessage(String msg)
    {
        if (activity == null || rootView == null)
            return;

        // Android 11 (API 30) and later show a Snackbar on the root view; older versions show a
        // Toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT)
                    .show();
        }
        else
        {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
