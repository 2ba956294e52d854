/*
 * Shows statistics for ball numbers 1 to 49 as a grid: each ball image sits above a pair of small
 * open/close values. When the view is created, onViewCreated reads colours and sizes, paints the
 * 49 ball bitmaps once, sets up the banner ad and calls loadDrawData. That method starts a worker
 * thread running XmlDownloadTask, which fetches and parses a list of DrawEntry2 and posts it to a
 * main-looper handler as what 1 (data) or what 0 (failure). The handler then calls showDraws or
 * showMessage and hides the loading view. Drawing relies on binding, rootView, inflater and
 * container from onCreateView, and onDestroyView clears binding and rootView.
 */
package analysis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.gallatia.laprimitiva.MyApp;
import net.gallatia.laprimitiva.R;

import org.xml.sax.InputSource;

import databinding.FragmentStatsBinding;

import data.DrawEntry2;
import data.XmlParser3;

public class BallStatsFragment extends Fragment
{
	/**
	 * 常數 
	 */
	public static final String LOG_TAG = BallStatsFragment.class.getName();
	/**
	 * Copied from AppState.debug when the fragment is built, and gates every Log.d call in this
	 * class.
	 */
	private final boolean debug = AppState.debug;

	/**
	 * 變數 
	 */
	private static String noDataMessage;
	/**
	 * Text and highlight colours for the open and close values, read in onViewCreated.
	 */
	private int blueColor;
	private int redColor;
	/**
	 * Top margin in pixels for each ball cell, read from a dimension resource.
	 */
	private int rowMargin;
	private Activity activity;
	private View rootView;
	/**
	 * Background placed behind a ball whose close value is the string "0".
	 */
	private Drawable borderDrawable;
	private SharedPreferences prefs;
	private MyApp app;
	private AdView adView;
	
	/**
	 * ballSize is the pixel width and height of each ball ImageView. A negative fontSize makes
	 * createBallDrawable use half the bitmap's shorter side instead.
	 */
	private int ballSize,fontSize;
	/**
	 * Index i holds the ball for number i+1. The list is filled once with 49 entries and survives
	 * view recreation because it belongs to the fragment instance.
	 */
	private final ArrayList<BitmapDrawable> ballDrawables = new ArrayList<>();
	private FragmentStatsBinding binding;
	/**
	 * The most recently started download, kept so onDestroy can interrupt it.
	 */
	private Thread downloadThread;
	/**
	 * Saved in onCreateView so showDraws can inflate label_small views later. The container
	 * supplies layout params only, because views are inflated with attachToRoot false.
	 */
	private LayoutInflater inflater;
	private ViewGroup container;
	/**
	 * The first ball number and the offset added to it when painting. With 1 and 0, the balls read
	 * 1 to 49.
	 */
	private final int minValue=1;
	private final int baseValue=0;

	private AppPrefs appPrefs;
	
	/**
	 * Runs on the main looper, so worker results can touch views. what 1 carries the parsed list
	 * in obj, and what 0 signals no data or an error.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) 
	{
		@Override
		public void handleMessage(@NonNull Message msg) 
		{
			switch(msg.what)
			{
				case 1:
					//成功，顯示資料
					if(null != msg.obj && null != activity)
					{
						showDraws((List<DrawEntry2>)msg.obj);
					}
					break;
				case 0:
					//失敗訊息
					if(null != activity)
					{
						showMessage(noDataMessage);
					}
					break;
				default:
					super.handleMessage(msg);
					break;
			}
			// The loading view is hidden after every message, including unknown codes.
			if(null != binding) binding.loadingView.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * 方法
	 */
	private void showDraws(List<DrawEntry2> data)
	{
		// Rebuilds the grid from scratch. Each entry adds a ball cell to a number row and an
		// open/close pair to a label row, and every 7 entries start a new pair of rows. Returns
		// early if the view has been destroyed.
		if(null == binding) return;
		binding.tableLayout.removeAllViews();

		// Records a timestamp through appPrefs, with argument 2, each time data is displayed.
		appPrefs.saveTimestamp(2);

		int iBallNumber = 0;
		double dOpenValue, dCloseValue, dMaxValue = 0;
		final int iNumberOfColumns = 7;
		// One slot per ball, indexed by iBallNumber-1, so data is expected to hold at most 49
		// entries.
		double[] dOpenValues = new double[49];
		double[] dCloseValues = new double[49];
		TableRow tableRowNumber, tableRowLabel;
		TableRow.LayoutParams lpRowLayout = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		TextView balldata;
		// Running sums of the open and close values, averaged after the loop.
		int iAVGOpenValue = 0, iAVGCloseValue = 0;

		lpRowLayout.setMargins(1, 1, 0, 1);
		lpRowLayout.gravity=Gravity.CENTER;
	 
		// 建立數字列 
		tableRowNumber = new TableRow(activity);
		tableRowNumber.setLayoutParams(lpRowLayout);
		tableRowLabel = new TableRow(activity);
		tableRowLabel.setLayoutParams(lpRowLayout);
		for(DrawEntry2 result : data)
		{	
			iBallNumber++;
			
			//每一列7個
			if(((iBallNumber-1) % iNumberOfColumns == 0))
			{
				// Entries 1, 8, 15 and so on start fresh rows. For example, entry 8 gives (8-1)%7
				// = 0.
				tableRowNumber = new TableRow(activity);
				tableRowNumber.setLayoutParams(lpRowLayout);
				tableRowLabel = new TableRow(activity);
				tableRowLabel.setLayoutParams(lpRowLayout);
			}
			
			// A number string of "12" selects index 11, so getNumber must parse to a value from 1
			// to 49. The close value decides whether the cell gets a border.
			addBallCell(tableRowNumber, ballDrawables.get(Integer.parseInt(result.getNumber())-1),result.getCloseValue());
			
			// Each ball's label cell is a nested TableLayout with one row that holds the open and
			// close TextViews side by side.
			TableLayout tLayoutLabel;
			TableRow rLabels; // Row for Open and Close labels 
			TableRow.LayoutParams lpLabel2;
			
			// LAYOUT FOR (Open and Close) Labels 
			
			// Create TableLayout for Open and Close values
			tLayoutLabel = new TableLayout(activity);
			
			// Create TableRow for Open and Close values
			rLabels = new TableRow(activity);
			lpLabel2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			rLabels.setLayoutParams(lpLabel2);
			rLabels.setGravity(Gravity.CENTER);

			// Create TextView for Open values
			balldata = (TextView)inflater.inflate(R.layout.label_small, container,false);
			// A weight of 0.5f on each label makes the two split the cell width equally.
			lpLabel2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT,0.5f);
			lpLabel2.gravity=Gravity.CENTER_HORIZONTAL;
			balldata.setLayoutParams(lpLabel2); // just for set gravity
			
			balldata.setText(result.getOpenValue());
			
			// Open values use red text. When the open flag equals "Yes" (ignoring case), the label
			// switches to white text on a red background.
			balldata.setTextColor(redColor); // red
			if(result.getOpenFlag().equalsIgnoreCase("Yes"))
			{
				balldata.setBackgroundColor(redColor); // red
				balldata.setTextColor(Color.WHITE);
			}
			
			
			balldata.setGravity(Gravity.CENTER);
			
			// Add Open TextView to the TableRow 
			rLabels.addView(balldata);
			// A non-numeric value throws here on the main thread and stops the rest of the grid.
			dOpenValue = Double.parseDouble(result.getOpenValue());
			dOpenValues[iBallNumber - 1] = dOpenValue;
			
			// Create TextView for Close values
			TextView balldata2;
			balldata2 = (TextView) inflater.inflate(R.layout.label_small, container, false);
			lpRowLayout = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
			lpRowLayout.gravity=Gravity.CENTER_HORIZONTAL;
			balldata2.setLayoutParams(lpRowLayout);
												
			balldata2.setText(result.getCloseValue());
																			
			// Close values get the same treatment as open values, in blue, driven by the close
			// flag.
			balldata2.setTextColor(blueColor); // Blue 
			if (result.getCloseFlag().equalsIgnoreCase("Yes"))
			{
				balldata2.setBackgroundColor(blueColor); // Blue
				balldata2.setTextColor(Color.WHITE);
			}
			
			
			balldata2.setGravity(Gravity.CENTER);
			
			// Add Close TextView to the TableRow  			
			rLabels.addView(balldata2);
			
			// set Close value
			dCloseValue = Double.parseDouble(result.getCloseValue());
			// dMaxValue tracks the largest open or close value seen, starting from 0.
			dCloseValues[iBallNumber - 1] = dCloseValue;
			
			// Set the max value of open and close
			if (dCloseValue > dMaxValue)
				dMaxValue = dCloseValue;
			if (dOpenValue > dMaxValue)
				dMaxValue = dOpenValue;
			
			// Add TableRow for Open/Close Labels to TableLayout
			tLayoutLabel.addView(rLabels);
			
			// Add TableLayout to the Ball list TableRow 		 
			tableRowLabel.addView(tLayoutLabel);
			
			// add the new TableRows to the main TableLayout
			if ((iBallNumber - 1) % iNumberOfColumns == 0)
			{
				// Rows are attached only on the entry that created them. The next six entries keep
				// adding cells to the same row objects, which are already in the table.
				binding.tableLayout.addView(tableRowNumber);
				binding.tableLayout.addView(tableRowLabel);
			}
			
			// The same strings are parsed as int here, so a decimal such as "3.5" would pass
			// parseDouble above but throw at this point.
			iAVGOpenValue += Integer.parseInt(result.getOpenValue());
			iAVGCloseValue += Integer.parseInt(result.getCloseValue());
		}
		
		// show AVG
		iAVGOpenValue /= 49;
		// Both sums are divided by 49 using integer division, whatever the entry count. For
		// example, an open sum of 250 gives 250/49 = 5.
		iAVGCloseValue /= 49;
			
		((TextView)rootView.findViewById(R.id.tvAvgOpen)).setText(String.format(getResources().getString(R.string.stat_avgopen), "100", iAVGOpenValue));
		((TextView)rootView.findViewById(R.id.tvAvgUnopen)).setText(String.format(getResources().getString(R.string.stat_avgunopen), "100", iAVGCloseValue));
		
	}

	/**
	 * Swipe-to-refresh handler. It clears the refresh spinner at once, and the loading view shows
	 * progress while the download runs.
	 */
	private void onRefreshRequested()
	{
		loadDrawData();
		binding.refreshLayout.setRefreshing(false);
	}

	private void loadAd()
	{
		// Posted from onViewCreated, so the view may already be gone when this runs. The new
		// adView replaces anything already in the container.
		if(null == binding) return;
		AdRequest adRequest= new AdRequest.Builder().build();
		AdSize adSize = app.getAdSize();
		adView.setAdSize(adSize);
		adView.loadAd(adRequest);
		binding.adContainer.removeAllViews();
		binding.adContainer.addView(adView);
	}

	/**
	 * Dismisses the no-internet dialog when its button is tapped.
	 */
	private static void dismissDialog(DialogInterface di, int i) {di.dismiss();}
	
	private BitmapDrawable createBallDrawable(int resID, String strNumber)
	{
		// Decodes the image resource and copies it to a mutable ARGB_8888 bitmap, because a Canvas
		// needs a mutable bitmap to draw the number on.
		Resources r = getResources();
		Bitmap bitmap ;
		bitmap = (BitmapFactory.decodeResource(r,resID)).copy(Bitmap.Config.ARGB_8888, true);

		//畫數字的筆
		Paint paint = new Paint();

		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(2);

		int widthOfBitmap 		= bitmap.getWidth();
		int heightOfBitmap 	= bitmap.getHeight();

		// For example, a 120×100 bitmap with a negative fontSize gets text size 50.
		if(fontSize<0) paint.setTextSize(Math.min(widthOfBitmap, heightOfBitmap) /2 );
		else paint.setTextSize(fontSize);

		//產生畫布
		Canvas canvas = new Canvas(bitmap);
		float xPos = (widthOfBitmap / 2.0f);									//middle of the x-axis
		// Moves the baseline so the text's vertical middle sits on the bitmap centre. With ascent
		// -40 and descent 10, the offset is +15, so a 100-pixel-high bitmap gets a baseline at 65.
		float yPos = (heightOfBitmap / 2.0f) - ((paint.descent() + paint.ascent()) / 2.0f); //middle of y-axis (based on baseline)

		// Nudges the text half a pixel left and down from the computed centre.
		canvas.drawText(strNumber, xPos-0.5f, yPos + 0.5f, paint);

		BitmapDrawable finalBitmap = new BitmapDrawable(getResources(), bitmap);

		return finalBitmap;
	}

	/**
	 * Wraps one ball ImageView of ballSize×ballSize in a centred LinearLayout and appends it to
	 * the given row. A value of "0" gives the wrapper borderDrawable as its background.
	 */
	public void addBallCell(TableRow tableRowNumber, BitmapDrawable bitmap, String value)
	{
		LinearLayout lLayout2;

		TableRow.LayoutParams lpLabel = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

		lpLabel.setMargins(1, rowMargin, 1, 1);
		
		lLayout2 = new LinearLayout(activity);
		lLayout2.setLayoutParams(lpLabel);
		lLayout2.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams lpRowLayout = new LinearLayout.LayoutParams(ballSize, ballSize);
		lpRowLayout.gravity = Gravity.CENTER;
		ImageView ball = new ImageView(activity);
		ball.setImageDrawable(bitmap);
		ball.setLayoutParams(lpRowLayout);
		ball.setAdjustViewBounds(true);
		if(value.equalsIgnoreCase("0")) lLayout2.setBackground(borderDrawable);
		lLayout2.addView(ball);

		tableRowNumber.addView(lLayout2);
	}

	public void loadDrawData() // loads data from URL
	{
		// When online, shows the loading view and starts a new thread on every call; the previous
		// thread reference is simply replaced. When offline, shows an error dialog instead, and
		// any exception while building it is only logged.
		if(AppState.connected)
		{
			if(null != binding) binding.loadingView.setVisibility(View.VISIBLE);
			String sURL = "https://data.example/android/laprimitiva//xml/hotcool_100.xml";
			if(debug)Log.d(LOG_TAG, "sURL:" + sURL);

			downloadThread = new Thread(new XmlDownloadTask(sURL));
			downloadThread.start();
		}
		else
		{
			if(null != binding) binding.loadingView.setVisibility(View.INVISIBLE);
			try
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle(R.string.error_title);
				dialog.setMessage(getString(R.string.err_no_internet));
				dialog.setIcon(R.drawable.ic_nointernet);
				dialog.setCancelable(false);
				dialog.setNegativeButton("OK",(di, i)->dismissDialog(di,i));
				dialog.create().show();
			}
			catch (Exception e){Log.e(LOG_TAG, "Show Dialog: " + e.getMessage());}
		}
	}

	public void showMessage(String msg)
	{
		if(null == activity || null == rootView) return;
		// Uses a Snackbar on Android R (API 30) and above, and a Toast below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			Snackbar
			.make(rootView, msg, Snackbar.LENGTH_SHORT)
			.show();
		}
		else
		{
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs on the worker thread and reports back only through the handler. Every path ends by
	 * sending the message.
	 */
	private class XmlDownloadTask implements Runnable
	{
		private final String url;
		public XmlDownloadTask(String url){this.url = url;}
		
		@Override 
		public void run()
		{
			// The message obtained here is already bound to the main-thread handler, so
			// sendToTarget delivers it there.
			Message msg = handler.obtainMessage();
			try 
			{ 
				//載入XML檔案
				InputStream is = FirebasePerfUrlConnection.openStream(new URL(url));

				List<DrawEntry2> dataList = XmlParser3.parse(new InputSource(is));
				
				// A null or empty list is reported as a failure, just like an exception.
				if(null != dataList && !dataList.isEmpty()) 
				{
					msg.what = 1;
					msg.obj = dataList;
					if(debug)Log.d(LOG_TAG, "DownloadXMLTask:success");
				}
				else
				{
					msg.what = 0;
					if(debug)Log.d(LOG_TAG, "DownloadXMLTask:failed");
				}
				msg.sendToTarget();
			}
			catch (Exception e)
			{
				// Any network, URL or parse error becomes what 0, so the handler still hides the
				// loading view.
				msg.what = 0;
				msg.sendToTarget();
				Log.e(LOG_TAG, "DownloadXMLTask:" + e.getMessage());
			}  	 
		}
	}

	/***Fragment Lifecycle start***/

	@Override
	public void onAttach(@NonNull Context context)
	{
		super.onAttach(context);
		if(debug)Log.d(LOG_TAG, "===================" + LOG_TAG + "===================");
		if(debug)Log.d(LOG_TAG, "onAttach");
		// The activity is cached here and cleared in onDetach; the handler and showMessage check
		// it for null.
		activity = getActivity();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(debug)Log.d(LOG_TAG, "onCreate");
		// The app, preferences and AppPrefs singletons are fetched before any view exists, because
		// onViewCreated and showDraws need them.
		app = MyApp.getInstance();
		prefs = app.getSharedPreferences();
		appPrefs = AppPrefs.getInstance();
	}

	/**
	 * 建立並回傳Fragment的UI
	 *
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if(debug)Log.d(LOG_TAG, "onCreateView");
		// The binding is inflated without attaching it to the container; the fragment framework
		// attaches the returned root itself.
		binding = FragmentStatsBinding.inflate(inflater,container,false);
		rootView = binding.getRoot();
		this.container = container;
		this.inflater=inflater;
		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		if(debug)Log.d(LOG_TAG, "onViewCreated");
		if(null != binding)
		{
			binding.tableLayout.setStretchAllColumns(true);
			binding.refreshLayout.setOnRefreshListener(this::onRefreshRequested);
		}
		rowMargin = (int) getResources().getDimension(R.dimen.rowMargin);
		// This field is static, so each view creation overwrites it for every instance.
		noDataMessage = getString(R.string.msg_no_data_found);
		redColor = ContextCompat.getColor(app,R.color.redTextColor);
		blueColor = ContextCompat.getColor(app,R.color.blueTextColor);
		borderDrawable=ResourcesCompat.getDrawable(getResources(),R.drawable.round_border_filled,null);

		//取得球的尺寸
		int iDefaultBallSizeFactor = getResources().getInteger(R.integer.BallScaleFactor_HotCool); //等比例左右放大或縮小多少
		// The resource scale factor is adjusted for the display before the ball width is derived
		// from it.
		DisplayHelper displayHelper = DisplayHelper.getInstance();
		int iBallSizeFactor = displayHelper.adjustScale(iDefaultBallSizeFactor);
		ballSize = displayHelper.calculateBallWidth(iBallSizeFactor,true);
		fontSize = (int)getResources().getDimension(R.dimen.BallFontSize);

		if(debug)Log.d(LOG_TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
		if(debug)Log.d(LOG_TAG, "iBallSizeFactor:" + iBallSizeFactor);
		if(debug)Log.d(LOG_TAG, "iBallSize:" + ballSize);
		
		//init AD
		if(null != binding)
		{
			// Any AdView left from an earlier view is destroyed before a new one is made. The unit
			// id comes from preferences, falling back to a string resource.
			if(null != adView) adView.destroy();
			adView = new AdView(activity);
			String sBannerID = prefs.getString(getString(R.string.analysis_id),getString(R.string.AdMob_latest_ID));
			if (debug) Log.d(LOG_TAG, "sBannerID:analysisId:" + sBannerID);
			adView.setAdUnitId(sBannerID);
			// Queued to run later on the UI thread, after onViewCreated returns.
			binding.adContainer.post(this::loadAd);
		}
		
		//Ready to draw
		RemoteConfig config = RemoteConfig.getInstance();
		// The ball drawables are built only once per fragment instance, and later view recreations
		// reuse them.
		if(ballDrawables.isEmpty())
		{
			// The same base image, looked up through RemoteConfig, is used for all 49 numbers.
			int resID = config.getImageResId("N","1");
			for (int i=minValue; i<=49; i++)
			{
				ballDrawables.add(createBallDrawable(resID,Integer.toString(i+baseValue)));
			}
		}
		
		// Every view creation starts a fresh download.
		loadDrawData(); //從網路載入圖表 
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(debug)Log.d(LOG_TAG, "onResume");
		// The ad is resumed and paused in step with the fragment.
		if(adView!=null)adView.resume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if(debug)Log.d(LOG_TAG, "onPause");
		if(adView!=null)adView.pause();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if(debug)Log.d(LOG_TAG, "onDestroyView");
		if(null != binding)
		{
			// The ad is removed from the container before the binding is dropped, because adView
			// outlives the view and is destroyed only in onDestroy.
			binding.adContainer.removeAllViews();
			binding=null;
		}
		if(null != rootView)rootView = null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(debug)Log.d(LOG_TAG, "onDestroy");
		//ad life cycle
		if(null != adView)
		{
			adView.destroy();
			adView = null;
		}
		
		if(downloadThread != null)
		{
			handler.removeCallbacks(downloadThread);
			if(downloadThread.isAlive())
			{
				// The interrupt is sent only if the thread is still running. A message it sends
				// afterwards is ignored once the activity is null.
				downloadThread.interrupt();	
				downloadThread = null;
			}
			if(debug)Log.d(LOG_TAG, "downloadXMLThread.interrupt()");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		if(debug)Log.d(LOG_TAG, "onDetach");
		// Cleared so that handler messages arriving after detach are ignored.
		activity = null;
	}
	
	/***Fragment Lifecycle end***/

	static BallStatsFragment newInstance()
	{
		// Factory that returns a new fragment with no arguments.
		return new BallStatsFragment();
	}

}
