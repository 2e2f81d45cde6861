/*
 * A java.util.Timer whose stop() cancels it, discarding scheduled tasks.
 */
package MisaZo;

import java.util.Timer;

class CancellableTimer extends Timer {
    CancellableTimer() {
    }

    public void stop() {
        super.cancel();
    }
}
