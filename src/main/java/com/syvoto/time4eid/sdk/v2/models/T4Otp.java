package com.syvoto.time4eid.sdk.v2.models;

import android.util.Log;

import com.syvoto.time4eid.sdk.v2.enums.T4OtpType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains an OTP composed by:
 * - OTP value
 * - OTP generation timestamp
 *
 */
public class T4Otp implements Serializable{
    /**
     * OTP value
     */
    private String otpValue;


	//optional value: may be null
	//raw value (result OTP before two factors truncation and calculation)
	private String rawValue;


	//values used to generate a time-based otp
	//time-based otp generation time
	private Long timeBasedGenerationTime;

    /**
     * Time-Based OTP step (interval), in seconds
     */

	//time-based otp step (interval) in seconds
	private int timeBasedStep;

	/**
	 * Type of otp: hotp or totp
	 */
	private T4OtpType otpType;


	/**
	 * Not part of the JSON form. Each constructor leaves it null.
	 */
	private String antifraudData;

    /**
     * Empty constructor
     */
    public T4Otp(){}

    /**
     * Constructor
     * @param otpValue
     * @param rawValue
     * @param timeBasedGenerationTime
     * @param timeBasedStep
     * @param otpType
     */
    public T4Otp(String otpValue, String rawValue, Long timeBasedGenerationTime, int timeBasedStep, T4OtpType otpType) {
        this.otpValue = otpValue;
        this.rawValue = rawValue;
        this.timeBasedGenerationTime = timeBasedGenerationTime;
        this.timeBasedStep = timeBasedStep;
        this.otpType = otpType;
        // rawValue and antifraudData are not in the JSON form, so fromJSON always leaves them
        // null.
        this.antifraudData = null;
    }

	/**
	 * Parse an OTP from a JSONObject format
	 * @param serializedOtp
	 * @return
	 */
	public static T4Otp fromJSON(JSONObject serializedOtp)
    {
        // Returns null if any key is missing or has the wrong type. Missing keys are not
        // defaulted.
        T4Otp otp = new T4Otp();
        try {
            otp.setOtpValue(serializedOtp.getString("otp"));
            // The stored value is in milliseconds, the same unit toJSON writes.
            otp.setTimeBasedGenerationTimeMilliseconds(serializedOtp.getLong("timeBasedGeneration"));
            otp.setTimeBasedStep(serializedOtp.getInt("timeBasedStep"));
            otp.setOtpType(T4OtpType.fromInt(serializedOtp.getInt("otpType")));
            return otp;
        }
        catch (JSONException e) {
            Log.e("com.syvoto.time4eid.sdk.v2.models.T4Otp", e.getMessage(), e);
            return null;
        }
    }
	
	public String getAntifraudData()
	{
		return this.antifraudData;
	}
	
	public T4OtpType getOtpType()
	{
		return this.otpType;
	}

    /**
     *Get Otp value
     * @return
     */
    public String getOtpValue()
    {
        return this.otpValue;
    }

	/**
	 * Get raw value
	 * @return
	 */
	public String getRawValue()
	{
		return this.rawValue;
	}
	
	/**
	 * get time-based otp generation time
	 * @return otp generation time is in ms
	 */
	public Long getTimeBasedGenerationTime()
	{
		return this.timeBasedGenerationTime;
	}
	
	/**
	 * get time-based otp step (interval)
	 * @return step in seconds (e.g.: 30)
	 */
	public int getTimeBasedStep()
	{
		return this.timeBasedStep;
	}
	
	/**
	 * set antifraud data
	 * @param antifraudData
	 */
	public void setAntifraudData(String antifraudData){
		this.antifraudData = antifraudData;
	}
	
	public void setOtpType(T4OtpType otpType)
	{
		this.otpType = otpType;
	}

    /**
     * Set the OTP value
     * @param otpValue
     */
    public void setOtpValue(String otpValue)
    {
        this.otpValue = otpValue;
    }


	public void setRawValue(String rawValue)
	{
		this.rawValue = rawValue;
	}

    /**
     * Set time-based otp generation time, in milliseconds
     * @param timeBasedGenerationTime
     */
   public void setTimeBasedGenerationTimeMilliseconds(Long timeBasedGenerationTime)
   {


       this.timeBasedGenerationTime = timeBasedGenerationTime;
   }

   public void setTimeBasedGenerationTimeSeconds(Long generationTime)
    {
        // For example, 1700000000 s becomes 1700000000000 ms. A null argument throws
        // NullPointerException when it is unboxed.
        this.timeBasedGenerationTime = generationTime * 1000; //conversion from seconds to milliseconds
    }

    /**
     * Set time-based otp step (interval), in seconds
     * @param timeBasedStep
     */
    public void setTimeBasedStep(int timeBasedStep)
   {
       this.timeBasedStep = timeBasedStep;
   }

	/**
	 * Serialize the OTP in JSON format
	 * @return
	 */
	public JSONObject toJSON() {
        JSONObject result = new JSONObject();
        try {
            result.put("otp", this.otpValue);
            result.put("timeBasedStep", this.timeBasedStep);
            // A null time removes the key from the JSON, and fromJSON then fails and returns null.
            result.put("timeBasedGeneration", this.timeBasedGenerationTime);
            // otpType must be set, or this throws NullPointerException.
            result.put("otpType", this.otpType.toInt());
            return result;
        }
        catch (JSONException e) {
            Log.e("com.syvoto.time4eid.sdk.v2.models.T4Otp", e.getMessage(), e);
        }
        return null;
    }
}
