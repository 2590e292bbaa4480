package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

/**
 * The bare private, protected and public statements that change the visibility of the methods
 * after them.
 */
public class VisibilityUtil {
  private VisibilityUtil() {
  }

  /** Whether the node is a bare private, protected or public standing as a statement of a body. */
  public static boolean isVisibilityChangeCall(ASTNode node) {
    return getVisibility(node.getText()) != null && node.getTreeParent() != null
           && node.getTreeParent().getPsi() instanceof RCompoundStatement;
  }

  @Nullable
  public static Visibility getVisibility(String command) {
    if ("private".equals(command)) return Visibility.PRIVATE;
    if ("protected".equals(command)) return Visibility.PROTECTED;
    if ("public".equals(command)) return Visibility.PUBLIC;
    return null;
  }
}
