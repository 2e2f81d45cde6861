package MisaZo;

/** The base of the compressed stream decoders (PpmdStreamDecoder). */
class CompressedStream {
}
