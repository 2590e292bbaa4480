/*
 * Wraps a Ruby PSI element as a structure-view tree node whose children are built on demand from
 * the element's nested structure. Only elements that are containers get children: first their
 * alias statements and nested containers in source order, then global variables, constants and
 * fields when the element also holds those. Each child is wrapped in a new node of this same
 * class, so the tree expands lazily level by level. Presentation, value and navigation delegate to
 * the wrapped element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RFieldHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RGlobalVarHolder;

public class DefaultRubyStructureViewElement implements StructureViewTreeElement {
  private final RPsiElement element;

  public DefaultRubyStructureViewElement(RPsiElement element) {
    this.element = element;
  }

  @Override
  public StructureViewTreeElement[] getChildren() {
    // Raw list, since it mixes structure elements with the holders' global, constant and field
    // declarations.
    List elements = new LinkedList();
    if (element instanceof RContainer) {
      List<RPsiStructureElement> structureElements = ((RContainer)element).getStructureElements();
      for (int i = 0; i < structureElements.size(); i++) {
        RPsiStructureElement structureElement = structureElements.get(i);
        // Of the structure elements, only aliases and nested containers become nodes; anything
        // else is skipped.
        if (structureElement instanceof RAliasStatement) {
          elements.add(structureElement);
        } else {
          if (structureElement instanceof RContainer)
            elements.add(structureElement);
        }
      }

      // These holder checks sit inside the container branch, so a non-container holder gets no
      // children; any non-container yields an empty array and shows as a leaf.
      if (element instanceof RGlobalVarHolder) {
        RGlobalVarHolder rVar = (RGlobalVarHolder)element;
        elements.addAll(rVar.getGlobalVarDefinitions());
      }

      if (element instanceof RConstantHolder) {
        RConstantHolder rHolder = (RConstantHolder)element;
        elements.addAll(rHolder.getConstantDeclarations());
      }

      if (element instanceof RFieldHolder) {
        RFieldHolder rHolder = (RFieldHolder)element;
        elements.addAll(rHolder.getFieldsDeclarations());
      }
    }
    StructureViewTreeElement[] res = new StructureViewTreeElement[elements.size()];
    for (int i = 0; i < res.length; i++) {
      // Each collected item is cast to RPsiElement, so every holder list must contain such
      // elements.
      res[i] = new DefaultRubyStructureViewElement((RPsiElement)elements.get(i));
    }
    return res;
  }

  @Override
  public ItemPresentation getPresentation() {
    // Fetched once per call; the returned presentation reads text, icon and attributes from this
    // captured object.
    final ItemPresentation presentation = element.getPresentation();
    return new ItemPresentation() {
      @Override
      public String getPresentableText() {
        return presentation.getPresentableText();
      }

      @Override
      public String getLocationString() {
        // Null drops the location suffix that would otherwise show next to each node's name.
        return null;
      }

      @Override
      public Icon getIcon(boolean open) {
        return presentation.getIcon(open);
      }

      @Override
      public TextAttributesKey getTextAttributesKey() {
        return presentation.getTextAttributesKey();
      }
    };
  }

  @Override
  public RPsiElement getValue() {
    return element;
  }

  public void navigate(boolean requestFocus) {
    element.navigate(requestFocus);
  }

  public boolean canNavigate() {
    return element.canNavigate();
  }

  public boolean canNavigateToSource() {
    return element.canNavigateToSource();
  }
}
