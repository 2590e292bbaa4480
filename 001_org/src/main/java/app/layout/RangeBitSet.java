/*
 * Replaces BitSet's scan and range methods with plain per-bit loops bounded by size(). nextSetBit
 * returns the first set index at or after fromIndex, or -1, and cardinality counts the set bits.
 */
package app.layout;

import java.util.BitSet;

class RangeBitSet extends BitSet {
    public RangeBitSet() {
    }

    public RangeBitSet(int nbits) {
        super(nbits);
    }

    public int nextSetBit(int fromIndex) {
        int s = this.size();

        for (int i = fromIndex; i < s; ++i) {
            if (this.get(i)) {
                return i;
            }
        }

        return -1;
    }

    public int cardinality() {
        int s = this.size();
        int card = 0;

        for (int i = 0; i < s; ++i) {
            if (this.get(i)) {
                ++card;
            }
        }

        return card;
    }

    /**
     * The range is half-open, so clear(2, 5) clears bits 2, 3 and 4; a toIndex at or below
     * fromIndex changes nothing, and set behaves the same way.
     */
    public void clear(int fromIndex, int toIndex) {
        for (int i = fromIndex; i < toIndex; ++i) {
            this.clear(i);
        }

    }

    public void set(int fromIndex, int toIndex) {
        for (int i = fromIndex; i < toIndex; ++i) {
            this.set(i);
        }

    }
}
