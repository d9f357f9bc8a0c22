package com.syvoto.time4eid.sdk.v2.models;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import app.ui.AppHelpers;
import com.syvoto.time4eid.sdk.v2.enums.T4PushSignatureEnforcementType;
import com.syvoto.time4eid.sdk.v2.enums.T4PushSignatureHashType;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a single PUSH Signature transaction's document.
 */
public class T4PushSignatureDocument implements Serializable {

    /**
     * The URI of the document
     */
    private String uri;

    /**
     * The title of the document
     */
    private String title;

    /**
     * The description of the document
     */
    private String description;

    /**
     * The enforcement mode for the signature of this document.
     */
    private T4PushSignatureEnforcementType enforcementType;

    /**
     * The type of the document (eg. application/pdf)
     */
    private String contentType;

    /**
     * An array of info of the signatures that must be applied to this document
     */
    private T4PushSignatureInfo[] signatureInfo;

    /**
     * Document authentication info
     */
    private T4PushSignatureDocAuth docAuth;

    /**
     * Document encoded hash
     */
    private String documentHash;

    /**
     * Document hashing algorithm
     */
    private T4PushSignatureHashType documentHashAlgorithm;

    /**
     * (internal) Index of the document in the international transaction documents array
     */
    private int documentIndex;

    /**
     * Transaction containing the document
     */
    private T4PushAuthentication transaction;

    /**
     * Selected from user
     */
    private boolean isChecked;
    /**
     * Set by refreshSignatureStates from the last signature evaluated: true only if that one is
     * checked and MANDATORY. With no signature array it becomes true if the document is MANDATORY
     * and otherwise keeps its previous value.
     */
    private boolean allMandatory;
    /**
     * True after refreshSignatureStates if at least one signature is checked.
     */
    private boolean trueValue;
    /**
     * True after refreshSignatureStates if at least one signature is unchecked; both flags can be
     * true at the same time.
     */
    private boolean falseValue;
    /**
     * Last path segment of uri, set by initDocumentPaths.
     */
    private String documentFileName;
    /**
     * Per-document folder under external storage, keyed by transaction id and documentIndex.
     */
    private String documentDirPath;


    /**
     * Initialize this class
     * @param uri The uri of the document
     * @param title The title of the document
     * @param description The description of the document
     * @param enforcementType The enforcement mode for the signature of this document
     * @param contentType The type of the document (eg. application/pdf)
     * @param signatureInfo An array of info of the signatures that must be applied to this document
     * @param docAuth Document authentication info
     * @param documentHash Document encoded hash
     * @param documentHashAlgorithm Document hashing algorithm
     * @param transaction Transaction containing the document
     * @param documentIndex (internal) Index of the document in the international transaction documents array
     */
    public T4PushSignatureDocument(String uri,
                                   String title,
                                   String description,
                                   T4PushSignatureEnforcementType enforcementType,
                                   String contentType,
                                   T4PushSignatureInfo[] signatureInfo,
                                   T4PushSignatureDocAuth docAuth,
                                   String documentHash,
                                   T4PushSignatureHashType documentHashAlgorithm,
                                   T4PushAuthentication transaction,
                                   int documentIndex) {

        // The transaction must not be null, because initDocumentPaths and the response checks
        // below call its methods.
        this.uri = uri;
        this.title = title;
        this.description = description;
        // A null enforcement type is stored as SIGNATURE_NOT_SELECTED, so later comparisons never
        // see null.
        if (enforcementType == null) {
            this.enforcementType = T4PushSignatureEnforcementType.SIGNATURE_NOT_SELECTED;
        } else {
            this.enforcementType = enforcementType;
        }
        this.contentType = contentType;
        this.signatureInfo = signatureInfo;
        this.docAuth = docAuth;
        this.documentHash = documentHash;
        this.documentHashAlgorithm = documentHashAlgorithm;
        this.transaction = transaction;
        this.documentIndex = documentIndex;

        // Order matters. The paths need uri, transaction and documentIndex already assigned. The
        // response is applied before refreshSignatureStates so that the counts and the MANDATORY
        // check see the checked states read from it.
        initDocumentPaths();
        if (AppHelpers.isNotBlank(transaction.getPushSignatureResponse())) {
            applyRemoteSignatureResponse();
        }
        refreshSignatureStates();


        // This runs after refreshSignatureStates because that method may have downgraded MANDATORY
        // to NOT_SELECTED. The document is checked only if its final type is SELECTED or
        // MANDATORY; with no signature array this replaces the value applyRemoteSignatureResponse
        // set. If AppHelpers.isNotBlank rejects the response, isChecked keeps its default false.
        if (AppHelpers.isNotBlank(transaction.getPushSignatureResponse())) {
            isChecked =
                    getEnforcementType() == T4PushSignatureEnforcementType.SIGNATURE_SELECTED ||
                            getEnforcementType() == T4PushSignatureEnforcementType.SIGNATURE_MANDATORY;
        }
    }

    /**
     * refreshSignatureStates
     *
     * This method refreshes the states of the enforcement types evaluating the current states
     * of the downloaded signatures and its enforcements.
     */
    public final void refreshSignatureStates() {

        // Flag for updating the global state about the signature enforcement type for the document
        boolean mandatoryEnforcementFound = false;


        // can_selection feeds trueValue and can_not_selection feeds falseValue; both stay false
        // when the array is empty.
        boolean can_selection = false;
        boolean can_not_selection = false;
        if (getSignatureInfo() != null) {

            // allMandatory is overwritten on every pass, so after the loop it reflects only the
            // last signature.
            for (T4PushSignatureInfo info : getSignatureInfo()) {

                // Tracks whether any signature is checked (trueValue) or unchecked (falseValue)
                if (info.isChecked() && info.getEnforcementType() == T4PushSignatureEnforcementType.SIGNATURE_MANDATORY) {
                    can_selection = true;
                    setAllMandatory(true);
                } else if (!info.isChecked()) {
                    can_not_selection = true;
                    setAllMandatory(false);
                } else {
                    can_selection = true;
                    setAllMandatory(false);
                }
                // Securing the fact the MANDATORY enforcement for the signature can be applied if at
                // least one of the enforcement type for a document signature is MANDATORY.
                if (!mandatoryEnforcementFound && this.getEnforcementType() == T4PushSignatureEnforcementType.SIGNATURE_MANDATORY) {
                    // This is only evaluated while the document is MANDATORY. Once a MANDATORY
                    // signature is seen, the flag stays true for the rest of the loop.
                    mandatoryEnforcementFound = info.getEnforcementType() == T4PushSignatureEnforcementType.SIGNATURE_MANDATORY;
                }
            }

            // Applying the enforcement type to the document if no MANDATORY enforcement type signature is set while testing the signature array for the document.
            if (!mandatoryEnforcementFound && this.getEnforcementType() == T4PushSignatureEnforcementType.SIGNATURE_MANDATORY) {
                // For example, a MANDATORY document whose two signatures are SELECTED and
                // NOT_SELECTED becomes SIGNATURE_NOT_SELECTED. An empty signature array also ends
                // here.
                this.setEnforcementType(T4PushSignatureEnforcementType.SIGNATURE_NOT_SELECTED);
            }
        } else {
            // Without signatures, allMandatory can only be set to true here; for other enforcement
            // types it keeps its previous value.
            if(this.getEnforcementType() == T4PushSignatureEnforcementType.SIGNATURE_MANDATORY) {
                setAllMandatory(true);
            }
        }

        // Both flags are written on every call, so calling this again after changing a signature's
        // checked state updates them.
        setTrueValue(can_selection);
        setFalseValue(can_not_selection);
    }

    /**
     * applyRemoteSignatureResponse
     * <p>
     * Applies the checked states stored in the transaction's push signature response to this
     * document or to its signatures.
     */
    public final void applyRemoteSignatureResponse() {
        try {
            final String pushSignatureResponse = transaction.getPushSignatureResponse();
            JSONArray jsonArray = null;
            // The response is a JSON array indexed by documentIndex. In "[[true,false],true]",
            // document 0 has two signatures with only the first checked, and document 1 has no
            // signatures and is checked.
            jsonArray = new JSONArray(pushSignatureResponse);
            // With signature info the response holds an array of states, one for each signature.
            if (getSignatureInfo() != null) {
                // The entry needs at least one boolean per signature. A shorter or missing entry
                // raises JSONException before any state is applied, so all signatures keep their
                // previous values.
                JSONArray hOptions = jsonArray.getJSONArray(documentIndex);
                boolean[] checkedStates = new boolean[getSignatureInfo().length];
                for (int i = 0; i < checkedStates.length; i++) {
                    checkedStates[i] = hOptions.getBoolean(i);
                }
                for (int i = 0; i < checkedStates.length; i++) {
                    T4PushSignatureInfo t4PushSignatureInfo = getSignatureInfo()[i];
                    t4PushSignatureInfo.setChecked(checkedStates[i]);
                }
            } else {
                boolean optionValue = jsonArray.getBoolean(documentIndex);
                setChecked(optionValue);
            }
        } catch (JSONException e) {
            // A parse failure is logged and leaves all checked states as they were, and nothing is
            // rethrown.
            Log.e(T4PushSignatureDocument.class.getName(), "applyRemoteSignatureResponse", e);
        }

    }

    /**
     * Precondition: uri, transaction and documentIndex are set. A uri ending in
     * "/docs/contract.pdf" with transaction id T and index 2 gives the file name "contract.pdf"
     * and a directory ending in "/Time4ID_SDK/transactions/T/2/". The trailing slash lets a file
     * name be appended directly. getLastPathSegment returns null for a URI with no path.
     */
    public final void initDocumentPaths() {
        documentFileName = Uri.parse(uri).getLastPathSegment();
        documentDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Time4ID_SDK/transactions/" +
                transaction.getTransactionId() + "/" + documentIndex + "/";
    }

    /**
     * Create a document object from a JSONObject
     * @param json The document in JSON format
     * @param transaction Transaction containing the document
     * @param documentIndex (internal) Index of the document in the international transaction documents array
     * @throws IllegalArgumentException Thrown if a JSONException occurs or if required fields are missing
     */
    public T4PushSignatureDocument(JSONObject json,
                                   T4PushAuthentication transaction,
                                   int documentIndex) throws IllegalArgumentException {
        try {
            //uri, title and contentType are required
            if (json.isNull("uri") || json.isNull("title") || json.isNull("contentType")) {
                throw new IllegalArgumentException("Uri, title and contentType are mandatory fields");
            } else {
                this.uri = json.getString("uri");
                this.title = json.getString("title");
                this.contentType = json.getString("contentType");
            }

            if (!json.isNull("signatureInfo")) {
                JSONArray signatureInfoJsonArray = json.getJSONArray("signatureInfo");
                this.signatureInfo = new T4PushSignatureInfo[signatureInfoJsonArray.length()];
                for (int i = 0; i < signatureInfoJsonArray.length(); i++) {
                    // A signature entry without a name throws IllegalArgumentException and aborts
                    // this constructor. An empty JSON array gives a zero-length array rather than
                    // null, which makes refreshSignatureStates downgrade a MANDATORY document.
                    this.signatureInfo[i] = new T4PushSignatureInfo(signatureInfoJsonArray.getJSONObject(i));
                }
            }

            this.docAuth = json.isNull("docAuth") ? null : new T4PushSignatureDocAuth(json.getJSONObject("docAuth"));
            this.documentHash = json.isNull("documentHash") ? null : json.getString("documentHash");
            // A missing or null documentHashAlg defaults to SHA256. A missing enforcementType
            // defaults to SIGNATURE_NOT_SELECTED, matching the null handling of the other
            // constructor.
            this.documentHashAlgorithm = json.isNull("documentHashAlg") ? T4PushSignatureHashType.SHA256 : T4PushSignatureHashType.fromString(json.getString("documentHashAlg"));
            this.description = !json.isNull("description") ? json.getString("description") : null;
            this.enforcementType = json.isNull("enforcementType") ? T4PushSignatureEnforcementType.SIGNATURE_NOT_SELECTED : T4PushSignatureEnforcementType.fromInt(json.getInt("enforcementType"));
            // Assigned before initDocumentPaths, which reads both.
            this.transaction = transaction;
            this.documentIndex = documentIndex;

            initDocumentPaths();
            if (AppHelpers.isNotBlank(transaction.getPushSignatureResponse())) {
                applyRemoteSignatureResponse();
            }

            // Updating state for the signature enforcement
            refreshSignatureStates();
            if (AppHelpers.isNotBlank(transaction.getPushSignatureResponse())) {
                isChecked =
                        getEnforcementType() == T4PushSignatureEnforcementType.SIGNATURE_SELECTED ||
                                getEnforcementType() == T4PushSignatureEnforcementType.SIGNATURE_MANDATORY;
            }
        } catch (JSONException e) {
            // Every JSON access error, including a value of the wrong type, ends as an
            // IllegalArgumentException that wraps the cause.
            Log.e(T4PushSignatureDocument.class.getName(), "T4PushSignatureDocument from JSON", e);
            //something failed in JSON -> throw an IllegalArgumentException
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Get the document type (eg. application/pdf)
     */
    @SuppressWarnings("unused")
    public String getContentType() {
        return contentType;
    }

    /**
     * Get the document description
     */
    @SuppressWarnings("unused")
    public String getDescription() {
        return description;
    }

    /**
     * Get the document authentication info
     */
    @SuppressWarnings("unused")
    public T4PushSignatureDocAuth getDocAuth() {
        return docAuth;
    }


    @SuppressWarnings("unused")
    public String getDocumentDirPath() {
        return documentDirPath;
    }

    @SuppressWarnings("unused")
    /**
     * Get the filename (last path segment of the document URI)
     */
    public String getDocumentFileName() {
        return documentFileName;
    }

    /**
     * Get the document encoded hash
     */
    @SuppressWarnings("unused")
    public String getDocumentHash() {
        return documentHash;
    }

    /**
     * Get the document hashing algorithm
     */
    @SuppressWarnings("unused")
    public T4PushSignatureHashType getDocumentHashAlgorithm() {
        return documentHashAlgorithm;
    }

    /**
     * [Internal] Get the index of the document in the international transaction documents array
     */
    public int getDocumentIndex() {
        return documentIndex;
    }

    /**
     * Get the enforcement mode of the signature of the document
     */
    @SuppressWarnings("unused")
    public T4PushSignatureEnforcementType getEnforcementType() {
        return enforcementType;
    }

    /**
     * Get the array of info about the signatures to be applied
     */
    @SuppressWarnings("unused")
    public T4PushSignatureInfo[] getSignatureInfo() {
        return signatureInfo;
    }

    /**
     * Get the document title
     */
    @SuppressWarnings("unused")
    public String getTitle() {
        return title;
    }

    /**
     * [Internal] Get the transaction containing the document
     */
    public T4PushAuthentication getTransaction() {
        return transaction;
    }

    /**
     * Get the URI of the document
     */
    @SuppressWarnings("unused")
    public String getUri() {
        return uri;
    }

    /**
     * Method for indicating the all-mandatory flag computed from the signature states.
     *
     * @return TRUE if the last evaluated signature is checked and mandatory, or, without
     * signatures, if the document is mandatory
     */
    @SuppressWarnings("unused")
    public boolean isAllMandatory() {
        return allMandatory;
    }

    /**
     * Method for indicating if the current document has been checked.
     *
     * @return TRUE if and only if the related document signature is checked.
     */
    @SuppressWarnings("unused")
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Method for indicating that at least one of the signature options of the document is not selected
     *
     * @return TRUE if and only if at least one signature of the document is unchecked
     */
    @SuppressWarnings("unused")
    public boolean isFalseValue() {
        return falseValue;
    }

    /**
     * Method for indicating that at least one of the signature document options is selected
     *
     * @return TRUE if and only if at least one value from document object of the array signature data has a SELECTED value
     */
    @SuppressWarnings("unused")
    public boolean isTrueValue() {
        return trueValue;
    }

    /**
     * Setter for the all-mandatory flag of the current document signature.
     *
     * @param allMandatory The boolean value the method is going to set the document signature data to
     */
    public void setAllMandatory(boolean allMandatory) {
        this.allMandatory = allMandatory;
    }

    /**
     * Setter for the checked state of the current document.
     *
     * @param checked The value for the current signature document
     */
    @SuppressWarnings("unused")
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Setter for contentType of the document.
     *
     * @param contentType The new value
     */
    @SuppressWarnings("unused")
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Setter for the description of a given document
     *
     * @param description -The description of the document
     */
    @SuppressWarnings("unused")
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Setter for the document authentication info
     *
     * @param docAuth The new value
     */
    @SuppressWarnings("unused")
    public void setDocAuth(T4PushSignatureDocAuth docAuth) {
        this.docAuth = docAuth;
    }

    /**
     * Setter for the document directory path
     *
     * @param documentDirPath The path of the directory of the document
     */
    @SuppressWarnings("unused")
    public void setDocumentDirPath(String documentDirPath) {
        this.documentDirPath = documentDirPath;
    }

    /**
     * Setter for the document original
     *
     * @param documentFileName The document file name
     */
    @SuppressWarnings("unused")
    public void setDocumentFileName(String documentFileName) {
        this.documentFileName = documentFileName;
    }

    /**
     * Setter for the document hash encoded
     *
     * @param documentHash The encoded hash
     */
    @SuppressWarnings("unused")
    public void setDocumentHash(String documentHash) {
        this.documentHash = documentHash;
    }

    /**
     * Setter for document hashing algorithm
     *
     * @param documentHashAlgorithm The type of document hashing algorithm enumeration
     */
    @SuppressWarnings("unused")
    public void setDocumentHashAlgorithm(T4PushSignatureHashType documentHashAlgorithm) {
        this.documentHashAlgorithm = documentHashAlgorithm;
    }

    /**
     * Setter for the index of the document in the international transaction documents array
     *
     * @param documentIndex int numeric positive value
     */
    @SuppressWarnings("unused")
    public void setDocumentIndex(int documentIndex) {
        this.documentIndex = documentIndex;
    }

    /**
     * Setter for the signature enforcement type of the document.
     *
     * @param enforcementType The signature enforcement type
     */
    @SuppressWarnings("unused")
    public void setEnforcementType(T4PushSignatureEnforcementType enforcementType) {
        // isChecked, allMandatory and the true/false flags are not recomputed here;
        // refreshSignatureStates must run to re-evaluate them.
        this.enforcementType = enforcementType;
    }

    /**
     * Setter for the flag indicating that at least one signature of the document is unchecked
     *
     * @param falseValue A Boolean value
     */
    @SuppressWarnings("unused")
    public void setFalseValue(boolean falseValue) {
        this.falseValue = falseValue;
    }

    /**
     * Sets the information of the signatures of the document
     *
     * @param signatureInfo The array of signature info
     */
    @SuppressWarnings("unused")
    public void setSignatureInfo(T4PushSignatureInfo[] signatureInfo) {
        // The derived flags are not updated until refreshSignatureStates runs.
        this.signatureInfo = signatureInfo;
    }

    /**
     * Set the title of a document
     *
     * @param title The new title
     */
    @SuppressWarnings("unused")
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set the transaction document
     *
     * @param transaction The transaction containing the document
     */
    @SuppressWarnings("unused")
    public void setTransaction(T4PushAuthentication transaction) {
        this.transaction = transaction;
    }

    /**
     * Setter for the signature document - If set to true indicates document signature data values array has a selected value
     *
     * @param trueValue A Boolean value
     */
    @SuppressWarnings("unused")
    public void setTrueValue(boolean trueValue) {
        this.trueValue = trueValue;
    }

    /**
     * Setter for the document file URI
     *
     * @param uri The new URI
     */
    @SuppressWarnings("unused")
    public void setUri(String uri) {
        // documentFileName and documentDirPath are not recomputed; initDocumentPaths must run
        // after changing uri, transaction or documentIndex.
        this.uri = uri;
    }

}
