package com.syvoto.time4eid.sdk.v2.models;

import android.util.Log;

import com.syvoto.time4eid.sdk.v2.enums.T4PushSignatureEnforcementType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a single signature to be applied to a document
 */
public class T4PushSignatureInfo implements Serializable {

    /**
     * The description of the signature
     */
    private String description;

    /**
     * The enforcement mode of the signature
     */
    private T4PushSignatureEnforcementType enforcementType;

    /**
     * The name of the signature
     */
    private String name;

    /**
     * Value selected from user
     */
    private boolean isChecked;

    /**
     * Constructor. Initialize this class
     * @param name The name of the signature
     * @param description The description of the signature
     * @param enforcementType The enforcement mode of the signature
     */
    public T4PushSignatureInfo(String name,
                               String description,
                               T4PushSignatureEnforcementType enforcementType) {

        this.name = name;
        this.description = description;
        // A null enforcement type becomes SIGNATURE_NOT_SELECTED, so the signature starts
        // unchecked.
        if (enforcementType == null) {
            this.enforcementType = T4PushSignatureEnforcementType.SIGNATURE_NOT_SELECTED;
        } else {
            this.enforcementType = enforcementType;
        }

        // SELECTED and MANDATORY signatures start checked, and NOT_SELECTED starts unchecked. A
        // push signature response applied by the document can overwrite this later.
        isChecked = getEnforcementType() == T4PushSignatureEnforcementType.SIGNATURE_SELECTED ||
                getEnforcementType() == T4PushSignatureEnforcementType.SIGNATURE_MANDATORY;
    }

    /**
     * Create a signatureInfo object from a JSONObject
     * @param signatureInfo The signature info in JSON format
     * @throws IllegalArgumentException Thrown if a JSONException occurs or if required fields are missing
     */
    public T4PushSignatureInfo(JSONObject signatureInfo) throws IllegalArgumentException {

        try {
            //name is required
            if (signatureInfo.isNull("name")) {
                // Thrown outside the JSON failure path, so it carries no message and is not
                // logged.
                throw new IllegalArgumentException();
            } else {
                this.name = signatureInfo.getString("name");
            }
            this.description = signatureInfo.isNull("description") ? null : signatureInfo.getString("description");
            // A missing enforcementType defaults to SIGNATURE_NOT_SELECTED. A non-integer value
            // raises JSONException, which is rethrown below as IllegalArgumentException.
            this.enforcementType = signatureInfo.isNull("enforcementType") ? T4PushSignatureEnforcementType.SIGNATURE_NOT_SELECTED : T4PushSignatureEnforcementType.fromInt(signatureInfo.getInt("enforcementType"));
            isChecked = getEnforcementType() == T4PushSignatureEnforcementType.SIGNATURE_SELECTED ||
                    getEnforcementType() == T4PushSignatureEnforcementType.SIGNATURE_MANDATORY;
        } catch (JSONException e) {
            Log.e(T4PushSignatureInfo.class.getName(), "T4PushSignatureInfo from JSON", e);
            //something failed in JSON -> throw an IllegalArgumentException
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Gets the Description property
     * @return The description
     */
    @SuppressWarnings("unused")
    public String getDescription() {
        return description;
    }

    /**
     * Gets the EnforcementType property
     * @return The enforcement type
     */
    @SuppressWarnings("unused")
    public T4PushSignatureEnforcementType getEnforcementType() {
        return enforcementType;
    }

    /**
     * Gets the Name property
     * @return The name
     */
    @SuppressWarnings("unused")
    public String getName() {
        return name;
    }

    /**
     * Method for indicating if the current signature has been checked.
     *
     * @return TRUE if and only if the signature is checked.
     */
    @SuppressWarnings("unused")
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Setter for the checked state of the signature.
     * @param checked TRUE value to be set on the correspondent adapted signature element
     */
    @SuppressWarnings("unused")
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Sets the description
     *
     * @param description The new description
     */
    @SuppressWarnings("unused")
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the EnforcementType
     *
     * @param enforcementType The new enforcement type
     */
    @SuppressWarnings("unused")
    public void setEnforcementType(T4PushSignatureEnforcementType enforcementType) {
        // isChecked is not recomputed from the new type.
        this.enforcementType = enforcementType;
    }

    /**
     *  Setter for the Name property
     * @param name THe new name
     */
    @SuppressWarnings("unused")
    public void setName(String name) {
        this.name = name;
    }
}
