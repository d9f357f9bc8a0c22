/*
 * Sends any checked-state change of one row's radio button to ChoiceAdapter.selectItem, using the
 * position fixed at construction. Whether it became checked or unchecked is ignored.
 */
package app.tokens;

import android.widget.CompoundButton;

public final class ChoiceCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ChoiceAdapter adapter;
    public final int position;

    public ChoiceCheckListener(ChoiceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ChoiceAdapter.selectItem(adapter, position);
    }
}
