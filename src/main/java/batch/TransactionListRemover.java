package batch;

import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;

import io.realm.Realm;

import java.util.List;

/**
 * Realm write that removes the stored rows of a list of push authentications (kind 15: clearing
 * the history).
 */
public final class TransactionListRemover implements Realm.Transaction {
    public final List list;
    public final int kind;

    public TransactionListRemover(List list, int kind) {
        this.list = list;
        this.kind = kind;
    }

    @Override
    public void execute(Realm realm) {
        for (Object item : list) {
            T4PushAuthentication.removeFromRealm(T4PushAuthentication.readTransactionId((T4PushAuthentication) item), realm);
        }
    }
}
