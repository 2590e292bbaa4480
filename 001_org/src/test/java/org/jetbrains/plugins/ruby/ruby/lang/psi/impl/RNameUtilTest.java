/*
 * Checks that a stub name written by RNameUtil.serialize is read back equal by deSerialize, and
 * that a null written after it reads back as null, so an absent name stays distinguishable. Both
 * values share one stream and must be read in the order they were written.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class RNameUtilTest {
  @Test
  void stubNamesReadBackAsWrittenAndAMissingNameStaysMissing() throws Exception {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final StubOutputStream out = new StubOutputStream(bytes);
    RNameUtil.serialize(new RStubName(Arrays.asList("A", "B", "c"), true), out);
    RNameUtil.serialize(null, out);
    out.flush();

    final StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    final RStubName name = RNameUtil.deSerialize(in);
    assertEquals(new RStubName(Arrays.asList("A", "B", "c"), true), name);
    // The base name is the last element of the name's list.
    assertEquals("c", name.getBaseName());
    assertNull(RNameUtil.deSerialize(in));
  }
}
