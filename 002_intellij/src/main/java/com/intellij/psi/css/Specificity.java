/*
 * An immutable triple of counts compared field by field in order, so a higher id count wins
 * whatever the other counts are. equals and hashCode use the same three fields, keeping both
 * consistent with compareTo.
 */
package com.intellij.psi.css;

/** The cascade weight of a selector: ids, then classes/attributes/pseudo-classes, then element names. */
public final class Specificity implements Comparable<Specificity> {
  private final int myIds;
  private final int myAttributes;
  private final int myElements;

  public Specificity(int ids, int attributes, int elements) {
    myIds = ids;
    myAttributes = attributes;
    myElements = elements;
  }

  public int compareTo(Specificity o) {
    // For example, (1,0,0) beats (0,12,30) because the id counts differ and decide.
    if (myIds != o.myIds) return Integer.compare(myIds, o.myIds);
    if (myAttributes != o.myAttributes) return Integer.compare(myAttributes, o.myAttributes);
    return Integer.compare(myElements, o.myElements);
  }

  public boolean equals(Object o) {
    return o instanceof Specificity && compareTo((Specificity)o) == 0;
  }

  public int hashCode() {
    return (myIds * 31 + myAttributes) * 31 + myElements;
  }

  public String toString() {
    // For example, 1,2,0.
    return myIds + "," + myAttributes + "," + myElements;
  }
}
