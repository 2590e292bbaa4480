// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class EnumeratorStringDescriptor implements KeyDescriptor<String> {
  public void save(DataOutput out, String value) throws IOException {
    out.writeUTF(value);
  }

  public String read(DataInput in) throws IOException {
    return in.readUTF();
  }

  public int getHashCode(String value) {
    return value.hashCode();
  }

  public boolean isEqual(String a, String b) {
    return a.equals(b);
  }
}
