/*
 * Treats a Ruby class as an exception class when its own name is "Exception" or when it inherits
 * from a class named "Exception".
 */
package org.jetbrains.plugins.ruby.ruby.debugger.breakpoints;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;

public class RubyExceptionUtil {

  private RubyExceptionUtil() {
  }

  public static boolean isExceptionClass(final RClass rc) {
    return "Exception".equals(rc.getName()) || RContainerUtil.isInheritor(rc, "Exception");
  }
}
