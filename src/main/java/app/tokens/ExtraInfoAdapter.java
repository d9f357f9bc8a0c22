/*
 * RecyclerView adapter that shows each key/value pair of a JSONObject as one row. Keys are copied
 * and sorted once in the constructor, so keys added later are not shown. Values are read from the
 * object each time a row is bound. d inflates a row into an ExtraInfoViewHolder, and c fills it.
 */
package app.tokens;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j0_2;
import androidx.recyclerview.widget.j1_2;

import com.syvoto.time4eid.app.R;

import a0.FileNameBuilder;
import app.format.KeyValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExtraInfoAdapter extends j0_2 {
    public final JSONObject json;
    public final ArrayList keys;

    public ExtraInfoAdapter(JSONObject json) {
        this.json = json;
        keys = new ArrayList();

        Iterator it = json.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            keys.add(key);
        }
        Collections.sort(keys, new x.KeyComparator(this, 3));
    }

    /**
     * Drops a leading all-digit segment before the first ':'. A key without ':' or with a
     * non-digit first segment comes back unchanged. Example: "12:Name" splits into "12" and
     * "Name", and since "12" is all digits the result is built from "Name" alone; "a1:Name" is
     * returned as is.
     */
    public static String stripNumericPrefix(String key) {
        String[] segments = key.split(":");
        // split drops trailing empty strings, so "3::" yields one segment and is returned
        // unchanged.
        if (segments.length < 2) {
            return key;
        }

        String prefix = segments[0];
        boolean isNumeric = prefix != null;
        if (prefix != null) {
            int length = prefix.length();
            int i = 0;
            while (true) {
                if (i < length) {
                    char c = prefix.charAt(i);
                    isNumeric = isNumeric && c >= '0' && c <= '9';
                    i++;
                } else {
                    break;
                }
            }
        }

        if (!isNumeric) return key;

        String result = "";
        for (int i = 1; i < segments.length; i++) {
            if (result.length() > 0) {
                result += ":";
            }
            StringBuilder sb = KeyValueFormatter.newBuilder(result);
            sb.append(segments[i]);
            result = sb.toString();
        }

        // Puts back the trailing ':' that split removed, so "3:abc:" still ends in ':' after its
        // prefix is dropped.
        if (key.endsWith(":")) {
            result = FileNameBuilder.concat(result, ":");
        }
        return result;
    }

    @Override
    public final int a() {
        return keys.size();
    }

    @Override
    public final void c(j1_2 holder, int i) {
        ExtraInfoViewHolder viewHolder = (ExtraInfoViewHolder) holder;

        try {
            String key = (String) keys.get(i);
            String strippedKey = stripNumericPrefix(key);
            viewHolder.nameView.setText(strippedKey);
            viewHolder.valueView.setText(json.getString(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final j1_2 d(RecyclerView recyclerView) {
        LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());
        View view = inflater.inflate(R.layout.otp_extrainfo_card_layout, recyclerView, false);
        LinearLayout layout = (LinearLayout) view;
        return new ExtraInfoViewHolder(layout);
    }
}
