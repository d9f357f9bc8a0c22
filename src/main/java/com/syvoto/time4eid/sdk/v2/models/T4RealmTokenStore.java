package com.syvoto.time4eid.sdk.v2.models;

import android.util.Log;

import app.ui.AppHelpers;
import com.syvoto.time4eid.sdk.v2.database.RConfig;
import com.syvoto.time4eid.sdk.v2.database.RToken;

import app.remote.callbacks.T4ID;

import io.realm.RealmQuery;
import io.realm.f_2;
import io.realm.internal.TableQuery;
import io.realm.internal.objectstore.OsKeyPathMapping;
import io.realm.internal.q_2;
import io.realm.n_2;
import io.realm.RealmResults;
import io.realm.p_2;
import io.realm.Realm;
import io.realm.x_2;

import java.util.ArrayList;
import java.util.List;

import app.listeners.ResponseDispatcher;
import app.listeners.TokenResponseCallback;
import app.listeners.TokenResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database management class
 */
public class T4RealmTokenStore {

    /**
     * Instantiate the class
     */
    public T4RealmTokenStore() {
        T4ID.getAppContext();
    }

    /**
     * Queries the tokens registered for the logged user
     * @return The results, or null if no user is logged
     */
    public static RealmResults queryUserTokens(Realm realm) {
        // When there is no logged user, callers get null instead of results. deleteAllTokens then
        // does nothing, and getTokenList returns an empty list.
        if (AppHelpers.isBlank(ConfigStore.getUserLogged())) {
            return null;
        }
        RealmQuery<RToken> query = realm.where(RToken.class);
        // Only rows whose username equals the logged user are returned.
        query.equalTo("username", ConfigStore.getUserLogged());
        return query.findAll();
    }

    /**
     * Find a stored token by Id
     * @param id The id of the token
     * @return The token
     */
    public static RToken findTokenById(T4TokenId id, Realm realm) {
        //create queries
        RealmQuery<RToken> query = realm.where(RToken.class);
        // The username filter comes first, then the grouped condition, then the uniqueTokenId
        // equality; all of them apply to the same query.
        query.equalTo("username", ConfigStore.getUserLogged());
        // Grouped condition on the unique token id, built directly on the table query
        Realm queryRealm = query.a;
        queryRealm.e();
        TableQuery tableQuery = query.b;
        tableQuery.a();
        queryRealm.e();
        OsKeyPathMapping keyPathMapping = (OsKeyPathMapping) queryRealm.j.e;
        tableQuery.h(keyPathMapping, TableQuery.d("uniqueTokenId") + " != NULL");
        tableQuery.d = false;
        // The key joins the otp id and the provider with "|", so id "42" and provider "P" give
        // "42|P".
        query.equalTo("otpIdAndOtpProvider", id.getOtpId() + "|" + id.getOtpProvider());
        queryRealm.e();
        tableQuery.b();
        queryRealm.e();
        tableQuery.g();

        query.equalTo("uniqueTokenId", id.getUniqueTokenId());

        // Executing query
        return query.findFirst();
    }

    /**
     * Deletes all tokens of the logged user
     */
    public boolean deleteAllTokens() {
        Realm realm = T4ID.getRealm();
        RealmResults userTokens = queryUserTokens(realm);
        if (userTokens != null) {
            // Transaction block
            realm.executeTransaction(new TokenResponseCallback(this, 4, userTokens));
        }
        // The realm is closed after the transaction call returns, so objects read from it are not
        // usable afterwards.
        T4ID.closeRealm(realm);
        // Returns true whether or not any token was found or deleted.
        return true;
    }

    /**
     * Deletes the config value stored under the given key
     */
    public boolean deleteConfigValue(String configKey) {
        Realm realm = T4ID.getRealm();
        RealmQuery<RConfig> query = realm.where(RConfig.class);
        query.equalTo("key", configKey);
        RConfig config = query.findFirst();
        if (config != null) {
            // Transaction block
            realm.executeTransaction(new ResponseDispatcher(this, 7, config));
        }
        T4ID.closeRealm(realm);

        // Returns true even when no entry exists for the key.
        return true;
    }

    /**
     * Deletes the stored token with the given id
     */
    public boolean deleteToken(T4TokenId id) {
        Realm realm = T4ID.getRealm();
        RToken storedToken = findTokenById(id, realm);

        if (storedToken != null) {
            // Transaction block
            realm.executeTransaction(new TokenResponseHandler(this, 6, storedToken));
        }
        T4ID.closeRealm(realm);
        return true;
    }

    /**
     * Gets the config value stored under the given key
     */
    public String getConfigValue(String configKey) {
        Realm realm = T4ID.getRealm();
        RealmQuery<RConfig> query = realm.where(RConfig.class);
        query.equalTo("key", configKey);
        RConfig config = query.findFirst();

        String value = null;
        if (config != null) {
            value = config.getValue();
        }
        T4ID.closeRealm(realm);
        return value;
    }

    /**
     * Gets the stored token with the given id
     */
    public T4Token getToken(T4TokenId id) {

        Realm realm = T4ID.getRealm();
        try {
            T4Token result = null;
            RToken resultToken = findTokenById(id, realm);

            if (resultToken != null) {
                // Updating token from the latest result
                // retrieved from the Realm Mobile Database
                result = T4Token.fromJson(new JSONObject(resultToken.getTokenValue()));
                result.setTimestampSyncToken(resultToken.getTokenId());
            }
            T4ID.closeRealm(realm);
            return result;

        } catch (JSONException e) {
            Log.e(T4RealmTokenStore.class.getName(), e.getMessage(), e);
            T4ID.closeRealm(realm);
        }
        // Returns null both when no token matches and when the stored JSON cannot be parsed.
        return null;

    }

    /**
     * Gets the list of all tokens of the logged user
     */
    public List<T4Token> getTokenList() {
        Realm realm = T4ID.getRealm();
        try {
            // The list is empty when no user is logged in or nothing is stored. The method returns
            // null only if a stored token fails to parse.
            List<T4Token> tokenList = new ArrayList<T4Token>();
            RealmResults userTokens = queryUserTokens(realm);
            T4Token token;
            if (userTokens != null) {
                q_2 iterator = new p_2(userTokens);
                while (iterator.hasNext()) {
                    RToken obj = (RToken) iterator.next();
                    token = T4Token.fromJson(new JSONObject(obj.getTokenValue()));
                    token.setTimestampSyncToken(obj.getTokenId());
                    tokenList.add(token);
                }
            }
            T4ID.closeRealm(realm);
            return tokenList;
        } catch (JSONException e) {
            Log.e(T4RealmTokenStore.class.getName(), e.getMessage(), e);
            T4ID.closeRealm(realm);
        }
        return null;
    }

    /**
     * Inserts the token, or updates the stored one with the same id
     */
    public boolean insertToken(T4Token token) {
        try {
            RToken resultToken = null;
            Realm realm = T4ID.getRealm();

            // When user is logged in, assume that there could already be
            // existing tokens registered with his/hers username.
            if (AppHelpers.isNotBlank(ConfigStore.getUserLogged())) {
                // resultToken stays null unless AppHelpers.isNotBlank accepts the logged user, so the callback
                // receives either the stored record or null.
                resultToken = findTokenById(token.getTokenId(), realm);
            }

            // The JSON is built before the transaction, so a JSONException returns false without
            // writing anything.
            String tokenJson = token.toJson().toString();

            // Transaction block
            realm.executeTransaction(new TokenSaveCallback(this, resultToken, token, tokenJson));

            T4ID.closeRealm(realm);

            return true;

        } catch (JSONException e) {
            Log.e(T4RealmTokenStore.class.getName(), e.getMessage(), e);
        }
        return false;
    }

    /**
     * Stores the config value under the given key
     */
    public void setConfigValue(String configKey, String configValue) {
        Realm realm = T4ID.getRealm();
        RealmQuery<RConfig> query = realm.where(RConfig.class);
        query.equalTo("key", configKey);
        RConfig config = query.findFirst();
        // Transaction block
        realm.executeTransaction(new TokenSaveCallback(this, config, configKey, configValue));
        T4ID.closeRealm(realm);
    }

    /**
     * Updates the token, same as {@link #insertToken(T4Token)}
     */
    public boolean updateToken(T4Token token) {
        // Uses the same insert-or-update path, so it returns false only on a JSON failure.
        return insertToken(token);
    }

    /**
     * Not implemented.
     */
    public boolean updateToken(T4Token token, String deviceId) {
        throw new UnsupportedOperationException("method not implemented");
    }

    /**
     * Not implemented.
     */
    public boolean deleteAllTokens(String deviceId) {
        throw new UnsupportedOperationException("method not implemented");
    }

    /**
     * Not implemented.
     */
    public boolean deleteToken(T4TokenId id, String deviceId) {
        throw new UnsupportedOperationException("method not implemented");
    }

    /**
     * Not implemented.
     */
    public boolean insertToken(T4Token token, String deviceId) throws IllegalAccessException {
        throw new UnsupportedOperationException("method not implemented");
    }


    /**
     * Gets the list of all tokens of the logged user in the requested protection group
     *
     * @return The list
     */
    public List<T4Token> getTokenList(int protectionGroup) {
        Realm realm = T4ID.getRealm();
        try {
            List<T4Token> tokenList = new ArrayList<T4Token>();
            RealmQuery<RToken> query = realm.where(RToken.class);
            query.equalTo("username", ConfigStore.getUserLogged());
            // Equality condition on the protection group, built directly on the table query
            Integer boxedGroup = protectionGroup;
            Realm queryRealm = query.a;
            queryRealm.e();
            OsKeyPathMapping keyPathMapping = (OsKeyPathMapping) queryRealm.j.e;
            x_2 groupValue = new x_2(boxedGroup == null ? new n_2() : new f_2(boxedGroup));
            query.b.c(keyPathMapping, "pinGroup", groupValue);
            // Holds only the logged user's tokens in the given protection group.
            RealmResults userTokens = query.findAll();

            T4Token token;
            q_2 iterator = new p_2(userTokens);
            while (iterator.hasNext()) {
                RToken obj = (RToken) iterator.next();
                token = T4Token.fromJson(new JSONObject(obj.getTokenValue()));
                token.setTimestampSyncToken(obj.getTokenId());
                tokenList.add(token);
            }
            T4ID.closeRealm(realm);
            return tokenList;
        } catch (JSONException e) {
            Log.e(T4RealmTokenStore.class.getName(), e.getMessage(), e);
            T4ID.closeRealm(realm);
        }
        return null;
    }

}
