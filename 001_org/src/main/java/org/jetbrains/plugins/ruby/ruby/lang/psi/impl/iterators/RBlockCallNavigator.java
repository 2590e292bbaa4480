package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockVariables;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public class RBlockCallNavigator {
  /** The block call made of the given call and a block. */
  @Nullable
  public static RBlockCall getByCall(RPossibleCall call) {
    final PsiElement parent = call.getParent();
    if (parent instanceof RBlockCall && ((RBlockCall)parent).getCall() == call) return (RBlockCall)parent;
    return null;
  }

  /** The block call whose block declares the variables |a, b|. */
  @Nullable
  public static RBlockCall getByBlockVaraibles(RBlockVariables variables) {
    final PsiElement block = variables.getParent();
    if (block instanceof RCodeBlock && ((RCodeBlock)block).getBlockVariables() == variables) {
      return ((RCodeBlock)block).getBlockCall();
    }
    return null;
  }
}
