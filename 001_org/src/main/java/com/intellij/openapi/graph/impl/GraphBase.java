package com.intellij.openapi.graph.impl;

import com.intellij.openapi.graph.PeerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

/**
 * Base of the adapters of the graph view API over the graph library: an adapter holds a library
 * object (its delegate) and forwards to it. wrap turns a library object into its API adapter (the
 * same adapter while it is in use; adapters of one library object are equal), unwrap gives the
 * library object behind an API object. The adapter classes are registered by library class (see
 * GraphManagerImpl).
 */
public class GraphBase {
  /** The API mode whose peer is being built; its peer reads it while its own field is not yet set. */
  public static Object _currentPeer;

  private static final Map<Class, List<Object[]>> ADAPTERS = new LinkedHashMap<>();
  private static final Map<Class, Function<Object, Object>> REVERSE = new LinkedHashMap<>();
  /** Wrapper of each library object and library stand-in of each API object, held weakly both ways. */
  private static final Map<Object, WeakReference<Object>> WRAPPERS = Collections.synchronizedMap(new WeakHashMap<>());

  private final Object delegate;

  public GraphBase(Object delegate) {
    this.delegate = delegate;
  }

  public Object getDelegate() {
    return delegate;
  }

  /**
   * The adapter, of API type apiType, of library objects of this class (or of a subclass without
   * one of its own).
   */
  public static synchronized void register(Class libraryClass, Class apiType, Function<Object, Object> adapter) {
    ADAPTERS.computeIfAbsent(libraryClass, k -> new ArrayList<>()).add(new Object[]{apiType, adapter});
  }

  /** Library objects standing for user objects of an API callback type, for unwrap to this library type. */
  public static synchronized void registerReverse(Class libraryType, Function<Object, Object> adapter) {
    REVERSE.put(libraryType, adapter);
  }

  public static <T> T wrap(Object libraryObject, Class<T> apiType) {
    if (libraryObject == null) return null;
    if (libraryObject instanceof GraphBase) return (T)libraryObject;
    if (libraryObject instanceof PeerWrapper) return (T)((PeerWrapper)libraryObject)._getPeer();
    Object wrapper = cached(libraryObject);
    if (apiType.isInstance(wrapper)) return (T)wrapper;
    Function<Object, Object> adapter = adapterFor(libraryObject.getClass(), apiType);
    if (adapter == null) return (T)libraryObject;
    wrapper = adapter.apply(libraryObject);
    WRAPPERS.put(libraryObject, new WeakReference<>(wrapper));
    return (T)wrapper;
  }

  public static <T> T unwrap(Object apiObject, Class<T> libraryType) {
    if (apiObject == null) return null;
    if (apiObject instanceof GraphBase) return (T)((GraphBase)apiObject).delegate;
    if (apiObject instanceof PeerWrapper) return (T)((PeerWrapper)apiObject)._getPeer();
    if (libraryType.isInstance(apiObject)) return (T)apiObject;
    Function<Object, Object> reverse = REVERSE.get(libraryType);
    if (reverse == null) throw new IllegalArgumentException(apiObject.getClass().getName() + " has no " + libraryType.getName());
    Object libraryObject = cached(apiObject);
    if (!libraryType.isInstance(libraryObject)) {
      libraryObject = reverse.apply(apiObject);
      WRAPPERS.put(apiObject, new WeakReference<>(libraryObject));
    }
    return (T)libraryObject;
  }

  private static Object cached(Object key) {
    WeakReference<Object> ref = WRAPPERS.get(key);
    return ref == null ? null : ref.get();
  }

  /** Wraps every element of an array. */
  public static <T> T[] wrapAll(Object[] libraryObjects, T[] result) {
    for (int i = 0; i < result.length; i++) result[i] = wrap(libraryObjects[i], (Class<T>)result.getClass().getComponentType());
    return result;
  }

  private static synchronized Function<Object, Object> adapterFor(Class c, Class apiType) {
    List<Class> keys = new ArrayList<>();
    for (Class k = c; k != null; k = k.getSuperclass()) keys.add(k);
    for (Class k = c; k != null; k = k.getSuperclass()) Collections.addAll(keys, k.getInterfaces());
    for (int i = 0; i < keys.size(); i++) {
      for (Object[] entry : ADAPTERS.getOrDefault(keys.get(i), Collections.emptyList())) {
        if (apiType.isAssignableFrom((Class)entry[0])) return (Function<Object, Object>)entry[1];
      }
      if (keys.get(i).isInterface()) Collections.addAll(keys, keys.get(i).getInterfaces());
    }
    return null;
  }

  public boolean equals(Object o) {
    return o instanceof GraphBase && ((GraphBase)o).delegate == delegate;
  }

  public int hashCode() {
    return System.identityHashCode(delegate);
  }

  public String toString() {
    return String.valueOf(delegate);
  }
}
