/*
 * Decoder that turns a source, with context and options, into a decoded resource.
 */
package unnamed;

public interface ResourceDecoder extends Decoder {
  DecodedResource decode(final DecoderSource source, final DecodeContext context, final DecodeOptions options) throws DecodeException;
}
