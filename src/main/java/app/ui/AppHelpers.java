package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.interfaces.biometric.BiometricAuthManager;
import com.syvoto.time4eid.sdk.v2.models.TransactionCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import app.network.BiometricErrorMapper;
import app.network.ErrorCallback;
import app.tasks.TaskImpl;
import callbacks.ResponseCallback;

/**
 * The app's small helpers: text checks, fonts, the biometric prompt, and tasks.
 */
public final class AppHelpers {
    /** Title, subtitle and description of the biometric prompt; the app sets them at start. */
    public static String biometricTitle;
    public static String biometricSubtitle;
    public static String biometricDescription;

    /** The key the fingerprint check on API 23 to 27 is bound to. */
    static final String BIOMETRIC_KEY = "T4IDBiometricKey";


    private AppHelpers() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    /** The part of text after the first prefix, e.g. "ABC" for ("secret=ABC", "secret="). */
    public static String substringAfter(String text, String prefix) {
        int at = text.indexOf(prefix);
        return at < 0 ? text : text.substring(at + prefix.length());
    }

    /** Regular text font (the code names no font file: the system's sans-serif faces serve). */
    public static Typeface regularFont(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    /** Light text font, for labels and secondary lines. */
    public static Typeface lightFont(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /** Bold text font. */
    public static Typeface boldFont(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    /** Medium text font, for names and titles. */
    public static Typeface mediumFont(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    /**
     * Asks for the user's biometric check with the prompt texts above. The callback gets 0 on
     * success, -47 when the user cancels, and -4003 with a message on an error.
     */
    public static void showBiometricPrompt(Context context, ResponseCallback callback) {
        new BiometricAuthManager().showBiometricPrompt(context, BIOMETRIC_KEY, biometricTitle, biometricSubtitle, biometricDescription,
                context.getString(R.string.cancel_button), new ErrorCallback(0, callback),
                new ErrorCallback(1, callback), new TransactionCallback(callback),
                new BiometricErrorMapper(context, callback));
    }

    /** A task that runs callable on executor and ends with its value or its exception. */
    public static TaskImpl call(Executor executor, Callable callable) {
        TaskImpl task = new TaskImpl();
        executor.execute(() -> {
            try {
                task.setResult(callable.call());
            } catch (Exception e) {
                task.setException(e);
            }
        });
        return task;
    }
}
