/*
 * Builds and drives the result panel of a duplicate search. The panel is a splitter: on its left
 * is a tree of groups and code fragments taken from a DuplicatesModel, and on its right is a
 * profile-specific view that compares the two fragments chosen as left and right. Arrow icons on
 * each row, popup actions or shortcuts send a code node to one side through model.setDiff. The
 * model listener then debounces the change and rebuilds the comparison view. Double-clicking opens
 * a fragment in an editor and highlights it. Forms come only from create, which commits documents,
 * stores the DupInfo statically and binds the model.
 */
package com.intellij.dupLocator.resultUI;

import com.intellij.codeInsight.highlighting.HighlightManager;
import com.intellij.dupLocator.DupInfo;
import com.intellij.dupLocator.DupLocatorBundle;
import com.intellij.dupLocator.DuplicatesProfile;
import com.intellij.dupLocator.DuplicatesProfileCache;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.ide.actions.ContextHelpAction;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.AbstractPainter;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.wm.IdeGlassPaneUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.ui.AutoScrollToSourceHandler;
import com.intellij.ui.PopupHandler;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.TreeToolTipHandler;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.impl.SelectInEditorHandler;
import com.intellij.util.Alarm;
import com.intellij.util.EditSourceOnDoubleClickHandler;
import com.intellij.util.config.StorageAccessors;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class DuplicatesForm implements Disposable {
  private static final Logger LOG = Logger.getInstance("#com.intellij.dupLocator.resultUI.DuplicatesForm");
  private static final Icon REPLACE_ICON = IconLoader.getIcon("/actions/replace.png");
  private static final Icon SEND_TO_LEFT_ICON = IconLoader.getIcon("/duplicates/sendToTheLeft.png");
  private static final Icon SEND_TO_LEFT_GRAYED_ICON = IconLoader.getIcon("/duplicates/sendToTheLeftGrayed.png");
  private static final Icon SEND_TO_RIGHT_ICON = IconLoader.getIcon("/duplicates/sendToTheRight.png");
  private static final Icon SEND_TO_RIGHT_GRAYED_ICON = IconLoader.getIcon("/duplicates/sendToTheRightGrayed.png");

  /**
   * These labels are shared by every code row: the renderer sets their icons, and the mouse
   * handlers use their sizes as the hit areas of the arrow icons.
   */
  private final JLabel leftIconLabel = new JLabel(SEND_TO_LEFT_ICON);
  private final JLabel rightIconLabel = new JLabel(SEND_TO_RIGHT_ICON);
  private final JPanel iconPanel = new JPanel(new BorderLayout());

  @NonNls private static final String SEND_TO_LEFT_ACTION_ID = "DuplicatesForm.SendToLeft";
  @NonNls private static final String SEND_TO_RIGHT_ACTION_ID = "DuplicatesForm.SendToRight";
  @NonNls private static final String HELP_ID = "find.locateDuplicates.result";

  private final Splitter splitter;
  private final JTree tree = new Tree(new DefaultTreeModel(new DefaultMutableTreeNode()));
  /**
   * Persists two values under one global key: the splitter proportion (written when the splitter
   * leaves the hierarchy) and the auto-scroll-to-source toggle.
   */
  private final StorageAccessors settings = StorageAccessors.createGlobal("DuplicatesForm.settings");
  private final MyDuplicatesModelListener modelListener = new MyDuplicatesModelListener();
  private final DupInfo info;
  /**
   * Holds one comparison view per profile. Each view is created lazily in refreshDiffView and
   * registered with Disposer against this form, so it lives until the form is disposed.
   */
  private final Map<DuplicatesProfile,DuplicatesView> viewsByProfile = new HashMap<DuplicatesProfile, DuplicatesView>();
  /**
   * Holds the highlighters added by a double-click, keyed by editor. The next double-click that
   * opens the same editor clears the old ones, and dispose removes all that are left.
   */
  Map<Editor, java.util.List<RangeHighlighter>> highlightersByEditor = new HashMap<Editor, List<RangeHighlighter>>();

  /**
   * Null until bindModel runs; dataProvider and SendToAction.update check for that before touching
   * it.
   */
  private DuplicatesModel model;
  final Project project;

  /**
   * Answers data requests routed through the splitter. The help id is always returned; a
   * navigatable comes from the selected code node only once a model is bound, and anything else
   * gives null.
   */
  private final DataProvider dataProvider = new DataProvider() {
    public Object getData(String dataId) {
      if (PlatformDataKeys.HELP_ID.getName().equals(dataId)) {
        return HELP_ID;
      }
      if (model == null) {
        return null;
      }
      if ("Navigatable".equals(dataId)) {
        final CodeNode selectedCodeNode = model.getSelectedCodeNode();
        return selectedCodeNode != null ? selectedCodeNode.getOpenFileDescriptorIfValid() : null;
      }
      return null;
    }
  };

  /**
   * The trailing number is the side passed to model.setDiff: 0 for left here, 1 for right below.
   */
  private final SendToAction sendToLeftAction = new SendToAction(
    DupLocatorBundle.message("duplicates.send.to.left.action"),
    DupLocatorBundle.message("duplicates.send.to.left.action.description"),
    SEND_TO_LEFT_ICON, SEND_TO_LEFT_ACTION_ID, 0
  );
  private final SendToAction sendToRightAction = new SendToAction(
    DupLocatorBundle.message("duplicates.send.to.right.action"),
    DupLocatorBundle.message("duplicates.send.to.right.action.description"),
    SEND_TO_RIGHT_ICON, SEND_TO_RIGHT_ACTION_ID, 1
  );

  @NonNls private static final String SPLITTER_PROPORTION_KEY = "splitterProportion";
  @NonNls private static final String SCROLL_TO_SOURCE_KEY = "scrollToSource";

  private final MyGlassPanePainter glassPanePainter = new MyGlassPanePainter();

  /**
   * Written by create and read by the static hasFixProvider, so it holds the DupInfo of the most
   * recently created form.
   */
  private static DupInfo currentInfo;

  private DuplicatesForm(Project project, DupInfo info) {
    this.project = project;
    this.info = info;

    splitter = new MySplitter(dataProvider);
    // With nothing stored yet, the tree gets 30% of the width.
    splitter.setProportion(settings.getFloat(SPLITTER_PROPORTION_KEY, 0.3f));
    splitter.setFirstComponent(new JScrollPane(tree));

    TreeToolTipHandler.install(tree);
    ToolTipManager.sharedInstance().registerComponent(tree);
    SelectInEditorHandler.installKeyListener(tree);
    installMouseListeners();


    tree.setShowsRootHandles(true);
    tree.setRootVisible(false);

    final MyColoredTreeCellRenderer treeCellRenderer = new MyColoredTreeCellRenderer();
    tree.setCellRenderer(treeCellRenderer);

    DefaultActionGroup popupGroup = createPopupActions();
    PopupHandler.installUnknownPopupHandler(tree, popupGroup, ActionManager.getInstance());

    // On a press over a row, the left icon is tested at the row origin and the right icon just
    // after it, offset by the left label width. For example, a row at x=20 with a 16-pixel label
    // checks the right icon from x=36. A press on neither icon falls through to normal tree
    // handling.
    tree.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        final int row = tree.getRowForLocation(e.getX(), e.getY());
        if (row >= 0) {
          final Rectangle rowBounds = tree.getRowBounds(row);
          treeCellRenderer.setBounds(rowBounds);
          if (!handleIconClick(e, rowBounds.getLocation(), leftIconLabel, 0)) {
            handleIconClick(e,new Point(rowBounds.x + leftIconLabel.getWidth(), rowBounds.y),rightIconLabel, 1);
          }
        }
      }
    });

    iconPanel.add(leftIconLabel, BorderLayout.WEST);
    iconPanel.add(rightIconLabel, BorderLayout.EAST);

    iconPanel.setBackground(UIUtil.getTreeTextBackground());

    IdeGlassPaneUtil.installPainter(tree, glassPanePainter, this);

    // Hover feedback: when the pointer is over an arrow of a code row, the painter draws that
    // arrow in its bright form at the hit area on the glass pane.
    tree.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        final int row = tree.getRowForLocation(e.getX(), e.getY());
        if (row >= 0) {
          final TreePath path = tree.getPathForRow(row);
          final Object lastComponent = path.getLastPathComponent();
          if (lastComponent instanceof CodeNode) {
            final Rectangle rowBounds = tree.getRowBounds(row);
            treeCellRenderer.setBounds(rowBounds);
            final Point point = e.getPoint();
            Icon icon = null;
            Rectangle bounds = leftIconLabel.getBounds();
            bounds.setLocation(rowBounds.getLocation());
            if (bounds.contains(point)) {
              icon = SEND_TO_LEFT_ICON;
            }
            else {
              bounds = rightIconLabel.getBounds();
              // The right hit area is offset by the icon width rather than the label width used in
              // the press handler.
              bounds.setLocation(new Point(rowBounds.x + SEND_TO_RIGHT_ICON.getIconWidth(), rowBounds.y));
              if (bounds.contains(point)) {
                icon = SEND_TO_RIGHT_ICON;
              }
            }
            if (icon != null) {
              glassPanePainter.setPaint(icon, bounds.getLocation());
              return;
            }
          }
        }
        // Reached when the pointer is off every row, over a group node, or outside both icons, so
        // any hover icon is cleared.
        glassPanePainter.setPaint(null, null);
      }
    });

  }

  /**
   * Double-click first runs the standard edit-source handling. It then opens the fragment's file
   * at the text offset of its first element without focusing the editor, and highlights every
   * element of the fragment.
   */
  private void installMouseListeners() {
    final EditSourceOnDoubleClickHandler.TreeMouseListener listener = new EditSourceOnDoubleClickHandler.TreeMouseListener(tree);
    tree.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          listener.mouseClicked(e);
          final CodeNode node = getSelectedOrFirstCodeNode();
          if (node != null) {
            final PsiFragment fragment = node.getFragment();
            final UsageInfo usageInfo = fragment.getUsageInfo();
            // A fragment without usage info has no file to open, so the click ends here.
            if (usageInfo == null) return;
            final PsiElement[] elements = fragment.getElements();
            assert elements.length > 0;
            final PsiElement element = elements[0];
            final OpenFileDescriptor descriptor = new OpenFileDescriptor(project, usageInfo.getVirtualFile(),
                                                                         element.getTextOffset());
            final Editor editor = FileEditorManager.getInstance(project).openTextEditor(descriptor, false);
            if (editor != null) {
              final HighlightManager highlightManager = HighlightManager.getInstance(project);
              // Clears the highlights left by an earlier double-click in the same editor, so only
              // the latest fragment stays marked there.
              final java.util.List<RangeHighlighter> highlighters = highlightersByEditor.get(editor);
              if (highlighters != null) {
                for (final RangeHighlighter highlighter : highlighters) {
                  highlightManager.removeSegmentHighlighter(editor, highlighter);
                }
              }
              java.util.List<RangeHighlighter> newHighlighters = highlightPsiFragment(editor, fragment, highlightManager, 0);
              highlightersByEditor.put(editor, newHighlighters);
            }
          }
        }
      }
    });
  }

  /**
   * The label bounds give only the size; the location is replaced by the row-relative point. The
   * click acts on the model's selected code node and is consumed only when it hits, so the other
   * icon or default handling is skipped.
   */
  private boolean handleIconClick(MouseEvent e, Point location, JLabel label, final int side) {
    final Point point = e.getPoint();
    final Rectangle bounds = label.getBounds();
    bounds.setLocation(location);
    final CodeNode node = model.getSelectedCodeNode();
    if (node != null && bounds.contains(point)) {
      model.setDiff(side, node);
      e.consume();
      return true;
    }
    return false;
  }

  public JTree getDuplicatesTree() {
    return tree;
  }

  private DefaultActionGroup createPopupActions() {
    final DefaultActionGroup group = new DefaultActionGroup();
    final ActionManager actionManager = ActionManager.getInstance();
    group.add(actionManager.getAction(IdeActions.ACTION_EDIT_SOURCE));
    group.add(actionManager.getAction(IdeActions.ACTION_VIEW_SOURCE));
    group.addSeparator();

    group.add(sendToLeftAction);
    group.add(sendToRightAction);

    return group;
  }

  /**
   * Adds, in order: an auto-scroll toggle whose state lives in settings, the eliminate action when
   * some profile can fix, and context help.
   */
  public void addToolbarActionsTo(final ContentPanel contentPanel) {
    contentPanel.addActionSeparator();
    final AutoScrollToSourceHandler autoScrollToSourceHandler = new AutoScrollToSourceHandler() {
      protected boolean isAutoScrollMode() {
        return settings.getBoolean(SCROLL_TO_SOURCE_KEY, false);
      }

      protected void setAutoScrollMode(boolean state) {
        settings.setBoolean(SCROLL_TO_SOURCE_KEY, state);
      }
    };
    autoScrollToSourceHandler.install(tree);
    contentPanel.addAction(autoScrollToSourceHandler.createToggleAction());

    if (hasFixProvider()) {
      contentPanel.addAction(new EliminateDuplicatesAction());
    }

    contentPanel.addActionSeparator();
    contentPanel.addAction(new ContextHelpAction(HELP_ID));
  }

  /**
   * Walks the pattern indices of currentInfo and returns true at the first cached profile that
   * provides fixes. Null profiles are skipped, and zero patterns gives false.
   */
  private static boolean hasFixProvider() {
    for (int i = 0; i < currentInfo.getPatterns(); i++) {
      final DuplicatesProfile profile = DuplicatesProfileCache.getProfile(currentInfo, i);
      if (profile != null) {
        if (profile.isFixAbilityProvided()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Falls back to the first child of a selected group. The cast expects group children to be code
   * nodes, and an empty group or no selection gives null.
   */
  @Nullable
  final CodeNode getSelectedOrFirstCodeNode() {
    final CodeNode codeNode = model.getSelectedCodeNode();
    if (codeNode != null) return codeNode;
    final TreePath path = tree.getSelectionPath();
    if (path != null) {
      final BasicTreeNode node = (BasicTreeNode)path.getLastPathComponent();
      if (node instanceof GroupNode && node.getChildCount() > 0) {
        return (CodeNode)node.getChildAt(0);
      }
    }
    return null;
  }

  /**
   * Detaches the listener from any previous model so that model stops driving refreshes. It then
   * installs the new tree and selection models and refreshes once, so the right pane matches the
   * model's initial left and right nodes.
   */
  private void bindModel(final DuplicatesModel model) {
    if (this.model != null) {
      this.model.removeListener(modelListener);
    }
    this.model = model;
    tree.setModel(model.getTreeModel());
    tree.setSelectionModel(model.getSelectionModel());
    model.addListener(modelListener);
    modelListener.refreshDiffView();
  }

  public JComponent getComponent() {
    return splitter;
  }

  private void saveSplitterProportion() {
    settings.setFloat(SPLITTER_PROPORTION_KEY, splitter.getProportion());
  }

  public static DuplicatesForm create(Project project, DupInfo dupInfo) {
    // Set before construction because hasFixProvider reads it while toolbar actions are added.
    currentInfo = dupInfo;
    // Commits all documents first so PSI text ranges match editor text when fragments are shown
    // and highlighted.
    PsiDocumentManager.getInstance(project).commitAllDocuments();
    final DuplicatesForm form = new DuplicatesForm(project, dupInfo);
    form.bindModel(new DuplicatesModel(dupInfo, project));
    return form;
  }

  /**
   * Removes every stored highlighter and clears the profile cache for this form's info. Views
   * created for profiles are disposed through their Disposer registration against this form.
   */
  public void dispose() {
    final HighlightManager highlightManager = HighlightManager.getInstance(project);
    for (final Editor editor : highlightersByEditor.keySet()) {
      for (final RangeHighlighter highlighter : highlightersByEditor.get(editor)) {
        highlightManager.removeSegmentHighlighter(editor,  highlighter);
      }
    }
    DuplicatesProfileCache.clear(info);
  }

  /**
   * Each non-null element's text range is shifted left by startOffset before highlighting with the
   * search-result colours. For example, an element at 120..150 with startOffset 100 is highlighted
   * at 20..50, while 0 keeps file offsets. Highlighters are collected into the returned list by
   * addRangeHighlight.
   */
  public static java.util.List<RangeHighlighter> highlightPsiFragment(final Editor editor, final PsiFragment fragment, final HighlightManager highlightManager,
                                                                final int startOffset) {
    final PsiElement[] elements = fragment.getElements();
    final TextAttributes highlightAttributes = EditorColorsManager.getInstance().getGlobalScheme().getAttributes(EditorColors.SEARCH_RESULT_ATTRIBUTES);
    final ArrayList<RangeHighlighter> highlighters = new ArrayList<RangeHighlighter>();
    for (final PsiElement element : elements) {
      if (element != null) {
        final TextRange range = element.getTextRange();

        highlightManager.addRangeHighlight(editor, range.getStartOffset() - startOffset,
                                           range.getEndOffset() - startOffset, highlightAttributes, false, highlighters);
      }
    }
    return highlighters;
  }

  /**
   * Exposes the form's data provider to the data context and saves the splitter proportion
   * whenever the splitter is removed from its parent.
   */
  private class MySplitter extends Splitter implements DataProvider {
    private final DataProvider dataProvider;

    public MySplitter(final DataProvider dataProvider) {
      super(false);
      this.dataProvider = dataProvider;
    }

    public Object getData(String dataId) {
      return dataProvider.getData(dataId);
    }

    public void removeNotify() {
      super.removeNotify();
      saveSplitterProportion();
    }
  }

  /**
   * Builds a fresh panel for every cell. Code rows also get the shared icon panel, with each arrow
   * bright when the node already occupies that side of the diff and grayed otherwise. The shared
   * labels therefore carry the icons of the last rendered row.
   */
  private class MyColoredTreeCellRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {
      // The panel background follows selection, so the icon area and the text share one
      // background.
      final Color background =
        selected ? UIUtil.getTreeSelectionBackground() : UIUtil.getTreeTextBackground();
      final JPanel panel = new JPanel(new BorderLayout(5, 0));
      panel.setBackground(background);
      final SimpleColoredComponent component = new SimpleColoredComponent();
      component.setOpaque(true);

      panel.add(component, BorderLayout.CENTER);

      if (value instanceof GroupNode) {
        final GroupNode groupNode = (GroupNode)value;
        groupNode.getTitle(selected).customize(component);
      }
      else if (value instanceof CodeNode) {
        final CodeNode codeNode = (CodeNode)value;
        panel.add(iconPanel, BorderLayout.WEST);
        leftIconLabel.setIcon(codeNode.isLeftInDiff() ? SEND_TO_LEFT_ICON : SEND_TO_LEFT_GRAYED_ICON);
        rightIconLabel.setIcon(codeNode.isRightInDiff() ? SEND_TO_RIGHT_ICON : SEND_TO_RIGHT_GRAYED_ICON);
        codeNode.getTitle(selected).customize(component);
        panel.setToolTipText(DupLocatorBundle.message("tooltip.tree.text"));
      }
      return panel;
    }
  }

  private class SendToAction extends AnAction {
    private final int side;

    public SendToAction(String text, String description,
                        Icon leftInDiffIcon,
                        @NonNls String actionId,
                        int side) {
      super(text, description, leftInDiffIcon);
      this.side = side;
      // Shortcuts come from the active keymap for the given action id and are bound to the tree
      // only.
      registerCustomShortcutSet(new CustomShortcutSet(KeymapManager.getInstance().getActiveKeymap().getShortcuts(actionId)), tree);
    }

    public void actionPerformed(AnActionEvent e) {
      model.setDiff(side, model.getSelectedCodeNode());
    }

    /**
     * Enabled only once a model is bound and it has a selected code node.
     */
    public void update(AnActionEvent e) {
      final Presentation presentation = e.getPresentation();
      if (model == null) {
        presentation.setEnabled(false);
        return;
      }
      if (model.getSelectedCodeNode() == null) {
        presentation.setEnabled(false);
        return;
      }
      presentation.setEnabled(true);
    }
  }

  /**
   * Debounces selection changes. Each change cancels any pending request and schedules a new one
   * 200 ms later, so a burst of changes produces one refresh.
   */
  private class MyDuplicatesModelListener implements DuplicatesModel.Listener {
    private final Alarm alarm = new Alarm();

    public void onSelectionChanged() {
      alarm.cancelAllRequests();
      // The model is captured now, so a refresh scheduled for a model that bindModel has since
      // replaced is dropped.
      final DuplicatesModel model = DuplicatesForm.this.model;
      alarm.addRequest(new Runnable() {
        public void run() {
          if (model != DuplicatesForm.this.model) return;// model was changed
          // The view is not rebuilt while the splitter is not displayable.
          if (splitter.isDisplayable()) {
            refreshDiffView();
          }
        }
      }, 200);
    }

    /**
     * Does nothing until the model has both a left and a right node. The view is chosen by the
     * left node's profile; a null profile clears the right pane.
     */
    private void refreshDiffView() {
      final CodeNode leftNode = model.getLeft();
      final CodeNode rightNode = model.getRight();
      if (leftNode == null || rightNode == null) return;

      final DuplicatesProfile profile = leftNode.getProfile();
      DuplicatesView newView = null;
      if (profile != null) {
        newView = viewsByProfile.get(profile);
        if (newView == null) {
          newView = profile.createView(project);
          Disposer.register(DuplicatesForm.this, newView);
          viewsByProfile.put(profile, newView);
        }
      }

      final JComponent oldComponent = splitter.getSecondComponent();
      final JComponent newComponent = newView != null ? newView.getComponent() : null;
      // The right pane is swapped only when the component differs: the old one is hidden before
      // the new one is set and shown.
      if (newComponent != oldComponent) {
        if (oldComponent != null) {
          oldComponent.setVisible(false);
        }
        splitter.setSecondComponent(newComponent);
        if (newComponent != null) {
          newComponent.setVisible(true);
        }
      }

      if (newView != null) {
        newView.setContent(leftNode, rightNode);
      }
      // Repaints so the arrow icons reflect which nodes now sit on each side.
      tree.repaint();
    }
  }

  /**
   * Paints one icon at one point on the glass pane. setNeedsRepaint flags a repaint when either
   * value changes, and setPaint returns whether one is pending.
   */
  private static class MyGlassPanePainter extends AbstractPainter {
    private Icon icon;
    private Point point;

    public boolean setPaint(Icon icon, Point point) {
      this.icon = setNeedsRepaint(this.icon, icon);
      this.point = setNeedsRepaint(this.point, point);
      return needsRepaint();
    }

    public void executePaint(Component component, Graphics2D g) {
      // A null icon means no arrow is hovered, and the point is not read.
      if (icon == null) return;
      icon.paintIcon(component,g, point.x, point.y);
    }
  }

  /**
   * Asks the node's profile to fix the duplicate. It acts on the selected code node, or on the
   * first child of a selected group. update enables the action only when such a node exists and
   * its profile reports a fix is available, so the assertions hold when it runs from an enabled
   * action.
   */
  private class EliminateDuplicatesAction extends AnAction {
    EliminateDuplicatesAction() {
      super(DupLocatorBundle.message("eliminate.duplicates.action.text"),
            DupLocatorBundle.message("eliminate.duplicates.action.text"), REPLACE_ICON);
    }

    public void actionPerformed(AnActionEvent e) {
      final CodeNode node = getSelectedOrFirstCodeNode();
      assert node != null;
      final DuplicatesProfile profile = node.getProfile();
      assert profile != null;
      profile.applyFix(node);
    }

    public void update(AnActionEvent e) {
      final CodeNode node = getSelectedOrFirstCodeNode();
      boolean available = node != null;
      if (available) {
        final DuplicatesProfile profile = node.getProfile();
        available = profile != null && profile.isFixAvailable(node);
      }
      e.getPresentation().setEnabled(available);
    }
  }
}
