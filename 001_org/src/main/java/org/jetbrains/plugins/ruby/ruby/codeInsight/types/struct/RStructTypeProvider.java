/*
 * Infers a type for Ruby expressions that build a class through a call on the receiver `Struct`,
 * such as `Struct.new(:a, :b)`, with or without a block. createTypeByRExpression tests the call
 * with isStuctInstantiationCall, collects field names with getFields and takes method definitions
 * from the block body. It passes these to createStructSymbol, which wraps the top-level Struct
 * class symbol, and the result becomes a type through RTypeUtil. createTypeBySymbol always returns
 * null, so this provider adds types only for expressions.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.struct;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.AbstractRubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.AbstractSymbolDecorator;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data.Children;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

public class RStructTypeProvider extends AbstractRubyTypeProvider {
  @Nullable
  @Override
  public RType createTypeBySymbol(@Nullable FileSymbolTree symbolTree, Symbol symbol, Context context) {
    return null;
  }

  @Nullable
  @Override
  public RType createTypeByRExpression(@Nullable FileSymbolTree symbolTree, @NotNull RExpression expression) {
    // For `Struct.new(:a) do ... end` the expression is a block call: its inner call is tested,
    // while the block supplies extra methods.
    final PsiElement possibleStuctCall = expression instanceof RBlockCall ? ((RBlockCall)expression).getCall() : expression;
    if (possibleStuctCall instanceof RCall && isStuctInstantiationCall((RCall)possibleStuctCall)) {
      // Methods come only from RMethod children of the block's compound statement; a plain call
      // without a block contributes an empty method list.
      final Symbol symbol = createStructSymbol(symbolTree, getFields((RCall)possibleStuctCall), expression instanceof RBlockCall ?
              RubyPsiUtil.getChildrenByFilter(((RBlockCall)expression).getBlock().getCompoundStatement(), RMethod.class) :
              Collections.<RMethod>emptyList());
      // A null symbol means the symbol tree has no top-level Struct class, so no type is produced.
      if (symbol != null) {
        return RTypeUtil.createTypeBySymbol(symbolTree, symbol, Context.INSTANCE);
      }
    }
    return null;
  }

  /**
   * Returns true only when the command is a reference whose receiver text equals "Struct" exactly
   * and which is constructor-like; any other call shape, or a missing receiver, gives false.
   */
  public static boolean isStuctInstantiationCall(RCall structCall) {
    final PsiElement referenceName = structCall.getPsiCommand();
    if (referenceName instanceof RReference) {
      RReferenceBase expressionReference = (RReferenceBase)referenceName;
      final RPsiElement e = expressionReference.getReceiver();
      if (e != null && "Struct".equals(e.getText()) && expressionReference.isConstructorLike()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Keeps each argument whose text TextUtil.isCID accepts; the HashSet drops duplicate names and
   * does not keep argument order.
   */
  public static Collection<String> getFields(RCall structCall) {
    final Set<String> fields = new HashSet<String>();
    for (RPsiElement element : structCall.getArguments()) {
      final String name = RubyPsiUtil.getElementText(element);
      if (TextUtil.isCID(name)) {
        fields.add(name);
      }
    }
    return fields;
  }

  @Nullable
  public static Symbol createStructSymbol(FileSymbolTree symbolTree, final Collection<String> fields, final Collection<RMethod> methods) {
    Symbol structSymbol = SymbolUtil.getTopLevelClassByName(symbolTree, "Struct");
    if (structSymbol == null) return null;
    // The anonymous decorator keeps the Struct class symbol and adds children: each field name
    // gives a reader and a writer, so the field x yields `x` and `x=`.
    return new AbstractSymbolDecorator(structSymbol){
      @Override
      protected void addAdditionalChildren(@NotNull FileSymbolTree symbolTree, @NotNull Children children) {
        for (String name : fields) {
          children.addSymbol(new SymbolImpl(name, Type.FIELD_READER, this));
          children.addSymbol(new SymbolImpl(name + "=", Type.FIELD_WRITER, this));
        }
        for (RMethod method : methods) {
          final RMethodSymbolImpl methodSymbol = new RMethodSymbolImpl(method.getName(), Type.INSTANCE_METHOD, this);
          // The method's PSI declaration is recorded only in a modifiable tree; otherwise the
          // symbol is still added, but without a declaration link.
          if (symbolTree.getLevel() == FileSymbolTree.Level.MODIFIABLE) {
            symbolTree.addDeclaration(methodSymbol, method);
          }
          // Each block method becomes a synthetic instance method of the decorated symbol.
          methodSymbol.markSynthetic();
          children.addSymbol(methodSymbol);
        }
      }
    };
  }
}
