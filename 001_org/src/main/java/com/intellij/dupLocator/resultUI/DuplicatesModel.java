package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.DupInfo;
import com.intellij.dupLocator.DuplicatesProfile;
import com.intellij.dupLocator.DuplicatesProfileCache;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A duplicates search's result as the form shows it: a tree of the duplicates (GroupNode) with their occurrences
 * (CodeNode), what is selected in it, and the two occurrences compared, left and right: at first the first two of the
 * first duplicate, then the first two of a duplicate selected, or one sent to a side.
 */
public class DuplicatesModel {
  public interface Listener {
    void onSelectionChanged();
  }

  private final DefaultTreeModel myTreeModel;
  private final TreeSelectionModel mySelectionModel = new DefaultTreeSelectionModel();
  private final CodeNode[] myDiff = new CodeNode[2];
  private final List<Listener> myListeners = new CopyOnWriteArrayList<Listener>();

  public DuplicatesModel(DupInfo info, Project project) {
    final BasicTreeNode root = new BasicTreeNode();
    for (int i = 0; i < info.getPatterns(); i++) {
      final DuplicatesProfile profile = DuplicatesProfileCache.getProfile(info, i);
      final GroupNode group = new GroupNode(i, profile);
      for (PsiFragment fragment : info.getFragmentOccurences(i)) group.add(new CodeNode(fragment, profile));
      root.add(group);
    }
    myTreeModel = new DefaultTreeModel(root);
    if (root.getChildCount() > 0) compare((GroupNode)root.getChildAt(0));
    mySelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    mySelectionModel.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        final TreePath path = e.getNewLeadSelectionPath();
        final Object node = path == null ? null : path.getLastPathComponent();
        final Object group = node instanceof CodeNode ? ((CodeNode)node).getParent() : node;
        if (group instanceof GroupNode && (myDiff[0] == null || myDiff[0].getParent() != group)) compare((GroupNode)group);
        fireSelectionChanged();
      }
    });
  }

  /** The first two occurrences of the duplicate, left and right. */
  private void compare(GroupNode group) {
    for (int side = 0; side < 2 && side < group.getChildCount(); side++) setSide(side, (CodeNode)group.getChildAt(side));
  }

  private void setSide(int side, CodeNode node) {
    if (myDiff[side] != null) myDiff[side].setInDiff(side, false);
    myDiff[side] = node;
    if (node != null) node.setInDiff(side, true);
  }

  /** Compares the occurrence on that side (0 left, 1 right). */
  public void setDiff(int side, CodeNode node) {
    setSide(side, node);
    fireSelectionChanged();
  }

  @Nullable
  public CodeNode getLeft() {
    return myDiff[0];
  }

  @Nullable
  public CodeNode getRight() {
    return myDiff[1];
  }

  @Nullable
  public CodeNode getSelectedCodeNode() {
    final TreePath path = mySelectionModel.getSelectionPath();
    return path != null && path.getLastPathComponent() instanceof CodeNode ? (CodeNode)path.getLastPathComponent() : null;
  }

  public DefaultTreeModel getTreeModel() {
    return myTreeModel;
  }

  public TreeSelectionModel getSelectionModel() {
    return mySelectionModel;
  }

  public void addListener(Listener listener) {
    myListeners.add(listener);
  }

  public void removeListener(Listener listener) {
    myListeners.remove(listener);
  }

  private void fireSelectionChanged() {
    for (Listener listener : myListeners) listener.onSelectionChanged();
  }
}
