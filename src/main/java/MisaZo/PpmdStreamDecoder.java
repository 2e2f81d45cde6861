/*
 * Adds nothing of its own; all behaviour comes from CompressedStream.
 */
package MisaZo;

class PpmdStreamDecoder extends CompressedStream {
}
