/*
 * Pairs a JSlider with a JTextField to edit one number between a minimum and a maximum, either as
 * an integer or as a decimal with a fixed count of fractional digits. The slider works in whole
 * positions from 0 to range, and toSliderPosition and fromSliderPosition convert between positions
 * and values using scale, ten to the power of the precision. Moving the slider rewrites the text
 * through ChangeHandler; pressing Enter in the field or calling getValue parses the text back
 * through commitText, which may widen the range when the typed value falls outside it.
 */
package app.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderTextPanel extends JPanel {
  JSlider slider;
  JTextField field;
  /**
   * origin is only ever assigned 0 in updateRange, so slider positions always start at 0.
   */
  double min, max, origin, range, scale;
  /**
   * Decide whether commitText widens the range for a typed value below min (liveUpdate) or above
   * max (commitOnChange).
   */
  boolean commitOnChange, liveUpdate;
  boolean integerMode, showLabels = true; // default is true
  boolean invalid;


  /**
   * Integer constructors pass precision 0, so scale is 1 and each slider position is one unit.
   */
  public SliderTextPanel(int min, int max, int width) {
    init(min, max, width, 0, true);
  }

  public SliderTextPanel(int min, int max, int width, int px1, int px2) {
    init(min, max, width, 0, true);
    // Overrides the 100-pixel preferred slider width that init sets.
    slider.setPreferredSize(new Dimension(px1, slider.getPreferredSize().height));
    field.setPreferredSize(new Dimension(px2, field.getPreferredSize().height));
  }

  public SliderTextPanel(double min, double max, double width, int precision) {
    init(min, max, width, precision, false);
  }

  public SliderTextPanel(double min, double max, double width, int px1, int px2) {
    // Defaults to two decimal places, giving scale 100.
    this(min, max, width, px1, px2, 2);
  }

  public SliderTextPanel(double min, double max, double width, int px1, int px2, int precision) {
    init(min, max, width, precision, false);
    slider.setPreferredSize(new Dimension(px1, slider.getPreferredSize().height));
    field.setPreferredSize(new Dimension(px2, field.getPreferredSize().height));
  }

  public void setLiveUpdate(boolean liveUpdate) {
    this.liveUpdate = liveUpdate;
  }

  public void setCommitOnChange(boolean commitOnChange) {
    this.commitOnChange = commitOnChange;
  }

  public void setShowLabels(boolean showLabels) {
    this.showLabels = showLabels;
    // Rebuilds the label table while keeping the current value.
    updateRange(min, max, fromSliderPosition(slider.getValue()));
  }

  public double getValue() {
    // Applies text typed but not yet confirmed with Enter before reading the slider.
    commitText();
    double retVal = fromSliderPosition(slider.getValue());
    return retVal;
  }

  public int getIntValue() {
    // The cast truncates toward zero, so -2.7 becomes -2.
    int retVal = (int) getValue();
    return retVal;
  }

  public Object getValueObject() {
    if (integerMode) {
      return new Integer(getIntValue());
    }

    return new Double(getValue());
  }

  public void setValue(double value) {
    // Keeps min and max and only moves the slider; JSlider's model clamps a position outside 0 to
    // range to the nearest end.
    updateRange(min, max, value);
  }

  public void setIntValue(int value) {
    setValue(value);
  }

  public JTextField getTextField() {
    return field;
  }

  public JSlider getSlider() {
    return slider;
  }

  /**
   * The width argument is used as the initial value passed to updateRange, not as a size.
   */
  private void init(double min, double max, double width, int precision, boolean integerMode) {
    this.integerMode = integerMode;
    scale = 1.0;

    // Precision 2 gives scale 100; zero or a negative precision leaves scale at 1.
    for (int i = 0; i < precision; i++) {
      scale *= 10.0;
    }

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    slider = new JSlider();
    // Runs before the change listener is attached and before field exists, because refreshText
    // would dereference a null field if a slider change reached it here.
    updateRange(min, max, width);
    slider.addChangeListener(new ChangeHandler());

    field = new JTextField(4);
    Dimension maximumSize = new Dimension(500, 28);
    Dimension slider_pref_size;
    field.setMaximumSize(maximumSize);

    slider_pref_size = slider.getPreferredSize();
    // Every slider starts with a 100-pixel preferred width whatever its range.
    slider_pref_size.width = 100;


    slider.setPreferredSize(slider_pref_size);
    refreshText();
    field.setEditable(true);
    field.addActionListener(new ActionHandler());

    Box textPanel = new Box(BoxLayout.Y_AXIS);
    textPanel.add(Box.createGlue());
    textPanel.add(field);
    textPanel.add(Box.createGlue());

    add(slider);
    add(Box.createHorizontalStrut(10));
    add(textPanel);
  }

  /**
   * With min 1.5 and scale 100, v 2.25 gives 225 - 150 = 75; the result is rounded to the nearest
   * position.
   */
  int toSliderPosition(double v) {
    int ret = (int) Math.round(v * scale - scale * min);
    return ret;
  }

  double fromSliderPosition(int v) {
    // origin is always 0, so this reduces to v / scale + min; with min 0 and scale 10, position 37
    // gives 3.7.
    double retVal = (double) v / scale + min - origin / scale;
    return retVal;
  }

  /**
   * The third argument is the value selected once the new range is in place.
   */
  void updateRange(double min, double max, double width) {
    this.max = max;
    this.min = min;
    // With min 0, max 10 and scale 10, range is 100 positions; labels are placed at positions 0
    // and range showing min and max.
    range = Math.round((max - min) * scale);
    origin = 0.0;

    slider.setPaintLabels(showLabels);
    Hashtable table = new Hashtable(5);

    if (integerMode) {
      // Integer mode casts the label values so they read 5 rather than 5.0.
      table.put(new Integer((int) origin), new JLabel(String.valueOf((int) min), SwingConstants.RIGHT));
      table.put(new Integer((int) range), new JLabel(String.valueOf((int) max), SwingConstants.LEFT));
      // The maximum is set before the value so the new position is not clamped to the previous
      // maximum.
      slider.setMaximum((int) range);
      slider.setValue(toSliderPosition(width));
      slider.setLabelTable(table);
      return;
    }
    table.put(new Integer((int) origin), new JLabel(String.valueOf(min), SwingConstants.RIGHT));
    table.put(new Integer((int) range), new JLabel(String.valueOf(max), SwingConstants.LEFT));

    slider.setMaximum((int) range);
    slider.setValue(toSliderPosition(width));
    slider.setLabelTable(table);
  }

  void commitText() {
    String text = field.getText();
    fromSliderPosition(slider.getValue());

    try {
      double v;
      if (integerMode) {
        // In integer mode text such as 2.5 fails to parse and goes to the catch, which restores
        // the slider's value as text.
        v = Integer.parseInt(text);
      } else {
        v = Double.parseDouble(text);
      }

      // check to see if we should expand the range of values
      if (v < min) {
        if (liveUpdate) {
          // Widening downward makes v both the new min and the selected value, so the slider lands
          // at position 0.
          updateRange(v, max, v);
          return;
        }
        refreshText();
        return;
      }

      if (v > max) {
        if (commitOnChange) {
          // Widening upward makes v the new max and selects it, placing the slider at the last
          // position.
          updateRange(min, v, v);
          return;
        }
        refreshText();
        return;
      }
      // An in-range value is rounded to the nearest position, so with min 0 and scale 10 the text
      // 3.14 selects position 31.
      slider.setValue(toSliderPosition(v));
    } catch (Exception ex) {
      //only copy current value back
      refreshText();
    }
  }

  void refreshText() {
    // Rounds to the precision so binary rounding error in v / scale + min does not print as a long
    // decimal; with scale 100 a result of 2.2500000000000004 prints as 2.25.
    double val = Math.round(fromSliderPosition(slider.getValue()) * scale) / scale;

    if (integerMode) {
      field.setText(String.valueOf((int) val));
      setInvalid(false);
      return;
    }
    field.setText(String.valueOf(val));
    setInvalid(false);
  }

  public boolean isInvalid() {
    return invalid;
  }

  public void setInvalid(boolean invalid) {
    // true empties the text and colours the field with OptionItem.defaultColor; refreshText always
    // passes false, so rewritten text also restores the white background.
    this.invalid = invalid;

    if (invalid) {
      field.setText("");
      field.setBackground(OptionItem.defaultColor);
      return;
    }
    field.setBackground(Color.white);
  }

  public void setEnabled(boolean enabled) {
    Color disabledColor;

    super.setEnabled(enabled);

    // Null checks cover calls made before init has created the slider and field.
    if (slider != null) {
      slider.setEnabled(enabled);

      // Despite its name, disabledColor holds the normal label foreground when enabled is true,
      // and it is applied to every label in the table.
      disabledColor = UiDefaults.getDefaultColor((enabled ? "Label.foreground" : "Label.disabledForeground"));

      Dictionary labts = slider.getLabelTable();
      if (labts != null) {
        for (Enumeration keys = labts.keys(); keys.hasMoreElements(); ) {
          Object value = labts.get(keys.nextElement());
          if (value instanceof JComponent) {
            ((JComponent) value).setForeground(disabledColor);
          }
        }
      }
    }


    if (field == null) {
      return;
    }

    field.setEnabled(enabled);
  }

  public void setBackground(Color background) {
    super.setBackground(background);
    // The JPanel constructor can set the background before init runs, when slider is still null.
    if (slider == null) {
      return;
    }

    slider.setBackground(background);
  }

  /**
   * Enter in the field parses and applies the typed text.
   */
  class ActionHandler implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      commitText();
    }
  }

  /**
   * Every slider change, including those made by updateRange and commitText, rewrites the text
   * from the slider position.
   */
  class ChangeHandler implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      refreshText();
    }
  }
}
