/*
 * Stores OTP tokens and configuration key/value pairs in one or more Android content providers,
 * whose authorities come from T4ID when the resolver is built. Token rows live under per-user URIs
 * and hold the unique token id, the username, an "otpId|otpProvider" key, the protection group and
 * the token's JSON. Reads walk the authorities in order, while writes that name no provider go to
 * the first authority. Each read records in tokenProviderMap which authority a token came from,
 * and the insert methods check that entry so an existing token is never rewritten into another
 * provider. Configuration values are written to every authority but read only from the first.
 */
package com.syvoto.time4eid.sdk.v2.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.remote.callbacks.T4ID;
import a0.FileNameBuilder;

/**
 * Reads and writes tokens and configuration values through the shared Content Providers
 */
public class T4ContentResolver {
    /**
     * Application context from T4ID; every query, insert, update and delete goes through its
     * ContentResolver.
     */
    public final Context context;
    /**
     * Order matters: index 0 is the default provider for token writes and deletes that name no
     * provider, and the only one consulted by getConfigValue.
     */
    public final String[] providerAuthorities;
    /**
     * Maps uniqueTokenId to the authority the token was last read from. It starts empty and is
     * filled only by getToken and getTokenList, so insertToken relies on calling getToken first to
     * know where an existing token lives.
     */
    public final HashMap tokenProviderMap;

    /**
     * The two checks run only when T4ID.tokenStore is a T4ContentResolver; otherwise
     * providerAuthorities may end up null, which only getTokenList() and setConfigValue guard
     * against.
     */
    public T4ContentResolver() {
        context = T4ID.getAppContext();
        if (T4ID.tokenStore instanceof T4ContentResolver) {
            if (T4ID.providerNames == null) {
                String message = "T4ID_SDK not initialized. Please call method T4ID.init(Context)";
                Log.e("com.syvoto.time4eid.sdk.v2.T4ID", message);
                throw new IllegalStateException(message);
            }
            if (T4ID.providerNames.length < 1) {
                String message = "Content Providers list is empty";
                Log.e("com.syvoto.time4eid.sdk.v2.T4ID", message);
                throw new IllegalStateException(message);
            }
        }

        // The field refers to the same array as T4ID.providerNames, because assigning an array
        // reference does not copy it.
        providerAuthorities = T4ID.providerNames;
        tokenProviderMap = new HashMap<String, String>();
    }

    /**
     * delete token from the different data stored
     * @param id token to delete, or null to delete all the tokens of the logged user
     * @param providerAuthority
     * @return true if at least one row was deleted
     */
    public final boolean deleteTokenRows(T4TokenId id, String providerAuthority) {
        // With both left null the delete has no WHERE clause, so every row under the logged user's
        // URI in that provider is removed; deleteAllTokens passes a null id for this.
        String[] selectionArgs = null;
        String selection = null;
        Uri dbUri = Uri.parse(FileNameBuilder.buildUsersUri("content://",  providerAuthority,"/shared_token/users/").append(ConfigStore.getUserLogged()).toString());

        // A row matches on either its unique id or the composite key, built the same way as in
        // insertTokenRow, e.g. otpId "123" and provider "abc" give "123|abc".
        if (id != null) {
            selectionArgs = new String[2];
            selectionArgs[0] = id.getUniqueTokenId();
            selectionArgs[1] = id.getOtpId() + "|" + id.getOtpProvider();
            selection = "uniqueTokenId = ? OR otpIdAndOtpProvider = ?";
        }

        int numRowsDeleted = context.getContentResolver().delete(dbUri, selection, selectionArgs);

        // A token that is not stored gives zero deleted rows, so the result is false rather than
        // an error.
        return numRowsDeleted > 0;
    }

    /**
     * insert token into the different data stored
     * @param token
     * @param providerAuthority
     * @return true if the token was inserted
     */
    public final boolean insertTokenRow(T4Token token, String providerAuthority) {
        try {
            // All five columns are written on both insert and update; the composite column lets
            // getToken find a token whose unique id is null.
            ContentValues values = new ContentValues();
            values.put("uniqueTokenId", token.getTokenId().getUniqueTokenId());
            values.put("username", ConfigStore.getUserLogged());
            values.put("otpIdAndOtpProvider", token.getTokenId().getOtpId() + "|" + token.getTokenId().getOtpProvider());
            values.put("protectionGroup", token.getPinGroup());
            values.put("tokenData", token.toJson().toString());

            // Inserts target the provider's base token URI rather than the per-user URI; the owner
            // is carried in the username column instead.
            Uri allTokenUri = Uri.parse("content://" + providerAuthority + "/shared_token");
            Uri resultUri = context.getContentResolver().insert(allTokenUri, values);

            //check if insertion operation was successful
            if (resultUri != null) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            Log.e("com.syvoto.time4eid.sdk.v2.models.T4ContentResolver", e.getMessage(), e);
            return false;
        }
    }

    /**
     * update token into the different data stored
     * @param token
     * @param providerAuthority
     * @return true if the token was updated
     */
    public final boolean updateTokenRow(T4Token token, String providerAuthority) {
        try {
            ContentValues values = new ContentValues();
            values.put("uniqueTokenId", token.getTokenId().getUniqueTokenId());
            values.put("username", ConfigStore.getUserLogged());
            values.put("otpIdAndOtpProvider", token.getTokenId().getOtpId() + "|" + token.getTokenId().getOtpProvider());
            values.put("protectionGroup", token.getPinGroup());
            values.put("tokenData", token.toJson().toString());

            // The row is addressed by unique id in the path with no selection, and the username
            // column is rewritten with whoever is logged in now.
            Uri uri = Uri.parse("content://" + providerAuthority + "/shared_token/uniqueTokenId/" + token.getTokenId().getUniqueTokenId());
            int result = context.getContentResolver().update(uri, values, null, null);

            if (result > 0) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            Log.e("com.syvoto.time4eid.sdk.v2.models.T4ContentResolver", e.getMessage(), e);
            return false;
        }
    }

    /**
     * delete all the tokens available
     * @param providerName
     * @return
     */
    public boolean deleteAllTokens(String providerName) {
        // The provider name is turned into an authority with the fixed prefix; names whose
        // authority is not in the configured list return false without contacting any provider.
        String providerAuthority = FileNameBuilder.buildAuthority("com.syvoto.time4id.cp.provider.", providerName);
        boolean found = false;
        for (String providerAuth : providerAuthorities) {
            if (providerAuth.equals(providerAuthority)) {
                found = true;
                break;
            }
        }
        if (!found) {
            return false;
        }
        else {
            // Map entries are pruned only after the provider reports deleted rows, so the map can
            // still point to a provider that had nothing to delete.
            boolean result = deleteTokenRows(null, providerAuthority);
            if (result) {
                // Keys are collected first and removed afterwards, because removing from a HashMap
                // while iterating its entrySet throws ConcurrentModificationException.
                ArrayList<String> tokenToDeleteKey = new ArrayList<String>();
                for (Object obj : this.tokenProviderMap.entrySet()) {
                    HashMap.Entry<String, String> entry = (HashMap.Entry)obj;
                    if (entry.getValue().equals(providerAuthority)) {
                        tokenToDeleteKey.add((String)entry.getKey());
                    }
                }
                for (String key : tokenToDeleteKey) {
                    this.tokenProviderMap.remove(key);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * delete a value from database
     * @param key
     * @return
     */
    public boolean deleteConfigValue(String key) {
        // The key is deleted from every provider and the row counts are ignored, so the method
        // returns true even when no provider held the key.
        for (String providerAuthority : this.providerAuthorities) {
            Uri uri = Uri.parse("content://" + providerAuthority + "/shared_config/key/" + key);
            context.getContentResolver().delete(uri, null, null);
        }
        return true;
    }

    /**
     * removing token from a custom provider
     * @param tokenId
     * @param providerName
     * @return
     */
    public boolean deleteToken(T4TokenId tokenId, String providerName) {
        String providerAuthority = FileNameBuilder.buildAuthority("com.syvoto.time4id.cp.provider.", providerName);

        boolean found = false;
        for (String providerAuth : this.providerAuthorities) {
            if (providerAuth.equals(providerAuthority)) {
                found = true;
                break;
            }
        }
        if (!found) {
            return false;
        }else{
            boolean result = deleteTokenRows(tokenId, providerAuthority);
            if (result) {
                this.tokenProviderMap.remove(tokenId.getUniqueTokenId());
            }
            return result;
        }
    }

    /**
     * retrieving a configuration value
     * @param key
     * @return
     */
    public String getConfigValue(String key) {
        // Only the first provider is read, so a key stored only in another provider reads as null.
        Uri providerUri = Uri.parse("content://" + this.providerAuthorities[0] + "/shared_config/key/" + key);
        String value = null;
        Cursor cursor = context.getContentResolver().query(providerUri, null, null, null, null);
        // The cursor is closed on both paths; value stays null when the cursor is null or has no
        // rows.
        if ((cursor != null) && (cursor.moveToFirst())) {
            value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
            cursor.close();
        }
        else if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * retrieving a token
     * @param tokenId
     * @return
     */
    public T4Token getToken(T4TokenId tokenId) {
        // Providers are tried in order and the first row that parses wins; its authority is
        // recorded in tokenProviderMap for insertToken's cross-provider check.
        for (String providerAuth : this.providerAuthorities) {
            Uri dbUri = Uri.parse(FileNameBuilder.buildUsersUri("content://", providerAuth , "/shared_token/users/") .append(DatabaseUtils.sqlEscapeString(ConfigStore.getUserLogged())).toString());
            String[] selectionArgs = null;
            String selection = null;
            // The unique id takes precedence: only when it is null is the lookup done by
            // "otpId|otpProvider".
            if (tokenId.getUniqueTokenId() != null) {
                selectionArgs = new String[1];
                selectionArgs[0] = tokenId.getUniqueTokenId();
                selection = "uniqueTokenId = ?";
            } else {
                selectionArgs = new String[1];
                selectionArgs[0] = tokenId.getOtpId() + "|" + tokenId.getOtpProvider();
                selection = "otpIdAndOtpProvider = ?";
            }
            Cursor cursor = context.getContentResolver().query(dbUri, null, selection, selectionArgs, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                try {
                    String tokenDataJson = cursor.getString(cursor.getColumnIndexOrThrow("tokenData"));

                    T4Token token = T4Token.fromJson(new JSONObject(tokenDataJson));
                    cursor.close();
                    // If fromJson yields null the method returns null at once instead of trying
                    // the remaining providers.
                    if (token != null) {
                        this.tokenProviderMap.put(token.getTokenId().getUniqueTokenId(), providerAuth);
                    }
                    return token;
                } catch (JSONException e) {
                    Log.e("com.syvoto.time4eid.sdk.v2.models.T4ContentResolver", e.getMessage(), e);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * get the tokens associated to a logged user
     * @return
     */
    public List<T4Token> getTokenList() {
        ArrayList<T4Token> tokenList = new ArrayList<T4Token>();
        // Returns an empty list when there are no providers instead of failing.
        if ((this.providerAuthorities != null) && (this.providerAuthorities.length != 0)) {
            for (String providerAuth : this.providerAuthorities) {
                // When no user is logged in, string concatenation appends the literal text "null"
                // to the path.
                Uri dbUri = Uri.parse("content://" + providerAuth + "/shared_token/users/" +
                        (ConfigStore.getUserLogged() != null ? DatabaseUtils.sqlEscapeString(ConfigStore.getUserLogged()) : null));

                Cursor cursor = context.getContentResolver().query(dbUri, null, null, null, null);
                // Rows from all providers are concatenated in authority order; a row with
                // unparsable JSON is logged and skipped without stopping the loop.
                if ((cursor != null) && (cursor.moveToFirst())) {
                    do {
                        try {
                            String tokenDataJson = cursor.getString(cursor.getColumnIndexOrThrow("tokenData"));

                            T4Token token = T4Token.fromJson(new JSONObject(tokenDataJson));
                            if (token != null) {
                                tokenList.add(token);
                                // If the same token id appears in several providers, the map ends
                                // up pointing to the last one read.
                                this.tokenProviderMap.put(token.getTokenId().getUniqueTokenId(), providerAuth);
                            }
                        } catch (JSONException e) {
                            Log.e("com.syvoto.time4eid.sdk.v2.models.T4ContentResolver", e.getMessage(), e);
                        }
                    } while (cursor.moveToNext());
                }


                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return tokenList;
    }

    /**
     * insert a token in the default provider, or update it if already stored there
     * @param token
     * @return
     * @throws IllegalAccessException
     */
    public boolean insertToken(T4Token token) throws IllegalAccessException {
        T4Token currentToken = null;
        // Without a logged user there is no lookup, so the token is always inserted as a new row
        // into the default provider.
        if (ConfigStore.getUserLogged() != null) {
            currentToken = this.getToken(token.getTokenId());
        }

        if (currentToken != null) {
            // The map entry was just set by getToken. For example, with authorities [A, B] and the
            // token stored only in B, the entry is B, so the call throws rather than updating A.
            if (providerAuthorities[0].equals(tokenProviderMap.get(currentToken.getTokenId().getUniqueTokenId()))) {
                return updateToken(token);
            } else {
                String message = "Impossible to update token into different provider";
                throw new IllegalAccessException(message);
            }
        } else {
            return insertTokenRow(token, providerAuthorities[0]);
        }
    }

    /**
     * used to manage config values into the database
     * @param key
     * @param value
     */
    public void setConfigValue(String key, String value) {
        // Every provider receives the value: an equal stored value is left alone, a different one
        // is updated in place, and a missing key is inserted.
        if ((this.providerAuthorities == null) || (this.providerAuthorities.length == 0)) {
            return;
        }
        for (String cpUri : this.providerAuthorities)
        {
            Uri uri = Uri.parse("content://" + cpUri + "/shared_config/key/" + key);
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                String loadedValue = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                // Comparing first avoids an update call when the stored value already matches.
                if (value.equals(loadedValue)) {
                    cursor.close();
                } else {
                    cursor.close();

                    ContentValues values = new ContentValues();
                    values.put("key", key);
                    values.put("value", value);

                    Uri ProviderURI = Uri.parse("content://" + cpUri + "/shared_config/key/" + key);
                    context.getContentResolver().update(ProviderURI, values, null, null);
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("value", value);

                // New keys go to the base config URI, with the key carried in the values rather
                // than in the path.
                Uri allTokenUri = Uri.parse("content://" + cpUri + "/shared_config");
                context.getContentResolver().insert(allTokenUri, values);
            }
        }
    }

    /**
     * update a token on a custom provider
     * @param token
     * @param providerName
     * @return
     */
    public boolean updateToken(T4Token token, String providerName) {
        // Like the other provider-name methods, an unknown provider returns false before any
        // write.
        String providerAuthority = FileNameBuilder.buildAuthority("com.syvoto.time4id.cp.provider.", providerName);
        boolean found = false;
        for (String providerAuth : this.providerAuthorities) {
            if (providerAuth.equals(providerAuthority)) {
                found = true;
                break;
            }
        }
        if (!found) {
            return false;
        }
        // Unlike insertToken, there is no check that the token already lives in this provider; a
        // missing row simply gives false.
        return updateTokenRow(token, providerAuthority);
    }

    /**
     * insert a token in a custom provider
     * @param token
     * @param providerName
     * @return
     * @throws IllegalAccessException
     */
    public boolean insertToken(T4Token token, String providerName) throws IllegalAccessException {
        // The lookup runs before the provider check and searches all providers, so it also
        // refreshes tokenProviderMap for this token.
        T4Token currentToken = getToken(token.getTokenId());


        String providerAuthority = FileNameBuilder.buildAuthority("com.syvoto.time4id.cp.provider.", providerName);
        boolean found = false;
        for (String providerAuth : this.providerAuthorities) {
            if (providerAuth.equals(providerAuthority)) {
                found = true;
                break;
            }
        }
        if (!found) {
            return false;
        }
        if (currentToken != null) {
            // An existing token is updated only if it was found in the requested provider; found
            // elsewhere, the call throws.
            if (providerAuthority.equals(this.tokenProviderMap.get(currentToken.getTokenId().getUniqueTokenId()))) {
                return updateTokenRow(token, providerAuthority);
            } else {
                String message = "Impossible to update token into different provider";
                throw new IllegalAccessException(message);
            }
        } else {
            return insertTokenRow(token, providerAuthority);
        }
    }

    /**
     * retrieve the list token of a pin group based on a logged user
     * @param pinGroup
     * @return
     */
    public List<T4Token> getTokenList(int pinGroup) {
        ArrayList<T4Token> tokenList = new ArrayList<T4Token>();
        for (String providerAuth : this.providerAuthorities) {
            // Unlike getTokenList(), there is no guard on the authority list or on the logged user
            // here.
            Uri dbUri = Uri.parse(FileNameBuilder.buildUsersUri("content://", providerAuth, "/shared_token/users/") .append(DatabaseUtils.sqlEscapeString(ConfigStore.getUserLogged())).toString());


            // The group is compared as a string, e.g. pinGroup 2 selects rows whose
            // protectionGroup is "2".
            Cursor cursor = context.getContentResolver().query(dbUri, null, "protectionGroup = ?", new String[]{Integer.toString(pinGroup)}, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    try {
                        String tokenDataJson = cursor.getString(cursor.getColumnIndexOrThrow("tokenData"));

                        T4Token token = T4Token.fromJson(new JSONObject(tokenDataJson));
                        if (token != null) {
                            tokenList.add(token);
                            tokenProviderMap.put(token.getTokenId().getUniqueTokenId(), providerAuth);
                        }
                    } catch (JSONException e) {
                        Log.e("com.syvoto.time4eid.sdk.v2.models.T4ContentResolver", e.getMessage(), e);
                    }
                } while (cursor.moveToNext());
            }


            if (cursor != null) {
                cursor.close();
            }
        }
        return tokenList;
    }

    /**
     * update a token
     * @param token
     * @return
     */
    public boolean updateToken(T4Token token) {
        // Always targets the default provider and does not consult tokenProviderMap.
        return updateTokenRow(token, providerAuthorities[0]);
    }

    /**
     * delete a token
     * @param tokenId
     * @return
     */
    public boolean deleteToken(T4TokenId tokenId) {
        boolean result = deleteTokenRows(tokenId, providerAuthorities[0]);
        if (result) {
            // The map entry is dropped only when a row was actually deleted.
            this.tokenProviderMap.remove(tokenId.getUniqueTokenId());
        }
        return result;
    }

    /**
     * remove all tokens based on a logged user
     * @return
     */
    public boolean deleteAllTokens() {
        // Same as deleteAllTokens(String) for the default provider, but without the
        // configured-list check because index 0 comes from that list.
        boolean result = deleteTokenRows(null, providerAuthorities[0]);
        if (result) {
            ArrayList<String> tokenToDeleteKey = new ArrayList();
            for (Object obj : tokenProviderMap.entrySet()) {
                HashMap.Entry<String, String> entry = (HashMap.Entry) obj;
                if (entry.getValue().equals(providerAuthorities[0])) {
                    tokenToDeleteKey.add(entry.getKey());
                }
            }
            for (String key : tokenToDeleteKey) {
                tokenProviderMap.remove(key);
            }
        }
        return result;
    }
}
