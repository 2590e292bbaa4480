/*
 * Links a range of text inside an XML or HTML attribute value to the CSS class or id selectors
 * that apply to the enclosing tag. Resolution and completion both run a processor that finds the
 * tag and picks class ('.') or id ('#') selectors from the attribute name. It then asks the CSS
 * resolver for every ruleset matching the tag and walks their selector lists, passing each suffix
 * of the wanted kind to a subclass hook. The resolve hook gathers suffixes whose name equals the
 * canonical text. The completion hook gathers distinct names and ranks those from selectors naming
 * the tag itself higher.
 */
package com.intellij.psi.css.impl.util.references;

import com.intellij.codeInsight.lookup.LookupValueWithPriority;
import com.intellij.codeInsight.lookup.PresentableLookupValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolvingHint;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssConstants;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.css.resolve.CssResolveManagerImpl;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiPolyVariantCachingReference;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * A soft reference: an unresolved name is not treated as an error, and getUnresolvedMessage gives
 * the text to show when it is reported.
 */
public class HtmlCssClassOrIdReference extends PsiPolyVariantCachingReference implements CssReference, ResolvingHint {
  private static final Logger LOG = Logger.getInstance("#com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference");

  private final PsiElement myElement;
  private final int start;
  private final int end;
  /**
   * When false, the canonical text is lowercased and selector names are compared ignoring case.
   */
  private final boolean myCaseSensitive;

  /**
   * The offsets are relative to the element's own text and are returned unchanged by
   * getRangeInElement.
   */
  public HtmlCssClassOrIdReference(PsiElement element, int startOffset, int endOffset, boolean caseSensitive) {
    myElement = element;
    start = startOffset;
    end = endOffset;
    myCaseSensitive = caseSensitive;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public TextRange getRangeInElement() {
    return new TextRange(start, end);
  }

  /**
   * A target comes back only when exactly one selector matched; zero or several matches give null,
   * so callers that need all targets must use multiResolve.
   */
  public PsiElement resolve() {
    ResolveResult[] resolveResults = multiResolve(false);
    if (resolveResults.length == 1) {
      return resolveResults[0].getElement();
    }
    return null;
  }

  public String getCanonicalText() {
    String text = myElement.getText();
    // Only the end is clamped to the current text length: with text "ab" and range 0..5, the
    // substring is "ab". The start is used as given.
    int endIndex = end > text.length() ? text.length() : end;
    String selected = text.substring(start,endIndex);
    return myCaseSensitive ? selected : selected.toLowerCase();
  }

  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    ElementManipulator<PsiElement> manipulator = ElementManipulators.getManipulator(myElement);
    LOG.assertTrue(manipulator != null);
    // Only the referenced range is replaced, so the rest of the attribute value stays as it was.
    return manipulator.handleContentChange(myElement, getRangeInElement(), newElementName);
  }

  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    return null;
  }

  /**
   * The enclosing attribute counts as an id attribute when its lowercased name ends with "id",
   * e.g. "id" or "formId", but not "idx".
   */
  private static boolean isId(PsiElement element) {
    String name = PsiTreeUtil.getParentOfType(element, XmlAttribute.class).getName();
    return name.toLowerCase().endsWith("id");
  }

  public static boolean isIdAttribute(@NotNull XmlAttribute attribute) {
    return attribute.getName().toLowerCase().endsWith("id");
  }

  public boolean isReferenceTo(PsiElement element) {
    // A class reference can only target a CssClass and an id reference only a CssIdSelector. The
    // name must match under the case rule, and the first resolved target must share the
    // candidate's file.
    if (element instanceof CssClass && !isId(myElement)) {
      return isEqualName(((CssClass)element).getName()) && refersToTheSameObject(element);
    }
    else if (element instanceof CssIdSelector && isId(myElement)) {
      return isEqualName(((CssIdSelector)element).getName()) && refersToTheSameObject(element);
    }

    return false;
  }

  private boolean isEqualName(String name) {
    String canonicalText = getCanonicalText();
    return myCaseSensitive && canonicalText.equals(name) ||
           !myCaseSensitive && canonicalText.equalsIgnoreCase(name);
  }

  private boolean refersToTheSameObject(PsiElement element) {
    PsiElement psiElement = null;

    ResolveResult[] resolveResults = multiResolve(false);
    if (resolveResults.length > 0) {
      psiElement = resolveResults[0].getElement();
    }

    // Only files are compared, so any selector in the same file as the first resolved target
    // passes this check.
    return psiElement != null && psiElement.getContainingFile() == element.getContainingFile();
  }

  public Object[] getVariants() {
    // The resolver's global care-about-classes flag is cleared for the candidate search and set to
    // true afterwards.
    CssResolveManagerImpl.setCareAboutClasses(false);
    MyClassCandidatesProcessor processor = new MyClassCandidatesProcessor();
    processor.process();
    CssResolveManagerImpl.setCareAboutClasses(true);

    // Each distinct name yields one value, either the plain name string or an
    // ImportantSelectorTarget.
    return processor.declarations.values().toArray(new Object[processor.declarations.size()]);
  }

  public boolean isSoft() {
    return true;
  }

  public String getUnresolvedMessage() {
    return CssBundle.message("invalid.css.selector");
  }

  @NotNull
  protected ResolveResult[] resolveInner(boolean incomplete) {
    // One match is kept in result and several in the results map; with no match both stay null and
    // an empty array is returned.
    MyClassResolveProcessor processor = new MyClassResolveProcessor();
    processor.process();
    if (processor.results != null) {
      ResolveResult[] results = processor.results.values().toArray(new ResolveResult[processor.results.size()]);
      if (results != null) return results;
    } else if (processor.result != null) {
      ResolveResult[] results = new ResolveResult[] {  processor.result };
      if (results != null) return results;
    }
    else {
      ResolveResult[] results = ResolveResult.EMPTY_ARRAY;
      if (results != null) return results;
    }
    throw new IllegalStateException("@NotNull method com/intellij/psi/css/impl/util/references/HtmlCssClassOrIdReference.resolveInner must not return null");
  }

  /**
   * Lets callers skip this reference when searching for usages of anything other than class or id
   * selectors.
   */
  public boolean canResolveTo(final PsiElement element) {
    return element instanceof CssClass || element instanceof CssIdSelector;
  }

  /**
   * Shared walk over the matching rulesets. process() sets the two flags before any execute call,
   * and handleSelector implementations read them.
   */
  private abstract class MyPsiElementProcessor implements PsiElementProcessor {
    boolean caseInsensitive;
    boolean lookingForClasses;

    public boolean execute(PsiElement element) {
      // Only suffixes whose grandparent is a simple selector count, and the first character tells
      // a class ('.') from an id ('#').
      if (element instanceof CssSelectorSuffix) {
        PsiElement grandParent = element.getParent().getParent();

        if (grandParent instanceof CssSimpleSelector) {
          CssSelectorSuffix selectorSuffix = (CssSelectorSuffix)element;
          String cssSelectorName = selectorSuffix.getText();
          char firstChar = cssSelectorName.charAt(0);

          // Returning false stops the element walk, but both handlers in this file always return
          // true, so every selector is visited.
          if ((lookingForClasses && firstChar == '.' || !lookingForClasses && firstChar == '#')
            && !handleSelector(cssSelectorName, selectorSuffix)) {
            return false;
          }
        }
      }

      return true;
    }

    void process() {
      XmlTag xmlTag = PsiTreeUtil.getParentOfType(myElement, XmlTag.class);

      // Outside a tag nothing can match, so the processor's result fields stay empty.
      if (xmlTag == null) return;

      caseInsensitive = !myCaseSensitive;

      XmlAttribute attribute = PsiTreeUtil.getParentOfType(myElement, XmlAttribute.class);
      // The attribute name is attached to the tag only while rulesets are looked up, and it is
      // cleared once the walk ends.
      xmlTag.putUserData(CssConstants.RESOLVED_ATTR_NAME, attribute != null ? attribute.getName():null);

      String lowerAttrName;
      // Classes are searched when there is no attribute, or when its lowercased name contains
      // "class" or "stylename", e.g. "styleName". Otherwise, e.g. for "id", ids are searched. The
      // assignment inside the condition runs only for a non-null attribute.
      lookingForClasses = attribute == null ||
                          (lowerAttrName = attribute.getName().toLowerCase()).indexOf("class") >= 0 ||
                          lowerAttrName.indexOf("stylename") >= 0;

      CssRuleset[] cssRulesets = CssResolveManager.getInstance().getNewResolver().resolveAllRulesetsForTag(xmlTag);
      for (CssRuleset cssRuleset : cssRulesets) {
        PsiTreeUtil.processElements(cssRuleset.getSelectorList(), this);
      }

      xmlTag.putUserData(CssConstants.RESOLVED_ATTR_NAME, null);
    }

    abstract boolean handleSelector(String cssSelectorName, CssSelectorSuffix selectorSuffix);
  }

  /**
   * Completion item with priority 1, used for names from selectors that also name the current tag,
   * e.g. "div.header" while inside a div.
   */
  static class ImportantSelectorTarget implements PresentableLookupValue, LookupValueWithPriority {
    private final String myString;

    ImportantSelectorTarget(String string) {
      myString = string;
    }

    public String getPresentation() {
      return myString;
    }

    public int getPriority() {
      return 1;
    }
  }

  private class MyClassCandidatesProcessor extends MyPsiElementProcessor {
    /**
     * Keyed by the selector name without its '.' or '#'. The first occurrence of a name decides
     * its value, and later ones are ignored.
     */
    final HashMap<String, Object> declarations = new HashMap<String, Object>(3);
    private XmlTag myTag;

    private MyClassCandidatesProcessor() {
    }

    boolean handleSelector(String cssSelectorName, CssSelectorSuffix selectorSuffix) {
      String name = cssSelectorName.substring(1);

      if (!declarations.containsKey(name)) {
        if (selectorSuffix instanceof PsiNamedElement) {
          // getVariants has cleared the flag, so it is forced to true for the selector lookup and
          // restored to its prior value in finally.
          boolean wasCareAboutClasses = CssResolveManagerImpl.isCareAboutClasses();
          try {
            if (myTag == null) {
              myTag = PsiTreeUtil.getParentOfType(myElement, XmlTag.class);
            }
            CssResolveManagerImpl.setCareAboutClasses(true);
            final CssSimpleSelector selector = PsiTreeUtil.getParentOfType(selectorSuffix, CssSimpleSelector.class);

            if (selector != null) {
              String elementName = selector.getElementName();
              String tagName = myTag.getName();

              if (elementName != null) {
                // When the reference is case-insensitive, tag and element names are compared
                // ignoring case, so "DIV.x" ranks high inside a div.
                if (caseInsensitive) {
                  elementName = elementName.toLowerCase();
                  tagName = tagName.toLowerCase();
                }

                if (tagName.equals(elementName)) {
                  declarations.put(name, new ImportantSelectorTarget(name));
                  return true;
                }
              }
            }
          }
          finally {
            CssResolveManagerImpl.setCareAboutClasses(wasCareAboutClasses);
          }

        }
        // Reached when the suffix is not a named element, the selector has no element name, or it
        // names another tag. The plain string ranks below ImportantSelectorTarget.
        declarations.put(name, name);
      }

      return true;
    }
  }

  private class MyClassResolveProcessor extends MyPsiElementProcessor {
    final String myReferenceText;
    ResolveResult result;
    HashMap<PsiElement,ResolveResult> results;

    MyClassResolveProcessor() {
      // Computed once, so every selector in this walk is compared against the same text.
      myReferenceText = getCanonicalText();
    }

    boolean handleSelector(String cssSelectorName, CssSelectorSuffix selectorSuffix) {
      // A suffix reached through more than one ruleset is recorded only once.
      if (results != null && results.containsKey(selectorSuffix) ||
          result != null && result.getElement().equals(selectorSuffix)
        ) {
        return true; // to not handle selector twice
      }

      String name = cssSelectorName.substring(1);

      // A case-insensitive match is always required, and exact equality only for case-sensitive
      // references. With case-insensitivity, "Foo" is lowercased to "foo" and matches ".FOO".
      if (name.equalsIgnoreCase(myReferenceText) &&
          (caseInsensitive || name.equals(myReferenceText))
         ) {
        // On the second match the single result moves into a map, and that match and all later
        // ones are added there.
        if (result != null) {
          results = new HashMap<PsiElement,ResolveResult>(3);
          results.put((result.getElement()),result);
          result = null;
        }

        if (results == null) {
          result = new PsiElementResolveResult(selectorSuffix);
        } else {
          results.put(selectorSuffix, new PsiElementResolveResult(selectorSuffix));
        }
      }
      return true;
    }
  }
}
