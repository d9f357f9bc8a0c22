package transactions;

import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;

import io.realm.Realm;

/**
 * Realm write that removes the stored row of one push authentication.
 */
public final class TransactionRemover implements Realm.Transaction {
    public final String transactionId;

    public TransactionRemover(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public void execute(Realm realm) {
        T4PushAuthentication.removeFromRealm(transactionId, realm);
    }
}
