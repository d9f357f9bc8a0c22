/*
 * Packs several roles into one class, and the constructor used decides what key, owner, flag and
 * listener hold: a cached SharedPreferences string (kind 0), a KeyValueStore whose values can be
 * snapshotted (kind 1), a post-activation handler (kind 3), a serial runner that lets one queued
 * Runnable at a time reach an Executor (kind 2), and an OTP relay for a T4Token whose kind the
 * caller chooses. Methods cast the fields for their own role, so each must only be called on an
 * instance built for that role.
 */
package app.measurement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Otp;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.TokenActivationCallback;

import checks.Checks;
import app.listeners.TokenBaseActivity;
import app.listeners.TokenResponseCallback;
import app.listeners.TokenResponseHandler;
import app.ui.AppUtils;
import callbacks.OtpCallback;
import callbacks.ResponseCallback;
import store.KeyValueStore;
import tasks.QueuedTask;
import tasks.RunnableWrapper;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackTask implements ResponseCallback, OtpCallback {
    // Shared implementation of several callback and helper roles, selected by kind

    public final Object key;
    public final Object owner;
    public boolean flag;
    public final int kind;
    public Object listener;

    /**
     * Under the lock, a call made while a task is running only enqueues the task. Otherwise it
     * claims the running flag and dispatches outside the lock.
     */
    public final void execute(Runnable runnable, Executor executor) {
        synchronized (this.key) {
            if (this.flag) {
                ((Queue) this.listener).add(new QueuedTask(executor, runnable));
                return;
            }
            this.flag = true;
        }
        dispatch(runnable, executor);
    }
    /**
     * Loads the preference once and caches it in listener, null included. Later calls return the
     * cached value.
     */
    public final String readValue() {
        if (!this.flag) {
            this.flag = true;
            PreferenceStore app = (PreferenceStore) this.owner;
            this.listener = app.getPreferences().getString((String) this.key, null);
        }
        return (String) this.listener;
    }
    /**
     * apply() persists asynchronously, so the cache is updated directly and readValue reflects the
     * new string.
     */
    public final void storeValue(String string) {
        PreferenceStore app = (PreferenceStore) this.owner;
        SharedPreferences.Editor edit = app.getPreferences().edit();
        edit.putString((String) this.key, string);
        edit.apply();
        this.listener = string;
    }
    /**
     * The queue check and the clearing of the running flag happen in one critical section. Without
     * that, an execute could enqueue a task just after the flag was cleared, and the task would
     * never run.
     */
    public final void runNextQueued() {
        QueuedTask next;
        synchronized (this.key) {
            if (!((Queue) this.listener).isEmpty()) {
                next = (QueuedTask) ((Queue) this.listener).remove();
            } else {
                this.flag = false;
                return;
            }
        }
        Executor executor = next.executor;
        dispatch(next.runnable, executor);
    }
    /**
     * A rejected task is dropped and the queue moves on. If every remaining executor rejects, the
     * recursion drains the queue and clears the running flag.
     */
    public final void dispatch(Runnable runnable, Executor executor) {
        RunnableWrapper wrapper = new RunnableWrapper(this, 1, runnable);
        try {
            executor.execute(wrapper);
        } catch (RejectedExecutionException e) {
            runNextQueued();
        }
    }
    /**
     * Delivers the OTP directly unless the token is PIN protected, has no wrong-PIN evidence and
     * flag is true. In that case the listener gets a status-0 response whose body is a JSON object
     * holding otp under "otp", after dynamic auth info for s is stored with the current time. A
     * JSONException yields status -103. Otherwise the token authenticates with s first: kind 4
     * uses authenticate with key as an Activity, and other kinds use authenticateInternal with key
     * as a Context.
     */
    @Override
    public final void onOtpGenerated(T4Otp otp, String s) {
        switch(kind) {
            case 4:{
                T4Token token=(T4Token) owner;
                if (!T4Token.getProtectionOf(token).isPinProtection() || T4Token.getHasWrongPinEvidence(token) || !this.flag){
                    try {
                        ServiceResponse response = new ServiceResponse(Integer.valueOf(0), null);
                        JSONObject obj = new JSONObject();
                        obj.put("otp", otp);
                        response.body = obj.toString();
                        T4Token.putDynamicAuthInfos((T4Token) this.owner, s, System.currentTimeMillis(), this.flag);
                        ((ResponseCallback) this.listener).onResponseReceived(response);
                    } catch (JSONException e) {
                        ((ResponseCallback) this.listener).onResponseReceived(
                                new ServiceResponse(Integer.valueOf(-103), "Error while receiveng Authenticate response"));
                    }
                }
                else token.authenticate(s, (Activity) key, new TokenResponseHandler(this, 9, s));
            } break;
            default:{
                T4Token token=(T4Token) owner;
                if (!T4Token.getProtectionOf(token).isPinProtection() || T4Token.getHasWrongPinEvidence(token) || !this.flag){
                    try {
                        ServiceResponse response = new ServiceResponse(Integer.valueOf(0), null);
                        JSONObject obj = new JSONObject();
                        obj.put("otp", otp);
                        response.body = obj.toString();
                        T4Token.putDynamicAuthInfos((T4Token) this.owner,s, System.currentTimeMillis(), this.flag);
                        ((ResponseCallback) this.listener).onResponseReceived(response);
                    } catch (JSONException e) {
                        ((ResponseCallback) this.listener).onResponseReceived(
                                new ServiceResponse(Integer.valueOf(-103), "Error while receiveng Authenticate response"));
                    }
                }
                else token.authenticateInternal("authenticate", null, s, null, false,
                        (Context) key, new TokenActivationCallback(
                                token, new TokenResponseCallback(this, 6, s), 0));
            }
        }
    }
    /**
     * MainActivity is opened (flag false) or progress is dismissed (flag true) before the error
     * check, so navigation happens on errors too. On success the "newLabel" app data is removed
     * before the OTP for the hash in key is shown.
     */
    @Override
    public final void onResponseReceived(ServiceResponse response) {
        if(this.flag){
            ((TokenBaseActivity) this.owner).dismissProgress();
        }else{
            ((TokenBaseActivity) this.owner).startActivity(new Intent((TokenBaseActivity) this.owner, MainActivity.class));
        }
        if(response.isError()){
            AppUtils.showCustomToastWithoutGravity((TokenBaseActivity) this.owner, ErrorMessageHelper.getErrorMessage(response.statusCode, (TokenBaseActivity) this.owner, response.message));
            return;
        }
        ((T4Token) listener).removeAppData("newLabel");
        ((TokenBaseActivity) this.owner).showOtp((T4Token) this.listener, (String) this.key, null, null);
    }
    /**
     * Both kinds clear the token's dynamic auth info, then forward the code and message to the
     * listener unchanged.
     */
    @Override
    public final void onError(int code, String message) {
        switch(kind){
            case 4:{
                ((T4Token) owner).removeDynamicAuthInfos();
                ((ResponseCallback) listener).onResponseReceived(new ServiceResponse(Integer.valueOf(code), message));
                return;
            }
            default:{
                ((T4Token) owner).removeDynamicAuthInfos();
                ((ResponseCallback) listener).onResponseReceived(new ServiceResponse(Integer.valueOf(code), message));
                return;
            }
        }
    }
    public CallbackTask(PreferenceStore store, String str) {
        this.kind=0;
        this.owner = store;
        Checks.checkNotEmpty(str);
        this.key = str;
    }
    /**
     * Copies the values into an unmodifiable map under the store's own monitor, so later writes to
     * the store do not change the returned view. The values themselves are shared.
     */
    public final Map snapshot() {
        KeyValueStore store = (KeyValueStore) ((AtomicMarkableReference) this.key).getReference();
        Map map;
        synchronized (store) {
            map = Collections.unmodifiableMap(new HashMap<>(store.values));
        }
        return map;
    }
    /**
     * z selects a KeyValueStore of size 8192 (true) or 1024 (false) and is also kept in flag. The
     * mark starts false.
     */
    public CallbackTask(androidx.appcompat.widget.v_2 v, boolean z) {
        this.kind=1;
        this.owner = v;
        this.listener = new AtomicReference(null);
        this.flag = z;
        this.key = new AtomicMarkableReference(new KeyValueStore(z ? 8192 : 1024), false);
    }
    public CallbackTask(TokenBaseActivity t, boolean z, T4Token token, String hash) {
        this.kind=3;
        this.owner = t;
        this.flag = z;
        this.listener = token;
        this.key = hash;
    }
    /**
     * key is a private lock object, listener the pending-task queue, and flag the running marker,
     * initially false.
     */
    public CallbackTask() {
        this.kind=2;
        this.key = new Object();
        this.listener= new ArrayDeque();
        this.owner = new AtomicReference(null);
    }
    public CallbackTask(T4Token t, boolean z, Context context, ResponseCallback callBack, int i) {
        this.kind=i;
        this.owner = t;
        this.flag = z;
        this.key=context;
        this.listener=callBack;
    }
}
