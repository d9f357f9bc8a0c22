package io.realm;

/** Stand-in for Realm's null query value, wrapped by x_2. */
public final class n_2 {
}
