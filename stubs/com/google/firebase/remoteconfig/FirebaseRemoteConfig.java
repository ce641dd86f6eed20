// Stand-in for Firebase Remote Config: values come from the JSON object file named by the system property
// "matexo.remoteConfig"; a key it lacks, or no file, answers "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private JSONObject values = new JSONObject();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(true, null);
    }

    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty("matexo.remoteConfig", "");
        if (path.isEmpty()) {
            values = new JSONObject();
            return new Task<>(true, false);
        }
        try {
            values = new JSONObject(Files.readString(Paths.get(path)));
            return new Task<>(true, true);
        } catch (Exception e) {
            return new Task<>(false, null);
        }
    }

    public String getString(String key) {
        return values.optString(key, "");
    }
}
