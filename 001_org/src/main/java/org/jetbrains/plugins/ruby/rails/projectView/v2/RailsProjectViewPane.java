/*
 * Adds a Rails project view pane to the project tree, shown only while the project has at least
 * one module with Rails support. A facet listener adds the pane to the project view when the first
 * Rails facet appears and removes it when the last one goes away. A message bus subscription
 * refreshes a module's models folder whenever its migrations change. The pane builds its tree from
 * Rails-specific structure, builder and updater classes, maps node ids to live PSI elements, and
 * answers data requests for itself, for deletion and for new-action preselection.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2;

import com.intellij.facet.ProjectWideFacetAdapter;
import com.intellij.facet.ProjectWideFacetListenersRegistry;
import com.intellij.ide.DeleteProvider;
import com.intellij.ide.SelectInTarget;
import com.intellij.ide.projectView.BaseProjectTreeBuilder;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.AbstractProjectViewPSIPane;
import com.intellij.ide.projectView.impl.ProjectAbstractTreeStructureBase;
import com.intellij.ide.projectView.impl.ProjectViewTree;
import com.intellij.ide.projectView.impl.nodes.AbstractModuleNode;
import com.intellij.ide.util.treeView.AbstractTreeBuilder;
import com.intellij.ide.util.treeView.AbstractTreeStructure;
import com.intellij.ide.util.treeView.AbstractTreeUpdater;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.util.messages.MessageBusConnection;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.versions.RailsFacet;
import org.jetbrains.plugins.ruby.rails.facet.versions.RailsFacetType;
import org.jetbrains.plugins.ruby.rails.migrations.MigrationParser;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.RailsNodeDescriptor;
import org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders.ModelsFolderNode;

public class RailsProjectViewPane extends AbstractProjectViewPSIPane {
  /**
   * Tracks whether the pane is now registered with the project view; isInitiallyVisible sets it
   * first, and registerPane and unregisterPane keep it current, so updateRegistration acts only
   * when Rails support actually appears or disappears.
   */
  private boolean hasRailsModules;
  public static final DataKey<RailsProjectViewPane> RAILS_VIEW = DataKey.create("railsView");

  private MessageBusConnection messageBusConnection;

  @NonNls
  public static final String ID = "RailsProjectView";

  protected RailsProjectViewPane(Project project, ProjectWideFacetListenersRegistry facetListenersRegistry) {
    super(project);
    facetListenersRegistry.registerListener(RailsFacetType.getInstance().getId(), new ProjectWideFacetAdapter<RailsFacet>() {
      @Override
      public void firstFacetAdded() {
        updateRegistration();
      }

      @Override
      public void allFacetsRemoved() {
        updateRegistration();
      }
    });

    // Connecting with the project as parent disposable ties the subscription's lifetime to the
    // project's.
    messageBusConnection = project.getMessageBus().connect(project);
    messageBusConnection.subscribe(MigrationParser.MIGRATIONS_CHANGED_TOPIC, new MigrationParser.MigrationListener() {
        public void migrationsChanged(final Module module) {
            final Runnable task = new Runnable() {
                public void run() {
                    final AbstractTreeBuilder treeBuilder = getTreeBuilder();
                    // The builder may not exist yet, and in that case the notification is dropped;
                    // no rebuild is queued for later.
                    if (treeBuilder != null) {
                        // Only the models folder subtree of the module whose migrations changed is
                        // queued for update, not the whole tree; a new ModelsFolderNode for that
                        // module is passed as the element to update.
                        treeBuilder.addSubtreeToUpdateByElement(new ModelsFolderNode(module, ViewSettings.DEFAULT));
                    }
                }
            };
            // Tree updates must run on the event dispatch thread, so a notification from another
            // thread posts the task with invokeLater instead of running it inline.
            if (ApplicationManager.getApplication().isDispatchThread()) {
                task.run();
            }
            else {
                ApplicationManager.getApplication().invokeLater(task);
            }
    }
    });
  }

  public boolean isInitiallyVisible() {
    // Besides answering, this stores the result so that later facet events are compared against
    // the initial visibility.
    hasRailsModules = RailsUtil.getAllModulesWithRailsSupport(myProject).length > 0;
    return hasRailsModules;
  }

  public String getTitle() {
    return RBundle.message("rails.project.module.view.presentable");
  }

  public Icon getIcon() {
    return RailsIcons.RAILS_PROJECT_VIEW;
  }

  @NotNull
  public String getId() {
    return ID;
  }

  public int getWeight() {
    return 5;
  }

  private void updateRegistration() {
    // Compares the current Rails module count with the stored flag: flag false and one Rails
    // module now registers the pane, flag true and zero now unregisters it, and no change does
    // nothing, so repeated facet events never add or remove the pane twice.
    final boolean hasRailsModules = RailsUtil.getAllModulesWithRailsSupport(myProject).length > 0;
    if (hasRailsModules && !this.hasRailsModules) {
      registerPane();
    }
    if (!hasRailsModules && this.hasRailsModules) {
      unregisterPane();
    }
  }

  private void registerPane() {
    ProjectView.getInstance(myProject).addProjectPane(this);
    this.hasRailsModules = true;
  }

  private void unregisterPane() {
    ProjectView.getInstance(myProject).removeProjectPane(this);
    this.hasRailsModules = false;
  }

  public SelectInTarget createSelectInTarget() {
    return new RailsProjectViewSelectInTarget(myProject, this);
  }

  @NotNull
  protected BaseProjectTreeBuilder createBuilder(DefaultTreeModel treeModel) {
    // The null comparator is passed on to ProjectTreeBuilder, and the anonymous subclass sends
    // updater creation back to this pane, so the builder gets a RailsProjectViewTreeUpdater.
    BaseProjectTreeBuilder treeBuilder = new RailsProjectViewTreeBuilder(myProject, myTree, treeModel, (ProjectAbstractTreeStructureBase)myTreeStructure, null) {
      @Override
      protected AbstractTreeUpdater createUpdater() {
        return RailsProjectViewPane.this.createTreeUpdater(this);
      }
    };
    return treeBuilder;
  }

  protected ProjectAbstractTreeStructureBase createStructure() {
    return new RailsProjectViewTreeStructure(myProject, getId());
  }

  protected ProjectViewTree createTree(DefaultTreeModel treeModel) {
    return new ProjectViewTree(treeModel) {
      public String toString() {
        return getTitle() + " " + super.toString();
      }

      public DefaultMutableTreeNode getSelectedNode() {
        return RailsProjectViewPane.this.getSelectedNode();
      }
    };
  }

  @Override
  protected AbstractTreeUpdater createTreeUpdater(AbstractTreeBuilder treeBuilder) {
    return new RailsProjectViewTreeUpdater(treeBuilder);
  }

  protected boolean canSelect(PsiFileSystemItem file) {
    return true;
  }

  @Nullable
  protected PsiElement getPSIElement(@Nullable final Object element) {
    // A NodeId carries its own PSI element, which is used only while still valid; an invalid or
    // missing element falls back to the superclass lookup.
    if (element instanceof NodeId) {
      PsiElement psiElement = ((NodeId)element).getPsiElement();
      if (psiElement != null && psiElement.isValid()) {
        return psiElement;
      }
    }
    return super.getPSIElement(element);
  }

  public AbstractTreeStructure getTreeStructure() {
    return myTreeStructure;
  }

  public Object getData(final String dataId) {
    // Returning the pane itself lets actions that read RAILS_VIEW reach it.
    if (dataId.equals(RAILS_VIEW.getName())) {
      return this;
    }
    // If any selected Rails node refuses deletion, the whole selection gets a provider that
    // reports nothing deletable; if none refuses, the request falls through to the default
    // provider.
    if (dataId.equals("deleteElementProvider")) {
      ProjectViewNode[] nodes = getSelectedNodes(ProjectViewNode.class);
      for (ProjectViewNode node : nodes) {
        if (node instanceof RailsNodeDescriptor && !((RailsNodeDescriptor)node).canDelete()) {
          return DisabledDeleteProvider.INSTANCE;
        }
      }

    }
    // The first non-null condition among the selected Rails nodes wins, in selection order; with
    // none, the default data lookup answers.
    if (dataId.equals(LangDataKeys.PRESELECT_NEW_ACTION_CONDITION.getName())) {
      ProjectViewNode[] nodes = getSelectedNodes(ProjectViewNode.class);
      for (ProjectViewNode node : nodes) {
        if (node instanceof RailsNodeDescriptor) {
          Condition<AnAction> actionCondition = ((RailsNodeDescriptor)node).getPreselectNewActionCondition();
          if (actionCondition != null) {
            return actionCondition;
          }
        }
      }
    }

    return super.getData(dataId);
  }

  /**
   * Delete provider that always reports that nothing can be deleted and does nothing when asked to
   * delete; one shared instance serves every request.
   */
  private static class DisabledDeleteProvider implements DeleteProvider {
    public void deleteElement(final DataContext dataContext) {

    }

    public boolean canDeleteElement(final DataContext dataContext) {
      return false;
    }

    public static DisabledDeleteProvider INSTANCE = new DisabledDeleteProvider();
  }

  /**
   * For a module node whose module has Rails support, the Rails app home directory is returned as
   * the only selected directory. Any other node, a module without Rails support, or a home dir
   * with no PSI directory gives an empty array.
   */
  protected PsiDirectory[] getSelectedDirectoriesInAmbiguousCase(@NotNull final DefaultMutableTreeNode node) {
    Object userObject = node.getUserObject();
    if (userObject instanceof AbstractModuleNode) {
      Module m = ((AbstractModuleNode)userObject).getValue();
      if (RailsFacetUtil.hasRailsSupport(m)) {
        VirtualFile homeDir = RailsFacetUtil.getRailsAppHomeDir(m);
        PsiDirectory psiDirectory = homeDir != null ? PsiManager.getInstance(myProject).findDirectory(homeDir) : null;
        if (psiDirectory != null) {
          return new PsiDirectory[]{psiDirectory};
        }
      }
    }
    return PsiDirectory.EMPTY_ARRAY;
  }
}
