// Stand-in for wizardroid WizardFlow: the wizard's steps in order (a), each a step class and
// whether the step must be completed before moving on.
package org.codepond.wizardroid;

import java.util.ArrayList;

public class WizardFlow {
    public final ArrayList a;

    public WizardFlow(ArrayList steps) {
        this.a = steps;
    }

    static final class Step {
        final Class stepClass;
        final boolean required;

        Step(Class stepClass, boolean required) {
            this.stepClass = stepClass;
            this.required = required;
        }
    }

    public static class Builder {
        public final ArrayList a = new ArrayList();

        public Builder addStep(Class stepClass, boolean required) {
            a.add(new Step(stepClass, required));
            return this;
        }
    }
}
