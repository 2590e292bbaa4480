/*
 * Access kinds stored as two-bit masks, where MIXED is the union of INSTANCE and CLASS; `and` and
 * `or` combine the masks bitwise and map the result back to a constant.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

public enum Access {
  INSTANCE(0x1),
  CLASS(0x2),
  MIXED(0x3);

  private final byte mask;

  Access(int mask) {
    this.mask = (byte)mask;
  }

  /**
   * INSTANCE.and(CLASS) gives mask 0, which fromMask rejects with IllegalArgumentException.
   */
  public Access and(Access and) {
    return fromMask(mask & and.mask);
  }

  public Access or(Access and) {
    return fromMask(mask | and.mask);
  }

  public boolean acceptInstance() {
    return (mask & Access.INSTANCE.mask) != 0;
  }

  public boolean acceptClass() {
    return (mask & Access.CLASS.mask) != 0;
  }

  private static Access fromMask(int mask) {
    switch (mask) {
        case 0x1:
            return INSTANCE;
        case 0x2:
            return CLASS;
        case 0x3:
            return MIXED;
        default:
            throw new IllegalArgumentException("Illegal access mask");
    }
  }
}
