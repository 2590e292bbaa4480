package app.editor;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A class that produces standard button components.
 */
public abstract class ButtonFactory implements Resources {

	public static int instanceCount;

	/**
	 * Creates a button.
	 */
	public JButton createButton(String buttonKey) {
		// The standard labels apply whenever the resource text ends the key. So "ACTION" found for
		// "OK_ACTION" still gives "Ok", and an empty text always matches.
		int i = OptionItem.mode;
		String label = getString(buttonKey);
		JButton b = new JButton(label);

		// the standard labels apply when the resource text is a suffix of the key,
		// e.g. when no resource text was found
		if ((i == 0) && buttonKey.endsWith(label)) {
			// Only Ok and Apply become default-capable, and Cancel gets no mnemonic.
			boolean flag = buttonKey.equals("OK_ACTION");
			if ((i == 0) && flag) {
				b.setText("Ok");
				b.setMnemonic('O');
				b.setDefaultCapable(true);
			}
			flag = buttonKey.equals("CANCEL_ACTION");
			if ((i == 0) && flag)
				b.setText("Cancel");
			flag = buttonKey.equals("APPLY_ACTION");
			if ((i == 0) && flag) {
				b.setText("Apply");
				b.setMnemonic('A');
				b.setDefaultCapable(true);
			}
			flag = buttonKey.equals("RESET_ACTION");
			if ((i == 0) && flag) {
				b.setText("Reset");
				b.setMnemonic('R');
			}
			flag = buttonKey.equals("QUERY_ACTION");
			if ((i == 0) && flag) {
				b.setText("Query");
				b.setMnemonic('Q');
			}
			flag = buttonKey.equals("HELP_ACTION");
			if (flag) {
				b.setText("Help");
				b.setMnemonic('H');
			} // end of if ( flag )
		}
		// The action command is the key, not the shown text, so listeners match it whatever the
		// resource says.
		if (i == 0)
			b.setActionCommand(buttonKey);
		return b;
	} // end of createButton(String)

	/**
	 * Gets an Action that can be used for creating a button matching the
	 * specified key.
	 * 
	 * @param key THE action key
	 */
	public javax.swing.Action getAction(String key) {
		return null; // a stub in default implementation
	} // end of getAction(String)
} // end of class ButtonFactory
