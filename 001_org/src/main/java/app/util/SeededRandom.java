package app.util;

import java.util.Random;

/**
 * A random number generator; with a seed, runs repeat the same sequence.
 */
public class SeededRandom extends Random {
  public SeededRandom() {
  }

  public SeededRandom(long seed) {
    super(seed);
  }
}
