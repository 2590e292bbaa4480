/*
 * Keeps a signed nesting counter on each Graphics2D, stored as a private rendering hint, and
 * switches shape and text antialiasing from it. stepUp raises the counter by one and turns both
 * antialias hints on once it is above zero. stepDown lowers it and turns them off at zero or
 * below, so paired calls restore the earlier setting. Counter values from -8 to 7 reuse cached
 * objects.
 */
package app.diagram;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public final class AntialiasHints {

  private AntialiasHints() {
  }

  /**
   * Mutable static buffers, shared by every caller and thread that uses them.
   */
  public static float[] scratchFloats = new float[2];
  public static float[] matrixBuf = new float[6];
  public static double[] doubleBuf = new double[2];
  public static Point2D scratchPoint = new Point2D.Double();
  public static AffineTransform scratchTransform =
    new AffineTransform();

  private final static RenderingHints.Key levelKey = new LevelKey();

  static final class LevelKey extends RenderingHints.Key {

    static final class AntialiasLevel {
      final int level;

      AntialiasLevel(int level) {
        this.level = level;
      }
    }

    public final boolean isCompatibleValue(Object value) {
      return value instanceof AntialiasLevel;
    }

    /**
     * The integer given to RenderingHints.Key must be unique within this subclass, so only one
     * LevelKey can be built; it is held in levelKey.
     */
    LevelKey() {
      super(443556);
    }

  }

  /**
   * Cache index i holds level i - 8, so level n sits at index n + 8.
   */
  private final static LevelKey.AntialiasLevel[] levels =
    new LevelKey.AntialiasLevel[16];
  static {
    for (int i = 0; i < levels.length; ++i) {
      levels[i] = new LevelKey.AntialiasLevel(i - 8);
    }
  }

  public final static double EPSILON = 0.000001;

  public static boolean enabled;

  public static void stepUp(Graphics2D g) {
    boolean oo2 = Shape3.guardFlag;
    LevelKey.AntialiasLevel lev =
      (LevelKey.AntialiasLevel) g.getRenderingHint(levelKey);
    if (!oo2 && lev == null) {
      // A missing hint counts as level 0, so index 9 gives level 1.
      lev = levels[9];
      g.setRenderingHint(levelKey, lev);
    } else {
      if (!oo2 && lev.level < 7) {
        // Index level + 9 holds level + 1: level 3 reads index 12, which is level 4; levels 7 and
        // up fall outside the cache.
        lev = levels[lev.level + 9];
      } else {
        lev = new LevelKey.AntialiasLevel(lev.level + 1);
      }
      g.setRenderingHint(levelKey, lev);
    }
    if (lev.level > 0) {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                         RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }
  }

  public static void stepDown(Graphics2D g) {
    boolean oo2 = Shape3.guardFlag;
    LevelKey.AntialiasLevel lev =
      (LevelKey.AntialiasLevel) g.getRenderingHint(levelKey);
    if (!oo2 && lev == null) {
      // A missing hint counts as level 0, so index 7 gives level -1.
      lev = levels[7];
      g.setRenderingHint(levelKey, lev);
    } else {
      if (!oo2 && lev.level > -7 && lev.level <= 8) {
        // Index level + 7 holds level - 1, and the bounds keep that index between 1 and 15.
        lev = levels[lev.level + 7];
      } else {
        lev = new LevelKey.AntialiasLevel(lev.level - 1);
      }
      g.setRenderingHint(levelKey, lev);
    }
    // Above zero, stepDown leaves both antialias hints as they were.
    if (lev.level <= 0) {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_OFF);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                         RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }
  }

}
