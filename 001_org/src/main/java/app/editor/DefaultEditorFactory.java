package app.editor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

import app.util.ConverterDefaults;
import app.util.StringConverter;

/** Standard factory for creating property editors for option items. */
public class DefaultEditorFactory implements EditorFactory, ItemEditorFactory {

	// constants
	/**
	 * A key for the editor style of a {@link ComboKeys} item. The value
	 * {@link #ALIGN_RIGHT_VALUE} selects a {@link RadioButtonGroupEditor}.
	 */
	public static final String ENUM_STYLE_KEY =
		"DefaultEditorFactory.enumStyle";
	/**
	 * A key for the alignment of a {@link RadioButtonGroupEditor}. The value is
	 * {@link #LIST_STYLE_VALUE} or {@link #TABLE_STYLE_VALUE}.
	 */
	public static final String ENUM_ALIGNMENT_KEY =
		"DefaultEditorFactory.enumAlignment";
	/**
	 * A key for the editor style of a {@link StringOptionItem}. The value is
	 * {@link #STYLE_COMBO_VALUE} or {@link #STYLE_RADIO_VALUE}.
	 */
	public static final String STRING_STYLE_KEY =
		"DefaultEditorFactory.stringStyle";
	/**
	 * A key for a controller id.
	 */
	public static final String CONTROLLER_ID_KEY =
		"DefaultEditorFactory.controllerId";
	/**
	 * A key for the text of the maximum value label.
	 */
	public static final String MAX_VALUE_LABEL_KEY =
					"DefaultEditorFactory.maxValueLabelText";
	/**
	 * A key for the text of the minimum value label.
	 */
	public static final String MIN_VALUE_LABEL_KEY =
		"DefaultEditorFactory.minValueLabelText";
	/**
	 * A key for the weight with which a component fills extra space.
	 */
	public static final String FILL_SPACE_WEIGHT_KEY =
		"DefaultEditorFactory.fillSpaceWeight";
	/**
	 * A key for a card identifier.
	 */
	public static final String CARD_ID_KEY =
		"DefaultEditorFactory.cardId";
	
	/**
	 * The first alignment choice.
	 */
	public static final Object ALIGN_LEFT_VALUE =
		ChoiceConstants.AlignChoice.FIRST;
	/**
	 * The second alignment choice. Stored under {@link #ENUM_STYLE_KEY}, it
	 * selects a {@link RadioButtonGroupEditor}.
	 */
	public static final Object ALIGN_RIGHT_VALUE =
		ChoiceConstants.AlignChoice.SECOND;
	/**
	 * A string style value that selects a {@link TextAreaEditor}.
	 */
	public static final Object STYLE_COMBO_VALUE =
		ChoiceConstants.StyleChoice.FIRST;
	/**
	 * A string style value that selects a {@link TextFieldEditor}.
	 */
	public static final Object STYLE_RADIO_VALUE =
		ChoiceConstants.StyleChoice.SECOND;
	/**
	 * An alignment value that lays out a radio button group horizontally.
	 */
	public static final Object LIST_STYLE_VALUE =
		RadioButtonGroupEditor.HORIZONTAL;
	/**
	 * An alignment value that lays out a radio button group vertically.
	 */
	public static final Object TABLE_STYLE_VALUE =
		RadioButtonGroupEditor.VERTICAL;
	
	/**
	 * Lazily set to Object.class by NumberTextEditor.commit when a parsed value is null.
	 */
	static Class cachedObjectClass;

	/**
	 * A settings source.
	 * <p>
	 * Property value editors can make use of property settings to construct their
	 * interface components.
	 */
	private Resources settings;

	public static int instanceCount;

	/**
	 * Gets the <code>Resources</code> instance used by this factory, or
	 * <code>null</code> if none is set.
	 * <p>
	 * Property value editors can make use of property settings to construct their
	 * interface components.
	 */
	public Resources getSettings() {
		return settings;
	} // end of getSettings()

	/**
	 * Sets the source of settings to be used.
	 */
	public void setSettings(Resources source) {
		// Passing null clears the settings; createEditor(OptionHandler, Map) uses null to detect
		// that no source is set.
		settings = source;
	} // end of setSettings(Resources)

	/**
	 * Creates a <code>GroupEditor</code> from a given {@link OptionHandler}.
	 * 
	 * @return a non-<code>null</code> instance
	 */
	public Editor createEditor(OptionHandler group) {
		return createEditor(group, null);
	} // end of createEditor(OptionHandler)

	/**
	 * Creates a <code>GroupEditor</code> from a given {@link OptionHandler}.
	 * The container map is not used. If this factory has no settings, the
	 * settings of the handler are used while the editor is constructed.
	 * 
	 * @return a non-<code>null</code> instance
	 */
	public Editor createEditor(OptionHandler group, Map containers) {
		int i = OptionItem.mode;
		Editor result;
		if (i == 0) {
			// Settings that are already set are used as they are and left unchanged.
			if (getSettings() != null) {
				result = new GroupEditor(group, this);
				group.addEditor(result);
				return result;
			}
		}
		// Otherwise the handler's settings are borrowed only for construction. The finally block
		// clears them even if the GroupEditor constructor throws, so the factory keeps no
		// handler's settings. The editor is added to the handler only once it was built.
		setSettings(group.getSettings());
		try {
			result = new GroupEditor(group, this);
		} finally {
			setSettings(null);
		} // end of finally
		group.addEditor(result);
		return result;
	} // end of createEditor(OptionHandler,Map)

	/**
	 * Creates an editor for editing the value of a specified
	 * <code>OptionItem</code>.
	 * 
	 * @return a non-<code>null</code> instance
	 */
	public EditorOptions createEditor(OptionItem item) {
		return createEditor(item, null);
	} // end of createEditor(OptionItem)

	/**
	 * Creates an editor for editing the value of a specified
	 * <code>OptionItem</code>. The editor class is chosen by the type and the
	 * properties of the item; the editor is registered as a listener of the
	 * item.
	 * 
	 * @return a non-<code>null</code> instance
	 */
	public EditorOptions createEditor(OptionItem item, Map containers) {
		EditorOptions result;
		int i = OptionItem.mode;
		// The first matching test wins, so the order of these instanceof checks decides the editor
		// for an item of several types. FileOptionItem and PasswordOptionItem come before
		// StringOptionItem, and ComboKeys comes after it.
		select: {
			boolean flag = item instanceof TextProperty;
			if ((i == 0) && flag)
				if ((i == 0) && flag) {
					result = new CheckBoxEditor(item);

					if (i == 0)
						break select;
				}
			flag = item instanceof ChoiceProperty;
			if ((i == 0) && flag)
				if ((i == 0) && flag) {
					result =
						new ColorOptionEditor(
							(ChoiceProperty) item,
							getSettings());
					if (i == 0)
						break select;
				}
			flag = item instanceof ComponentProperty;
			if ((i == 0) && flag)
				if ((i == 0) && flag) {
					result = new ComponentEditor((ComponentProperty) item);

					if (i == 0)
						break select;
				}
			flag = item instanceof DecimalItemSpec;
			if (i == 0) {
				if (flag) {
					// If both bounds are Double, this gives the bounded NumericItemEditor. If
					// exactly one is, it gives a clamping NumberTextEditor whose missing bound
					// spans the full double range. If neither is, it gives a plain filtered field
					// that does not clamp.
					Object obj = item.getProperty(DecimalItemSpec.MIN_VALUE_KEY);
					Object obj1 =
						item.getProperty(DecimalItemSpec.MAX_VALUE_KEY);
					flag = obj instanceof Double;
					if ((i == 0) && flag) {
						flag = obj1 instanceof Double;
						if ((i == 0) && flag) {
							result =
								NumericItemEditor.createDecimalEditor(
									(DecimalItemSpec) item,
									containers,
									getSettings());
							if (i == 0)
								break select;
						}
						// From here the flag means that at least one bound, not both, is a Double.
						flag = obj instanceof Double;
					}
					if ((i == 0) && !flag) {
						flag = obj1 instanceof Double;
					}
					if ((i != 0) || flag) {
						result =
							NumberTextEditor.createDecimalEditor(item, containers);

						if (i == 0)
							break select;
					}
					// The separator is always '.' here, as in createDecimalEditor.
					DecimalDocument decimaldocument = new DecimalDocument();
					decimaldocument.setDecimalSeparator('.');
					Object obj2 =
						item.getProperty(DecimalItemSpec.ALLOW_SIGN_KEY);
					if (Boolean.TRUE.equals(obj2)) {
						decimaldocument.setAllowSign(true);
					}
					TextFieldEditor textfieldeditor =
						new TextFieldEditor(item, containers);
					textfieldeditor.setDocument(decimaldocument);

					result = textfieldeditor;

					if (i == 0)
						break select;
				}
			}
			flag = item instanceof IntOptionItem;
			if (i == 0) {
				if (flag) {
					// Integer items follow the same three-way choice as decimal items, with
					// Integer bounds and the int range as default.
					Object obj3 =
						item.getProperty(IntOptionItem.MIN_VALUE_KEY);
					Object obj4 =
						item.getProperty(IntOptionItem.MAX_VALUE_KEY);

					flag = obj3 instanceof Integer;
					if ((i == 0) && flag) {
						flag = obj4 instanceof Integer;
						if ((i == 0) && flag) {
							result =
								NumericItemEditor.createIntegerEditor(
									(IntOptionItem) item,
									containers,
									getSettings());

							if (i == 0)
								break select;
						}
						flag = obj3 instanceof Integer;
					}
					if ((i == 0) && !flag) {
						flag = obj4 instanceof Integer;
					}
					if ((i != 0) || flag) {
						result =
							NumberTextEditor.createIntegerEditor(
								item,
								containers);

						if (i == 0)
							break select;
					}
					TextFieldEditor textfieldeditor1 =
						new TextFieldEditor(item, containers);
					DigitsOnlyDocument digitsonlydocument =
						new DigitsOnlyDocument();
					// A TRUE UNSIGNED_KEY sets the sign flag, which makes
					// SignedNumberDocument.acceptChar reject '+' and '-' at offset 0.
					Object obj5 = item.getProperty(IntOptionItem.UNSIGNED_KEY);
					if (i == 0) {
						if (Boolean.TRUE.equals(obj5)) {
							digitsonlydocument.setAllowSign(true);
						}
						textfieldeditor1.setDocument(digitsonlydocument);
					}

					result = textfieldeditor1;

					if (i == 0)
						break select;
				}
			}
			flag = item instanceof CommentOption;
			if ((i == 0) && flag)
				if ((i == 0) && flag) {
					result = new TextAreaEditor(item, containers, false);
					if (i == 0)
						break select;
				}
			flag = item instanceof FileOptionItem;
			if ((i == 0) && flag)
				if ((i == 0) && flag) {
					result = new FileChooserField(item, containers);
					if (i == 0)
						break select;
				}
			flag = item instanceof PasswordOptionItem;
			if ((i == 0) && flag) {
				// The value must be a String or null; any other type throws ClassCastException
				// here.
				Object obj6 = item.getValue();

				JPasswordField jpasswordfield = new JPasswordField((String) obj6);
				result = new TextFieldEditor(item, containers, jpasswordfield);

				if (i == 0)
					break select;
			}
			flag = item instanceof StringOptionItem;
			if ((i == 0) && flag) {
				// An explicit style wins over ROWS. Without one, only an Integer ROWS above 1
				// gives a text area: ROWS 3 makes a TextAreaEditor, while ROWS 1 or a non-Integer
				// makes a TextFieldEditor.
				Object obj7 = item.getProperty(STRING_STYLE_KEY);
				Object obj8 = item.getProperty(StringOptionItem.ROWS);
				boolean flag1 = STYLE_COMBO_VALUE.equals(obj7);
				if ((i == 0) && flag1) {
					result = new TextAreaEditor(item, containers);
					if (i == 0)
						break select;
				}
				flag1 = STYLE_RADIO_VALUE.equals(obj7);
				if ((i == 0) && flag1) {
					result = new TextFieldEditor(item, containers);
					if (i == 0)
						break select;
				}
				flag1 = obj8 instanceof Integer;
				if ((i != 0) || flag1) {
					int j = ((Integer) obj8).intValue();

					if ((i == 0) && (j > 1)) {
						result = new TextAreaEditor(item, containers);
						if (i == 0)
							break select;
					}
				}

				result = new TextFieldEditor(item, containers);

				if (i == 0)
					break select;
			}
			flag = item instanceof ComboKeys;
			if (flag) {
				Object obj9 = item.getProperty(ENUM_STYLE_KEY);

				// Only ALIGN_RIGHT_VALUE selects radio buttons; any other or missing style gives a
				// ComboBinding.
				if (ALIGN_RIGHT_VALUE.equals(obj9)) {
					Object obj11 = item.getProperty(ENUM_ALIGNMENT_KEY);

					// The alignment is written into the item itself, so it stays after this call.
					// An unrecognized value leaves any existing alignment in place.
					boolean flag2 = LIST_STYLE_VALUE.equals(obj11);
					if (flag2) {
						item
							.setProperty(
								RadioButtonGroupEditor.ALIGNMENT_KEY,
								RadioButtonGroupEditor.HORIZONTAL);
					} else {
						flag2 = TABLE_STYLE_VALUE.equals(obj11);
						if (flag2) {
							item
								.setProperty(
									RadioButtonGroupEditor.ALIGNMENT_KEY,
									RadioButtonGroupEditor.VERTICAL);
						}
					}
					result = new RadioButtonGroupEditor(item, getSettings());

					if (i == 0)
						break select;
				}

				result = new ComboBinding(item, getSettings());
				if (i == 0)
					break select;
			}

			// Items of no known type get an editor that forwards everything to the item.
			result = new BoundEditor(item);
		} // end of select

		// Every call registers one more listener, so creating two editors for one item leaves both
		// attached.
		item.addListener(result);
		return result;
	} // end of createEditor(OptionItem,Map)

	/**
	 * Creates a GroupEditor for a sub-binding.
	 * 
	 * @return a non-<code>null</code> instance
	 */
	protected Editor createSubBinding(AttributeHolder model) {
		return new GroupedOptionsPanel(model, this);
	} // end of createSubBinding(AttributeHolder)

	/**
	 * Loads a class by name.
	 * 
	 * @param s the class name
	 */
	static Class loadClass(String s) {
		// The checked exception becomes an error, so callers need no throws clause.
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception
				.getMessage());
		}
	} // end of loadClass(String)

	/**
	 * A text field editor whose converter clamps parsed numbers to a range and rewrites the field
	 * with the reformatted text.
	 */
	private static final class NumberTextEditor extends TextFieldEditor {

		// constructor
		/* Constructs a NumberTextEditor. */
		private NumberTextEditor(OptionItem item, Map containers) {
			super(item, containers);
		} // end of NumberTextEditor(OptionItem,Map)

		/* Super-class method extensions follow */
		/*
		 * Commits the text as reformatted by the converter and shows the
		 * reformatted text in the field.
		 */
		void commit(String s, boolean flag) {
			int i = OptionItem.mode;
			// The committed text is the reformatted value, not the raw input. With bounds 1 to
			// 100, "250" parses to 100, and the formatter's text for 100 is committed and shown.
			Object obj =
				converter.fromText(s, context.getItemClass());
			StringConverter stringconverter = converter;
			Class class1;
			// An empty field parses to null, and null is formatted against Object.class since it
			// has no class of its own.
			if (obj == null) {
				if (cachedObjectClass == null)
					cachedObjectClass = loadClass("java.lang.Object");
				class1 = cachedObjectClass;
			} else {
				class1 = obj.getClass();
			}
			String text = stringconverter.toText(obj, class1);
			super.commit(text, flag);
			JTextComponent textcomponent = textComponent;
			// setText runs only when the text differs, which avoids replacing the content with
			// identical text.
			if ((i == 0) && textcomponent.getText().equals(text))
				return;
			textcomponent.setText(text);
		} // end of commit(String,boolean)

		/* Static methods */
		/*
		 * The bounded converter is installed under the converter key only while
		 * the editor is constructed.
		 */
		public static NumberTextEditor createDecimalEditor(
			OptionItem item,
			Map containers) {
			int i = OptionItem.mode;
			Object obj = item.getProperty(DecimalItemSpec.MIN_VALUE_KEY);
			Object obj1 = item.getProperty(DecimalItemSpec.MAX_VALUE_KEY);
			boolean flag = obj instanceof Double;
			// Bounds are built from the Double's string, so 0.1 becomes exactly 0.1 instead of the
			// long binary expansion new BigDecimal(0.1) gives.
			BigDecimal bigdecimal1 = DoubleFormat.MIN_DOUBLE;
			if ((i == 0) && flag) {
				bigdecimal1 = new BigDecimal(obj.toString());
			}
			flag = obj1 instanceof Double;
			BigDecimal bigdecimal2 = DoubleFormat.MAX_DOUBLE;
			if ((i == 0) && flag) {
				bigdecimal2 = new BigDecimal(obj1.toString());
			}

			DoubleFormat doubleformat =
				new DoubleFormat(bigdecimal1, bigdecimal2);
			Object obj2 = item.getProperty(StringOptionItem.CONVERTER_KEY);
			// The previous converter, possibly null, is saved so it can be put back once the
			// editor is built.
			item.setProperty(StringOptionItem.CONVERTER_KEY, doubleformat);
			NumberTextEditor numbertexteditor =
				new NumberTextEditor(item, containers);
			DecimalDocument decimaldocument = new DecimalDocument();
			decimaldocument.setDecimalSeparator('.');
			Object obj3 =
					item.getProperty(DecimalItemSpec.ALLOW_SIGN_KEY);
			if (i == 0) {
				if (Boolean.TRUE.equals(obj3))
						decimaldocument.setAllowSign(true);
				numbertexteditor.setDocument(decimaldocument);
					// Restoring puts the item's earlier converter back, since the bounded one was
					// installed only for construction.
					item.setProperty(
						StringOptionItem.CONVERTER_KEY,
							obj2);

			} // end of if
			return numbertexteditor;
		} // end of createDecimalEditor(OptionItem,Map)

		public static NumberTextEditor createIntegerEditor(
			OptionItem item,
			Map containers) {
			int i = OptionItem.mode;
			Object obj = item.getProperty(IntOptionItem.MIN_VALUE_KEY);
			Object obj1 = item.getProperty(IntOptionItem.MAX_VALUE_KEY);
			boolean flag = obj instanceof Integer;
			// A missing or non-Integer bound defaults to the int range, so clamping in
			// IntegerFormat also keeps intValue from overflowing.
			BigInteger biginteger1 = IntegerFormat.MIN_INT;
			if ((i == 0) && flag) {
				biginteger1 = new BigInteger(obj.toString());
			}
			flag = obj1 instanceof Integer;
			BigInteger biginteger2 = IntegerFormat.MAX_INT;
			if ((i == 0) && flag) {
				biginteger2 = new BigInteger(obj1.toString());
			}

			IntegerFormat integerformat =
				new IntegerFormat(biginteger1, biginteger2);
			Object obj2 = item.getProperty(StringOptionItem.CONVERTER_KEY);
			// This uses the same save, install and restore of CONVERTER_KEY as
			// createDecimalEditor.
			item.setProperty(StringOptionItem.CONVERTER_KEY, integerformat);
			NumberTextEditor numbertexteditor =
				new NumberTextEditor(item, containers);
			DigitsOnlyDocument digitsonlydocument =
				new DigitsOnlyDocument();
			Object obj3 =
				item.getProperty(IntOptionItem.UNSIGNED_KEY);
			if (i == 0) {
				if (Boolean.TRUE.equals(obj3))
						digitsonlydocument.setAllowSign(true);
				numbertexteditor.setDocument(digitsonlydocument);
					item.setProperty(
						StringOptionItem.CONVERTER_KEY,
						obj2);

			} // end of if
			return numbertexteditor;
		} // end of createIntegerEditor(OptionItem,Map)
		/* Static nested classes follow */
		/* A converter that clamps parsed values to a range of integers. */
		private static final class IntegerFormat implements StringConverter {

			/* Constants */
			private static final BigInteger MIN_INT =
				new BigInteger(Integer.toString(Integer.MIN_VALUE));

			private static final BigInteger MAX_INT =
				new BigInteger(Integer.toString(Integer.MAX_VALUE));

			private static final StringConverter FORMATTER =
				ConverterDefaults.getInstance();

			/* Instance data */
			private final BigInteger minimum;
			private final BigInteger maximum;
			/* Constructors */
			/* Constructs IntegerFormat */
			public IntegerFormat(BigInteger min, BigInteger max) {
				minimum = min;
				this.maximum = max;
			} // end of IntegerFormat(BigInteger,BigInteger)

			/* Converter methods */
			public String toText(Object obj, Class aclass)
				throws IllegalArgumentException {
				return FORMATTER.toText(obj, aclass);
			} // end of toText(Object,Class)

			/**
			 * Null and "" parse to null; other text must be a whole number BigInteger accepts, or
			 * NumberFormatException is thrown. Clamping happens before the conversion to int, so
			 * "99999999999" with default bounds becomes 2147483647 rather than wrapping. The
			 * maximum is applied before the minimum, so if min exceeds max the result is min.
			 */
			public Object fromText(String s, Class aclass)
				throws IllegalArgumentException {
				int i = OptionItem.mode;
				if (i == 0) {
					if (s == null)
						return null;
				}
				if (s.length() != 0) {
					BigInteger biginteger = new BigInteger(s);

					int j = biginteger.compareTo(maximum);
					if ((i == 0) && (j > 0))
						biginteger = maximum;
					j = biginteger.compareTo(minimum);
					if ((i == 0) && (j < 0))
						biginteger = minimum;
					return new Integer(biginteger.intValue());
				}

				return null;
			} // end of fromText(String,Class)
		}

		/* A converter that clamps parsed values to a range of doubles. */
		private static final class DoubleFormat implements StringConverter {

			/* Constants */
			private static final BigDecimal MIN_DOUBLE =
				new BigDecimal((-1.0)
					* Double.MAX_VALUE);

			/**
			 * The default bounds span all finite doubles; the lower one is -Double.MAX_VALUE, not
			 * Double.MIN_VALUE, which is the smallest positive double.
			 */
			private static final BigDecimal MAX_DOUBLE =
				new BigDecimal(Double.MAX_VALUE);

			private static final StringConverter FORMATTER =
				ConverterDefaults.getInstance();

			/* Instance data */
			private final BigDecimal minimum;
			private final BigDecimal maximum;

			/* Constructors */
			/* Constructs DoubleFormat */
			public DoubleFormat(BigDecimal min, BigDecimal max) {
				minimum = min;
				maximum = max;
			} // end of DoubleFormat(BigDecimal,BigDecimal)

			/* Converter methods */
			public String toText(Object obj, Class aclass)
				throws IllegalArgumentException {
				return FORMATTER.toText(obj, aclass);
			} // end of toText(Object,Class)

			/**
			 * Parsing as BigDecimal accepts exponent text and clamps before conversion, so "1e400"
			 * becomes Double.MAX_VALUE with default bounds instead of infinity. doubleValue then
			 * rounds to the nearest double.
			 */
			public Object fromText(String s, Class aclass)
				throws IllegalArgumentException {
				int i = OptionItem.mode;
				if (i == 0) {
					if (s == null)
						return null;
				}
				if (s.length() == 0)
					return null;
				BigDecimal bigdecimal = new BigDecimal(s);

				int j = bigdecimal.compareTo(maximum);
				if ((i == 0) && (j > 0))
					bigdecimal = maximum;
				j = bigdecimal.compareTo(minimum);
				if ((i == 0) && (j < 0))
					bigdecimal = minimum;
				return new Double(bigdecimal.doubleValue());
			} // end of fromText(String,Class)
		}
	}

	/**
	 * The choice values are distinct instances without equals overrides, so equals matches only
	 * the same constant.
	 */
	private static final class ChoiceConstants {

		/** Style choices. */
		private static final class StyleChoice {

			// constants
			/** An option that specifies a first style value. */
			public static final StyleChoice FIRST = new StyleChoice();

			/** An option that specifies a second style value. */
			public static final StyleChoice SECOND = new StyleChoice();
		}

		/** Alignment choices. */
		private static final class AlignChoice {

			// constants
			/** An option that specifies a first alignment value. */
			public static final AlignChoice FIRST = new AlignChoice();

			/** An option that specifies a second alignment value. */
			public static final AlignChoice SECOND = new AlignChoice();
		}
	} // end of nested class ChoiceConstants

/**
	 * A value editor that contains a 
	 * {@link ComponentProperty}-related 
	 * <code>JComponent</code>.
	 * 
	 * @see OptionItem
	 */
	static final class ComponentEditor extends ItemEditor {

		// instance data
		private JComponent component;

		// constructors
		/** Constructs a ComponentEditor. */
		public ComponentEditor(ComponentProperty property) {
			super(property);
			// The component is fetched once here and never replaced.
			this.component = property.getComponent();
		} // end of ComponentEditor(ComponentProperty)

		/* ValueEditor interface methods follow */
		public Object getValue() {
			// The value is the component itself, not the item's value. setValue writes to the
			// item, so getValue does not reflect it.
			return component;
		} // end of getValue()

		public void setValue(Object obj) {
			context.setValue(obj);
		} // end of setValue(Object)

		public boolean isComponentEnabled() {
			return component.isEnabled();
		} // end of isComponentEnabled()

		public void setComponentEnabled(boolean flag) {
			component.setEnabled(flag);
		} // end of setComponentEnabled(boolean)

		/**
		 * Modified means the item's value is undefined, and setEditing sets that flag.
		 */
		public boolean isModified() {
			return context.isValueUndefined();
		} // end of isModified()

		public void setEditing(boolean flag) {
			context.setValueUndefined(flag);
		} // end of setEditing(boolean)

		/* GUIComponent interface methods follow */
		/**
		 * Gets the JComponent that implements this editor and displays its value
		 *  
		 */
		public JComponent getComponent() {
			return component;
		} // end of getComponent()
	} // end of nested class ComponentEditor

	static final class LabelEditor extends ItemEditor {

		// instance data
		/** The label that displays the value. */
		private JLabel label = null;

		/**
		 * The value shown by the label.
		 */
		private Object value;

		// constructors
		/** Constructs a LabelEditor. */
		public LabelEditor(OptionItem model) {
			super(model);
			LabelEditor me = this;
			int i = OptionItem.mode;
			// An undefined item value leaves value null and the label uncreated until first use.
			// Otherwise setValue shows the value and creates the label.
			if (i == 0) {
				me.value = null;
				if (model.isValueUndefined())
					return;

				me = this;
			} // end of if
			me.setValue(model.getValue());
		} // end of LabelEditor(OptionItem)

		/* ValueEditor interface methods follow */
		public Object getValue() {
			return value;
		} // end of getValue()

		public void setValue(Object obj) {
			value = obj;
			ensureLabel();
			JLabel jlabel = label;
			int i = OptionItem.mode;
			Object obj1 = obj;
			String s;
			// Null shows as an empty label.
			if (i == 0) {
				if (obj1 == null) {
					s = "";
				} else {
					obj1 = obj;

					s = obj1.toString();
				}
			} else {
				s = obj1.toString();

			} // end of else

			jlabel.setText(s);
		} // end of setValue(Object)

		public boolean isComponentEnabled() {
			ensureLabel();
			return label.isEnabled();
		} // end of isComponentEnabled()

		public void setComponentEnabled(boolean flag) {
			ensureLabel();
			label.setEnabled(flag);
		} // end of setComponentEnabled(boolean)

		/**
		 * A label takes no edits, so it is never modified and setEditing does nothing.
		 */
		public boolean isModified() {
			return false;
		} // end of isModified()

		public void setEditing(boolean flag) {
			// no operation
		} // end of setEditing(boolean)

		/* GUIComponent interface methods follow */
		public JComponent getComponent() {
			ensureLabel();
			return label;
		} // end of getComponent()

		/* Private methods follow */
		private void ensureLabel() {
			// The label is created on first use and tagged with this editor only then, under the
			// client property BoundEditor also uses.
			JLabel jlabel = label;
			int i = OptionItem.mode;
			if (i == 0) {
				if (jlabel != null)
					return;
				label = new JLabel();
				jlabel = label;
			}
			jlabel.putClientProperty("DefaultEditorFactory.editor", this);
		} // end of ensureLabel()
	} // end of nested class LabelEditor

	/**
	 * An editor that passes all values and states straight to its option item.
	 */
	final class BoundEditor implements EditorOptions {

		// instance data
		/**
		 * An option item model.
		 */
		private final OptionItem model;

		// constructors
		/** Constructs a BoundEditor. */
		public BoundEditor(OptionItem element) {
			// An inner, non-static class, since getComponent reads the enclosing factory's
			// settings.
			this.model = element;
		} // end of BoundEditor(OptionItem)

		/* BindingEditor interface methods follow */
		/**
		 * Gets the source binding data object.
		 * 
		 * @return a non-<code>null</code> instance
		 */
		public OptionItem getContext() {
			return model;
		} // end of getContext()

		/**
		 * Tests whether changes to this editor are automatically committed.
		 * 
		 * @return always <code>true</code>
		 */
		public boolean isAutoCommit() {
			return true;
		} // end of isAutoCommit()

		/**
		 * Sets the auto-commit flag; ignored by this editor.
		 * 
		 * @see #isAutoCommit()
		 */
		public void setAutoCommit(boolean autoCommit) {
			// no operation
		} // end of setAutoCommit(boolean)

		/**
		 * Tests whether property changes are adopted automatically.
		 * 
		 * @return always <code>true</code>
		 */
		public boolean isAutoAdopt() {
			return true;
		} // end of isAutoAdopt()

		/**
		 * Sets the auto-adopt flag; ignored by this editor.
		 */
		public void setAutoAdopt(boolean autoAdopt) {
			// no operation
		} // end of setAutoAdopt(boolean)

		/* EditorOptions interface methods follow */
		public Object getValue() {
			return model.getValue();
		} // end of getValue()

		public void setValue(Object value) {
			model.setValue(value);
		} // end of setValue(Object)

		public boolean isComponentEnabled() {
			return model.isEnabled();
		} // end of isComponentEnabled()

		public void setComponentEnabled(boolean flag) {
			model.setEnabled(flag);
		} // end of setComponentEnabled(boolean)

		/**
		 * Modified and editing map onto the item's undefined flag, as in ComponentEditor.
		 */
		public boolean isModified() {
			return model.isValueUndefined();
		} // end of isModified()

		public void setEditing(boolean flag) {
			model.setValueUndefined(flag);
		} // end of setEditing(boolean)

		public void commit() {
			// Values already reach the item in setValue, so commit only calls isValid and ignores
			// the result. revert has nothing to undo.
			model.isValid();
		} // end of commit()

		public void revert() {
			// no operation
		} // end of revert()

		public void reset() {
			model.refresh();
		} // end of reset()

		/* GUIComponent interface methods follow */
		/**
		 * Gets the component that displays this editor. The component is
		 * created by the model.
		 * 
		 * @return a non-<code>null</code> instance
		 */
		public JComponent getComponent() {
			// A missing or non-String context property becomes an empty name. Each call asks the
			// model to create a component and tags it with this editor.
			Object obj =
				model.getProperty(OptionItem.contextKey);
			int i = OptionItem.mode;
			String s;
			if (i == 0) {
				if (!(obj instanceof String))
					s = "";
				else
					s = (String) obj;
			} else {
				s = (String) obj;

			} // end of else

			String contextName = s;

			JComponent jcomponent =
				model.createEditor(getSettings(), contextName);
			jcomponent.putClientProperty("DefaultEditorFactory.editor", this);
			return jcomponent;
		} // end of getComponent()
	} // end of inner class BoundEditor
}
