/*
 * Declares a cloneable unit of work whose execute call returns a Result.
 */
package unnamed;

public interface Task2 extends Cloneable {
    Result execute();
}
