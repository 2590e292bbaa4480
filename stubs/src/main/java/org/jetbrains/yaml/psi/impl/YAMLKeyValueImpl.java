// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import org.jetbrains.yaml.YAMLTokenTypes;
import org.jetbrains.yaml.psi.YAMLCompoundValue;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class YAMLKeyValueImpl extends YAMLPsiElementImpl implements YAMLKeyValue {
  public YAMLKeyValueImpl(ASTNode node) {
    super(node);
  }

  public PsiElement getKey() {
    ASTNode key = getNode().findChildByType(YAMLTokenTypes.SCALAR_KEY);
    return key == null ? null : key.getPsi();
  }

  public String getKeyText() {
    PsiElement key = getKey();
    return key == null ? "" : StringUtil.stripQuotesAroundValue(key.getText());
  }

  public String getName() {
    return getKeyText();
  }

  public PsiElement setName(String name) {
    getNode().replaceChild(getKey().getNode(), new LeafPsiElement(YAMLTokenTypes.SCALAR_KEY, name));
    return this;
  }

  public PsiElement getValue() {
    ASTNode value = getNode().findChildByType(YAMLTokenTypes.SCALAR_VALUES);
    if (value != null) return value.getPsi();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof YAMLCompoundValue) return child;
    }
    return null;
  }

  public String getValueText() {
    PsiElement value = getValue();
    return value == null ? "" : StringUtil.stripQuotesAroundValue(value.getText());
  }

  public void setValueText(String text) {
    char first = text.isEmpty() ? ' ' : text.charAt(0);
    LeafPsiElement leaf = new LeafPsiElement(first == '"' ? YAMLTokenTypes.SCALAR_DSTRING : first == '\'' ? YAMLTokenTypes.SCALAR_STRING : YAMLTokenTypes.SCALAR_TEXT, text);
    ASTNode value = getNode().findChildByType(YAMLTokenTypes.SCALAR_VALUES);
    if (value != null) {
      getNode().replaceChild(value, leaf);
      return;
    }
    ASTNode colon = getNode().findChildByType(YAMLTokenTypes.COLON);
    ASTNode after = colon == null ? null : colon.getTreeNext();
    getNode().addChild(new LeafPsiElement(YAMLTokenTypes.WHITESPACE, " "), after);
    getNode().addChild(leaf, after);
  }
}
