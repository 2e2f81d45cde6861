package MisaZo;

/** A transfer of data that hands what it moves to onData while callbacks are on (CallbackStream). */
class DataTransfer {
	protected boolean callbackEnabled;

	DataTransfer(Object level, Object method) {
	}

	void setCallbackEnabled(boolean enabled) {
		callbackEnabled = enabled;
	}

	/** Ends the transfer: no more data is handed on. */
	void release() {
		callbackEnabled = false;
	}

	protected void onData(byte[] data, String text, long index, int count) {
	}
}
