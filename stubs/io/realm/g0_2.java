package io.realm;

/** Stand-in for Realm's configuration, as built by f0_2. */
public final class g0_2 {
    public final long c;
    public final Object d;
    public final boolean k;

    g0_2(long schemaVersion, Object migration, boolean deleteIfMigrationNeeded) {
        this.c = schemaVersion;
        this.d = migration;
        this.k = deleteIfMigrationNeeded;
    }
}
