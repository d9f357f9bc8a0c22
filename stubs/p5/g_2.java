// Stand-in for the Crashlytics log task: hands one message, stamped with its time since start,
// to the controller's log (which keeps nothing).
package p5;

import com.google.firebase.crashlytics.internal.common.a_2;

public final class g_2 implements Runnable {
    private final a_2 controller;
    private final long time;
    private final String message;

    public g_2(a_2 controller, long time, String message) {
        this.controller = controller;
        this.time = time;
        this.message = message;
    }

    @Override
    public void run() {
        controller.log(time, message);
    }
}
