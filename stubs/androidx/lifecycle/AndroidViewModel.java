// Stand-in for androidx.lifecycle AndroidViewModel: a view model that keeps the application.
package androidx.lifecycle;

import android.app.Application;

public class AndroidViewModel extends ViewModel {
    public final Application app;

    public AndroidViewModel(Application application) {
        this.app = application;
    }
}
