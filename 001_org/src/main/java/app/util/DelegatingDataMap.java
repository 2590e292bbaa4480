package app.util;

import app.table.EdgeMap2;

/**
 * Edge map that stores nothing: every getter gives null, false or 0 and every setter does
 * nothing. Subclasses override the kinds of value they keep.
 */
public abstract class DelegatingDataMap implements EdgeMap2 {
    public void set(Object key, Object value) {}

    public Object get(Object key) { return null; }

    public void setBool(Object key, boolean b) {}

    public boolean getBool(Object key) { return false; }

    public void setDouble(Object key, double d) {}

    public double getDouble(Object key) { return 0; }

    public void setInt(Object key, int i) {}

    public int getInt(Object key) { return 0; }
}
