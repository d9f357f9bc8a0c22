// Stand-in for androidx.lifecycle ViewModelProvider.Factory: makes view models by class.
package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

public interface q0_2 {
    ViewModel b(Class cls);

    ViewModel f(Class cls, CreationExtras extras);
}
