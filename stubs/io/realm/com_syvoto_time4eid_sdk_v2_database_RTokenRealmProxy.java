package io.realm;

import com.syvoto.time4eid.sdk.v2.database.RToken;

/**
 * Stand-in for Realm's generated proxy of RToken: the columns the code writes beyond RToken's own
 * fields, and their realmSet$ accessors. tokenData and timestampSyncToken are RToken's tokenValue
 * and tokenId.
 */
public class com_syvoto_time4eid_sdk_v2_database_RTokenRealmProxy extends RToken {
    public String uniqueTokenId;
    public String username;
    public String otpIdAndOtpProvider;
    public int pinGroup;

    public void realmSet$uniqueTokenId(String value) {
        uniqueTokenId = value;
    }

    public void realmSet$username(String value) {
        username = value;
    }

    public void realmSet$otpIdAndOtpProvider(String value) {
        otpIdAndOtpProvider = value;
    }

    public void realmSet$pinGroup(int value) {
        pinGroup = value;
    }

    public void realmSet$tokenData(String value) {
        tokenValue = value;
    }

    public void realmSet$timestampSyncToken(long value) {
        tokenId = value;
    }
}
