/*
 * Tests an attribute selector such as [lang|=en] against a markup tag. isMatch reads the attribute
 * name and the optional right side (operator first, operand last) from the children. It then
 * compares the tag's attribute value with the operand.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssAttribute;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;

/** '[' name [op value] ']': matches a tag that has the attribute, with a value that fits op. */
final class CssAttributeImpl extends CssSelectorSuffixImpl implements CssAttribute {
  CssAttributeImpl() {
    super(CssElementTypes.CSS_ATTRIBUTE);
  }

  boolean isMatch(XmlTag tag) {
    final ASTNode name = findChildByType(CssElementTypes.CSS_IDENT);
    if (name == null) return false;
    final String value = tag.getAttributeValue(name.getText());
    if (value == null) return false;
    final ASTNode rside = findChildByType(CssElementTypes.CSS_ATTRIBUTE_RSIDE);
    if (rside == null) return true;
    final IElementType op = rside.getFirstChildNode().getElementType();
    final ASTNode operand = rside.getLastChildNode();
    String expected = operand.getText().trim();
    // A quoted operand loses its first and last character, so "\"en\"" becomes "en".
    if (operand.getElementType() == CssElementTypes.CSS_STRING) expected = expected.substring(1, expected.length() - 1);
    if (op == CssElementTypes.CSS_EQ) return value.equals(expected);
    // ~= splits the value on whitespace and wants a whole word: value "a b" with expected "b"
    // matches, expected "a b" does not.
    if (op == CssElementTypes.CSS_INCLUDES) return Arrays.asList(value.split("\\s+")).contains(expected);
    // |= with "en" matches "en" and "en-US" but not "english".
    if (op == CssElementTypes.CSS_DASHMATCH) return value.equals(expected) || value.startsWith(expected + "-");
    if (op == CssElementTypes.CSS_BEGINS_WITH) return value.startsWith(expected);
    if (op == CssElementTypes.CSS_ENDS_WITH) return value.endsWith(expected);
    // The one operator left, CSS_CONTAINS (*=), is a substring test.
    return value.contains(expected);
  }
}
