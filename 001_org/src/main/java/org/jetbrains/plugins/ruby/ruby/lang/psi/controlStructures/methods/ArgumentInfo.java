package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;

/**
 * A method parameter as stubs keep it: its name and kind.
 */
public class ArgumentInfo {
  /** The parameter kinds: plain (a), with a default value (a = 1), the rest array (*a) and the block (&a). */
  public enum Type {
    SIMPLE, PREDEFINED, ARRAY, BLOCK
  }

  private final StringRef myName;
  private final Type myType;

  public ArgumentInfo(@NotNull StringRef name, Type type) {
    myName = name;
    myType = type;
  }

  public String getName() {
    return myName.getString();
  }

  public Type getType() {
    return myType;
  }

  public String getPresentableName() {
    return getName();
  }

  public void serialize(StubOutputStream dataStream) throws IOException {
    dataStream.writeName(getName());
    dataStream.writeByte(myType.ordinal());
  }

  public static ArgumentInfo deSerialize(StubInputStream dataStream) throws IOException {
    final StringRef name = dataStream.readName();
    return new ArgumentInfo(name, Type.values()[dataStream.readByte()]);
  }
}
