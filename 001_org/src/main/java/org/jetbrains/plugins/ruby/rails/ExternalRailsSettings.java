/*
 * Holds fixed lists for Rails script settings: database types, web server types, and a display
 * title for each server type. The class has a private constructor and only static members.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.HashMap;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ExternalRailsSettings {

    private static final String[] DATABASE_TYPES = {"mysql", "oracle", "postgresql", "sqlite2", "sqlite3"};
    private static final Map<String,String> SERVER_TITLES;
    private static final String[] SERVER_TYPES;

    static {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("default", "default");
        map.put("lighttpd", "Lighttpd");
        map.put("mongrel", "Mongrel");
        map.put("webrick", "WEBrick");
        map.put("thin", "Thin");
        map.put("glassfish", "GlassFish");
        SERVER_TITLES = Collections.unmodifiableMap(map);
        // Built from the unmodifiable map's key set, so it holds the six keys in that set's
        // iteration order. That order need not match the order of the put calls above.
        SERVER_TYPES = ArrayUtil.toStringArray(SERVER_TITLES.keySet());
    }

    private ExternalRailsSettings() {
    }

    @NotNull
    public static String[] getRailsScriptDataBaseTypes() {
        return DATABASE_TYPES;
    }

    @NotNull
    public static String[] getRailsServersTypes() {
        return SERVER_TYPES;
    }

    @NotNull
    public static String getRailsServersTitlesByType(@NotNull String type) {
        return SERVER_TITLES.get(type);
    }
}
