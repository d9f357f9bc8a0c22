/*
 * Callback contract that receives the CredentialInfo chosen during a credential selection.
 */
package app.credential;

import com.syvoto.time4eid.sdk.v2.models.CredentialInfo;

public interface CredentialSelectionListener {

    void onCredentialSelected(CredentialInfo credential);

}
