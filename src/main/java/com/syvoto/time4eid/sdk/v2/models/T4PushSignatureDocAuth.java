package com.syvoto.time4eid.sdk.v2.models;

import android.util.Log;

import com.syvoto.time4eid.sdk.v2.enums.T4PushSignatureDocAuthType;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Digitally signing a document maybe requires a user authentication via SSO.</p>
 * <p>The use of SSO can be recognized through the type specified in this object.</p>
 * <p>In case of SSO authentication the user login can be specified via:</p>
 * <ul>
 *  <li>a string value</li>
 *  <li>a template value</li>
 * </ul>
 * <p>In case of template, the {@link #ssoLoginMode} field expresses the template mode.</p>
 */
public class T4PushSignatureDocAuth implements Serializable {

    /**
     * the type of document auth
     */
    private T4PushSignatureDocAuthType docAuthType;

    /**
     * The SSO login
     */
    private String ssoLoginString;

    /**
     * If the login is defined as a template, this field contains the label
     * describing the label of params.
     */
    private String[] ssoParams;

    /**
     * If the login is defined as a template, this field contains the values
     * describing the returned type of params.
     */
    private int[] ssoParamsType;

    /**
     * If login is a template, all boolean field of this array indicates
     * that the corresponding string field of ssoParams cannot be shown in clear text.
     * It can be NULL.
     */
    private boolean[] ssoParamIsPassword;

    /**
     * the template of SSO login
     */
    private String ssoTemplate;

    /**
     * The type of template
     */
    private String ssoLoginMode;

    /**
     * Constructor with docAuthType
     * @param docAuthType the type of document auth
     */
    public T4PushSignatureDocAuth(T4PushSignatureDocAuthType docAuthType){
        // Every SSO field stays null until set.
        this.docAuthType = docAuthType;
    }

    /**
     * get the docAuthType
     * @return the type of document auth
     */
    public T4PushSignatureDocAuthType getDocAuthType() {
        return docAuthType;
    }

    /**
     * get the ssoLoginMode
     * @return The type of template
     */
    public String getSsoLoginMode() {
        return ssoLoginMode;
    }

    /**
     * get the ssoLoginString
     * @return The SSO login
     */
    public String getSsoLoginString() {
        return ssoLoginString;
    }

    /**
     * get the ssoParamIsPassword
     * @return If login is a template, all boolean fields of this array indicates
     * that the corresponding string field of ssoParams cannot be shown in clear text.
     * It can be NULL.
     */
    public boolean[] getSsoParamIsPassword() {
        // Returns the stored array itself, so changes by the caller alter this object.
        return ssoParamIsPassword;
    }

    /**
     * get the ssoParams
     * @return If the login is defined as a template, this field contains the label
     * describing the label of params.
     */
    public String[] getSsoParams() {
        return ssoParams;
    }

    /**
     * get the ssoParamsType
     * @return If the login is defined as a template, this field contains the values
     * describing the returned type of params.
     */
    public int[] getSsoParamsType() {
        return ssoParamsType;
    }

    /**
     * get the ssoTemplate
     * @return the template of SSO login
     */
    public String getSsoTemplate() {
        return ssoTemplate;
    }

    /**
     * set the docAuthType
     * @param docAuthType the type of document auth
     */
    public void setDocAuthType(T4PushSignatureDocAuthType docAuthType) {
        this.docAuthType = docAuthType;
    }

    /**
     * set the ssoLoginMode
     * @param ssoLoginMode The type of template
     */
    public void setSsoLoginMode(String ssoLoginMode) {
        this.ssoLoginMode = ssoLoginMode;
    }

    /**
     * set the ssoLoginString
     * @param ssoLoginString The SSO login
     */
    public void setSsoLoginString(String ssoLoginString) {
        this.ssoLoginString = ssoLoginString;
    }

    /**
     * set the ssoParamIsPassword
     * @param ssoParamIsPassword If login is a template, all boolean fields of this array indicates
     * that the corresponding string field of ssoParams cannot be shown in clear text.
     * It can be NULL.
     */
    public void setSsoParamIsPassword(boolean[] ssoParamIsPassword) {
        this.ssoParamIsPassword = ssoParamIsPassword;
    }

    /**
     * set the ssoParams
     * @param ssoParams If the login is defined as a template, this field contains the label
     * describing the label of params.
     */
    public void setSsoParams(String[] ssoParams) {
        this.ssoParams = ssoParams;
    }

    /**
     * set the ssoParamsType
     * @param ssoParamsType If the login is defined as a template, this field contains the values
     * describing the returned type of params.
     */
    public void setSsoParamsType(int[] ssoParamsType) {
        this.ssoParamsType = ssoParamsType;
    }

    /**
     * set the ssoTemplate
     * @param ssoTemplate the template of SSO login
     */
    public void setSsoTemplate(String ssoTemplate) {
        this.ssoTemplate = ssoTemplate;
    }

    /**
     * Build object from JSON data
     * @param data data used to build object
     * @throws IllegalArgumentException invalid arguments
     */
    public T4PushSignatureDocAuth(JSONObject data) throws IllegalArgumentException{
        try{
            // docAuthType is mandatory. A missing key or a JSON null is rejected with an exception
            // that has no message.
            if(data.isNull("docAuthType")){
                throw new IllegalArgumentException();
            }
            this.docAuthType = T4PushSignatureDocAuthType.fromInt(
                    data.getInt("docAuthType"));

            // Each optional field becomes null when its key is missing or null. A present array
            // gives a field of the same length.
            this.ssoParams = data.isNull("ssoParams")?null
                    :new String[data.getJSONArray("ssoParams").length()];
            if(this.ssoParams!=null){
                for (int i=0; i<this.ssoParams.length; i++) {
                    // The same JSON array is fetched on every pass of the loop.
                    JSONArray tmp = data.getJSONArray("ssoParams");
                    this.ssoParams[i] = tmp.getString(i);
                }
            }

            this.ssoLoginString = data.isNull("ssoLoginString")?null
                    :data.getString("ssoLoginString");

            this.ssoParamsType = data.isNull("ssoParamsType")?null
                    :new int[data.getJSONArray("ssoParamsType").length()];
            if(this.ssoParamsType!=null){
                for (int i=0; i<this.ssoParamsType.length; i++) {
                    JSONArray tmp = data.getJSONArray("ssoParamsType");
                    this.ssoParamsType[i] = tmp.getInt(i);
                }
            }

            this.ssoParamsType = data.isNull("ssoParamsType")?null
                    :new int[data.getJSONArray("ssoParamsType").length()];
            if(this.ssoParamsType!=null){
                for (int i=0; i<this.ssoParamsType.length; i++) {
                    JSONArray tmp = data.getJSONArray("ssoParamsType");
                    this.ssoParamsType[i] = tmp.getInt(i);
                }
            }

            // The lengths of ssoParams, ssoParamsType and ssoParamIsPassword are never checked
            // against each other, although their entries are meant to match by index.
            this.ssoParamIsPassword = data.isNull("ssoParamIsPassword")?null
                    :new boolean[data.getJSONArray("ssoParamIsPassword").length()];
            if(this.ssoParamIsPassword!=null){
                for (int i=0; i<this.ssoParamIsPassword.length; i++) {
                    JSONArray tmp = data.getJSONArray("ssoParamIsPassword");
                    this.ssoParamIsPassword[i] = tmp.getBoolean(i);
                }
            }

            this.ssoTemplate = data.isNull("ssoTemplate")?null
                    :data.getString("ssoTemplate");

            this.ssoLoginMode = data.isNull("ssoLoginMode")?null
                    :data.getString("ssoLoginMode");

        }catch(JSONException e){
            Log.e("com.syvoto.time4eid.sdk.v2.models.T4PushSignatureDocAuth",
                    "T4PushSignatureDocAuth from JSON", e);
            // Any wrong JSON type becomes an IllegalArgumentException carrying the cause, so no
            // half-filled object is returned.
            throw new IllegalArgumentException(e);
        }
    }

}
