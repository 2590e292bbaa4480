/*
 * Visibility levels ordered by a byte code: PRIVATE 0, PROTECTED 1, PUBLIC 2. The codes drive
 * level comparison, and each level is written to and read from stub streams as one byte.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public enum Visibility {
  PRIVATE(0, RBundle.message("ruby.doc.private")),
  PROTECTED(1, RBundle.message("ruby.doc.protected")),
  PUBLIC(2, RBundle.message("ruby.doc.public"));

  private String presentableName;
  private final byte code;


  Visibility(int code, String name) {
    this.code = (byte)code;
    this.presentableName = name;
  }

  /**
   * True when other is at least as visible as this; e.g. PROTECTED accepts PUBLIC (1 <= 2) but not
   * PRIVATE (1 > 0).
   */
  public boolean accepts(@NotNull Visibility other) {
    return code <= other.code;
  }

  /**
   * Only PRIVATE changes, to PROTECTED; the other levels come back as they are.
   */
  public Visibility lower() {
    if (this == PRIVATE) return PROTECTED;
    return this;
  }

  public static Visibility deSerialize(final StubInputStream dataStream) throws IOException {
    final byte valueCode = dataStream.readByte();
    // Reads the byte that serialize writes; any code other than 0, 1 or 2 throws
    // IllegalStateException.
    switch (valueCode) {
      case 0:
        return PRIVATE;
      case 1:
        return PROTECTED;
      case 2:
        return PUBLIC;
      default:
        throw new IllegalStateException("Cannot deserialize visibility by " + valueCode);
    }
  }

  public void serialize(final StubOutputStream outputStream) throws IOException {
    outputStream.writeByte(code);
  }

  public String getPresentableName() {
    return presentableName;
  }
}
