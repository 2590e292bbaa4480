/*
 * Offers a quick fix that adds a new Ruby method definition to a container. It keeps smart
 * pointers to the referencing element and to the target container, and resolves both again when
 * the fix is applied. It then builds the `def` source as text and parses it into a method element.
 * The method goes right after the top-level statement that holds the reference, or else at the end
 * of the container. It may add a visibility keyword before the method and, outside unit test mode,
 * starts an editing template over the arguments and the placeholder comment.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.resolve;

import com.intellij.codeInsight.CodeInsightUtilBase;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

public class CreateRubyMethodFix implements LocalQuickFix {
  /**
   * May be null, in which case the constructor caller must supply a context, because applyFix
   * asserts one when there is no element.
   */
  private final SmartPsiElementPointer<RPsiElement> elementPointer;
  private final SmartPsiElementPointer<RContainer> containerPointer;
  private final String methodName;
  private final Context context;
  private final Visibility visibility;

  /**
   * Passes no context or visibility, so the element must be non-null: applyFix derives the context
   * from it.
   */
  public CreateRubyMethodFix(RPsiElement element, RContainer container, String name) {
    this(element, container, name, null, null);
  }

  public CreateRubyMethodFix(@Nullable RPsiElement element, @NotNull RContainer container, String methodName,
                             Context context, Visibility visibility) {
    this.methodName = methodName;
    this.context = context;
    this.visibility = visibility;

    // Smart pointers let the fix find the same elements after the file is reparsed between
    // creating and applying the fix.
    final SmartPointerManager smartPointerManager = SmartPointerManager.getInstance(container.getProject());
    this.elementPointer = element == null ? null : smartPointerManager.createSmartPsiElementPointer(element);
    this.containerPointer = smartPointerManager.createSmartPsiElementPointer(container);
  }

  @NotNull
  public String getName() {
    return "Create method '" + methodName + "'";
  }

  @NotNull
  public String getFamilyName() {
    return "Create";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    final RContainer container = containerPointer.getElement();
    // If the container or element is gone or invalid, the fix silently does nothing.
    if(container == null || !container.isValid()) return;

    final RPsiElement element;
    if (elementPointer != null) {
      element = elementPointer.getElement();
      if(element == null || !element.isValid()) return;
    } else {
      element = null;
      assert context != null;
    }
    final Context contextToUse = context != null ? context : Context.getContext(element);

    final StringBuilder methodStructure = new StringBuilder();
    methodStructure.append("def ");
    // A context that does not accept instance access gets a singleton method, so `foo` is written
    // as `def self.foo`.
    if (!(contextToUse.getAccess().acceptInstance())) {
      methodStructure.append("self.");
    }
    methodStructure.append(methodName);
    // A symbol reference such as `:foo` has no call arguments to mirror, so no parameter list is
    // written.
    if (!(element instanceof RSymbol)) {
      appendArguments(methodStructure, element);
    }
    methodStructure.append('\n').append("  # code here").append('\n').append("end");

    // The cast assumes the built text parses to a single method element.
    final RMethod method = (RMethod) RubyElementFactory.createElementFromText(project, methodStructure.toString());

    final RMethod insertedMethod;
    if (element != null && PsiTreeUtil.isAncestor(container, element, false)) {
      // findPrevParent returns the direct child of the compound statement that contains the
      // element, so the method lands after that whole statement.
      final PsiElement elementToAddAfter = PsiTreeUtil.findPrevParent(container.getCompoundStatement(), element);
      insertedMethod = (RMethod) container.getCompoundStatement().addAfter(method, elementToAddAfter);
    } else {
      insertedMethod = (RMethod) container.getCompoundStatement().add(method);
    }

    if (visibility != null) { // try adding visibility before inserted method
      final RMethod previousMethod = PsiTreeUtil.getPrevSiblingOfType(insertedMethod, RMethod.class);
      // The keyword is added only when the nearest earlier method lacks the same visibility, so a
      // run of methods shares one keyword.
      if (previousMethod == null || !previousMethod.getVisibility().equals(visibility)) {
        final RPsiElement visibilityElement = RubyElementFactory.createElementFromText(project, visibility.getPresentableName());
        container.getCompoundStatement().addBefore(visibilityElement, insertedMethod);
      }
    }

    if (!ApplicationManager.getApplication().isUnitTestMode()) {
      // Formatting is finished and the element is fetched again, so the template works on the
      // element as it now stands in the document.
      final RMethod restored = CodeInsightUtilBase.forcePsiPostprocessAndRestoreElement(insertedMethod);
      final TemplateBuilder builder = TemplateBuilderFactory.getInstance().createTemplateBuilder(restored);
      for (final RArgument argument : restored.getArgumentList().getArguments()) {
        // Each argument and the comment become template fields, prefilled with their current text.
        builder.replaceElement(argument, argument.getText());
      }
      final PsiComment insertedComment = PsiTreeUtil.getChildOfType(restored, PsiComment.class);
      builder.replaceElement(insertedComment, insertedComment.getText());

      builder.run();
    }
  }

  /**
   * Mirrors the arguments of the enclosing call as parameters; without an enclosing call, nothing
   * is appended.
   */
  private static void appendArguments(final StringBuilder s, final PsiElement element) {
    final RCall m = PsiTreeUtil.getParentOfType(element, RCall.class);
    if (m == null) {
      return;
    }

    // Example: `foo(a, 1, a)` gives `(a, i1, i2)`. The first `a` is a fresh identifier; the
    // literal takes `i1`; the repeated `a` is already used, so it keeps `i2`.
    String argName = "i"; //argument name
    int i = 0; //argument number
        final List<RPsiElement> argList = m.getArguments();
        Set<String> identifiers = new HashSet<String>();
        if (argList.size() > 0) {
      s.append('(');
      for (final RPsiElement e : argList) {
        if (i > 0) {
          s.append(", ");
        }

        // A hash argument becomes one `options` parameter, and the remaining arguments are
        // dropped; the separator was already written above.
        if (e instanceof RAssoc) {
          s.append("options");
          break;
        }

        if (e instanceof RIdentifier) {
            if (!identifiers.contains(e.getText())) {
                argName = e.getText();
            }
        } else if (e instanceof RField) {
            if (!identifiers.contains(((RField) e).getName())) {
                argName = ((RField) e).getName();
            }
        }
        s.append(argName);
        identifiers.add(argName);
        // The pre-increment makes the next fallback name `i1`, `i2` and so on, while the first
        // fallback is plain `i`.
        argName = "i" + ++i;
      }
      s.append(')');
    }
  }
}
