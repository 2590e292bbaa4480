/*
 * Converts settings to and from JDOM elements. Options are child elements named by an id, getID()
 * by default, each carrying NAME and VALUE attributes. buildOptionsByName reads them into a map,
 * and writeOption appends them to a parent element. getState and loadState instead keep a string
 * list on a single element, as a count attribute "number" plus one attribute per entry.
 */
package org.jetbrains.plugins.ruby.settings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SettingsExternalizer {
  @NonNls
  public static final String NAME = "NAME";
  @NonNls
  public static final String VALUE = "VALUE";

  @NotNull
  public abstract String getID();

   protected static Map<String, String> buildOptionsByElement(final @NotNull Element element, final @NotNull String id) {
    return buildOptionsByName(element.getChildren(id));
  }

  protected Map<String, String> buildOptionsByElement(final @NotNull Element element) {
    return buildOptionsByElement(element, getID());
  }

  /**
   * Each child needs both NAME and VALUE, since JDOM's getAttribute returns null for a missing
   * attribute and getValue would then throw. A name seen twice keeps its last value.
   */
  protected static Map<String, String> buildOptionsByName(List<Element> children) {
    final Map<String, String> options = new HashMap<String, String>();
    for (Element e : children) {
      final String optionName = e.getAttribute(NAME).getValue();
      final String optionValue = e.getAttribute(VALUE).getValue();
      options.put(optionName, optionValue);
    }
    return options;
  }

  protected @NotNull String getAttributeFromElement(final @NotNull String attributeName, final @NotNull Element element) {
    final Attribute attribute = element.getAttribute(attributeName);
    // A missing attribute reads as "", the same text storeAttributeInElement writes for null, so
    // null and empty look alike once stored.
    return attribute != null ? attribute.getValue() : "";
  }

  protected void storeAttributeInElement(final @NotNull String attributeName,
                                         final @Nullable String attributeValue,
                                         final @NotNull Element element) {
    element.setAttribute(attributeName, attributeValue != null ? attributeValue : "");
  }

  public void writeOption(final @Nullable String optionName, final @Nullable String optionValue, final @NotNull Element parentElement) {
    writeOption(optionName, optionValue, parentElement, getID());
  }

  public static void writeOption(final @Nullable String optionName, final @Nullable String optionValue, final @NotNull Element parentElement,
                                 final @NotNull String id) {
    Element optionElement = new Element(id);
    // Null name or value is written as "", because each option always gets both attributes.
    optionElement.setAttribute(NAME, optionName == null ? "" : optionName);
    optionElement.setAttribute(VALUE, optionValue == null ? "" : optionValue);
    parentElement.addContent(optionElement);
  }

  public static void getState(Element element, final List<String> list) {
    final int count = list.size();
    // Example: the list ["a", "b"] sets number="2", string0="a", string1="b" on the element
    // itself, not on child elements.
    element.setAttribute("number", String.valueOf(count));
    for (int i = 0; i < count; i++) {
      String path = list.get(i);
      element.setAttribute("string" + i, path);
    }
  }

  public static void loadState(@NotNull Element element, List<String> list) {
    // The list is cleared first. If "number" is absent or not an integer, the exception is
    // swallowed and the list stays empty. An absent "stringN" attribute is added as null.
    list.clear();
    try {
      Integer count = Integer.valueOf(element.getAttributeValue("number"));
      for (int i = 0; i < count; i++) {
        list.add(element.getAttributeValue("string" + i));
      }
    } catch (Exception ignored) {
    }
  }

}
