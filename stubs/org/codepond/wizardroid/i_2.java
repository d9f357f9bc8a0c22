// Stand-in for wizardroid's mark of a fragment whose BundleArgument fields take the wizard's
// context values directly (steps and the wizard fragment).
package org.codepond.wizardroid;

public interface i_2 {
}
