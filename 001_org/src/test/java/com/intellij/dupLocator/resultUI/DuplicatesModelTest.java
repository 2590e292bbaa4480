package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.DupInfo;
import com.intellij.dupLocator.util.PsiFragment;
import org.junit.jupiter.api.Test;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The occurrences the result form compares as the tree's selection changes and occurrences are sent to a side. */
class DuplicatesModelTest {
  @Test
  void theSelectedDuplicatesFirstTwoAreComparedUntilOneIsSentToASide() {
    final int[] occurrences = {2, 3};
    DuplicatesModel model = new DuplicatesModel(new DupInfo() {
      public int getPatterns() {
        return occurrences.length;
      }

      public PsiFragment[] getFragmentOccurences(int pattern) {
        PsiFragment[] fragments = new PsiFragment[occurrences[pattern]];
        Arrays.setAll(fragments, i -> new PsiFragment());
        return fragments;
      }
    }, null);
    int[] changes = {0};
    model.addListener(() -> changes[0]++);
    TreeNode root = (TreeNode)model.getTreeModel().getRoot();
    GroupNode first = (GroupNode)root.getChildAt(0), second = (GroupNode)root.getChildAt(1);
    assertSame(first.getChildAt(0), model.getLeft());
    assertSame(first.getChildAt(1), model.getRight());

    CodeNode third = (CodeNode)second.getChildAt(2);
    model.getSelectionModel().setSelectionPath(new TreePath(new Object[]{root, second, third}));
    assertSame(third, model.getSelectedCodeNode());
    assertSame(second.getChildAt(0), model.getLeft());
    assertSame(second.getChildAt(1), model.getRight());
    assertFalse(((CodeNode)first.getChildAt(0)).isLeftInDiff());

    model.setDiff(1, third);
    assertTrue(third.isRightInDiff());
    assertFalse(((CodeNode)second.getChildAt(1)).isRightInDiff());
    model.getSelectionModel().setSelectionPath(new TreePath(new Object[]{root, second, second.getChildAt(0)}));
    assertSame(third, model.getRight());  // another occurrence of the same duplicate keeps the sides
    assertEquals(3, changes[0]);
  }
}
