package com.intellij.psi.css.impl.util;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.browse.CssColorGutterRenderer;
import org.jetbrains.annotations.Nullable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/** Marks the colours of a declaration in the gutter: an information annotation of its value that carries the colour renderer. */
public class CssAnnotator implements Annotator {
  public void annotate(PsiElement element, AnnotationHolder holder) {
    if (!(element instanceof CssDeclaration) || ((CssDeclaration)element).getValue() == null) return;
    final CssDeclaration declaration = (CssDeclaration)element;
    final CssColorGutterRenderer renderer = createRenderer(declaration);
    if (renderer != null) holder.createInfoAnnotation(declaration.getValue(), null).setGutterIconRenderer(renderer);
  }

  /** A colour value (color: red); a shorthand's one colour (border: 1px solid red); else its four sides' colours (border-color: red blue). */
  @Nullable
  private static CssColorGutterRenderer createRenderer(CssDeclaration declaration) {
    if (!declaration.isShorthandProperty()) {
      return CssUtil.getColor(declaration.getValue()) == null ? null : new CssColorGutterRenderer(declaration);
    }
    final List<PsiElement> values = new ArrayList<PsiElement>();
    final List<Color> colors = new ArrayList<Color>();
    for (String name : declaration.expandShorthandProperty()) {
      final PsiElement value = name.endsWith("color") ? declaration.getShorthandPsiValue(name)[0] : null;
      final Color color = value == null ? null : CssUtil.getColor(value);
      if (color == null) continue;
      if (!values.contains(value)) values.add(value);
      colors.add(color);
    }
    if (values.isEmpty()) return null;
    if (values.size() == 1 || colors.size() < 4) return new CssColorGutterRenderer(declaration, values.get(0));
    return new CssColorGutterRenderer(declaration, colors.subList(colors.size() - 4, colors.size()).toArray(new Color[4]));
  }
}
