package options;

import java.util.ArrayList;
import java.util.List;

/**
 * An option value made of several items, merged by appending.
 */
public final class ValueSet {
    public final List items = new ArrayList();
}
