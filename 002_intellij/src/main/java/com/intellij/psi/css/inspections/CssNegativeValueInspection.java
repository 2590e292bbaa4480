/*
 * Reports a minus sign placed before a number in a CSS declaration whose property does not take
 * negative values. The visitor from buildVisitor sends CSS strings and CSS tokens to
 * processElement. processElement keeps only minus nodes that sit inside a declaration backed by a
 * classic-CSS descriptor provider, and it canonicalises the property name. It skips allowed names
 * and names that fail to resolve. It then registers a problem spanning the minus and the number
 * after it. All helpers are static, and no state is kept between visits.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTreeElementFactory;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.RemoveElementAction;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.xml.XmlToken;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssNegativeValueInspection extends CssBaseInspection {
  /**
   * These names are read only by isNegativeAllowed; adding a property here has no effect unless it
   * is also added to that check.
   */
  @NonNls private static final String MARGIN_PROPERTY_NAME = "margin";
  @NonNls private static final String LETTER_SPACING_PROPERTY_NAME = "letter-spacing";
  @NonNls private static final String TEXT_INDENT_PROPERTY_NAME = "text-indent";
  @NonNls private static final String TOP_PROPERTY_NAME = "top";
  @NonNls private static final String RIGHT_PROPERTY_NAME = "right";
  @NonNls private static final String BOTTOM_PROPERTY_NAME = "bottom";
  @NonNls private static final String LEFT_PROPERTY_NAME = "left";
  @NonNls private static final String BACKGROUND_POSITION_PROPERTY_NAME = "background-position";
  @NonNls private static final String BACKGROUND_PROPERTY_NAME = "background";
  @NonNls private static final String VERTICAL_ALIGN = "vertical-align";
  @NonNls private static final String Z_INDEX = "z-index";

  /**
   * The display text comes from the bundle key, so changing it means editing the bundle, not this
   * method.
   */
  @Nls
  @NotNull
  public String getDisplayName() {
    String s = CssBundle.message("css.inspections.negative.value");
    if (s == null) {
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssNegativeValueInspection.getDisplayName must not return null");
    }
    return s;
  }

  @NonNls
  @NotNull
  public String getShortName() {
    String s = "CssNegativeValueInspection";
    if (s == null) {
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssNegativeValueInspection.getShortName must not return null");
    }
    return s;
  }

  /**
   * The name arrives in canonical form when a descriptor exists. "margin" matches as a substring,
   * so "margin-left" is allowed. Every other property must equal an entry exactly; padding, which
   * takes no negative values, is none of them.
   */
  private static boolean isNegativeAllowed(@NotNull String s) {
    if (s == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/psi/css/inspections/CssNegativeValueInspection.isNegativeAllowed must not be null");
    }
    // The indexOf test matches "margin" anywhere in the name, not just at the start, so
    // "scroll-margin" is allowed too, with a match at index 7.
    return s.indexOf(MARGIN_PROPERTY_NAME) != -1 ||
           LETTER_SPACING_PROPERTY_NAME.equals(s) ||
           TEXT_INDENT_PROPERTY_NAME.equals(s) ||
           TOP_PROPERTY_NAME.equals(s) ||
           RIGHT_PROPERTY_NAME.equals(s) ||
           BOTTOM_PROPERTY_NAME.equals(s) ||
           BACKGROUND_POSITION_PROPERTY_NAME.equals(s) ||
           BACKGROUND_PROPERTY_NAME.equals(s) ||
           LEFT_PROPERTY_NAME.equals(s) ||
           VERTICAL_ALIGN.equals(s) ||
           Z_INDEX.equals(s);
  }

  /**
   * Problems found by this inspection are shown as errors unless the user lowers the level.
   */
  @NotNull
  public HighlightDisplayLevel getDefaultLevel() {
    HighlightDisplayLevel highlightDisplayLevel = HighlightDisplayLevel.ERROR;
    if (highlightDisplayLevel == null) {
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssNegativeValueInspection.getDefaultLevel must not return null");
    }
    return highlightDisplayLevel;
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    if (holder == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/psi/css/inspections/CssNegativeValueInspection.buildVisitor must not be null");
    }
    // Both overrides pass the shared holder into processElement, which does all filtering, so the
    // visitor itself stays stateless.
    CssElementVisitor result = new CssElementVisitor() {
      public void visitCssString(CssString element) {
        processElement(element,holder);
      }

      // Only tokens of the CSS token implementation are checked; the super call still runs for
      // every token, so the base visitor's handling is kept.
      public void visitXmlToken(XmlToken token) {
        if (token instanceof CssTreeElementFactory.CssTokenImpl) {
          processElement(token, holder);
        }
        super.visitXmlToken(token);
      }
    };
    if (result == null) {
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssNegativeValueInspection.buildVisitor must not return null");
    }
    return result;
  }

  /**
   * Returns true as soon as any reference on the declaration's first child fails to resolve. A
   * child with no references yields false, so the property is treated as known.
   */
  private static boolean isUnknownProperty(@NotNull PsiElement property) {
    if (property == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/psi/css/inspections/CssNegativeValueInspection.isUnknownProperty must not be null");
    }
    PsiElement child = property.getFirstChild();
    PsiReference[] references = child.getReferences();
    for (PsiReference ref : references) {
      PsiElement resolve = ref.resolve();
      if (resolve == null) {
        return true;
      }
    }
    return false;
  }

  private static void processElement(@NotNull PsiElement element,@NotNull ProblemsHolder holder) {
    if (element == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/psi/css/inspections/CssNegativeValueInspection.processElement must not be null");
    }
    if (holder == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter of com/intellij/psi/css/inspections/CssNegativeValueInspection.processElement must not be null");
    }
    final ASTNode node = element.getNode();
    // processElement relies on every visited element having an AST node; the element-type test
    // below would fail without one.
    assert node != null;
    // Any node other than a minus sign is ignored, so strings and other tokens fall through doing
    // nothing.
    if (CssElementTypes.CSS_MINUS == node.getElementType()) {
      final CssDeclaration declaration = CssUtil.getDeclaration(element);
      // A minus outside a declaration, for example in a selector, cannot belong to a property and
      // is skipped.
      if (declaration == null) return;

      CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(declaration);
      // Non-classic dialects are left alone because the name list below applies only to classic
      // CSS.
      if (provider == null || !provider.providesClassicCss()) return;

      String propertyName =  declaration.getPropertyName();
      CssPropertyDescriptor descriptor = provider.getPropertyDescriptor(propertyName, declaration);

      // Without a descriptor the raw name from the declaration is used, both for the check and in
      // the message.
      if (descriptor !=null) {
        propertyName = descriptor.toCannonicalName(propertyName);
      }
      // A report needs both conditions: the name is not on the allowed list, and every reference
      // on the name resolves. An unresolvable name is never reported here.
      if (!isNegativeAllowed(propertyName) && !isUnknownProperty(declaration)) {
        // Exactly one whitespace sibling is skipped, so "- 5px" still reaches the number term
        // after the minus.
        PsiElement next = element.getNextSibling();
        if (next instanceof PsiWhiteSpace) {
          next = next.getNextSibling();
        }
        // The minus is reported only when a number term follows it; a minus followed by anything
        // else is not flagged.
        if (next != null && next.getNode().getElementType() == CssElementTypes.CSS_NUMBER_TERM) {
          // The problem range runs from the minus to the number, and the quick fix is built on the
          // minus element alone, so the number stays in place.
          ProblemDescriptor problemDescriptor = holder.getManager().createProblemDescriptor(element, next,
                                                                                            CssBundle.message(
                                                                                              "css.inspections.negative.value.text",
                                                                                              propertyName),
                                                                                            ProblemHighlightType.LIKE_UNKNOWN_SYMBOL,
                                                                                            holder.isOnTheFly(), new LocalQuickFix[]{new RemoveElementAction(element)});
          holder.registerProblem(problemDescriptor);
        }
      }
    }
  }
}
