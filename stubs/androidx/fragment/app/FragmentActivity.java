// Stand-in for androidx FragmentActivity: an activity with a fragment manager that follows its
// lifecycle, fragments declared in its layouts, back presses that pop the fragment back stack, and
// results of activities that fragments started handed back to them.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.h_2;

import java.util.ArrayList;

public class FragmentActivity extends h_2 {
    private final v0_2 fragments = new v0_2(this);
    private final ArrayList<Fragment> resultFragments = new ArrayList<>();

    /** The fragment manager. */
    public final v0_2 k() {
        return fragments;
    }

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.dispatch(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatch(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.dispatch(4);
    }

    @Override
    protected void onPause() {
        fragments.dispatch(3);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.dispatch(2);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.dispatch(0);
        fragments.D = true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (fragments.B() > 0) {
            fragments.L();
            return;
        }
        super.onBackPressed();
    }

    /** A <fragment> tag in a layout: the named fragment inside a container with the tag's id. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        String className = attrs.getAttributeValue(null, "class");
        if (className == null) {
            className = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
        }
        // Returns a new FrameLayout that holds the fragment, whereas androidx returns the
        // fragment's own view; a tag without an android:id or tag is not refused here.
        FrameLayout container = new FrameLayout(context, attrs);
        try {
            Fragment fragment = (Fragment) Class.forName(className).getConstructor().newInstance();
            fragments.addFromLayout(fragment, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to instantiate fragment " + className, e);
        }
        return container;
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        int index = resultFragments.indexOf(fragment);
        if (index < 0) {
            resultFragments.add(fragment);
            index = resultFragments.size() - 1;
        }
        startActivityForResult(intent, ((index + 1) << 16) + requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 16) - 1;
        if (index >= 0 && index < resultFragments.size()) {
            resultFragments.get(index).onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
