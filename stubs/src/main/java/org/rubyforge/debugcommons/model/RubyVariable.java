// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons.model;

/** A named value: a local, instance or global variable, an element of an array or an entry of a hash. */
public class RubyVariable {
  private final String name;
  private final RubyValue value;
  private final boolean hashValue;

  public RubyVariable(String name, RubyValue value, boolean hashValue) {
    this.name = name;
    this.value = value;
    this.hashValue = hashValue;
  }

  public String getName() {
    return name;
  }

  public RubyValue getValue() {
    return value;
  }

  /** True for an entry of a hash, whose name is the key. */
  public boolean isHashValue() {
    return hashValue;
  }

  public String toString() {
    return name + " = " + value.getValueString();
  }
}
