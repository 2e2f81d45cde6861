/*
 * Converts a done count into a whole percentage of a set total.
 */
package MisaZo;

class ProgressTracker {
  long total = 0;
  private int percent = -1;

  public void setTotal(long value) {
    total = value;
  }

  public void reset() {
    total = 0;
    percent = -1;
  }

  int percent(long done) {
    // With no total or no progress, the last percent is returned, or -1 after reset.
    if (total > 0 && done > 0) {
      percent = (int) (100 * done / total);
    }
    return percent;
  }

  int percentOf(long done) {
    return percent(done);
  }
}
