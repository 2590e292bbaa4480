/*
 * Static, stateless helpers for the CSS syntax tree. They convert colours, find the enclosing
 * term, declaration or media list of an element, and read a Color from a colour term given in hex,
 * by name, or as an rgb function. getCssDeclarationsDefinedForTag joins HTML to CSS: it resolves
 * the class/id references on a tag's attributes and collects the declarations of the rulesets they
 * reach.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.CssTreeElementFactory;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.psi.css.impl.util.table.CssElementDescriptorProviderImpl;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;
import com.intellij.xml.util.ColorSampleLookupValue;
import com.intellij.xml.util.HtmlUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssUtil {
  private CssUtil() {}

  /**
   * Each channel becomes two lowercase hex digits, with no '#' and no alpha, e.g. Color(255,10,0)
   * gives "ff0a00".
   */
  public static String toHexColor(@NotNull Color color) {
    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < 3; i++) {
      String s = Integer.toHexString(i == 0 ? color.getRed() : i == 1 ? color.getGreen() : color.getBlue());
      if (s.length() < 2) sb.append('0');
      sb.append(s);
    }
    return sb.toString();
  }

  @Nullable
  public static CssTerm getEnclosingTerm(@Nullable PsiElement element) {
    if (element == null) return null;
    CssTerm term = PsiTreeUtil.getParentOfType(element, CssTerm.class, false);

    if (term != null) {
      final PsiElement termList = term.getParent();
      if (termList != null) {
        if (termList.getParent() instanceof CssDeclaration) return term;
        // otherwise try the next enclosing term
        term = PsiTreeUtil.getParentOfType(term, CssTerm.class, true);

        if (term != null) {
          final PsiElement termList2 = term.getParent();
          if (termList2 != null && termList2.getParent() instanceof CssDeclaration) return term;
        }
      }
    }

    return null;
  }

  @Nullable
  public static Color getColor(@NotNull PsiElement element) {
    if (!element.isValid()) return null;
    CssTerm term = null;

    if (element instanceof CssTermList) {
      final PsiElement[] children = element.getChildren();
      if (children.length > 0 && (children[0] instanceof CssTerm)) term = (CssTerm)children[0];
    } else {
      term = getEnclosingTerm(element);
    }

    if (term != null && term.isValid() && CssTermTypes.COLOR == term.getTermType()) {
      PsiElement firstChild = term.getFirstChild();

      // Function form such as rgb(...): the inner term list's text is split on commas and each
      // part is trimmed.
      if (CssElementTypes.CSS_FUNCTION == firstChild.getNode().getElementType()) {
        CssTermList termList = PsiTreeUtil.getChildOfType(firstChild, CssTermList.class);

        if (termList != null) {
          final String[] strings = termList.getText().split(",");

          if (strings.length < 3) return null; // rgb[a] requires at least 3 params
          for(int i=0;i<strings.length;++i) {
            strings[i] = strings[i].trim();
          }

          try {
            // Only the first component decides the percentage form. Each part is divided by 100,
            // so "50%" becomes 0.5. A later part without '%' makes getPercentValue return -1 and
            // the colour null.
            if (strings[0].indexOf('%') != -1) { // percentage
              try {
                float r = getPercentValue(strings[0]);
                float g = getPercentValue(strings[1]);
                float b = getPercentValue(strings[2]);

                if (r == -1 || g == -1 || b == -1) return null;
                // Any count other than 4 uses only the first three parts. The alpha part here is a
                // plain fraction, not a percentage.
                if (strings.length == 4) {
                  float a = Float.valueOf(strings[3]);
                  return createColor(r,g,b,a);
                }
                return createColor(r,g,b);
              } catch(NumberFormatException ex) {
                return null;
              }
            } else {
              try {
                // Integer.valueOf rejects decimals such as "1.5", which ends in null through the
                // catch below.
                int r = Integer.valueOf(strings[0]);
                int g = Integer.valueOf(strings[1]);
                int b = Integer.valueOf(strings[2]);

                if (strings.length == 4) {
                  float a = Float.valueOf(strings[3]);
                  // The alpha fraction is scaled to 0..255 by truncation, e.g. 0.5 becomes 127.
                  return createColor(r,g,b, (int)(a*255));
                }
                return createColor(r,g,b);
              } catch(NumberFormatException ex) {
                return null;
              }
            }
          }
          catch (NumberFormatException e) {
            return null;
          }
        }
      } else {
        final String s = firstChild.getText();
        // A leading '#' is taken as hex. Otherwise the text is looked up as a colour name in lower
        // case, and an unknown name gives null.
        String hexValue = s.charAt(0) == '#' ? s : ColorSampleLookupValue.getHexCodeForColorName(s.toLowerCase());
        if (hexValue != null) {
          // Drops the leading '#' character before the digits are normalised.
          final String hexValue2 = hexValue.substring(1);
          StringBuilder buf = new StringBuilder( 6 );
          // Short form is expanded by doubling each digit, e.g. "f0a" becomes "ff00aa".
          if ( hexValue2.length() == 3 ) {
            buf .append( hexValue2.charAt( 0 ) ).append( hexValue2.charAt( 0 ) );
            buf .append( hexValue2.charAt(1)).append( hexValue2.charAt(1));
            buf .append( hexValue2.charAt( 2 ) ).append( hexValue2.charAt( 2 ) );
          }  else {
            buf.append(hexValue2);
          }
          try {
            // Color.decode throws NumberFormatException on bad hex digits, which becomes null
            // here.
            return Color.decode("0x"+buf.toString());
          }
          catch (NumberFormatException e) {
            return null;
          }
        }
      }
    }

    return null;
  }

  /**
   * Returns the number before '%' as a fraction, e.g. "25%" gives 0.25, or -1 when there is no
   * '%'.
   */
  private static float getPercentValue(final String s) {
    int ndx = s.indexOf('%');
    return ndx >= 0 ? Float.valueOf(s.substring(0,ndx)).floatValue() / 100.0f:-1.0f;
  }
  /**
   * Clamps each channel to 0..255, so rgb(300,-5,0) becomes (255,0,0) instead of making the Color
   * constructor throw.
   */
  private static Color createColor(int r, int g, int b) {
    return new Color(Math.min(Math.max(r, 0), 255), Math.min(Math.max(g, 0), 255), Math.min(Math.max(b, 0), 255));
  }
  /**
   * The float overloads clamp to 0..1, the range the float Color constructors accept.
   */
  private static Color createColor(float r, float g, float b) {
    return new Color(Math.min(Math.max(r, 0), 1), Math.min(Math.max(g, 0), 1), Math.min(Math.max(b, 0), 1));
  }
  private static Color createColor(int r, int g, int b, int a) {
    return new Color(Math.min(Math.max(r, 0), 255), Math.min(Math.max(g, 0), 255), Math.min(Math.max(b, 0), 255), Math.min(Math.max(a, 0), 255));
  }
  private static Color createColor(float r, float g, float b, float a) {
    return new Color(Math.min(Math.max(r, 0), 1), Math.min(Math.max(g, 0), 1), Math.min(Math.max(b, 0), 1), Math.min(Math.max(a, 0), 1));
  }

  @Nullable
  public static CssDeclaration getDeclaration(@Nullable PsiElement element) {
    if (element == null) return null;
    final PsiElement parent = element.getParent();
    if (parent instanceof CssDeclaration) {
      return (CssDeclaration)parent;
    }
    return PsiTreeUtil.getParentOfType(element, CssDeclaration.class);
  }

  @NotNull
  public static CssDeclaration[] getCssDeclarationsDefinedForTag(@NotNull XmlTag tag) {
    if (!tag.isValid()) return new CssDeclaration[0];
    List<CssDeclaration> result = new ArrayList<CssDeclaration>();
    final XmlAttribute[] attributes = tag.getAttributes();

    for (XmlAttribute attr : attributes) {
      final PsiReference[] references = ReferenceProvidersRegistry.getReferencesFromProviders(
        attr.getValueElement(),
        XmlAttributeValue.class
      );

      for (PsiReference reference : references) {
        if (reference instanceof HtmlCssClassOrIdReference) {
          final ResolveResult[] results = ((HtmlCssClassOrIdReference)reference).multiResolve(false);

          for (ResolveResult r: results) {
            final PsiElement element = r.getElement();
            final CssRuleset ruleset = PsiTreeUtil.getParentOfType(element, CssRuleset.class);
            if (ruleset != null) {
              final CssBlock block = ruleset.getBlock();
              if (block != null) {
                final CssDeclaration[] declarations = block.getDeclarations();
                result.addAll(Arrays.asList(declarations));
              }
            }
          }
        }
      }
    }

    return result.toArray(new CssDeclaration[result.size()]);
  }

  public static boolean isIdent(PsiElement element) {
    // True only for a CSS token whose type is an identifier.
    return element instanceof CssTreeElementFactory.CssTokenImpl && ((CssTreeElementFactory.CssTokenImpl)element).getTokenType() == CssElementTypes.CSS_IDENT;
  }

  @Nullable
  public static CssTerm getTermElement(@NotNull PsiElement element) {
    CssTerm term = element instanceof CssTerm ? (CssTerm)element : null;
    if (term == null) {
      PsiElement parent = element.getParent();

      for(int i=0;i<3;++i) {
        if (parent instanceof CssTerm) {
          term = (CssTerm)parent;
          break;
        } else if (parent != null) parent = parent.getParent();
      }
    }
    return term;
  }

  public static boolean isCssDeclaration(final PsiElement element) {
    // Null-safe: a null element gives false.
    PsiElement parent = element!=null?element.getParent():null;
    return parent instanceof CssDeclaration;
  }

  @Nullable
  public static PsiElement getMediumList(final PsiElement element) {
    PsiElement e = element;
    if (e == null) return null;
    while(e != null) {
      ASTNode node = e.getNode();
      if (node != null) {
        IElementType type = node.getElementType();
        if (type == CssElementTypes.CSS_MEDIA) break;
      }
      e = e.getParent();
    }
    if (e == null) return null;
    final PsiElement[] psiElements = e.getChildren();
    for(PsiElement psiElement:psiElements) {
      if (psiElement.getNode() == null) continue;
      if (psiElement.getNode().getElementType() == CssElementTypes.CSS_MEDIUM_LIST) return psiElement;
    }
    return null;
  }

  public static boolean isInsideAuralMedia(PsiElement element) {
    PsiElement mediumList = getMediumList(element);
    if (mediumList == null) return false;
    final String text = mediumList.getText();
    // A plain substring test on the whole list text, e.g. "screen, all" counts as aural.
    return text.contains("aural") || text.contains("speech") || text.contains("all");
  }

  public static PsiElement replaceToken(final PsiElement token, final String value) throws IncorrectOperationException {
    // Replaces the token's whole text through its registered manipulator. It returns the element
    // the manipulator gives back and lets its IncorrectOperationException propagate.
    return ElementManipulators.getManipulator(token).handleContentChange(token, new TextRange(0, token.getTextLength()), value);
  }

  /**
   * Builds a new set on each call that merges HTML tag names with CSS pseudo-class names. Names in
   * both lists appear once.
   */
  public static Set<String> getHtmlTags() {
    final Set<String> result = new HashSet<String>();
    final String[] htmlTagArray = HtmlUtil.getHtmlTagNames();
    result.addAll(Arrays.asList(htmlTagArray));
    final String[] pseudoClasses = CssElementDescriptorProviderImpl.getSortedPseudoClasses();
    result.addAll(Arrays.asList(pseudoClasses));
    return result;
  }
}
