// Stand-in for androidx.lifecycle CreationExtras under its short name (the return type of the
// fragments' getDefaultViewModelCreationExtras).
package u1;

import androidx.lifecycle.viewmodel.CreationExtras;

public class b_2 extends CreationExtras {
}
