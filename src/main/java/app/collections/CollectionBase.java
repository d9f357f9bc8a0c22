package app.collections;

import java.util.AbstractCollection;

/**
 * Base of the read-only collections: subclasses give iterator() and size().
 */
public abstract class CollectionBase extends AbstractCollection {
}
