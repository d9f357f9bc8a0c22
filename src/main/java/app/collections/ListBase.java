/*
 * Abstract list base that adds only the List interface to CollectionBase.
 */
package app.collections;

import java.util.List;

public abstract class ListBase extends CollectionBase implements List {
}
