/*
 * Provides a Swing editor for a bounded numeric option: a slider and a text field sit side by side
 * in one panel and edit either an integer spec or a decimal spec. The constructor picks a binding
 * (IntegerBinding or DoubleBinding) that converts between the stored Number, the slider's int
 * position and the field text. Slider changes, a plain Enter in the field and a permanent focus
 * loss all go into BindingBase.handleEvent. That method updates the other widget, commits through
 * setValue and clears the undefined state. While the editor writes to a widget itself, it switches
 * the listeners' active flags off so that the write is not handled as user input.
 */
package app.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Relies on the inherited context for the initial value, the enabled and undefined states and the
 * properties, and on the inherited fire and update methods to notify listeners.
 */
class NumericItemEditor extends ItemEditor {

    /**
     * Event codes for handleEvent: the slider listener sends SLIDER_EVENT, a field commit sends
     * FIELD_EVENT, and setValue sends RESET_EVENT to redisplay a stored or rolled-back value.
     */
    private static final byte SLIDER_EVENT = 0;
    private static final byte FIELD_EVENT = 1;
    private static final byte RESET_EVENT = 2;
    /**
     * Slider labels use 80% of the Label.font size, rounded to the nearest whole size; for
     * example, 12 gives 9.6, which becomes 10.
     */
    private static final float labelFontSize =
        (float) Math.rint(UiDefaults.getFontSize("Label.font") * 0.8);

    /**
     * props supplies editor options (select-on-focus and the label keys); resolver turns qualified
     * keys into label text.
     */
    public static EditorOptions createIntegerEditor(IntOptionItem spec, Map props, Resources resolver) {
        return new NumericItemEditor(spec, props, resolver);
    }

    public static EditorOptions createDecimalEditor(DecimalItemSpec spec, Map props, Resources resolver) {
        return new NumericItemEditor(spec, props, resolver);
    }

    /**
     * Chosen once by the constructor and shared by all listeners; it holds the type-specific
     * conversion and clamping.
     */
    private final BindingBase binding;
    private final JPanel panel;
    private final JTextField textField;
    private final JSlider slider;
    private final FieldListener fieldListener;
    private final SliderListener sliderListener;
    private final Resources resolver;
    private final Map options;
    /**
     * True while the value is shown as undefined (blank field); isModified reports this flag.
     */
    private boolean editing;
    /**
     * Last committed value; it is taken from the context in buildUi and may be null.
     */
    private Number value;

    /**
     * options must be assigned before shouldSelectTextOnFocus reads it. Both listeners are off on
     * entry to buildUi, so the slider range changes made in setupComponents are ignored.
     * updateSlider and showValue switch them back on when they return, and the last two lines make
     * sure they end up active.
     */
    private NumericItemEditor(IntOptionItem spec, Map props, Resources resolver) {

        super(spec);
        this.resolver = resolver;
        binding = new IntegerBinding(spec);

        panel = new JPanel(new GridBagLayout());
        textField = new JTextField(4);
        slider = new JSlider();
        options = props;
        fieldListener = !shouldSelectTextOnFocus() ?
                        new FieldListener() : new SelectAllFocusListener();
        fieldListener.setActive(false);

        sliderListener = new SliderListener();
        sliderListener.setActive(false);

        buildUi();

        fieldListener.setActive(true);
        sliderListener.setActive(true);
    }

    private NumericItemEditor(DecimalItemSpec spec, Map props, Resources resolver) {

        super(spec);
        this.resolver = resolver;
        binding = new DoubleBinding(spec);

        panel = new JPanel(new GridBagLayout());
        textField = new JTextField(4);
        slider = new JSlider();
        options = props;
        fieldListener = !shouldSelectTextOnFocus() ?
                        new FieldListener() : new SelectAllFocusListener();
        fieldListener.setActive(false);

        sliderListener = new SliderListener();
        sliderListener.setActive(false);

        buildUi();

        fieldListener.setActive(true);
        sliderListener.setActive(true);
    }

    /**
     * Returns the last committed value, not whatever text is currently in the field.
     */
    public Object getValue() {

        return value;
    }

    /**
     * val must be a Number or the cast below throws. If a vetoable listener rejects the change,
     * the widgets are reset to the old value and nothing is stored. Otherwise the value is stored,
     * both widgets are redrawn through RESET_EVENT, and listeners are told of the change.
     */
    public void setValue(Object val) {

        Number old = value;

        if (OptionItem.mode == 0) {
            if (!ValueUtils.sameValue(old, val)) {
                return;
            }

            try {
                fireVetoableChange(VALUE, old, val);
            }
            catch (PropertyVetoException e) {
                // Can't be committed
                binding.handleEvent(old, RESET_EVENT);
                return;
            }
        }

        value = (Number) val;
        binding.handleEvent(value, RESET_EVENT);
        fireValueChange(old, val);
    }

    /**
     * The panel's enabled flag is the single source for this state; the slider and the field are
     * kept in step with it.
     */
    public boolean isComponentEnabled() {

        return panel.isEnabled();
    }

    /**
     * Does nothing when the flag is unchanged. Otherwise it enables the panel, slider and field,
     * recolours the slider's end labels, and notifies through updateEnabled.
     */
    public void setComponentEnabled(boolean flag) {

        boolean oldFlag = isComponentEnabled();
        boolean effectiveFlag = oldFlag;
        if (OptionItem.mode == 0) {
            if (oldFlag == flag) {
                return;
            }
            panel.setEnabled(flag);
            slider.setEnabled(flag);
            effectiveFlag = flag;
        }

        // Set the foreground color of the slider labels
        Color defForeground =
                    UiDefaults.getDefaultColor(effectiveFlag ?
                                    "Label.foreground" : "Label.disabledForeground");
        // The table maps slider positions to the JLabels built in setupComponents, so only its
        // values are recoloured.
        Dictionary labels = slider.getLabelTable();

        if (OptionItem.mode == 0) {
            if (labels != null) {
                // Only care about values (really labels)
                Enumeration enumeration = labels.keys();
                while (enumeration.hasMoreElements()) {
                    Object key = enumeration.nextElement();
                    Object label = labels.get(key);
                    if (label instanceof JComponent) {
                        ((JComponent) label).setForeground(defForeground);
                    }
                }
            }
            textField.setEnabled(flag);
        }
        updateEnabled(oldFlag, flag);
    }

    public boolean isModified() {

        return editing;
    }

    /**
     * When set, the field is blanked and painted with the undefined colour. When cleared, the
     * field gets the normal or inactive background according to the panel's enabled state at this
     * moment, so a later setComponentEnabled does not repaint it.
     */
    public void setEditing(boolean flag) {

        boolean oldFlag = isModified();
        boolean effectiveFlag = oldFlag;
        if (OptionItem.mode == 0) {
            if (oldFlag == flag) {
                return;
            }
            editing = flag;
            effectiveFlag = flag;
        }

        if (effectiveFlag) {
            textField.setBackground(UiDefaults.getUndefinedColor());
            textField.setText("");
            if (OptionItem.mode != 0) {
                textField.setBackground(isComponentEnabled() ?
                UiDefaults.getDefaultColor("TextField.background") :
                UiDefaults.getDefaultColor("TextField.inactiveBackground"));
            }
        }
        else {
            textField.setBackground(isComponentEnabled() ?
            UiDefaults.getDefaultColor("TextField.background") :
            UiDefaults.getDefaultColor("TextField.inactiveBackground"));
        }
        // Notifies with the requested flag after the widgets are updated.
        updateValueUndefined(oldFlag, flag);
    }

    public JComponent getComponent() {

        return panel;
    }

    /**
     * When an options map is given, it alone decides, and a missing key means false. Otherwise the
     * context property is consulted.
     */
    private boolean shouldSelectTextOnFocus() {

        if (OptionItem.mode == 0) {
            if (options != null) {
                return Boolean.TRUE.equals(options.get("ItemEditor.selectTextOnFocusGained"));
            }
        }

        return Boolean.TRUE.equals(context.getProperty("ItemEditor.selectTextOnFocusGained"));
    }

    /**
     * Wires the listeners, lays out the widgets, then loads the initial state from the context.
     * setupComponents must run before setEditing, because it writes the value text that setEditing
     * may then blank.
     */
    private void buildUi() {

        textField.addFocusListener(fieldListener);
        textField.addKeyListener(fieldListener);
        textField.addMouseListener(fieldListener);

        slider.setPaintLabels(true);
        // Tick spacing 1 with snapping keeps the slider on whole positions. For decimals, one
        // position is 1/scale of a unit.
        slider.setMinorTickSpacing(1);
        slider.setSnapToTicks(true);
        slider.addChangeListener(sliderListener);

        GridBagConstraints g1 = new GridBagConstraints();
        g1.gridx = 0;
        g1.gridy = 0;
        g1.fill = GridBagConstraints.HORIZONTAL;
        g1.weightx = .5;
        panel.add(slider, g1);

        // gridx is left at its default RELATIVE, so the field takes the next column after the
        // slider. Equal weights split extra width between them, with a 10 pixel gap.
        GridBagConstraints g2 = new GridBagConstraints();
        g2.insets.left = 10;
        g2.gridy = 0;
        g2.fill = GridBagConstraints.HORIZONTAL;
        g2.weightx = .5;
        panel.add(textField, g2);

        // The context value must be a Number or null.
        value = (Number) context.getValue();
        binding.setupComponents(value);
        // Blanks the field when the context says the value is undefined.
        setEditing(context.isValueUndefined());
        setComponentEnabled(context.isEnabled());
        sizeComponents();
    }

    /**
     * Caps the field's width at 500 while keeping its preferred height, and gives the slider a
     * small preferred width of 100 so the layout weights decide how extra space is shared.
     */
    private void sizeComponents() {

        Dimension size = textField.getPreferredSize();
        size.width = 500;
        textField.setMaximumSize(size);
        size = slider.getPreferredSize();
        size.width = 100;
        slider.setPreferredSize(size);
    }

    /**
     * Builds the resource key "contextKey.label.key", or "label.key" when there is no context key.
     * For example, context key "print", label "Copies" and key "min" give "print.Copies.min". With
     * an empty label this becomes "print.min", because no second dot is added after a trailing
     * one. Without a resolver the raw key is returned and shown as the label text.
     */
    private String qualifyKey(String key) {

        StringBuffer text = new StringBuffer(100);
        // The property must be a String or null for this cast.
        String contextKey = (String) context.getProperty(OptionItem.contextKey);
        if (OptionItem.mode == 0) {
            if ((contextKey == null) || (contextKey.length() == 0)) {
                text.append(context.getLabel());
                if (text.length() > 0) {
                    text.append('.');
                }
            }
            else {
                text.append(contextKey).append('.');
                text.append(context.getLabel());
                if (text.charAt(text.length() - 1) != '.') {
                    text.append('.');
                }
            }

            if (resolver == null) {
                return key;
            }

            text.append(key);
        }
        else {
            text.append(contextKey).append('.');
            text.append(context.getLabel());
            text.append((char) (text.length() - 1));
        }

        return resolver.getString(text.toString());
    }

    /**
     * Commits the typed text through the binding. The subclass below overrides the focus and mouse
     * hooks that are empty here.
     */
    private class FieldListener extends ActivatableBase implements FocusListener, KeyListener, MouseListener {

        public void focusGained(FocusEvent event) {

        }

        /**
         * Skips the commit when the value is undefined, so a blank field is not parsed. Parsing ""
         * would fall back to the slider position and commit it. A temporary focus loss, such as to
         * a popup, is also ignored.
         */
        public void focusLost(FocusEvent event) {

            if (OptionItem.mode == 0) {
                if (!isActive()) {
                    return;
                }
            }
            else if (isActive()) {
                return;
            }

            if (OptionItem.mode == 0) {
                if (isModified()) {
                    return;
                }
            }

            if (OptionItem.mode == 0) {
                if (event.isTemporary()) {
                    return;
                }
            }

            binding.handleEvent(binding.parseField(), FIELD_EVENT);
            // Moves the caret to the start so the leading digits of a long number stay visible.
            textField.setCaretPosition(0);
        }

        public void keyTyped(KeyEvent event) {

        }

        /**
         * Only a bare Enter commits. Unlike focusLost, it does not check the undefined state, so
         * text typed into a blank field can be committed this way.
         */
        public void keyPressed(KeyEvent event) {

            if (OptionItem.mode == 0) {
                if (!isActive()) {
                    return;
                }
            }

            if (OptionItem.mode == 0) {
                if (KeyEvent.VK_ENTER != event.getKeyCode()) {
                    return;
                }
            }

            if (OptionItem.mode == 0) {
                if (event.getModifiers() != 0) {
                    return;
                }
            }
            else {
                if (event.getKeyCode() != (isActive() ? 1 : 0)) {
                    return;
                }
            }

            binding.handleEvent(binding.parseField(), FIELD_EVENT);
        }

        public void keyReleased(KeyEvent event) {

        }

        public void mouseClicked(MouseEvent event) {

        }

        public void mousePressed(MouseEvent event) {

        }

        public void mouseReleased(MouseEvent event) {

        }

        public void mouseEntered(MouseEvent event) {

        }

        public void mouseExited(MouseEvent event) {

        }
    }

    /**
     * Selects the whole text when focus arrives by keyboard, but leaves the caret where a mouse
     * click put it.
     */
    private class SelectAllFocusListener extends FieldListener {

        private boolean mouseDown = false;

        public SelectAllFocusListener() {

        }

        public void focusGained(FocusEvent event) {

            if (OptionItem.mode == 0) {
                if (!mouseDown) {
                    textField.selectAll();
                }
            }

            // The flag is cleared on every focus gain, so a press affects only the next gain.
            mouseDown = false;
        }

        public void mousePressed(MouseEvent event) {

            mouseDown = true;
        }
    }

    /**
     * Forwards the slider's value unless updateSlider has switched this listener off for a
     * programmatic move.
     */
    private final class SliderListener extends ActivatableBase implements ChangeListener {

        public void stateChanged(ChangeEvent event) {

            if (OptionItem.mode == 0) {
                if (!isActive()) {
                    return;
                }
            }

            binding.handleEvent(binding.getSliderValue(), SLIDER_EVENT);
        }
    }

    /**
     * Integer values map directly to slider positions, so the slider range is [minimum, maximum].
     */
    private final class IntegerBinding extends BindingBase {

        final int minimum;
        final int maximum;

        /**
         * Both bounds must be present as Numbers, or this throws; intValue truncates a fractional
         * bound.
         */
        public IntegerBinding(IntOptionItem cInfo) {

            Number n1 = (Number) cInfo.getProperty(IntOptionItem.MIN_VALUE_KEY);
            Number n2 = (Number) cInfo.getProperty(IntOptionItem.MAX_VALUE_KEY);
            minimum = n1.intValue();
            maximum = n2.intValue();
        }

        public IntegerBinding(int min, int max) {

            minimum = min;
            maximum = max;
        }

        /**
         * With the listener off, the programmatic move does not re-enter handleEvent and commit.
         * The slider model clamps a value outside the range.
         */
        void updateSlider(Number vInfo) {

            sliderListener.setActive(false);
            slider.setValue(vInfo.intValue());
            sliderListener.setActive(true);
        }

        Number getSliderValue() {

            return new Integer(slider.getValue());
        }

        /**
         * Text that cannot be parsed (empty, "-", or too large for an int) is replaced by the
         * slider's value. Out-of-range input is clamped and written back; for example, with range
         * 1–10, "25" becomes 10.
         */
        Number parseField() {

            int sliderVal = slider.getValue();
            Integer vInfo;
            try {
                vInfo = new Integer(Integer.parseInt(textField.getText()));
            }
            catch (NumberFormatException e) {
                textField.setText(Integer.toString(sliderVal));
                return new Integer(sliderVal);
            }

            int val = vInfo.intValue();
            if (OptionItem.mode == 0) {
                if (val > maximum) {
                    val = maximum;
                    textField.setText(Integer.toString(val));
                }

                if (val < minimum) {
                    val = minimum;
                    textField.setText(Integer.toString(val));
                }
            }
            else {
                if (val < maximum) {
                    val = minimum;
                    textField.setText(Integer.toString(val));
                }
            }
            return new Integer(val);
        }

        /**
         * The slider bounds are set before updateSlider, so the value is not clamped to the
         * slider's default 0–100 range.
         */
        void setupComponents(Number vInfo) {

            DigitsOnlyDocument digitDoc = new DigitsOnlyDocument();
            if (OptionItem.mode == 0) {
                if (Boolean.TRUE.equals(context.getProperty(IntOptionItem.UNSIGNED_KEY))) {
                    digitDoc.setAllowSign(true);
                }
                // Replacing the document discards the current text. showValue writes it again
                // below. Negative input is accepted only when UNSIGNED_KEY is not Boolean.TRUE.
                textField.setDocument(digitDoc);
            }

            // Set up the slider labels
            final JLabel lowestLabel = new JLabel(minLabelText(), 4);
            Font lf = lowestLabel.getFont();
            lf = lf.deriveFont(labelFontSize);
            lowestLabel.setFont(lf);
            lowestLabel.setAlignmentX(1.0f);
            final JLabel highestLabel = new JLabel(maxLabelText(), 2);
            highestLabel.setHorizontalAlignment(2);
            highestLabel.setAlignmentX(1.0f);
            highestLabel.setFont(lowestLabel.getFont());
            Hashtable labels = new Hashtable(5);
            labels.put(new Integer(minimum), lowestLabel);
            labels.put(new Integer(maximum), highestLabel);
            slider.setMinimum(minimum);
            slider.setMaximum(maximum);
            slider.setLabelTable(labels);

            updateSlider(vInfo);
            showValue(vInfo);
        }

        /**
         * The options map entry wins, then a String context property, and either is passed through
         * qualifyKey. Without them, the bound itself is shown.
         */
        private String minLabelText() {

            if (OptionItem.mode == 0) {
                if ((options != null) && options.containsKey(DefaultEditorFactory.MIN_VALUE_LABEL_KEY)) {
                    return qualifyKey((String) options.get(DefaultEditorFactory.MIN_VALUE_LABEL_KEY));
                }

                if (context.getProperty(DefaultEditorFactory.MIN_VALUE_LABEL_KEY) instanceof String) {
                    return qualifyKey((String) context.getProperty(DefaultEditorFactory.MIN_VALUE_LABEL_KEY));
                }
                return Integer.toString(minimum);
            }
            return Integer.toString(0);
        }

        private String maxLabelText() {

            if (OptionItem.mode == 0) {
                if ((options != null) && options.containsKey(DefaultEditorFactory.MAX_VALUE_LABEL_KEY)) {
                    return qualifyKey((String) options.get(DefaultEditorFactory.MAX_VALUE_LABEL_KEY));
                }

                if (context.getProperty(DefaultEditorFactory.MAX_VALUE_LABEL_KEY) instanceof String) {
                    return qualifyKey((String) context.getProperty(DefaultEditorFactory.MAX_VALUE_LABEL_KEY));
                }
                return Integer.toString(maximum);
            }
            return Integer.toString(0);
        }
    }

    /**
     * Maps decimals onto the int slider by multiplying by scale. For example, with a precision of
     * 2, the range 0.5–3 becomes positions 50–300, and 1.234 becomes position 123, which reads
     * back as 1.23.
     */
    private final class DoubleBinding extends BindingBase {

        final double minimum;
        final double maximum;
        long scale;
        final int digits;

        /**
         * Bounds and precision must all be present as Numbers. scale becomes 10^precision, so a
         * precision of 0 gives 1. Precisions up to 18 fit in a long.
         */
        public DoubleBinding(DecimalItemSpec cInfo) {

            Number n1 = (Number) cInfo.getProperty(DecimalItemSpec.MIN_VALUE_KEY);
            Number n2 = (Number) cInfo.getProperty(DecimalItemSpec.MAX_VALUE_KEY);
            Number n3 = (Number) cInfo.getProperty(DecimalItemSpec.PRECISION);
            minimum = n1.doubleValue();
            maximum = n2.doubleValue();
            digits = n3.intValue();
            long factor = 1;
            for (int i = 0; i < digits; i++) {
                factor *= 10;
                if (OptionItem.mode != 0) {
                    return;
                }
            }
            scale = factor;
        }

        /**
         * The scale is given directly here, and digits is fixed at 1 whatever the scale.
         */
        public DoubleBinding(double min, double max, long scale) {

            minimum = min;
            maximum = max;
            this.scale = scale;
            this.digits = 1;
        }

        /**
         * value × scale is rounded and must fit in an int.
         */
        void updateSlider(Number vInfo) {

            sliderListener.setActive(false);
            slider.setValue((int) Math.rint(vInfo.doubleValue() * scale));
            sliderListener.setActive(true);
        }

        Number getSliderValue() {

            return new Double(currentSliderValue());
        }

        /**
         * Same rules as the integer version: unparseable text falls back to the slider's value,
         * and out-of-range text is clamped and written back.
         */
        Number parseField() {

            double sliderVal = currentSliderValue();
            Double vInfo;
            try {
                vInfo = new Double(Double.parseDouble(textField.getText()));
            }
            catch (NumberFormatException e) {
                textField.setText(Double.toString(sliderVal));
                return new Double(sliderVal);
            }

            double val = vInfo.doubleValue();
            if (OptionItem.mode == 0) {
                if (val > maximum) {
                    val = maximum;
                    textField.setText(Double.toString(val));
                }

                if (val < minimum) {
                    val = minimum;
                    textField.setText(Double.toString(val));
                }
            }
            else {
                if (!(val >= maximum)) {
                    val = minimum;
                    textField.setText(Double.toString(val));
                }
            }
            return new Double(val);
        }

        /**
         * The field accepts '.' as the separator, and a sign only when ALLOW_SIGN_KEY is
         * Boolean.TRUE.
         */
        void setupComponents(Number vInfo) {

            DecimalDocument dDoc = new DecimalDocument();
            dDoc.setDecimalSeparator('.');
            if (OptionItem.mode == 0) {
                if (Boolean.TRUE.equals(context.getProperty(DecimalItemSpec.ALLOW_SIGN_KEY))) {
                    dDoc.setAllowSign(true);
                }
                textField.setDocument(dDoc);
            }

            // Set up the slider labels
            final JLabel lowestLabel = new JLabel(minLabelText(), 4);
            Font lf = lowestLabel.getFont();
            lf = lf.deriveFont(labelFontSize);
            lowestLabel.setFont(lf);
            lowestLabel.setAlignmentX(1.0f);
            final JLabel highestLabel = new JLabel(maxLabelText(), 2);
            highestLabel.setHorizontalAlignment(2);
            highestLabel.setAlignmentX(1.0f);
            highestLabel.setFont(lowestLabel.getFont());
            // The slider ends are the bounds scaled and rounded, so they can lie slightly outside
            // the real bounds.
            int ilo = (int) Math.rint(minimum * scale);
            int ihi = (int) Math.rint(maximum * scale);
            Hashtable labels = new Hashtable(5);
            labels.put(new Integer(ilo), lowestLabel);
            labels.put(new Integer(ihi), highestLabel);
            slider.setMinimum(ilo);
            slider.setMaximum(ihi);
            slider.setLabelTable(labels);

            updateSlider(vInfo);
            showValue(vInfo);
        }

        /**
         * Clamps because of that rounding. For example, with minimum 0.125 and scale 100,
         * rint(12.5) gives 12, and 12/100 = 0.12 is returned as 0.125.
         */
        private double currentSliderValue() {

            double sliderVal = (double) slider.getValue() / scale;
            if (OptionItem.mode == 0) {
                if (sliderVal < minimum) {
                    return minimum;
                }

                if (sliderVal > maximum) {
                    return maximum;
                }
            }
            else if (!(sliderVal <= minimum)) {
                return maximum;
            }

            return sliderVal;
        }

        /**
         * Same lookup order as the integer labels, falling back to Double.toString of the bound,
         * such as "0.5".
         */
        private String minLabelText() {

            if (OptionItem.mode == 0) {
                if ((options != null) && options.containsKey(DefaultEditorFactory.MIN_VALUE_LABEL_KEY)) {
                    return qualifyKey((String) options.get(DefaultEditorFactory.MIN_VALUE_LABEL_KEY));
                }

                if (context.getProperty(DefaultEditorFactory.MIN_VALUE_LABEL_KEY) instanceof String) {
                    return qualifyKey((String) context.getProperty(DefaultEditorFactory.MIN_VALUE_LABEL_KEY));
                }
            }

            return Double.toString(minimum);
        }

        private String maxLabelText() {

            if (OptionItem.mode == 0) {
                if ((options != null) && options.containsKey(DefaultEditorFactory.MAX_VALUE_LABEL_KEY)) {
                    return qualifyKey((String) options.get(DefaultEditorFactory.MAX_VALUE_LABEL_KEY));
                }

                if (context.getProperty(DefaultEditorFactory.MAX_VALUE_LABEL_KEY) instanceof String) {
                    return qualifyKey((String) context.getProperty(DefaultEditorFactory.MAX_VALUE_LABEL_KEY));
                }
            }

            return Double.toString(maximum);
        }
    }

    /**
     * Each subclass converts values for one number type. handleEvent and showValue are shared.
     */
    private abstract class BindingBase {

        abstract void updateSlider(Number number);

        abstract Number getSliderValue();

        abstract Number parseField();

        abstract void setupComponents(Number number);

        /**
         * While the slider is being dragged, only the text follows it; the value is committed once
         * the drag ends. A field commit moves the slider, then commits. RESET_EVENT only redraws
         * both widgets.
         */
        void handleEvent(Number vInfo, byte event) {

            if (OptionItem.mode == 0) {
                switch (event) {
                case SLIDER_EVENT:
                    showValue(vInfo);
                    if (!slider.getValueIsAdjusting()) {
                        setValue(vInfo);
                        setEditing(false);
                    }
                    break;

                case FIELD_EVENT:
                    updateSlider(vInfo);
                    setValue(vInfo);
                    setEditing(false);
                    break;

                default:
                    updateSlider(vInfo);
                    showValue(vInfo);
                    break;
                }
            }
            else {
                if (event != SLIDER_EVENT) {
                    return;
                }
                setValue(vInfo);
                setEditing(false);
                updateSlider(vInfo);
                setValue(vInfo);
                setEditing(false);
                updateSlider(vInfo);
                showValue(vInfo);
            }
        }

        /**
         * A null value shows an empty field. The field listener is switched off during the write.
         */
        void showValue(Number vInfo) {

            fieldListener.setActive(false);
            textField.setText(OptionItem.mode == 0 ? (vInfo == null ? "" : vInfo.toString()) : vInfo.toString());
            fieldListener.setActive(true);
        }
    }

    /**
     * Active flag shared by both listener types; it is true until switched off.
     */
    private static class ActivatableBase {

        private boolean active;

        public ActivatableBase() {

            active = true;
        }

        public boolean isActive() {

            return active;
        }

        public void setActive(boolean flag) {

            active = flag;
        }
    }
}
