package org.jetbrains.plugins.ruby.ruby.inspections.ducktype;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Message;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.inspections.MethodCallInspectionVisitorBase;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * Reports an argument whose type has no method that the called method sends to that parameter: the parameter's duck
 * type, the messages the method's flow sends it (RMethod.getTypeParameters).
 */
public class RubyDuckTypeInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.duck.type.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "RubyDuckType";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new MethodCallInspectionVisitorBase(holder) {
      protected void processNewCall(RPsiElement element, @NotNull List<RPsiElement> arguments) {
      }

      protected void processCall(@Nullable FileSymbolTree tree, @NotNull PsiElement call, Symbol symbol, RPsiElement problemElement,
                                 @NotNull List<RPsiElement> arguments) {
        final PsiElement declaration = symbol.getLastDeclaration(tree);
        if (!(declaration instanceof RMethod)) return;
        final RMethod method = (RMethod)declaration;
        final List<Set<Message>> duckTypes = method.getTypeParameters();
        for (int i = 0; i < arguments.size() && i < duckTypes.size(); i++) {
          final RType type = arguments.get(i) instanceof RExpression ? ((RExpression)arguments.get(i)).getType(tree) : null;
          if (type == null || !type.isTyped()) continue;
          for (Message message : duckTypes.get(i)) {
            if (!type.hasMatchingMember(message, tree)) {
              final String typeName = type.getPresentableName() != null ? type.getPresentableName() : arguments.get(i).getText();
              registerProblem(arguments.get(i), RBundle.message("inspection.duck.type.argument.lacks.method", typeName,
                                                                message.getName(), method.getArgumentInfos().get(i).getName(), method.getName()));
            }
          }
        }
      }

      protected void processCall(@Nullable FileSymbolTree tree, @NotNull PsiElement call, Symbol symbol, RPsiElement problemElement,
                                 int realArgumentsCount, int arrayToArgIndex, int hashIndex, boolean hasCodeBlock) {
      }
    };
  }
}
