// Stand-in for wizardroid WizardStep: a fragment shown as one step of a wizard. It says when its
// input is complete and hears when the wizard leaves it.
package org.codepond.wizardroid;

import androidx.fragment.app.Fragment;

public abstract class WizardStep extends Fragment implements i_2 {
    public static final int EXIT_NEXT = 0;
    public static final int EXIT_PREVIOUS = 1;

    boolean completed;

    public final void notifyCompleted() {
        completed = true;
    }

    public final void notifyIncomplete() {
        completed = false;
    }

    /** The wizard leaves this step, to the next one or back. */
    public void onExit(int exitCode) {
    }
}
