/*
 * Loads a cached configuration as a Callable, so it can run on another executor. It reads every
 * byte of the file, decodes the bytes as UTF-8 JSON and wraps the object in a CachedConfig.
 */
package configs;

import app.auth.flow.CacheConfig;
import app.auth.flow.CachedConfig;
import app.remote.callbacks.T4ID;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Reads a cached config (kind 1): the JSON file named after the config in the app's files
 * directory. No file gives null.
 */
public final class ConfigCallable implements Callable<CachedConfig> {
    public final CacheConfig config;
    /**
     * Stored here, but call does not read it.
     */
    public final int kind;

    public ConfigCallable(CacheConfig config, int kind) {
        this.config = config;
        this.kind = kind;
    }

    @Override
    public CachedConfig call() throws IOException, JSONException {
        // config.name is joined to the files directory as a relative path, so it must be a plain
        // file name.
        File file = new File(T4ID.getAppContext().getFilesDir(), config.name);
        // A missing file returns null rather than throwing, but a file that is present and not
        // valid JSON throws JSONException.
        if (!file.exists()) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream even when a read fails, and the IOException goes on
        // to the caller.
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1, so a 10000-byte file takes reads of
            // 4096, 4096 and 1808 bytes.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        return new CachedConfig(new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)));
    }
}
