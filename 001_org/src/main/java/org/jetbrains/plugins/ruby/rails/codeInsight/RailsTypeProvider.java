/*
 * Supplies Rails-specific types to Ruby type inference. Symbols get an ActiveRecord-aware type
 * through RailsTypeUtil. Expressions inside a Rails application go through createTypeForCommand,
 * which pulls the command identifier out of a bare identifier, a call or a dot reference.
 * getTypeByCommand then picks either a finder return type or an association type. Block parameters
 * of with_options calls take the type of the explicit receiver or of the enclosing class or
 * module. Each resolution step checks the resolved symbol's fully qualified name, so methods that
 * only share a name are not treated as the ActiveRecord or with_options ones.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsUtil;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.AbstractRubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeComputable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class RailsTypeProvider extends AbstractRubyTypeProvider {
  /**
   * Short names checked first as a cheap filter before any resolution is attempted.
   */
  public static final Set<String> ACTIVE_RECORD_FINDERS =
    new HashSet<>(Arrays.asList("find", "first", "last", "all"));
  /**
   * Fully qualified names the resolved method must match before a finder return type is produced.
   */
  public static final Set<String> ACTIVE_RECORD_FINDERS_FQNS =
    new HashSet<>(Arrays.asList("ActiveRecord::Base.find", "ActiveRecord::Base.first", "ActiveRecord::Base.last",
      "ActiveRecord::Base.all"));

  private final static String WITH_OPTIONS = "with_options";
  private final static String WITH_OPTIONS_FQN = "Object.with_options";

  @Override
  @Nullable
  public RType createTypeBySymbol(final FileSymbolTree recursiveSymbolTree, final Symbol symbol, final Context context) {
    // Trees not attached to a module get no type from this provider.
    if (recursiveSymbolTree.getModule() == null) return null;
    // Non-null only when the symbol is an ActiveRecord class.
    final RType type = RailsTypeUtil.createActiveRecordType(recursiveSymbolTree, symbol, context);
    if (type != null) {
      return type;
    }
    return null;
  }

  @Override
  public RType createTypeByRExpression(@Nullable FileSymbolTree recursiveSymbolTree,
                                       @NotNull final RExpression rExpression) {
    if (recursiveSymbolTree == null) return null;
    final RailsApp app = RailsApp.fromPsiElement(rExpression);
    // Expressions outside a Rails application are not typed here.
    if (app == null) return null;
    return createTypeForCommand(recursiveSymbolTree, rExpression);
  }

  @Nullable
  private static RType createTypeForCommand(@NotNull final FileSymbolTree recursiveSymbolTree, final RExpression rExpression) {
    if (rExpression instanceof RIdentifier) {
      final RIdentifier command = (RIdentifier)rExpression;
      // Parameters and local variables are values rather than method calls, so only identifiers
      // that act as commands are looked up.
      if (!command.isParameterDeclaration() && !command.isLocalVariable()) {
        // Null arguments mark a command written with no argument list, which the finder logic
        // treats differently from an empty list.
        return getTypeByCommand(recursiveSymbolTree, command, null);
      }
    }
    if (rExpression instanceof RCall) {
      final RCall call = (RCall)rExpression;
      final PsiElement psiCommand = ((RCall)rExpression).getPsiCommand();
      if (psiCommand instanceof RIdentifier) {
        return getTypeByCommand(recursiveSymbolTree, (RIdentifier)psiCommand, call.getArguments());
      }
      else if (psiCommand instanceof RReference) {
        final RPsiElement value = ((RReference)psiCommand).getValue();
        if (value instanceof RIdentifier) {
          return getTypeByCommand(recursiveSymbolTree, (RIdentifier)value, call.getArguments());
        }
      }
    }
    // Covers forms such as `Book.all` written without parentheses, so there are no arguments.
    if (rExpression instanceof RDotReference) {
      final RPsiElement value = ((RDotReference)rExpression).getValue();
      if (value instanceof RIdentifier) {
        return getTypeByCommand(recursiveSymbolTree, (RIdentifier)value, null);
      }
    }
    return null;
  }

  @Nullable
  private static RType getTypeByCommand(@NotNull final FileSymbolTree recursiveSymbolTree, final RIdentifier command,
                                        @Nullable final List<RPsiElement> callArguments) {
    final String commandName = command.getName();
    if (ACTIVE_RECORD_FINDERS.contains(commandName)) {
      // Symbol for the self object at the command's position, also passed on as the model for the
      // finder type.
      final Symbol symbol = RContainerUtil.getSelfObject(command);
      if (ActiveRecordModel.isActiveRecordClass(recursiveSymbolTree, symbol)) {
        final RReferenceBase commandParent = PsiTreeUtil.getParentOfType(command, RReferenceBase.class);
        // The identifier must be the value (the method name after the dot) of its nearest
        // enclosing reference, not its receiver.
        if (commandParent != null && command == commandParent.getValue()) {
          final Symbol resolved = ResolveUtil.resolveToSymbolWithCaching(recursiveSymbolTree, commandParent.getReference());
          // If resolution lands on a method with another qualified name, such as a user-defined
          // `find`, this check fails and the association lookup below runs instead.
          if (resolved != null && ACTIVE_RECORD_FINDERS_FQNS.contains(SymbolUtil.getSymbolFullyQualifiedName(resolved))) {
            return RailsTypeUtil.getActiveRecordFinderReturnType(recursiveSymbolTree, symbol, commandName, callArguments);
          }
        }
      }
    }
    // Any command that fails the finder checks ends up here, and the association lookup may itself
    // return null.
    return AssociationsUtil.createAssociationTypeFromIdentifier(recursiveSymbolTree, command, RContainerUtil.getSelfObject(command));
  }

  // returns type of block parameter, e.g. foo in 'with_options <some_expr> do |foo| end'
  @Override
  public RType getBlockParameterType(FileSymbolTree tree, RPsiElement callContext) {
    if (callContext instanceof RBlockCall) {
      PsiElement call = ((RBlockCall)callContext).getCall();
      // For a call, its command node is used so that the text check below sees the method name
      // without the arguments.
      if (call instanceof RCall) {
        call = ((RCall)call).getPsiCommand();
      }
      // Cheap textual filter: `record.with_options` also ends with the name, and the real check is
      // the resolved name below.
      if (call.getText().endsWith(WITH_OPTIONS)) {
        Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(tree, call.getReference());
        if (symbol != null && WITH_OPTIONS_FQN.equals(SymbolUtil.getSymbolFullyQualifiedName(symbol))) {
          final RPsiElement receiver = call instanceof RReference ? ((RReference)call).getReceiver() : null;
          // With an explicit receiver, the block parameter takes the receiver's type.
          if (receiver instanceof RTypeComputable) {
            return ((RTypeComputable)receiver).getType(tree);
          }
          // With no typable receiver, the implicit self is assumed, so the enclosing class or
          // module supplies the type.
          final RContainer caller = RubyPsiUtil.getContainingRClassOrModule(call);
          if (caller != null) {
            return ((RTypeComputable)caller).getType(tree);
          }
        }
      }
    }
    return null;
  }
}
