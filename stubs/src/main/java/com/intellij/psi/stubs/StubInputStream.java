// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.stubs;

import com.intellij.util.io.StringRef;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads what a StubOutputStream wrote. */
public class StubInputStream extends DataInputStream {
  public StubInputStream(InputStream in) {
    super(in);
  }

  public StringRef readName() throws IOException {
    return readBoolean() ? StringRef.fromString(readUTF()) : null;
  }

  public int readVarInt() throws IOException {
    return readInt();
  }
}
