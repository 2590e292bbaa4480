// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util;

import java.util.Objects;

/** Three values; equal when all three are. */
public class Trinity<A, B, C> {
  public final A first;
  public final B second;
  public final C third;

  public Trinity(A first, B second, C third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public static <A, B, C> Trinity<A, B, C> create(A first, B second, C third) {
    return new Trinity<A, B, C>(first, second, third);
  }

  public A getFirst() {
    return first;
  }

  public B getSecond() {
    return second;
  }

  public C getThird() {
    return third;
  }

  public boolean equals(Object o) {
    if (!(o instanceof Trinity)) return false;
    final Trinity other = (Trinity)o;
    return Objects.equals(first, other.first) && Objects.equals(second, other.second) && Objects.equals(third, other.third);
  }

  public int hashCode() {
    return Objects.hash(first, second, third);
  }
}
