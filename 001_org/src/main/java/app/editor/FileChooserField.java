package app.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.util.Log;

class FileChooserField extends TextItemEditor {

	private JComponent panel;
	private JButton browseButton;

	public FileChooserField(OptionItem optionItem, Map context) {
		super(optionItem, context, new JTextField(5));
		
		final JTextField textField = (JTextField) textComponent;
		// Only Enter with no modifier keys commits; Ctrl+Enter, for example, gives nonzero
		// modifiers and is ignored.
		textField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// plain Enter commits the typed text
				if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == 0) {
					commit(textField.getText(), false);
				}
			}
		});

		JButton btnLaunchChooser = new JButton("...");
		btnLaunchChooser.setMargin(new Insets(0, 0, 0, 0));
		// The button keeps its own preferred width but takes the text field's height, so both line
		// up in the row; the zero margins keep the "..." button narrow.
		Dimension dimension = new Dimension(btnLaunchChooser.getPreferredSize().width,
										textField.getPreferredSize().height);
		btnLaunchChooser.setPreferredSize(dimension);

		btnLaunchChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				JFileChooser chooser = getFileChooser();
				initChooserDirectory(chooser);
				if (showChooserDialog(chooser) == JFileChooser.APPROVE_OPTION) {
					try {
						File file = chooser.getSelectedFile();
						if (!file.exists()) { // fall back to the parent directory of a missing file
							file = file.getParentFile();
						}
					
						String fileUrl = toFileUrl(file.getCanonicalPath());
						commit(fileUrl, false);
						// A chosen file replaces an undefined value, so the marker is cleared and
						// the normal background comes back.
						setEditing(false);
					} catch (IOException e) {
						Log.log("file problem: " + e);
					}
				}
			}
		});
		browseButton = btnLaunchChooser;

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// The text field sits in column 0 with weightx 1 and takes all extra width; the button in
		// column 1 has weightx 0 and keeps its preferred size.
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		panel.add(textField, gbc);

		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		panel.add(btnLaunchChooser, gbc);
		this.panel = panel;
	}

	/*
	 * !!! File handling !!!
	 */
    private JFileChooser getFileChooser() {
		// A chooser stored in the context is reused with its settings; any other value, null
		// included, gives a fresh open dialog.
		Object chooser = context.getProperty(FileOptionItem.FILE_CHOOSE_KEY);
		if (!(chooser instanceof JFileChooser)) {
			JFileChooser newChooser = new JFileChooser();
			newChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			return newChooser;
		}
		return (JFileChooser) chooser;
	}

	String toFileUrl(String fileUrl) {
		boolean addFileUrl =
		Boolean.TRUE.equals(getContext().getProperty("FileOptionItem.prefixFileProtocol"));
		if (addFileUrl && fileUrl.startsWith("file://") == false) {
			if (fileUrl.trim().length() > 0) {
				fileUrl = "file://" + fileUrl;
			}
		}
		return fileUrl;
	}
	String stripFileProtocol(String fileProtocol) {
		boolean addFileUrl = 
		Boolean.TRUE.equals(getContext().getProperty("FileOptionItem.prefixFileProtocol"));
		if (addFileUrl && fileProtocol.startsWith("file://")) {
			fileProtocol = fileProtocol.substring("file://".length());
		}
		return fileProtocol;
	}

	private void initChooserDirectory(JFileChooser chooser) {
		// initialize file chooser dialog with appropriate directory
		String path = stripFileProtocol(textComponent.getText());
		// Empty text leaves the chooser's current directory as it was.
		if (path.length() > 0) {
			File dir = new File(path);
			if (dir.isDirectory() == false) {
				dir = dir.getParentFile(); // may be null, but the JFileChooser can handle that..
			}
			chooser.setCurrentDirectory(dir);
		}
	}

	private int showChooserDialog(JFileChooser chooser) {
		int effect;
		// The chooser's dialog type picks the show method; unknown types open as an open dialog,
		// and the caller compares the result with APPROVE_OPTION.
		switch (chooser.getDialogType()) {
			case JFileChooser.OPEN_DIALOG :
				effect = chooser.showOpenDialog(panel);
				break;
			case JFileChooser.SAVE_DIALOG :
				effect = chooser.showSaveDialog(panel);
				break;
			case JFileChooser.CUSTOM_DIALOG :
				effect = chooser.showDialog(panel, chooser.getApproveButtonText());
				break;
			default :
				effect = chooser.showOpenDialog(panel);
		}
		return effect;
	}

	/*
	 * !!! Controller stuff !!!
	 */
	public void setComponentEnabled(boolean enabled) {
		boolean wasEnabled = textComponent.isEnabled();
		// The text field's state stands for the whole editor, so updateEnabled is only told about
		// real transitions.
		if (wasEnabled == enabled) {
			return;
		}
		browseButton.setEnabled(enabled);
		textComponent.setEnabled(enabled);
		panel.setEnabled(enabled);
		updateEnabled(wasEnabled, enabled);
	}

	// override undefined property handling
	public void setEditing(boolean flag) {
		// Here modified marks the value as undefined: true clears the text, false restores the
		// enabled or inactive background; updateValueUndefined gets the old and new flag.
		if (isModified() == flag) {
			return;
		}
		boolean wasModified = modified;
		modified = flag;
		if (flag) {
			textComponent.setBackground(UiDefaults.getUndefinedColor());
			textComponent.setText("");
		} else {
			textComponent.setBackground(
				isComponentEnabled() ?
					UiDefaults.getDefaultColor("TextField.background") :
					UiDefaults.getDefaultColor("TextField.inactiveBackground"));
		}
		updateValueUndefined(wasModified, flag);
	}

	
	/*
	 * !!! Miscellaneous !!!
	 */
	public JComponent getComponent() {
		// Callers place the panel, not the bare text field, on screen.
		return panel;
	}
}
