package io.realm;

/** Stand-in for Realm's configuration, as built by f0_2. */
public final class g0_2 {
    g0_2(long schemaVersion, Object migration, boolean deleteIfMigrationNeeded) {
    }
}
