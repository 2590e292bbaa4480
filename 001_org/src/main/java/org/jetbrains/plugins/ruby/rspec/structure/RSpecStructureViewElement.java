package org.jetbrains.plugins.ruby.rspec.structure;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.plugins.ruby.rspec.RSpecIcons;
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * A node of the RSpec structure view: the file, an example group with its nested groups, examples
 * and before/after calls, or an example. In list view the root lists every example of the file.
 */
public class RSpecStructureViewElement implements StructureViewTreeElement {
  private final RPsiElement element;
  private final boolean isRoot;
  private final RSpecStructureViewModel model;

  public RSpecStructureViewElement(RPsiElement element, boolean isRoot, RSpecStructureViewModel model) {
    this.element = element;
    this.isRoot = isRoot;
    this.model = model;
  }

  public RPsiElement getValue() {
    return element;
  }

  public StructureViewTreeElement[] getChildren() {
    final List<RPsiElement> children = new ArrayList<RPsiElement>();
    if (isRoot && model.isListViewEnabled()) {
      children.addAll(RSpecUtil.collectAllExamplesFrom(element));
    }
    else {
      final List<RPsiElement> examples = new ArrayList<RPsiElement>();
      RSpecUtil.collectChildren(element, children, examples, false);
      children.addAll(examples);
    }
    final StructureViewTreeElement[] result = new StructureViewTreeElement[children.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = new RSpecStructureViewElement(children.get(i), false, model);
    }
    return result;
  }

  public ItemPresentation getPresentation() {
    return new ItemPresentation() {
      public String getPresentableText() {
        if (!(element instanceof RPossibleCall)) {
          return element.getPresentation().getPresentableText();
        }
        final RPossibleCall call = element instanceof RBlockCall ? ((RBlockCall)element).getCall() : (RPossibleCall)element;
        final StringBuilder text = new StringBuilder(String.valueOf(RubyPsiUtil.getCommandName(element)));
        if (call instanceof RCall) {
          for (RPsiElement argument : ((RCall)call).getArguments()) {
            text.append(text.length() > 0 ? " " : "").append(argument.getText());
          }
        }
        return text.toString();
      }

      public String getLocationString() {
        return null;
      }

      public Icon getIcon(boolean open) {
        if (element instanceof RPossibleCall && RSpecUtil.isExampleCall((RPossibleCall)element)) {
          final RPossibleCall call = (RPossibleCall)element;
          return RSpecUtil.isDisabledExampleCall(call) ? RSpecIcons.EXAMPLE_DISABLED_NODE_ICON
                 : RSpecUtil.isPendingExampleCall(call) ? RSpecIcons.EXAMPLE_PENDING_NODE_ICON : RSpecIcons.EXAMPLE_ACTIVE_NODE_ICON;
        }
        return isRoot ? RSpecIcons.TEST_SCRIPT_ICON : element.getPresentation().getIcon(open);
      }
    };
  }
}
