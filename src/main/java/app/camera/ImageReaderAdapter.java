/*
 * One class serving several unrelated roles, chosen by the constructor: each constructor sets mode
 * and gives lock, target and closed their own meaning. Every method casts those fields to the
 * types its own role expects, so calling a method that belongs to another role fails on that cast.
 * Built around an ImageReader, it wraps the reader as an ImageReaderProxy, guards every call with
 * a private lock and uses closed as a "listener cleared" flag. Built with no arguments, it queues
 * TaskCallbacks for flush. The other constructors make it a list-future callback, an observer that
 * finishes a sign-in activity, a visitor that joins numbers into text, or a login response
 * handler.
 */
package app.camera;

import android.media.Image;
import android.media.ImageReader;
import android.util.Log;
import android.view.Surface;

import androidx.camera.core.impl.ImageReaderProxy;
import androidx.lifecycle.Observer;

import callbacks.ResponseCallback;
import detection.DetectorSource;
import futures.FutureCallback;
import handlers.MainHandlerProvider;
import indexing.IndexEntry;
import indexing.IndexSource;
import indexing.IndexVisitor;
import loader.ContentLoader;
import signin.CaptureRequestBuilder;
import app.tasks.Task;
import app.tasks.TaskCallback;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.internal.mlkit_vision_barcode.d2;
import app.ui.AppHelpers;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageReaderAdapter implements ImageReaderProxy, FutureCallback, Observer, IndexVisitor, ResponseCallback {

    /**
     * Set by the constructor; among the methods here only toString reads it, and it gives special
     * text only for 2, the builder role.
     */
    public final int mode;
    /**
     * Monitor object in the reader and queue roles; in the other roles it holds a constructor
     * argument such as the ScheduledFuture, the CaptureRequestBuilder or a String.
     */
    public final Object lock;
    /**
     * The role's payload: the ImageReader, the completer, the callback queue, a StringBuilder or
     * the wrapped ResponseCallback, depending on the constructor.
     */
    public Object target;
    /**
     * Role-dependent flag: "listener cleared" for the reader, "flush running" for the queue, "drop
     * nulls" for the list callback, "no value written yet" for the visitor, and "remember me" for
     * login.
     */
    public boolean closed;

    /**
     * List-future role: hands the result list to the completer and then cancels the
     * ScheduledFuture kept in lock, with interruption allowed, so that scheduled task does not run
     * after the result has been delivered.
     */
    @Override
    public final void onSuccess(Object obj) {
        List list = (List) obj;
        // The copy means removeAll never changes the caller's list. For example, [a, null, b]
        // reaches the completer as [a, b] when closed is set, and is passed on unchanged
        // otherwise.
        ArrayList arrayList = new ArrayList(list);
        if (this.closed) {
            arrayList.removeAll(Collections.singleton(null));
        }
        ((androidx.concurrent.futures.b_2) this.target).a(arrayList);
        ((ScheduledFuture) this.lock).cancel(true);
    }

    /**
     * Reader role: returns the newest image wrapped in a MediaImageProxy, or null when the reader
     * has none ready.
     */
    @Override
    public ImageProxy acquireLatestImage() {
        synchronized (this.lock) {
            Image image;
            try {
                image = ((ImageReader) this.target).acquireLatestImage();
            } catch (RuntimeException e) {
                // Only a RuntimeException with exactly this message is treated as "no image" and
                // turned into null; any other RuntimeException reaches the caller.
                if (!"ImageReaderContext is not initialized".equals(e.getMessage())) {
                    throw e;
                }
                image = null;
            }
            if (image == null) {
                return null;
            }
            return new MediaImageProxy(image);
        }
    }

    /**
     * The queue is created on first use, and flush returns at once while it is still
     * null.
     */
    public final void enqueueCallback(TaskCallback task) {
        // The queue is created and the task added under the same lock, so two first callers cannot
        // each create a queue and lose a task.
        synchronized (this.lock) {
            if (this.target == null) {
                this.target = new ArrayDeque();
            }
            ((Queue) this.target).add(task);
        }
    }

    @Override
    public final int getWidth() {
        synchronized (this.lock) {
            return ((ImageReader) this.target).getWidth();
        }
    }

    /**
     * Closing under the lock keeps it from overlapping any of the other reader calls, which take
     * the same lock.
     */
    @Override
    public final void close() {
        synchronized (this.lock) {
            ((ImageReader) this.target).close();
        }
    }

    /**
     * List-future role failure path: the completer receives an empty unmodifiable list instead of
     * an error, and the ScheduledFuture is cancelled just as on success.
     */
    @Override
    public final void onFailure(Throwable th) {
        ((androidx.concurrent.futures.b_2) this.target).a(Collections.unmodifiableList(Collections.emptyList()));
        ((ScheduledFuture) this.lock).cancel(true);
    }

    @Override
    public final Surface getSurface() {
        synchronized (this.lock) {
            return ((ImageReader) this.target).getSurface();
        }
    }

    /**
     * Observer role: ignores the observed value, passes two of the sign-in activity's own fields
     * to setResult, finishes the activity and then sets closed.
     */
    @Override
    public final void onChanged(Object obj) {
        CaptureRequestBuilder captureRequestBuilder = (CaptureRequestBuilder) this.lock;
        SignInHubActivity signInHubActivity = (SignInHubActivity) captureRequestBuilder.activity;
        signInHubActivity.setResult(signInHubActivity.z, signInHubActivity.A);
        ((SignInHubActivity) captureRequestBuilder.activity).finish();
        this.closed = true;
    }

    /**
     * Login role. Error responses and empty bodies go to the wrapped callback unchanged. Otherwise
     * the body must hold a non-blank sessionKey and a username, and the constructor's string
     * stands in for the username when the JSON has none. The session values are then written to
     * ConfigStore. When closed (remember me) is set, the response must also contain a tokenData
     * object.
     */
    @Override
    public final void onResponseReceived(ServiceResponse serviceResponse) {
        if (serviceResponse.isError()) {
            ((ResponseCallback) this.target).onResponseReceived(serviceResponse);
            return;
        }
        // A null or empty body still counts as a response and is forwarded as it is, with nothing
        // written to ConfigStore.
        if (serviceResponse.body == null || serviceResponse.body.length() == 0) {
            ((ResponseCallback) this.target).onResponseReceived(serviceResponse);
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(serviceResponse.body);
            // isNull is true both for a missing key and for a JSON null, and either case gives a
            // null string here.
            String string = jSONObject.isNull("sessionKey") ? null : jSONObject.getString("sessionKey");
            if (AppHelpers.isBlank(string)) {
                ((ResponseCallback) this.target).onResponseReceived(new ServiceResponse((Integer) (-103), "SubmitLogin error"));
                return;
            }
            String string2 = jSONObject.isNull("username") ? null : jSONObject.getString("username");
            // Example: for the body {"sessionKey":"k"} with constructor string "u", userLogged is
            // stored as "u"; if the constructor string is also null, the caller gets error -24
            // instead.
            if (string2 == null) {
                string2 = (String) this.lock;
            }
            if (string2 == null) {
                ((ResponseCallback) this.target).onResponseReceived(new ServiceResponse((Integer) (-24), "Missing param: username or userid must be specified"));
                return;
            }
            ConfigStore.putConfig("userLogged", string2);
            ConfigStore.putConfig("loginType", Integer.toString(0));
            ConfigStore.putConfig("sessionKey", string);
            ConfigStore.putConfig("loginRememberMe", Boolean.toString(this.closed));
            // Without remember me, tokenData is never read and the original response is passed on
            // right away.
            if (!this.closed) {
                ((ResponseCallback) this.target).onResponseReceived(serviceResponse);
                return;
            }
            if (jSONObject.isNull("tokenData")) {
                ((ResponseCallback) this.target).onResponseReceived(new ServiceResponse((Integer) (-103), "Authenticate error"));
                return;
            }
            JSONObject jSONObject2 = jSONObject.getJSONObject("tokenData");
            String string3 = jSONObject2.isNull("sessionToken") ? null : jSONObject2.getString("sessionToken");
            String string4 = jSONObject2.isNull("userToken") ? null : jSONObject2.getString("userToken");
            // If either token is missing, neither is stored, yet the original response is still
            // forwarded as a success.
            if (string4 != null && string3 != null) {
                ConfigStore.putConfig("userToken", string4);
                ConfigStore.putConfig("sessionToken", string3);
            }
            ((ResponseCallback) this.target).onResponseReceived(serviceResponse);
        } catch (JSONException e) {
            // Malformed JSON, including a tokenData that is not an object, ends in error -103; any
            // session values already written above stay in ConfigStore.
            Log.e("com.syvoto.time4eid.sdk.v2.models.T4User", "authenticate request creation error", e);
            ((ResponseCallback) this.target).onResponseReceived(new ServiceResponse((Integer) (-103), "Authenticate error"));
        }
    }

    /**
     * Visitor role: appends each taskCount to the StringBuilder and ignores the entry. closed
     * starts true, so ", " goes before every value except the first; visiting 3, 5 and 8 gives "3,
     * 5, 8".
     */
    @Override
    public final void visit(int taskCount, IndexEntry future) {
        if (this.closed) {
            this.closed = false;
        } else {
            ((StringBuilder) this.target).append(", ");
        }
        ((StringBuilder) this.target).append(taskCount);
    }

    /**
     * closed is set before the listener is detached and under the same lock the dispatcher checks,
     * so an event already in flight is dropped instead of forwarded.
     */
    @Override
    public final void clearOnImageAvailableListener() {
        synchronized (this.lock) {
            this.closed = true;
            ((ImageReader) this.target).setOnImageAvailableListener(null, null);
        }

    }

    @Override
    public final int getMaxImages() {
        synchronized (this.lock) {
            return ((ImageReader) this.target).getMaxImages();
        }
    }

    /**
     * Works like acquireLatestImage, with the same handling of the uninitialized-context
     * exception, but takes the next queued image instead of the newest.
     */
    @Override
    public ImageProxy acquireNextImage() {
        synchronized (this.lock) {
            Image image;
            try {
                image = ((ImageReader) this.target).acquireNextImage();
            } catch (RuntimeException e) {
                if (!"ImageReaderContext is not initialized".equals(e.getMessage())) {
                    throw e;
                }
                image = null;
            }
            if (image == null) {
                return null;
            }
            return new MediaImageProxy(image);
        }
    }

    @Override
    public final int getImageFormat() {
        synchronized (this.lock) {
            return ((ImageReader) this.target).getImageFormat();
        }
    }

    @Override
    public final int getHeight() {
        synchronized (this.lock) {
            return ((ImageReader) this.target).getHeight();
        }
    }

    /**
     * Clears closed so the new dispatcher forwards events. The reader delivers events on the
     * MainHandlerProvider handler, and the dispatcher then moves them onto the given executor.
     */
    @Override
    public final void setOnImageAvailableListener(androidx.camera.core.impl.f0_2 listener, Executor executor) {
        synchronized (this.lock) {
            this.closed = false;
            ImageAvailableDispatcher dispatcher = new ImageAvailableDispatcher(this, executor, listener);
            ((ImageReader) this.target).setOnImageAvailableListener(dispatcher, MainHandlerProvider.getHandler());
        }

    }

    /**
     * Only the builder role (mode 2) reports its builder's text; every other role falls back to
     * Object's default.
     */
    @Override
    public final String toString() {
        switch (mode) {
            case 2:
                return ((CaptureRequestBuilder) this.lock).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Queue role: runs the queued callbacks in order, passing each one the given task. closed
     * marks a flush already in progress, so a nested or concurrent call returns at once and leaves
     * the work to the running loop; a call also returns at once when nothing has ever been queued.
     */
    public final void flush(Task task) {
        synchronized (this.lock) {
            if(this.target == null || this.closed)
                return;
            this.closed = true;
        }
        // Callbacks run outside the lock, so they may enqueue more, and this loop runs those too.
        // Anything queued after the empty poll waits for the next flush call.
        while(true) {
            TaskCallback callback;
            synchronized (this.lock) {
                callback = (TaskCallback) ((Queue) this.target).poll();
                if(callback == null) {
                    this.closed = false;
                    return;
                }
            }
            // A flush called from inside this callback returns immediately because closed is still
            // set, and whatever that callback queued is picked up by this loop.
            callback.dispatch(task);
        }
    }

    /**
     * Queue role (mode 5): target stays null until enqueueCallback creates the queue, and lock is
     * a private monitor.
     */
    public ImageReaderAdapter() {
        mode = 5;
        lock = new Object();
    }

    public ImageReaderAdapter(DetectorSource source, boolean fromTest, d2 someByteBuff) {
        mode = 4;
        lock = source;
        closed = fromTest;
        target = someByteBuff;
    }
    /**
     * Reader role (mode 0): closed starts true, so the reader counts as having no listener until
     * setOnImageAvailableListener clears the flag.
     */
    public ImageReaderAdapter(ImageReader imageReader) {
        mode = 0;
        lock = new Object();
        closed = true;
        target = imageReader;
    }
    /**
     * List-future role (mode 1): fromTest becomes the drop-nulls flag that onSuccess reads.
     */
    public ImageReaderAdapter(boolean fromTest, androidx.concurrent.futures.b_2 completer, ScheduledFuture scheduledFuture) {
        mode = 1;
        closed = fromTest;
        target = completer;
        lock = scheduledFuture;
    }
    /**
     * Observer role (mode 2): lock holds the builder whose activity onChanged finishes and whose
     * text toString returns.
     */
    public ImageReaderAdapter(ContentLoader loader, CaptureRequestBuilder builder) {
        mode = 2;
        closed = false;
        target = loader;
        lock = builder;
    }
    /**
     * Visitor role (mode 6): closed starts true so the first visited value gets no separator in
     * front of it.
     */
    public ImageReaderAdapter(IndexSource source, StringBuilder sb) {
        mode = 6;
        lock = source;
        target = sb;
        closed = true;
    }
    /**
     * Login role (mode 7): s is the fallback username and fromTest is the remember-me flag, both
     * read by onResponseReceived.
     */
    public ImageReaderAdapter(ResponseCallback callback, String s, boolean fromTest) {
        mode = 7;
        target = callback;
        lock = s;
        closed = fromTest;
    }
    public ImageReaderAdapter(String str, boolean fromTest) {
        mode = 3;
        lock = "com.google.android.gms";
        target = str;
        closed = fromTest;
    }
}
