/*
 * Shows a CSS declaration's colour as a gutter icon with a tooltip, and lets a click open a colour
 * chooser that rewrites the value in the file. The constructor picks the icon source: an explicit
 * value element, an array of colours painted as four border sides, or the declaration's own value.
 * Clicking works only when getSingleColorValue finds one value element. The chosen colour is then
 * parsed from a throwaway stylesheet and swapped into the file inside a write command. The tooltip
 * builds an HTML table of swatches and is dropped when no colour resolves.
 */
package com.intellij.psi.css.browse;

import com.intellij.codeInsight.CodeInsightUtilBase;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.ui.ColorChooser;
import com.intellij.util.ui.EmptyIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssColorGutterRenderer extends GutterIconRenderer {
  private static final Logger LOG = Logger.getInstance("#com.intellij.psi.css.browse.CssColorGutterRenderer");
  private static final Icon EMPTY_ICON = new EmptyIcon(8);
  private CssDeclaration myDeclaration;
  private PsiElement myColorValue;
  /**
   * Set only by the array constructor. While myColorValue is null, getColor returns null in this
   * mode so getIcon paints the multi-colour icon. Elements 0 to 3 are read as top, right, bottom
   * and left.
   */
  private Color[] myColorValues;

  public CssColorGutterRenderer(@NotNull final CssDeclaration declaration) {
    this(declaration, (PsiElement)null);
  }

  public CssColorGutterRenderer(@NotNull final CssDeclaration declaration, @Nullable final PsiElement colorValue) {
    myDeclaration = declaration;
    myColorValue = colorValue;
  }

  public CssColorGutterRenderer(@NotNull final CssDeclaration declaration, @NotNull final Color[] colorValues) {
    myDeclaration = declaration;
    myColorValues = colorValues;
  }

  public AnAction getClickAction() {
    // Resolved when the action is requested, so the closure keeps this element; it can go stale
    // while the dialog is open, hence the isValid check before writing.
    final PsiElement element = getSingleColorValue(myDeclaration);

    if (element != null) {
      return new AnAction() {
        public void actionPerformed(AnActionEvent e) {
          Editor editor = PlatformDataKeys.EDITOR.getData(e.getDataContext());

          if (editor != null) {
            Color color = ColorChooser.chooseColor(editor.getComponent(), CssBundle.message("css.choose.color.dialog.title"), CssUtil.getColor(element));

            if (color != null) {
              Project project = editor.getProject();
              PsiFile psiFile = myDeclaration.getContainingFile();

              // Stops without changes when the file can't be made writable.
              if (!CodeInsightUtilBase.prepareFileForWrite(psiFile)) {
                return;
              }

              // The chosen colour becomes real PSI by parsing a one-rule stylesheet, so its parsed
              // value node can be grafted into the file in place of the old one.
              CssFile cssFile = (CssFile) PsiFileFactory.getInstance(project).createFileFromText("dummy.css", ".dummy { color: #" + CssUtil.toHexColor(color) + ";");
              final CssDeclaration cssDeclaration = cssFile.getStylesheet().getRulesets()[0].getBlock().getDeclarations()[0];

              if (element.isValid()) {
                new WriteCommandAction(project) {
                  protected void run(Result result) throws Throwable {
                    // A term list is replaced by the whole parsed value; a single term, such as
                    // one colour inside a shorthand, only by the parsed value's first child, so
                    // neighbouring terms survive. Other element kinds are left unchanged.
                    if (element instanceof CssTermList) {
                      element.replace(cssDeclaration.getValue());
                    } else if (element instanceof CssTerm) {
                      element.replace(cssDeclaration.getValue().getChildren()[0]);
                    }
                  }
                }.execute();
              }
            }
          }
        }
      };
    }

    return null;
  }

  /**
   * For a shorthand, visits each expanded longhand whose name contains "color" and keeps the first
   * PSI value only while every such longhand yields the same element (identity, not text).
   * Differing elements, or no colour longhand, give null and so no click action. E.g. if all
   * colour longhands map to one term, that term is returned. A non-shorthand returns its whole
   * value.
   */
  @Nullable
  private static PsiElement getSingleColorValue(@NotNull final CssDeclaration decl) {
    if (!decl.isValid()) {
      return null;
    }

    if (decl.isShorthandProperty()) {
      String[] names = decl.expandShorthandProperty();
      PsiElement result = null;

      for (String name : names) {
        if (name.contains("color")) {
          final PsiElement[] values = decl.getShorthandPsiValue(name);
          if (result == null) {
            result = values[0];
          } else if (result != values[0]) {
            result = null;
            break;
          }
        }
      }

      return result;
    }

    return decl.getValue();
  }

  /**
   * Returns null when no colour resolves, so the gutter shows no tooltip. Each row holds the
   * property name and a cell whose background is the colour, labelled with its hex.
   */
  public String getTooltipText() {
    final StringBuffer sb = new StringBuffer("<html><body>");
    boolean ok = false;
    if (myDeclaration.isShorthandProperty()) {
      sb.append("<table style=\"padding: 2px 0;\" cellspacing=\"2\">");
      String[] strings = myDeclaration.expandShorthandProperty();

      for (String string : strings) {
        if (string.contains("color")) {
          sb.append("<tr><td valign=\"bottom\">").append(string).append(":</td><td style=\"background-color:");

          final Color color = CssUtil.getColor(myDeclaration.getShorthandPsiValue(string)[0]);
          if (color != null) {
            ok = true;
            float[] hsb = new float[3];
            Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);
            // Label text is black when HSB brightness exceeds 0.7, else white, to stay readable on
            // the swatch: yellow (255,255,0) has brightness 1.0 and gets black; navy (0,0,128) has
            // about 0.5 and gets white.
            String textColor = hsb[2] > 0.7f ? "black" : "white";
            final String hex = CssUtil.toHexColor(color);
            sb.append('#').append(hex);
            sb.append("; color:").append(textColor).append("; font-family: monospaced;\" valign=\"bottom\">#").append(hex).append("</td></tr>");
          }
        }
      }
      sb.append("</table>");
    } else {
      sb.append("<table style=\"padding: 2px 0;\" cellspacing=\"2\">");
      String presentablePropertyName = CssDescriptorsUtil.getCannonicalPropertyName(myDeclaration);
      sb.append("<tr><td valign=\"bottom\">").append(presentablePropertyName).append(":</td><td style=\"background-color:");

      final Color color = CssUtil.getColor(myDeclaration.getValue());
      if (color != null) {
        ok = true;
        float[] hsb = new float[3];
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);
        String textColor = hsb[2] > 0.7f ? "black" : "white";
        final String hex = CssUtil.toHexColor(color);
        sb.append('#').append(hex);
        sb.append("; color: ").append(textColor).append("; font-family: monospaced;\" valign=\"bottom\">#").append(hex).append("</td></tr>");
      }

      sb.append("</table>");
    }

    if (!ok) {
      return null;
    }

    sb.append("</body></html>");
    return sb.toString();
  }

  /**
   * Priority order: the explicit element first; then array mode, which yields null so getIcon uses
   * the array; then the declaration's value.
   */
  @Nullable
  private Color getColor() {
    if (myColorValue != null) {
      return CssUtil.getColor(myColorValue);
    } else if (myColorValues != null) {
      return null;
    }

    return CssUtil.getColor(myDeclaration.getValue());
  }

  @NotNull
  public Icon getIcon() {
    // A blank 8-pixel icon is used when neither a single colour nor a colour array is available.
    Icon result = EMPTY_ICON;
    final Color color = getColor();

    if (color != null) {
      result = new ColorIcon(8, color);
    } else if (myColorValues != null) {
      result = new ColorIcon(8, myColorValues);
    }

    return result;
  }

  /**
   * Fills the whole square with one colour, or splits it among four colours: full-width 2-pixel
   * strips at top and bottom, with left and right halves between them.
   */
  private static class ColorIcon extends EmptyIcon {
    private Color myColor;
    private Color[] myColours;

    private ColorIcon(final int size, final Color color) {
      super(size);
      myColor = color;
    }

    private ColorIcon(final int size, final Color[] colours) {
      super(size);
      myColours = colours;
    }

    public void paintIcon(Component component, Graphics g, int i, int j) {
      int iconWidth = getIconWidth();
      int iconHeight = getIconHeight();

      if (myColor != null) {
        g.setColor(myColor);
        g.fillRect(i, j, iconWidth, iconHeight);
      } else if (myColours != null) {
        Color top = myColours[0];
        g.setColor(top);
        g.fillRect(i, j, iconWidth, 2);

        Color right = myColours[1];
        g.setColor(right);
        // With size 8 at (0,0): the top strip covers rows 0–1, the right half covers x 4–7 and
        // rows 2–5, the bottom strip covers rows 6–7, and the left half covers x 0–3 and rows 2–5,
        // so the square is fully covered.
        g.fillRect(i + iconWidth / 2, j + 2, iconWidth / 2, iconHeight / 2);

        Color bottom = myColours[2];
        g.setColor(bottom);
        g.fillRect(i, j + iconHeight - 2, iconWidth, 2);

        Color left = myColours[3];
        g.setColor(left);
        g.fillRect(i, j + 2, iconWidth / 2, iconHeight / 2);
      }
    }
  }
}
