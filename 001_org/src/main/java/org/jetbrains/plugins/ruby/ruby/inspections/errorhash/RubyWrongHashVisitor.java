/*
 * Checks the elements of a Ruby hash list for consistency and reports at most one problem per
 * list. Each list must use either `key => value` associations throughout or bare elements
 * throughout, and in the bare case the number of elements must be even. Heredoc values are ignored
 * while checking for mixing.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.errorhash;

import com.intellij.codeInspection.ProblemsHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLRubyFile;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;

public class RubyWrongHashVisitor extends RubyInspectionVisitor {
  public RubyWrongHashVisitor(@NotNull final ProblemsHolder holder) {
    super(holder);
  }

  @Override
  public void visitRAssocList(RAssocList list) {
    // Lists inside HAML Ruby files are never checked.
    if(list.getContainingFile() instanceof HAMLRubyFile) return;

    // These two flags record which kind of element was seen first, so the first element of the
    // other kind is the one reported.
    boolean pairIsEncountered = false;
    boolean assocIsEncountered = false;

    final List<RPsiElement> elements = list.getElements();
    for (final RPsiElement e : elements) {
      if (e instanceof RHeredocValue) {
        continue;
      }
      // For example, in `a, b, c => d` the bare `a` sets the pair flag, and `c => d` is then
      // reported as an unexpected association.
      if (e instanceof RAssoc) {
        if (pairIsEncountered) {
          registerProblem(e, RBundle.message("unexpected", RubyTokenTypes.tASSOC.toString()));
          // Returning after the first mismatch also skips the even-count check below.
          return;
        } else {
          assocIsEncountered = true;
        }
      } else {
        if (assocIsEncountered) {
          registerProblem(e, RBundle.message("expected", RBundle.message("inspection.wrong.hash.assoc.element")));
          return;
        } else {
          pairIsEncountered = true;
        }
      }
    }

    // The size counts heredoc values as well, even though the loop skipped them. With bare
    // elements `a, b, c` the size is 3, which is odd, so the whole list is reported.
    if (!assocIsEncountered && elements.size() % 2 == 1) {
      registerProblem(list, RBundle.message("inspection.wrong.even.number.required"));
    }
  }

}
