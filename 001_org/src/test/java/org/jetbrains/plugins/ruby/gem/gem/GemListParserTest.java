/*
 * Checks that GemListParser turns 'gem list' style output into one GemInfo per listed version,
 * keeping the indented description as the readme. Also checks that GemRequirement accepts versions
 * within its dependency bounds and that canEat decides whether one requirement can absorb another.
 */
package org.jetbrains.plugins.ruby.gem.gem;

import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** 'gem list' output read into gems, and the requirement rules those gems are matched by. */
class GemListParserTest {
  /**
   * A header line, then two gems: rails lists two versions in one pair of brackets, each gem has
   * indented detail lines, and rails' description runs over two lines.
   */
  private static final String OUTPUT = "\n*** REMOTE GEMS ***\n\nrails (2.3.5, 2.3.4)\n    Author: David Heinemeier Hansson\n"
                                       + "    Homepage: http://www.rubyonrails.org\n\n    Web-application framework\n    with everything\n\n"
                                       + "rake (0.8.7)\n    Author: Jim Weirich\n\n    Ruby based make-like utility.\n\n";

  @Test
  void readsEachVersionOfEachGemWithItsDetails() {
    // Each version becomes its own GemInfo in the listed order, so rails 2.3.5 is at index 0,
    // rails 2.3.4 at index 1 and rake at index 2.
    List<GemInfo> gems = GemListParser.parse(OUTPUT, "", true);
    assertEquals("[rails(2.3.5), rails(2.3.4), rake(0.8.7)]", gems.toString());
    // The second rails version carries the same description. Author and homepage lines are not
    // part of the readme, and the two description lines are joined with a newline with their
    // indentation removed.
    assertEquals("Web-application framework\nwith everything", gems.get(1).getReadme());
    assertEquals("Ruby based make-like utility.", gems.get(2).getReadme());
    // The boolean flag does not change which gems are read from this output.
    assertEquals("[rails(2.3.5), rails(2.3.4), rake(0.8.7)]", GemListParser.parse(OUTPUT, "", false).toString());
  }

  @Test
  void requirementsAcceptTheVersionsTheirBoundsAllow() {
    List<GemInfo> rails = GemListParser.parse("rails (2.3.10, 2.3.4, 3.0)\n", "", false);
    GemRequirement pessimistic = new GemRequirement("rails", GemDependency.create("rails", "~> 2.3.4"));
    // '~> 2.3.4' allows 2.3.10 and 2.3.4 but not 3.0; parts compare as numbers, so 2.3.10 ranks
    // above 2.3.4.
    assertEquals(List.of(true, true, false), rails.stream().map(pessimistic::isSatisfied).toList());
    GemRequirement range = new GemRequirement("rails", GemDependency.create("rails", "> 2.3.4"), GemDependency.create("rails", "< 3"));
    // The two bounds combine as > 2.3.4 and < 3: 2.3.10 passes, 2.3.4 fails the strict lower
    // bound, and 3.0 fails the upper bound.
    assertEquals(List.of(true, false, false), rails.stream().map(range::isSatisfied).toList());
    // A requirement on a different gem name rejects rails even though it sets no version bound.
    assertFalse(new GemRequirement("rake", GemDependency.any("rake")).isSatisfied(rails.get(0)));
    // canEat is not symmetric: '= 2.3.4' can eat '>= 2.3', but '>= 2.3' cannot eat '= 2.3.4', so
    // the narrower requirement is the one that eats.
    assertTrue(new GemRequirement("rails", GemDependency.create("rails", "= 2.3.4")).canEat(new GemRequirement("rails", GemDependency.create("rails", ">= 2.3"))));
    assertFalse(new GemRequirement("rails", GemDependency.create("rails", ">= 2.3")).canEat(new GemRequirement("rails", GemDependency.create("rails", "= 2.3.4"))));
  }
}
