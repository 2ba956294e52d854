// Stand-in for Firebase Remote Config: a small working replacement with no server. Defaults come
// from the app's XML resource; a fetch reads a JSON object file ({ "key": "string value", ... })
// whose path is the system property "remoteconfig.file" (no property or no file: nothing fetched);
// activation makes the last fetched values active. update() delivers a real-time update: it fetches
// again and tells the listeners which keys changed.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    /** Values fetched but not yet activated, or null. */
    private Map<String, String> fetched;
    private final List<ConfigUpdateListener> listeners = new ArrayList<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** There is no server to throttle, so the settings change nothing. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads {@code <entry><key>K</key><value>V</value></entry>} pairs from the XML resource. */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        try (XmlResourceParser parser =
                     ActivityThread.currentApplication().getResources().getXml(xmlResId)) {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if (parser.getName().equals("key")) key = parser.nextText();
                else if (parser.getName().equals("value")) defaults.put(key, parser.nextText());
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Returns the active value, else the default, else "". */
    public String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        if (defaults.containsKey(key)) return defaults.get(key);
        return "";
    }

    /** Fetches and activates; the result is TRUE when values were activated. */
    public Task<Boolean> fetchAndActivate() {
        try {
            fetch();
            return activate();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Activates the last fetched values; the result is TRUE when something new was activated. */
    public Task<Boolean> activate() {
        if (fetched == null) return Tasks.forResult(false);
        active = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }

    public ConfigUpdateListenerRegistration addOnConfigUpdateListener(
            ConfigUpdateListener listener) {
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }

    /**
     * Delivers a real-time update: fetches again and, when keys changed against the active values,
     * calls each listener's onUpdate(..) on the main looper. A file that cannot be read is reported
     * through onError(..).
     */
    public void update() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            if (!fetch()) return;
            Set<String> changed = new HashSet<>(fetched.keySet());
            changed.addAll(active.keySet());
            for (Iterator<String> it = changed.iterator(); it.hasNext(); ) {
                String key = it.next();
                if (Objects.equals(fetched.get(key), active.get(key))) it.remove();
            }
            if (changed.isEmpty()) return;
            ConfigUpdate configUpdate = new ConfigUpdate(changed);
            for (ConfigUpdateListener listener : listeners) {
                main.post(() -> listener.onUpdate(configUpdate));
            }
        } catch (Exception e) {
            FirebaseRemoteConfigException error = new FirebaseRemoteConfigException(
                    "Config update could not be read.", e,
                    FirebaseRemoteConfigException.Code.CONFIG_UPDATE_MESSAGE_INVALID);
            for (ConfigUpdateListener listener : listeners) {
                main.post(() -> listener.onError(error));
            }
        }
    }

    /** Reads the fetch file into fetched; returns false when there is none. */
    private boolean fetch() throws Exception {
        String path = System.getProperty("remoteconfig.file");
        if (path == null || !new File(path).isFile()) return false;
        JSONObject json = new JSONObject(
                new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            values.put(key, json.getString(key));
        }
        fetched = values;
        return true;
    }
}
