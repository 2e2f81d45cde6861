package MisaZo;

/** The words of a block transform (ByteBlockTransform): processFinal queues words, nextWord hands them out in order, 0 when none are left. */
abstract class BlockBase {
	private int[] words = new int[0];
	private int next;

	protected int nextWord() {
		return next < words.length ? words[next++] : 0;
	}

	protected void processFinal(int[] words) {
		this.words = words;
		next = 0;
	}
}
