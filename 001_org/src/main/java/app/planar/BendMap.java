package app.planar;

import java.util.HashMap;

/** Values kept per face (Graph2Wrapper.createFaceMap). */
public class BendMap {
  final HashMap values = new HashMap();

  public void set(Bend2 face, Object value) {
    values.put(face, value);
  }

  public Object get(Bend2 face) {
    return values.get(face);
  }

  public void setInt(Bend2 face, int value) {
    values.put(face, Integer.valueOf(value));
  }

  /** 0 for a face that has no value. */
  public int getInt(Bend2 face) {
    Object value = values.get(face);
    return value == null ? 0 : ((Integer) value).intValue();
  }
}
