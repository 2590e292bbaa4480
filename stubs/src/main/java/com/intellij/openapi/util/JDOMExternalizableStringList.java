// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util;

import java.util.ArrayList;

/** A list of strings that an inspection's settings keep. */
public class JDOMExternalizableStringList extends ArrayList<String> {
}
