package transactions;

import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;

import io.realm.v_2;
import io.realm.Realm;

/**
 * Realm write that removes the stored row of one push authentication.
 */
public final class TransactionRemover implements v_2 {
    public final String transactionId;

    public TransactionRemover(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public void i(Realm realm) {
        T4PushAuthentication.removeFromRealm(transactionId, realm);
    }
}
