// Stand-in for wizardroid WizardFragment: the fragment that holds a wizard. It gets its flow from
// onSetup(), hands its own BundleArgument values to the steps, runs the wizard on the ViewPager in
// its view, and gets the steps' values back when the wizard completes.
package org.codepond.wizardroid;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.fragment.FragmentArgumentBinder;

public abstract class WizardFragment extends Fragment implements i_2 {
    public Wizard wizard;
    private WizardFlow flow;
    private FragmentArgumentBinder context;

    public abstract WizardFlow onSetup();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flow = onSetup();
        context = new FragmentArgumentBinder();
        context.saveArguments(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = findPager(view);
        if (pager == null) {
            throw new IllegalStateException("The wizard layout needs a ViewPager for the steps");
        }
        wizard = new Wizard(flow, this, pager, context);
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    /** The wizard moved to another step. */
    public void onStepChanged() {
    }

    /** The last step was left: the steps' values are copied into this fragment's fields. */
    public void onWizardComplete() {
        context.restoreArguments(this);
    }
}
