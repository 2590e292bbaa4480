// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml.psi;

/** One document of a YAML file (they are separated by "---"). */
public interface YAMLDocument extends YAMLPsiElement {
}
