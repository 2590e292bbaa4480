// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.io;

/** A string kept in stubs; null stays null. */
public class StringRef {
  private final String myString;

  private StringRef(String string) {
    myString = string;
  }

  public static StringRef fromString(String string) {
    return string == null ? null : new StringRef(string);
  }

  public static String toString(StringRef ref) {
    return ref == null ? null : ref.getString();
  }

  public String getString() {
    return myString;
  }

  public String toString() {
    return myString;
  }
}
