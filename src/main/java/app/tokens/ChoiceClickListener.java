/*
 * Routes a click on one row's text to ChoiceAdapter.selectItem, using the row position captured
 * when the listener was built.
 */
package app.tokens;

import android.view.View;

public final class ChoiceClickListener implements View.OnClickListener {
    public final ChoiceAdapter adapter;
    public final int position;

    public ChoiceClickListener(ChoiceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ChoiceAdapter.selectItem(adapter, position);
    }
}
