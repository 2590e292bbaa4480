/*
 * Each instance reads a property table from a resource in its constructor, keyed by the text
 * before ':' on each line. Each Descriptor holds a keyword set for validity checks, which always
 * includes "inherit", plus the shorthand reference names. It also holds completion variants, in
 * which the <angle>, <time> and <frequency> placeholders become lookup objects. Lookups lower-case
 * the asked name, and pseudo-classes come from a fixed array handed out as copies.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.util.completion.AngleUserLookup;
import com.intellij.psi.css.impl.util.completion.FrequencyUserLookup;
import com.intellij.psi.css.impl.util.completion.TimeUserLookup;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NonNls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The CSS 2.1 properties (keyword values | properties a shorthand sets) and pseudo-classes, read from css21-properties.txt. */
public class CssElementDescriptorProviderImpl implements CssElementDescriptorProvider {
  /**
   * Already in alphabetical order, as getSortedPseudoClasses promises.
   */
  @NonNls private static final String[] PSEUDO_CLASSES = {"active", "after", "before", "first-child", "first-letter",
    "first-line", "focus", "hover", "lang", "link", "visited"};

  /**
   * Keeps the file's order for getPropertyNames; a repeated name keeps its first position but
   * takes the last line's descriptor.
   */
  private final Map<String, CssPropertyDescriptor> myDescriptors = new LinkedHashMap<String, CssPropertyDescriptor>();

  public CssElementDescriptorProviderImpl() {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(
      CssElementDescriptorProviderImpl.class.getResourceAsStream("css21-properties.txt"), StandardCharsets.UTF_8))) {
      for (String line; (line = reader.readLine()) != null; ) {
        final int colon = line.indexOf(':');
        // Lines starting with '#' and lines with no ':', such as blank ones, are skipped.
        if (line.startsWith("#") || colon < 0) continue;
        final String name = line.substring(0, colon).trim();
        // The appended " | " guarantees a second part: "margin: auto | margin-top" gives refs
        // "margin-top", and "color: red" gives an empty refs part and so null.
        final String[] parts = (line.substring(colon + 1) + " | ").split("\\|");
        final String refs = parts[1].trim();
        // "inherit" is always added: "float: left right" gives left, right, inherit, and an empty
        // value part gives just inherit.
        myDescriptors.put(name, new Descriptor((parts[0].trim() + " inherit").trim().split("\\s+"), refs.isEmpty() ? null : refs.split("\\s+")));
      }
    }
    catch (IOException e) {
      // A read error makes construction fail rather than leave the table half filled.
      throw new IllegalStateException(e);
    }
  }

  public static String[] getSortedPseudoClasses() {
    // A copy, so callers cannot change the shared array.
    return PSEUDO_CLASSES.clone();
  }

  String[] getPropertyNames() {
    // In file order; a new array each call.
    return myDescriptors.keySet().toArray(new String[0]);
  }

  public CssPropertyDescriptor getPropertyDescriptor(String propertyName, PsiElement context) {
    // "COLOR" finds the entry stored as "color".
    return myDescriptors.get(propertyName.toLowerCase());
  }

  public boolean providesClassicCss() {
    return true;
  }

  public PsiElement[] getDeclarationsForSimpleSelector(CssSimpleSelector selector) {
    return null;
  }

  private static final class Descriptor implements CssPropertyDescriptor {
    private final Set<String> myValues;
    private final String[] myRefNames;
    private final List<Object> myVariants = new ArrayList<Object>();

    private Descriptor(String[] values, String[] refNames) {
      // The set serves isValidValue; the array's order is kept for the variants.
      myValues = new HashSet<String>(Arrays.asList(values));
      myRefNames = refNames;
      for (String value : values) {
        // The three placeholders each become a fresh lookup object; all other values stay plain
        // keyword strings.
        myVariants.add(value.equals("<angle>") ? new AngleUserLookup() : value.equals("<time>") ? new TimeUserLookup()
                       : value.equals("<frequency>") ? new FrequencyUserLookup() : value);
      }
    }

    public String[] getRefNames() {
      return myRefNames;
    }

    public String toCannonicalName(String propertyName) {
      // Only lower-cases, so "Color" becomes "color".
      return propertyName.toLowerCase();
    }

    public PsiElement[] getDeclarations(CssDeclaration declaration) {
      return PsiElement.EMPTY_ARRAY;
    }

    /** A keyword of the property, "inherit", or a colour. */
    public boolean isValidValue(PsiElement value) {
      // Ignores case, so "INHERIT" is valid for every property.
      if (myValues.contains(value.getText().toLowerCase())) return true;
      // Failing that, the value itself or its nearest CssTerm ancestor must be a colour term,
      // whatever the property.
      final CssTerm term = PsiTreeUtil.getParentOfType(value, CssTerm.class, false);
      return term != null && term.getTermType() == CssTermTypes.COLOR;
    }

    /** The keywords, and for a typed value the completion that fills it in. */
    public Object[] getVariants(PsiElement context) {
      // A new array each call over the shared list.
      return myVariants.toArray();
    }
  }
}
