package app.util;

import app.table.Storage2;

/**
 * An empty implementation of a Storage2.
 */
public abstract class PropertyAdapter implements Storage2 {
    public static int counter = 0;
    /**
     * Does not do anything.
     *
     * @param key an <code>Object</code>
     * @param value an <code>Object</code>
     */
    public void set(Object key, Object value){}
    
    /**
     * Every getter returns its type's default (null, false or 0) and every setter discards its
     * value, so nothing stored is ever read back.
     */
    public Object get(Object key){return null;}

    public void setBool(Object key, boolean b) {}
    
    public boolean getBool(Object key) {return false;}

    public void setDouble(Object key, double d) {}
    
    public double getDouble(Object key) {return 0;}
    
    public void setInt(Object key, int i) {}

    public int getInt(Object key) {return 0;}
    
}
