/*
 * Draws a small colored square in the editor gutter beside a SASS color value, with an HTML
 * tooltip and a click action for picking a new color. getColor turns the element's text into a
 * Color, either from a literal starting with '#' or from a color name resolved through
 * ColorSampleLookupValue. The icon, tooltip and click action each re-parse the current element
 * text. When the text cannot be parsed they fall back to a blank icon, a null tooltip and no
 * action. A chosen color is written back by parsing a throwaway SASS file holding the new literal
 * and replacing the element with that file's first child. The replacement is then stored in the
 * element field.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass.annotator;

import com.intellij.codeInsight.CodeInsightUtilBase;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.ui.ColorChooser;
import com.intellij.util.ui.EmptyIcon;
import com.intellij.xml.util.ColorSampleLookupValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.langs.sass.psi.SASSFile;

public class SASSColorGutterRenderer extends GutterIconRenderer {

  /**
   * Shown when the text is not a parsable color, so getIcon can keep its NotNull contract.
   */
  private static final Icon placeholderIcon = new EmptyIcon(8);
  /**
   * Not final because the click action swaps in the replacement element after an edit.
   */
  private PsiElement element;

  public SASSColorGutterRenderer(@NotNull PsiElement element) {
    this.element = element;
  }

  private Color getElementColor(PsiElement element) {
    return getColor(element.getText());
  }

  @Override
  public AnAction getClickAction() {
    // A null return here means no click action is offered for text that is not a color.
    final Color oldColor = getElementColor(element);
    if (oldColor != null) {

      return new AnAction() {
        @Override
        public void actionPerformed(AnActionEvent e) {
          Editor editor = PlatformDataKeys.EDITOR.getData(e.getDataContext());
          if (editor != null) {
            Color color = ColorChooser.chooseColor(editor.getComponent(), RBundle.message("sass.annotator.choose.color"), oldColor);

            if (color != null) {
              final Project project = editor.getProject();
              final PsiFile file = element.getContainingFile();
              // Gives up without editing when the file cannot be made writable.
              if (!CodeInsightUtilBase.prepareFileForWrite(file)) return;

              // For example, a chosen color of (255, 0, 0) produces the text "#ff0000", which is
              // parsed here to get a PSI element for the new literal.
              final SASSFile patch = (SASSFile)PsiFileFactory.getInstance(project)
                .createFileFromText("dummy.sass", "#" + toHexColor(color));
              // The element may have become invalid while the modal chooser was open.
              if (element.isValid()) {
                new WriteCommandAction(project) {
                  protected void run(Result result) throws Throwable {
                    // replace returns the inserted element, and keeping it lets the icon and
                    // tooltip follow the new color.
                    element = element.replace(patch.getChildren()[0]);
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


  @Override
  public String getTooltipText() {
    Color titleColor = getElementColor(element);
    if (titleColor == null) {
      return null;
    }
    StringBuilder buf = new StringBuilder("<html><body>");
    buf.append("<table style=\"padding: 2px 0;\" cellspacing=\"2\">");
    buf.append("<tr><td valign=\"bottom\">color:</td><td style=\"background-color:");

    float[] hsbValues = new float[3];
    Color.RGBtoHSB(titleColor.getRed(), titleColor.getGreen(), titleColor.getBlue(), hsbValues);
    // Text turns black when brightness is above 0.7 and white otherwise, so the hex label stays
    // readable on its own background.
    String fgColor = hsbValues[2] > 0.7f ? "black" : "white";

    String re = toHexColor(titleColor);
    buf.append('#').append(re);

    buf.append("; color:").append(fgColor).append("; font-family: monospaced;\"")
      .append(" valign=\"bottom\">").append("#").append(re).append("</td></tr>");

    buf.append("</table>");
    buf.append("</body></html>");
    return buf.toString();
  }


  @NotNull
  public Icon getIcon() {
    Icon icon = placeholderIcon;
    Color iconColor = getElementColor(element);
    if (iconColor != null) {
      icon = new ColorIcon(8, iconColor);
    }
    return icon;
  }

  public static Color getColor(String text) {
    String hexCode;
    // Expects non-empty text, because charAt(0) throws on an empty string.
    if (text.charAt(0) == '#') {
      hexCode = text;
    } else {
      hexCode = ColorSampleLookupValue.getHexCodeForColorName(text.toLowerCase());
    }

    if (hexCode != null) {
      String hex = hexCode.substring(1);
      // Expands the three-digit shorthand by doubling each digit, so "#f0a" becomes "ff00aa".
      if (hex.length() == 3) {
        StringBuilder buf = new StringBuilder(6);
        buf.append(hex.charAt(0)).append(hex.charAt(0));
        buf.append(hex.charAt(1)).append(hex.charAt(1));
        buf.append(hex.charAt(2)).append(hex.charAt(2));
        hex = buf.toString();
      }
      try {
        // Bad hex digits make decode throw, and the method then returns null.
        return Color.decode("0x" + hex);
      } catch (NumberFormatException e) {
        // ignore
      }
    }
    return null;
  }

  public static String toHexColor(@NotNull Color color) {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < 3; i++) {
      // Pads each channel to two digits with no leading '#', so (255, 10, 0) gives "ff0a00".
      String hex = Integer.toHexString(i == 0 ? color.getRed() : (i == 1 ? color.getGreen() : color.getBlue()));
      if (hex.length() < 2) {
        buf.append('0');
      }
      buf.append(hex);
    }
    return buf.toString();
  }


  /**
   * Paints a solid square in the given color over its whole size.
   */
  private static class ColorIcon extends EmptyIcon {
    private Color color;

    private ColorIcon(int size, Color color) {
      super(size);
      this.color = color;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      int width = getIconWidth();
      int height = getIconHeight();

      g.setColor(color);
      g.fillRect(x, y, width, height);
    }
  }
}
