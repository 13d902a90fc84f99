/*
 * Subclass of DerivedHolder that adds no members of its own.
 */
package unnamed;

class EmptyDerivedHolder extends DerivedHolder {
}
