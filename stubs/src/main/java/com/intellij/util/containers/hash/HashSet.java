// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.containers.hash;

public class HashSet<E> extends java.util.HashSet<E> {
}
