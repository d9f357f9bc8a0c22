// Stand-in for androidx Fragment: a piece of a screen that its activity's fragment manager
// (u0_2) attaches, creates, puts into a container view and takes through the activity's
// lifecycle, with its arguments.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.viewmodel.CreationExtras;

public class Fragment {
    FragmentActivity host;
    Bundle arguments;
    View view;
    int containerId;
    String tag;
    String who;
    /** 0 none, 1 created, 2 view created, 3 started, 4 resumed. */
    int state;
    boolean added;
    boolean detached;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        // This throws as soon as the fragment is added, whereas androidx throws only once the
        // fragment's manager has saved its state.
        if (added) {
            throw new IllegalStateException("Fragment already added and state has been saved");
        }
        arguments = args;
    }

    public View getView() {
        return view;
    }

    /**
     * Ignored here; androidx records the value and shows or hides the fragment's options menu with
     * it.
     */
    public void setMenuVisibility(boolean visible) {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public CreationExtras getDefaultViewModelCreationExtras() {
        // Always empty here; androidx also puts in the application and the fragment's arguments as
        // default args.
        return CreationExtras.Empty.INSTANCE;
    }

    public void startActivity(Intent intent) {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        host.startActivity(intent);
    }

    /** Starts an activity whose result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        host.startActivityFromFragment(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAttach(Context context) {
        onAttach((Activity) context);
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
