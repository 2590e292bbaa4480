/*
 * Builds the structure view for an RSpec file, with the tree rooted at the Ruby PSI element given
 * to the constructor. Four filters can hide nodes and the tree sorts alphabetically. Each filter
 * checks only block-call nodes, using an RSpecUtil predicate, and leaves every other node visible.
 * List view is a toggle, not a real grouping: its grouper returns no groups, and isListViewEnabled
 * asks the TreeActionsOwner whether the action with that grouper's name is on. The owner is set
 * after construction, so list view reads as off until setTreeActionsOwner is called.
 */
package org.jetbrains.plugins.ruby.rspec.structure;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TextEditorBasedStructureViewModel;
import com.intellij.ide.structureView.newStructureView.TreeActionsOwner;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.ide.util.treeView.smartTree.ActionPresentation;
import com.intellij.ide.util.treeView.smartTree.ActionPresentationData;
import com.intellij.ide.util.treeView.smartTree.Filter;
import com.intellij.ide.util.treeView.smartTree.Group;
import com.intellij.ide.util.treeView.smartTree.Grouper;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.Collections;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rspec.RSpecIcons;
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

public class RSpecStructureViewModel extends TextEditorBasedStructureViewModel {

    /**
     * Returned by getSuitableClasses; the editor-based base model uses these PSI types when
     * matching a caret position to a tree node.
     */
    private final static Class[] suitableClasses = {
            RFile.class,
            RClass.class,
            RBlockCall.class,
            RMethod.class
    };

    private final Filter[] filters;
    private final Grouper[] groupers;
    private final RPsiElement psiElement;
    @Nullable
    private TreeActionsOwner treeActionsOwner;

    /**
     * FakeListViewGrouper.getName returns this string, and isListViewEnabled looks the action up
     * by it, so both sides must stay in sync.
     */
    static final String LIST_VIEW_GROUPER = "FakeListViewGrouper";

    public RSpecStructureViewModel( RPsiElement psiElement ) {

        // The base model is tied to the whole containing file, while getRoot wraps psiElement
        // itself.
        super( psiElement.getContainingFile() );
        this.psiElement = psiElement;
        // The filter instances are created once per model, so getFilters hands back the same array
        // and the same objects on every call.
        this.filters = new Filter[]{
                new HideBeforeAfterCallsFilter(),
                new HideActiveExamplesFilter(),
                new HidePendingExamplesFilter(),
                new HideDisabledExamplesFilter()
        };
        this.groupers = new Grouper[]{
                new FakeListViewGrouper()
        };
    }

    @NotNull
    public Filter[] getFilters() {

        return this.filters;
    }

    @NotNull
    public Sorter[] getSorters() {

        // A new array is built on each call, and alphabetical order is the only sort offered.
        return new Sorter[]{Sorter.ALPHA_SORTER};
    }

    @NotNull
    public Grouper[] getGroupers() {

        return this.groupers;
    }

    @NotNull
    public StructureViewTreeElement getRoot() {

        // Each call builds a fresh root element around the constructor's element and passes this
        // model along with it.
        return new RSpecStructureViewElement( this.psiElement, true, this );
    }

    public boolean isListViewEnabled() {

        return this.treeActionsOwner != null && this.treeActionsOwner.isActionActive( LIST_VIEW_GROUPER );
    }

    public void setTreeActionsOwner( final TreeActionsOwner treeActionsOwner ) {

        this.treeActionsOwner = treeActionsOwner;
    }

    private abstract static class BaseFilter implements Filter {

        private final ActionPresentationData presentationData;

        /**
         * This is the filter's action identifier; each subclass passes its own class name, so the
         * four names never clash.
         */
        private String name;

        protected abstract boolean isBlockCallVisible( RBlockCall blockCall );

        protected BaseFilter( String title, String description, Icon icon, String name ) {

            this.presentationData = new ActionPresentationData( title, description, icon );
            this.name = name;
        }

        public boolean isVisible( TreeElement treeElement ) {

            // This cast assumes every tree element is an RSpecStructureViewElement; any other
            // element type makes it throw ClassCastException.
            RPsiElement value = ( (RSpecStructureViewElement) treeElement ).getValue();
            // Files, classes and methods always pass, so filtering only ever removes block calls.
            if ( value instanceof RBlockCall ) { return isBlockCallVisible( (RBlockCall) value ); }
            return true;
        }

        @NotNull
        public ActionPresentation getPresentation() {

            return this.presentationData;
        }

        public boolean isReverted() {

            return false;
        }

        @NotNull
        public String getName() {

            return this.name;
        }
    }

    private static class HideBeforeAfterCallsFilter extends BaseFilter {

        private HideBeforeAfterCallsFilter() {

            super(
                    RBundle.message( "rspec.structure.view.filters.before.after.calls.title" ),
                    RBundle.message( "rspec.structure.view.filters.before.after.calls.description" ),
                    RSpecIcons.STRUCTURE_VIEW_SHOW_BEFORE_AFTER_CALLS,
                    HideBeforeAfterCallsFilter.class.getName()
            );
        }

        protected boolean isBlockCallVisible( RBlockCall blockCall ) {

            return !RSpecUtil.isExampleBeforeAfterCall( blockCall );
        }
    }

    private static class HideDisabledExamplesFilter extends BaseFilter {

        private HideDisabledExamplesFilter() {

            super(
                    RBundle.message( "rspec.structure.view.filters.examples.disabled.title" ),
                    RBundle.message( "rspec.structure.view.filters.examples.disabled.description" ),
                    RSpecIcons.EXAMPLE_DISABLED_NODE_ICON,
                    HideDisabledExamplesFilter.class.getName()
            );
        }

        protected boolean isBlockCallVisible( RBlockCall blockCall ) {

            return !RSpecUtil.isDisabledExampleCall( blockCall );
        }
    }

    private static class HidePendingExamplesFilter extends BaseFilter {

        private HidePendingExamplesFilter() {

            super(
                    RBundle.message( "rspec.structure.view.filters.examples.pending.title" ),
                    RBundle.message( "rspec.structure.view.filters.examples.pending.description" ),
                    RSpecIcons.EXAMPLE_PENDING_NODE_ICON,
                    HidePendingExamplesFilter.class.getName()
            );
        }

        protected boolean isBlockCallVisible( RBlockCall blockCall ) {

            return !RSpecUtil.isPendingExampleCall( blockCall );
        }
    }

    private static class HideActiveExamplesFilter extends BaseFilter {

        private HideActiveExamplesFilter() {

            super(
                    RBundle.message( "rspec.structure.view.filters.examples.active.title" ),
                    RBundle.message( "rspec.structure.view.filters.examples.active.description" ),
                    RSpecIcons.EXAMPLE_ACTIVE_NODE_ICON,
                    HideActiveExamplesFilter.class.getName()
            );
        }

        protected boolean isBlockCallVisible( RBlockCall blockCall ) {

            // An ordinary active example matches the first test and neither of the others, so it
            // gives false and is hidden. A disabled or pending example gives true and stays
            // visible, as does a non-example call such as a before block.
            return !RSpecUtil.isExampleCall( blockCall )
                    || RSpecUtil.isDisabledExampleCall( blockCall )
                    || RSpecUtil.isPendingExampleCall( blockCall );
        }
    }

    // Creates no groups; only serves as a toggle action for the list view mode.
    private static class FakeListViewGrouper implements Grouper {

        public FakeListViewGrouper() {
        }

        @NotNull
        @Override
        public Collection<Group> group( AbstractTreeNode node, Collection<TreeElement> children ) {

            // An empty result leaves the children ungrouped, so turning this action on changes no
            // tree structure here. Only isListViewEnabled reacts to it.
            return Collections.emptyList();
        }

        @NotNull
        @Override
        public ActionPresentation getPresentation() {

            // A new presentation object is built on each call, unlike BaseFilter, which builds its
            // presentation once and keeps it.
            return new ActionPresentationData(
                    RBundle.message( "rspec.structure.view.actions.list.view.title" ),
                    RBundle.message( "rspec.structure.view.actions.list.view.description" ),
                    RSpecIcons.STRUCTURE_VIEW_LIST_VIEW
            );
        }

        @NotNull
        @Override
        public String getName() {

            return LIST_VIEW_GROUPER;
        }
    }

    protected PsiFile getPsiFile() {

        // Derived from psiElement in the same way as the file passed to the superclass
        // constructor, so both refer to the same file.
        return this.psiElement.getContainingFile();
    }

    @NotNull
    protected Class[] getSuitableClasses() {

        return suitableClasses;
    }
}
