/*
 * Lays out a container on a GridBagLayout and gives the first column of the container and of its
 * registered nested containers one shared width, so their column-0 cells line up. A nested
 * container joins only when it is added with a GridBagSpec while it already uses the layout from
 * createInnerLayout. Each sizing or layout call first clears every column-width override. It then
 * measures the column-0 cells with a width strategy (current, minimum or preferred size) and
 * writes the common width back as columnWidths on the outer and each inner GridBagLayout. Last, it
 * runs the grid bag calculation.
 */
package app.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class ColumnAlignLayout implements LayoutManager2 {
    /**
     * Nested containers whose first column is aligned with the outer one; filled by
     * addLayoutComponent and emptied by removeLayoutComponent.
     */
    private final Collection components = new ArrayList();
    private final GridBagLayout gridBag;
    /**
     * One width strategy per question: actual size for laying out, and minimum or preferred size
     * for the matching size queries.
     */
    private final WidthMeasure currentWidth;
    private final WidthMeasure minimumWidth;
    private final WidthMeasure preferredWidth;

    public ColumnAlignLayout() {
        this.gridBag = new GridBagLayout();
        this.currentWidth = new CurrentWidthMeasure();
        this.minimumWidth = new MinimumWidthMeasure();
        this.preferredWidth = new PreferredWidthMeasure();
    }

    /**
     * A nested container must already have this layout when it is added here; setting it after the
     * add leaves the container unregistered and unaligned.
     */
    public LayoutManager createInnerLayout() {
        return new ConstrainedGridBagLayout();
    }


    /**
     * GridBagLayout's string variant takes no action, so a component added this way keeps the
     * grid's default constraints.
     */
    public void addLayoutComponent(String s, Component component) {
        this.gridBag.addLayoutComponent(s, component);
    }

    public void layoutContainer(Container container) {
        // A registered nested container is skipped here; layoutNested lays it out with its own
        // layout instead.
        if(this.components.contains(container)) {
            return;
        }
        // The first pass gives every component its actual width in the unaligned grid, the common
        // width is taken from those widths, and the second pass places everything with the shared
        // first column.
        this.resetColumnWidths();
        this.layoutNested(container);
        this.computeColumnWidths(container, this.currentWidth);
        this.layoutNested(container);
    }

    public Dimension minimumLayoutSize(Container container) {
        this.resetColumnWidths();
        // This result is discarded; only the call made after the common width is set is returned.
        this.gridBag.minimumLayoutSize(container);
        this.computeColumnWidths(container, this.minimumWidth);
        return this.gridBag.minimumLayoutSize(container);
    }

    public Dimension preferredLayoutSize(Container container) {
        this.resetColumnWidths();
        // Same two-step pattern as minimumLayoutSize, measured with preferred widths.
        this.gridBag.preferredLayoutSize(container);
        this.computeColumnWidths(container, this.preferredWidth);
        return this.gridBag.preferredLayoutSize(container);
    }

    public void removeLayoutComponent(Component component) {
        this.gridBag.removeLayoutComponent(component);
        this.components.remove(component);
    }

    public void addLayoutComponent(Component component, Object layoutConstraints) {
        // A GridBagSpec becomes GridBagConstraints for the outer grid, and a Container is
        // registered only if its layout is a ConstrainedGridBagLayout at this moment.
        if(layoutConstraints instanceof GridBagSpec) {
            this.gridBag.addLayoutComponent(component, ((GridBagSpec)layoutConstraints).toConstraints());
            if(component instanceof Container) {
                final Container container = (Container)component;
                if(container.getLayout() instanceof ConstrainedGridBagLayout) {
                    this.components.add(container);
                    return;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else if(layoutConstraints == null) {
            // A null constraint registers nothing and gives the component no constraints.
            return;
        }
        throw new IllegalArgumentException("cannot add to layout: constraints must be a ContainerConstraint");
    }

    public float getLayoutAlignmentX(Container container) {
        return this.gridBag.getLayoutAlignmentX(container);
    }

    public float getLayoutAlignmentY(Container container) {
        return this.gridBag.getLayoutAlignmentY(container);
    }

    public void invalidateLayout(Container container) {
        this.gridBag.invalidateLayout(container);
    }

    public Dimension maximumLayoutSize(Container container) {
        return this.gridBag.maximumLayoutSize(container);
    }

    /**
     * The outer grid runs first so nested containers get their bounds, then each registered nested
     * container is laid out inside those bounds.
     */
    private void layoutNested(Container container) {
        this.gridBag.layoutContainer(container);
        Iterator i = this.components.iterator();
        while(true) {
            if(i.hasNext()) {
                Container innerContainer = (Container)i.next();
                innerContainer.getLayout().layoutContainer(innerContainer);
                continue;
            }
            break;
        }
    }

    /**
     * GridBagLayout treats columnWidths as minimum column widths, so a stale common width would
     * inflate the next measurement; the inner layout is cast to GridBagLayout, as registration
     * requires.
     */
    private void resetColumnWidths() {
        this.gridBag.columnWidths = null;
        Iterator i = this.components.iterator();
        while(true) {
            if(i.hasNext()) {
                Container container = (Container)i.next();
                GridBagLayout layout = (GridBagLayout)container.getLayout();
                layout.columnWidths = null;
                continue;
            }
            break;
        }
    }

    // Gives the first column of the container and of all nested containers a common width.
    private void computeColumnWidths(Container container, WidthMeasure widthMeasure) {
        int leftInset = 0;
        int maxColumnWidth = 0;
        Iterator i = this.components.iterator();
        while(true) {
            if(i.hasNext()) {
                final Container innerContainer = (Container)i.next();
                final GridBagLayout layout = (GridBagLayout)innerContainer.getLayout();
                // Only nested containers in the outer grid's first column contribute, and within
                // them only single-span column-0 children, measured without their constraint
                // insets.
                if(this.gridBag.getConstraints(innerContainer).gridx != 0) {
                    continue;
                }
                leftInset = Math.max(leftInset, innerContainer.getInsets().left);
                for(int j = 0, m = innerContainer.getComponentCount(); j < m; j++) {
                    final Component component = innerContainer.getComponent(j);
                    final GridBagConstraints constraints = layout.getConstraints(component);
                    if(constraints.gridx != 0) {
                        continue;
                    }
                    if(constraints.gridwidth == 1) {
                        maxColumnWidth = Math.max(maxColumnWidth, widthMeasure.widthOf(component));
                    }
                }
                continue;
            }
            break;
        }

        final Component[] components = container.getComponents();
        for(int j = 0; j < components.length; j++) {
            final Component component = components[j];
            // Outer cells that are not nested containers count with their constraint insets added,
            // since they sit in the column directly.
            if(!this.components.contains(component)) {
                final GridBagConstraints constraints = this.gridBag.getConstraints(component);
                if(constraints.gridx != 0) {
                    continue;
                }
                if(constraints.gridwidth == 1) {
                    final Insets insets = constraints.insets;
                    maxColumnWidth = Math.max(maxColumnWidth, widthMeasure.widthOf(component) + insets.left + insets.right);
                }
            }
        }

        // Each nested grid gets the common width minus the gap between the widest left inset and
        // its own, so its first column ends at the same x; insets 4 and 0 with a widest cell of 80
        // give leftInset 4, inner widths 80 and 84, and outer width 84.
        for(i = this.components.iterator(); i.hasNext(); ) {
            final Container innerContainer = (Container)i.next();
            final GridBagLayout layout = (GridBagLayout)innerContainer.getLayout();
            layout.columnWidths = new int[] {leftInset - innerContainer.getInsets().left + maxColumnWidth};
        }
        this.gridBag.columnWidths = new int[] {leftInset + maxColumnWidth};
    }

    private interface WidthMeasure {
        int widthOf(Component component);
    }

    private static final class CurrentWidthMeasure implements WidthMeasure {
        public int widthOf(Component component) {
            return component.getWidth();
        }
    }

    private static final class MinimumWidthMeasure implements WidthMeasure {
        public int widthOf(Component component) {
            return component.getMinimumSize().width;
        }
    }

    private static final class PreferredWidthMeasure implements WidthMeasure {
        public int widthOf(Component component) {
            return component.getPreferredSize().width;
        }
    }

    /**
     * Same constraint rule as the outer addLayoutComponent but without registration; any other
     * constraint type throws IllegalArgumentException.
     */
    private static final class ConstrainedGridBagLayout extends GridBagLayout {
        public void addLayoutComponent(Component component, Object layoutConstraints) {
            if(layoutConstraints instanceof GridBagSpec) {
                super.addLayoutComponent(component, ((GridBagSpec)layoutConstraints).toConstraints());
                return;
            } else if(layoutConstraints == null) {
                return;
            }
            throw new IllegalArgumentException("cannot add to layout: constraints must be a ContainerConstraint");
        }
    }
}
