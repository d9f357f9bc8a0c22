/*
 * Bundles many small callbacks into one class: the interface method that gets called, plus the
 * integer kind for the methods that switch on it, decides which behaviour runs, and the two
 * captured objects are cast to whatever that behaviour expects. The behaviours cover completing a
 * task source from a scheduling result, forwarding a provider to two handlers, event-store
 * database work, remote-config fetch bookkeeping, wiring camera completers, and reacting to server
 * responses for enrollment, settings, barcodes and OTPs. A countdown shared across result
 * callbacks refreshes token status once the count runs out. Each call site must pair kind with
 * matching first and second types, or a cast fails at call time.
 */
package app.callback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.Surface;
import android.widget.Toast;

import app.bundles.BundleFactory;
import callbacks.ResultCallback;
import callbacks.ResponseCallback;
import callbacks.OtpCallback;
import app.camera.SyncedImageWrapper;
import app.camera.CaptureSurface;
import app.camera.FrameAnalyzer;
import app.camera.IndexedRunnable;
import app.camera.ProcessingReader;
import app.camera.SizedImageProxy;
import app.camera.StageBundle;
import checks.Checks;
import app.concurrent.CompleterResolver;
import app.concurrent.SettableResult;
import app.config.FetchHandler;
import app.config.FetchMetadataStore;
import app.deferred.DependencyProvider;
import app.deferred.ProviderHandler;
import app.executors.TaskExecutor;
import future.FutureChain;
import app.futures.FailedFuture;
import app.guard.GuardedSection;
import app.handlers.ResultDispatcher;
import app.lambdas.IndexedAction;
import app.listenable.AsyncResult;
import app.listeners.MainActivityCallback;
import app.messaging.IntentHandlingService;
import app.messaging.PendingRequests;
import app.monitor.AlertDialogBuilder;
import app.monitor.IndexedFutureCallback;
import app.preview.SizedSurfaceRequest;
import app.quirks.JpegCaptureQuirk;
import app.quirks.QuirkRegistry;
import app.reports.SessionReport;
import app.store.EventStore;
import app.tasks.OnCompleteListener;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;
import app.tasks.TaskFunction;
import app.textureview.TextureViewRenderer;
import app.transport.ScheduleCallback;
import app.ui.AppUtils;
import app.upload.DroppedEventRecord;
import app.upload.EventUploader;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.gms.internal.mlkit_common.p_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ea;
import com.google.android.gms.internal.mlkit_vision_barcode.s9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.google.android.gms.internal.mlkit_vision_common.v_2;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.RegSchemaT4idActivity;
import com.syvoto.time4eid.app.activity.SettingsActivity;
import com.syvoto.time4eid.app.camera.DialogClickListener;
import com.syvoto.time4eid.app.camera.T4CameraActivity;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One callback object shared by many call sites; {@link #kind} selects the behaviour
 * and {@link #first} / {@link #second} hold the captured values.
 */
public final class DispatchingCallback
        implements CompleterResolver, GuardedSection, ProviderHandler, ScheduleCallback, OnCompleteListener, TaskFunction,
        ResponseCallback, ResultCallback, FrameAnalyzer {

  /**
   * Only the switches in execute, apply, attachCompleter and onResponseReceived read this; every
   * other callback method ignores it.
   */
  public final int kind;
  /**
   * Cast by each branch to its own expected type, so a value that does not match kind throws
   * ClassCastException when the callback fires, not at construction.
   */
  public final Object first;
  public final Object second;

  /**
   * The parameter order is first, kind, second, which differs from the field order, so check call
   * sites against this signature.
   */
  public DispatchingCallback(Object first, int kind, Object second) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void onStart() {}

  /**
   * A null exception means success, so the captured report becomes the task result; otherwise the
   * exception fails the task.
   */
  @Override
  public final void onSchedule(Exception e) {
    TaskCompletionSource source = (TaskCompletionSource) first;
    SessionReport report = (SessionReport) second;
    if (e != null) {
      source.trySetException(e);
    } else {
      source.trySetResult(report);
    }
  }

  /**
   * Both captured handlers receive the same provider, first before second.
   */
  @Override
  public final void handle(DependencyProvider provider) {
    ((ProviderHandler) first).handle(provider);
    ((ProviderHandler) second).handle(provider);
  }

  /**
   * Kind 7 deletes events by id; every other kind records dropped-event counts, so a new kind
   * value silently lands in the default branch.
   */
  @Override
  public final Object execute() {
    switch (kind) {
      default:
        // Each map entry pairs a log source with a drop count, for example {"s": 3} becomes one
        // DroppedEventRecord with count 3 for source "s" and reason INVALID_PAYLOD, written
        // through the health store's inTransaction.
        EventUploader uploader = (EventUploader) first;
        Map map = (Map) second;
        Iterator iterator = ((Set) map.entrySet()).iterator();
        while (iterator.hasNext()) {
          Map.Entry entry = (Map.Entry) iterator.next();
          // Values must be Integer; they are widened to long for the record.
          long count = ((Integer) entry.getValue()).intValue();
          LogEventDropped.Reason reason = LogEventDropped.Reason.INVALID_PAYLOD;
          String logSource = (String) entry.getKey();
          EventStore healthStore = (EventStore) uploader.healthStore;
          healthStore.inTransaction(new DroppedEventRecord(count, logSource, reason));
        }
        return null;
      case 7:
        break;
    }
    EventUploader uploader = (EventUploader) first;
    Iterable iterable = (Iterable) second;
    EventStore eventStore = (EventStore) uploader.eventStore;
    // An empty id collection issues no statement at all, so no SQL is built from an empty list.
    if (iterable.iterator().hasNext()) {
      // The id list is concatenated into the SQL text rather than bound as parameters.
      String sql = "DELETE FROM events WHERE _id in " + EventStore.toIdList(iterable);
      eventStore.getDatabase().compileStatement(sql).execute();
    }
    return null;
  }

  /**
   * Both branches return the incoming task unchanged, so a continuation chained after this sees
   * the same result.
   */
  @Override
  public final Object apply(Task task) {
    switch (kind) {
      case 12: {
        PendingRequests pending = (PendingRequests) first;
        String key = (String) second;
        // The removal happens while holding the PendingRequests object's monitor, so it stays
        // consistent with any other code that synchronizes on that object.
        synchronized (pending) {
          pending.requests.remove(key);
          return task;
        }
      }
      default:
        handleFetchResult(task);
        return task;
    }
  }

  /**
   * Reached only from attachCompleter kind 5; the completer is passed on to an
   * IndexedFutureCallback built with index 6 instead of being completed here.
   */
  private final void initCamera(androidx.concurrent.futures.b_2 completer) {
    androidx.camera.lifecycle.c_2 provider = (androidx.camera.lifecycle.c_2) first;
    androidx.camera.core.a_2 cameraX = (androidx.camera.core.a_2) second;
    synchronized (provider.a) {
      ea.a(FutureChain.of(provider.c).transform(new IndexedAction(cameraX, 2), p_2.l()),
          new IndexedFutureCallback(provider, completer, cameraX, 6), p_2.l());
      return;
    }
  }

  /**
   * Each branch passes the completer to something that will finish it later and returns a label
   * string describing the operation.
   */
  @Override
  public final String attachCompleter(androidx.concurrent.futures.b_2 completer) {
    switch (kind) {
      case 0: {
        StillCaptureSession session = (StillCaptureSession) first;
        SyncedImageWrapper requestBuilder = (SyncedImageWrapper) second;
        // Completion of the still capture depends on the StillCaptureCallback added here, which
        // holds both the session and the completer.
        requestBuilder.addCaptureCallback(new StillCaptureCallback(session, completer));
        return "submitStillCapture";
      }
      case 2: {
        androidx.camera.core.a_2 cameraX = (androidx.camera.core.a_2) first;
        Context context = (Context) second;
        Executor executor = cameraX.d;
        // The start time is read before the task is queued and is passed into it.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        executor.execute(new androidx.camera.camera2.internal.compat.i_2(cameraX, context, executor, completer, elapsedRealtime, 1));
        return "CameraX initInternal";
      }
      case 3: {
        androidx.camera.core.b_2 imageCapture = (androidx.camera.core.b_2) first;
        Checks.verify(second);
        imageCapture.v_3.l(new IndexedAction(completer, 2), p_2.s());
        imageCapture.G();
        s9_2.e("ImageCapture");
        ArrayList list = new ArrayList<>();
        ProcessingReader reader = imageCapture.w;
        int noQuirk = 0;
        AsyncResult result;
        // Every validation failure below sets result to a FailedFuture and leaves the block, so
        // the listener code after it always has a future to attach to, even when no request was
        // built.
        build: {
          StageBundle bundle;
          String tagKey;
          // With a processing reader, several stages are allowed but need a processor and must
          // stay within a maximum count; without a reader, more than one stage is rejected
          // outright, for example two stages fail with the "no CaptureProcess set" error.
          if (reader != null) {
            bundle = imageCapture.A(BundleFactory.createDefault());
            List stages = bundle.stages;
            if (stages == null) {
              IllegalArgumentException e = new IllegalArgumentException("ImageCapture has CaptureBundle with null capture stages");
              result = new FailedFuture(e);
              break build;
            }
            if (imageCapture.s == null && stages.size() > 1) {
              IllegalArgumentException e = new IllegalArgumentException("No CaptureProcessor can be found to process the images captured for multiple CaptureStages.");
              result = new FailedFuture(e);
              break build;
            }
            if (stages.size() > imageCapture.r) {
              IllegalArgumentException e = new IllegalArgumentException("ImageCapture has CaptureStages > Max CaptureStage size");
              result = new FailedFuture(e);
              break build;
            }
            // The bundle is installed on the reader before its listener is set and before its tag
            // key is read.
            imageCapture.w.setBundle(bundle);
            ProcessingReader processingReader = imageCapture.w;
            TaskExecutor executor = p_2.l();
            IndexedAction listener = new IndexedAction(null, 10);
            // Executor and listener are assigned together under the reader's lock, so a thread
            // taking that lock never sees one of them updated without the other.
            synchronized (processingReader.lock) {
              processingReader.listenerExecutor = executor;
              processingReader.listener = listener;
            }
            // When present, this key is written with the value 0 into each request's extras inside
            // the loop; with no reader it stays null and nothing is tagged.
            tagKey = imageCapture.w.tagKey;
          } else {
            bundle = imageCapture.A(BundleFactory.createDefault());
            List stages = bundle.stages;
            if (stages == null) {
              IllegalArgumentException e = new IllegalArgumentException("ImageCapture has CaptureBundle with null capture stages");
              result = new FailedFuture(e);
              break build;
            }
            if (stages.size() > 1) {
              IllegalArgumentException e = new IllegalArgumentException("ImageCapture have no CaptureProcess set with CaptureBundle size > 1.");
              result = new FailedFuture(e);
              break build;
            }
            tagKey = null;
          }
          // One capture request is built per stage: shared capture settings and callbacks first,
          // then the capture surface, then the stage's own options, the optional tag and a final
          // callback.
          for (androidx.camera.core.impl.u_2 stage : (List<androidx.camera.core.impl.u_2>) bundle.stages) {
            SyncedImageWrapper requestBuilder = new SyncedImageWrapper();
            androidx.camera.core.impl.s_2 captureConfig = imageCapture.p;
            requestBuilder.openCount = captureConfig.c;
            requestBuilder.addOptions(captureConfig.b);
            requestBuilder.addCaptureCallbacks((List) Collections.unmodifiableList((List) imageCapture.u.f_3));
            CaptureSurface surface = imageCapture.z;
            ((Set) requestBuilder.lock).add(surface);
            if (imageCapture.e() == 256) {
              if (QuirkRegistry.instance.get(JpegCaptureQuirk.class) != null) {
                androidx.camera.core.impl.c_2 option = androidx.camera.core.impl.s_2.h;
              } else {
                noQuirk = 1;
              }
              if (noQuirk != 0) {
                androidx.camera.core.impl.c_2 option = androidx.camera.core.impl.s_2.h;
                throw null;
              }
              androidx.camera.core.impl.c_2 option = androidx.camera.core.impl.s_2.h;
              throw null;
            }
            requestBuilder.addOptions(stage.a.b);
            if (tagKey != null) {
              Integer integer = 0;
              ((androidx.camera.core.impl.m0_2) requestBuilder.extras).a.put(tagKey, integer);
            }
            requestBuilder.addCaptureCallback(imageCapture.y);
            list.add(requestBuilder.build());
          }
          result = imageCapture.H(list);
        }
        // The combined future's outcome is routed to the completer through a ResultDispatcher,
        // whether it failed validation or ran.
        ea.a(result, new ResultDispatcher(imageCapture, 3, completer), imageCapture.o);
        IndexedRunnable canceller = new IndexedRunnable(result, 0);
        TaskExecutor executor = p_2.l();
        SettableResult cancellationFuture = completer.c;
        // The cancellation listener is registered only when the completer exposes a cancellation
        // future; it runs an IndexedRunnable holding the result.
        if (cancellationFuture != null) {
          cancellationFuture.addListener(canceller, executor);
        }
        return "takePictureInternal";
      }
      case 4: {
        SizedSurfaceRequest request = (SizedSurfaceRequest) first;
        Size size = (Size) second;
        // The completer is kept on the request so it can be completed later; the label includes
        // size and hash code to tell concurrent requests apart.
        request.completer = completer;
        return "SettableFuture size: " + size + " hashCode: " + request.hashCode();
      }
      case 5:
        initCamera(completer);
        return "ProcessCameraProvider-initializeCameraX";
      default: {
        TextureViewRenderer renderer = (TextureViewRenderer) first;
        Surface surface = (Surface) second;
        s9_2.e("TextureViewImpl");
        // The surface goes to the renderer's surface request, and the completer is wrapped in a
        // SurfaceResultForwarder built with index 4.
        renderer.surfaceRequest.a(surface, p_2.l(), new app.camera.SurfaceResultForwarder(completer, 4));
        return "provideSurface[request=" + renderer.surfaceRequest + " surface=" + surface + "]";
      }
    }
  }

  /**
   * The analyzed image is forwarded together with the second captured value to the camera
   * activity.
   */
  @Override
  public final void analyze(SizedImageProxy image) {
    ((T4CameraActivity) first).processImageProxy((l7.a_2) second, image);
  }

  /**
   * Kind 15 handles enrollment, kind 16 handles settings, and any other kind handles OTP
   * generation for a token.
   */
  @Override
  public final void onResponseReceived(ServiceResponse response) {
    switch (kind) {
      default: {
        T4Token token = (T4Token) first;
        OtpCallback callback = (OtpCallback) second;
        // On error the callback gets the status code and message; on success the token generates
        // its OTP instead, so the callback is not called here.
        if (response.isError()) {
          callback.onError(response.statusCode, response.message);
        } else {
          token.generateOtpAndNotify();
        }
        return;
      }
      case 15: {
        RegSchemaT4idActivity activity = (RegSchemaT4idActivity) first;
        EnrollInfo enrollInfo = (EnrollInfo) second;
        int mode = RegSchemaT4idActivity.DEFAULT_MODE;
        // On error the user is sent to login with a completion toast message, carrying the current
        // enrollment's username and token when one exists.
        if (response.isError()) {
          Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
          // The current enrollment is read before deleteAll below, which removes the stored
          // enrollment records.
          EnrollInfo current = EnrollInfo.getCurrent();
          if (current != null) {
            intent.putExtra("registeredUser", current.username);
            intent.putExtra("sessionToken", current.token);
          }
          intent.putExtra("toastMessage", activity.getString(R.string.info_complete_enroll));
          activity.startActivity(intent);
          activity.finish();
          EnrollInfo.deleteAll();
        } else if (enrollInfo != null) {
          enrollInfo.username = ConfigStore.getUserLogged();
          enrollInfo.save();
          if (enrollInfo.deviceId.equalsIgnoreCase("enroll")) {
            activity.continueEnrollment();
          } else {
            activity.processEnrollment();
          }
        } else {
          activity.startActivity(new Intent(activity, MainActivity.class));
          activity.finish();
        }
        return;
      }
      case 16:
        break;
    }
    SettingsActivity activity = (SettingsActivity) first;
    String userKey = (String) second;
    Dialog dialog = activity.progressDialog;
    // Clearing the field after dismissing means a second response finds no dialog to dismiss.
    if (dialog != null) {
      dialog.dismiss();
      activity.progressDialog = null;
    }
    if (response.isError()) {
      Integer statusCode = response.statusCode;
      // Any error code other than -32000 shows a toast and stops; -32000 falls through to the same
      // path as success.
      if (statusCode.intValue() != -32000) {
        AppUtils.showCustomToast(activity, ErrorMessageHelper.getErrorMessage(statusCode, activity, response.message));
        return;
      }
    }
    // The flag key is per user, for example userKey "u1" sets "isAppStartedu1" to true, before
    // logging out to the login screen.
    PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
        .putBoolean("isAppStarted" + userKey, true).apply();
    AppUtils.logoutToLogin(activity);
  }

  /**
   * Errors with code -49 lead to registration, through a confirmation dialog when no user is
   * logged in or directly when one is; other errors show the server message; success looks up the
   * token and shows its OTP.
   */
  public final void handleBarcodeResponse(ServiceResponse response, T4TokenId tokenId, String label, String detail) {
    String barcode = (String) first;
    T4CameraActivity activity = (T4CameraActivity) second;
    int option = T4CameraActivity.DEFAULT_OPTION;
    Uri uri = Uri.parse(barcode);
    if (response.isError()) {
      Integer statusCode = response.statusCode;
      // A null status code is treated like any code other than -49 and only shows the message.
      if (statusCode == null || statusCode.intValue() != -49) {
        Toast.makeText(activity, response.message, Toast.LENGTH_LONG).show();
      } else if (ConfigStore.getUserLogged() == null) {
        // Like a registration link, the code is taken once (T4CameraActivity.barcodeHandled).
        activity.setBarcodeHandled(true);
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);
        dialogBuilder.applyDefaults();
        dialogBuilder.setTitle(R.string.warning_title);
        dialogBuilder.setMessage(R.string.info_complete_enroll);
        dialogBuilder.setPositiveButton(R.string.ok, new DialogClickListener(activity, uri, 1));
        activity.showAlertDialog(dialogBuilder);
      } else {
        activity.setBarcodeHandled(true);
        activity.openRegistration(uri);
      }
    } else {
      v_2.d(tokenId);
      T4Token token = T4Token.find(tokenId);
      // When the token is not found, a toast is shown and the activity stays open; only a found
      // token closes it after showing the OTP.
      if (token == null) {
        Toast.makeText(activity, R.string.token_not_found, Toast.LENGTH_LONG).show();
      } else {
        activity.showOtp(token, null, label, detail);
        activity.finish();
      }
    }
  }

  /**
   * The shared counter counts outstanding results; decrement and check happen under the activity's
   * monitor, so concurrent results cannot both read the same value.
   */
  @Override
  public final void onResult(ServiceResponse response, Object result) {
    MainActivity activity = (MainActivity) first;
    AtomicInteger remaining = (AtomicInteger) second;
    int pending = MainActivity.pendingCount;
    synchronized (activity) {
      remaining.getAndDecrement();
      // Starting from 3, the first two calls return early and the third leaves 0 and refreshes all
      // tokens; further calls drive it negative and refresh again.
      if (remaining.get() > 0) {
        return;
      }
    }
    T4Token.updateStatusForAll(new MainActivityCallback(activity, 2));
  }

  /**
   * Records a remote-config fetch outcome in the handler's metadata store.
   */
  private final void handleFetchResult(Task task) {
    FetchHandler handler = (FetchHandler) first;
    Date fetchTime = (Date) second;
    int[] backoffDurations = FetchHandler.backoffDurations;
    if (task.isSuccessful()) {
      FetchMetadataStore metadata = handler.metadata;
      synchronized (metadata.lock) {
        // Success stores status -1 with the fetch time in milliseconds, under the metadata lock so
        // both values are written in one edit.
        metadata.preferences.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
      }
    } else {
      Exception exception = task.getException();
      // A failed task with no exception records nothing; a throttling exception and any other
      // exception each have their own record.
      if (exception != null) {
        if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
          handler.metadata.recordThrottled();
        } else {
          handler.metadata.recordFailed();
        }
      }
    }
  }

  /**
   * The intent's task is finished whatever the task outcome, since the outcome is never inspected.
   */
  @Override
  public final void onComplete(Task task) {
    IntentHandlingService service = (IntentHandlingService) first;
    Intent intent = (Intent) second;
    int mode = IntentHandlingService.startMode;
    service.finishTask(intent);
  }
}
