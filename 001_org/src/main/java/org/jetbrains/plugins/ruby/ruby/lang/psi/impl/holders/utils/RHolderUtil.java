/*
 * Shared helpers that fill a holder's list of named declarations, either from stub children or by
 * visiting PSI children. Both the stub walk and the PSI visitor skip nested holders, and both add
 * through addDefinition, which keeps the first element seen for each name.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.stubs.StubElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RMethodHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RHolderUtil {
  private RHolderUtil() {
  }

  /**
   * Depth-first walk over child stubs: a match of psiClass is added and not searched further, a
   * holder stub is skipped with its whole subtree, and any other stub is searched recursively.
   */
  public static <T extends PsiNamedElement>
  void gatherStubElements(final Class<T> psiClass,
                          final Class holderPsiClass,
                          final List<T> list,
                          final StubElement stubElement) {
    final List<StubElement> childrenStubs = stubElement.getChildrenStubs();
    for (StubElement element : childrenStubs) {
      final PsiElement psiElement = element.getPsi();
      // The match test comes before the holder test, so a stub whose PSI is both a match and a
      // holder is still added.
      if (psiClass.isInstance(psiElement)) {
        //noinspection unchecked
        addDefinition(list, (T)psiElement);
        continue;
      }
      if (holderPsiClass.isInstance(psiElement)) {
        continue;
      }
      gatherStubElements(psiClass, holderPsiClass, list, element);
    }
  }


  /**
   * Linear scan, so building a list of n elements costs about n squared name comparisons.
   */
  public static <T extends PsiNamedElement> void addDefinition(@NotNull final List<T> list, @NotNull final T element) {
    for (PsiNamedElement e : list) {
      // The third argument makes the comparison case-sensitive. With "$a" already listed, adding
      // another "$a" returns here and the list stays the same, while "$A" is added.
      if (Comparing.strEqual(e.getName(), element.getName(), true)) {
        return;
      }
    }
    list.add(element);
  }

  /**
   * Stub path copies the direct METHOD children of the stub; PSI path visits children down to
   * nested method holders and adds through addDefinition.
   */
  @NotNull
  public static <E extends PsiElement> List<RMethod> collectMethodDeclarations(final RMethodHolder holder,
                                                                               final StubElement<E> stubElement) {
    final List<RMethod> list = new ArrayList<RMethod>();
    if (stubElement != null) {
      // Only direct children are read and addDefinition is not used, so two methods with one name
      // both stay in the list, whereas the PSI path keeps only the first.
      final RMethod[] methods = stubElement.getChildrenByType(RubyElementTypes.METHOD, new RMethod[0]);
      Collections.addAll(list, methods);
    } else {
      holder.acceptChildren(new RubyElementVisitor() {
        @Override
        public void visitRMethod(RMethod rMethod) {
          addDefinition(list, rMethod);
        }

        @Override
        public void visitElement(PsiElement element) {
          // A nested method holder is not entered, so its methods are not listed here.
          if (element instanceof RMethodHolder) {
            return;
          }
          element.acceptChildren(this);
        }
      });
    }
    return list;
  }


}
