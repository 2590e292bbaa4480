/*
 * Builds a Swing options panel once, from an AttributeHolder's items, and keeps its widgets in
 * step with the editors made for those items. buildPanel first collects, for each controller id,
 * the group models that carry that id into a CardGroup. addItems then walks the items in order and
 * gives each one a row with a label and an editor. It opens a titled sub-panel whenever an item's
 * titled group changes, and builds a CardLayout panel for each keyed group by recursing on that
 * group's owners. A shared handled set keeps any item or group from being placed twice, and the
 * nested listener classes track enabled state, the selected card and help popups.
 */
package app.editor;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

// Builds an option pane in groups.
// Groups are based of the values of OptionGroup definitions,
// starting a new titled border panel whenever the current OptionGroup
// page/group changes
//
class GroupedOptionsPanel extends BasePanel implements Editor, Paintable {
  /**
   * Built once by the constructor and returned by getComponent.
   */
  private JPanel panel;
  /**
   * items and descriptor hold data only during construction: the constructor clears both once
   * buildPanel returns.
   */
  private AttributeHolder items;
  private DefaultEditorFactory descriptor;

  /**
   * Maps each controller id to its CardGroup. It is filled and cleared within buildPanel.
   */
  private final Map groupsByKey;
  /**
   * Items and group models already placed. It is shared across recursive addItems calls, so an
   * item reached both directly and through a card group gets only one row.
   */
  private final Set handled;

  public GroupedOptionsPanel(AttributeHolder list, DefaultEditorFactory map) {
    super(list.getItemCount());
    this.items = list;
    this.descriptor = map;

    handled = new HashSet();
    groupsByKey = new HashMap();

    // buildPanel reads items and descriptor, so both must be assigned before this call.
    panel = buildPanel();

    items = null;
    descriptor = null;
  }

  /**
   * Returns the displayable components for the editor.
   *
   * @return The component.
   */
  public JComponent getComponent() {
    return panel;
  }

  private JPanel buildPanel() {
    Object title = items.getAttribute(AttributeHolder.TITLE_KEY);
    // A String title becomes a dotted resource prefix. For example, title "print" gives "print.",
    // so group "Margins" is looked up as "print.GROUP.Margins". A missing, non-String or empty
    // title gives "".
    String groupPrefix = title instanceof String ? (String) title : "";
    groupPrefix = groupPrefix.length() > 0 ? groupPrefix + "." : "";

    // set up the main panel layout.
    final ColumnAlignLayout layout = new ColumnAlignLayout();
    final JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
    panel.setLayout(layout);

    PropertyModel keyMod = null;
    // gather together all the items grouped by the controller id key (if any...)
    for(int i = 0, len = items.getItemCount(); i < len; ++i) {
      OptionItem model = items.getItem(i);
      if((keyMod = findKeyedGroup(model)) != null) {
        final Object key = keyMod.getProperty(DefaultEditorFactory.CONTROLLER_ID_KEY);
        CardGroup group = (CardGroup)groupsByKey.get(key);
        if(group == null) {
          groupsByKey.put(key, group = new CardGroup());
        }
        group.addItem(keyMod);
      }
    }

    // build the editors
    addItems(items.iterator(), groupPrefix, panel, layout);

    // finally release the card groups
    for(Iterator j = groupsByKey.values().iterator(); j.hasNext(); ) {
      CardGroup group = (CardGroup)j.next();
      group.release();
    }

    groupsByKey.clear();
    handled.clear();

    return panel;
  }

  /**
   * Lays the items from iterator into panel, one row each, and recurses for every card of a keyed
   * group. groupPanelSpec.gridY counts rows of the outer panel. The other specs count rows inside
   * the current titled panel, or copy the outer row when there is none. Labels go in column 0 and
   * editors in column 1, while unavailable items and card panels span both columns.
   */
  private void addItems(Iterator iterator,
                        String groupPrefix,
                        JPanel panel,
            ColumnAlignLayout layout) {
    final Insets groupTitleInsets = new Insets(3, 3, 4, 4);
    final Insets labelInsets = new Insets(3, 7, 4, 4);
    final Insets controlInsets = new Insets(1, 3, 4, 3);
    final Insets controlTrailingInsets = new Insets(1, 3, 4, 7);
    final Insets innerControlInsets = new Insets(1, 3, 4, 3);
    final Insets trailingInsets = new Insets(1, 7, 4, 7);

    // Sum of the vertical weights of stretching rows. If it stays zero, a filler is added at the
    // end to take up the spare height.
    double weight = 0;
    int row = 0;

    GridBagSpec blabSpec = new GridBagSpec();
    blabSpec.gridY = row;
    blabSpec.anchor = 18;
    blabSpec.fill = 0;
    blabSpec.gridWidth = 1;
    blabSpec.gridHeight = 1;
    blabSpec.weightX = 0.0;
    blabSpec.weightY = 0.0;
    blabSpec.gridX = 0;
    blabSpec.insets = labelInsets;

    GridBagSpec componentSpec = new GridBagSpec();
    componentSpec.gridY = row;
    componentSpec.anchor = 18;
    componentSpec.fill = 2;
    componentSpec.gridWidth = 1;
    componentSpec.gridHeight = 1;
    componentSpec.weightX = 1.0;
    componentSpec.weightY = 0.0;
    componentSpec.gridX = 1;
    componentSpec.insets = controlTrailingInsets;

    GridBagSpec labelSpec = new GridBagSpec();
    labelSpec.anchor = 18;
    labelSpec.fill = 1;
    labelSpec.gridWidth = 2;
    labelSpec.gridHeight = 1;
    labelSpec.weightX = 1.0;
    labelSpec.weightY = 0.0;
    labelSpec.gridX = 0;
    labelSpec.gridY = row;
    labelSpec.insets = trailingInsets;

    GridBagSpec groupPanelSpec = new GridBagSpec();
    groupPanelSpec.anchor = 18;
    groupPanelSpec.fill = 1;
    groupPanelSpec.insets.top = 4;
    groupPanelSpec.insets.bottom = 8;
    groupPanelSpec.gridWidth = 2;
    groupPanelSpec.gridHeight = 1;
    groupPanelSpec.weightX = 1.0;
    groupPanelSpec.weightY = 0.0;
    groupPanelSpec.gridX = 0;
    groupPanelSpec.gridY = row;

    GridBagSpec cardPanelSpec = new GridBagSpec();
    cardPanelSpec.anchor = 18;
    cardPanelSpec.fill = 1;
    cardPanelSpec.insets.top = 4;
    cardPanelSpec.insets.bottom = 8;
    cardPanelSpec.gridWidth = 2;
    cardPanelSpec.gridHeight = 1;
    cardPanelSpec.weightX = 1.0;
    cardPanelSpec.weightY = 0.0;
    cardPanelSpec.gridX = 0;
    cardPanelSpec.gridY = row;

    GridBagSpec cardSpec = new GridBagSpec();

    // local vars.
    final Resources resources = descriptor.getSettings();
    // Orders card owners by their position in items, so each card keeps the holder's order. It
    // only works while items is still set, that is, during construction.
    final Comparator comparator = new Comparator() {
      public int compare(Object o1, Object o2) {
        return items.indexOf(o1) - items.indexOf(o2);
      }
    };

    JPanel groupPanel = null;
    JPanel cardPanel = null;
    String label = null;
    PropertyModel grpStart = null;
    PropertyModel titleMod = null;
    PropertyModel lastTitle = null;

    List collection = new ArrayList();
    EnabledTracker enabledTracker = null;

    while(iterator.hasNext()) {
      final OptionItem item = (OptionItem)iterator.next();

      // Skips items already placed, such as owners laid out inside a card.
      if(handled.contains(item)) {
        continue;
      }

      if((titleMod = findTitledGroup(item)) != null && !handled.contains(titleMod)) {
        if(titleMod != lastTitle) {
          String groupTitle = (String)(lastTitle = titleMod).
                                    getProperty("OptionGroup.title");
          // Without resources the raw group title is shown. Otherwise the title comes from the
          // prefixed GROUP key.
          label = resources == null
              ? groupTitle
              : resources.getString(groupPrefix + "GROUP." + groupTitle);
          groupPanel = new JPanel(layout.createInnerLayout());
          groupPanel.setBorder(BorderFactory.createTitledBorder(label));
          enabledTracker = new EnabledTracker(groupPanel);
          panel.add(groupPanel, groupPanelSpec);
          // The titled panel takes one row of the outer panel.
          ++groupPanelSpec.gridY;
          blabSpec.insets = groupTitleInsets;
          componentSpec.insets = controlInsets;
          labelSpec.insets = innerControlInsets;
          blabSpec.gridY = 0;
          componentSpec.gridY = 0;
          labelSpec.gridY = 0;
        }
      }
      else {
        // The item is outside any titled group, so the current group is closed and rows continue
        // at the outer row counter.
        groupPanel = null;
        enabledTracker = null;
        lastTitle = null;

        blabSpec.insets = labelInsets;
        componentSpec.insets = controlTrailingInsets;
        labelSpec.insets = trailingInsets;
        blabSpec.gridY = groupPanelSpec.gridY;
        componentSpec.gridY = groupPanelSpec.gridY;
        labelSpec.gridY = groupPanelSpec.gridY;
      }

      // The first item met from a keyed group triggers one CardLayout panel, with a card for every
      // group model under that controller id.
      if((grpStart = findKeyedGroup(item)) != null && !handled.contains(grpStart)) {
        boolean claimedTitle = false;
        if(titleMod != null && !handled.contains(titleMod)) {
          handled.add(titleMod);
          claimedTitle = true;
        }

        cardPanel = new JPanel(new CardLayout());

        final Object key = grpStart.getProperty(DefaultEditorFactory.CONTROLLER_ID_KEY);
        final CardGroup group = (CardGroup)groupsByKey.get(key);

        PropertyModel model = null;
        // Every model becomes one card: its owners are sorted into holder order and laid out by a
        // recursive addItems into the card's own inner layout.
        for(Iterator j = group.iterator(); j.hasNext(); ) {
          model = (PropertyModel)j.next();
          handled.add(model);

          JPanel cardItem = new JPanel(layout.createInnerLayout());
          layout.addLayoutComponent(cardItem, cardSpec);

          // Reused for each card, so it is cleared first. Recursive calls use their own list.
          collection.clear();
          for(Iterator k = model.owners(); k.hasNext();) {
            collection.add(k.next());
          }
          Collections.sort(collection, comparator);
          addItems(collection.iterator(), groupPrefix, cardItem, layout);

          Object cardTitle;
          if(((cardTitle = model.getProperty("OptionGroup.title")) instanceof String)) {
            label = resources == null
                ? (String)cardTitle
                : resources.getString(groupPrefix + "GROUP." + cardTitle);

            cardItem.setBorder(BorderFactory.createTitledBorder(label));
          }
          // The card name is the model's CARD_ID_KEY value. showCurrent and CardSwitcher show
          // cards by the controller editor's value toString, so the two must match.
          cardPanel.add(cardItem, model.getProperty(DefaultEditorFactory.CARD_ID_KEY));
        }
        group.setPanel(cardPanel);
        // Inside a titled panel the cards use that panel's inner row; otherwise they use the outer
        // row.
        cardPanelSpec.gridY = groupPanel != null
            ? blabSpec.gridY
            : groupPanelSpec.gridY;
        (groupPanel != null ? groupPanel : panel).add(cardPanel, cardPanelSpec);

        ++blabSpec.gridY;
        ++componentSpec.gridY;
        ++labelSpec.gridY;
        if(groupPanel == null) {
          ++groupPanelSpec.gridY;
        }

        if(claimedTitle) {
          // give the title group back so the following items can use it
          handled.remove(titleMod);
        }
        // The triggering item is placed only through its card, not as a row of its own here.
        continue;
      }

      final String key = ValueUtils.prefixedNameFor(item);
      final EditorOptions value = descriptor.createEditor(item);
      // Marked before the rows are built so later passes and recursions skip it.
      handled.add(item);

      addChild(value);
      Object controller = null;
      // An item carrying a controller id is the controller, and its editor's value picks the shown
      // card. A CardGroup for that id is expected, built by the first pass from group models with
      // the same id.
      if((controller = item.getProperty(DefaultEditorFactory.CONTROLLER_ID_KEY)) != null) {
        ((CardGroup)groupsByKey.get(controller)).setModel(value);
      }

      if(enabledTracker != null) {
        enabledTracker.addSource(value);
      }

      final Object tester = item.getProperty(DefaultEditorFactory.FILL_SPACE_WEIGHT_KEY);

      double controlWeight = 0.0;
      final boolean isComment = (item instanceof CommentOption);
      // Comments and items with a positive FILL_SPACE_WEIGHT stretch vertically. A comment with no
      // weight gets 10, and an item with weight 2.5 gets weightY 2.5.
      if(isComment || (tester instanceof Number && ((Number)tester).doubleValue() > 0.0)) {
        controlWeight = 10;
        if(tester instanceof Number && ((Number)tester).doubleValue() > 0) {
          controlWeight = ((Number)tester).doubleValue();
        }
        labelSpec.weightY = componentSpec.weightY = controlWeight;
        labelSpec.fill = componentSpec.fill = 1;
        weight += controlWeight;
      }

      String tooltip = item.getTipText();
      // A resource tooltip is used only when the item has none of its own. A result that is null
      // or ends with "TOOLTIP" is discarded.
      if(tooltip == null && resources != null) {
        tooltip = resources.getString(key + ".TOOLTIP");
        if(tooltip == null || tooltip.endsWith("TOOLTIP")) {
          tooltip = null;
        }
      }

      HelpPopupHandler ph = new HelpPopupHandler();
      JLabel comp = null;
      JComponent component;

      // An unavailable item gets no label: its editor spans both columns on its own.
      if(!item.isAvailable()) {
        component = value.getComponent();
        (groupPanel != null ? groupPanel : panel).add(component, labelSpec);
      }
      else {
        label = item.getLabel();

        Action onlineAction = null;
        if(resources != null) {
          // When resources exist, the resource label overrides item.getLabel.
          label = resources.getString(key);
          onlineAction = resources.getAction(key + ".ONLINE_HELP.URL");
        }

        comp = new JLabel(label, JLabel.LEFT);
        comp.setVerticalAlignment(JLabel.TOP);
        comp.setText(label);
        // The label follows later enabled changes of the editor and starts from its current state.
        bindLabelEnabled(comp, value);
        comp.setEnabled(value.isComponentEnabled());
        (groupPanel != null ? groupPanel : panel).add(comp, blabSpec);
        // The popup handler reads the action from this client property, so both are set together.
        if(onlineAction != null) {
          comp.addMouseListener(ph);
          comp.putClientProperty("HELP_ACTION_KEY", onlineAction);
        }

        component = value.getComponent();
        (groupPanel != null ? groupPanel : panel).add(component, componentSpec);
        comp.setLabelFor(component);
      }

      if(tooltip != null && tooltip.trim().length() > 0) {
        if(comp != null) {
          comp.setToolTipText(tooltip);
        }
        // An editor's own tooltip is kept rather than overwritten.
        if((component.getToolTipText() == null)) {
          component.setToolTipText(tooltip);
        }
      }

      ++blabSpec.gridY;
      ++componentSpec.gridY;
      ++labelSpec.gridY;
      if(groupPanel == null) {
        ++groupPanelSpec.gridY;
      }

      // Restores the non-stretching settings so the next row does not inherit this row's weight.
      if(controlWeight > 0) {
        labelSpec.weightY = 0.0;
        componentSpec.weightY = 0.0;
        labelSpec.fill = 2;
        componentSpec.fill = 2;
      }
    }

    // add an empty filler when no control takes up extra height
    if(!(weight > 0)) {
      GridBagSpec filler = new GridBagSpec();
      filler.weightX = 1.0;
      filler.weightY = 1.0;
      filler.gridWidth = 2;
      filler.gridHeight = 1;
      filler.gridX = 0;
      filler.gridY = -1;
      filler.fill = 1;
      JPanel fp = new JPanel();
      Dimension size = new Dimension(0, 0);
      fp.setMinimumSize(size);
      panel.add(fp, filler);
    }
  }

  /**
   * Returns the first group model in the item's groupsKey collection that has a String title and
   * no controller id. Returns null if that property is not a Collection or nothing matches.
   */
  private PropertyModel findTitledGroup(OptionItem item) {
    Object tmp = item.getProperty(OptionItem.groupsKey);
    if (!(tmp instanceof Collection)) {
      return null;
    }
    Iterator it = ((Collection) tmp).iterator();
    while (it.hasNext()) {
      PropertyModel m = (PropertyModel) it.next();
      if ((m.getProperty("OptionGroup.title") instanceof String) &&
          m.getProperty(DefaultEditorFactory.CONTROLLER_ID_KEY) == null) {
        return m;
      }
    }
    return null;
  }

  /**
   * Returns the first group model with a controller id, or null, with the same handling of a
   * missing collection as findTitledGroup.
   */
  private PropertyModel findKeyedGroup(OptionItem item) {
    Object tmp = item.getProperty(OptionItem.groupsKey);
    if (!(tmp instanceof Collection)) {
      return null;
    }
    for (Iterator it = ((Collection) tmp).iterator(); it.hasNext(); ) {
      PropertyModel m = (PropertyModel) it.next();
      if (m.getProperty(DefaultEditorFactory.CONTROLLER_ID_KEY) != null) {
        return m;
      }
    }
    return null;
  }

  /**
   * Editors that are not a PropertyChangeSource leave the label's enabled state fixed at its
   * initial value.
   */
  private void bindLabelEnabled(final JLabel l, final Editor e) {
    if (!(e instanceof PropertyChangeSource)) {
      return;
    }
    final PropertyChangeSource pcs = (PropertyChangeSource) e;
    pcs.addPropertyChangeListener(ItemEditor.ENABLED, new EnabledBinder(l));
  }

  /**
   * Holds the group models sharing one controller id, the controller's editor and the card panel.
   * Only when both the editor and the panel are set, and the editor is a PropertyChangeSource,
   * does showCurrent wire the switching.
   */
  private static final class CardGroup {
    Collection members = new ArrayList();
    Editor model;
    JPanel card;

    CardGroup() {
      super();
    }

    public PropertyModel addItem(PropertyModel item) {
      if (!members.contains(item)) {
        members.add(item);
      }
      return item;
    }

    public Iterator iterator() {
      return members.iterator();
    }

    public boolean isEmpty() {
      return members.isEmpty();
    }

    public void release() {
      model = null;
      members.clear();
      members = null;
      card = null;
    }

    public void setModel(Editor m) {
      model = m;
      if (card == null) {
        return;
      }
      if (!(model instanceof PropertyChangeSource)) {
        return;
      }
      showCurrent();
    }

    public void setPanel(JPanel panel) {
      card = panel;
      if (model == null) {
        return;
      }
      if (!(model instanceof PropertyChangeSource)) {
        return;
      }
      showCurrent();
    }

    /**
     * Listens for VALUE changes, then shows the card named by the current value. A null or
     * non-EditorOptions value leaves the layout's default card showing.
     */
    private void showCurrent() {
      ((PropertyChangeSource) model).addPropertyChangeListener(ItemEditor.VALUE,
          new CardSwitcher(card));

      Object value = model;
      if (!(value instanceof EditorOptions)) {
        return;
      }
      value = ((EditorOptions) model).getValue();

      if (value == null) {
        return;
      }
      ((CardLayout) card.getLayout()).show(card, value.toString());
    }

  }

  /**
   * Shows the card named by the new value's toString. A null value keeps the current card.
   */
  private static final class CardSwitcher implements PropertyChangeListener {
    private CardLayout l;
    private JPanel p;

    public CardSwitcher(JPanel card) {
      this((CardLayout)card.getLayout(), card);
    }

    public CardSwitcher(CardLayout l, JPanel p) {
      this.l = l;
      this.p = p;
    }

    public void propertyChange(PropertyChangeEvent e) {
      Object val = e.getNewValue();
      if (val == null) {
        return;
      }
      l.show(p, val.toString());
    }
  }

  /**
   * Enables the titled group panel while at least one source editor is enabled. For example, with
   * one disabled and one enabled source the panel is enabled, and it is disabled only when all are
   * disabled. The state is recomputed only on "enabled" events, not when a source is added.
   */
  private static final class EnabledTracker implements PropertyChangeListener {
    private final JComponent tgt;
    private final Collection sources;

    public EnabledTracker(JComponent tgt) {
      this.sources = new ArrayList();
      this.tgt = tgt;
    }

    public void addSource(EditorOptions e) {
      sources.add(e);
      if (!(e instanceof PropertyChangeSource)) {
        return;
      }
      ((PropertyChangeSource) e).addPropertyChangeListener("enabled", this);
    }

    public void removeSource(EditorOptions e) {
      if (e instanceof PropertyChangeSource) {
        ((PropertyChangeSource) e).removePropertyChangeListener("enabled", this);
      }
      sources.remove(e);
    }

    public void propertyChange(PropertyChangeEvent e) {
      updateEnabled();
    }

    private void updateEnabled() {
      Iterator iterator = sources.iterator();
      boolean enabled = false;
      while (iterator.hasNext()) {
        enabled |= ((EditorOptions) iterator.next()).isComponentEnabled();
      }
      tgt.setEnabled(enabled);
      Border b = tgt.getBorder();
      if (!(b instanceof TitledBorder)) {
        return;
      }
      // Title colour follows the look-and-feel label colours for the enabled or disabled state.
      Color borderColor = UiDefaults.getDefaultColor(enabled ? "Label.foreground" : "Label.disabledForeground");
      ((TitledBorder) b).setTitleColor(borderColor);
    }
  }

  private static final class EnabledBinder implements PropertyChangeListener {
    private final JComponent comp;

    public EnabledBinder(JComponent comp) {
      this.comp = comp;
    }

    /**
     * Expects a Boolean as the new value of the ENABLED property.
     */
    public void propertyChange(PropertyChangeEvent e) {
      comp.setEnabled(((Boolean) e.getNewValue()).booleanValue());
    }
  }

  /**
   * Shows a one-item popup named after the label's help action, and choosing the item fires that
   * action. Every mouse method checks isPopupTrigger, since which event is the trigger differs
   * between platforms.
   */
  private static final class HelpPopupHandler
      implements MouseListener, ActionListener {
    private JPopupMenu menu;
    private JMenuItem menuItem;
    private Action action;
    private Object source;

    public HelpPopupHandler() {
      menuItem = new JMenuItem();
      menuItem.addActionListener(this);
      menu = new JPopupMenu();
      menu.add(menuItem);
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
      if (e.isPopupTrigger()) {
        showPopup(e);
      }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
      if (e.isPopupTrigger()) {
        showPopup(e);
      }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
      if (e.isPopupTrigger()) {
        showPopup(e);
      }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
      if (e.isPopupTrigger()) {
        showPopup(e);
      }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
      if (e.isPopupTrigger()) {
        showPopup(e);
      }
    }

    public void showPopup(MouseEvent e) {
      source = e.getSource();
      action = (Action) ((JComponent) e.getComponent()).getClientProperty("HELP_ACTION_KEY");
      menuItem.setText((String) action.getValue(Action.NAME));
      menu.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Forwards to the stored action with the source of the popup's mouse event and the action's
     * command key.
     */
    public void actionPerformed(ActionEvent e) {
      action.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED,
          (String) action.getValue(Action.ACTION_COMMAND_KEY)));
    }

  }
}
