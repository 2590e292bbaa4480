// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.xmlb;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public class XmlSerializerUtil {
  /** Copies the bean properties (those with a getter and a setter) of one object into another. */
  public static <T> void copyBean(T from, T to) {
    try {
      for (PropertyDescriptor p : Introspector.getBeanInfo(from.getClass()).getPropertyDescriptors()) {
        if (p.getReadMethod() != null && p.getWriteMethod() != null) p.getWriteMethod().invoke(to, p.getReadMethod().invoke(from));
      }
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
