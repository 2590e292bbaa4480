/*
 * Declares two methods, each taking an object, a map and a StringConverter, for implementations to
 * supply.
 */
package app.util;

import java.util.Map;

public interface Traverser {

    public void traverse(Object nodes, Map map, StringConverter toNodeConverstion);

    public void traverseReverse(Object nodes, Map map, StringConverter ogdlToString);

}//Traverser
