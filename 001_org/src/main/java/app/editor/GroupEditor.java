/*
 * Builds the Swing editing component for a group of option sections. The constructor first writes
 * the handler's group name into each section under the NAME attribute, then asks the factory for
 * one child editor per section. When OptionItem.mode is 0 and the handler holds a single section
 * with an empty name, that editor's component is returned directly. Otherwise the sections go into
 * a tabbed pane, each tab labelled with its localized name. The finished component carries a
 * client property pointing back to this editor.
 */
package app.editor;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

class GroupEditor extends BasePanel {
	private JComponent component;

	GroupEditor(OptionHandler handler, DefaultEditorFactory factory) {
		super(handler.sectionCount());

		int execute = OptionItem.mode, count;
		String group = handler.getGroupName();

		count = handler.sectionCount();
		for(int i = 0;i < count;i++){
			handler.getSection(i).setAttribute(AttributeHolder.NAME, group);
			if(execute != 0)return;
		}
		
		component = createEditorComponent(handler, factory);
		// Lets code that holds only the Swing component look up the editor that built it.
		component.putClientProperty("DefaultEditor.editor", this);
	}

	//Mengembalikan komponen dari editor opsi tersebut
	public JComponent getComponent() {
		return component;
	}

	//Mengeset komponen dari editor opsi tersebut dapat digunakan atau tidak
	void setEnabled(boolean b) {
		setFlagAll(b, this);
	}
	
	//Mengeset terlihat dari editor opsi tersebut dalam komponen
	void setVisible(boolean b){
		setOtherFlagAll(b, this);
	}
	
	//Membuat komponen editor, dengan tab untuk setiap bagian bila perlu
	private JComponent createEditorComponent(OptionHandler handler, DefaultEditorFactory factory) {
		int execute = OptionItem.mode, count;
		count = handler.sectionCount();
		// With mode 0, one section named "" gives the bare editor, while three sections, or one
		// section named "General", give a tabbed pane.
		if(execute == 0 ? (count == 1 && handler.getSection(0).getName().length() == 0) : count == 0){
			Editor editor = factory.createSubBinding(handler.getSection(0));
			addChild(editor);
			JComponent component = editor.getComponent();
			Dimension prefSize = component.getPreferredSize();
			count = prefSize.width;
			if(execute == 0){
				// Preferred width is only ever raised: 120 with minimumWidth 200 becomes 200,
				// while 250 stays 250.
				if(count < handler.minimumWidth){
					prefSize.width = handler.minimumWidth;
					component.setPreferredSize(prefSize);
				}
				component.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			}
			return component;
		}else{
			Resources resources = factory.getSettings();
			JTabbedPane tabbedPane = new JTabbedPane();

			tabbedPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

			for(int i = 0;i < count;i++){
				AttributeHolder holder = handler.getSection(i);
				Editor editor = factory.createSubBinding(holder);
				addChild(editor);
				JComponent component = editor.getComponent();
				Dimension prefSize = component.getPreferredSize();
				if(execute == 0){
					if(prefSize.width < handler.minimumWidth){
						prefSize.width = handler.minimumWidth;
						component.setPreferredSize(prefSize);
					}
					
					tabbedPane.add(ValueUtils.localizedName(holder, resources), component);
				}
				if(execute != 0)break;
			}
			return tabbedPane;
		}
	}
}
