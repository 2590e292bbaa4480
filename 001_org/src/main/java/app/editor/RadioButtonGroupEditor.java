/*
 * Shows one option item as a group of radio buttons, one per choice, plus a hidden button that
 * stands for no choice. Construction reads the alignment and the button factory from the item's
 * properties, builds the buttons through the factory, lays them out in a row or a column, and then
 * copies the item's enabled state and value into them. The chosen value is kept as an index into
 * the option list. Clicks and setValue move that index and fire value changes, while selecting the
 * hidden button marks the value undefined.
 */
package app.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import app.util.ConverterDefaults;
import app.util.StringConverter;

class RadioButtonGroupEditor extends ItemEditor {
    /**
     * Property keys read from the option item in initialize, one for the alignment and one for a
     * custom ButtonFactory.
     */
    public static final String ALIGNMENT_KEY="JRadioButtonGroupEditor.alignment";
    public static final String BUTTON_FACTORY_KEY="JRadioButtonGroupEditor.buttonFactory";
    public static final String ALIGNMENT_PROPERTY="alignment";
    public static final String FACTORY_PROPERTY="factory";
    /**
     * Alignment values are compared by identity, so only these two instances have meaning; any
     * other property value falls back to VERTICAL.
     */
    public static final AlignmentKind HORIZONTAL=new AlignmentKind();
    public static final AlignmentKind VERTICAL=new AlignmentKind();
    private ObjectList optionModel;
    private JRadioButton[] buttons;
    // hidden button that is selected while no value is chosen
    private JRadioButton nullButton;
    /**
     * -1 means no option is chosen; otherwise it indexes both buttons and optionModel, which share
     * one order.
     */
    private int selectedIndex;
    private JPanel panel;
    private AlignmentKind alignment;
    private ButtonFactory buttonFactory;

    /**
     * When the item is an ObjectArrayAccessor, its items become the choices; otherwise no choices
     * are passed and the group gets no buttons.
     */
    public RadioButtonGroupEditor(OptionItem optionItem,
                                  Resources resources) {
        super(optionItem);
        if(!(optionItem instanceof ObjectArrayAccessor)){
            initialize(optionItem,resources,null);
        }else{
            initialize(optionItem,resources,
                    ((ObjectArrayAccessor)optionItem).getItems());
        }
    }

    public RadioButtonGroupEditor(OptionItem optionItem,
                                  Resources resources,
                                  Object[] objects){
        super(optionItem);
        initialize(optionItem,resources,objects);
    }

    private void initialize(OptionItem optionItem,
                            Resources resources,
                            Object[] objects) {
        Object obj=optionItem.getProperty(ALIGNMENT_KEY);
        if(obj==null){
            alignment=VERTICAL;
        }else if(obj instanceof AlignmentKind){
            alignment=(AlignmentKind)obj;
        }else{
            alignment=VERTICAL;
        }
        Object obj2=optionItem.getProperty(BUTTON_FACTORY_KEY);
        if(obj2!=null && obj2 instanceof ButtonFactory){
            buttonFactory=(ButtonFactory)obj2;
        }else{
            buttonFactory=new DefaultButtonFactory(resources);
        }
        optionModel=new ObjectList(objects);
        if(objects==null){
            buttons=new JRadioButton[0];
        }else{
            buttons=new JRadioButton[objects.length];
        }
        selectedIndex=-1;
        // The hidden button joins the group but never the panel, so selecting it clears every
        // visible button.
        ButtonGroup buttonGroup=new ButtonGroup();
        nullButton=new JRadioButton();
        nullButton.setSelected(false);
        for(int i=0;i<buttons.length;i++){
            // A final copy of the loop index is needed so that each listener reports its own
            // button.
            final int buttonIndex=i;
            buttons[i]=buttonFactory.createButton(objects[i]);
            buttons[i].setSelected(false);
            buttons[i].addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent event){
                    // The old value is read before selectedIndex moves, so the change event
                    // carries both the previous and the new choice.
                    Object oldValue=getValue();
                    selectedIndex=buttonIndex;
                    fireValueChange(oldValue,optionModel.getItem(buttonIndex));
                }
            });
            buttonGroup.add(buttons[i]);
        }
        buttonGroup.add(nullButton);
        // If the item's value is undefined, this selects the hidden button before any layout or
        // value is applied.
        setEditing(optionItem.isValueUndefined());
        if(alignment==HORIZONTAL){
            layoutWithGridBag();
        }else{
            layoutWithGridLayout();
        }
        setComponentEnabled(optionItem.isEnabled());
        // While the hidden button is selected, the item's value is not copied in and the group
        // stays without a visible choice.
        if(isModified()){
            return;
        }
        setValue(optionItem.getValue());
    }

    private void layoutWithGridLayout() {
        if(alignment==HORIZONTAL){
            panel=new JPanel(new GridLayout(1,buttons.length));
        }else{
            // One column with a row per button.
            panel=new JPanel(new GridLayout(buttons.length,1));
        }
        for(int i=0;i<buttons.length;i++){
            panel.add(buttons[i]);
        }
    }

    private void layoutWithGridBag() {
        // Three buttons get gridx 0, 1 and 2; the first two keep their size with a 5-pixel right
        // gap, and the third has weightx 1, so it takes the extra width and the group stays packed
        // to the left.
        panel=new JPanel(new GridBagLayout());
        for(int i=0;i<buttons.length;i++){
            GridBagConstraints gridBagConstraints=new GridBagConstraints();
            gridBagConstraints.anchor=GridBagConstraints.WEST;
            if(i<buttons.length-1){
                gridBagConstraints.fill=GridBagConstraints.NONE;
                gridBagConstraints.weightx=0;
                gridBagConstraints.insets=new Insets(0,0,0,5);
            }else{
                // the last button takes the remaining width
                gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
                gridBagConstraints.weightx=1.0;
            }
            gridBagConstraints.gridx=i;
            gridBagConstraints.gridy=0;
            panel.add(buttons[i],gridBagConstraints);
        }
    }

    public Object getValue() {
        return optionModel.getItem(selectedIndex);
    }

    public void setValue(Object value) {
        Object oldValue=getValue();
        if(!ValueUtils.sameValue(oldValue,value)){
            return;
        }
        try{
            fireVetoableChange(VALUE,oldValue,value);
        }catch(PropertyVetoException e){
            // After a veto, the group selection is set back to the button matching the unchanged
            // index, or to the hidden button when no choice is held.
            if(selectedIndex==-1){
                nullButton.setSelected(true);
            }else{
                buttons[selectedIndex].setSelected(true);
            }
            return;
        }
        // A value that is not among the choices is ignored without changing the selection.
        int index=optionModel.indexOf(value);
        if(index<0){
            return;
        }
        selectedIndex=index;
        buttons[index].setSelected(true);
        fireValueChange(oldValue,optionModel.getItem(index));
    }

    public boolean isComponentEnabled() {
        // The hidden button's enabled flag records the state of the whole group.
        return nullButton.isEnabled();
    }

    public void setComponentEnabled(boolean enabled) {
        boolean wasEnabled=nullButton.isEnabled();
        if(wasEnabled==enabled){
            return;
        }
        for(int i=0;i<buttons.length;i++){
            buttons[i].setEnabled(enabled);
        }
        panel.setEnabled(enabled);
        nullButton.setEnabled(enabled);
        updateEnabled(wasEnabled,!wasEnabled);
    }

    public boolean isModified() {
        return nullButton.isSelected();
    }

    public void setEditing(boolean undefined) {
        boolean wasUndefined=nullButton.isSelected();
        if(wasUndefined==undefined){
            return;
        }
        // Only the undefined case changes the selection; passing false leaves the selection as it
        // is and only reports the change.
        if(undefined){
            nullButton.setSelected(true);
        }
        updateValueUndefined(wasUndefined,undefined);
    }

    public JComponent getComponent() {
        return panel;
    }

    static final class AlignmentKind {
        private AlignmentKind() {
        }
    }

    class DefaultButtonFactory implements ButtonFactory  {
        private Resources resources;
        private StringConverter converter;
        private final String prefix;

        public DefaultButtonFactory(Resources resources){
            this.resources=resources;
            this.converter=ConverterDefaults.getInstance();
            // The resource key prefix is "<group>.<label>.VALUE." or "<label>.VALUE." when the
            // context has no group, so a group "print", a label "Mode" and a choice "A" give the
            // key "print.Mode.VALUE.A".
            Object groupPrefix=
                    context.getProperty(OptionItem.contextKey);
            prefix=new StringBuffer()
                    .append(groupPrefix!=null
                            ? new StringBuffer().append(groupPrefix.toString()).append(".").toString()
                            : "")
                    .append(context.getLabel()).append(".VALUE.").toString();
        }

        public JRadioButton createButton(Object object){
            String string;
            // The undefined sentinel gets an empty label; other non-null choices are looked up in
            // resources when there are any, and otherwise the converter renders the choice's text
            // using its class, or Object.class for null.
            if(object==OptionItem.undefinedValue){
                string="";
            }else if(object!=null && resources!=null){
                string=resources.getString(new StringBuffer()
                        .append(prefix).append(object.toString()).toString());
            }else{
                Class className=object==null ? Object.class : object.getClass();
                string=converter.toText(object,className);
            }
            return new JRadioButton(string);
        }
    }

    /**
     * Called once for each choice, in list order, during initialize; a custom one can be given
     * through BUTTON_FACTORY_KEY.
     */
    interface ButtonFactory{
        JRadioButton createButton(Object value);
    }
}
