/*
 * A multi-role class: the constructor fixes mode and decides what lock, delegate, surfaceOrList,
 * openCount, closing, callback and extras hold, and each method casts them for its own role.
 * Wrapping an ImageReaderProxy (mode 0), it counts the images it hands out and wraps each in a
 * SingleCloseImageProxy with a close listener; safeClose closes at once only when that count is
 * zero. The mode 1 constructors and fromConfig gather capture settings, callbacks and tags, which
 * build turns into an s_2. Mode 3 forwards its stored arguments to T4Token.getSeedsForGroupTokens,
 * and every other mode deciphers the seeds in the response and stores each one on its token.
 */
package app.camera;

import android.util.ArrayMap;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;

import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.a0_2;
import androidx.camera.core.impl.a1_2;
import androidx.camera.core.impl.c_2;
import androidx.camera.core.impl.h_2;
import androidx.camera.core.impl.k0_2;
import androidx.camera.core.impl.l0_2;
import androidx.camera.core.impl.m0_2;
import androidx.camera.core.impl.o0;
import androidx.camera.core.impl.r_2;
import androidx.camera.core.impl.s_2;
import androidx.camera.core.impl.v_2;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;
import capture.CallbackHolder;
import app.network.T4Command;
import a0.FileNameBuilder;
import options.ValueSet;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import app.ui.AppHelpers;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.exceptions.T4DecipherException;
import com.syvoto.time4eid.sdk.v2.exceptions.T4WrongPinException;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncedImageWrapper implements ImageReaderProxy, ResponseCallback {
    /**
     * Set by the constructor; among the methods here only onResponseReceived reads it, to tell
     * mode 3 apart from the seed-storing path.
     */
    public final int mode;
    /**
     * The monitor in mode 0, a HashSet that build copies into a list in mode 1, the token string
     * in mode 3 and the ResultCallback in mode 4.
     */
    public Object lock;
    /**
     * The wrapped ImageReaderProxy in mode 0, the option bundle in mode 1, and the token list in
     * modes 3 and 4.
     */
    public Object delegate;
    /**
     * Holds the reader's Surface in mode 0, the capture callback list in mode 1, the protection
     * type in mode 3 and the encryption key in mode 4.
     */
    public final Object surfaceOrList;
    /**
     * Counts the images handed out in mode 0, which safeClose compares with zero; in mode 1 it
     * defaults to -1 and is copied into build's result; in modes 3 and 4 it is passed on as the
     * pin group.
     */
    public int openCount;
    /**
     * Set by safeClose in mode 0, copied into build's result in mode 1, and passed on as
     * checkAuthIntegrity in modes 3 and 4.
     */
    public boolean closing;
    /**
     * The close listener attached to every image in mode 0, the CallbackHolder given to build in
     * mode 1, and the ResultCallback or protection type array in modes 3 and 4.
     */
    public Object callback;
    /**
     * The tag map in mode 1 and the PIN in modes 3 and 4.
     */
    public Object extras;

    /**
     * Mode 4: tokens, protectionTypes and the secureSeed entries in the response are matched by
     * index, so both the list and the array must be at least as long as that array.
     */
    public SyncedImageWrapper(ResultCallback callback, List tokens, byte[] encryptionKey, String pin, T4ProtectionType[] protectionTypes, boolean checkAuthIntegrity, int i) {
        this.mode = 4;
        this.lock = callback;
        this.delegate = tokens;
        this.surfaceOrList = encryptionKey;
        this.extras = pin;
        this.callback = protectionTypes;
        this.closing = checkAuthIntegrity;
        this.openCount = i;
    }

    /**
     * Mode 3: only stores its arguments; onResponseReceived passes them to
     * T4Token.getSeedsForGroupTokens unchanged and ignores the response.
     */
    public SyncedImageWrapper(String token, List protectedGroupTokens, T4ProtectionType protection, String pin, boolean checkAuthIntegrity, int i, ResultCallback callback) {
        this.mode = 3;
        this.lock = token;
        this.delegate = protectedGroupTokens;
        this.surfaceOrList = protection;
        this.extras = pin;
        this.closing = checkAuthIntegrity;
        this.openCount = i;
        this.callback = callback;
    }

    @Override
    public final int getWidth() {
        // Every mode 0 call to the delegate takes lock, so none of them overlaps close or
        // safeClose.
        synchronized (this.lock) {
            return ((ImageReaderProxy) this.delegate).getWidth();
        }
    }

    /**
     * Releases the Surface taken from the reader at construction before closing the reader itself,
     * with both steps under the lock.
     */
    @Override
    public final void close() {
        synchronized (this.lock) {
            Surface surface = (Surface) this.surfaceOrList;
            if (surface != null) {
                surface.release();
            }
            ((ImageReaderProxy) this.delegate).close();
        }
    }

    @Override
    public final Surface getSurface() {
        synchronized (this.lock) {
            return ((ImageReaderProxy) this.delegate).getSurface();
        }
    }

    /**
     * Each image handed out raises openCount by one and is wrapped in a SingleCloseImageProxy that
     * has the listener in callback added through addOnImageCloseListener. When the reader returns
     * null, the count stays unchanged.
     */
    @Override
    public final ImageProxy acquireLatestImage() {
        ForwardingImageProxy acquireLatestImageSafe;
        synchronized (this.lock) {
            ImageProxy acquireLatestImage = ((ImageReaderProxy) this.delegate).acquireLatestImage();
            if (acquireLatestImage != null) {
                this.openCount++;
                acquireLatestImageSafe = new SingleCloseImageProxy(acquireLatestImage);
                acquireLatestImageSafe.addOnImageCloseListener((ImageCloseListener) this.callback);
            } else {
                acquireLatestImageSafe = null;
            }
        }
        return acquireLatestImageSafe;
    }

    @Override
    public final int getImageFormat() {
        synchronized (this.lock) {
            return ((ImageReaderProxy) this.delegate).getImageFormat();
        }
    }

    @Override
    public final int getHeight() {
        synchronized (this.lock) {
            return ((ImageReaderProxy) this.delegate).getHeight();
        }
    }

    @Override
    public final void clearOnImageAvailableListener() {
        synchronized (this.lock) {
            ((ImageReaderProxy) this.delegate).clearOnImageAvailableListener();
        }
    }

    /**
     * Creates an empty mode 1 builder and lets the config's unpacker fill it in; a config without
     * an unpacker fails with IllegalStateException, and the message names the target.
     */
    public static SyncedImageWrapper fromConfig(a0_2 config) {
        r_2 unpacker = config.b();
        if (unpacker == null) {
            throw new IllegalStateException("Implementation is missing option unpacker for " + FileNameBuilder.getTargetName(config, config.toString()));
        }
        SyncedImageWrapper builder = new SyncedImageWrapper();
        unpacker.a(config, builder);
        return builder;
    }

    /**
     * Adds each element in turn, so duplicates within the list, or of callbacks already present,
     * are dropped by addCaptureCallback.
     */
    public final void addCaptureCallbacks(List list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            addCaptureCallback((h_2) iterator.next());
        }
    }

    /**
     * contains compares by equals, so adding an equal callback twice keeps only the first entry
     * and the original order.
     */
    public final void addCaptureCallback(h_2 captureCallback) {
        List callbacks = (List) this.surfaceOrList;
        if (callbacks.contains(captureCallback)) {
            return;
        }
        callbacks.add(captureCallback);
    }

    /**
     * The set is copied into a new list and every tag is copied key by key into a fresh ArrayMap,
     * so later changes to this builder's set or tags do not reach the returned s_2; the callback
     * list is passed on as the same object.
     */
    public final s_2 build() {
        Object handles = s_2.h;
        Set set = (Set) this.lock;
        ArrayList arrayList = new ArrayList(set);
        o0 bundle = o0.b((k0_2) this.delegate);
        int i = this.openCount;
        List list = (List) this.surfaceOrList;
        boolean z = this.closing;
        a1_2 tags = (m0_2) this.extras;
        a1_2 emptyTags = a1_2.b;
        Iterator it = ((Set) tags.a.keySet()).iterator();
        ArrayMap map = new ArrayMap();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            String key = (String) it.next();
            map.put(key, tags.a(key));
        }
        return new s_2(arrayList, bundle, i, list, z, new a1_2(map), (CallbackHolder) this.callback);
    }

    /**
     * The listener is wrapped in an ImageAnalysisAdapter bound to this wrapper before the reader
     * sees it, and the call is made under the lock.
     */
    @Override
    public final void setOnImageAvailableListener(androidx.camera.core.impl.f0_2 listener, Executor executor) {
        synchronized (this.lock) {
            ((ImageReaderProxy) this.delegate).setOnImageAvailableListener(new ImageAnalysisAdapter(this, listener), executor);
        }
    }

    @Override
    public final int getMaxImages() {
        synchronized (this.lock) {
            return ((ImageReaderProxy) this.delegate).getMaxImages();
        }
    }

    /**
     * Uses the same counting and wrapping as acquireLatestImage, but for the next queued image.
     */
    @Override
    public final ImageProxy acquireNextImage() {
        ForwardingImageProxy acquireNextImageSafe;
        synchronized (this.lock) {
            ImageProxy next = ((ImageReaderProxy) this.delegate).acquireNextImage();
            if (next != null) {
                this.openCount++;
                acquireNextImageSafe = new SingleCloseImageProxy(next);
                acquireNextImageSafe.addOnImageCloseListener((ImageCloseListener) this.callback);
            } else {
                acquireNextImageSafe = null;
            }
        }
        return acquireNextImageSafe;
    }

    /**
     * Marks closing and stops new image callbacks, then calls close right away only when openCount
     * is zero. With two images still open, the count is 2 and the reader is left open here.
     */
    public final void safeClose() {
        synchronized (this.lock) {
            this.closing = true;
            ((ImageReaderProxy) this.delegate).clearOnImageAvailableListener();
            if (this.openCount == 0) {
                close();
            }
        }
    }

    /**
     * Merges each option from config into this builder. If the builder already holds a ValueSet
     * for the option, the new items are appended to it and that set stays in place; for example,
     * existing [a] plus new [b] gives [a, b].
     */
    public final void addOptions(v_2 config) {
        for (c_2 option : (Set<c_2>) config.x()) {
            o0 existingOptions = (o0) ((k0_2) this.delegate);
            Object existing = null;
            // An IllegalArgumentException from this lookup is treated as "no existing value".
            try {
                existing = existingOptions.u(option);
            } catch (IllegalArgumentException unused) {
            }
            Object value = config.u(option);
            if (existing instanceof ValueSet) {
                ValueSet existingSet = (ValueSet) existing;
                ValueSet newSet = (ValueSet) value;
                List list = Collections.unmodifiableList(new ArrayList(newSet.items));
                existingSet.items.addAll(list);
                continue;
            } else if (value instanceof ValueSet) {
                // A new ValueSet is stored in place of the config's own, so later appends through
                // this builder do not change the config.
                ValueSet source = (ValueSet) value;
                ValueSet copy = new ValueSet();
                List list2 = Collections.unmodifiableList(new ArrayList(source.items));
                copy.items.addAll(list2);
                value = copy;
            }
            ((l0_2) ((k0_2) this.delegate)).g(option, config.N(option), value);
        }
    }

    /**
     * Mode 3 ignores the response and hands its stored arguments to
     * T4Token.getSeedsForGroupTokens. Every other mode takes the seed-storing path, and each of
     * its exits makes one onResult call on the ResultCallback in lock.
     */
    @Override
    public final void onResponseReceived(ServiceResponse serviceResponse) {
        int i = this.mode;
        Object obj = this.surfaceOrList;
        switch (i) {
            case 3:
                T4Token.getSeedsForGroupTokens((String) this.lock, (List) this.delegate, (T4ProtectionType) obj, (String) this.extras, this.closing, this.openCount, (ResultCallback) this.callback);
                return;
            default:
                // This runs before the error check, so it happens on the error path and the
                // success path alike.
                T4Command.releaseEncryptionKey();
                ServiceResponse serviceResponse2 = serviceResponse;
                if (serviceResponse.isError()) {
                    ((ResultCallback) this.lock).onResult(serviceResponse2, null);
                    return;
                }
                try {
                    // Entry i belongs to token i and protection type i. With three entries, tokens
                    // 0 to 2 are handled in order, and any failure stops the loop with error -103
                    // or -102 while tokens already saved stay saved.
                    JSONArray jSONArray = new JSONObject(serviceResponse.body).getJSONArray("secureSeed");
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        T4Token t4Token = (T4Token) ((List) this.delegate).get(i2);
                        String string = jSONArray.getString(i2);
                        if (AppHelpers.isBlank(string)) {
                            ((ResultCallback) this.lock).onResult(new ServiceResponse((Integer) (-103), "getSeed: cipheredSeed is blank!"), null);
                            return;
                        }
                        byte[] decode = Base64.decode(string, Base64.NO_WRAP);
                        if (decode == null) {
                            ((ResultCallback) this.lock).onResult(new ServiceResponse((Integer) (-103), "getSeed: cipheredSeed Base64 decode error!"), null);
                            return;
                        }
                        byte[] seed;
                        try {
                            // The flag is set before deciphering, so it remains set on the token
                            // even if deciphering then fails.
                            T4Token.setHasFixedMovingFactorOf(t4Token, true);
                            // The key held in surfaceOrList deciphers the seed; a null result, a
                            // wrong-PIN exception and a decipher exception all lead to the same
                            // -103 error.
                            seed = T4Crypto.decipher(decode, (byte[]) obj, true);
                            if (seed == null) {
                                Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", "getSeed: token AES decryption failed");
                                ((ResultCallback) this.lock).onResult(new ServiceResponse((Integer) (-103), "getSeed: token AES decryption failed"), null);
                                return;
                            }
                        } catch (T4WrongPinException unused) {
                            HashMap authInfos = T4Token.dynamicAuthInfosByToken;
                            Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", "getSeed: token AES decryption failed");
                            ((ResultCallback) this.lock).onResult(new ServiceResponse((Integer) (-103), "getSeed: token AES decryption failed"), null);
                            return;
                        } catch (T4DecipherException unused2) {
                            HashMap authInfos = T4Token.dynamicAuthInfosByToken;
                            Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", "getSeed: token AES decryption failed");
                            ((ResultCallback) this.lock).onResult(new ServiceResponse((Integer) (-103), "getSeed: token AES decryption failed"), null);
                            return;
                        }
                        // The seed is stored encrypted under the PIN with this token's protection
                        // type; only after that succeeds are the pin group and status set and the
                        // token saved.
                        if (!t4Token.encryptAndStoreSeed(seed, (String) this.extras, ((T4ProtectionType[]) this.callback)[i2], this.closing)) {
                            Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", "getSeed: seed not saved");
                            ((ResultCallback) this.lock).onResult(new ServiceResponse((Integer) (-102), "getSeed: seed not saved"), null);
                            return;
                        } else {
                            T4Token.setPinGroupOf(t4Token, this.openCount);
                            T4Token.setStatusOf(t4Token, T4TokenStatus.TOKEN_ACTIVATION_REQUIRED);
                            // Any non-zero result from save counts as a failure.
                            if (t4Token.save() != 0) {
                                Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", "Error saving seed on DB!");
                                ((ResultCallback) this.lock).onResult(new ServiceResponse((Integer) (-102), "Error saving seed on DB!"), null);
                                return;
                            } else {
                                // Once the save succeeds, T4Token.overwriteMatchingTokens is
                                // called with this token, and biometric tokens also get dynamic
                                // auth info stamped with the current time.
                                T4Token.overwriteMatchingTokens(t4Token);
                                if (T4Token.getProtectionOf(t4Token) == T4ProtectionType.T4_PROTECTION_BIOMETRIC) {
                                    T4Token.putDynamicAuthInfos(t4Token, null, System.currentTimeMillis(), false);
                                }
                            }
                        }
                    }
                    ((ResultCallback) this.lock).onResult(serviceResponse2, (List) this.delegate);
                    return;
                } catch (JSONException e) {
                    HashMap authInfos = T4Token.dynamicAuthInfosByToken;
                    Log.e("com.syvoto.time4eid.sdk.v2.models.T4Token", e.getMessage(), e);
                    ((ResultCallback) this.lock).onResult(new ServiceResponse((Integer) (-102), "getSeed JSON request error"), null);
                    return;
                }
        }
    }

    /**
     * Mode 0: the reader's Surface is fetched once here so close can release it, and callback
     * becomes the close listener attached to every image handed out.
     */
    public SyncedImageWrapper(ImageReaderProxy imageReader) {
        this.mode = 0;
        this.lock = new Object();
        this.openCount = 0;
        this.closing = false;
        this.callback = new DialogClickListener(this, 1);
        this.delegate = imageReader;
        this.surfaceOrList = imageReader.getSurface();
    }

    /**
     * Empty mode 1 builder, as used by fromConfig; openCount starts at -1 and goes into build's
     * result unchanged unless something sets it.
     */
    public SyncedImageWrapper() {
        this.mode = 1;
        this.lock = new HashSet();
        this.delegate = l0_2.c();
        this.openCount = -1;
        this.surfaceOrList = new ArrayList();
        this.closing = false;
        this.extras = new m0_2(new ArrayMap());
    }

    /**
     * Fills a mode 1 builder from an existing s_2, copying its set, callbacks and tags into new
     * collections so that later edits to the builder leave the source config unchanged.
     */
    public SyncedImageWrapper(s_2 config) {
        this.mode = 1;
        this.lock = new HashSet();
        this.delegate = l0_2.c();
        this.openCount = -1;
        this.surfaceOrList = new ArrayList();
        this.closing = false;
        this.extras = new m0_2(new ArrayMap());
        ((Set) this.lock).addAll(config.a);
        // This replaces the default bundle created a few lines above with one derived from the
        // config's own.
        this.delegate = l0_2.d(config.b);
        this.openCount = config.c;
        ((ArrayList) this.surfaceOrList).addAll(config.d);
        this.closing = config.e;
        ArrayMap map = new ArrayMap();
        a1_2 tags = config.f;
        for (String key : (Set<String>) tags.a.keySet()) {
            map.put(key, tags.a(key));
        }
        this.extras = new m0_2(map);
    }
}
