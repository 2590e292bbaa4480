// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.stubs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes stubs: data plus names, which may be null. */
public class StubOutputStream extends DataOutputStream {
  public StubOutputStream(OutputStream out) {
    super(out);
  }

  public void writeName(String name) throws IOException {
    writeBoolean(name != null);
    if (name != null) writeUTF(name);
  }

  public void writeVarInt(int value) throws IOException {
    writeInt(value);
  }
}
