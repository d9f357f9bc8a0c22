package components;

/**
 * The component made by the default component factory; it holds no state.
 */
public final class DefaultComponent {
}
