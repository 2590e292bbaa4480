package app.planar;

import java.util.HashMap;

/** Values kept per face (Graph2Wrapper.createFaceMap). */
public class BendMap {
  final HashMap values = new HashMap();

  public void set(PlanarFace face, Object value) {
    values.put(face, value);
  }

  public Object get(PlanarFace face) {
    return values.get(face);
  }

  public void setInt(PlanarFace face, int value) {
    values.put(face, Integer.valueOf(value));
  }

  /** 0 for a face that has no value. */
  public int getInt(PlanarFace face) {
    Object value = values.get(face);
    return value == null ? 0 : ((Integer) value).intValue();
  }
}
