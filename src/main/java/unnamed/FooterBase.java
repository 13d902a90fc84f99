/*
 * Package-private subclass of FooterSupport that adds no members of its own.
 */
package unnamed;

class FooterBase extends FooterSupport {
}
