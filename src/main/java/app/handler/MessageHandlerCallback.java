/*
 * Treats message codes 0 and 1 alike: message.obj goes to FileNameBuilder.fail, then a throw ends
 * the call. Any other code returns false, so the Handler processes it itself.
 */
package app.handler;

import a0.FileNameBuilder;

import android.os.Handler;
import android.os.Message;

public final class MessageHandlerCallback implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                FileNameBuilder.fail(message.obj);
                throw null;

            case 1:
                FileNameBuilder.fail(message.obj);
                throw null;

            default:
                return false;
        }
    }
}
