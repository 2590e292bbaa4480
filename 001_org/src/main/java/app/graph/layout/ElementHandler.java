package app.graph.layout;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles one GML element: collects its attributes and hands nested elements to the child handler
 * registered under their name (elements without one are skipped). At the end of a child element
 * the child applies its defaults and this handler is told through onChildChanged.
 */
public class ElementHandler implements GmlParser.GmlParseHandler {
  protected Map attributes = new HashMap();
  protected Map children = new HashMap();
  /** Depth of skipped elements inside this element; 0 while the element itself is read. */
  protected int level;
  private ElementHandler active;

  public void addHandler(String name, ElementHandler handler) {
    children.put(name, handler);
  }

  /** Clears the state of the last element, before the next element of this kind is read. */
  public void reset() {
    attributes = new HashMap();
    level = 0;
    active = null;
  }

  /** Starts the nested element qName: its child handler reads it, or it is skipped. */
  public void startElement(String qName) {
    ElementHandler child = level == 0 ? (ElementHandler) children.get(qName) : null;
    if (child == null) {
      level++;
      return;
    }
    active = child;
    child.reset();
  }

  public void setAttribute(String name, Object value) {
    attributes.put(name, value);
  }

  /** Called when the element has been read completely. */
  public void applyDefaults() {
  }

  public void onChildChanged(ElementHandler child) {
  }

  public Object getContent() {
    return attributes;
  }

  /** The attribute as text, "" when it is not set. */
  public String getAttribute(String name) {
    Object value = attributes.get(name);
    return value == null ? "" : value.toString();
  }

  public int getIntAttribute(String name) {
    return getIntAttribute(name, 0);
  }

  public int getIntAttribute(String name, int defaultValue) {
    Object value = attributes.get(name);
    return value == null ? defaultValue : (int) toDouble(value);
  }

  public double getDoubleAttribute(String name) {
    return getDoubleAttribute(name, 0);
  }

  public double getDoubleAttribute(String name, double defaultValue) {
    Object value = attributes.get(name);
    return value == null ? defaultValue : toDouble(value);
  }

  /** True for "true", "1" or a number other than 0. */
  public boolean getBooleanAttribute(String name) {
    Object value = attributes.get(name);
    if (value instanceof Number) return ((Number) value).doubleValue() != 0;
    return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
  }

  private static double toDouble(Object value) {
    return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
  }

  public void beginScope(String name) {
    if (active != null) active.beginScope(name);
    else startElement(name);
  }

  public void endScope(String name) {
    if (active == null) {
      if (level > 0) level--;
    } else if (active.active != null || active.level > 0) {
      active.endScope(name);
    } else {
      ElementHandler child = active;
      active = null;
      child.applyDefaults();
      onChildChanged(child);
    }
  }

  public void stringAttribute(String name, String value) {
    if (active != null) active.stringAttribute(name, value);
    else if (level == 0) setAttribute(name, value);
  }

  public void numberAttribute(String name, Number value) {
    if (active != null) active.numberAttribute(name, value);
    else if (level == 0) setAttribute(name, value);
  }
}
