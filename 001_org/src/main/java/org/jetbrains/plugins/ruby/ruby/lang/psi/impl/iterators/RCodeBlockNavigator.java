/*
 * Maps a compound statement back to the code block that owns it as its body.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public class RCodeBlockNavigator {
  /** The block whose body is the compound statement. */
  @Nullable
  public static RCodeBlock getByBlockCmsSt(RCompoundStatement statement) {
    final PsiElement parent = statement.getParent();
    // The identity check rejects a compound statement that is some other child of the block, and
    // null is returned then.
    if (parent instanceof RCodeBlock && ((RCodeBlock)parent).getCompoundStatement() == statement) return (RCodeBlock)parent;
    return null;
  }
}
