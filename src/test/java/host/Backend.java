package host;

import android.net.Uri;

import com.syvoto.time4eid.app.R;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import server.T4Server;

/** The backend stand-in, started once per test process on the port of the app's server setting. */
public final class Backend {
    private static T4Server server;

    private Backend() {
    }

    public static synchronized T4Server get() {
        if (server == null) {
            try {
                String url = RuntimeEnvironment.getApplication().getString(R.string.t4id_server_url);
                server = T4Server.start(Uri.parse(url).getPort());
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        return server;
    }
}
