package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RFieldHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

import java.util.ArrayList;
import java.util.List;

public class RFieldHolderUtil {
  private RFieldHolderUtil() {
  }

  /**
   * The fields (@a, @@a) a class, module or file uses, the first of each name, also inside its
   * methods but not inside nested classes and modules. Fields have no stubs, so the PSI is read.
   */
  @NotNull
  public static <E extends PsiElement> List<RField> collectFieldDeclarations(final RFieldHolder holder, final StubElement<E> stub) {
    final List<RField> fields = new ArrayList<RField>();
    holder.acceptChildren(new RubyElementVisitor() {
      public void visitRInstanceVariable(RInstanceVariable field) {
        RHolderUtil.addDefinition(fields, field);
      }

      public void visitRClassVariable(RClassVariable field) {
        RHolderUtil.addDefinition(fields, field);
      }

      public void visitElement(PsiElement element) {
        if (element instanceof RFieldHolder) return;
        element.acceptChildren(this);
      }
    });
    return fields;
  }
}
