/*
 * Builds code-completion lookup elements for Ruby symbols, choosing each item's label, parameter
 * tail text, type text, icon, insert handler and a grouping value that orders it in the list.
 * createLookupItemBySymbol first lets every registered RubyCompletionProvider extension try the
 * symbol, then falls back to createLookupItemImpl. That method resolves the symbol's declaration
 * and sends methods and aliases through resolveMethodPresentation. Three private static maps are
 * filled only during class initialization: parent names and symbol types to groupings, and symbol
 * types to icon strategies. insertAndMoveCaret separately inserts multi-line text, reformats it
 * and places the caret inside it.
 */
package org.jetbrains.plugins.ruby.ruby.presentation;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyInsertHandlerExtensionsManager;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.MethodInsertHandlerCreator;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyMethodInsertHandler;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyMethodInsertHandlerImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyPsiLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MultiSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RCommandArgumentListImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.FieldType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

public class SymbolLookupUtil {
  /**
   * Not instantiable; every member is static.
   */
  private SymbolLookupUtil() {
  }

  /**
   * Matched against the parent symbol's full path, and only for items that are not bolded; only
   * these four exact strings match.
   */
  private static final Map<String, RubyCompletionGrouping> keywordGroupings = new HashMap<String, RubyCompletionGrouping>();
  /**
   * Consulted after the keyword lookup fails; types absent here fall through to the container
   * type's own grouping.
   */
  private static final Map<Type, RubyCompletionGrouping> typeGroupings = new HashMap<Type, RubyCompletionGrouping>();
  /**
   * Filled by initIconComputables; a type with no entry falls back to the element's navigation
   * presentation in getLookupItemIcon.
   */
  private static final Map<Type, IconComputable> iconComputables = new HashMap<Type, IconComputable>();

  static {
    keywordGroupings.put("Kernel", RubyCompletionGrouping.KERENEL_OR_OBJECT_CHILDREN);
    keywordGroupings.put("Object", RubyCompletionGrouping.KERENEL_OR_OBJECT_CHILDREN);
    keywordGroupings.put("Module", RubyCompletionGrouping.MODULE_OR_CLASS_CHILDREN);
    keywordGroupings.put("Class", RubyCompletionGrouping.MODULE_OR_CLASS_CHILDREN);

    typeGroupings.put(Type.LOCAL_VARIABLE, RubyCompletionGrouping.LOCAL_OR_PARAMETER);
    typeGroupings.put(Type.METHOD_PARAMETER, RubyCompletionGrouping.LOCAL_OR_PARAMETER);
    typeGroupings.put(Type.INSTANCE_FIELD, RubyCompletionGrouping.INSTANCE_FIELDS);
    typeGroupings.put(Type.CLASS_INSTANCE_FIELD, RubyCompletionGrouping.INSTANCE_FIELDS);
    typeGroupings.put(Type.CLASS_FIELD, RubyCompletionGrouping.CLASS_FIELDS);
    typeGroupings.put(Type.CLASS, RubyCompletionGrouping.MODULE_OR_CLASS);
    typeGroupings.put(Type.MODULE, RubyCompletionGrouping.MODULE_OR_CLASS);
    typeGroupings.put(Type.GLOBAL_VARIABLE, RubyCompletionGrouping.GLOBAL_VAR_OR_PARAMETER);

    // Field initializers above run before this block in textual order, so iconComputables already
    // exists when this call fills it.
    initIconComputables();
  }

  /**
   * Computes the fully qualified name once and looks up a custom handler creator registered for
   * it. Each extension provider is then asked in turn, and the first non-null element is returned.
   * Only when none answers is the built-in path used, with the default creator if no custom one
   * exists. The result may be null, for example for file symbols or empty names.
   */
  @Nullable
  public static LookupElement createLookupItemBySymbol(final FileSymbolTree fileSymbolTree,
                                                 @NotNull final Symbol symbol,
                                                 final Symbol containerSymbol, @Nullable RType containerType,
                                                 @NotNull final String name, final boolean bolded, final boolean split) {
    final String symbolFQN = SymbolUtil.getSymbolFullyQualifiedName(symbol);
    final MethodInsertHandlerCreator handlerCreator =
      RubyInsertHandlerExtensionsManager.getInstance().getHandlerFor(symbolFQN);
    final RubyCompletionProvider[] providers = Extensions.getExtensions(RubyCompletionProvider.EP_NAME);
    for (RubyCompletionProvider provider : providers) {
      final LookupElement item = provider.createLookupItem(fileSymbolTree, symbol, name, bolded,
          containerSymbol, containerType, split, handlerCreator, symbolFQN);
      // Later providers never see the symbol once one has produced an item.
      if (item != null) return item;
    }
    return createLookupItemImpl(fileSymbolTree, symbol, containerSymbol, containerType, name, bolded, split,
        (handlerCreator != null ? handlerCreator : getDefaultMethodInsertHandlerCreator()));
  }

  /**
   * The created handler ignores the symbol argument and wraps only the tree, container and method.
   */
  public static MethodInsertHandlerCreator getDefaultMethodInsertHandlerCreator() {
    return new MethodInsertHandlerCreator() {
      public RubyMethodInsertHandler createInsertHandler(@NotNull RMethod method, @NotNull FileSymbolTree fileSymbolTree, @NotNull Symbol symbol, @Nullable Symbol containerSymbol) {
        return new RubyMethodInsertHandlerImpl(fileSymbolTree, containerSymbol, method);
      }
    };
  }

  @Nullable
  public static LookupElement createLookupItemImpl(final FileSymbolTree fileSymbolTree,
                                         @NotNull final Symbol symbol,
                                         @Nullable final Symbol containerSymbol, final RType containerType,
                                         @NotNull String name, boolean bolded, final boolean split,
                                         @Nullable final MethodInsertHandlerCreator handlerCreator) {
    final Type resultType = symbol.getType();
    // Files and nameless symbols never become items, so callers must handle null.
    if (resultType == Type.FILE) return null;
    if (StringUtil.isEmpty(name)) return null;
    // The write, constant and call access types short-circuit here, with no declaration lookup and
    // no tail text or handler.
    final RubyLookupElement specialItem = createSpecialLookupItem(name, bolded, resultType);
    if (specialItem != null) {
      // Non-bolded special items come back with no grouping wrapper at all.
      return bolded ? PrioritizedLookupElement.withGrouping(specialItem, RubyCompletionGrouping.BOLDED.getValue()) : specialItem;
    }
    PsiElement declaration = findPsiElement(fileSymbolTree, symbol);
    // A stale PSI element is dropped, so the item is built as a plain element with no declaration
    // attached.
    if (declaration != null && !declaration.isValid()) declaration = null;
    // Tail text and handler are both null unless the declaration is a method or the symbol aliases
    // one.
    final Pair<String, InsertHandler<RubyLookupElement>> presentation = resolveMethodPresentation(fileSymbolTree, symbol, containerSymbol, declaration, split, handlerCreator);
    final String tailText = presentation.getFirst();
    final InsertHandler<RubyLookupElement> handler = presentation.second;
    // Forcing bold on global variables also makes determineGroupingRule skip the keyword groupings
    // for them.
    if (declaration instanceof RGlobalVariable) bolded = true;
    if (declaration instanceof RField) {
      // Fields are labelled with their source text instead of the supplied name.
      name = declaration.getText();
    }
    final Symbol parentSymbol = symbol.getParentSymbol();
    // Null when there is no parent or the parent is a file, which later becomes an empty type
    // column.
    String typeText = parentSymbol != null && parentSymbol.getType() != Type.FILE ? SymbolUtil.getSymbolFullPath(parentSymbol) : null;
    // Grouping is decided before the null path is replaced by "", so a missing parent skips the
    // keyword lookup rather than looking up "".
    RubyCompletionGrouping grouping = determineGroupingRule(typeText, symbol, bolded, resultType, containerType);
    typeText = typeText != null ? typeText : "";
    if (declaration instanceof RGlobalVariable) {
      // Global variables show the first sentence of their documentation in the type column, or
      // null when they have none.
      typeText = getShortDescription(declaration);
    }
    if (symbol instanceof MultiSymbol) typeText = "...";
    final Icon explicitIcon = symbol.getExplicitIcon();
    final Icon itemIcon = explicitIcon == null ? getLookupItemIcon(symbol.getType(), declaration) : explicitIcon;
    // Items with a declaration carry the PSI element and, for methods, tail text and handler;
    // without one a plain element with no tail text is made.
    final RubyLookupElement item = declaration != null ?
        (handler != null ? new RubyPsiLookupElement(name, tailText, typeText, declaration, bolded, itemIcon, handler) :
            new RubyPsiLookupElement(name, tailText, typeText, declaration, bolded, itemIcon)) :
        new RubyLookupElement(name, null, typeText, bolded, itemIcon, null);
    // A real grouping other than GENERAL wins; otherwise bold decides between BOLDED and GENERAL.
    // For example, a bolded local variable keeps LOCAL_OR_PARAMETER, while a bolded symbol whose
    // type is unmapped and has no container type gets BOLDED.
    final int groupingValue = grouping != null && grouping != RubyCompletionGrouping.GENERAL ? grouping.getValue() :
        (bolded ? RubyCompletionGrouping.BOLDED.getValue() : RubyCompletionGrouping.GENERAL.getValue());
    return PrioritizedLookupElement.withGrouping(item, groupingValue);
  }

  /**
   * Uses a method declaration directly; for an ALIAS symbol it follows the alias to the method
   * symbol and builds the handler for that aliased symbol, not the alias. Any other case yields a
   * pair of nulls, and the handler is also null when split is false or no creator is given.
   */
  private static Pair<String, InsertHandler<RubyLookupElement>> resolveMethodPresentation(FileSymbolTree fileSymbolTree, Symbol symbol, Symbol containerSymbol, PsiElement declaration, boolean split, @Nullable final MethodInsertHandlerCreator handlerCreator) {
    String tailText = null;
    RubyMethodInsertHandler handler = null;
    if (declaration instanceof RMethod) {
      RMethod method = (RMethod) declaration;
      tailText = getTailText(method);
      handler = getInsertHandler(method, fileSymbolTree, symbol, containerSymbol, split, handlerCreator);
    } else if (symbol.getType() == Type.ALIAS) {
      Symbol aliased = SymbolUtil.getMethodSymbolByAlias(symbol);
      // A null aliased symbol is tolerated because findPsiElement returns null for it, leaving
      // both results null.
      PsiElement aliasedPsi = findPsiElement(fileSymbolTree, aliased);
      if (aliasedPsi instanceof RMethod) {
        RMethod method = (RMethod) aliasedPsi;
        tailText = getTailText(method);
        handler = getInsertHandler(method, fileSymbolTree, aliased, containerSymbol, split, handlerCreator);
      }
    }
    return new Pair<String,InsertHandler<RubyLookupElement>>(tailText, handler);
  }

  /**
   * Shares the tail-text and handler resolution with the built-in path, but the caller supplies
   * label, type text, icon and grouping. The caller's grouping is always applied, with no fallback
   * to BOLDED or GENERAL.
   */
  public static LookupElement createLookupItemForMethod(@NotNull final String qualifier, @NotNull final PsiElement psi,
                                                        final boolean bolded,
                                                        @NotNull final String typeText,
                                                        @NotNull final RubyCompletionGrouping grouping, @Nullable final Icon icon,
                                                        @NotNull final FileSymbolTree fileSymbolTree,
                                                        @NotNull final Symbol symbol,
                                                        @NotNull final Symbol containerSymbol,
                                                        final boolean split,
                                                        @Nullable final MethodInsertHandlerCreator handlerCreator) {
    final Pair<String, InsertHandler<RubyLookupElement>> presentation = resolveMethodPresentation(fileSymbolTree, symbol,
        containerSymbol, psi, split, handlerCreator);
    final String tailText = presentation.getFirst();
    final InsertHandler<RubyLookupElement> handler = presentation.second;
    final RubyPsiLookupElement lookupElement = handler != null
        ? new RubyPsiLookupElement(qualifier, tailText, typeText, psi, bolded, icon, handler)
        : new RubyPsiLookupElement(qualifier, tailText, typeText, psi, bolded, icon);
    return PrioritizedLookupElement.withGrouping(lookupElement, grouping.getValue());
  }

  @Nullable
  private static RubyLookupElement createSpecialLookupItem(final String name, final boolean bolded, final Type resultType) {
    if (resultType == Type.FIELD_WRITE_ACCESS) {
      return new RubyLookupElement(name, null, RBundle.message("field.write"), bolded, RubyIcons.RUBY_FIELD_NODE,
          null);
    } else if (resultType == Type.CONSTANT_ACCESS) {
      return new RubyLookupElement(name, null, RBundle.message("constant"), bolded, RubyIcons.RUBY_NOT_DEFINED_NODE,
          null);
    } else if (resultType == Type.CALL_ACCESS) {
      return new RubyLookupElement(name, null, RBundle.message("call"), bolded, RubyIcons.RUBY_METHOD_NODE,
          null);
    }
    return null;
  }

  @Nullable
  public static RubyCompletionGrouping determineGroupingByType(@NotNull final Type type) {
    return typeGroupings.get(type);
  }

  @Nullable
  private static RubyCompletionGrouping determineGroupingRule(final @Nullable String typeText,
                                                             @NotNull final Symbol symbol, final boolean bolded,
                                                             final Type resultType, final @Nullable RType containerType) {
    if (!bolded && typeText != null) {
      final RubyCompletionGrouping grouping = keywordGroupings.get(typeText);
      if (grouping != null) return grouping;
    }
    final RubyCompletionGrouping grouping;
    if (resultType != null) {
      grouping = typeGroupings.get(resultType);
    } else {
      grouping = null;
    }
    if (grouping != null) return grouping;
    else if (containerType != null) {
      return containerType.getGroupForMemeber(symbol);
    } else {
      return null;
    }
  }


  /**
   * Blank parameter text gives "" with no parentheses, the marker "*several_variants" gives "()",
   * and anything else is wrapped, so "a, b" becomes "(a, b)".
   */
  private static String getTailText(@NotNull final RMethod method) {
    final String parameters = RCommandArgumentListImpl.getPresentableName(method.getArgumentInfos());
    if (StringUtil.isEmptyOrSpaces(parameters)) return "";
    if ("*several_variants".equals(parameters)) return "()";
    return "(" + parameters + ")";
  }

  @Nullable
  private static RubyMethodInsertHandler getInsertHandler(@NotNull final RMethod method,
                                                   @NotNull FileSymbolTree fileSymbolTree,
                                                   @Nullable final Symbol symbol,
                                                   @Nullable final Symbol containerSymbol,
                                                   final boolean split,
                                                   @Nullable MethodInsertHandlerCreator handlerCreator) {
    if (split && handlerCreator != null) {
      return handlerCreator.createInsertHandler(method, fileSymbolTree, symbol, containerSymbol);
    } else {
      return null;
    }
  }

  @Nullable
  private static PsiElement findPsiElement(final FileSymbolTree fileSymbolTree, final Symbol symbol) {
    if (symbol instanceof PsiElementSymbol) {
      return ((PsiElementSymbol) symbol).getPsiElement();
    }
    return symbol != null ? symbol.getLastDeclaration(fileSymbolTree) : null;
  }

  /**
   * Class and module types use the element's visibility-decorated icon, method types share one
   * MethodIconComputable, and most other types get a fixed icon built once here.
   */
  private static void initIconComputables() {
    IconComputable classIconComputable = new IconComputable() {
      public Icon compute(@Nullable PsiElement element, final Type elementType) {
        return element != null ? element.getIcon(Iconable.ICON_FLAG_VISIBILITY) : null;
      }
    };
    // With no element this strategy returns null, and getLookupItemIcon then also returns null
    // because the same null element fails its NavigationItem check.
    iconComputables.put(Type.CLASS, classIconComputable);
    iconComputables.put(Type.MODULE, classIconComputable);
    iconComputables.put(Type.MODULE, classIconComputable);
    MethodIconComputable methodIconComputable = new MethodIconComputable();
    iconComputables.put(Type.INSTANCE_METHOD, methodIconComputable);
    iconComputables.put(Type.CLASS_METHOD, methodIconComputable);
    iconComputables.put(Type.ALIAS, new SimpleComputable(RubyIcons.RUBY_ALIAS_NODE));
    iconComputables.put(Type.INSTANCE_FIELD, new SimpleComputable(RFieldPresentationUtil.createIconForField(FieldType.INSTANCE_VARIABLE)));
    iconComputables.put(Type.CLASS_FIELD, new SimpleComputable(RFieldPresentationUtil.createIconForField(FieldType.CLASS_VARIABLE)));
    // Behaves exactly like the class strategy: the element's visibility-decorated icon, or null
    // without an element.
    IconComputable fieldAccessorIconComputable = new IconComputable() {
      public Icon compute(@Nullable PsiElement element, final Type elementType) {
        return element != null ? element.getIcon(Iconable.ICON_FLAG_VISIBILITY) : null;
      }
    };
    iconComputables.put(Type.FIELD_READER, fieldAccessorIconComputable);
    iconComputables.put(Type.FIELD_WRITER, fieldAccessorIconComputable);
    iconComputables.put(Type.CONSTANT, new SimpleComputable(RConstantPresentationUtil.getIcon()));
    iconComputables.put(Type.GLOBAL_VARIABLE, new SimpleComputable(RGlobalVariablePresentationUtil.getIcon()));
    iconComputables.put(Type.CONSTANT_ACCESS, new SimpleComputable(RContainerPresentationUtil.createIconWithAccessSign(RubyIcons.RUBY_FIELD_NODE, Visibility.PUBLIC)));
    iconComputables.put(Type.CALL_ACCESS, new SimpleComputable(RContainerPresentationUtil.createIconWithAccessSign(RubyIcons.RUBY_METHOD_NODE, Visibility.PUBLIC)));
    iconComputables.put(Type.FIELD_WRITE_ACCESS, new SimpleComputable(RFieldAttrPresentationUtil.ATTR_WRITER_ICON));
    iconComputables.put(Type.NOT_DEFINED, new SimpleComputable(RubyIcons.RUBY_NOT_DEFINED_NODE));
  }

  @Nullable
  public static Icon getLookupItemIcon(@NotNull Type symbolType, @Nullable PsiElement psiElement) {
    final IconComputable computable = iconComputables.get(symbolType);
    if (computable != null) {
      final Icon icon = computable.compute(psiElement, symbolType);
      if (icon != null) return icon;
    }
    if (psiElement instanceof NavigationItem) {
      final ItemPresentation presentation = ((NavigationItem) psiElement).getPresentation();
      if (presentation != null) return presentation.getIcon(false);
    }
    return null;
  }

  @Nullable
    private static String getShortDescription(final PsiElement declaration) {
    final String comments = RubyCommentsUtil.getPsiHelp(declaration);
    if (comments != null) {
      String shortDescription = comments.substring(1);
      int dotIndex = shortDescription.indexOf('.');
      if (dotIndex != -1) shortDescription = shortDescription.substring(0, dotIndex);
      final int newLineIndex = shortDescription.indexOf('\n');
      if (newLineIndex != -1) shortDescription = shortDescription.substring(0, newLineIndex);
      return shortDescription.trim();
    }
    return comments;
  }

  /**
   * Joins the lines with '\n', inserts them at the caret and reformats the inserted range. It then
   * moves the caret from its position after the insertion to column caretDelta of the zero-based
   * line cursorLine. For a multi-line insert, indent.length() is added to allow for the
   * indentation the target line is expected to get.
   */
  public static void insertAndMoveCaret(final String[] lines, final int caretDelta, final int cursorLine,
                                        final InsertionContext context, final String indent) {
    final StringBuilder builder = new StringBuilder();
    int i = 0, len = lines.length;
    for (String line : lines) {
      if (i != 0) builder.append('\n');
      builder.append(line);
      i++;
    }
    final String textToInsert = builder.toString();
    final Editor editor = context.getEditor();
    final int offset = editor.getCaretModel().getOffset();
    EditorModificationUtil.insertStringAtCaret(editor, textToInsert);
    // The formatter works on the PSI tree, so the document must be committed before the inserted
    // range is reformatted.
    PsiDocumentManager.getInstance(context.getProject()).commitDocument(editor.getDocument());
    final TextRange textRange = new TextRange(offset, offset + textToInsert.length());
    CodeStyleManager.getInstance(context.getProject()).reformatText(context.getFile(), textRange.getStartOffset(), textRange.getEndOffset());
    final int horizontal;
    if (len == 1) {
      // Example: lines {"foo()"} with caretDelta 4 gives -1, moving the caret one left, between
      // the parentheses.
      horizontal = caretDelta - lines[0].length();
    } else {
      horizontal = indent.length() + caretDelta - lines[len - 1].length();
    }
    // The line shift moves from the last inserted line to cursorLine; with three lines and
    // cursorLine 1 it is -1. No selection is made, and the view scrolls to the caret.
    editor.getCaretModel().moveCaretRelatively(horizontal, cursorLine - len + 1, false, false, true);
  }

  /**
   * Produces a creator that never returns a handler, so method items still get tail text but no
   * insert handler.
   */
  public static MethodInsertHandlerCreator createNoSignatureHanlderCreater() {
    return new MethodInsertHandlerCreator() {
          @Nullable
        public RubyMethodInsertHandler createInsertHandler(@NotNull RMethod method, @NotNull FileSymbolTree fileSymbolTree, @NotNull Symbol symbol, @Nullable Symbol containerSymbol) {
            return null;
          }
        };
  }

  /**
   * Icon strategy per symbol type; returning null lets getLookupItemIcon fall back to the
   * element's presentation.
   */
  interface IconComputable {
    Icon compute(@Nullable PsiElement element, Type elementType);
  }

  /**
   * A real method element supplies its own visibility icon; otherwise a public method icon is
   * used, with the static variant for every type other than INSTANCE_METHOD. One instance is
   * shared by both method types, so each lazy icon is built at most once and only when first
   * needed.
   */
  private static class MethodIconComputable implements IconComputable {
    private final NotNullLazyValue<Icon> instanceMethodIcon = new NotNullLazyValue<Icon>() {
      @NotNull
      protected Icon compute() {
        return RContainerPresentationUtil.createIconWithAccessSign(RubyIcons.RUBY_METHOD_NODE, Visibility.PUBLIC);
      }
    };

    private final NotNullLazyValue<Icon> staticMethodIcon = new NotNullLazyValue<Icon>() {
      @NotNull
      protected Icon compute() {
        return RContainerPresentationUtil
          .createIconWithAccessSign(RMethodPresentationUtil.createStaticIcon(RubyIcons.RUBY_METHOD_NODE),
                                    Visibility.PUBLIC);
      }
    };

    public Icon compute(@Nullable PsiElement element, final Type symbolType) {
      if (element instanceof RMethod) {
        return element.getIcon(Iconable.ICON_FLAG_VISIBILITY);
      } else if (Type.INSTANCE_METHOD == symbolType) {
        return instanceMethodIcon.getValue();
      } else {
        return staticMethodIcon.getValue();
      }
    }
  }

  /**
   * Returns the icon given at construction, ignoring both the element and the type.
   */
  private static class SimpleComputable implements IconComputable {
    private final Icon icon;

    public SimpleComputable(@NotNull final Icon icon) {
      this.icon = icon;
    }

    public Icon compute(@Nullable PsiElement element, @NotNull Type symbolType) {
      return icon;
    }
  }
}
