/*
 * Turns certificate service responses into local certificate state and then reports to the wrapped
 * callback. The kind field picks the mode. Kind 0 reads a list of certificates. It deletes revoked
 * ones from the Realm store at once and decodes the rest. The delete and add lists then go to a
 * CertificateSyncTask run as an async Realm transaction, with a ResponseDispatcher for success and
 * a ResponseCallbacks for errors. Any other kind reads one end-to-end certificate, decodes it and
 * stores it Base64-encoded in ConfigStore before reporting success.
 */
package app.remote.callbacks;

import android.util.Base64;
import android.util.Log;

import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import app.ui.AppHelpers;
import com.syvoto.time4eid.sdk.v2.database.RCertificates;
import com.syvoto.time4eid.sdk.v2.enums.T4LicenseType;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

import sync.CertificateSyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.ResponseCallbacks;
import app.listeners.ResponseDispatcher;

import callbacks.ResponseCallback;

public final class CertificateCallback implements ResponseCallback {
    /**
     * Selects the branch in onResponseReceived: 0 handles a certificate list, every other value
     * handles the end-to-end certificate.
     */
    public final int kind;
    public final ResponseCallback callback;

    public CertificateCallback(int kind, ResponseCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onResponseReceived(ServiceResponse response) {
        switch (kind) {
            case 0:
                // Error responses are forwarded unchanged, with no parsing or store work.
                if (response.isError()) callback.onResponseReceived(response);
                else try {
                    JSONObject json = new JSONObject(response.body);
                    JSONArray allCerts = json.getJSONArray("certificates");
                    // An empty array forwards the original response as is, so no sync transaction
                    // is started.
                    if(allCerts == null || allCerts.length() == 0) {
                        callback.onResponseReceived(response);
                        return;
                    }

                    // Unlike the default branch, only testMode decides here; the license type is
                    // not checked.
                    boolean isProduction = !T4ID.getSdkSession().testMode;

                    List<String> deletableCerts = new ArrayList<>();
                    List<String> certIDsToAdd = new ArrayList<>();
                    List<byte[]> certsToAdd = new ArrayList<>();

                    for (int j = 0; j < allCerts.length(); j++) {
                        JSONObject jCert = allCerts.getJSONObject(j);

                        String certID = jCert.getString("certId");
                        // A missing status reads as 0, so only an explicit 1 counts as revoked;
                        // everything else is decoded and added.
                        int status = jCert.optInt("status", 0);
                        if (status == 1) {
                            // revoked: remove the stored certificate right away
                            Realm realm = T4ID.getRealm();
                            // Each revoked entry gets its own Realm instance and transaction; the
                            // ID is recorded in deletableCerts only after the commit returns.
                            try {
                                realm.beginTransaction();
                                RealmQuery query = realm.where(RCertificates.class);
                                query.equalTo("certificateName", certID);
                                query.findAll().deleteAllFromRealm();
                                realm.commitTransaction();
                                deletableCerts.add(certID);
                            } finally {
                                // If the delete or commit threw, the open transaction is rolled
                                // back here; the instance is closed on every path.
                                if (realm.isInTransaction()) realm.cancelTransaction();
                                T4ID.closeRealm(realm);
                            }
                        } else {
                            String cert = jCert.getString("encoded");
                            byte[] decodedCert = T4Crypto.decodeCertificate(cert, isProduction);

                            // One undecodable certificate aborts the whole batch and no sync task
                            // runs, but revocations already committed earlier in the loop stay
                            // deleted.
                            if (decodedCert == null) {
                                callback.onResponseReceived(new ServiceResponse(-51, "Error decoding QR certificate"));
                                return;
                            } else {
                                certsToAdd.add(decodedCert);
                                // certIDsToAdd and certsToAdd are filled together, so index i in
                                // one matches index i in the other.
                                certIDsToAdd.add(certID);
                            }
                        }
                    }

                    // Completion on this path is not reported here. The success and error handlers
                    // created below are given this instance and the original response.
                    CertificateSyncTask aTransaction = new CertificateSyncTask(this, deletableCerts, certIDsToAdd, certsToAdd, 26);
                    ResponseDispatcher aSuccess = new ResponseDispatcher(this, 3, response);
                    T4ID.getRealm().executeTransactionAsync(aTransaction, aSuccess, new ResponseCallbacks(this, 7));
                } catch (JSONException e) {
                    // Also reached when the "certificates" array or a "certId" is missing, or an
                    // entry's "encoded" value is missing.
                    callback.onResponseReceived(new ServiceResponse(-102, e.getLocalizedMessage()));
                }
                break;
            default:
                // An error response or blank body skips parsing, yet still ends in the success
                // response at the bottom.
                if (!response.isError() && AppHelpers.isNotBlank(response.body))
                    try {
                        JSONObject json = new JSONObject(response.body);

                        // A missing or null key is only logged; the method still reports success.
                        if (!json.has("endToEndCertificate") || json.isNull("endToEndCertificate"))
                            Log.e("com.syvoto.time4eid.sdk.v2.utils.T4Command", "No EndToEnd Certificate");
                        else {
                            String cert = json.getString("endToEndCertificate");
                            // Production decoding needs both a PRODUCTION license and testMode
                            // off; a production license in test mode decodes as non-production.
                            boolean isProduction = T4ID.getSdkSession().getLicenseType() == T4LicenseType.PRODUCTION && !T4ID.getSdkSession().testMode;

                            byte[] decodedCert = T4Crypto.decodeCertificate(cert, isProduction);
                            // NO_WRAP keeps the stored Base64 value on a single line.
                            if (decodedCert != null)
                                ConfigStore.putConfig("endToEndCert", Base64.encodeToString(decodedCert, Base64.NO_WRAP));
                            else {
                                Log.e("com.syvoto.time4eid.sdk.v2.utils.T4Command", "Error malformed certificate");
                                callback.onResponseReceived(new ServiceResponse(-51, "Error malformed certificate"));
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged and falls through to the success response.
                        Log.e("com.syvoto.time4eid.sdk.v2.utils.T4Command", "No EndToEnd Certificate", e);
                    }
                callback.onResponseReceived(new ServiceResponse(0));
        }
    }
}
