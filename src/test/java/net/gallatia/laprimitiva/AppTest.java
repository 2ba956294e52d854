package net.gallatia.laprimitiva;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import analysis.AppState;
import analysis.HistoryFragment;
import feedserver.FeedServer;

/** Starts the app as a device would: the feed stand-in over the sample data, then a network. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final File FEED = new File("target/test-classes/feed");
    public static final String XML = "android/laprimitiva/xml/";
    protected FeedServer feed;
    private int logStart;

    @Before
    public void startDevice() throws Exception {
        feed = FeedServer.start(FEED);
        logStart = feed.requests().size();
        // A device creates the manifest's content providers when the app starts; Robolectric does not.
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // Process-wide state outlives a test in the same class loader.
        AppState.connected = AppState.loaded = AppState.menuReady = false;
        AppState.menu = null;
        AppState.viewPager = null;
        Field advanced = HistoryFragment.class.getDeclaredField("advancedEnabled");
        advanced.setAccessible(true);
        advanced.setBoolean(null, false);
        Field config = FirebaseRemoteConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        System.clearProperty("remoteconfig.file");
    }

    /** How many requests of this test ended with the given text, e.g. "history200.xml 200". */
    protected long requested(String end) {
        List<String> log = feed.requests();
        return log.subList(logStart, log.size()).stream().filter(r -> r.endsWith(end)).count();
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (type.getSuperclass() != Object.class && !hasField(type, name)) type = type.getSuperclass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private static boolean hasField(Class<?> type, String name) {
        for (Field f : type.getDeclaredFields()) if (f.getName().equals(name)) return true;
        return false;
    }

    public static <T extends Fragment> T page(FragmentActivity activity, int position) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** Builds MainActivity and reports a network between its onCreate and its first layout. */
    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        reportNetwork();
        controller.start().postCreate(null).resume().visible();
        idle();
        return controller;
    }

    public static void reportNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for downloads on worker threads. The clock
     * moves with it, so delayed messages of other loopers (Picasso's batches) are delivered too.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        idle();
    }

    /**
     * Starts a download that fails and lets its failure arrive once the fragment's view is gone
     * while the fragment stays, as on the back stack.
     */
    public static void failWithTheViewGone(Fragment fragment, Handler handler, Runnable download) throws Exception {
        download.run();
        for (int i = 0; i < 200 && !handler.hasMessages(0); i++) Thread.sleep(25);
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        idle();
    }

    /** Replaces a served file until the returned handle is closed; null removes it. */
    public static AutoCloseable serve(String path, String content) throws Exception {
        File file = new File(FEED, path);
        byte[] original = Files.readAllBytes(file.toPath());
        if (content == null) Files.delete(file.toPath());
        else Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return () -> Files.write(file.toPath(), original);
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
