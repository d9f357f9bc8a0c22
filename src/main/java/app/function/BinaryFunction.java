/*
 * Function contract taking two untyped arguments and returning one untyped result.
 */
package app.function;

public interface BinaryFunction {

    Object invoke(Object argument1, Object argument2);

}
