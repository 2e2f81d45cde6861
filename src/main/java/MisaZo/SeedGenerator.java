package MisaZo;

/**
 * Seeds the random source the engine's ciphers draw from (RandomBytes) when a server opens, so that no session
 * waits for it.
 */
class SeedGenerator {
	static void init() {
		RandomBytes.generate(1);
	}
}
