package app.geometry;

public class AngleMath {
  static public boolean checked = false;

  /**
   * Adds two angles and wraps the sum by one full turn into [0, 2*PI).
   */
  static public double addAngles(double left, double right) {
    // Only one turn is added or subtracted: 5 + 4 = 9 becomes about 2.717, but sums at or above
    // 4*PI or below -2*PI stay out of range.
    double out = (left + right);
    if (out >= Math.PI*2)
      out -= Math.PI*2;
    else if (out < 0)
      out += Math.PI*2;

    return out;
  }
}
