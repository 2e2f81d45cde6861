package MisaZo;

import java.io.IOException;
import java.io.UncheckedIOException;

/** A read or write of a StreamBridge that failed. */
class UncheckedDecodeException extends UncheckedIOException {
	UncheckedDecodeException(IOException cause) {
		super(cause);
	}
}
