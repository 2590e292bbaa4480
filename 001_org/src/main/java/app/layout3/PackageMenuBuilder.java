/*
 * Builds a Swing menu from a ModulePackage, with each sub-package becoming a nested submenu and
 * each module name becoming an item. The builder listens to its own items, and a click looks the
 * module up by the item's label and passes it to UiDefaults.executeModule.
 */
package app.layout3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import app.graph.BasePanel;
import app.table.Walker;
import app.util.Log;

/**
 * A dynamic menu 
 */
public class PackageMenuBuilder implements ActionListener {

    private ModulePackage modulePackage;
    private UiDefaults listener;
    private static final int LOG_LEVEL = 5;
    private JMenu menu;
    public static int instanceCount = 0;

    /**
     * Builds menu information based on modules available in the given
     * package.
     */
    public PackageMenuBuilder(ModulePackage p, UiDefaults listener) {
	modulePackage = p; 
	this.listener = listener; 
    }


    public void populateMenu(JMenu menu) {

	Log.log(LOG_LEVEL,"Create Menu for Package: "+modulePackage.getName());

	// Submenus are added before module items, so they appear first.
	for(Walker h=modulePackage.getPackages();h.hasCurrent();h.advance()) {
	    ModulePackage pkg = (ModulePackage)h.currentValue();
	    JMenu submenu = pkg.createMenu(listener);
	    menu.add(submenu);
	}

	/* iterate over all modules in this package */
	for(Walker h=modulePackage.getModuleNames();h.hasCurrent();h.advance()) {
	    String key = (String)h.currentValue();
	    Log.log(LOG_LEVEL,"Add item: "+key);
	    // The item's text is the module key, and it also serves as the action command that
	    // actionPerformed reads.
	    JMenuItem li = new JMenuItem(key);
	    li.addActionListener(this);
	    menu.add(li);
	}
    }


    public JMenu createMenu() {
	menu = new JMenu(modulePackage.getName());
	populateMenu(menu);
	return menu;
    }

    public void actionPerformed(ActionEvent e) {
	String modName = e.getActionCommand();
	// Null when the name is unknown or its class cannot be instantiated.
	BasePanel panel = modulePackage.getModule(modName);
	if(panel != null) {
	    listener.executeModule(panel);
	} else {
	    System.err.println("Cannot execute module: "+modName);
	}
    }

}
