package function;

/**
 * A callback without arguments, e.g. a biometric prompt's success or cancel action. The result
 * is untyped and usually null.
 */
public interface UnitFunction {
    Object invoke();
}
