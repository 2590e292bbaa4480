package app.layout.force;

/** Movement of the nodes in the last iteration, relative to the layout scale. */
public class ProbeStatistics {
  private double average;
  private double spread;

  /** Takes the moves of one iteration, each divided by the scale. */
  void update(double[] moves) {
    double sum = 0, squares = 0;
    for (double m : moves) {
      sum += m;
      squares += m * m;
    }
    int n = Math.max(1, moves.length);
    average = sum / n;
    spread = Math.sqrt(Math.max(0, squares / n - average * average));
  }

  public double getAverage() { return average; }

  public double getSpread() { return spread; }
}
