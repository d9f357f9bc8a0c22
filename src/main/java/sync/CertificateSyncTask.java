package sync;

import android.content.Intent;
import android.util.Log;

import app.listeners.TokenBaseActivity;
import app.listeners.TokenResponseCallback;
import app.ui.AppUtils;

import callbacks.ResponseCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper;
import com.syvoto.time4eid.app.activity.RegInsertPinActivity;
import com.syvoto.time4eid.sdk.v2.database.RCertificates;
import com.syvoto.time4eid.sdk.v2.enums.T4CredentialProtection;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import io.realm.Realm;

import java.util.List;

import org.json.JSONException;

/**
 * One class in two roles. The request to show a token's OTP: once its protection is verified, the
 * OTP is generated and shown with the challenge and extra info (TokenResponseCallback); a certificate
 * enrolment by link that waits for this token goes on instead (see onResponseReceived). Or, with
 * kind 26, the write that brings the stored QR certificates up to date: the revoked ones go, the
 * new ones are stored under their ids.
 */
public final class CertificateSyncTask implements ResponseCallback, Realm.Transaction {
    public final Object activity;
    public final Object token;
    public final Object challenge;
    public final Object extraInfo;
    public final int kind;

    public CertificateSyncTask(TokenBaseActivity activity, T4Token token, String challenge, String extraInfo) {
        this.activity = activity;
        this.token = token;
        this.challenge = challenge;
        this.extraInfo = extraInfo;
        this.kind = 0;
    }

    /**
     * Kind 26: the owner, the ids to delete, and the ids and encoded certificates to add.
     */
    public CertificateSyncTask(Object owner, List deleteIds, List addIds, List addCertificates, int kind) {
        this.activity = owner;
        this.token = deleteIds;
        this.challenge = addIds;
        this.extraInfo = addCertificates;
        this.kind = kind;
    }

    @Override
    public final void onResponseReceived(ServiceResponse response) {
        TokenBaseActivity screen = (TokenBaseActivity) activity;
        if (response.isError()) {
            screen.dismissProgress();
            AppUtils.showCustomToastWithoutGravity(screen, ErrorMessageHelper.getErrorMessage(response.statusCode, screen, response.message));
            return;
        }
        T4Token verified = (T4Token) token;
        // A certificate enrolment by link (no push transaction) goes on once its token's PIN is
        // verified: a PIN credential first gets its own PIN, an implicit one is enrolled with the
        // token's OTP.
        EnrollInfo enrollInfo = EnrollInfo.getCurrent();
        if (enrollInfo != null && "cred".equals(enrollInfo.deviceId) && enrollInfo.region == null
                && verified.getTokenId().getUniqueTokenId().equals(enrollInfo.description)) {
            if (enrollInfo.level == T4CredentialProtection.PIN.toInt()) {
                screen.startActivity(new Intent(screen, RegInsertPinActivity.class));
            } else {
                TokenBaseActivity.submitEnrollment(screen, verified, null);
            }
            return;
        }
        String tokenId;
        try {
            tokenId = verified.getTokenId().toJson().toString();
        } catch (JSONException e) {
            Log.e("CertificateSyncTask", e.getMessage(), e);
            AppUtils.showCustomToast(screen, ErrorMessageHelper.getErrorMessage(-102, screen, e.getMessage()));
            return;
        }
        verified.generateOtp(verified.getCachedPin(), screen, new TokenResponseCallback(this, 0, tokenId));
    }

    @Override
    public final void execute(Realm realm) {
        for (Object id : (List) token) {
            realm.where(RCertificates.class).equalTo("certificateName", (String) id).findAll().deleteAllFromRealm();
        }
        List ids = (List) challenge;
        List certificates = (List) extraInfo;
        for (int i = 0; i < ids.size(); i++) {
            String id = (String) ids.get(i);
            realm.where(RCertificates.class).equalTo("certificateName", id).findAll().deleteAllFromRealm();
            RCertificates certificate = realm.createObject(RCertificates.class);
            certificate.certificateName = id;
            certificate.setCertificateData((byte[]) certificates.get(i));
        }
    }
}
