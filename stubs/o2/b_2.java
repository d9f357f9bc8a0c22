// Stand-in for a library callback that receives saved state.
package o2;

import android.os.Bundle;

public interface b_2 {
    void b(Bundle bundle);
}
