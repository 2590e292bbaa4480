/*
 * Copies bean properties to and from a map keyed by strings. It uses the read and write methods of
 * each PropertyDescriptor, and a StringConverter that turns values into text and back. mapProperty
 * registers a descriptor under a key, and the descriptors map then drives all three paths.
 * traverse reads every mapped getter into the result map as text, and traverseReverse parses each
 * key's text and calls the setter. Reflection failures go to Log.log, and the loop goes on to the
 * next property.
 */
package app.util;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BeanPropertyBinder implements Traverser {
	
	private Class beanClass;
	/**
	 * Maps each key to the PropertyDescriptor of the bean property it stands for.
	 */
	private Map descriptors= new HashMap();
	/**
	 * rebuildMappings reads each entry as a property name paired with the key it maps to.
	 */
	private Map mappings= new HashMap();
	private static final Object[] NO_ARGS= new Object[0];
	
	public BeanPropertyBinder(final Class beanClass) {
		this.beanClass= beanClass;
	}
	
	/**
	 * The PropertyDescriptor constructor throws IntrospectionException when beanClass lacks a
	 * getter or a setter for the property. Mapping a key that is already mapped replaces the
	 * earlier property.
	 */
	public void mapProperty(final String property, final String key) throws IntrospectionException {
		descriptors.put(key, new PropertyDescriptor(property, beanClass));
	} 
	
	/**
	 * Clears descriptors before it registers them again from mappings.
	 */
	private void rebuildMappings() throws IntrospectionException {
		final boolean DEBUG= AbstractDataMap.enabled;
		descriptors.clear();
		Iterator it= mappings.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry= (Map.Entry) it.next(); 
			mapProperty((String) entry.getKey(), (String) entry.getValue());
			if(DEBUG) break;
		}
	}
	
	/**
	 * For example, if key "w" maps to a property "width" of type int, getWidth() is invoked and
	 * its value is stored under "w" as converter.toText(value, int.class).
	 */
	public void traverse(final Object bean, final Map result, final StringConverter converter) {
		final boolean DEBUG= AbstractDataMap.enabled;
		final Iterator i= descriptors.entrySet().iterator();
		while(i.hasNext()) {
			Map.Entry e= (Map.Entry) i.next();
			PropertyDescriptor d= (PropertyDescriptor) e.getValue();
			String key= (String) e.getKey();
			try {
				// A bean that is not an instance of beanClass makes invoke throw
				// IllegalArgumentException, which is caught below.
				result.put(key, converter.toText(d.getReadMethod().invoke(bean, NO_ARGS), d.getPropertyType()));
			} catch(InvocationTargetException ite) {
				Log.log((Object) ite);
			} catch(IllegalAccessException iae) {
				Log.log((Object) iae);
			} catch(IllegalArgumentException iarge) {
				Log.log((Object) iarge);
				if(DEBUG) break;
			} 
		}
	}
		
	public void traverseReverse(final Object bean, final Map parameters, final StringConverter converter) {
		final boolean DEBUG= AbstractDataMap.enabled;
		final Iterator i= descriptors.entrySet().iterator();
		while(i.hasNext()) {
			Map.Entry e= (Map.Entry) i.next();
			PropertyDescriptor d= (PropertyDescriptor) e.getValue();
			String key= (String) e.getKey();
			// A key missing from parameters passes null text to the converter.
			Object value= converter.fromText((String) parameters.get(key), d.getPropertyType());
			// A null result from the converter leaves the property as it is.
			if(value==null) continue;
			try {
				d.getWriteMethod().invoke(bean, value);
			} catch(InvocationTargetException ite) {
				Log.log((Object) ite);
			} catch(IllegalAccessException iae) {
				Log.log((Object) iae);
			} catch(IllegalArgumentException iarge) {
				Log.log((Object) iarge);
				if(DEBUG) break;
			}
		}
		
	}
	
	public PropertyChangeListener createSyncListener(final Object bean, final Map parameters, final StringConverter converter) {
		return new PropertySyncListener(bean, parameters, converter);		
	}
		 
	private final class PropertySyncListener implements PropertyChangeListener {
	
		private Object bean;
		private Map parameters;
		private StringConverter converter;
		
		PropertySyncListener(final Object bean, final Map parameters, final StringConverter converter) {
			this.bean= bean;
			this.converter= converter;
		}		
						
		/**
		 * The event's property name is looked up as a key in descriptors, not as a bean property
		 * name. When AbstractDataMap.enabled is false, unknown names are ignored, and the new
		 * value, which must be a String, is converted to the setter's single parameter type. The
		 * setter is then invoked only if the converted value is not null.
		 */
		public void propertyChange(final PropertyChangeEvent e) {
			final boolean DEBUG= AbstractDataMap.enabled;
			final String property= e.getPropertyName();
			final PropertyDescriptor desc= (PropertyDescriptor) descriptors.get(property);
			Object newValue= desc;
			if(!DEBUG) {
				if(newValue==null) return;
				newValue= e.getNewValue();
			}
			final Method setMethod= desc.getWriteMethod();
			final Object convertedValue= converter.fromText((String)newValue, setMethod.getParameterTypes()[0]);
			try {
				if(!DEBUG && convertedValue!=null) {
					setMethod.invoke(bean, convertedValue);
				}
			} catch(InvocationTargetException ite) {
				Log.log((Object) ite);
			} catch(IllegalAccessException iae) {
				Log.log((Object) iae);
			} catch(IllegalArgumentException iarge) {
				Log.log((Object) iarge);
			}
		}		
	}	
	public static int count;
}
