/*
 * Builds a Resource from an input and decode options.
 */
package unnamed;

public interface ResourceFactory {
  Resource build(final ResourceInput btc, final DecodeOptions options);
}
