/*
 * Wraps an org.json JSONArray so it can pass through Java serialization. The array field is
 * skipped by default serialization and is written as its JSON text right after the default fields.
 * On reading, that text is parsed back into a new JSONArray.
 */
package com.syvoto.time4eid.app.models;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class SerializableJSONArray implements Serializable {

    /**
     * Marked transient so the default serialization steps leave it out; the custom writeObject and
     * readObject handle it instead.
     */
    public transient JSONArray jsonArray;

    public SerializableJSONArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    private void readObject(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException, JSONException {
        //always perform the default de-serialization first
        aInputStream.defaultReadObject();

        //note: cannot serialize JSONArray directly...
        String json = (String) aInputStream.readObject();
        // The string is read right after the default fields, in the same order writeObject wrote
        // it; malformed JSON text makes this constructor throw JSONException.
        JSONArray array = new JSONArray(json);
        jsonArray = array;
    }

    private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
        //always perform the default serialization first
        aOutputStream.defaultWriteObject();
        // The array must be non-null at this point, because its text comes from toString.
        aOutputStream.writeObject(jsonArray.toString());
    }

    public JSONArray getJSONArray()
    {
        return jsonArray;
    }
}
