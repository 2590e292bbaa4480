/*
 * Maps an argument back to the alias_method call whose new name it is, the first argument.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class RAliasMethodCallNavigator {
  /** The call "alias_method :new, :old" whose first argument is the element. */
  @Nullable
  public static RCall getAliasMethodCallByNewName(PsiElement element) {
    final RCall call = RCallNavigator.getByRArgument(element);
    // Only position 0 matches, so the second argument, the old name, gives null, as does any other
    // command.
    if (call != null && "alias_method".equals(call.getCommand()) && call.getArguments().indexOf(element) == 0) return call;
    return null;
  }
}
