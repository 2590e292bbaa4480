// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A language, registered by its id when it is created. */
public abstract class Language {
  private static final Map<Class<? extends Language>, Language> ourInstances = new ConcurrentHashMap<>();
  private static final Map<String, Language> ourById = new ConcurrentHashMap<>();
  public static final Language ANY = new Language("") {};
  private final String myID;
  private final String[] myMimeTypes;

  protected Language(String id, String... mimeTypes) {
    myID = id;
    myMimeTypes = mimeTypes;
    ourInstances.putIfAbsent(getClass(), this);
    ourById.putIfAbsent(id, this);
  }

  public static <T extends Language> T findInstance(Class<T> cls) {
    return cls.cast(ourInstances.get(cls));
  }

  public static Language findLanguageByID(String id) {
    return ourById.get(id);
  }

  public String getID() {
    return myID;
  }

  public String getDisplayName() {
    return getID();
  }

  public String[] getMimeTypes() {
    return myMimeTypes;
  }

  public String toString() {
    return "Language: " + myID;
  }
}
