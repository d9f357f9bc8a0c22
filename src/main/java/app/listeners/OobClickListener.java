/*
 * Handles the buttons of the out-of-band request screen, chosen by mode. Mode 0 calls
 * handleRequest(false) when the rejection reason code is NONE; otherwise it opens
 * RejectionReasonActivity with the transaction. Mode 1 records which documents and signature
 * fields are checked, then calls handleRequest(true). Mode 2 deletes the transaction and leaves
 * the outcome to ResponseCallbacks mode 0. Any other mode writes the Base64 content to a PDF in
 * app storage and opens it in a viewer.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import app.ui.AppHelpers;
import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.app.activity.RejectionReasonActivity;
import com.syvoto.time4eid.app.utils.T4IDAppFileProvider;
import com.syvoto.time4eid.sdk.v2.enums.T4RejectionReason;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4PushSignatureDocument;
import com.syvoto.time4eid.sdk.v2.models.T4PushSignatureInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

public final class OobClickListener implements View.OnClickListener {
    public final int mode;
    public final OobActivity activity;

    public OobClickListener(OobActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
        case 0:
            // Only the NONE code skips the reason screen; any other code passes the whole
            // authentication object as the transactionObj extra.
            if (activity.authentication.getRejectionReasonCode() == T4RejectionReason.NONE)
                activity.handleRequest(false);
            else {
                Intent rejectionReasonIntent = new Intent(activity, RejectionReasonActivity.class);
                rejectionReasonIntent.putExtra("transactionObj", activity.authentication);
                activity.startActivity(rejectionReasonIntent);
            }
            break;

        case 1:
            // The checkbox state held in activity.documents is copied back into the authentication
            // before serializing, so the loop reads the user's current selections.
            activity.authentication.setDocuments((T4PushSignatureDocument[]) activity.documents.toArray(new T4PushSignatureDocument[activity.documents.size()]));
            JSONArray transactionData = new JSONArray();

            for (T4PushSignatureDocument document : activity.authentication.getDocuments()) {
                T4PushSignatureInfo[] signatureInfo = document.getSignatureInfo();

                // Each document adds one entry: a bare boolean when it has no signature fields,
                // otherwise an array of one boolean per field. Example: documents with 0, 1 and 2
                // fields give [true,[false],[true,true]].
                if (signatureInfo == null || signatureInfo.length <= 0) {
                    transactionData.put(document.isChecked());
                } else if (signatureInfo.length == 1) {
                    JSONArray inArray = new JSONArray();
                    inArray.put(signatureInfo[0].isChecked());
                    transactionData.put(inArray);
                } else {
                    JSONArray inArray = new JSONArray();
                    for (T4PushSignatureInfo signInfo : signatureInfo) {
                        inArray.put(signInfo.isChecked());
                    }
                    transactionData.put(inArray);
                }
            }
            // The serialized array must be stored before handleRequest(true) runs, since it
            // travels on the authentication object.
            activity.authentication.setPushSignatureResponse(transactionData.toString());

            activity.handleRequest(true);
            break;

        case 2:
            // ResponseCallbacks mode 0 reaches the screen through this listener's activity field,
            // to show an error or open history.
            T4PushAuthentication.deleteTransaction(activity.authentication.getTransactionId(), activity, new ResponseCallbacks(OobClickListener.this, 0));
            break;

        default:
            byte[] authenticationContentByteArray;
            // Decodes the authentication content as single-line Base64; these bytes become the PDF
            // file.
            authenticationContentByteArray = Base64.decode(activity.authentication.getContent(), Base64.NO_WRAP);
            String transactionID = activity.authentication.getTransactionId();
            File pdfFile;
            // A blank transaction id or null bytes leave pdfFile null, so nothing is opened.
            if (AppHelpers.isBlank(".pdf") || AppHelpers.isBlank(transactionID) || authenticationContentByteArray == null) {
                Log.e("com.syvoto.time4eid.sdk.v2.utils.T4ByteUtils", "File Creation FAILED: fileName, extension and fileBytes cannot be NULL");
                pdfFile = null;
            } else {
                // Files go in an oob folder inside the app's private files directory, named by
                // transaction id; transaction abc gives abc.pdf.
                File rootFilesDir = new File(activity.getFilesDir().getAbsolutePath() + "/Time4ID_SDK/oob");
                // mkdirs runs only when the folder is missing, and a failed mkdirs leaves pdfFile
                // null.
                if (!rootFilesDir.exists() && !rootFilesDir.mkdirs()) {
                    Log.e("com.syvoto.time4eid.sdk.v2.utils.T4ByteUtils", "creation of directory " + rootFilesDir.getAbsolutePath() + " failed!");
                    pdfFile = null;
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(transactionID).append(".pdf");
                    pdfFile = new File(rootFilesDir, sb.toString());
                    // An existing file for the same transaction is reused as is, not rewritten
                    // with the current content.
                    if (!pdfFile.exists()) {
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(pdfFile, false);
                            out.write(authenticationContentByteArray);
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            Log.e("com.syvoto.time4eid.sdk.v2.utils.T4ByteUtils", e.getMessage(), e);
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException ignored) {
                                }
                            }
                            // A partly written file is deleted on error so the exists check won't
                            // reuse it on a later tap.
                            pdfFile.delete();
                            pdfFile = null;
                        }
                    }
                }
            }

            if (pdfFile != null) {
                // The private file is shared through the app's FileProvider authority, the package
                // name plus .utils.provider, because another app can't read the path directly.
                Uri apkURI = T4IDAppFileProvider.getFileUri(activity, pdfFile, activity.getApplicationContext().getPackageName() + ".utils.provider");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(apkURI, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // set flag to give temporary permission to external app to use your FileProvider
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                List<ResolveInfo> resInfoList =
                        activity.getPackageManager().queryIntentActivities(intent, 0);
                // When no activity resolves the intent, a chooser is tried; if starting it throws
                // ActivityNotFoundException, control falls through and starts the original intent
                // directly.
                if (resInfoList.isEmpty()) {
                    // No default PDF Viewer available
                    try {
                        Intent intentShareFile = Intent.createChooser(intent, "Open File");
                        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // A negative request code means no result comes back to onActivityResult.
                        activity.startActivityForResult(intentShareFile, -1);
                        return;
                    } catch (ActivityNotFoundException e) {
                        e.getLocalizedMessage();
                    }
                }
                activity.startActivityForResult(intent, -1);
            }
            break;
        }
    }
}
