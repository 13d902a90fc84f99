/*
 * Supplies an object on request through a single untyped get method.
 */
package unnamed;

public interface Provider {
    Object get();
}
