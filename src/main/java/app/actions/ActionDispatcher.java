package app.actions;

import app.listeners.ResponseDispatcher;

import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;

import io.realm.Realm;

/**
 * The local write after a push transaction was deleted on the server (kind 22): the transaction
 * whose id the dispatcher holds is removed from the store.
 */
public final class ActionDispatcher implements Realm.Transaction {
    public final ResponseDispatcher dispatcher;
    public final int kind;

    public ActionDispatcher(ResponseDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public final void execute(Realm realm) {
        T4PushAuthentication.removeFromRealm((String) dispatcher.target, realm);
    }
}
