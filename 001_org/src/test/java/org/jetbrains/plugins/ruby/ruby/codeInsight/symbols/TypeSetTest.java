/*
 * Checks that each symbol type is its own member of a TypeSet, and that union and intersect return
 * new sets.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TypeSetTest {
  @Test
  void everySymbolKindHasItsOwnBit() {
    for (Type a : Type.values()) {
      for (Type b : Type.values()) {
        // Across all pairs, a type's own set contains only that type, so no two types share a bit.
        assertEquals(a == b, a.asSet().contains(b), a + " " + b);
      }
    }
  }

  @Test
  void unionAndIntersectLeaveTheirOperandsAlone() {
    TypeSet moduleOrClass = Types.MODULE_OR_CLASS;
    // MODULE_OR_CLASS intersected with CLASS and CONSTANT leaves CLASS, and adding FILE gives
    // both. The assertions after this show MODULE_OR_CLASS unchanged.
    TypeSet both = moduleOrClass.intersect(new TypeSet(Type.CLASS, Type.CONSTANT)).union(Type.FILE);
    assertTrue(both.contains(Type.CLASS) && both.contains(Type.FILE));
    assertFalse(both.contains(Type.MODULE) || both.contains(Type.CONSTANT));
    assertTrue(moduleOrClass.contains(Type.MODULE) && !moduleOrClass.contains(Type.FILE));
    assertEquals("TypeSet(FILE,CLASS)", both.toString());
  }
}
