/*
 * Checks that each association type is found by its macro name, that any other macro name and null
 * give UNDEFINED, and that HAS_MANY allows a through option while BELONGS_TO does not.
 */
package org.jetbrains.plugins.ruby.rails.associations;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AssociationTypeTest {
  @Test
  void typesAreKnownByTheirMacroNames() {
    for (AssociationType type : new AssociationType[]{AssociationType.HAS_ONE, AssociationType.BELONGS_TO, AssociationType.HAS_MANY,
      AssociationType.HAS_AND_BELONGS_TO_MANY}) {
      // toString gives the macro name, so get(toString()) has to lead back to the same type for
      // each real type.
      assertEquals(type, AssociationType.get(type.toString()));
    }
    assertEquals("has_and_belongs_to_many", AssociationType.HAS_AND_BELONGS_TO_MANY.toString());
    assertEquals(AssociationType.UNDEFINED, AssociationType.get("validates_presence_of"));
    assertEquals(AssociationType.UNDEFINED, AssociationType.get(null));
    assertTrue(AssociationType.HAS_MANY.allowsThrough());
    assertFalse(AssociationType.BELONGS_TO.allowsThrough());
  }
}
