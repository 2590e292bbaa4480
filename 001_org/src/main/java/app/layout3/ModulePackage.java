package app.layout3;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JMenu;

import app.editor.ConfigTokenizer;
import app.graph.BasePanel;
import app.table.LinkedObjectList;
import app.table.Walker;
import app.util.Log;
import app.util.ResourceLocator;

/**
 * A collection of Modules and other ModulePackages.
 */
public class ModulePackage {

    protected String name;
    protected Hashtable modules;
    protected LinkedObjectList moduleNames;
    protected LinkedObjectList packages;

    /**
     * Every change event carries null old and new values, which PropertyChangeSupport always
     * fires, so listeners must re-read the lists instead of using the event values.
     */
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public static int verbosity = 0;


    public ModulePackage(String name) {
	this.name = name;
	initialize();
    }


    /**
     * Construct a top level package from the specified
     * InputStream.  The Package XML description usually comes from
     * y.package file.
     */
    public ModulePackage(InputStream xmlfd) {
	initialize();
	load( xmlfd );
    }


    /**
     * Construct a top level package from the URL.  The
     * Package XML description usually comes from a y.package file.
     */
    public ModulePackage(URL xmlfd) {
	initialize();

	/* the y.package system property, if set, names the file to read instead */
	try {
	    String s = System.getProperty("y.package");
	    if(s != null) {
		s = "file://"+s;
		Log.print(s);
		xmlfd = new URL(s);
	    }
	} catch (Exception ex) {};

	// Any failure is only logged, including a null URL when the resource was not found. The
	// package keeps whatever was read before the failure, and with a null URL its name stays null.
	try {
	    load(xmlfd.openStream());
	} catch (Exception ex) {
	    Log.print("Package Initialization Problem: \n"+ex);
	}
    }


    private void initialize() {
	modules = new Hashtable();
	moduleNames = new LinkedObjectList();
	packages = new LinkedObjectList();
    }

    /**
     * Parse an XML-based module description from the given input stream.
     * Typically this is in the form of the contents of a y.package
     * file.  The package description is loaded into this ModulePackage.
     */
    public void load(InputStream xmlfd) {

	StringBuffer sb = new StringBuffer();

	int c;
	BufferedReader r = null;
	try {
	    r = new BufferedReader ( new InputStreamReader(xmlfd));
	    while(true) {
		c = r.read();
		if (c != -1) {
		    sb.append((char)c);
		    // Once BasePanel.abort is set, reading stops and the text read so far is parsed as if
		    // it were the whole file.
		    if(BasePanel.abort) break;
		} else {
		    r.close ();
		    break;
		}
	    }
	    
	} catch(java.io.IOException ex) {
	    Log.error(ex);
	} finally {
	    try { if (r != null) r.close(); } catch (java.io.IOException ex) {}
	}

	ConfigTokenizer t = new ConfigTokenizer( sb.toString() );
	// Reads up to and including the opening PACKAGE tag; its name attribute names this package,
	// NONAME when absent.
	Properties p = TagParser.readSection(t,"PACKAGE");
	Log.log("PACKAGE properties:"+p);
	name = p.getProperty("name","NONAME");
	// The tokenizer now sits after that tag's closing >, so the nested tags are read from here.
	initPackage( t );
    }


    /**
     * Load the package description found on the classpath under the
     * given name.  A static convenience method to wrap the URL constructor
     * of this class.
     */
    public static ModulePackage loadByName(String xmlfiles) {
	ModulePackage pkg = new ModulePackage( ResourceLocator.findOnClasspath(xmlfiles));
	return pkg;
    }




    /**
     * Reads nested PACKAGE and MODULE tags into this package until /PACKAGE or the end of the
     * tokens. Tags with any other name are passed over with their attributes.
     */
    void initPackage(ConfigTokenizer t) {
	Log.log(">>>initPackage(XMLTok)");
	boolean finishedFile = false;

	while(!finishedFile) {
	    Properties p = new Properties();
	    String tokenType = TagParser.parseTag(t,p);
	    Log.log("TAG properties:"+p);
	    Log.log("nextTag = "+tokenType);
	    finishedFile = tokenType==null || tokenType.equals("/PACKAGE");
	    if(finishedFile) break;
	    if(tokenType.equals("PACKAGE")) {
		String libclass = p.getProperty("external");
		String stable = p.getProperty("stable");
		String classname = p.getProperty("class");
		Log.log("pClass="+classname+" external="+libclass+" stable="+stable);
		// Boolean.valueOf is true only for "true" in any case, so any other stable value skips the
		// whole section. A missing attribute counts as stable.
		if(stable!=null && !Boolean.valueOf(stable).booleanValue()) {
		    TagParser.readSection(t,"/PACKAGE");
		    continue;
		}
		if(libclass != null) {
		    // The external value is a resource path on this class's loader. That file holds its
		    // own PACKAGE tag and is parsed as a separate top-level package.
		    ClassLoader loader = getClass().getClassLoader();
		    InputStream libfd = loader.getResourceAsStream(libclass);
		    if(libfd != null) {
			ModulePackage pkg = new ModulePackage(libfd);
			addPackage(pkg);
		    } else {
			System.err.println("Cannot find referenced Package: "+libclass);
		    }
		    // Skips the body and closing tag of the referencing element.
		    TagParser.readSection(t,"/PACKAGE");
		    continue;
		}
		if (classname != null) {
		    // Skips the body and closing tag of the referencing element.
		    TagParser.readSection(t,"/PACKAGE");
		    try {
			// The class must extend ModulePackage and have a public no-argument constructor.
			// Otherwise the tag is dropped with only a debug message.
			Object pkg = Class.forName( classname ).newInstance();
			addPackage( (ModulePackage)pkg );
			continue;
		    } catch (Exception ex) {
			Log.log("Can't load package "+classname);
			continue;
		    }
		}
		/* no external file and no class: the nested tags describe the package */
		ModulePackage pkg = new ModulePackage(p.getProperty("name","NONAME"));
		// The nested call consumes tokens through its own /PACKAGE, so the outer loop resumes
		// after it. Adding after parsing means the packageList event sees the filled package.
		pkg.initPackage(t);
		addPackage(pkg);

	    } else if(tokenType.equals("MODULE")) {

		String stable = p.getProperty("stable");
		String name = p.getProperty("name");
		String classname = p.getProperty("class");
		Log.log("classname="+classname+" name="+name+" stable="+stable);
		// On abort the method returns at once, leaving this package with only the entries read so
		// far.
		if(BasePanel.abort) return;

		if(classname != null) {
		    try {
			// Probes that the class loads; Class.forName also runs its static initializers. A
			// module whose class is missing is dropped together with its section.
			Class.forName(classname);
		    } catch (Exception ex) {
			TagParser.readSection(t,"/MODULE");
			continue;
		    } catch (NoClassDefFoundError ex) {
			TagParser.readSection(t,"/MODULE");
			continue;
		    }
		} 

		// Checked after the class probe, so an unstable module is skipped here only when its class
		// loads.
		if(stable != null && !Boolean.valueOf(stable).booleanValue()) {
		    TagParser.readSection(t,"/MODULE");
		    continue;
		}

		if(name!=null) {
		    addModule(name,classname);
		} else {
		    // Without a name, the menu label comes from the class name after its last dot.
		    addModuleByClass(classname);
		}
	    }
	}
	Log.log("<<<initPackage(XMLTok)");
    }


    /**
     * Get the name of this package (if any).
     */
    public String getName() {
	return name;
    }


    /**
     * Return the BasePanel object corresponding to the module with the
     * given name.  If the module has not yet been instantiated, it is
     * instantiated and a reference is retained in the package.
     * 
     * @param modName name under which the module was added.
     * @return instance of module or null if module class could not be found.
     */
    public BasePanel getModule(String modName) {
	// Values are either a class name not yet instantiated or the BasePanel already made from it.
	Object o = modules.get(modName);
	if(o instanceof BasePanel) return (BasePanel) o;
	if(!(o instanceof String)) return null;

	try {
	    // Needs a public no-argument constructor. Any failure, including a class that is not a
	    // BasePanel, returns null and leaves the class name in place, so a later call tries again.
	    BasePanel panel = (BasePanel)Class.forName((String)o).newInstance();
	    modules.remove(modName);
	    // Replacing the class name with the instance makes later calls return this same panel.
	    modules.put(modName,panel);
	    return panel;
	} catch(Exception ex) {
	    return null;
	}
    }


    /**
     * Get an iterator over module names in this package.
     *
     * @return Walker for module names.
     */
    public Walker getModuleNames() {
	return moduleNames.cursor();
    }


    /**
     * Get an iterator over packages in this package.
     *
     * @return Walker for sub packages.
     */
    public Walker getPackages() {
	return packages.cursor();
    }



    /**
     * Get the hashtable of all module names and descriptions
     */
    public Hashtable getModules() {
	// Returns the live table, whose values mix class-name Strings and BasePanel instances.
	return modules;
    }


    /**
     * Add a module to this package.
     *
     * @param panel BasePanel object representing the module.
     */
    public void addModule(BasePanel panel) {
	addModule(panel.getName(),panel);
    }

    /**
     * Add a description of a module to this package.
     * 
     * @param modName class name of the module (may include package location).
     * @param panel BasePanel object representing the module.
     */
    public void addModule(String modName,BasePanel panel) {
	modules.put(modName,panel);
	moduleNames.add(modName);
	changeSupport.firePropertyChange("moduleList",null,null);
    }


    /**
     * Add a reference to a module class name to this package.  The
     * module is loaded (i.e. instantiated) when it is invoked.
     * 
     * @param modClass class name of the module (may include package location).
     */
    public void addModuleByClass(String modClass) {

	// The key is the part after the last dot, so app.demo.Clock becomes Clock. A name without a
	// dot is used whole.
	int n = modClass.lastIndexOf('.');
	if(n>=0) {
	    addModule(modClass.substring(n+1,modClass.length()), modClass );
	} else {
	    addModule(modClass,modClass);
	}
    }


    /**
     * Add a reference to a module class name to this package.  The
     * module is loaded (i.e. instantiated) when it is invoked.
     * 
     * @param modName describes the module in the menu listing.
     * @param modClass class name of the module (may include package location).
     */
    public void addModule(String modName, String modClass) {
	modules.put(modName,modClass);
	moduleNames.add(modName);
	changeSupport.firePropertyChange("moduleList",null,null);
    }


    /**
     * Removes the module with the given key from this Package.
     * 
     * @param modName key of the module description to remove.
     */
    public void removeModule(String modName) {
	modules.remove(modName);
	moduleNames.remove(modName);
	// Fires even when no module had this key.
	changeSupport.firePropertyChange("moduleList",null,null);
    }


    /**
     * Add a sub-package to this package.
     * 
     * @param pkg ModulePackage instance to add as a sub-package.
     */
    public void addPackage(ModulePackage pkg) {
	packages.add(pkg);
	changeSupport.firePropertyChange("packageList",null,null);
    }


    /**
     * Remove a subpackage from this package.
     * 
     * @param pkg Package to remove.
     */
    public void removePackage(ModulePackage pkg) {
	packages.remove(pkg);
	changeSupport.firePropertyChange("packageList",null,null);
    }



    /**
     * Create a menu holding the sub-packages and modules of this package.
     */
    public JMenu createMenu(UiDefaults uiDefaults) {
	return new PackageMenuBuilder(this,uiDefaults).createMenu();
    }


    /**
     * Add the sub-packages and modules of this package to the given menu.
     */
    public void populateMenu(JMenu menu, UiDefaults uiDefaults) {
	new PackageMenuBuilder(this,uiDefaults).populateMenu(menu);
    }





    /**
     * Print the list of currently loaded modules. (debugging routine).
     */
    public void dumpModules() {
	System.out.println("package "+getName()+": currently loaded modules:");
	Enumeration e = modules.keys();
	while(e.hasMoreElements()) {
	    String key = (String) e.nextElement();
	    System.out.println(" "+key);
	    if(BasePanel.abort) return;
	}
    }


    /**
     * Add a listener to this object.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
	changeSupport.addPropertyChangeListener(listener);
    }


    /**
     * Remove a listener from this object.
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
	changeSupport.removePropertyChangeListener(listener);
    }

}
