/*
 * Implements a Ruby PSI name node whose path and global flag come from RNameUtil and whose base
 * name is its element text as read by RubyPsiUtil. Renaming and text offset use the same lookup
 * for the child that holds the name: an RFName child first, else the first child, descending into
 * an RColonReference to reach its value. setName swaps that child for a node built by
 * RubyElementFactory from the new text. getTextOffset reports where the RFName child or the colon
 * reference's value starts, else falls back to the default offset.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RQualifiedName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RClassName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RNameImpl extends RPsiElementBase implements RName, RQualifiedName {
   public RNameImpl(@NotNull ASTNode node) {
      super(node);
   }

   @NotNull
   public List<String> getPath() {
      List path = RNameUtil.getPath(this);
      // The path is computed entirely by RNameUtil; a null result is turned into
      // IllegalStateException because the method promises a non-null list.
      if(path == null) {
         throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/controlStructures/names/RNameImpl.getPath must not return null");
      } else {
         return path;
      }
   }

   public boolean isGlobal() {
      return RNameUtil.isGlobal(this);
   }

   @NotNull
   public String getBaseName() {
      // The element's text is returned as is, with no splitting into segments here; null from
      // RubyPsiUtil becomes IllegalStateException.
      String elementText = RubyPsiUtil.getElementText(this);
      if(elementText == null) {
         throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/controlStructures/names/RNameImpl.getBaseName must not return null");
      } else {
         return elementText;
      }
   }

   public void accept(@NotNull PsiElementVisitor visitor) {
      if(visitor == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/jetbrains/plugins/ruby/ruby/lang/psi/impl/controlStructures/names/RNameImpl.accept must not be null");
      } else {
         // Ruby-aware visitors get the specific visitRName callback; any other visitor falls
         // through to the generic base handling.
         if(visitor instanceof RubyElementVisitor) {
            ((RubyElementVisitor)visitor).visitRName(this);
         } else {
            super.accept(visitor);
         }

      }
   }

   public void setName(String name) {
      // An RFName child takes priority: it is replaced wholesale by a new function-name node and
      // none of the other branches run.
      RFName fName = PsiTreeUtil.getChildOfType(this, RFName.class);
      if(fName != null) {
         fName.replace(RubyElementFactory.createFNameFromText(this.getProject(), name));
      } else {
         PsiElement element = this.getFirstChild();
         // The expression is built up front but only used when the target is an RConstant;
         // class-name targets get a separately created class-name node instead.
         RExpression newValue = RubyElementFactory.createExpressionFromText(this.getProject(), name);
         // For a colon reference only its value is replaced, so the rest of the reference stays in
         // place.
         if(element instanceof RColonReference) {
            RPsiElement value = ((RColonReference)element).getValue();
            if(value instanceof RConstant) {
               value.replace(newValue);
            } else if(value instanceof RClassName) {
               value.replace(RubyElementFactory.createClassNameFromText(this.getProject(), name));
            }
         } else if(element instanceof RConstant) {
            // A first child of any type other than the three checked here is likewise left
            // unchanged.
            element.replace(newValue);
         } else if(element instanceof RClassName) {
            element.replace(RubyElementFactory.createClassNameFromText(this.getProject(), name));
         }
      }

   }

   public int getTextOffset() {
      // The lookup order matches setName, so the offset points at the same child a rename would
      // replace.
      PsiElement fName = PsiTreeUtil.getChildOfType(this, RFName.class);
      if(fName != null) {
         return fName.getTextOffset();
      } else {
         PsiElement firstChild = this.getFirstChild();
         if(firstChild instanceof RColonReference) {
            RPsiElement colonValue = ((RColonReference)firstChild).getValue();
            // A colon reference without a value drops through to the element's own offset below.
            if(colonValue != null) {
               return colonValue.getTextOffset();
            }
         }

         return super.getTextOffset();
      }
   }
}
