/*
 * Offers a quick fix that rewrites a CSS color written as an rgb() call into a hexadecimal
 * literal. The visitor reports every COLOR term that the inherited isColorFunction accepts. The
 * fix runs in a write command. It reads the color with CssUtil.getColor and builds the hex digits
 * from its red, green and blue parts. It then parses a throwaway ruleset to get a ready-made term
 * and swaps that term in for the original.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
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
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.util.CssUtil;

import java.awt.Color;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Inherits isColorFunction and the disabled-by-default setting from
 * CssConvertColorToRgbInspection, but inverts its test, so only colors written with the rgb
 * function are reported here.
 */
public class CssConvertColorToHexInspection extends CssConvertColorToRgbInspection {

  @Nls
  @NotNull
  public String getDisplayName() {
    String s = CssBundle.message("css.inspections.convert.color.to.hex");
    if (s == null) {
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssConvertColorToHexInspection.getDisplayName must not return null");
    }
    return s;
  }

  @NotNull
  public String getShortName() {
    return "CssConvertColorToHexInspection";
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    if (holder == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/psi/css/inspections/CssConvertColorToHexInspection.buildVisitor must not be null");
    }
    CssElementVisitor result =new CssElementVisitor(){


      public void visitCssTerm(CssTerm term) {
        super.visitCssTerm(term);

        // A term passes only if it is a COLOR term whose first child is a function named rgb in
        // any letter case. Hex literals and other color forms are left to the rgb inspection.
        if (CssTermTypes.COLOR == term.getTermType() && isColorFunction(term)){
          // The term sits in a one-element final array so that the nested anonymous fix and write
          // command can reach it. The fix acts on this captured element, not on the element in the
          // ProblemDescriptor.
          final PsiElement[] termRef= new PsiElement[]{term};

          // INFO highlighting reports the term as a conversion offer rather than as an error.
          holder.registerProblem(term, CssBundle.message("css.convert.color.value.to.hex"),
                               ProblemHighlightType.INFO,
           new LocalQuickFix [] {
            new LocalQuickFix() {
              @NotNull
              public String getName() {
                String s = CssBundle.message("css.convert.color.value.to.hex");
                if (s == null) {
                  throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssConvertColorToHexInspection$1$1.getName must not return null");
                }
                return s;
              }

              @NotNull
              public String getFamilyName() {
                // Returns the same family key as the fix in CssConvertColorToRgbInspection, so
                // both conversions share one family name.
                String s = CssBundle.message("css.convert.color.to.rgb.family");
                if (s == null) {
                  throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssConvertColorToHexInspection$1$1.getFamilyName must not return null");
                }
                return s;
              }

              public void applyFix(@NotNull final Project project, @NotNull ProblemDescriptor descriptor) {
                if (project == null) {
                  throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/psi/css/inspections/CssConvertColorToHexInspection$1$1.applyFix must not be null");
                }
                if (descriptor == null) {
                  throw new IllegalArgumentException("Argument 1 for @NotNull parameter of com/intellij/psi/css/inspections/CssConvertColorToHexInspection$1$1.applyFix must not be null");
                }
                // The containing file is taken before the write starts and passed to
                // WriteCommandAction, so the command is tied to that file.
                PsiFile psiFile = termRef[0].getContainingFile();
                // Committing first brings the PSI up to date with any pending document edits, so
                // the color read and the replacement below work on current text.
                PsiDocumentManager.getInstance(project).commitAllDocuments();

                new WriteCommandAction(project,psiFile) {
                  protected void run(Result result) throws Throwable {
                    // If the term yields no Color, the command does nothing and the text stays
                    // unchanged.
                    Color color = CssUtil.getColor(termRef[0]);
                    if (color !=null) {
                      StringBuffer colorString = new StringBuffer();
                      // Each channel is padded to two hex digits by inserting a zero at its own
                      // offset. For red 255, green 0, blue 10: "ff", then "ff0" becomes "ff00",
                      // then "ff00a" becomes "ff000a".
                      colorString.append(Integer.toHexString(color.getRed()));
                      if (colorString.length() < 2) colorString.insert(0, '0');
                      colorString.append(Integer.toHexString(color.getGreen()));
                      if (colorString.length() < 4) colorString.insert(2, '0');
                      colorString.append(Integer.toHexString(color.getBlue()));
                      if (colorString.length() < 6) colorString.insert(4, '0');

                      String str = colorString.toString();
                      // Shorten color as much as possible (e.g. f00 instead of ff0000)
                      if (str.length() == 6 && str.charAt(0) == str.charAt(1) && str.charAt(2) == str.charAt(3) && str.charAt(4) == str.charAt(5)) {
                        // Only a six-digit value whose pairs are doubled can shrink. For example,
                        // "aabbcc" becomes "abc", while "a1bbcc" keeps all six digits.
                        colorString = new StringBuffer();
                        colorString.append(str.charAt(0)).append(str.charAt(2)).append(str.charAt(4));
                      }

                      // Parsing a throwaway ruleset yields a correctly typed term node for the new
                      // color, so no term has to be built by hand.
                      CssRuleset ruleset = CssElementFactory.getInstance(project).createRuleset("dummy { color: #"+colorString.toString()+";}");
                      // The declaration value's first child is the parsed color term, and it
                      // replaces the original term in place.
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
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssConvertColorToHexInspection.buildVisitor must not return null");
    }
    return result;
  }
}
