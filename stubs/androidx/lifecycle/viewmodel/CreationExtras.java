// Stand-in for androidx.lifecycle CreationExtras: the extra inputs a view model factory may read.
// Nothing the code makes reads any, so only the empty instance exists.
package androidx.lifecycle.viewmodel;

public abstract class CreationExtras {

    public static final class Empty extends CreationExtras {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}
