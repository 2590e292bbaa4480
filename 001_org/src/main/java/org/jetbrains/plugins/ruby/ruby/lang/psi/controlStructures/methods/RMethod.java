/*
 * Contract for a Ruby method definition element, both named and a container. It exposes the method
 * name, the argument list and argument descriptions, arity bounds and block-argument presence. It
 * also exposes visibility, type parameters and a return type taken from a comment.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import com.intellij.psi.PsiNamedElement;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Message;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public interface RMethod extends PsiNamedElement, RContainer {
  /**
   * Shared zero-length array, so code that returns no methods need not allocate one.
   */
  final static RMethod[] EMPTY_ARRAY = new RMethod[0];

  /**
   * Fixed method-name strings, marked NonNls so localization checks skip them.
   */
  @NonNls String INITIALIZE = "initialize";
  @NonNls String NEW = "new";
  @NonNls String CLASS = "class";

  final static String SEVERAL_VARIANTS = "*several_variants";

  @Nullable
  RName getMethodName();

  @Nullable
  RArgumentList getArgumentList();

  boolean isConstructor();

  String getPresentableName(boolean withTypes);

  List<ArgumentInfo> getArgumentInfos();

  int getMinNumberOfArguments();
  int getMaxNumberOfArguments();

  boolean hasCodeBlockArgument();

  @Nullable RType getReturnTypeFromComment(FileSymbolTree symbolTree);
  @Nullable String getReturnTypeNameFromComment();
  Visibility getVisibility();
  List<Set<Message>> getTypeParameters();

  Visibility getScopeVisibility();

}
