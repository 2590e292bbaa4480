// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import org.jetbrains.yaml.psi.YAMLCompoundValue;
import org.jetbrains.yaml.psi.YAMLDocument;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLPsiElement;

import java.util.List;

/** Lookups and edits of YAML records by their key path. */
public class YAMLUtil {
  /** The pair at the key path from a document's top (a null key stands for any key); null when there is none. */
  public static YAMLPsiElement getRecord(YAMLFile file, String[] keys) {
    for (YAMLDocument document : file.getDocuments()) {
      YAMLPsiElement record = find(document.getYAMLElements(), keys, 0);
      if (record != null) return record;
    }
    return null;
  }

  private static YAMLPsiElement find(List<YAMLPsiElement> elements, String[] keys, int index) {
    for (YAMLPsiElement element : elements) {
      if (element instanceof YAMLKeyValue && (keys[index] == null || keys[index].equals(((YAMLKeyValue)element).getKeyText()))) {
        if (index == keys.length - 1) return element;
        PsiElement value = ((YAMLKeyValue)element).getValue();
        return value instanceof YAMLCompoundValue ? find(((YAMLCompoundValue)value).getYAMLElements(), keys, index + 1) : null;
      }
    }
    return null;
  }

  public static boolean isScalarValue(PsiElement element) {
    return element != null && YAMLTokenTypes.SCALAR_VALUES.contains(element.getNode().getElementType());
  }

  /** A scalar, no value at all, or a compound value without pairs. */
  public static boolean isScalarOrEmptyCompoundValue(PsiElement element) {
    return element == null || isScalarValue(element) || element instanceof YAMLCompoundValue && ((YAMLCompoundValue)element).getYAMLElements().isEmpty();
  }

  /** The dotted key of a pair below its document's top pair (the locale): "a.b" for en: a: b:. */
  public static String getKey(YAMLKeyValue keyValue) {
    StringBuilder key = new StringBuilder(keyValue.getKeyText());
    for (PsiElement e = keyValue.getParent(); e != null && !(e instanceof YAMLDocument); e = e.getParent()) {
      if (e instanceof YAMLKeyValue && !(e.getParent() instanceof YAMLDocument)) key.insert(0, ((YAMLKeyValue)e).getKeyText() + ".");
    }
    return key.toString();
  }

  /** Writes the pairs of the key path that are missing, the last with the value, below the deepest existing one (at the end of the file when none); returns the last pair. */
  public static YAMLKeyValue createI18nRecord(YAMLFile file, String[] keys, String value) {
    int depth = 0;
    YAMLPsiElement parent = null;
    while (depth < keys.length) {
      String[] prefix = new String[depth + 1];
      System.arraycopy(keys, 0, prefix, 0, depth + 1);
      YAMLPsiElement record = getRecord(file, prefix);
      if (!(record instanceof YAMLKeyValue)) break;
      parent = record;
      depth++;
    }
    String text = file.getText();
    int at = parent == null ? text.length() : parent.getTextRange().getEndOffset();
    StringBuilder lines = new StringBuilder(at > 0 && text.charAt(at - 1) != '\n' ? "\n" : "");
    for (int i = depth; i < keys.length; i++) {
      lines.append("  ".repeat(i)).append(keys[i]).append(":").append(i == keys.length - 1 ? " " + value : "").append("\n");
    }
    String newText = text.substring(0, at) + lines + text.substring(at);
    YAMLParserDefinition definition = new YAMLParserDefinition();
    ASTNode tree = definition.createParser(file.getProject()).parse(YAMLTokenTypes.FILE,
      PsiBuilderFactory.getInstance().createBuilder(file.getProject(), file.getNode(), definition.createLexer(file.getProject()), YAMLLanguage.INSTANCE, newText));
    CompositeElement fileNode = (CompositeElement)file.getNode();
    while (fileNode.getFirstChildNode() != null) fileNode.removeChild(fileNode.getFirstChildNode());
    fileNode.rawAddChildren((TreeElement)tree.getFirstChildNode());
    return (YAMLKeyValue)getRecord(file, keys);
  }
}
