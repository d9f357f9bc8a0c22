/*
 * Lists PinValidityEntry items as single-choice rows, each with a label and a radio button, for a
 * PinValidityDialog in SettingsActivity. Tapping a row's text or changing its radio button calls
 * selectItem with that row's position. selectItem updates the selected flags, refreshes the list
 * and closes the dialog.
 */
package app.tokens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.SettingsActivity;

import app.ui.PinValidityDialog;
import app.pin.PinValidityEntry;

import java.util.ArrayList;

public final class ChoiceAdapter extends BaseAdapter {
    public final ArrayList items;
    public final Context context;
    public final int layoutResId;
    public final PinValidityDialog dialog;

    public ChoiceAdapter(SettingsActivity activity, ArrayList items, PinValidityDialog dialog) {
        this.context = activity;
        this.layoutResId = R.layout.dialog_singlechoice_layout;
        this.items = items;
        this.dialog = dialog;
    }

    /**
     * Clears every entry's flag before setting the chosen one, so exactly one entry is selected
     * afterwards. A position outside the list throws IndexOutOfBoundsException after the flags are
     * already cleared.
     */
    public static void selectItem(ChoiceAdapter adapter, int position) {
        for (int i = 0; i < adapter.items.size(); i++) {
            PinValidityEntry item = (PinValidityEntry) adapter.items.get(i);
            item.selected = false;
        }
        PinValidityEntry selectedItem = (PinValidityEntry) adapter.items.get(position);
        selectedItem.selected = true;

        adapter.notifyDataSetChanged();
        adapter.dialog.dismiss();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Row ids are simply positions.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return null;
        }
        // A new row is inflated on every call, and the passed-in view is not reused. A missing
        // inflater or layout makes the method return null.
        View layout = inflater.inflate(layoutResId, viewGroup, false);
        if (layout == null) {
            return null;
        }
        PinValidityEntry item = (PinValidityEntry) getItem(i);
        TextView choiceTextView = (TextView) layout.findViewById(R.id.choice);
        RadioButton radioButton = (RadioButton) layout.findViewById(R.id.radio);
        choiceTextView.setText(item.label);
        choiceTextView.setOnClickListener(new ChoiceClickListener(this, i));
        // The checked state is set before the listener is attached, so binding a row does not
        // itself call selectItem and dismiss the dialog.
        radioButton.setChecked(item.selected);
        radioButton.setOnCheckedChangeListener(new ChoiceCheckListener(this, i));
        return layout;
    }
}
