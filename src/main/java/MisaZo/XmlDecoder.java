package MisaZo;

import java.io.Closeable;

/** A decoder of XML that StreamBridge closes with its stream. */
interface XmlDecoder extends Closeable {
}
