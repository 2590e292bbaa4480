/*
 * Goes up from an element to the call in which it is the command or a direct argument.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class RCallNavigator {
  /** The call whose command is the element. */
  @Nullable
  public static RCall getByCommand(PsiElement element) {
    final PsiElement parent = element.getParent();
    // A parent call only counts when the element is exactly its command child, compared by
    // identity.
    if (parent instanceof RCall && ((RCall)parent).getPsiCommand() == element) return (RCall)parent;
    return null;
  }

  /** The call that takes the element as one of its arguments. */
  @Nullable
  public static RCall getByRArgument(PsiElement element) {
    final PsiElement list = element.getParent();
    if (!(list instanceof RListOfExpressions)) return null;
    final PsiElement parent = list.getParent();
    // The list must be the call's own argument list, so an element inside some other expression
    // list under the call gives null.
    if (parent instanceof RCall && ((RCall)parent).getCallArguments() == list) return (RCall)parent;
    return null;
  }
}
