package io.realm.internal.objectstore;

/**
 * Stand-in for Realm's key path mapping. The in-memory tables resolve field names themselves, so
 * it only stands where the query calls pass it.
 */
public final class OsKeyPathMapping {
}
