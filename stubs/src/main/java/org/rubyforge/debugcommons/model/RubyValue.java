// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons.model;

import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;

/** A Ruby object as the debugger shows it: class name, printed value, and its instance variables when it has any. */
public class RubyValue {
  private final RubyDebuggerProxy proxy;
  private final String referenceTypeName;
  private final String valueString;
  private final boolean hasVariables;
  private final String objectId;
  private RubyVariable[] variables;

  public RubyValue(RubyDebuggerProxy proxy, String referenceTypeName, String valueString, boolean hasVariables, String objectId) {
    this.proxy = proxy;
    this.referenceTypeName = referenceTypeName;
    this.valueString = valueString;
    this.hasVariables = hasVariables;
    this.objectId = objectId;
  }

  public String getReferenceTypeName() {
    return referenceTypeName;
  }

  public String getValueString() {
    return valueString;
  }

  public boolean hasVariables() {
    return hasVariables;
  }

  public String getObjectId() {
    return objectId;
  }

  /** The object's variables, read once; none for an object without any. */
  public synchronized RubyVariable[] getVariables() throws RubyDebuggerException {
    if (variables == null) {
      variables = hasVariables && objectId != null ? proxy.readInstanceVariables(this) : new RubyVariable[0];
    }
    return variables;
  }
}
