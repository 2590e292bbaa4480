/*
 * Reads and writes one slot, at a fixed index, of a DebugFlags object's slots array, boxing
 * booleans, ints and doubles into it. When the array is too short, each method asks the owning
 * Graph2 to grow it; setters and the typed getters then retry, while get returns null instead.
 * dirty is only ever set here, through markDirty.
 */
package app.table;

final class SlotAccessor implements EdgeMap2, Storage2 {
  int index = 0;
  String name = null;
  boolean dirty = false;
  Graph2 owner = null;

  /**
   * Boxes shared by setInt: intCache[i] holds i and negIntCache[i] holds -i, for i from 0 to 126.
   */
  final static Integer[] intCache = new Integer[127];
  final static Integer[] negIntCache = new Integer[127];

  static {
    int i;
    for (i = intCache.length - 1; i >= 0; --i) {
      intCache[i] = new Integer(i);
    }
    for (i = negIntCache.length - 1; i >= 0; --i) {
      negIntCache[i] = new Integer(-i);
    }
  }

  SlotAccessor(int n, String aKey, Graph2 gr) {
    index = n;
    name = aKey;
    owner = gr;
  }

  public void set(Object obj, Object value) {
    try {
      ((DebugFlags)obj).slots[index] = value;
    } catch (IndexOutOfBoundsException e1) {
      // The retry assumes grow made slots longer than index; if it did not, set recurses again.
      owner.grow((DebugFlags)obj, ((DebugFlags)obj).slots.length, owner.index);
      set(obj, value);
    }

  }

  public Object get(Object obj) {
    try {
      return ((DebugFlags)obj).slots[index];
    } catch (IndexOutOfBoundsException e1) {
      owner.grow((DebugFlags)obj, ((DebugFlags)obj).slots.length, owner.index);
      // No retry here: a slot the array did not yet reach reads as null, though the array is grown
      // for later calls.
      return null;
    }
  }

  public void setBool(Object obj, boolean value) {
    try {
      ((DebugFlags)obj).slots[index] = value ? Boolean.TRUE : Boolean.FALSE;
    } catch (IndexOutOfBoundsException e1) {
      owner.grow((DebugFlags)obj, ((DebugFlags)obj).slots.length, owner.index);
      setBool(obj, value);
    }

  }

  public boolean getBool(Object obj) {
    boolean result;
    try {
      Object o1 = ((DebugFlags)obj).slots[index];
      // An empty slot reads as false only while LinkedObjectList.flag is clear.
      if (LinkedObjectList.flag) {
        o1 = o1;
      } else if (o1 == null) {
        return false;
      }

      result = ((Boolean)o1).booleanValue();
    } catch (IndexOutOfBoundsException e1) {
      owner.grow((DebugFlags)obj, ((DebugFlags)obj).slots.length, owner.index);
      result = getBool(obj);
    }

    return result;
  }

  public void setInt(Object obj, int value) {
    boolean flag = LinkedObjectList.flag;
    try {
      // With LinkedObjectList.flag clear, 0..126 and -126..-1 reuse cached boxes, so every 5 shares one
      // instance while 127 or -127 gets a new Integer.
      if (!flag) {
        // With LinkedObjectList.flag clear, 5 stores intCache[5], -5 stores negIntCache[5], and
        // 200 or -200 gets a new Integer, so equal small values share one box.
        if (value >= 0) {
          // small non-negative values share cached instances
          if (value < intCache.length) {
            ((DebugFlags)obj).slots[index] = intCache[value];
            if (!flag) {
              return;
            }
          }

          ((DebugFlags)obj).slots[index] = new Integer(value);
          if (!flag)
            return;
        }
      }
      // small negative values share cached instances
      if (value > -negIntCache.length) {
        ((DebugFlags)obj).slots[index] = negIntCache[(-value)];
        if (!flag) {
          return;
        }
      }

      ((DebugFlags)obj).slots[index] = new Integer(value);
    } catch (IndexOutOfBoundsException e1) {
      owner.grow((DebugFlags)obj, ((DebugFlags)obj).slots.length, owner.index);
      setInt(obj, value);
    }

  }

  public int getInt(Object obj) {
    int result;
    try {
      Object o1 = ((DebugFlags)obj).slots[index];
      if (LinkedObjectList.flag) {
        o1 = o1;
      } else if (o1 == null) {
        // With the flag clear an unset slot reads as 0; any stored Number is accepted, and a
        // Double 2.7 reads back as 2 through intValue.
        return 0;
      }

      result = ((Number)o1).intValue();
    } catch (IndexOutOfBoundsException e1) {
      owner.grow((DebugFlags)obj, ((DebugFlags)obj).slots.length, owner.index);
      result = getInt(obj);
    }

    return result;
  }

  public void setDouble(Object obj, double value) {
    try {
      ((DebugFlags)obj).slots[index] = new Double(value);
    } catch (IndexOutOfBoundsException e1) {
      owner.grow((DebugFlags)obj, ((DebugFlags)obj).slots.length, owner.index);
      setDouble(obj, value);
    }

  }

  public double getDouble(Object obj) {
    double result;
    try {
      Object o1 = ((DebugFlags)obj).slots[index];
      if (LinkedObjectList.flag) {
        o1 = o1;
      } else if (o1 == null) {
        // With the flag clear an unset slot reads as 0.0; an Integer stored by setInt reads back
        // widened to a double.
        return 0.0D;
      }

      result = ((Number)o1).doubleValue();
    } catch (IndexOutOfBoundsException e1) {
      owner.grow((DebugFlags)obj, ((DebugFlags)obj).slots.length, owner.index);
      result = getDouble(obj);
    }

    return result;
  }

  public String toString() {
    return new StringBuffer().append(getClass()).append(" : ").append(name).append(" : ").append(index).toString();
  }

  public boolean isDirty() {
    return dirty;
  }

  public void markDirty() {
    dirty = true;
  }
}
