// Stand-in for Firebase Remote Config. Its server is not served here, so this is a small
// working replacement: the "server" values are the run's Java system properties named after
// the keys (e.g. -DReviewPrompt_HomeScreen=1). fetch reads them into a fetched map and
// completes its Task later on the main thread; activateFetched makes them the active values.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> fetched = new HashMap<String, String>();
    private final Map<String, String> active = new HashMap<String, String>();
    private boolean hasFetched;
    private FirebaseRemoteConfigSettings configSettings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.configSettings = settings;
    }

    /**
     * Reads the system properties into the fetched values now and completes the returned Task
     * successfully on the main thread afterwards. The cache expiration is ignored: every fetch
     * reads the current properties.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Properties properties = System.getProperties();
        Map<String, String> values = new HashMap<String, String>();
        for (String name : properties.stringPropertyNames()) {
            values.put(name, properties.getProperty(name));
        }
        synchronized (this) {
            fetched.clear();
            fetched.putAll(values);
            hasFetched = true;
        }
        final TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    /**
     * Makes the fetched values the active ones. Returns false when nothing was fetched since
     * the last activation.
     */
    public synchronized boolean activateFetched() {
        if (!hasFetched) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        hasFetched = false;
        return true;
    }

    /** The active value of key as a double; 0 when there is none or it does not parse. */
    public synchronized double getDouble(String key) {
        String value = active.get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
