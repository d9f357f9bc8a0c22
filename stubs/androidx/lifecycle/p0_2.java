// Stand-in for androidx.lifecycle ViewModelProvider.AndroidViewModelFactory: builds view models
// that take the application in their constructor, and plain ones through their no-arg one.
package androidx.lifecycle;

import android.app.Application;

import androidx.lifecycle.viewmodel.CreationExtras;

public class p0_2 implements q0_2 {
    /** The shared factory, made once by its first user. */
    public static p0_2 i;

    public final Application application;

    public p0_2(Application application) {
        this.application = application;
    }

    @Override
    public ViewModel b(Class cls) {
        try {
            if (AndroidViewModel.class.isAssignableFrom(cls)) {
                return (ViewModel) cls.getConstructor(Application.class).newInstance(application);
            }
            return (ViewModel) cls.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + cls, e);
        }
    }

    @Override
    public ViewModel f(Class cls, CreationExtras extras) {
        return b(cls);
    }
}
