/*
 * Classifies a CSS term as a number, length, angle, frequency, time, percentage, negative value,
 * colour, function kind, URI or plain identifier. It does this by inspecting the element type of
 * the term's first child and that child's first and last child nodes. getTermType caches the
 * result in a field and stores the text it was computed from as user data. When the text later
 * differs, it recomputes. Any result that comes out null is logged and replaced by IDENT.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilBase;
import com.intellij.xml.util.ColorSampleLookupValue;

import java.util.Arrays;
import java.util.Comparator;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssTermImpl extends CssElementImpl implements CssTerm {

  private static final Logger LOG = Logger.getInstance("#com.intellij.psi.css.impl.CssTermImpl");

  @NonNls
  private static final String COLOR_FUNCTION_NAME = "rgb";
  @NonNls
  private static final String COLOR_FUNCTION_NAME_2 = "rgba";
  @NonNls
  private static final String RECT_FUNCTION_NAME = "rect";
  @NonNls
  private static final String ATTR_FUNCTION_NAME = "attr";
  @NonNls
  private static final String COUNTER_FUNCTION_NAME = "counter";


  /**
   * Plain String ordering; each suffix array below must stay sorted ascending in this order, or
   * binarySearch can miss entries.
   */
  private static final Comparator ourSuffixComparator = new SuffixComparator();

  private static final class SuffixComparator implements Comparator {
    public int compare(final Object o1, final Object o2) {
      return ((String)o1).compareTo((String)o2);
    }
  }

  @NonNls
  private static final String[] LENGTH_SUFFIXES = new String[] {"cm", "em", "ex", "in", "mm", "pc", "pt", "px"};
  @NonNls
  private static final String[] ANGLE_SUFFIXES = new String[] {"deg", "grad", "rad"};
  @NonNls
  private static final String[] FREQUENCY_SUFFIXES = new String[] {"hz", "khz"};
  @NonNls
  private static final String[] TIME_SUFFIXES = new String[] {"ms", "s"};

  /**
   * Paired with the CACHED_TERM_TEXT snapshot; the two together decide whether the cached type is
   * stale.
   */
  private CssTermType myTermType;

  public CssTermImpl() {
    super(CssElementTypes.CSS_TERM);
  }

  @NotNull
  public CssTermType getTermType() {
    final String termTextAfterModification = getUserData(CACHED_TERM_TEXT);
    // The cached type is dropped only when a snapshot exists and differs from the current text.
    // With no snapshot, an existing type is kept.
    if (myTermType!=null && termTextAfterModification!=null && !termTextAfterModification.equals(getText())) {
      myTermType = null;
    }
    if (myTermType == null) {
      myTermType = _calcTermType();
      putUserData(CACHED_TERM_TEXT, getText());
    }
    if (myTermType == null) {
      // The error is logged with the term text and IDENT is used, so the @NotNull result still
      // holds.
      LOG.error(new Throwable(String.format("Unknown CSS Term: %s", getText())));
      myTermType = CssTermTypes.IDENT;
    }
    assert myTermType != null;
    return myTermType;
  }

  private CssTermType _calcTermType() {
    // Children are read from the original element when one is found, otherwise from this term. The
    // hash and identifier branches below still use this term's own text.
    CssTerm original = PsiUtilBase.getOriginalElement(this, CssTerm.class);
    if (original == null) original = this;
    final PsiElement c = original.getFirstChild();
    if (c == null) return CssTermTypes.IDENT;
    ASTNode n = c.getNode();
    if (n == null) return CssTermTypes.IDENT;
    final IElementType e = n.getElementType();
    final ASTNode nn = n.getFirstChildNode();
    final ASTNode ll = n.getLastChildNode();

    if (CssElementTypes.CSS_NUMBER_TERM == e) {
      if (CssElementTypes.CSS_NUMBER == nn.getElementType()) {
        // A number node with a single child is a bare number, e.g. "12".
        if (nn == ll) {
          return CssTermTypes.NUMBER;
        }
        else {
          if (CssElementTypes.CSS_IDENT == ll.getElementType()) {
            // The suffix is lowercased, then tried against the tables in order: length, frequency,
            // time, angle. Example: "12px" gives "px", which is a length; "2KHz" gives "khz",
            // which is a frequency. An unknown suffix such as "12foo" falls through to IDENT.
            final String pending = ll.getText().toLowerCase();
            if (Arrays.binarySearch(LENGTH_SUFFIXES, pending, ourSuffixComparator) >= 0) {
              return CssTermTypes.LENGTH;
            }
            if (Arrays.binarySearch(FREQUENCY_SUFFIXES, pending, ourSuffixComparator) >= 0) {
              return CssTermTypes.FREQUENCY;
            }
            if (Arrays.binarySearch(TIME_SUFFIXES, pending, ourSuffixComparator) >= 0) {
              return CssTermTypes.TIME;
            }
            if (Arrays.binarySearch(ANGLE_SUFFIXES, pending, ourSuffixComparator) >= 0) {
              return CssTermTypes.ANGLE;
            }
          }
          else if (CssElementTypes.CSS_PERCENT == ll.getElementType()) {
            // E.g. "50%", whose last child is the percent token.
            return CssTermTypes.PERCENTAGE;
          }
        }
      }
    } else if (CssElementTypes.CSS_MINUS == e) {
      final PsiElement next;
      final ASTNode nextNode;
      // A minus is classified by the number term that follows it, using that term's last child.
      // "-5px" gives NEGATIVE_LENGTH, "-5%" gives NEGATIVE_PERCENTAGE, and "-5" gives
      // NEGATIVE_NUMBER. Only length suffixes are handled, so "-5deg" ends as IDENT.
      if((next = c.getNextSibling()) != null &&
         (nextNode = next.getNode()) != null &&
         CssElementTypes.CSS_NUMBER_TERM == nextNode.getElementType() &&
         (n = nextNode.getLastChildNode()) != null
        ) {
        if (CssElementTypes.CSS_IDENT == n.getElementType()) {
          final String pending = n.getText().toLowerCase();
          if (Arrays.binarySearch(LENGTH_SUFFIXES, pending, ourSuffixComparator) >= 0) {
            return CssTermTypes.NEGATIVE_LENGTH;
          }
        } else if (CssElementTypes.CSS_PERCENT == n.getElementType()) {
          return CssTermTypes.NEGATIVE_PERCENTAGE;
        } else if (CssElementTypes.CSS_NUMBER == n.getElementType()) {
          return CssTermTypes.NEGATIVE_NUMBER;
        }
      }
    } else if (CssElementTypes.CSS_HASH == e) {
      // A hash is a colour only in the 3- or 6-digit hex form; anything else stays an identifier.
      return  matchHashColor() ? CssTermTypes.COLOR : CssTermTypes.IDENT;
    } else if (CssElementTypes.CSS_FUNCTION == e) {
      if (CssElementTypes.CSS_FUNCTION_TOKEN == nn.getElementType() ) {
        // The function token's text is lowercased and compared exactly; "RGB" and "rgba" both
        // match and give COLOR.
        final String functionNameToCheck = nn.getText().toLowerCase();
        if (COLOR_FUNCTION_NAME.equals(functionNameToCheck) || COLOR_FUNCTION_NAME_2.equals(functionNameToCheck)) return CssTermTypes.COLOR;
        if (RECT_FUNCTION_NAME.equals(functionNameToCheck)) return CssTermTypes.RECT;
        if (ATTR_FUNCTION_NAME.equals(functionNameToCheck)) return CssTermTypes.ATTR;
        if (COUNTER_FUNCTION_NAME.equals(functionNameToCheck)) return CssTermTypes.COUNTER;
      }
    } else if (CssElementTypes.CSS_URI == e) {
      return CssTermTypes.URI;
    } else if (CssElementTypes.CSS_IDENT == e) {
      String colorName = getText().toLowerCase();
      // An identifier counts as a colour if it is known either as a named colour with a hex code
      // or as a system colour.
      if (ColorSampleLookupValue.getHexCodeForColorName(colorName) != null ||
          ColorSampleLookupValue.isSystemColorName(colorName)) {
        return CssTermTypes.COLOR;
      }
    }
    return CssTermTypes.IDENT;
  }                            

  private boolean matchHashColor() {
    String s = getText().toLowerCase();
    // matches needs the whole text to fit, after lowercasing, so "#ABC" and "#a0b0c0" pass and
    // "#abcd" fails.
    return s.matches("#([0-9a-f]{3}|[0-9a-f]{6})$");
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssTerm(this);
    } else {
      visitor.visitElement(this);
    }
  }

  /**
   * User-data key holding the term text that the cached myTermType was computed from.
   */
  private final static Key<String> CACHED_TERM_TEXT = new Key("cssterm.text.key");
}
