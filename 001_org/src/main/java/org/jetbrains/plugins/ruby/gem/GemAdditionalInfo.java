/*
 * Immutable holder of three optional gem fields, built either from a GemDataContext through
 * GemsDataKeys or from a saved XML element. getState and create(Element) round-trip the fields as
 * attributes of an additional_info element, writing only those that are set.
 */
package org.jetbrains.plugins.ruby.gem;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/** A gem's authors, e-mail and homepage, as its gemspec gives them. */
public class GemAdditionalInfo {
  @NonNls private static final String TAG = "additional_info";
  @NonNls private static final String AUTHORS = "authors";
  @NonNls private static final String EMAIL = "email";
  @NonNls private static final String HOMEPAGE = "homepage";

  /**
   * Shared instance with no fields set; create(null) returns it, and its getState gives null.
   */
  public static final GemAdditionalInfo EMPTY_INFO = new GemAdditionalInfo(null, null, null);

  private final String myAuthors;
  private final String myEmail;
  private final String myHomepage;

  private GemAdditionalInfo(@Nullable String authors, @Nullable String email, @Nullable String homepage) {
    myAuthors = authors;
    myEmail = email;
    myHomepage = homepage;
  }

  /**
   * Any key absent from the context leaves that field null.
   */
  public static GemAdditionalInfo create(GemDataContext context) {
    return new GemAdditionalInfo(GemsDataKeys.AUTHORS.getData(context), GemsDataKeys.EMAIL.getData(context),
                                 GemsDataKeys.HOMEPAGE.getData(context));
  }

  /** Reads what getState wrote; a null state gives an empty info. */
  public static GemAdditionalInfo create(@Nullable Element state) {
    // The element's name is not checked, and a missing attribute leaves its field null, so an
    // element with no attributes yields a new info equal in content to EMPTY_INFO.
    return state == null ? EMPTY_INFO
                         : new GemAdditionalInfo(state.getAttributeValue(AUTHORS), state.getAttributeValue(EMAIL),
                                                 state.getAttributeValue(HOMEPAGE));
  }

  /** The info as an element, or null when nothing is known. */
  @Nullable
  public Element getState() {
    // Giving null instead of an empty element lets callers skip writing it; create(null) reads
    // that back as EMPTY_INFO.
    if (myAuthors == null && myEmail == null && myHomepage == null) return null;
    Element state = new Element(TAG);
    if (myAuthors != null) state.setAttribute(AUTHORS, myAuthors);
    if (myEmail != null) state.setAttribute(EMAIL, myEmail);
    if (myHomepage != null) state.setAttribute(HOMEPAGE, myHomepage);
    return state;
  }

  @Nullable
  public String getAuthors() {
    return myAuthors;
  }

  @Nullable
  public String getEmail() {
    return myEmail;
  }

  @Nullable
  public String getHomepage() {
    return myHomepage;
  }
}
