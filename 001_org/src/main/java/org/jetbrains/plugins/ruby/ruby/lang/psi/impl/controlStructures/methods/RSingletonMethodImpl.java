package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

import java.util.ArrayList;
import java.util.List;

/** def obj.m ... end: a method of one object, mostly def self.m, a class method. */
public class RSingletonMethodImpl extends RMethodImpl implements RSingletonMethod {
  public RSingletonMethodImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRSingletonMethod(this);
    } else {
      super.accept(visitor);
    }
  }

  public RClassObject getClassObject() {
    return RubyPsiUtil.getChildByFilter(this, RClassObject.class, 0);
  }

  /** The object, then the method's name: def self.m gives [self, m]. */
  @NotNull
  public List<String> getFullPath() {
    final List<String> path = new ArrayList<String>();
    final RClassObject object = getClassObject();
    if (object != null) path.add(object.getText());
    path.addAll(super.getFullPath());
    return path;
  }
}
