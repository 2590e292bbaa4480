/*
 * Fixed set of modes for symbol interpretation, each carrying one flag that tells whether implicit
 * requires are ignored.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

public class InterpretationMode {

  /**
   * FULL and IGNORE_EXTERNAL both leave the flag false, while EXTERNAL and
   * IGNORE_IMPLICIT_REQUIRES both set it true, so modes can only be told apart by reference.
   */
  public static final InterpretationMode FULL = new InterpretationMode();
  public static final InterpretationMode IGNORE_EXTERNAL = new InterpretationMode();
  public static final InterpretationMode EXTERNAL = new InterpretationMode(true);
  public static final InterpretationMode IGNORE_IMPLICIT_REQUIRES = new InterpretationMode(true);

  private boolean ignoreImplicitRequires = false;

  private InterpretationMode() {
  }

  private InterpretationMode(boolean ignoreImplicitRequires) {
    this.ignoreImplicitRequires = ignoreImplicitRequires;
  }

  public boolean isIgnoreImplicitRequires() {
    return ignoreImplicitRequires;
  }
}
