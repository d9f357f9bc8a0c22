package com.google.android.gms.internal.auth;

import android.content.Intent;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.EditActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.ProtectionActivity;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import java.util.List;

import org.json.JSONException;

import app.listeners.TokenBaseActivity;
import app.ui.AppUtils;
import callbacks.ResponseCallback;
import callbacks.ResultCallback;

/**
 * One class in two roles. The gradient stops of a color gradient: colors in b (int[]) and their
 * offsets in c (float[]). Or a reply callback, picked by kind, with its screen in a and its value
 * in c:
 * 27, the current protection of EditActivity's token was verified with the PIN in c: the
 * protection screen opens with that PIN;
 * 28, the token named by an enrollment push was fetched for MainActivity (the logged user in c):
 * the enrollment goes on with the token's details.
 */
public final class j_2 implements ResponseCallback, ResultCallback {
    public final Object a;
    public final int kind;
    public final Object b;
    public final Object c;

    public j_2(List colors, List offsets) {
        int[] colorArray = new int[colors.size()];
        float[] offsetArray = new float[offsets.size()];
        for (int i = 0; i < colorArray.length; i++) {
            colorArray[i] = (Integer) colors.get(i);
            offsetArray[i] = (Float) offsets.get(i);
        }
        this.a = null;
        this.kind = -1;
        this.b = colorArray;
        this.c = offsetArray;
    }

    public j_2(int startColor, int centerColor, int endColor) {
        this.a = null;
        this.kind = -1;
        this.b = new int[]{startColor, centerColor, endColor};
        this.c = new float[]{0f, 0.5f, 1f};
    }

    public j_2(int startColor, int endColor) {
        this.a = null;
        this.kind = -1;
        this.b = new int[]{startColor, endColor};
        this.c = new float[]{0f, 1f};
    }

    public j_2(Object screen, int kind, Object value) {
        this.a = screen;
        this.kind = kind;
        this.b = null;
        this.c = value;
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        EditActivity activity = (EditActivity) a;
        if (response.isError()) {
            AppUtils.showCustomToast(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
            return;
        }
        try {
            Intent intent = new Intent(activity, ProtectionActivity.class);
            intent.putExtra("t4TokenId", activity.token.getTokenId().toJson().toString());
            intent.putExtra("pin", (String) c);
            activity.startActivity(intent);
        } catch (JSONException e) {
            AppUtils.showCustomToast(activity, ErrorMessageHelper.getErrorMessage(-102, activity, e.getMessage()));
        }
    }

    @Override
    public void onResult(ServiceResponse response, Object result) {
        MainActivity activity = (MainActivity) a;
        activity.dismissProgress();
        if (response.isError()) {
            AppUtils.showCustomToastWithoutGravity(activity, ErrorMessageHelper.getErrorMessage(response.statusCode, activity, response.message));
            return;
        }
        T4Token token = T4Token.find((T4TokenId) result);
        if (token == null) {
            AppUtils.showCustomToastWithoutGravity(activity, activity.getString(R.string.new_service_not_found));
        } else {
            TokenBaseActivity.startEnrollDetails(activity, token);
        }
    }
}
