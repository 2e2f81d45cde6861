/*
 * Turns a processed count into a whole percentage of a set total and keeps the last value, where
 * -1 means none has been computed yet.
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

  int percent(long info) {
    if (total > 0 && info > 0) {
      // The math is done in long before the cast: total 200 and info 50 give 25.
      percent = (int) (100 * info / total);
    }
    return percent;
  }

  int percentOf(long info) {
    return percent(info);
  }
}
