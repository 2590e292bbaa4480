/*
 * Holds either a list of names read from a stub stream as StringRef values or a list of plain
 * strings given directly, and turns the references into strings on first request. Equality and
 * hashing go through the resolved strings, so a list read from a stream equals one built from the
 * same strings.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.util.io.StringRef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StringRefList {
  private List<StringRef> refs;
  private List<String> strings;

  public static StringRefList deserialize(StubInputStream stream) throws IOException {
    // The element count comes first in the stream as a variable-length int, and that many names
    // follow it.
    return deserialize(stream, stream.readVarInt());
  }

  public static StringRefList deserialize(StubInputStream stream, int size) throws IOException {
    final StringRefList result = new StringRefList();
    final List<StringRef> refs = new ArrayList<StringRef>();
    for (int i = 0; i < size; i++) {
      refs.add(stream.readName());
    }
    result.refs = refs;
    return result;
  }

  public static StringRefList singletonList(StringRef parameter) {
    final StringRefList result = new StringRefList();
    result.refs = Collections.singletonList(parameter);
    return result;
  }

  private StringRefList() {
  }

  public StringRefList(List<String> strings) {
    this.strings = strings;
  }

  @NotNull
  public synchronized List<String> getStrings() {
    // Resolve the references lazily and drop them once converted
    if (strings == null) {
      strings = new ArrayList<String>();
      for (StringRef ref : refs) {
        strings.add(ref.getString());
      }
      refs = null;
    }

    return strings;
  }

  @Override
  public int hashCode() {
    return getStrings().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof StringRefList)) return false;

    return getStrings().equals(((StringRefList) obj).getStrings());
  }
}
