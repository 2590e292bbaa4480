/*
 * Checks that a filtered type exposes only the members of the wrapped duck type that pass its
 * filter.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilterFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDuckTypeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RFilteredType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class RFilteredTypeTest {
  @Test
  void aTypeFilteredByNameAndKindKeepsOnlyTheMatchingMembers() {
    final RDuckTypeImpl duck = new RDuckTypeImpl();
    final Symbol each = new SymbolImpl("each", Type.CALL_ACCESS, null);
    duck.addMember(each);
    duck.addMember(new SymbolImpl("size", Type.CALL_ACCESS, null));
    duck.addMember(new SymbolImpl("each", Type.FIELD_WRITE_ACCESS, null));

    // The filter needs both the name "each" and a kind in the call-access set. size fails on the
    // name and the field-write each fails on the kind, so only the first symbol remains.
    final RType filtered = new RFilteredType(duck, SymbolFilterFactory.createFilterByNameAndTypes("each", Type.CALL_ACCESS.asSet()));

    assertEquals(List.of(each), new ArrayList<Symbol>(filtered.getMembers()));
    // Asking for a name the filter removes yields null, even though the wrapped type holds such a
    // member.
    assertNull(filtered.getMemberForName("size"));
  }
}
