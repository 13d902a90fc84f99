/*
 * Single-method contract for objects that need a separate setup step.
 */
package unnamed;

public interface Initializable {
    void initialize();
}
