package app.fragment;

/**
 * The key under which the per-install store (FragmentArgumentBinder) is registered.
 */
public interface UserSession {
}
