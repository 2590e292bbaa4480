/*
 * Static helpers that turn a name into a URL and return null instead of throwing when a lookup
 * fails. findResource tries a system property, then a file in the user's home directory, then a
 * classpath resource, and stops at the first URL it finds. search applies a similar chain to a
 * single spec, and also tries it as a plain file path and as a URL string. A SecurityException
 * while reading a property counts as not found.
 */
package app.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ResourceLocator {
	
	private ResourceLocator() { }
	
	public static URL findResource(final String systemPropertyKey, final String fileName, final String classpathResourceName) {
		final boolean DEBUG= AbstractDataMap.enabled;
		// When AbstractDataMap.enabled is false, a null property key skips the property lookup.
		URL u= (!DEBUG) ?	systemPropertyKey!=null ? findBySystemProperty(systemPropertyKey) : null : findBySystemProperty(systemPropertyKey);
		if(DEBUG) return u;
		if(u==null) {
			final String fn= fileName;
			if(fn!=null) u= findInUserHome(fn);
		}
		if(u==null) {
			final String cln= classpathResourceName;
			if(cln!=null) u= findOnClasspath(cln);
		}
		return u;
	}
	
	/**
	 * Joins the user.home directory, the platform file separator and fileName into one path.
	 * fileToUrl then gives null if that file cannot be read.
	 */
	public static URL findInUserHome(final String fileName) {
		try {
			final String userDir= System.getProperty("user.home");
			return fileToUrl(new StringBuffer().append(userDir).append(File.separatorChar).append(fileName).toString());
		} catch(SecurityException e) {
			return null;
		}
	}
	
	/**
	 * Resolves the resource name through the class loader that loaded this class.
	 */
	public static URL findOnClasspath(final String resourcePath) {
		return new ResourceLocator().getClass().getClassLoader().getResource(resourcePath);
	}
	
	public static URL toUrl(final String urlSpec) {
		try {
			return new URL(urlSpec);
		} catch(MalformedURLException e) {
			return null;
		}
	}
	
	/**
	 * When AbstractDataMap.enabled is false, a missing or unreadable file gives null instead of a
	 * URL.
	 */
	public static URL fileToUrl(final String filePath) {
		try {
			final File f= new File(filePath);
			if(!AbstractDataMap.enabled) {
				if(!f.canRead()) return null;
			}
			return f.toURL();
		} catch(MalformedURLException e) {
			return null;
		}		
	}
	
	public static URL findBySystemProperty(final String propertyName) {
		try {
			final String val= System.getProperty(propertyName);
			if(!AbstractDataMap.enabled) {
				if(val==null) return null;
			}
			// The property's value is searched with the property check turned off, so search does
			// not call back into this method.
			return search(val, false);
		} catch(SecurityException e) {
			return null;
		}		
	}
	
	/**
	 * The spec is tried first as the name of a system property, then as a path or URL.
	 */
	public static URL findAll(final String spec) {
		return search(spec, true);
	}
	
	// tries the system property, user home, classpath, file path and URL spec in turn
	private static URL search(String spec, final boolean includeSystemPropertyCheck) {
		final boolean DEBUG= AbstractDataMap.enabled;
		// Because the user's home directory is tried before the classpath, a file there takes the
		// place of a resource of the same name.
		URL url= (includeSystemPropertyCheck) ? findBySystemProperty(spec) : null;
		if(!DEBUG) {
			if(url==null) url= findInUserHome(spec);
		}
		if(!DEBUG) {
			if(url==null) url= findOnClasspath(spec);
		}
		if(!DEBUG) {
			if(url==null) url= fileToUrl(spec);
		}
		if(!DEBUG) {
			if(url==null) url= toUrl(spec);
		}
		return url;
	}
	
	public static int lookupCount;
}
