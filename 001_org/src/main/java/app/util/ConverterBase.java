/*
 * Both directions check the requested type against the one given at construction, then pass the
 * work to the subclass's serialize or deserialize.
 */
package app.util;

/**
 * Base of string converters for one type: checks the type asked for, the subclass converts.
 */
public abstract class ConverterBase implements StringConverter {
  private final Class type;

  protected ConverterBase(Class type) {
    this.type = type;
  }

  public String toText(Object o, Class expectedType) throws IllegalArgumentException {
    check(expectedType);
    return serialize(o);
  }

  public Object fromText(String text, Class expectedType) throws IllegalArgumentException {
    check(expectedType);
    return deserialize(text);
  }

  private void check(Class expectedType) {
    // A null expected type skips the check; otherwise it must be the handled type or a subtype, so
    // a Number converter accepts Integer and rejects Object.
    if (expectedType != null && !type.isAssignableFrom(expectedType)) {
      throw new IllegalArgumentException("converts " + type.getName() + ", not " + expectedType.getName());
    }
  }

  protected abstract Object deserialize(String text) throws IllegalArgumentException;

  protected abstract String serialize(Object o) throws IllegalArgumentException;
}
