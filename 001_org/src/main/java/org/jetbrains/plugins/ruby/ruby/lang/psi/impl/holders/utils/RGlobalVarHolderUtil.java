/*
 * Collects the global variable declarations that belong to one holder, reading them from its stub
 * children when a stub is given and otherwise walking its PSI children. Both paths stop at any
 * nested global-variable holder, so variables inside it are left to that holder. Each result goes
 * through RHolderUtil.addDefinition, so a name already in the list is not added again.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RGlobalVarHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RGlobalVarHolderUtil {

  private RGlobalVarHolderUtil() {
  }

  @NotNull
  public static List<RGlobalVariable> collectGlobalVarDeclarations(final RGlobalVarHolder holder,
                                                                   final StubElement stubElement) {
    final List<RGlobalVariable> list = new ArrayList<RGlobalVariable>();
    // The stub path adds every global variable stub it reaches; the isDeclaration check below
    // applies only to the PSI walk.
    if (stubElement != null) {
      RHolderUtil.gatherStubElements(RGlobalVariable.class, RGlobalVarHolder.class, list, stubElement);
    } else {
      holder.acceptChildren(new RubyElementVisitor() {
        @Override
        public void visitRGlobalVariable(RGlobalVariable var) {
          // Only declaring occurrences are kept; other uses of the same global variable are
          // skipped.
          if (RubyPsiUtil.isDeclaration(var)) {
            RHolderUtil.addDefinition(list, var);
          }
        }

        @Override
        public void visitElement(PsiElement element) {
          // Returning without visiting children keeps a nested holder's variables out of this
          // holder's list.
          if (element instanceof RGlobalVarHolder) {
            return;
          }
          element.acceptChildren(this);
        }
      });
    }
    return list;
  }
}
