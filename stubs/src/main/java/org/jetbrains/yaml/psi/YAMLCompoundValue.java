// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml.psi;

/** The pairs indented under a key: its value when it has no scalar one. */
public interface YAMLCompoundValue extends YAMLPsiElement {
}
