package app.layout.force;

/** Number helpers of the force functions. */
final class Config {
  private Config() {
  }

  /** base to the power exp, for a whole exponent. */
  static double power(double base, int exp) {
    double result = 1;
    for (int i = 0; i < Math.abs(exp); i++) {
      result *= base;
    }
    return exp < 0 ? 1 / result : result;
  }
}
