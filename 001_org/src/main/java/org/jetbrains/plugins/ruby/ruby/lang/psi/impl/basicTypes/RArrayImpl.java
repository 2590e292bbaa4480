/*
 * Models a Ruby array node. getElements pulls the elements out of its list-of-expressions child,
 * and getType joins the types of at most five of those expressions into one element type. With a
 * symbol tree, the result is an RArrayType carrying that element type; without one, it falls back
 * to the plain Array class type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RArrayType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

public class RArrayImpl extends RPsiElementBase implements RArray {
    public RArrayImpl(ASTNode node) {
        super(node);
    }

    @NotNull
    public RType getType(@Nullable FileSymbolTree structure) {
        List<RPsiElement> elements = getElements();
        // Starting from the empty type means the first join just takes the first expression's
        // type.
        RType result = REmptyType.INSTANCE;
        int size = elements.size();
        // only the first 5 expressions contribute to the element type
        for (int i = 0, n = 0; i < size && n < 5; ++i) {
            RPsiElement current = elements.get(i);
            // Elements that are not expressions are skipped and do not count toward the limit. For
            // example, with children expression, non-expression, expression, n ends at 2 after
            // three iterations.
            if (current instanceof RExpression) {
                RType curType = ((RExpression) current).getType(structure);
                result = RTypeUtil.joinOr(result, curType);
                ++n;
            }
        }
        RType res;
        // Without a symbol tree, the joined element type is dropped and only the class name Array
        // is resolved.
        if (structure != null) {
            res = new RArrayType(structure, Context.INSTANCE, result);
        } else {
            res = RTypeFactory.createTypeClassName(structure, "Array", this);
        }
        assert res != null;
        return res;
    }

    @NotNull
    public List<RPsiElement> getElements() {
        RListOfExpressions listElements = PsiTreeUtil.getChildOfType(this, RListOfExpressions.class);
        // If there is no list child, the result is an empty list, so getType wraps REmptyType as
        // the element type.
        final List<RPsiElement> expressions = listElements != null ? listElements.getElements() : Collections.<RPsiElement>emptyList();
        assert expressions != null;
        return expressions;
    }
}
