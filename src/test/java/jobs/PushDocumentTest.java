package jobs;

import static jobs.PushUser.click;
import static jobs.PushUser.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.syvoto.time4eid.app.R;

import host.AppTest;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The documents of a push transaction open in a viewer through the app's file provider. */
@RunWith(RobolectricTestRunner.class)
public class PushDocumentTest extends AppTest {
    private static final byte[] PDF = "%PDF-1.4\n%stand-in document\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);

    /** The file the viewer is asked to show (the view intent, or the one inside a chooser). */
    private static byte[] viewed(Activity from) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        Intent view = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        assertEquals("com.syvoto.time4eid.app.utils.provider", uri.getAuthority());
        // read as a viewer does (left open: closing the descriptor needs java.io opened to Robolectric)
        return from.getContentResolver().openInputStream(uri).readAllBytes();
    }

    @Test
    public void pdfOfTheTransactionOpensInAViewer() throws Exception {
        PushUser u = new PushUser();
        Activity oob = u.open(u.transaction(true, 3, Base64.encodeToString(PDF, Base64.NO_WRAP),
                "{\"data\":{\"contentType\":\"application/pdf\"}}"));
        click(oob, R.id.requestDescription);
        assertArrayEquals(PDF, viewed(oob));
    }

    @Test
    public void documentDownloadedFromTheContentOpensInAViewer() throws Exception {
        PushUser u = new PushUser();
        String url = u.server.addDocument("contract.pdf", PDF);
        Activity oob = u.open(u.transaction(true, 3, "<contract><a href=\"" + url + "\">Contract</a></contract>", null));
        WebView web = oob.findViewById(R.id.requestDescriptionWebView);
        // the web view hands the link it can't show to its download listener
        shadowOf(web).getDownloadListener().onDownloadStart(url, "", "attachment; filename=contract.pdf", "application/pdf", PDF.length);
        waitFor(() -> shadowOf(oob).peekNextStartedActivity() != null);
        assertArrayEquals(PDF, viewed(oob));
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        PushUser u = new PushUser();
        Activity oob = u.open(u.transaction(true, 3, "<contract/>", null));
        WebView web = oob.findViewById(R.id.requestDescriptionWebView);
        shadowOf(web).getDownloadListener().onDownloadStart(u.server.addDocument("x.pdf", PDF) + "-missing", "", "", "application/pdf", 0);
        toast("The download of signFile_");
    }
}
