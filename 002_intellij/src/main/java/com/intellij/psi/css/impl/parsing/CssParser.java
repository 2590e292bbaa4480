/*
 * Builds a CSS syntax tree from a lexer over a buffer range by recursive descent. Each parse
 * method checks the current token, creates a composite node under its parent and consumes tokens
 * into it; when the token does not start its construct, it returns false or does nothing, and
 * consumes no token. The parse methods see a FilterLexer view without whitespace and comments.
 * Once the tree is built, insertWhiteSpaces replays the unfiltered lexer over the same range to
 * put those tokens back. The lexer is started only in the constructor, so a second entry call
 * would begin where the first one stopped. Error nodes are added only while the static
 * doSyntaxErrorReporting flag is true.
 */
package com.intellij.psi.css.impl.parsing;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.lexer.FilterLexer;
import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiManager;
import com.intellij.psi.TokenType;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.LexerUtil;
import com.intellij.psi.impl.source.DummyHolderFactory;
import com.intellij.psi.impl.source.ParsingContext;
import com.intellij.psi.impl.source.parsing.DefaultWhiteSpaceTokenProcessorImpl;
import com.intellij.psi.impl.source.parsing.MissingTokenInserter;
import com.intellij.psi.impl.source.parsing.TokenProcessor;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.Factory;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public final class CssParser {

  /**
   * Short aliases for CssElementTypes token types. Every comparison below is by identity (==)
   * against these shared singletons.
   */
  private static final IElementType IDENT = CssElementTypes.CSS_IDENT;
  private static final IElementType COMMA = CssElementTypes.CSS_COMMA;
  private static final IElementType PERIOD = CssElementTypes.CSS_PERIOD;
  private static final IElementType HASH = CssElementTypes.CSS_HASH;
  private static final IElementType COLON = CssElementTypes.CSS_COLON;
  private static final IElementType NUMBER = CssElementTypes.CSS_NUMBER;
  private static final IElementType MINUS = CssElementTypes.CSS_MINUS;
  private static final IElementType STRING_TOKEN = CssElementTypes.CSS_STRING_TOKEN;
  private static final IElementType URI_START = CssElementTypes.CSS_URI_START;
  private static final IElementType LBRACE = CssElementTypes.CSS_LBRACE;
  private static final IElementType RBRACE = CssElementTypes.CSS_RBRACE;
  private static final IElementType WHITE_SPACE = CssElementTypes.CSS_WHITE_SPACE;
  private static final IElementType LBRACKET = CssElementTypes.CSS_LBRACKET;
  private static final IElementType TILDA = CssElementTypes.CSS_TILDA;
  private static final IElementType SEMICOLON = CssElementTypes.CSS_SEMICOLON;
  private static final IElementType IMPORT_SYM = CssElementTypes.CSS_IMPORT_SYM;
  private static final IElementType IMPORTANT = CssElementTypes.CSS_IMPORTANT;
  private static final IElementType FUNCTION_TOKEN = CssElementTypes.CSS_FUNCTION_TOKEN;
  private static final IElementType RPAREN = CssElementTypes.CSS_RPAREN;
  private static final IElementType PLUS = CssElementTypes.CSS_PLUS;
  private static final IElementType ASTERISK = CssElementTypes.CSS_ASTERISK;

  /**
   * Localized phrase for an identifier, passed as the argument of the "expected" message by
   * addIdentOrError and parsePseudo.
   */
  private static final String IDENTIFIER = CssBundle.message("an.identifier");

  /**
   * Filtered lexer that every parse method reads from and advances.
   */
  private final Lexer myLexer;
  private final ParsingContext myParsingContext;
  private final int myStartOffset;
  private final int myEndOffset;
  /**
   * Unfiltered lexer, kept only so insertWhiteSpaces can replay the same range and find the
   * whitespace and comment tokens the filter dropped.
   */
  private final Lexer myOriginalLexer;
  private final PsiManager myManager;
  /**
   * True only while parseInlineCss runs. It makes parseDeclarationBlock work without braces and
   * treat '}' as an ordinary token.
   */
  private boolean parseInlineCss;

  /**
   * The offsets bound both the filtered parse and the later whitespace re-insertion, so both walk
   * the same range of the buffer.
   */
  public CssParser(final ParsingContext context, final PsiManager managerByTree, final Lexer lexer, final CharSequence buffer, final int startOffset, final int endOffset) {
    myManager = managerByTree;
    myParsingContext = context;
    myStartOffset = startOffset;
    myEndOffset = endOffset;
    // Whitespace and comments are filtered out here. They leave offset gaps between tokens, which
    // hasWhitespaceBefore uses to detect separation that the token stream no longer shows.
    myLexer = new FilterLexer(lexer, new FilterLexer.SetFilter(WHITE_SPACE_OR_COMMENT_BIT_SET));
    myLexer.start(buffer, startOffset, endOffset);
    myOriginalLexer = lexer;
  }

  /**
   * Shared by the constructor's filter and WhiteSpaceAndCommentsProcessor, so the tokens skipped
   * while parsing are the same ones re-inserted afterwards.
   */
  public static final TokenSet WHITE_SPACE_OR_COMMENT_BIT_SET = TokenSet.create(WHITE_SPACE, CssElementTypes.CSS_COMMENT);

  /**
   * Null once the lexer has passed the end offset. isDone and the loops that consume tokens up to
   * the end rely on this.
   */
  private @Nullable IElementType getTokenType() {
    return myLexer.getTokenType();
  }

  /**
   * Appends the current token as a leaf of parent and moves past it. The loops that call this
   * until the token type changes rely on it advancing the lexer.
   */
  private void addToken(final CompositeElement parent) {
    LexerUtil.addToken(parent, myLexer, myParsingContext.getCharTable());
  }

  private void addTokenAndSkipWhitespace(final CompositeElement parent) {
    addToken(parent);
    skipWhitespace(parent);
  }

  private void skipWhitespace(final CompositeElement parent) {
    while (getTokenType() == WHITE_SPACE) addToken(parent);
  }

  /**
   * Lazy nodes are created with no text. The parent is optional: parseInlineCss passes null so
   * that the declaration block becomes the root it returns.
   */
  private static CompositeElement createEmptyLazy(final ILazyParseableElementType type, final CompositeElement parent) {
    final CompositeElement element = ASTFactory.lazy(type, null);
    if (parent != null) {
      parent.rawAddChildren(element);
    }
    return element;
  }

  /**
   * The node is created and attached before its tokens are added, so children end up in source
   * order under parent.
   */
  private static CompositeElement createCompositeElement(final IElementType type, final CompositeElement parent) {
    final CompositeElement element = ASTFactory.composite(type);
    if (parent != null) {
      parent.rawAddChildren(element);
    }
    return element;
  }

  /**
   * A simple selector may begin with an element name or the universal '*'.
   */
  private boolean isSimpleSelectorStart() {
    final IElementType tokenType = getTokenType();
    return tokenType == IDENT || tokenType == CssElementTypes.CSS_ASTERISK;
  }

  /**
   * Decides whether parseRuleset takes the current token, and whether parseSelector and
   * parseSelectorList keep going. The accepted starts are a name, '*', '.', '#', ':', '[' and '|'.
   */
  private boolean isRulesetStart() {
    final IElementType type = getTokenType();
    return isSimpleSelectorStart()
           || type == PERIOD
           || type == HASH
           || type == COLON
           || type == LBRACKET
           || type == CssElementTypes.CSS_PIPE;
  }

  /**
   * Parsing also stops at the start of an XHTML closing tag, so CSS embedded in markup ends at
   * "</" rather than consuming the markup.
   */
  private boolean isDone() {
    final IElementType tokenType = getTokenType();
    return tokenType == null || tokenType == CssElementTypes.XHTML_END_TAG_START;
  }

  /**
   * Returns null and adds nothing while error reporting is off. Callers that put tokens into the
   * result must check for null, as parseSelectorSuffixList and parseTermList() do.
   */
  private static @Nullable CompositeElement createErrorElement(final CompositeElement parent, final String message) {
    if (!doSyntaxErrorReporting) return null;
    final CompositeElement errorElement = Factory.createErrorElement(message);
    parent.rawAddChildren(errorElement);
    return errorElement;
  }

  /**
   * On a mismatch, only an error node is added and the token is left in place for the caller. For
   * example, in "color red" the missing ':' becomes an "expected ':'" error, and "red" is then
   * still parsed as a term.
   */
  private void addTokenOrError(final CompositeElement parent,
                               final IElementType expectedTokenType,
                               final String message,
                               final boolean skipWhitespace) {
    if (getTokenType() == expectedTokenType) {
      addToken(parent);
      if (skipWhitespace) {
        skipWhitespace(parent);
      }
    }
    else {
      createErrorElement(parent, CssBundle.message("expected", message));
    }
  }

  private void addSemicolonOrError(final CompositeElement parent) {
    addTokenOrError(parent, SEMICOLON, "';'", true);
  }

  private void addIdentOrError(final CompositeElement parent, final boolean skipWhitespace) {
    addTokenOrError(parent, IDENT, IDENTIFIER, skipWhitespace);
  }

  private void addRParenOrError(final CompositeElement parent) {
    addTokenOrError(parent, RPAREN, "')'", true);
  }

  /**
   * Parses the whole range as a stylesheet, then restores the whitespace and comments into the
   * finished tree.
   */
  public TreeElement parse() {
    TreeElement result = parseFileText();
    insertWhiteSpaces(result);
    return result;
  }

  /**
   * MissingTokenInserter walks the original lexer over the same offsets. The processor tells it
   * which of the skipped tokens to insert among the existing nodes.
   */
  private void insertWhiteSpaces(final ASTNode result) {
    new MissingTokenInserter((CompositeElement)result, myOriginalLexer, myStartOffset, myEndOffset, -1,
                             WhiteSpaceAndCommentsProcessor.INSTANCE, myParsingContext).invoke();
  }

  /**
   * Unlike parse, this adds the stylesheet under the given parent without running
   * insertWhiteSpaces.
   */
  public void parseInsideXhtml(final CompositeElement parent) {
    parent.rawAddChildren(parseFileText());
  }

  /**
   * Consumes a run of "<!--", "-->" and whitespace tokens. A "-->" that follows a "<!--" in the
   * same run stops the loop unconsumed. For "<!-- -->", only the CDO and the whitespace are taken
   * here, and the CDC is left for the next call.
   */
  private void skipSgmlCommentDelimiters(final CompositeElement parent) {
    boolean seenCDO = false;
    IElementType tokenType;
    while (true) {
      tokenType = getTokenType();
      if (tokenType != CssElementTypes.CSS_CDO && tokenType != CssElementTypes.CSS_CDC && tokenType != WHITE_SPACE) {
        break;
      }
      if (tokenType == CssElementTypes.CSS_CDO) {
        seenCDO = true;
      }
      else if (tokenType == CssElementTypes.CSS_CDC && seenCDO) {
        break;
      }
      addToken(parent);
    }
  }

  /**
   * The sections are parsed in a fixed order: charset, SGML delimiters, imports, namespaces, then
   * rules. The lazy stylesheet node is placed under a fresh dummy holder's file element, so it has
   * a file parent while it is built. The stylesheet is returned, not the holder.
   */
  private CompositeElement parseFileText() {
    final FileElement holderElement = DummyHolderFactory.createHolder(myManager, null, myParsingContext.getCharTable()).getTreeElement();
    final CompositeElement stylesheet = ASTFactory.lazy(CssElementTypes.CSS_STYLESHEET, null);
    holderElement.rawAddChildren(stylesheet);
    parseCharset(stylesheet);
    skipSgmlCommentDelimiters(stylesheet);
    parseImportList(stylesheet);
    parseNamespaceList(stylesheet);
    parseRulesetList(stylesheet);
    return stylesheet;
  }

  /**
   * Runs until isDone. Any token that no rule parser takes is added raw to the list, which
   * guarantees progress on arbitrary input.
   */
  private void parseRulesetList(final CompositeElement parent) {
    final CompositeElement rulesetList = createCompositeElement(CssElementTypes.CSS_RULESET_LIST, parent);
    while (true) {
      // @media and @font-face are tried only after parseStylesheetItem has declined the token.
      if (!parseStylesheetItem(rulesetList) && !parseMedia(rulesetList) && !parseFontFace(rulesetList)) {
        if (isDone()) {
          // a trailing -->, if present, is moved out of the ruleset list into the parent
          final TreeElement lastChild = rulesetList.getLastChildNode();
          if (lastChild != null && lastChild.getElementType() == CssElementTypes.CSS_CDC) {
            lastChild.rawRemove();
            parent.rawAddChildren(lastChild);
          }
          return;
        }
        // A "-->" is not added here; the skipSgmlCommentDelimiters call below consumes it. There,
        // no "<!--" has been seen in that run, so the CDC that an earlier run stopped at is taken.
        if (getTokenType() != CssElementTypes.CSS_CDC) {
          addToken(rulesetList);
        }
      }
      skipSgmlCommentDelimiters(rulesetList);
    }
  }

  private void parseCharset(final CompositeElement parent) {
    if (getTokenType() != CssElementTypes.CSS_CHARSET_SYM) {
      return;
    }
    final CompositeElement charset = createCompositeElement(CssElementTypes.CSS_CHARSET, parent);
    addTokenAndSkipWhitespace(charset);
    parseString(charset);
    addSemicolonOrError(charset);
  }

  private boolean parseBadAtRule(final CompositeElement parent) {
    final IElementType tokenType = getTokenType();
    if (tokenType == CssElementTypes.CSS_IMPORT_SYM) {
      parseImport(parent);
      return true;
    }
    else if (tokenType != CssElementTypes.CSS_ATKEYWORD) {
      return false;
    }
    final CompositeElement badAtRule = createCompositeElement(CssElementTypes.CSS_BAD_AT_RULE, parent);
    addToken(badAtRule);
    // Tokens are swallowed until one block or a ';' has been consumed. For example, in "@foo bar {
    // x } y" the node gets "@foo", "bar" and the block, and "y" is left for the caller.
    while (!isDone() && !parseBlock(badAtRule)) {
      if (getTokenType() == SEMICOLON) {
        addTokenAndSkipWhitespace(badAtRule);
        break;
      }
      addToken(badAtRule);
    }
    return true;
  }

  /**
   * Braces are matched recursively, so nested blocks become nested block nodes. The method returns
   * true even when the range ends before the closing '}'.
   */
  private boolean parseBlock(final CompositeElement parent) {
    if (getTokenType() != LBRACE) {
      return false;
    }
    final CompositeElement block = createCompositeElement(CssElementTypes.CSS_BLOCK, parent);
    addToken(block);
    for (; ; ) {
      if (isDone()) return true;
      if (getTokenType() == RBRACE) {
        addTokenAndSkipWhitespace(block);
        return true;
      }
      if (!parseBlock(block)) {
        addToken(block);
      }
    }
  }

  private boolean parseFontFace(final CompositeElement parent) {
    if (getTokenType() != CssElementTypes.CSS_FONTFACE_SYM) {
      return false;
    }
    final CompositeElement fontFace = createCompositeElement(CssElementTypes.CSS_FONTFACE, parent);
    addTokenAndSkipWhitespace(fontFace);
    parseDeclarationBlock(fontFace);
    return true;
  }

  private void parseImportList(final CompositeElement parent) {
    if (getTokenType() != IMPORT_SYM) {
      return;
    }
    final CompositeElement importList = createCompositeElement(CssElementTypes.CSS_IMPORT_LIST, parent);
    while (parseImport(importList)) {
      skipSgmlCommentDelimiters(importList);
    }
  }

  private void parseNamespaceList(final CompositeElement parent) {
    if (getTokenType() != CssElementTypes.CSS_NAMESPACE_SYM) {
      return;
    }
    final CompositeElement importList = createCompositeElement(CssElementTypes.CSS_NAMESPACE_LIST, parent);
    while (parseNamespace(importList)) {
      skipSgmlCommentDelimiters(importList);
    }
  }

  private boolean parseNamespace(final CompositeElement parent) {
    if (getTokenType() != CssElementTypes.CSS_NAMESPACE_SYM) {
      return false;
    }
    final CompositeElement namespace = createCompositeElement(CssElementTypes.CSS_NAMESPACE, parent);
    addTokenAndSkipWhitespace(namespace);
    if (getTokenType() == IDENT) {
      addIdentOrError(namespace, true);
    }
    if (!parseUriOrString(namespace)) {
      createErrorElement(namespace, CssBundle.message("expected.a.uri.or.a.string"));
    }
    addSemicolonOrError(namespace);
    skipWhitespace(namespace);
    return true;
  }

  /**
   * A url(...) is tried before a plain string.
   */
  private boolean parseUriOrString(final CompositeElement parent) {
    return parseUri(parent) || parseString(parent);
  }

  /**
   * Wraps the string token in its own node and skips following whitespace.
   */
  private boolean parseString(final CompositeElement parent) {
    if (getTokenType() != STRING_TOKEN) {
      return false;
    }
    final CompositeElement string = createCompositeElement(CssElementTypes.CSS_STRING, parent);
    addTokenAndSkipWhitespace(string);
    return true;
  }

  private boolean parseImport(final CompositeElement parent) {
    if (getTokenType() != IMPORT_SYM) {
      return false;
    }
    final CompositeElement anImport = createCompositeElement(CssElementTypes.CSS_IMPORT, parent);
    addTokenAndSkipWhitespace(anImport);
    if (!parseUriOrString(anImport)) {
      createErrorElement(anImport, CssBundle.message("expected.a.uri.or.a.string"));
    }
    parseMediumList(anImport, false);
    addSemicolonOrError(anImport);
    skipWhitespace(anImport);
    return true;
  }

  private boolean parseStylesheetItem(final CompositeElement parent) {
    boolean taken = true;
    if (parseRuleset(parent)
        || parsePage(parent)
        || parseBadAtRule(parent)) {

    }
    else {
      taken = false;
    }
    return taken;
  }

  private boolean parsePage(final CompositeElement parent) {
    if (getTokenType() != CssElementTypes.CSS_PAGE_SYM) {
      return false;
    }
    final CompositeElement page = createCompositeElement(CssElementTypes.CSS_PAGE, parent);
    addTokenAndSkipWhitespace(page);
    if (getTokenType() == IDENT) {
      addToken(page);
    }
    parsePseudoPage(page);
    skipWhitespace(page);
    parseDeclarationBlock(page);
    return true;
  }

  /**
   * The name must follow the colon directly; no whitespace is skipped between them.
   */
  private void parsePseudoPage(final CompositeElement parent) {
    if (getTokenType() != COLON) {
      return;
    }
    final CompositeElement pseudoPage = createCompositeElement(CssElementTypes.CSS_PSEUDO_PAGE, parent);
    addToken(pseudoPage);
    addIdentOrError(pseudoPage, false);
  }

  /**
   * Parses a bare declaration list, such as the value of a style attribute, into a root
   * declaration block with no parent. The flag is reset before returning, so later calls on the
   * same parser behave normally.
   */
  public TreeElement parseInlineCss() {
    parseInlineCss = true;
    final CompositeElement declarationBlock = createEmptyLazy(CssElementTypes.CSS_DECLARATION_BLOCK, null);
    parseDeclarationBlock(declarationBlock);
    insertWhiteSpaces(declarationBlock);
    parseInlineCss = false;
    return declarationBlock;
  }

  /**
   * Returns false only when outside inline mode and the current token is not '{'. Any other path
   * returns true, including a block cut off by the end of the range.
   */
  private boolean parseDeclarationBlock(final CompositeElement parent) {
    final IElementType currentTokenType = getTokenType();

    final CompositeElement declarationBlock;
    if (!parseInlineCss) {
      if (currentTokenType != LBRACE) {
        return false;
      }
      // In normal mode a new lazy block node is attached to parent. In inline mode, parent itself
      // is the block and the '{' is optional.
      declarationBlock = createEmptyLazy(CssElementTypes.CSS_DECLARATION_BLOCK, parent);
      addTokenAndSkipWhitespace(declarationBlock);
    }
    else {
      declarationBlock = parent;
      if (currentTokenType == LBRACE) {
        addTokenAndSkipWhitespace(declarationBlock);
      }
    }

    // The first declaration needs no leading ';'. A name preceded by '*' or '-' is parsed with the
    // prefix and the name as two tokens.
    if (getTokenType() == IDENT) parseDeclaration(declarationBlock, false);
    if (getTokenType() == ASTERISK || getTokenType() == CssElementTypes.CSS_MINUS) parseDeclaration(declarationBlock, true);

    // Tokens that are not ';' are added raw until a ';', a closing '}' or the end. Each ';' is
    // then consumed and a declaration is tried after it. For "{a:1;;b:2}": declaration a, then
    // ';', then ';', then declaration b, then '}' closes the block.
    while (true) {
      if (getTokenType() != SEMICOLON) {
        while (true) {
          if (isDone()) return true;
          final IElementType tokenType = getTokenType();
          // In inline mode a '}' is not special, so it is added as a plain token and parsing
          // continues to the end.
          if (!parseInlineCss && tokenType == RBRACE) {
            addTokenAndSkipWhitespace(declarationBlock);
            return true;
          }
          if (tokenType == SEMICOLON) {
            break;
          }
          addToken(declarationBlock);
        }
      }
      addTokenAndSkipWhitespace(declarationBlock);
      if (getTokenType() == IDENT) parseDeclaration(declarationBlock, false);
      if (getTokenType() == ASTERISK || getTokenType() == CssElementTypes.CSS_MINUS) parseDeclaration(declarationBlock, true);
    }
  }

  /**
   * Builds name, ':', value term list, and an optional !important. With asteriskDeclaration set,
   * two tokens form the name part, for example "*" and the following name.
   */
  private void parseDeclaration(final CompositeElement parent, boolean asteriskDeclaration) {
    final CompositeElement declaration = createCompositeElement(CssElementTypes.CSS_DECLARATION, parent);
    addTokenAndSkipWhitespace(declaration);
    if (asteriskDeclaration) addTokenAndSkipWhitespace(declaration);
    TreeElement declarationNode = parent.getLastChildNode();
    boolean filter = false;
    if (declarationNode != null && CssElementTypes.CSS_DECLARATION == declarationNode.getElementType()) {
      final TreeElement decl = declaration.getLastChildNode();
      if (decl != null  && CssElementTypes.CSS_IDENT == decl.getElementType()) {
        final String name = decl.getText();
        // The name must be 6 or 7 characters long and end in "filter". That matches "filter" and
        // any single-character prefix such as "_filter".
        if ((name.length() == 6 || name.length() == 7) && name.endsWith("filter")) {
          filter = true;
        }
      }
    }

    addTokenOrError(declaration, COLON, "':'", true);
    // Special case for "filter" declarations
    if (filter) {
      // Filter values are parsed non-strictly, so stray tokens inside them are kept without "a
      // term expected" errors.
      parseFilterTermList(declaration);
    } else {
       parseTermList(declaration, true);
    }

    // !important ends the term list loop, so it is picked up here, after the value.
    if (getTokenType() == IMPORTANT) {
      addTokenAndSkipWhitespace(declaration);
    }
  }

  /**
   * A ruleset is a selector list followed by a declaration block. If no '{' follows, the ruleset
   * has no block, and the remaining tokens fall back to the caller's loop.
   */
  private boolean parseRuleset(final CompositeElement parent) {
    if (!isRulesetStart()) {
      return false;
    }
    final CompositeElement ruleset = createCompositeElement(CssElementTypes.CSS_RULESET, parent);
    parseSelectorList(ruleset);
    parseDeclarationBlock(ruleset);
    return true;
  }

  private boolean parseMedia(final CompositeElement parent) {
    if (getTokenType() != CssElementTypes.CSS_MEDIA_SYM) {
      return false;
    }
    final CompositeElement media = createCompositeElement(CssElementTypes.CSS_MEDIA, parent);
    addTokenAndSkipWhitespace(media);
    parseMediumList(media, true);
    addTokenOrError(media, LBRACE, "'{'", true);
    // The empty body is intentional: parseStylesheetItem does all the work, and the loop stops at
    // the first token it does not take.
    while (parseStylesheetItem(media)) {
    }
    addTokenOrError(media, RBRACE, "'}'", false);
    return true;
  }

  private void parseMediumList(final CompositeElement parent, final boolean required) {
    final CompositeElement mediumList = createCompositeElement(CssElementTypes.CSS_MEDIUM_LIST, parent);
    if (getTokenType() != IDENT) {
      if (required) {
        createErrorElement(mediumList, CssBundle.message("a.medium.expected"));
      }
      return;
    }
    addTokenAndSkipWhitespace(mediumList);
    // Each comma must be followed by a medium name. "screen, print" yields name, comma, name.
    while (getTokenType() == COMMA) {
      addTokenAndSkipWhitespace(mediumList);
      addIdentOrError(mediumList, true);
    }
  }

  /**
   * After a comma, the list continues only if the next token can start a selector. In "a, {" the
   * comma is consumed and the list ends there.
   */
  private void parseSelectorList(final CompositeElement parent) {
    final CompositeElement selectorList = createCompositeElement(CssElementTypes.CSS_SELECTOR_LIST, parent);
    do {
      parseSelector(selectorList);
      if (getTokenType() != COMMA) {
        return;
      }
      addTokenAndSkipWhitespace(selectorList);
    }
    while (isRulesetStart());
  }

  /**
   * Explicit combinators '>', '+' and '~' are consumed between simple selectors. A descendant
   * combinator is implicit: the loop goes on while the next token can start a selector. "div > p.x
   * a" yields the simple selectors div, p.x and a.
   */
  private void parseSelector(final CompositeElement parent) {
    final CompositeElement selector = createCompositeElement(CssElementTypes.CSS_SELECTOR, parent);
    for (; ; ) {
      parseSimpleSelector(selector);
      final IElementType tokenType = getTokenType();
      if (tokenType == CssElementTypes.CSS_GT || tokenType == PLUS || tokenType == TILDA) {
        addTokenAndSkipWhitespace(selector);
      }
      else if (!isRulesetStart()) {
        return;
      }
    }
  }

  /**
   * A simple selector is an optional name or '*', an optional "|name" namespace part, then
   * suffixes. It may end up empty, for example when a combinator is followed by '{'.
   */
  private void parseSimpleSelector(final CompositeElement parent) {
    final CompositeElement simpleSelector = createCompositeElement(CssElementTypes.CSS_SIMPLE_SELECTOR, parent);
    if (isSimpleSelectorStart()) {
      addToken(simpleSelector);
    }
    if (getTokenType() == CssElementTypes.CSS_PIPE) {
      addToken(simpleSelector);
      addIdentOrError(simpleSelector, true);
    }
    parseSelectorSuffixList(simpleSelector);
    skipWhitespace(simpleSelector);
  }

  /**
   * Collects the class, id, pseudo and attribute suffixes that directly follow one another.
   */
  private void parseSelectorSuffixList(final CompositeElement parent) {
    final CompositeElement selectorSuffixList = createCompositeElement(CssElementTypes.CSS_SELECTOR_SUFFIX_LIST, parent);
    for (; ; ) {
      // Whitespace after an element name or a suffix ends the simple selector: "div .x" is two.
      if (hasWhitespaceBefore() && (selectorSuffixList.getFirstChildNode() != null || selectorSuffixList.getTreePrev() != null)) {
        return;
      }
      if (parseClass(selectorSuffixList)) {
        if (hasWhitespaceBefore()) {
          return;
        }
      }
      else if (parseIdSelector(selectorSuffixList)) {
        if (hasWhitespaceBefore()) {
          return;
        }
      }
      else if (parsePseudo(selectorSuffixList)) {
      }
      else if (parseAttribute(selectorSuffixList)) {
      }
      else if (getTokenType() == TokenType.BAD_CHARACTER) {
        final CompositeElement element = createErrorElement(selectorSuffixList, CssBundle.message("expected", "valid token"));
        if (element != null) addToken(element);
        return;
      }
      else {
        return;
      }
    }
  }

  private boolean hasWhitespaceBefore() {
    return ((FilterLexer)myLexer).getPrevTokenEnd() != myLexer.getTokenStart();
  }

  /**
   * Consumes the '#' token as a whole id selector; no name token follows it.
   */
  private boolean parseIdSelector(final CompositeElement parent) {
    if (getTokenType() != HASH) {
      return false;
    }
    final CompositeElement idSelector = createCompositeElement(CssElementTypes.CSS_ID_SELECTOR, parent);
    addToken(idSelector);
    return true;
  }

  /**
   * Expected form is '[', a name, an optional operator with its value, then ']'.
   */
  private boolean parseAttribute(final CompositeElement parent) {
    if (getTokenType() != LBRACKET) {
      return false;
    }
    final CompositeElement attribute = createCompositeElement(CssElementTypes.CSS_ATTRIBUTE, parent);
    addTokenAndSkipWhitespace(attribute);
    addIdentOrError(attribute, true);
    parseAttributeRSide(attribute);
    addTokenOrError(attribute, CssElementTypes.CSS_RBRACKET, "']'", false);
    return true;
  }

  /**
   * With no operator, nothing is added, so "[title]" holds only the name. After an operator, a
   * string or an identifier must follow.
   */
  private void parseAttributeRSide(final CompositeElement parent) {
    final IElementType type = getTokenType();
    if ( // '=' | '^=' | '$=' | '*=' | '~=' | '|='
        type == CssElementTypes.CSS_EQ || type == CssElementTypes.CSS_BEGINS_WITH || type == CssElementTypes.CSS_ENDS_WITH ||
        type == CssElementTypes.CSS_CONTAINS || type == CssElementTypes.CSS_BEGINS_WITH || type == CssElementTypes.CSS_INCLUDES ||
        type == CssElementTypes.CSS_DASHMATCH) {
      final CompositeElement attributeRSide = createCompositeElement(CssElementTypes.CSS_ATTRIBUTE_RSIDE, parent);
      addTokenAndSkipWhitespace(attributeRSide);
      if (!parseString(attributeRSide)) {
        if (getTokenType() == IDENT) {
          addTokenAndSkipWhitespace(attributeRSide);
        }
        else {
          createErrorElement(attributeRSide, CssBundle.message("expected.a.string.or.an.identifier"));
        }
      }
    }
  }

  /**
   * Names treated as pseudo-elements. Every other name after a colon becomes a pseudo-class, and
   * "lang" additionally gets its parenthesized argument parsed.
   */
  private static boolean isPseudoElement(@NonNls final String tokenText) {
    return "before".equals(tokenText)||
      "after".equals(tokenText) ||
      "first-letter".equals(tokenText) ||
      "first-line".equals(tokenText) ||
      "lang".equals(tokenText);
  }

  /**
   * Only one colon is consumed per call. For "a::before", the first colon becomes a pseudo-class
   * with an identifier error, and the next loop pass turns ":before" into a pseudo-element.
   */
  private boolean parsePseudo(final CompositeElement parent) {
    if (getTokenType() != COLON) {
      return false;
    }
    // The colon leaf is built before the node type is known, and then the lexer is advanced by
    // hand. The leaf is attached as the first child once the pseudo node exists.
    final TreeElement colon = ASTFactory.leaf(myLexer, myParsingContext.getCharTable());
    myLexer.advance();

    final IElementType tokenType = getTokenType();
    final String tokenText = LexerUtil.getTokenText(myLexer);
    final IElementType type;
    if (tokenType == IDENT && isPseudoElement(tokenText)) {
      type = CssElementTypes.CSS_PSEUDO_ELEMENT;
    }
    else {
      type = CssElementTypes.CSS_PSEUDO_CLASS;
    }

    final CompositeElement pseudo = createCompositeElement(type, parent);
    pseudo.rawAddChildren(colon);
    if (tokenType == IDENT) {
      addToken(pseudo);
      if ("lang".equals(tokenText)) {
        parseLang(pseudo);
      }
    }
    else {
      // The token after the colon is not consumed, so the caller sees it next.
      createErrorElement(pseudo, CssBundle.message("expected", IDENTIFIER));
    }
    return true;
  }

  /**
   * Expected form is "(", an identifier, ")", as in ":lang(en)". No whitespace is skipped between
   * these tokens.
   */
  private void parseLang(final CompositeElement parent) {
    addTokenOrError(parent, CssElementTypes.CSS_LPAREN, "'('", false);
    addTokenOrError(parent, CssElementTypes.CSS_IDENT, CssBundle.message("an.identifier"), false);
    addRParenOrError(parent);
  }

  /**
   * The identifier is taken without skipping whitespace afterwards, so hasWhitespaceBefore can
   * still see any gap after it.
   */
  private boolean parseClass(final CompositeElement parent) {
    if (getTokenType() != PERIOD) {
      return false;
    }
    final CompositeElement cssClass = createCompositeElement(CssElementTypes.CSS_CLASS, parent);
    addToken(cssClass);
    addIdentOrError(cssClass, false);
    return true;
  }

  /**
   * Adds an "a term expected" error to the term list; like every error node, it appears only while
   * reporting is on.
   */
  private static void createTermExpectedErrorElement(final CompositeElement termList) {
    createErrorElement(termList, CssBundle.message("a.term.expected"));
  }

  /**
   * parse expression of form:
   *    alpha(opacity=50)
   *  into a TERM_LIST when inside a filter definition.
   *
  **/

  private CompositeElement parseFilterTermList(final CompositeElement parent) {
    // Non-strict parsing keeps unrecognised tokens in the term list without adding "a term
    // expected" errors.
    return parseTermList(parent, false);
  }

  /**
   * Parses the whole range as one value, under a fresh dummy holder.
   */
  public CompositeElement parseTermList() {
    final CompositeElement compositeElement = parseTermList(DummyHolderFactory.createHolder(myManager, null, myParsingContext.getCharTable()).getTreeElement(), true);
    // Every token left after the term list goes into a single error element, or into the term list
    // itself when error reporting is off, so the whole input range ends up in the tree.
    if (getTokenType() != null) {
      final CompositeElement created = createErrorElement(compositeElement, CssBundle.message("unexpected.token"));
      final CompositeElement errorElement = created != null ? created : compositeElement;
      while (getTokenType() != null) {
        addToken(errorElement);
      }
    }
    // Whitespace is restored only after the trailing tokens are attached, so all of them lie
    // inside the returned node.
    insertWhiteSpaces(compositeElement);
    return compositeElement;
  }

  private CompositeElement parseTermList(final CompositeElement parent, final boolean strict) {
    return parseTermList(parent, strict, false);
  }

  /**
   * The first term is required even in non-strict mode. After it, an optional ',' or '/' and
   * another term may repeat. ';', '}', !important, ')' and the end stop the list without being
   * consumed. "12px/1.5 serif" yields 12px, '/', 1.5, serif.
   */
  private CompositeElement parseTermList(final CompositeElement parent, final boolean strict, final boolean nameValuePairSyntax) {
    final CompositeElement termList = createCompositeElement(CssElementTypes.CSS_TERM_LIST, parent);
    boolean taken = parseTerm(termList, strict, nameValuePairSyntax);
    if (!taken) createTermExpectedErrorElement(termList);
    for (; ; ) {
      IElementType type = getTokenType();
      if (type == COMMA || type == CssElementTypes.CSS_SLASH) {
        addTokenAndSkipWhitespace(termList);
      }
      if (parseTerm(termList, strict, nameValuePairSyntax)) continue;

      type = getTokenType();
      if (isDone() ||
          type == SEMICOLON ||
          type == RBRACE ||
          type == IMPORTANT ||
          type == RPAREN) {
        break;
      }
      // Any other token is added raw so the loop makes progress. In strict mode an error is placed
      // before it.
      if (strict) createTermExpectedErrorElement(termList);
      addToken(termList);
    }
    return termList;
  }

  /**
   * Returns null, consuming nothing, unless the token can start a term. A leading sign is taken
   * first, and then exactly one value construct is parsed into the same term node.
   */
  private @Nullable CompositeElement _parseTerm(final CompositeElement parent, final boolean strict, final boolean nameValuePairSyntax) {
    IElementType tokenType = getTokenType();
    if (tokenType != IDENT &&
        tokenType != HASH &&
        tokenType != NUMBER &&
        tokenType != MINUS &&
        tokenType != PLUS &&
        tokenType != STRING_TOKEN &&
        tokenType != URI_START &&
        tokenType != FUNCTION_TOKEN &&
        tokenType != CssElementTypes.CSS_EXPRESSION) {
      return null;
    }
    final CompositeElement term = createCompositeElement(CssElementTypes.CSS_TERM, parent);

    // -1 means no sign was seen; otherwise this holds the offset where the sign ends.
    int minusOrPlusEndOffset = -1;
    if (tokenType == MINUS || tokenType == PLUS) {
      minusOrPlusEndOffset = myLexer.getTokenEnd();
      addToken(term);
    }

    tokenType = getTokenType();
    if (tokenType == IDENT || tokenType == HASH) {
      addTokenAndSkipWhitespace(term);
      // The "name = value" form is used only inside an Embed(...) function. The value is parsed as
      // a sibling term under parent, not inside this term.
      if (nameValuePairSyntax && getTokenType() == CssElementTypes.CSS_EQ) {
        addTokenAndSkipWhitespace(term);
        parseTerm(parent, strict);
      }
    }
    else if (parseUri(term) || parseNumberTerm(term, minusOrPlusEndOffset) || parseString(term) || parseFunction(term, strict) ||
             parseExpression(term)) {
    }
    else if (tokenType != null) {
      createErrorElement(term, CssBundle.message("unexpected.token"));
      addToken(term);
    }
    return term;
  }

  private boolean parseTerm(final CompositeElement parent, final boolean strict) {
    return parseTerm(parent, strict, false);
  }

  private boolean parseTerm(final CompositeElement parent, final boolean strict, final boolean nameValuePairSyntax) {
    return _parseTerm(parent, strict, nameValuePairSyntax) != null;
  }

  /**
   * The expression node wraps the expression token and everything parseExpressionTokenList
   * collects after it.
   */
  private boolean parseExpression(final CompositeElement parent) {
    if (getTokenType() != CssElementTypes.CSS_EXPRESSION) return false;
    final CompositeElement expression = createCompositeElement(CssElementTypes.CSS_EXPRESSION, parent);
    addTokenAndSkipWhitespace(expression);
    parseExpressionTokenList(expression);
    return true;
  }

  /**
   * Operator-like tokens are taken as they are inside an expression. Function tokens are listed
   * too, so inside an expression they are kept as plain tokens rather than parsed as functions.
   */
  private static boolean isCssExpressionType(final IElementType type) {
    return type == CssElementTypes.CSS_COLON ||
           type == CssElementTypes.CSS_EQ ||
           type == CssElementTypes.CSS_GT ||
           type == CssElementTypes.CSS_MINUS ||
           type == CssElementTypes.CSS_PLUS ||
           type == CssElementTypes.CSS_PERIOD ||
           type == CssElementTypes.CSS_SLASH ||
           type == CssElementTypes.CSS_BAD_CHARACTER ||
           type == CssElementTypes.CSS_FUNCTION_TOKEN;
  }

  /**
   * Counts parentheses so the list ends at the ')' that brings the depth back to zero. For "( x )
   * )", the list takes '(', x and ')' and leaves the second ')'.
   */
  private void parseExpressionTokenList(final CompositeElement parent) {
    int openParen = 0;
    IElementType type;
    while (true) {
      type = getTokenType();
      if (isCssExpressionType(type)) {
        addTokenAndSkipWhitespace(parent);
        continue;
      }
      if (parseTerm(parent, false, false)) continue;

      type = getTokenType();
      if (type == CssElementTypes.CSS_LPAREN) {
        openParen++;
        addToken(parent);
      }
      else if (type == CssElementTypes.CSS_RPAREN) {
        openParen--;
        addToken(parent);
        if (openParen == 0) break;
      }
      else if (isDone() || type == SEMICOLON || type == RBRACE) {
        // Reaching the end, ';' or '}' with parentheses still open adds an "expected ')'" error,
        // because the current token is not ')'.
        if (openParen > 0) addRParenOrError(parent);
        break;
      }
      else {
        addToken(parent);
      }
    }
  }

  /**
   * The function name is read before the token is consumed. A case-insensitive "Embed" switches
   * the arguments to name=value syntax.
   */
  private boolean parseFunction(final CompositeElement parent, final boolean strict) {
    if (getTokenType() != FUNCTION_TOKEN) {
      return false;
    }
    final CompositeElement function = createCompositeElement(CssElementTypes.CSS_FUNCTION, parent);
    final String s = LexerUtil.getTokenText(myLexer);
    addToken(function);
    // A second token is added unconditionally after the function name token, before the argument
    // list. The argument list then stops at ')', which addRParenOrError consumes.
    addTokenAndSkipWhitespace(function);
    parseTermList(function, strict, "Embed".equalsIgnoreCase(s));
    addRParenOrError(function);
    return true;
  }

  /**
   * Expected form is the uri start token, '(', a string or a bare url token, then ')'. Each
   * missing part adds an error but does not stop the method.
   */
  private boolean parseUri(final CompositeElement parent) {
    if (getTokenType() != URI_START) {
      return false;
    }
    final CompositeElement uri = createCompositeElement(CssElementTypes.CSS_URI, parent);
    addToken(uri);
    addTokenOrError(uri, CssElementTypes.CSS_LPAREN, "'('", false);
    if (!parseString(uri)) {
      if (getTokenType() == CssElementTypes.CSS_URL) {
        addToken(uri);
      }
      else {
        createErrorElement(uri, CssBundle.message("expected.a.string.or.a.url"));
      }
    }

    addRParenOrError(uri);
    skipWhitespace(uri);
    return true;
  }

  private boolean parseNumberTerm(final CompositeElement parent, final int minusPlusEndOffset) {
    if (getTokenType() != NUMBER) {
      return false;
    }
    // Returning true without consuming leaves the term with only its sign. For "- 5", the sign
    // forms one term and 5 becomes the next term.
    if (minusPlusEndOffset != -1 && minusPlusEndOffset != myLexer.getTokenStart()) {
      // whitespace should not occur between +/- and number
      return true;
    }
    final CompositeElement numberTerm = createCompositeElement(CssElementTypes.CSS_NUMBER_TERM, parent);
    final int numberEnd = myLexer.getTokenEnd();
    addToken(numberTerm);
    IElementType tokenType = getTokenType();
    final int identStart = myLexer.getTokenStart();
    // A unit is kept only when it touches the number: "10px" and "50%" form one number term, while
    // in "10 px" the unit becomes a separate term.
    if (tokenType == IDENT || tokenType == CssElementTypes.CSS_PERCENT) {
      if (numberEnd == identStart) { // no whitespace between number and ident
        addToken(numberTerm);
      }
    }
    skipWhitespace(numberTerm);
    return true;
  }

  /**
   * Tells MissingTokenInserter which tokens to put back into the tree: those in
   * WHITE_SPACE_OR_COMMENT_BIT_SET, that is whitespace and comments.
   */
  public static final class WhiteSpaceAndCommentsProcessor extends DefaultWhiteSpaceTokenProcessorImpl {
    /**
     * The constructor is private, so this stateless singleton is the only instance.
     */
    public static final TokenProcessor INSTANCE = new WhiteSpaceAndCommentsProcessor();
    private WhiteSpaceAndCommentsProcessor() {
    }

    protected boolean isInSet(final IElementType type) {
      return WHITE_SPACE_OR_COMMENT_BIT_SET.contains(type);
    }

    /**
     * Accepts only non-null tokens that are in the whitespace-or-comment set and are not
     * BAD_CHARACTER.
     */
    public boolean isTokenValid(final IElementType tokenType) {
      return tokenType != null && WHITE_SPACE_OR_COMMENT_BIT_SET.contains(tokenType) && tokenType != TokenType.BAD_CHARACTER;
    }
  }

  /**
   * Static, so the setting applies to every parser instance at once. While it is false,
   * createErrorElement returns null and stray tokens go into ordinary nodes instead of error
   * nodes.
   */
  private static boolean doSyntaxErrorReporting = true;
  public static boolean isDoSyntaxErrorReporting() {
    return doSyntaxErrorReporting;
  }

  public static void setDoSyntaxErrorReporting(final boolean _doSyntaxErrorReporting) {
    doSyntaxErrorReporting = _doSyntaxErrorReporting;
  }
}
