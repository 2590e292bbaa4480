/*
 * Builds Access objects that supply the type of a Ruby variable usage. createUsageAccess first
 * tries a block parameter access, whose type comes from the first registered RubyTypeProvider
 * extension that answers for the block's scope. Failing that, it looks for an explicit type
 * annotation in the comment of the enclosing assignment or of the usage itself. Subclasses can
 * override getBlockParameterType, which by default gives no type.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.extensions.Extensions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyCommentsHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ExplicitTypeAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.BlockParameterAccessImpl;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockVariableNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockVariables;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public abstract class AbstractRubyTypeProvider implements RubyTypeProvider {
  @Nullable
  protected Access createBlockParameterAccess(@NotNull final RIdentifier identifier) {
    // Rescue parameters are excluded explicitly even when they also report as block parameter
    // declarations; any other non-block identifier yields null.
    if (!identifier.isBlockParameterDeclaration() || identifier.isRescueParameterDeclaration()) return null;
    final RBlockVariables variables =RBlockVariableNavigator.getByRPsiElement(identifier);
    // Any identifier that passes the guard is expected to sit inside block variables.
    assert variables != null : "Block variables cannot be null";
    // The scope is read once here and kept by the returned access for all later calls.
    final RPsiElement scope = variables.getScope();
    return new BlockParameterAccessImpl(identifier, variables) {
      public RType getType(@Nullable final FileSymbolTree fileSymbolTree) {
        for(RubyTypeProvider provider:Extensions.getExtensions(RubyTypeProvider.EP_NAME)) {
          // A null tree is replaced by the identifier's own file symbol tree; the first provider
          // returning a non-null type wins, in extension order.
          final RType type = provider.getBlockParameterType(fileSymbolTree != null ? fileSymbolTree : identifier.getFileSymbolTree(), scope);
          if (type != null) return type;
        }
        // Reached only when every registered provider returns null.
        return super.getType(fileSymbolTree);
      }

      @NotNull
      public RPsiElement getScope() {
        return scope;
      }
    };
  }

  @Nullable
  public RType getBlockParameterType(final FileSymbolTree fileSymbolTree, final RPsiElement scope) {
    return null;
  }

  /**
   * Creates access for a usage: a block parameter access, or an explicit type access
   * taken from a type annotation in the comment of the usage or its assignment.
   *
   * @param usage usage psi element
   * @return access for {@code usage}, or null if none applies
   */
  public Access createUsageAccess(@NotNull final RPsiElement usage) {
    if (usage instanceof RIdentifier) {
      final Access blockParamAccess = createBlockParameterAccess((RIdentifier)usage);
      if (blockParamAccess != null) return blockParamAccess;
    }
    // When the usage is an assignment's left part, comments are taken from that assignment (a
    // plain one first, then a self-assignment such as x += 1); otherwise from the usage itself.
    RPsiElement a = RAssignmentExpressionNavigator.getAssignmentByLeftPart(usage);
    if(a==null) a = RSelfAssignmentExpressionNavigator.getSelfAssignmentByLeftPart(usage);
    if(a==null) a = usage;
    final String psiHelp = RubyCommentsUtil.getPsiHelp(a);
    if(psiHelp != null) {
      final String type = RubyCommentsHelper.extractNBTypeAnnotationFromComment(psiHelp);
      if(type!=null) {
        return new ExplicitTypeAccess() {
          public RType getType(@Nullable final FileSymbolTree fileSymbolTree) {
            // The annotation name is resolved to a type on each call, against the tree passed in.
            return RubyCommentsHelper.createTypeFromName(fileSymbolTree, usage, type);
          }

          @NotNull
          public RPsiElement getElement() {
            return usage;
          }
        };
      }
    }
    // Neither a block parameter access nor a type annotation was found.
    return null;
  }

}
