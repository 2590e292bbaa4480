/*
 * Offers a quick fix that turns a CSS color written in any form other than an rgb() call into
 * rgb(r,g,b) notation. It is off by default. The visitor reports each COLOR term that
 * isColorFunction rejects. The fix commits documents and then runs a write command. That command
 * reads the color through CssUtil.getColor, parses a throwaway ruleset holding the rgb text, and
 * replaces the original term with the parsed term. isColorFunction is protected and static so that
 * CssConvertColorToHexInspection can apply the opposite test.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssElementFactory;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.util.CssUtil;

import java.awt.Color;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssConvertColorToRgbInspection extends CssBaseInspection{
  /**
   * Function name that marks a color as already in rgb form. It is compared with the lowercased
   * text of the function name node, so RGB( and Rgb( also match.
   */
  @NonNls
  private static final String RGB_FUNCTION_NAME = "rgb";

  @Nls
  @NotNull
  public String getDisplayName() {
    String s = CssBundle.message("css.inspections.convert.color.to.rgb");
    if (s == null) {
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssConvertColorToRgbInspection.getDisplayName must not return null");
    }
    return s;
  }


  /**
   * The inspection is disabled unless the user turns it on, and the hex subclass inherits this
   * setting.
   */
  public boolean isEnabledByDefault() {
    return false;
  }

  @NotNull @NonNls
  public String getShortName() {
    return "CssConvertColorToRgbInspection";
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    if (holder == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/psi/css/inspections/CssConvertColorToRgbInspection.buildVisitor must not be null");
    }
    CssElementVisitor result = new CssElementVisitor(){


      public void visitCssTerm(CssTerm term) {
        super.visitCssTerm(term);

        // Reports COLOR terms that are not rgb() calls, so a term already in rgb form is never
        // offered the same conversion again.
        if (CssTermTypes.COLOR == term.getTermType() && !isColorFunction(term)){
          // A one-element final array lets the anonymous fix and its write command reach the term.
          // Later edits go through this reference.
          final PsiElement[] termRef= new PsiElement[]{term};

          holder.registerProblem(term, CssBundle.message("css.convert.color.value.to.rgb"),
                               ProblemHighlightType.INFO,
           new LocalQuickFix [] {
            new LocalQuickFix() {
              @NotNull
              public String getName() {
                String s = CssBundle.message("css.convert.color.value.to.rgb");
                if (s == null) {
                  throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssConvertColorToRgbInspection$1$1.getName must not return null");
                }
                return s;
              }

              @NotNull
              public String getFamilyName() {
                String s = CssBundle.message("css.convert.color.to.rgb.family");
                if (s == null) {
                  throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssConvertColorToRgbInspection$1$1.getFamilyName must not return null");
                }
                return s;
              }

              public void applyFix(@NotNull final Project project, @NotNull ProblemDescriptor descriptor) {
                if (project == null) {
                  throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/psi/css/inspections/CssConvertColorToRgbInspection$1$1.applyFix must not be null");
                }
                if (descriptor == null) {
                  throw new IllegalArgumentException("Argument 1 for @NotNull parameter of com/intellij/psi/css/inspections/CssConvertColorToRgbInspection$1$1.applyFix must not be null");
                }
                // The file goes to the write command so the edit is made as a command on that
                // file.
                PsiFile psiFile = termRef[0].getContainingFile();
                // Pending document changes are committed so the PSI read below matches the current
                // text.
                PsiDocumentManager.getInstance(project).commitAllDocuments();

                new WriteCommandAction(project,psiFile) {
                  protected void run(Result result) throws Throwable {
                    // A null Color means the term could not be interpreted, and the term is left
                    // untouched.
                    Color color = CssUtil.getColor(termRef[0]);
                    if (color !=null) {
                      // Builds decimal components from the Color. For example, red 255, green 0
                      // and blue 0 give the text rgb(255,0,0) inside a dummy rule.
                      CssRuleset ruleset = CssElementFactory.getInstance(project).createRuleset("dummy { color: rgb(" +
                                                                                              color.getRed() + "," +
                                                                                              color.getGreen() + "," +
                                                                                              color.getBlue() + ");}");
                      // The first child of the parsed declaration's value is the new function
                      // term, and it replaces the original term in place.
                      termRef[0].replace(ruleset.getBlock().getDeclarations()[0].getValue().getFirstChild());
                    }
                  }
                }.execute();
              }
              }
            }
          );
        }
      }
    };
    if (result == null) {
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssConvertColorToRgbInspection.buildVisitor must not return null");
    }
    return result;
  }

  /**
   * Returns true only for a CssTerm of COLOR type whose first child is a CSS_FUNCTION node whose
   * own first child, lowercased, reads rgb. Every other case returns false, including non-CssTerm
   * elements, other functions and plain color literals.
   */
  protected static boolean isColorFunction(PsiElement term) {
    if (term instanceof CssTerm && CssTermTypes.COLOR == ((CssTerm)term).getTermType()) {
      PsiElement child = term.getFirstChild();
      // A null first child, or a first child that is not a function, means the color is a literal,
      // so the method falls through to false.
      if (child !=null && CssElementTypes.CSS_FUNCTION == child.getNode().getElementType()) {
        child = child.getFirstChild();
        if (child !=null){
          ASTNode functionNameNode = child.getNode();
          // Lowercasing the name node text makes the match case-insensitive.
          if (functionNameNode !=null && RGB_FUNCTION_NAME.equals(functionNameNode.getText().toLowerCase())) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
