package MisaZo;

/** Receives the progress of a ProgressInputStream, in percent. */
interface ProgressCallback {
	void onProgress(int percent);
}
