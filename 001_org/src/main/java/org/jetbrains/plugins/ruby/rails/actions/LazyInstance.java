/*
 * Creates one instance of a class named by a subclass, reflectively and on the first getValue, and
 * returns that same instance on every later call. The constructor is picked by matching the
 * supplied arguments against each public constructor's parameter types.
 */
package org.jetbrains.plugins.ruby.rails.actions;

import java.lang.reflect.Constructor;

/**
 * An instance made on first use: of the class getInstanceClass names, with the constructor that
 * takes getCostructorParams (null: the constructor without parameters).
 */
public abstract class LazyInstance<T> {
  /**
   * Stays null until the first successful getValue; the synchronized method guards it.
   */
  private T myValue;

  protected abstract Class<T> getInstanceClass() throws ClassNotFoundException;

  protected Object[] getCostructorParams() {
    return null;
  }

  public synchronized T getValue() {
    if (myValue == null) {
      try {
        // A null parameter array means the constructor without parameters. getCostructorParams may
        // be called twice here.
        final Object[] params = getCostructorParams() == null ? new Object[0] : getCostructorParams();
        myValue = findConstructor(getInstanceClass(), params).newInstance(params);
      }
      catch (ReflectiveOperationException e) {
        // Every reflective failure, including no fitting constructor, is thrown unchecked. myValue
        // stays null, so the next call tries again.
        throw new IllegalStateException(e);
      }
    }
    return myValue;
  }

  private static <T> Constructor<T> findConstructor(final Class<T> aClass, final Object[] params) throws NoSuchMethodException {
    for (Constructor<?> constructor : aClass.getConstructors()) {
      final Class<?>[] types = constructor.getParameterTypes();
      boolean fits = types.length == params.length;
      for (int i = 0; fits && i < types.length; i++) {
        // A null argument fits any non-primitive parameter; otherwise the argument must be an
        // instance of the parameter type, so an Integer does not fit an int parameter.
        fits = params[i] == null ? !types[i].isPrimitive() : types[i].isInstance(params[i]);
      }
      if (fits) {
        // The first fitting constructor wins, in the order getConstructors returns, and that order
        // is not specified.
        return (Constructor<T>)constructor;
      }
    }
    throw new NoSuchMethodException(aClass.getName() + ": no public constructor for " + params.length + " parameter(s)");
  }
}
