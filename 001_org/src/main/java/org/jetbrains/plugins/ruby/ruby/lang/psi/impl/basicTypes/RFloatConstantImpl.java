/*
 * Represents a floating-point literal node. Its content is its source text unchanged, and its type
 * is always the Float class, resolved through RTypeFactory against the given symbol tree, which
 * may be null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RFloatConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

public class RFloatConstantImpl extends RPsiElementBase implements RFloatConstant {
  public RFloatConstantImpl(ASTNode node) {
    super(node);
  }

  public String getContent() {
    return getText();
  }

  @NotNull
  public RType getType(@Nullable FileSymbolTree structure) {
    return RTypeFactory.createTypeClassName(structure, "Float", this);
  }
}
