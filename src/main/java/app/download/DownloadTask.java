/*
 * Downloads one URL into the app's private files directory as an AsyncTask, returning an int
 * result code. Redirects (301 and 302 only) are followed by hand, and credential headers are sent
 * only to the original host. On a redirect from that host, the cookies in the Cookie request
 * header are refreshed from Set-Cookie. onPreExecute takes a ten-minute partial wake lock, and
 * onPostExecute releases it and broadcasts "fileDownloadCompleted". The result is 0 on success,
 * -102 on failure, cancellation or a redirect loop, -11115 for a Basic challenge, or else the HTTP
 * status. Callers fill requestHeaders before execute.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import com.syvoto.time4eid.app.utils.MimeTypeResolver;

import app.remote.callbacks.T4ID;

import app.format.KeyValueFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Properties;
import java.util.UUID;

public final class DownloadTask extends AsyncTask<Void, Integer, Integer> {

    /**
     * Headers sent on every hop; its Cookie entry is rewritten by mergeCookies while redirects are
     * followed.
     */
    public final HashMap<String, String> requestHeaders = new HashMap<>();

    public final String fileUrl;

    public final String mimeType;

    /**
     * Assigned at the start of doInBackground; it stays null if resolving the extension throws
     * first.
     */
    public String downloadedFileName;

    /**
     * Acquired in onPreExecute and released in onPostExecute, so both must run on this instance.
     */
    public PowerManager.WakeLock wakeLock;

    public DownloadTask(String mimeType, String fileUrl) {
        this.mimeType = mimeType;
        this.fileUrl = fileUrl;
    }

    private static boolean isSameHost(URL origin, URL target) {
        if ("https".equalsIgnoreCase(origin.getProtocol()) && !"https".equalsIgnoreCase(target.getProtocol())) {
            return false;
        }
        return origin.getHost().equalsIgnoreCase(target.getHost());
    }

    /**
     * Names of headers treated as credentials, matched ignoring case.
     */
    private static boolean isCredentialHeader(String name) {
        return "Cookie".equalsIgnoreCase(name) || "Authorization".equalsIgnoreCase(name) || "Proxy-Authorization".equalsIgnoreCase(name);
    }

    public static String getDownloadDirectory() {
        return T4ID.getAppContext().getFilesDir().getAbsolutePath() + "/" + "downloadedDocs";
    }

    // Updates the cookies already present in the Cookie header with the values of a Set-Cookie header.
    public final void mergeCookies(String setCookie) {
        // Parses the stored header into name/value pairs. Only names already stored are updated,
        // and only when the value differs; new names and attributes such as Path are ignored.
        // Example: stored "a=1; b=2" with Set-Cookie "a=3; Path=/" gives "a=3;b=2", in the
        // Properties enumeration order.
        Properties properties;
        HashMap<String, String> headers = this.requestHeaders;
        String storedCookies = headers.get("Cookie");
        if (TextUtils.isEmpty(storedCookies) || TextUtils.isEmpty(setCookie)) {
            return;
        }
        String[] storedParts = storedCookies.split(";");
        // A header made only of semicolons splits into zero parts, leaving properties null and the
        // header unchanged.
        if (storedParts.length >= 1) {
            Properties parsed = new Properties();
            int index = 0;
            while (true) {
                if (index >= storedParts.length) {
                    properties = parsed;
                    break;
                }
                storedParts[index] = storedParts[index].trim();
                String[] pair = storedParts[index].split("=");
                // A stored part with no "=" or with several is kept whole as a name with an empty
                // value.
                if (pair.length != 2) {
                    parsed.setProperty(storedParts[index], "");
                } else {
                    parsed.setProperty(pair[0], pair[1]);
                }
                index++;
            }
        } else {
            properties = null;
        }
        if (properties == null) {
            return;
        }
        boolean changed = false;
        String[] newParts = setCookie.split(";");
        if (newParts.length >= 1) {
            boolean updated = false;
            for (int i = 0; i < newParts.length; i++) {
                newParts[i] = newParts[i].trim();
                String[] pair = newParts[i].split("=");
                // New parts that do not split into exactly one name and one value are skipped.
                if (pair.length == 2) {
                    String property = properties.getProperty(pair[0]);
                    if (property != null && property.compareTo(pair[1]) != 0) {
                        properties.setProperty(pair[0], pair[1]);
                        updated = true;
                    }
                }
            }
            changed = updated;
        }
        if (!changed) {
            return;
        }
        Enumeration<Object> keys = properties.keys();
        // changed is true only after an existing key was updated, so at least one key exists and
        // this initial content is replaced in the first iteration.
        StringBuilder sb = new StringBuilder(setCookie);
        boolean first = true;
        while (keys.hasMoreElements()) {
            String name = (String) keys.nextElement();
            String value = properties.getProperty(name);
            if (first) {
                sb = new StringBuilder(KeyValueFormatter.concat(name, "=", value));
                first = false;
            } else {
                sb.append(";").append(name).append("=").append(value);
            }
        }
        String cookieHeader = sb.toString();
        if (TextUtils.isEmpty("Cookie")) {
            return;
        }
        // The rebuilt header joins pairs with ";" and no space, replacing the old Cookie entry.
        if (headers.containsKey("Cookie")) {
            headers.remove("Cookie");
        }
        headers.put("Cookie", cookieHeader);
    }

    @Override // android.os.AsyncTask
    public final Integer doInBackground(Void[] voidArr) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            String extension = MimeTypeResolver.getExtension(this.mimeType);
            // A random UUID keeps each download in its own file, with the extension taken from the
            // MIME type.
            this.downloadedFileName = "signFile_" + UUID.randomUUID().toString() + "." + extension;
            URL url = new URL(this.fileUrl);
            // originUrl stays the first URL, so every hop is judged against it, not against the
            // previous hop.
            URL originUrl = url;
            // Keys pair a URL with the current Cookie value, so the same URL may be revisited once
            // cookies change.
            Set<String> visitedRequests = new HashSet<>();
            // Redirects are followed by hand so that cookies set along the way are kept.
            while (true) {
                // Repeating a request with the same URL and cookies would loop without end.
                if (!visitedRequests.add(url + "\n" + this.requestHeaders.get("Cookie"))) {
                    return Integer.valueOf(-102);
                }
                httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                httpURLConnection.setRequestMethod("GET");
                // Automatic following is off so the loop sees each redirect response and can merge
                // its cookies.
                httpURLConnection.setInstanceFollowRedirects(false);
                boolean sameHost = isSameHost(originUrl, url);
                HashMap<String, String> hashMap = this.requestHeaders;
                if (hashMap != null) {
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        // On a different host or an https-to-other-scheme move, Cookie,
                        // Authorization and Proxy-Authorization are left out; other headers are
                        // still sent.
                        if (!sameHost && isCredentialHeader(entry.getKey())) {
                            continue;
                        }
                        httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                httpURLConnection.connect();
                int responseCode = httpURLConnection.getResponseCode();
                // Other 3xx codes such as 303 or 307 leave the loop and come back as their status
                // code.
                if (responseCode != 301 && responseCode != 302) {
                    break;
                }
                String headerField = httpURLConnection.getHeaderField("Location");
                // getHeaderField returns only the last Set-Cookie value when several are sent, so
                // only that one is merged.
                if (sameHost) {
                    mergeCookies(httpURLConnection.getHeaderField("Set-Cookie"));
                }
                httpURLConnection.disconnect();
                url = new URL(url, headerField);
            }
            int code;
            // Any final status other than 200 is returned as the result, and onPostExecute reports
            // it as an error.
            if (httpURLConnection.getResponseCode() != 200) {
                if (httpURLConnection.getResponseCode() == 401) {
                    String headerField2 = httpURLConnection.getHeaderField("WWW-Authenticate");
                    // -11115 signals that the server asks for Basic authentication
                    code = (headerField2 == null || !headerField2.startsWith("Basic")) ? 401 : -11115;
                } else {
                    code = httpURLConnection.getResponseCode();
                }
                return Integer.valueOf(code);
            }
            httpURLConnection.getResponseCode();
            httpURLConnection.getContentLength();
            // The directory is created on first use; if mkdirs fails the task returns -102 before
            // opening any file.
            File file = new File(getDownloadDirectory());
            if (!file.exists()) {
                if (file.mkdirs()) {
                    file.getAbsolutePath();
                } else {
                    Log.e("b8.a", "creation of directory " + file.getAbsolutePath() + " failed!");
                    return Integer.valueOf(-102);
                }
            }
            File file2 = new File(getDownloadDirectory() + "/" + this.downloadedFileName);
            fileOutputStream = new FileOutputStream(file2, false);
            inputStream = httpURLConnection.getInputStream();
            // Copies in 4096-byte chunks and checks for cancellation after each read, so a
            // cancelled task stops early with -102.
            byte[] bArr = new byte[4096];
            code = 0;
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                } else if (isCancelled()) {
                    inputStream.close();
                    code = -102;
                    break;
                } else {
                    fileOutputStream.write(bArr, 0, read);
                }
            }
            return Integer.valueOf(code);
        } catch (Exception e) {
            Log.e("b8.a", e.getMessage(), e);
            return Integer.valueOf(-102);
        } finally {
            // Runs on every return path, including loop detection and cancellation, closing the
            // streams and dropping the connection.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e("b8.a", e.getMessage(), e);
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Integer num) {
        this.wakeLock.release();
        Intent intent = new Intent("fileDownloadCompleted");
        // Only code 0 counts as success and also carries the MIME type; every other code is sent
        // as errorCode.
        if (num.intValue() == 0) {
            intent.putExtra("errorOccurred", false);
            intent.putExtra("downloadedFileName", this.downloadedFileName);
            intent.putExtra("downloadedFileMimetype", this.mimeType);
        } else {
            intent.putExtra("errorOccurred", true);
            intent.putExtra("errorCode", num);
            intent.putExtra("downloadedFileName", this.downloadedFileName);
        }
        T4ID.getAppContext().sendBroadcast(intent);
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        super.onPreExecute();
        // A partial wake lock keeps the CPU on while the screen may turn off.
        PowerManager.WakeLock newWakeLock = ((PowerManager) T4ID.getAppContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadTask.class.getName());
        this.wakeLock = newWakeLock;
        // The 600000 ms timeout (ten minutes) lets the lock expire by itself if the task runs
        // longer.
        newWakeLock.acquire(600000L);
    }

    @Override // android.os.AsyncTask
    public final void onProgressUpdate(Integer[] numArr) {
        // doInBackground publishes no progress, so this only defers to AsyncTask.
        super.onProgressUpdate(numArr);
    }
}
