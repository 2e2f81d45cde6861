package MisaZo;

/** A shared byte buffer (BufferRange); copy gives one of its own. */
interface ByteArrayRef {
	ByteArrayRef copy();
}
