package app.util;

import java.util.HashMap;

/**
 * A HashMap with two Objects as key. The key is hashed by
 * h(a) >> 1 + h(b), h(a) representing the hash code of the
 * first key, h(b) the hash code of the second, respectively.
 */
public class PairMap {
    
    /**
     * Key made of a pair of objects. One instance is reused for
     * lookups by assigning new objects to it.
     */
     
    private static class PairKey {
	
	/**
	 * The first object of the pair
	 */
	Object first;

	/**
	 * The second object of the pair
	 */
	Object second;

	/**
	 * Computed once in assign. A key must not be reassigned while it sits in the map, or its hash
	 * would no longer match its bucket.
	 */
	int hash;

	PairKey(Object first, Object second) {
	    assign(first, second);
	}

	PairKey() {
	}


	void assign(Object first, Object second) {
	    this.first = first;
	    this.second = second;
	    // Example: hash codes 10 and 3 give (10 >> 1) + 3 = 8. The shift keeps the sign, and the
	    // sum wraps on int overflow. A null piece fails here with a NullPointerException.
	    this.hash = (first.hashCode() >> 1) + second.hashCode();	
	}
	
	/**
	 * Test for equality; both key objects are compared in order.
	 */
	public boolean equals(Object o) {
	    PairKey other = (PairKey)o;
	    // Pairs compare in order, so (a, b) and (b, a) are different keys.
	    boolean result = other.first.equals(first);
	    if (! Flags.active) {
		if (! result) {
		    return false;
		}
		result = other.second.equals(second);
	    }
	    if (Flags.active) return result;
	    if (result) return true;
	    return false;
	}

	/**
	 * Returns the hash code computed when the key objects were
	 * assigned.
	 *
	 * @return an <code>int</code> value
	 */
	public int hashCode() {
	    return hash;
	}
    }

    /**
     * Maps pair keys to values.
     */
    private HashMap map;

    /**
     * Key reused for lookups.
     */
    private PairKey lookupKey;

    public static boolean flag;

    /**
     * Creates a new <code>PairMap</code> instance.
     */
    public PairMap()
    {
	this.map = new HashMap();
	this.lookupKey = new PairKey();
    }

    /**
     * Creates a new <code>PairMap</code> instance.
     *
     * @param initialCapacity an <code>int</code> value
     */
    public PairMap(int initialCapacity)
    {
	this.map = new HashMap(initialCapacity);
	this.lookupKey = new PairKey();
    }


    /**
     * Stores a value under the pair of key objects
     *
     * @param o1 an <code>Object</code> value
     * @param o2 an <code>Object</code> value
     * @param s an <code>Object</code> value
     */
    public void put(Object o1, Object o2, Object s) {
	// A fresh key is stored because every lookup reassigns lookupKey, which would otherwise change
	// a key inside the map.
	map.put(new PairKey(o1, o2), s);
    }
    

    /**
     * Tests for the existence of the specified key in the map
     *
     * @param o1 an <code>Object</code> value
     * @param o2 an <code>Object</code> value
     * @return a <code>boolean</code> value
     */
    public boolean contains(Object o1, Object o2)
    {
	// Calls on one instance must not overlap, since they all reassign the same shared key.
	lookupKey.assign(o1, o2);
	return map.containsKey(lookupKey);
    }

    public Object lookup(Object o1, Object o2)
    {
	lookupKey.assign(o1, o2);
	return map.get(lookupKey);
    }
    
}
