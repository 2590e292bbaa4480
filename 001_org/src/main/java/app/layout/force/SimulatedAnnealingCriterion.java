/*
 * Decides when an iterative run may stop and reports how close it is to stopping. isAcceptable
 * holds once elapsed time exceeds maxTime, the iteration reaches maxCount, or the average and
 * spread both fall below their thresholds. computeProbability returns 1.0 in that case and
 * otherwise a smoothed score kept between calls, which restarts when the iteration is below 1.
 */
package app.layout.force;

/**
 * A termination criterion that applies simulated annealing to determine when to
 * stop the execution.
 */
public class SimulatedAnnealingCriterion implements Terminator {

  protected double lowThreshold;

  protected double highThreshold;

  protected int maxCount = Integer.MAX_VALUE;

  protected long maxTime = 30000;

  /**
   * Smoothed score from the previous computeProbability call, so one instance holds the state of
   * one run.
   */
  private double x1;

  public static int counter;

  public SimulatedAnnealingCriterion() {
    this(0.03, 0.02);
    maxTime = 30000;
  }

  /**
   * Creates a new SimulatedAnnealingCriterion instance with the given threshold
   * parameters.
   * 
   * @param lowThreshold
   *          the value the average of the statistics has to stay below.
   * @param highThreshold
   *          the value the spread of the statistics has to stay below.
   */
  public SimulatedAnnealingCriterion(double lowThreshold, double highThreshold) {
    this.lowThreshold = lowThreshold;
    this.highThreshold = highThreshold;
  }

  public double getLowThreshold() {
    return lowThreshold;
  }

  public void setLowThreshold(double value) {
    lowThreshold = value;
  }

  public double getHighThreshold() {
    return highThreshold;
  }

  public void setHighThreshold(double value) {
    highThreshold = value;
  }

  public int getMaxCount() {
    return maxCount;
  }

  /**
   * Zero means no count limit; any other value, a negative one included, is stored as given.
   */
  public void setMaxCount(int value) {
    if (value == 0) {
      maxCount = Integer.MAX_VALUE;
    } else {
      maxCount = value;
    }
  }

  public long getMaxTime() {
    return maxTime;
  }

  public void setMaxTime(long value) {
    if (value == 0) {
      maxTime = Long.MAX_VALUE;
    } else {
      maxTime = value;
    }
  }

  public double computeProbability(RoutingContext state) {
    if (isAcceptable(state)) {
      return 1.0;
    }

    if (state.getIteration() < 1) {
      x1 = 0;
    }

    double x = 1.0 - lowThreshold;
    ProbeStatistics stats = state.getStatistics();

    // Each ratio reaches 1 when its statistic sits at the threshold. Example with the defaults
    // 0.03 and 0.02, average 0.5 and spread 0.1: h1 = 0.5/0.97 = 0.515, h2 = 0.4/0.95 = 0.421 and
    // h3 = 0.9/0.98 = 0.918, so the weighted sum 0.508 squared gives 0.259.
    double h1 = (1.0 - stats.getAverage()) / x;
    x = 1.0 - (lowThreshold + highThreshold);
    double h2 = (1.0 - (stats.getAverage() + stats.getSpread())) / x;
    x = 1.0 - highThreshold;
    double h3 = 1.0 - stats.getSpread();
    h3 /= x;

    h1 = 0.4 * h1 + 0.5 * h2 + 0.1 * h3;
    h1 = h1 * h1;

    double h4 = 0;
    // The count and time limits act as floors, so the score is at least the fraction of the budget
    // used; an unlimited budget adds nothing.
    if (maxCount > 0) {
      if (maxCount < Integer.MAX_VALUE) {
        h4 = state.getIteration();
        h4 = h4 / maxCount;
      }
    }
    h1 = Math.max(h1, h4);

    h4 = 0;
    if (maxTime > 0) {
      if (maxTime < Long.MAX_VALUE) {
        h4 = state.getElapsed();
        h4 = h4 / maxTime;
      }
    }
    h1 = Math.max(h1, h4);

    // smooth with the previous value
    x1 = x1 * 0.6 + h1 * 0.4;
    h1 = x1;

    // Starting from 0, a score of 0.259 becomes 0.104. The clamp keeps the result below 1, so only
    // an acceptable state yields exactly 1.0.
    h1 = h1 < 0 ? 0 : h1;
    h1 = h1 > 0.9999999 ? 0.9999999 : h1;
    return h1;
  }

  public boolean isAcceptable(RoutingContext state) {
    boolean returnValue = true;
    if (state.getElapsed() > maxTime) {
      return returnValue;
    }
    if (state.getIteration() >= maxCount) {
      return returnValue;
    }
    if (state.getStatistics().getAverage() < lowThreshold
        && state.getStatistics().getSpread() < highThreshold) {
      return returnValue;
    }
    returnValue = false;

    return returnValue;
  }
}
