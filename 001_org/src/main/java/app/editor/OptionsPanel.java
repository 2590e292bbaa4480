/*
 * Builds and runs a Swing options sheet: a three-column table of section rows and item rows taken
 * from an OptionHandler, shown alone or split against an HTML description pane. Construction first
 * fills the row tree from the handler's sections, then builds the table, its renderers and editor,
 * chooses a layout and applies colours; reload refills rows and renderer maps on the existing
 * table and pane. Renderers and editors live in maps keyed by each item's full name (context
 * property plus label), and the value column looks them up at paint and edit time. Selecting a row
 * pushes that row's description into the description pane. Many branches read the static
 * OptionItem.mode: at zero the ordinary path runs, and a nonzero value takes the alternative
 * branches and makes several loops stop after their first element.
 */
package app.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import app.util.ConverterDefaults;
import app.util.StringConverter;

class OptionsPanel extends BasePanel {

    /**
     * Collapsed and expanded markers drawn in the first column for section rows; the collapsed
     * icon's width also fixes that column's width in buildTable.
     */
    private static final Icon closedIcon = UiDefaults.getCollapsedIcon();
    private static final Icon openIcon = UiDefaults.getExpandedIcon();
    /**
     * Placeholder page of twenty non-breaking spaces and two line breaks, used when the pane is
     * created and whenever the description text is null or empty.
     */
    private static final String emptyHtml =
            "<html>" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
            "<br>" +
            "<br>" +
            "</html>";
    /**
     * Property key holding an item's context, read by getFullName to build the key shared by the
     * renderer and editor maps.
     */
    private static final String keyPrefix = OptionItem.contextKey;
    /**
     * Property keys that let an item carry its own editor or renderer, which putEditor and
     * putRenderer prefer over the one the accumulator supplies.
     */
    private static final String editorKey = ForceAccumulator.editorKey;
    private static final String rendererKey = ForceAccumulator.rendererKey;

    /**
     * Assigned in buildPanel and never replaced, so reload keeps the same table and only changes
     * what it shows.
     */
    private JTable table;
    /**
     * Stays null when the layout is NONE; setDescription and applyColors check for that before
     * touching it.
     */
    private JEditorPane descriptionPane;
    /**
     * Outer CachedSizePanel returned by getComponent and sized through the preferred-size
     * accessors.
     */
    private JComponent panel;

    /**
     * Created once in buildTable and reused by reload, which only clears and refills their maps.
     */
    private ValueRenderer valueRenderer;
    private ItemRenderer itemRenderer;
    private ItemEditor itemEditor;
    /**
     * Built over this sheet itself, so rows added by initSections are what the table shows once a
     * data-changed event is fired.
     */
    private TreeNodeTableModel tableModel;
    /**
     * Field initialisers run before the constructor body, so these colours already exist when
     * buildTable reads gridColor; they are also the fallback for every null field of a supplied
     * ColorSet.
     */
    private final ColorSet defaultColors = createDefaultColors();

    /*
     * Creation
     */

    OptionsPanel(OptionHandler group, ForceAccumulator accumulator)
    {
        // With no props map, layout and colours come from the group's attributes or from the
        // defaults.
        this(group, accumulator, null);
    }

    OptionsPanel(OptionHandler group, ForceAccumulator accumulator, Map props)
    {
        // Rows are added to this sheet before the table and its model are created over it.
        initSections(group);
        buildPanel(group, accumulator, props);
    }

    /*
     * Public implementation
     */

    public Dimension getPanelPreferredSize()
    {
        return panel.getPreferredSize();
    }

    public void setPanelPreferredSize(Dimension d)
    {
        // CachedSizePanel clears its cached preferred size here, so the next getPreferredSize
        // returns d.
        panel.setPreferredSize(d);
    }

    public JComponent getComponent()
    {
        return panel;
    }

    /*
     * Other implementation
     */

    void reload(OptionHandler group, Map props, ForceAccumulator accumulator)
    {
        // Old rows are removed before the new group's rows are added; without this the sheet would
        // show both.
        clearChildren();
        initSections(group);
        // Swapping the bundle also empties the label cache, since cached labels were looked up in
        // the previous bundle.
        valueRenderer.setBundle(accumulator.getResources());
        // Emptied first so items of the previous group leave no renderer or editor entries behind.
        resetRenderers();
        updateRenderers(group, accumulator);
        // Layout is not recomputed on reload; colours are reapplied to the pane chosen at
        // construction.
        applyColors(group, props);
        // Makes the table re-read its rows after the tree was rebuilt.
        tableModel.fireTableDataChanged();
    }

    void cancelEditing()
    {
        JTable table = this.table;
        // Runs when the table reports an edit in progress, or whenever mode is nonzero; cancelling
        // discards the edited value instead of committing it.
        if (OptionItem.mode != 0 ||
                table.isEditing())
        {
            table = this.table;
            table.getCellEditor().cancelCellEditing();
        }
    }

    void setExpanded(boolean expanded)
    {
        setExpandedAll(expanded, this);
    }

    void setCollapsed(boolean collapsed)
    {
        // Inverts its argument and shares setExpandedAll with setExpanded.
        setExpandedAll(!collapsed, this);
    }

    /*
     * Implementation
     */

    // opens or closes every section row of the sheet
    private static void setExpandedAll(boolean expanded, OptionsPanel sheet)
    {
        // Only section rows (SimpleValueEditor) are toggled; setEditing stores the flag that
        // SectionRenderer reads through getEditing to pick the icon.
        for (Iterator i = sheet.iterator(); i.hasNext(); ) {
            Object row = i.next();
            if (row instanceof SimpleValueEditor) {
                ((SimpleValueEditor) row).setEditing(expanded);
            }
        }
        // The table is told that all data changed so it re-reads rows and redraws the icons after
        // the flags flip.
        sheet.tableModel.fireTableDataChanged();
    }

    /**
     * Reads base look-and-feel table colours, each with a hard-coded default argument, then looks
     * up one TableEditor.* key per field, passing the matching base colour as that lookup's
     * default.
     */
    private ColorSet createDefaultColors() {
        Color panelBackground =
                UiDefaults.getColor("Panel.background", Color.gray);
        Color tableBackground =
                UiDefaults.getColor("Table.background", Color.white);
        Color tableForeground =
                UiDefaults.getColor("Table.foreground", Color.black);
        Color tableSelectionBackground =
                UiDefaults.getColor("Table.selectionBackground", new Color(204, 204, 255));
        Color tableSelectionForeground =
                UiDefaults.getColor("Table.selectionForeground", Color.black);

        ColorSet set = new ColorSet();

        set.infoBackground = UiDefaults.getColor("TableEditor.info.background", tableBackground);
        set.infoForeground = UiDefaults.getColor("TableEditor.info.foreground", tableForeground);
        set.infoSelectionBackground = UiDefaults.getColor("TableEditor.info.selectionBackground", tableSelectionBackground);
        set.infoSelectionForeground = UiDefaults.getColor("TableEditor.info.selectionForeground", tableSelectionForeground);

        set.tableBackground = UiDefaults.getColor("TableEditor.table.background", tableBackground);
        set.tableForeground = UiDefaults.getColor("TableEditor.table.foreground", tableForeground);
        set.tableSelectionBackground = UiDefaults.getColor("TableEditor.table.selectionBackground", tableSelectionBackground);
        set.tableSelectionForeground = UiDefaults.getColor("TableEditor.table.selectionForeground", tableSelectionForeground);

        // Grid and viewport colours both start from Panel.background rather than a table colour.
        set.gridColor = UiDefaults.getColor("TableEditor.table.gridColor", panelBackground);
        set.viewportBackground = UiDefaults.getColor("TableEditor.table.viewportBackground", panelBackground);

        return set;
    }

    private void initSections(OptionHandler group)
    {
        // Read once so every check in this call sees the same value.
        int mode = OptionItem.mode;
        int nSections = group.sectionCount();
        // A row per section is built unless there is exactly one section with an empty name; with
        // zero sections the test is true and the loop adds nothing, and getSection(0) is reached
        // only when exactly one section exists.
        if (nSections != 1 || group.getSection(0).getName().length() != 0) {
            for (int i = 0; i < nSections; i++) {
                AttributeHolder section = group.getSection(i);
                // Section row that owns its items' rows as children, so opening or closing it acts
                // on the whole group.
                SimpleValueEditor sectionRow = new SimpleValueEditor(section);
                addChild(sectionRow);
                int nItems = section.getItemCount();
                for (int j = 0; j < nItems; j++) {
                    OptionItem item = section.getItem(j);
                    ItemRow itemRow = ItemRow.create(item);
                    sectionRow.addChild(itemRow);
                    // Each row listens to its own item so changes to the item can reach the row.
                    item.addListener(itemRow);
                    if (mode != 0)
                    {
                        break;
                    }
                }
                if (mode != 0)
                {
                    break;
                }
            }
        } else {
            // A single unnamed section: its items are added without a section row.
            AttributeHolder section = group.getSection(0);
            // Example: one section named "" with items a and b gives two top-level item rows and
            // no header; with nonzero mode only a is added.
            for (int j=0,nItems=section.getItemCount(); j<nItems; j++) {
                OptionItem item = section.getItem(j);
                ItemRow itemRow = ItemRow.create(item);
                addChild(itemRow);
                item.addListener(itemRow);
                if (mode != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Resolves the layout in the order props map, group attribute, DescriptionLayout.DEFAULT,
     * ignoring any value that is not a DescriptionLayout, then places the table alone or in a
     * split pane with the description.
     */
    private JComponent buildPanel(OptionHandler group, ForceAccumulator accumulator, Map props)
    {
        JComponent scrollComponent;
        Object layout = null;

        table = buildTable(group, accumulator, props);
        // The table is wrapped before applyColors runs, since that method finds the viewport
        // through the table's parent.
        scrollComponent = new JScrollPane(table);

        if (props != null) {
            layout = props.get(ForceAccumulator.layoutKey);
        }
        if (!(layout instanceof DescriptionLayout)) {
            layout = group.getAttribute(ForceAccumulator.layoutKey);
        }
        if (!(layout instanceof DescriptionLayout)) {
            layout = DescriptionLayout.DEFAULT;
        }

        // This panel is a validate root, so revalidation requested inside it stops here.
        panel = new CachedSizePanel(new BorderLayout());

        // NONE gives no description pane, leaving descriptionPane null for the rest of this
        // object's life.
        if (DescriptionLayout.NONE == layout) {
            panel.add(scrollComponent, BorderLayout.CENTER);
            applyColors(group, props);
            return panel;
        }

        // The "text/html" content type installs an HTMLEditorKit, which applyColors later casts
        // the pane's kit to.
        descriptionPane = new JEditorPane("text/html", emptyHtml);
        descriptionPane.setEditable(false);

        boolean isHorizontal;
        // LEFT and RIGHT place the parts side by side; every other layout stacks them.
        if (DescriptionLayout.LEFT == layout
                || DescriptionLayout.RIGHT == layout)
        {
            isHorizontal = true;
        } else {
            isHorizontal = false;
        }

        JSplitPane pane;
        // LEFT and TOP put the description first; every other layout puts the table first.
        if (DescriptionLayout.LEFT == layout
                || DescriptionLayout.TOP == layout)
        {
            /*
             * Description pane first, item table second.
             */
            pane = new JSplitPane(
                    isHorizontal ?
                            JSplitPane.HORIZONTAL_SPLIT :
                            JSplitPane.VERTICAL_SPLIT,
                    new JScrollPane(descriptionPane),
                    scrollComponent);
            // Weight 0 gives all extra space to the second component, here the table.
            pane.setResizeWeight(0.0);
            pane.setOneTouchExpandable(true);
        } else {
            pane = new JSplitPane(
                            isHorizontal ?
                                    JSplitPane.HORIZONTAL_SPLIT :
                                    JSplitPane.VERTICAL_SPLIT,
                    scrollComponent,
                    new JScrollPane(descriptionPane));
            // Weight 1 gives all extra space to the first component, again the table, so in both
            // branches the table absorbs resizing.
            pane.setResizeWeight(1.0);
            pane.setOneTouchExpandable(true);
        }

        panel.add(pane, BorderLayout.CENTER);

        // Colours go on last because they are set on both the table and the description pane,
        // which must already exist.
        applyColors(group, props);
        return panel;
    }

    /**
     * Creates the model, renderers, editor and selection listener, fills the renderer and editor
     * maps, then wires columns: 0 holds the section marker, 1 the label, 2 the value and its
     * editor.
     */
    private JTable buildTable(OptionHandler group, ForceAccumulator accumulator, Map props)
    {
        tableModel = new TreeNodeTableModel(this);
        itemRenderer = new ItemRenderer(defaultColors.gridColor);
        itemEditor = new ItemEditor(props);
        valueRenderer = new ValueRenderer(accumulator.getResources());

        JTable table = new OptionTable(tableModel);
        SelectionListener selectionListener = new SelectionListener();
        table.getSelectionModel().addListSelectionListener(selectionListener);

        // The maps are filled before any column is wired, so the first paint already finds each
        // item's renderer.
        updateRenderers(group, accumulator);

        // Column 0 width is the larger of icon width plus 2 and row height; example: icon 9 and
        // row height 16 give 16, icon 20 and row height 16 give 22.
        int width = closedIcon.getIconWidth();
        int minWidth = width + 2;
        if (table.getRowHeight() > minWidth) {
            minWidth = table.getRowHeight();
        }
        TableColumnModel columnModel = table.getColumnModel();
        TableColumn sectionColumn = columnModel.getColumn(0);
        sectionColumn.setMinWidth(minWidth);
        sectionColumn.setPreferredWidth(minWidth);
        sectionColumn.setMaxWidth(minWidth);
        sectionColumn.setResizable(false);
        // Minimum, preferred and maximum are all the same value and resizing is off, so the column
        // never changes width.
        sectionColumn.setCellRenderer(new SectionRenderer(defaultColors.gridColor));

        // ValueRenderer draws the label text of each row in this column.
        TableColumn nameColumn = columnModel.getColumn(1);
        nameColumn.setCellRenderer(valueRenderer);

        // Value cells are both drawn and edited through per-item lookups by full name.
        TableColumn valueColumn = columnModel.getColumn(2);
        valueColumn.setCellRenderer(itemRenderer);
        valueColumn.setCellEditor(itemEditor);

        return table;
    }

    /**
     * Empties both maps; updateRenderers must run afterwards or value cells fall back to the plain
     * renderer and no cell gets an editor.
     */
    private void resetRenderers()
    {
        itemRenderer.clearRenderers();
        itemEditor.clearEditors();
    }

    /**
     * Registers a renderer and an editor for every item of every section, including a single
     * unnamed section, under the item's full name; with nonzero mode only the first item of the
     * first section is registered.
     */
    private void updateRenderers(OptionHandler group, ForceAccumulator accumulator)
    {
        int mode = OptionItem.mode;
        for (int i=0,nSections=group.sectionCount(); i<nSections; i++) {
            AttributeHolder section = group.getSection(i);
            for (int j=0,nItems=section.getItemCount(); j<nItems; j++) {
                OptionItem item = section.getItem(j);
                itemRenderer.putRenderer(item, accumulator.getRenderer(item));
                itemEditor.putEditor(item, accumulator.getEditor(item));
                if (mode != 0) {
                    break;
                }
            }
            if (mode != 0) {
                return;
            }
        }
    }

    /**
     * Shows text in the description pane, or the placeholder page when text is null or empty, and
     * does nothing without a pane.
     */
    private void setDescription(String text)
    {
        int mode = OptionItem.mode;
        if (descriptionPane != null) {
            if (text == null
                    || text.length() <= 0)
            {
                descriptionPane.setText(emptyHtml);
            } else {
                // BasicHTML treats a string as HTML when it begins with an <html> tag.
                boolean isHtml = BasicHTML.isHTMLString(text);
                if (isHtml || mode != 0) {
                    descriptionPane.setText(text);
                }
                // Plain text is wrapped so the HTML kit parses it; example: "Sets width" becomes
                // "<html>Sets width</html>"; with nonzero mode both setText calls run and this
                // wrapped one is what remains.
                if (!isHtml
                        || mode != 0)
                {
                    descriptionPane.setText(
                            "<html>" + text + "</html>");
                }
            }
            // Puts the caret at the start so a long description shows from its top.
            descriptionPane.setCaretPosition(0);
        }
    }

    /**
     * Builds the map key for an item: context property, a dot, then label, or the label alone when
     * the context is missing or empty; example: context "view" and label "zoom" give "view.zoom".
     */
    private static String getFullName(OptionItem item)
    {
        int mode = OptionItem.mode;
        // The property must be a String or null, or this cast throws ClassCastException.
        String context = (String) item.getProperty(keyPrefix);
        // With nonzero mode the raw context property is returned, possibly null; two items with
        // the same context and label share one key, and the later put replaces the earlier entry.
        if (mode == 0)
        {
            if (context == null
                    || context.length() <= 0)
            {
                context = item.getLabel();
            } else {
                context = context + "." + item.getLabel();
            }
        }
        return context;
    }

    /**
     * Chooses a ColorSet in the order props map, group attribute, defaults, then sets each colour
     * on the table, viewport and description pane, falling back field by field to defaultColors
     * wherever the chosen set holds null.
     */
    private void applyColors(OptionHandler group, Map props)
    {
        ColorSet colors = null;

        Object colorsObj = null;
        if (props != null) {
            colorsObj = props.get(ForceAccumulator.colorsKey);
        }
        if (!(colorsObj instanceof ColorSet))
        {
            colorsObj = group.getAttribute(ForceAccumulator.colorsKey);
        }
        // A supplied set may fill only some fields; each null field below is taken from
        // defaultColors.
        if (colorsObj instanceof ColorSet) {
            colors = (ColorSet) colorsObj;
        } else {
            colors = defaultColors;
        }

        Color tableBackground;
        if (colors.tableBackground != null) {
            tableBackground = colors.tableBackground;
        } else {
            tableBackground = defaultColors.tableBackground;
        }
        table.setBackground(tableBackground);

        Color tableForeground;
        if (colors.tableForeground != null) {
            tableForeground = colors.tableForeground;
        } else {
            tableForeground = defaultColors.tableForeground;
        }
        table.setForeground(tableForeground);

        Color selectionBackground;
        if (colors.tableSelectionBackground != null) {
            selectionBackground = colors.tableSelectionBackground;
        } else {
            selectionBackground = defaultColors.tableSelectionBackground;
        }
        table.setSelectionBackground(selectionBackground);

        Color selectionForeground;
        if (colors.tableSelectionForeground != null) {
            selectionForeground = colors.tableSelectionForeground;
        } else {
            selectionForeground = defaultColors.tableSelectionForeground;
        }
        table.setSelectionForeground(selectionForeground);

        Color gridColor;
        if (colors.gridColor != null) {
            gridColor = colors.gridColor;
        } else {
            gridColor = defaultColors.gridColor;
        }
        table.setGridColor(gridColor);

        Color viewportBackground;
        if (colors.viewportBackground != null) {
            viewportBackground = colors.viewportBackground;
        } else {
            viewportBackground = defaultColors.viewportBackground;
        }
        Container viewportContainer;
        // Inside a scroll pane the table's parent is the JViewport, whose background shows below
        // the last row.
        while ((viewportContainer = table.getParent()) != null) {
            if (viewportContainer instanceof JViewport)
            {
                viewportContainer.setBackground(viewportBackground);
                break;
            }
            if (viewportContainer instanceof JScrollPane) {
                ((JScrollPane)viewportContainer).getViewport().setBackground(viewportBackground);
                break;
            }
        }

        // The info colours apply only when a description pane exists.
        if (descriptionPane != null) {
            Color infoBackground;
            if (colors.infoBackground != null) {
                infoBackground = colors.infoBackground;
            } else {
                infoBackground = defaultColors.infoBackground;
            }
            descriptionPane.setBackground(infoBackground);

            Color infoForeground;
            if (colors.infoForeground != null) {
                infoForeground = colors.infoForeground;
            } else {
                infoForeground = defaultColors.infoForeground;
            }
            descriptionPane.setForeground(infoForeground);
            // HTML text takes its colour from the style sheet, so the body rule must change too;
            // the kit's style sheet is by default shared by every HTMLEditorKit in the
            // application, so this body colour reaches other HTML panes as well.
            StyleSheet styleSheet =  ((HTMLEditorKit)
                    descriptionPane.getEditorKit()).getStyleSheet();
            Style style = styleSheet.getStyle("body");
            StyleConstants.setForeground(style, infoForeground);

            Color infoSelectionBackground;
            if (colors.infoSelectionBackground != null) {
                infoSelectionBackground = colors.infoSelectionBackground;
            } else {
                infoSelectionBackground = defaultColors.infoSelectionBackground;
            }
            // Selection colours of the description pane affect only text the user highlights with
            // the mouse.
            descriptionPane.setSelectionColor(infoSelectionBackground);

            Color infoSelectionForeground;
            if (colors.infoSelectionForeground != null) {
                infoSelectionForeground = colors.infoSelectionForeground;
            } else {
                infoSelectionForeground = defaultColors.infoSelectionForeground;
            }
            descriptionPane.setSelectedTextColor(infoSelectionForeground);
        }
    }

    /*
     * Classes
     */

    private static final class CachedSizePanel extends JPanel
    {
        /**
         * Filled on the first request and then reused; setPreferredSize clears the preferred
         * cache, nothing here clears the minimum one, and with nonzero mode both are recomputed on
         * every call.
         */
        private Dimension minimumSizeCache;
        private Dimension preferredSizeCache;

        public CachedSizePanel()
        {
            super();
        }

        public CachedSizePanel(boolean isDoubleBuffered)
        {
            super(isDoubleBuffered);
        }

        public CachedSizePanel(LayoutManager layout)
        {
            super(layout);
        }

        public CachedSizePanel(LayoutManager layout,
                boolean isDoubleBuffered)
        {
            super(layout, isDoubleBuffered);
        }

        /**
         * Returning true makes revalidation requested by children stop at this panel instead of
         * running up to its ancestors.
         */
        public boolean isValidateRoot()
        {
            return true;
        }

        public Dimension getMinimumSize()
        {
            Dimension minimumSize = minimumSizeCache;
            if (OptionItem.mode != 0
                    || minimumSize == null)
            {
                // Layout minimum is computed only when the cache is empty or mode is nonzero, so
                // later content changes do not alter the size this reports.
                minimumSizeCache = super.getMinimumSize();
            }
            return minimumSizeCache;
        }

        public Dimension getMaximumSize()
        {
            return super.getMaximumSize();
        }

        public Dimension getPreferredSize()
        {
            Dimension preferredSize = preferredSizeCache;
            if (OptionItem.mode != 0
                    || preferredSize == null)
            {
                preferredSizeCache = super.getPreferredSize();
            }
            return preferredSizeCache;
        }

        public void setPreferredSize(Dimension preferredSize)
        {
            // Cleared before delegating so the next getPreferredSize picks up the explicit size
            // just set.
            preferredSizeCache = null;
            super.setPreferredSize(preferredSize);
        }
    }

    /**
     * Draws column 0: section rows get the open or closed icon chosen by their editing flag, and
     * other rows get a blank cell; both use the table's current grid colour, re-read on each call
     * because applyColors may change it after construction.
     */
    private static final class SectionRenderer implements TableCellRenderer
    {
        final DefaultTableCellRenderer plainRenderer;
        final DefaultTableCellRenderer iconRenderer;

        public SectionRenderer(Color gridColor)
        {
            plainRenderer = new DefaultTableCellRenderer();
            iconRenderer = new DefaultTableCellRenderer();
            // Text is cleared so the cell shows only the icon.
            iconRenderer.setText("");
            iconRenderer.setBackground(gridColor);
            iconRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        }

        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
        {
            if (value instanceof SimpleValueEditor) {
                SimpleValueEditor sectionRow = (SimpleValueEditor) value;
                iconRenderer.setIcon(sectionRow.getEditing() ? openIcon : closedIcon);
                iconRenderer.setBackground(table.getGridColor());
                return iconRenderer;
            }
            // Null value, not selected and not focused, so item rows get an empty cell that
            // ignores the selection highlight.
            plainRenderer.getTableCellRendererComponent(table, null,
                    false, false, row, column);
            plainRenderer.setBackground(table.getGridColor());
            return plainRenderer;
        }
    }

    /**
     * Inner class because it reads the enclosing sheet's table and model and calls setDescription.
     */
    class SelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            // Events fired while the selection is still being dragged are skipped; only the final
            // settled selection updates the pane.
            if (OptionItem.mode != 0
                    || !e.getValueIsAdjusting())
            {
                // Returns -1 when nothing is selected, which clears the description below.
                int row = table.getSelectedRow();
                if (OptionItem.mode != 0
                        || row >= 0)
                {
                    // Column 0 holds the row's ItemModel, which resolves the description keys.
                    ItemModel model = (ItemModel)
                            tableModel.getValueAt(row, 0);
                    // Models whose isEditable is true resolve AttributeHolder.descriptionKey, all
                    // others OptionItem.longDescriptionKey.
                    Object value = model
                            .resolve(model.isEditable() ?
                                    AttributeHolder.descriptionKey :
                                    OptionItem.longDescriptionKey);
                    // A missing or non-String value clears the pane rather than showing stale text
                    // from the previous row.
                    if (OptionItem.mode != 0
                            || !(value instanceof String))
                    {
                        setDescription(null);
                        return;
                    }
                    setDescription((String) value);
                    return;
                }
                setDescription((String) null);
            }
        }
    }

    /**
     * Draws column 1: models whose isEditable is true get a bold label on the grid colour, all
     * others a plain label with a tooltip; labels are looked up in the resource bundle and cached.
     */
    private static final class ValueRenderer implements TableCellRenderer {

        private Resources bundle;
        private final DefaultTableCellRenderer plainRenderer;
        private final DefaultTableCellRenderer tooltipRenderer;
        /**
         * Maps the lookup key (context prefix plus display text) to the resolved label.
         */
        private final Map labelCache;
        /**
         * Same face and size as the renderer's default font, only bold.
         */
        private Font boldFont;

        public ValueRenderer(Resources bundle)
        {
            super();
            this.bundle = bundle;
            plainRenderer = new DefaultTableCellRenderer();
            tooltipRenderer = new DefaultTableCellRenderer();
            labelCache = new HashMap();
            Font font = plainRenderer.getFont();
            boldFont = new Font(font.getFontName(), Font.BOLD, font.getSize());
        }

        public Resources getBundle()
        {
            return bundle;
        }

        public void setBundle(Resources bundle)
        {
            this.bundle = bundle;
            // Cached labels came from the previous bundle, so the cache is emptied with each swap.
            labelCache.clear();
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            ItemModel model = (ItemModel) value;
            // With nonzero mode every row takes this branch and returns before the bold and grid
            // styling.
            if (OptionItem.mode != 0
                    || model.isEditable())
            {
                plainRenderer.getTableCellRendererComponent(
                        table, labelText(model),
                        isSelected, false, row, column);
                if (OptionItem.mode != 0) {
                    return plainRenderer;
                }
                // The grid colour replaces the normal background only on unselected rows, so
                // selected rows keep the selection highlight.
                if (!isSelected) {
                    plainRenderer.setBackground(table.getGridColor());
                }
                // Set after getTableCellRendererComponent, which resets the font to the table's,
                // so bold applies only to this row.
                plainRenderer.setFont(boldFont);
                return plainRenderer;
            }
            tooltipRenderer.getTableCellRendererComponent(
                    table, labelText(model),
                    isSelected, false, row, column);
            // Models whose isEditable is false must be ItemRow instances, or this cast throws.
            updateTooltip((ItemRow) model);
            return tooltipRenderer;
        }

        /**
         * Uses the item's own tip text, or when that is null and a bundle exists, the bundle entry
         * named by prefixedNameFor(item) plus ".TOOLTIP".
         */
        private void updateTooltip(ItemRow itemRow)
        {
            int mode = OptionItem.mode;
            try {
                OptionItem item = itemRow.getItem();
                String text = item.getTipText();

                // The bundle is consulted only when the item has no tip text of its own.
                if (mode != 0
                        || text == null
                                && (ValueRenderer.this.bundle != null)
                                && (mode != 0
                                        || (text = ValueRenderer.this.bundle.getString(
                                                ValueUtils.prefixedNameFor(item)+".TOOLTIP")) != null))
                {
                    // A bundle result ending in TOOLTIP, such as the key itself, counts as no
                    // tooltip.
                    if (mode != 0
                            || text.endsWith("TOOLTIP"))
                    {
                        text = null;
                    }
                }
                // An empty string becomes null, so no tooltip appears; example: "" gives null,
                // "Zoom level" is kept.
                tooltipRenderer.setToolTipText(mode != 0 || text == null ? text :
                    (mode != 0 || text.length() > 0 ? text : null));
            } catch (MissingResourceException ignore) {
            }
        }

        /**
         * Builds the label key from the model's context and display text; example: context "view"
         * and text "Zoom" give key "view.Zoom", while an empty or non-String context gives just
         * "Zoom".
         */
        private String labelText(ItemModel model)
        {
            int mode = OptionItem.mode;
            String context = "";
            // Editable models read their context under "AttributeHolder.context", others under
            // "OptionItem.context".
            Object value = model
                    .resolve(model.isEditable() ?
                            "AttributeHolder.context" :
                            "OptionItem.context");
            // The dot is added only for a non-empty context, so an empty one yields no leading
            // dot.
            if (mode != 0
                    || value instanceof String)
            {
                context = (String) value;
                if (mode != 0
                        || context.length() > 0)
                {
                    context += ".";
                }

                return resolveText(context, model.getDisplayText());
            }
            return resolveText(context, model.getDisplayText());
        }

        /**
         * Returns the cached label for prefix plus text, or looks it up: no bundle gives the text
         * uncached, a null result gives the text, and a result equal to the key gives the text;
         * example: key "view.Zoom" answered with "view.Zoom" yields "Zoom".
         */
        private String resolveText(String prefix, String text)
        {
            int mode = OptionItem.mode;
            String key = prefix + text;
            String value = (String) labelCache.get(key);
            // With nonzero mode the cache is bypassed on read but still written below.
            if (mode != 0 || value == null) {
                String label;
                if (ValueRenderer.this.bundle == null)
                {
                    label = text;
                } else if ((label =
                                ValueRenderer.this.bundle
                                        .getString(key)) == null)
                {
                    label = text;
                    labelCache.put(key, label);
                } else {
                    // A bundle that echoes the key back is treated like a missing entry, so the
                    // bare display text is shown.
                    if (label.equals(key)) {
                        label = text;
                    }
                    labelCache.put(key, label);
                }
                value = label;
            }
            return value;
        }
    }

    /**
     * Draws column 2: rows whose isEditable is true get a blank grid-colour cell, item rows use
     * the renderer registered under their full name, and rows without one use a plain renderer.
     */
    private static final class ItemRenderer implements TableCellRenderer
    {
        /**
         * Background for the blank cell shown for modified items whose renderer is not ItemAware.
         */
        private static final Color readOnlyColor = UiDefaults.getUndefinedColor();

        final DefaultTableCellRenderer plainRenderer;
        final DefaultTableCellRenderer sectionRenderer;
        final DefaultTableCellRenderer readOnlyRenderer;
        /**
         * Full name of an item mapped to its renderer; filled by updateRenderers and emptied by
         * clearRenderers.
         */
        final Map renderers;

        public ItemRenderer(Color gridColor)
        {
            plainRenderer = new DefaultTableCellRenderer();
            sectionRenderer = new DefaultTableCellRenderer();
            sectionRenderer.setText("");
            sectionRenderer.setIcon(null);
            sectionRenderer.setBackground(gridColor);
            readOnlyRenderer = new DefaultTableCellRenderer();
            readOnlyRenderer.setText("");
            readOnlyRenderer.setIcon(null);
            readOnlyRenderer.setBackground(readOnlyColor);
            renderers = new HashMap();
        }

        /**
         * An item's own renderer property wins over the renderer passed in; with neither, no entry
         * is stored and the cell falls back to the plain renderer.
         */
        public void putRenderer(OptionItem item, TableCellRenderer renderer)
        {
            String key = getFullName(item);
            Object value = item.getProperty(rendererKey);
            if (value instanceof TableCellRenderer)
            {
                renderers.put(key, value);
                return;
            }
            if (renderer != null)
            {
                renderers.put(key, renderer);
            }
        }

        public void clearRenderers()
        {
            renderers.clear();
        }

        /**
         * Checks in order: header-like row, null key, no registered renderer, ItemAware renderer,
         * modified item, then the registered renderer with the row's value.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            ItemModel model = (ItemModel) value;
            // With nonzero mode every row is drawn as this blank cell.
            if (OptionItem.mode != 0
                    || model.isEditable())
            {
                sectionRenderer.getTableCellRendererComponent(
                        table, "",
                        isSelected, false, row, column);
                if (OptionItem.mode != 0 || !isSelected) {
                    sectionRenderer.setBackground(table.getGridColor());
                }
                return sectionRenderer;
            }
            ItemRow itemRow = (ItemRow) model;
            // The same full-name key as putRenderer, so an item's registration is found here.
            String key = getFullName(itemRow.getItem());
            Object rendererObj = null;
            if (key != null)
            {
                rendererObj = renderers.get(key);
            } else {
                return plainRenderer.getTableCellRendererComponent(
                        table, value,
                        isSelected, false, row, column);
            }
            TableCellRenderer renderer = (TableCellRenderer) rendererObj;
            if (renderer != null)
            {
                // An ItemAware renderer receives the row before drawing and is used even when the
                // item is modified.
                if (renderer instanceof ItemAware)
                {
                    ((ItemAware) renderer).setItem(itemRow);
                    return renderer.getTableCellRendererComponent(
                            table, itemRow.getValue(),
                            isSelected, false, row, column);
                }
                // Modified items with other renderers show the blank cell, in the selection colour
                // when selected and the undefined colour otherwise.
                if (itemRow.isModified())
                {
                    readOnlyRenderer.setBackground(
                            isSelected ?
                                    table.getSelectionBackground() :
                                    readOnlyColor);
                    return readOnlyRenderer;
                }
                return renderer.getTableCellRendererComponent(
                        table, itemRow.getValue(),
                        isSelected, false, row, column);
            }
            // With no registered renderer the plain renderer shows the row model itself as the
            // cell value.
            return plainRenderer.getTableCellRendererComponent(
                    table, value,
                    isSelected, false, row, column);

        }
    }

    /**
     * Sends each edit to the editor registered under the item's full name and remembers the last
     * one handed out in defaultEditor, so the table's later stop, cancel and value calls reach the
     * editor actually in use.
     */
    private static final class ItemEditor implements TableCellEditor
    {
        /**
         * Full name mapped to editor; the settings map is the props map passed to the sheet and
         * may be null.
         */
        final Map editors;
        final Map settings;
        final StringConverter resources;
        /**
         * Starts as a check-box editor and is replaced on each edit that finds a registered
         * editor.
         */
        TableCellEditor defaultEditor;

        public ItemEditor(Map settings)
        {
            this.settings = settings;
            editors = new HashMap();
            resources = ConverterDefaults.getInstance();
            defaultEditor = new DefaultCellEditor(new JCheckBox());
        }

        /**
         * An item's own editor property wins over the editor passed in; with neither, the item
         * gets no entry and its cell cannot be edited.
         */
        public void putEditor(OptionItem item, TableCellEditor editor)
        {
            String key = getFullName(item);
            Object value = item.getProperty(editorKey);
            if (value instanceof TableCellEditor)
            {
                editors.put(key, value);
                return;
            }
            if (editor != null)
            {
                editors.put(key, editor);
            }
        }

        public void clearEditors()
        {
            editors.clear();
        }

        /**
         * Returns null, and so no editing starts, unless the model is valid and empty and an
         * editor is registered for the item.
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column)
        {
            ItemModel model = (ItemModel) value;
            if (!model.isValid() || !model.isEmpty())
            {
                return null;
            }
            ItemRow itemRow = (ItemRow) model;
            String key = getFullName(itemRow.getItem());
            // With mode zero a null key skips the lookup and leads to null.
            TableCellEditor editor = (TableCellEditor)
                    (OptionItem.mode != 0
                            || key != null ?
                                    editors.get(key) :
                                    null);
            if (editor == null)
            {
                return null;
            }
            // Stored before the component is returned so the table's later stop, cancel or value
            // calls reach this editor.
            defaultEditor = editor;
            if (editor instanceof ItemAware) {
                ((ItemAware) editor).setItem(itemRow);
            }
            Object valueImpl = itemRow.getValue();
            // For a modified item that is a Provider, editing starts from the provider's value
            // instead of the row's value.
            if (itemRow.isModified())
            {
                Object item = itemRow.getItem();
                if (item instanceof Provider)
                {
                    valueImpl = ((Provider)
                            itemRow.getItem()).getValue();
                }
            }
            Component component = editor
                    .getTableCellEditorComponent(
                            table, valueImpl, isSelected, row, column);
            // The props map decides when present, and a missing entry there means false without
            // consulting the row; only without a map is the row asked.
            boolean selectOnFocusGained = false;
            if (settings != null) {
                selectOnFocusGained = Boolean.TRUE.equals(
                        settings.get("ItemEditor.selectTextOnFocusGained"));
            } else {
                selectOnFocusGained = Boolean.TRUE.equals(
                        itemRow.resolve("ItemEditor.selectTextOnFocusGained"));
            }
            // Only an editable text component gets its text selected, so typing replaces the whole
            // value.
            if (selectOnFocusGained)
            {
                if (component instanceof JTextComponent) {
                    JTextComponent textComponent =
                            (JTextComponent) component;
                    if (textComponent.isEditable())
                    {
                        textComponent.selectAll();
                    }
                }
            }
            // Focus moves into the editor at once so the first keystroke reaches it.
            component.requestFocus();
            return component;
        }

        /**
         * Each of these calls goes to the last editor handed out, or to the check-box editor
         * before any edit.
         */
        public void cancelCellEditing()
        {
            defaultEditor.cancelCellEditing();
        }

        public boolean stopCellEditing()
        {
            return defaultEditor.stopCellEditing();
        }

        public Object getCellEditorValue()
        {
            return defaultEditor.getCellEditorValue();
        }

        /**
         * Accepts any event, so whether a cell edits depends on the table model and on
         * getTableCellEditorComponent returning a component.
         */
        public boolean isCellEditable(EventObject anEvent)
        {
            return true;
        }

        public boolean shouldSelectCell(EventObject anEvent)
        {
            return true;
        }

        /**
         * JTable adds itself here when an edit starts and removes itself when it ends, so every
         * registered editor's stop and cancel events reach the table; with nonzero mode only the
         * first editor is covered.
         */
        public void addCellEditorListener(CellEditorListener l)
        {
            int mode = OptionItem.mode;
            // An editor stored under two full names appears twice in values() and receives the
            // listener twice.
            Collection values = editors.values();
            for (Iterator i=values.iterator(); i.hasNext(); ) {
                TableCellEditor editor =
                        (TableCellEditor) i.next();
                editor.addCellEditorListener(l);
                if (mode != 0) {
                    break;
                }
            }
        }

        /**
         * Mirrors addCellEditorListener over the editors in the map at the time of the call.
         */
        public void removeCellEditorListener(CellEditorListener l)
        {
            int mode = OptionItem.mode;
            Collection values = editors.values();
            for (Iterator i=values.iterator(); i.hasNext(); ) {
                TableCellEditor editor =
                        (TableCellEditor) i.next();
                editor.removeCellEditorListener(l);
                if (mode != 0) {
                    break;
                }
            }
        }
    }
}
