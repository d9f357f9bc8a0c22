// Stand-in for wizardroid Wizard: shows the flow's steps (a) one at a time in a ViewPager (d),
// moves next (c) and back, and passes the context values from step to step: each step gets them
// when it is made or entered, and gives them back when it is left.
package org.codepond.wizardroid;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.a_2;
import androidx.fragment.app.d1_2;
import androidx.viewpager.widget.ViewPager;

import app.fragment.FragmentArgumentBinder;
import app.pager.PageChangeListener;

public class Wizard {
    public final WizardFlow a;
    public final ViewPager d;
    private final WizardFragment callbacks;
    private final FragmentArgumentBinder context;
    private final WizardStep[] steps;
    private int position;

    Wizard(WizardFlow flow, WizardFragment callbacks, ViewPager pager, FragmentArgumentBinder context) {
        this.a = flow;
        this.d = pager;
        this.callbacks = callbacks;
        this.context = context;
        this.steps = new WizardStep[flow.a.size()];
        if (pager.getId() == View.NO_ID) {
            pager.setId(View.generateViewId());
        }
        pager.setSwipeable(false);
        pager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(float offset, int page, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                stepChanged(page);
            }
        });
        pager.setAdapter(new StepAdapter());
    }

    /** The step shown. */
    public WizardStep a() {
        return step(position);
    }

    /** The position of the step shown. */
    public int b() {
        return position;
    }

    /** Goes to the next step, or completes the wizard from the last one; a required step must be completed first. */
    public void c() {
        WizardStep current = a();
        if (((WizardFlow.Step) a.a.get(position)).required && !current.completed) {
            return;
        }
        if (position == steps.length - 1) {
            current.onExit(WizardStep.EXIT_NEXT);
            context.saveArguments(current);
            callbacks.onWizardComplete();
        } else {
            d.setCurrentItem(position + 1);
        }
    }

    private WizardStep step(int index) {
        if (steps[index] == null) {
            try {
                steps[index] = (WizardStep) ((WizardFlow.Step) a.a.get(index)).stepClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create step " + index, e);
            }
            context.restoreArguments(steps[index]);
        }
        return steps[index];
    }

    private void stepChanged(int page) {
        WizardStep left = step(position);
        left.onExit(page > position ? WizardStep.EXIT_NEXT : WizardStep.EXIT_PREVIOUS);
        context.saveArguments(left);
        position = page;
        context.restoreArguments(step(page));
        callbacks.onStepChanged();
    }

    /** The steps as pages: each step fragment is added to the pager while it is in range. */
    private final class StepAdapter extends h2.a_2 {
        private a_2 transaction;

        private a_2 transaction() {
            if (transaction == null) {
                transaction = (a_2) callbacks.getActivity().getSupportFragmentManager().beginTransaction();
            }
            return transaction;
        }

        @Override
        public void k(ViewGroup container) {
        }

        @Override
        public Object e(ViewGroup container, int index) {
            WizardStep step = step(index);
            transaction().g(container.getId(), step, "wizard:" + container.getId() + ":" + index, 1);
            return step;
        }

        @Override
        public void a(int index, Object object) {
            transaction().b(new d1_2((Fragment) object, 3));
        }

        @Override
        public void i(Object object) {
        }

        @Override
        public void b() {
            if (transaction != null) {
                transaction.commit();
                transaction = null;
            }
        }

        @Override
        public int c() {
            return steps.length;
        }

        @Override
        public boolean f(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        @Override
        public void g(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable h() {
            return null;
        }
    }
}
