/*
 * Turns a Ruby text range into IntelliJ tokens in two phases. First, reset runs scanToken to the
 * end of the range, filling the parallel lists myTypes and myRanges; advance, getTokenStart,
 * getTokenEnd and yystate only read those lists afterwards. scanToken picks a helper by the
 * current character, and every helper records tokens through add. add moves myPos and keeps the
 * context that later choices read in myLast, myDepth and myConditionPending. Literal bodies call
 * back into scanToken for #{...} code and "#@x" variables, and heredoc openers wait in myHeredocs
 * until the next line break. isRuby19, which is false here, gates the 1.9-only tokens.
 */
package org.jetbrains.plugins.ruby.ruby.lang.lexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.managers.HeredocsManager;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Ruby 1.8 scanner, hand-written in the form of a flex lexer. It scans the whole range at
 * reset and then hands out the tokens one by one. Whether a '/', '%', '?', '<<', ':', '[' or '('
 * starts a literal or is an operator is told from the last token that is not whitespace: after a
 * value it is an operator, else it starts a literal; after a bare name followed by a space it
 * starts a literal when no space follows it ("puts /x/", "puts -1"). The state is 0 for tokens of
 * top-level code and 1 inside strings, heredocs and their #{}.
 */
public class _RubyLexer18 implements FlexLexer, RubyTokenTypes {
  /**
   * The state reported for tokens scanned while myDepth is 0; IN_LITERAL marks tokens inside
   * strings, heredocs and their interpolations.
   */
  public static final int YYINITIAL = 0;
  private static final int IN_LITERAL = 1;

  /**
   * Keyed by exact token text. When two reserved-word types share a text, the first one met in
   * BNF.kALL_RESWORDS stays, and the context forms are chosen later in scanIdentifier.
   */
  private static final Map<String, IElementType> KEYWORDS = new HashMap<String, IElementType>();
  static {
    for (IElementType keyword : BNF.kALL_RESWORDS.getTypes()) {
      if (!KEYWORDS.containsKey(keyword.toString())) KEYWORDS.put(keyword.toString(), keyword);
    }
  }
  /**
   * After any of these tokens isBeg is false, so a following '/', '%', '?' or "<<" is an operator
   * unless isArgStart holds. For example, in "x / 2" the '/' divides, while in "(/x/)" it opens a
   * regexp.
   */
  private static final TokenSet VALUE_ENDS = TokenSet.create(
    tIDENTIFIER, tFID, tCONSTANT, tIVAR, tCVAR, tGVAR, tNTH_REF, tBACK_REF, tINTEGER, tFLOAT, tCHARACTER,
    Ruby19TokenTypes.tONE_CHARACTER_STRING, tSTRING_END, tWORDS_END, tREGEXP_END, tHEREDOC_ID, tRPAREN, tRBRACK,
    tRBRACE, kEND, kSELF, kTRUE, kFALSE, kNIL, k__FILE__, k__LINE__);
  // after these a keyword such as if or while is a statement modifier
  private static final TokenSet MODIFIER_PLACES = TokenSet.orSet(VALUE_ENDS, TokenSet.create(kRETURN, kBREAK, kNEXT, kREDO, kRETRY));
  // after these a line break does not end the statement
  private static final TokenSet LINE_GOES_ON = TokenSet.orSet(BNF.tCONTINUATION_INDENT, TokenSet.create(
    tLPAREN, tfLPAREN, tLBRACK, tfLBRACK, tLBRACE, tCOLON, tQUESTION, tEXCLAMATION, kAND, kOR, kNOT,
    tEOL, tSEMICOLON, tSTRING_DBEG));
  /**
   * Lets scanIdentifier swap a keyword for its statement-modifier type with a single lookup.
   */
  private static final Map<IElementType, IElementType> MODIFIERS = new HashMap<IElementType, IElementType>();
  static {
    MODIFIERS.put(kIF, kIF_MODIFIER);
    MODIFIERS.put(kUNLESS, kUNLESS_MODIFIER);
    MODIFIERS.put(kWHILE, kWHILE_MODIFIER);
    MODIFIERS.put(kUNTIL, kUNTIL_MODIFIER);
    MODIFIERS.put(kRESCUE, kRESCUE_MODIFIER);
  }
  /**
   * Entries are tried in this order and the first match wins, so longer texts that share a prefix
   * come first: for ":<=>" the match is "<=>", not "<=" or "<".
   */
  private static final String OPERATOR_METHODS[] = {"[]=", "[]", "===", "==", "=~", "<=>", "<=", ">=", "<<", ">>", "**", "+@", "-@", "!", "~", "+", "-", "*", "/", "%", "<", ">", "&", "|", "^", "`"};

  /**
   * Selects the content and end token types in scanString, and which escapes and separators
   * scanBody handles.
   */
  private enum Kind { STRING, WORDS, REGEXP }

  /**
   * The text being scanned; myEnd is the exclusive end of the range, and reads past it go through
   * ch and see '\0'.
   */
  private CharSequence myBuffer = "";
  private int myEnd;
  /**
   * Parallel lists holding every token of the scan: myRanges holds {start, end, state} for the
   * type at the same index, and myIndex is the next entry advance hands out.
   */
  private final List<IElementType> myTypes = new ArrayList<IElementType>();
  private final List<int[]> myRanges = new ArrayList<int[]>();
  private int myIndex;
  /**
   * The offsets of the token most recently returned by advance.
   */
  private int myTokenStart;
  private int myTokenEnd;

  /**
   * The scan cursor; add moves it to the end of each token it records.
   */
  private int myPos;
  /**
   * The number of literals the scan is inside; add stores IN_LITERAL for every token recorded
   * while this is above 0.
   */
  private int myDepth;
  /**
   * The last token that is not whitespace or a comment, with tEOL counting as a token; the choices
   * between literal and operator read it.
   */
  private IElementType myLast;
  /**
   * Set after a while, until or for keyword and cleared by a line end or ';', so a do in between
   * becomes kDO_COND.
   */
  private boolean myConditionPending;
  /**
   * Holds the heredoc openers seen on the current line until the line break after which their
   * bodies are scanned.
   */
  private final HeredocsManager myHeredocs = new HeredocsManager();

  /**
   * The reader is ignored; text arrives only through reset.
   */
  public _RubyLexer18(Reader in) {
  }

  protected boolean isRuby19() {
    return false;
  }

  /**
   * Tokenizes the whole range at once. With YYINITIAL the scan begins at start; with any other
   * state it begins at 0, because the literal context cannot be rebuilt mid-text. Tokens that
   * begin before start are then skipped, so a restart at 10 inside a string rescans from 0 and
   * hands out tokens from the first one that begins at 10 or later.
   */
  public void reset(CharSequence buffer, int start, int end, int initialState) {
    myBuffer = buffer;
    myEnd = end;
    myTypes.clear();
    myRanges.clear();
    myIndex = 0;
    myDepth = 0;
    myLast = null;
    myConditionPending = false;
    // Takes and drops any heredoc openers still queued from an earlier scan.
    myHeredocs.takeAll();
    // Inside a literal the scan cannot start in the middle: it starts at 0 and skips to start.
    myPos = initialState == YYINITIAL ? start : 0;
    while (myPos < myEnd) scanToken();
    while (myIndex < myTypes.size() && myRanges.get(myIndex)[0] < start) myIndex++;
    // Until the first advance, both offsets sit at start.
    myTokenStart = myTokenEnd = start;
  }

  public IElementType advance() {
    // Past the last token, advance returns null and moves both offsets to myEnd.
    if (myIndex >= myTypes.size()) {
      myTokenStart = myTokenEnd = myEnd;
      return null;
    }
    myTokenStart = myRanges.get(myIndex)[0];
    myTokenEnd = myRanges.get(myIndex)[1];
    return myTypes.get(myIndex++);
  }

  public int getTokenStart() {
    return myTokenStart;
  }

  public int getTokenEnd() {
    return myTokenEnd;
  }

  public int yystate() {
    // Reports the state stored with the next token to be returned, so a restart at that token's
    // start with this state rescans from 0 whenever the token lies inside a literal; past the end
    // it reports YYINITIAL.
    return myIndex < myRanges.size() ? myRanges.get(myIndex)[2] : YYINITIAL;
  }

  /**
   * The state comes only from the scan itself; the requested state is ignored.
   */
  public void yybegin(int state) {
  }

  // --- scanning ---

  private char ch(int i) {
    // Returns '\0' outside 0..myEnd-1, so lookahead and lookbehind never go out of bounds; because
    // isSpace counts '\0', the buffer's edges read as whitespace.
    return i >= 0 && i < myEnd ? myBuffer.charAt(i) : '\0';
  }

  /**
   * Each token starts at myPos, where the previous one ended, so the recorded ranges tile the
   * scanned text without gaps.
   */
  private void add(IElementType type, int end) {
    myTypes.add(type);
    myRanges.add(new int[]{myPos, end, myDepth > 0 ? IN_LITERAL : YYINITIAL});
    myPos = end;
    // Whitespace and comments leave myLast alone, so decisions made after a space still see the
    // token before it. tEOL is kept, so a new line counts as a value start.
    if (type == tEOL || !BNF.tWHITESPACES_OR_COMMENTS.contains(type)) myLast = type;
    if (type == tEOL || type == tSEMICOLON) myConditionPending = false;
  }

  /**
   * True when the last token cannot end a value, so the next one may start a literal.
   */
  private boolean isBeg() {
    return !VALUE_ENDS.contains(myLast);
  }

  /** After a bare name and a space, a character that is not followed by a space starts an argument. */
  private boolean isArgStart(int i) {
    // For example, in "puts /x/" the last token is an identifier, a space precedes '/' and 'x'
    // follows it, so this is true. In "x / 1" or "x /= 1" the character after the '/' fails the
    // test.
    return (myLast == tIDENTIFIER || myLast == tFID) && i > 0 && isSpace(ch(i - 1)) && !isSpace(ch(i + 1)) && ch(i + 1) != '=';
  }

  private boolean startsValue(int i) {
    return isBeg() || isArgStart(i);
  }

  private static boolean isSpace(char c) {
    // '\0' counts as space, so lookahead past the end of the buffer acts like whitespace.
    return c == ' ' || c == '\t' || c == '\f' || c == '\r' || c == '\n' || c == '\0';
  }

  private static boolean isIdentStart(char c) {
    // Every character above 127 counts, so any non-ASCII character may start or continue a name.
    return Character.isLetter(c) || c == '_' || c > 127;
  }

  private static boolean isIdentChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c > 127;
  }

  private boolean atLineStart(int i) {
    // Only '\n' ends a line here, and the start of the buffer also counts as a line start.
    return i == 0 || ch(i - 1) == '\n';
  }

  /**
   * Characters past the end read as '\0', so a match cannot run over the end of the buffer.
   */
  private boolean startsWith(int i, String s) {
    for (int k = 0; k < s.length(); k++) {
      if (ch(i + k) != s.charAt(k)) return false;
    }
    return true;
  }

  /**
   * Returns the index of the next '\n' at or after i, or myEnd if there is none.
   */
  private int lineEnd(int i) {
    while (i < myEnd && ch(i) != '\n') i++;
    return i;
  }

  /**
   * Each call must move myPos forward, or the loop in reset would never end. A line break becomes
   * tWHITE_SPACE when the last token lets the line go on or nothing came before it, as after
   * "foo(", and tEOL otherwise, as after "x = 1".
   */
  private void scanToken() {
    final int i = myPos;
    final char c = ch(i);
    if (atLineStart(i) && startsWith(i, "=begin") && isSpace(ch(i + 6))) {
      // "=begin" and "=end" must each start a line and be followed by whitespace or the end of the
      // buffer; the token takes the whole "=end" line.
      int j = lineEnd(i);
      while (j < myEnd && !(startsWith(j + 1, "=end") && isSpace(ch(j + 5)))) j = lineEnd(j + 1);
      // If no "=end" line is found, j has reached myEnd and the comment runs to the end of the
      // buffer.
      add(tBLOCK_COMMENT, j < myEnd ? lineEnd(j + 1) : myEnd);
    }
    else if (atLineStart(i) && startsWith(i, "__END__") && (ch(i + 7) == '\n' || ch(i + 7) == '\r' || i + 7 >= myEnd)) {
      // Everything after "__END__" is data, so scanning stops here.
      add(tDATA, myEnd);
    }
    else if (c == '\n') {
      // a | at a line's end closes block parameters, so the line ends there
      add(LINE_GOES_ON.contains(myLast) && myLast != tPIPE || myLast == null ? tWHITE_SPACE : tEOL, i + 1);
      // Heredoc bodies start right after the line break that ends their opener's line, as after "x
      // = <<EOS".
      if (myHeredocs.hasPending()) scanHeredocBodies();
    }
    else if (isSpace(c)) {
      int j = i;
      while (j < myEnd && isSpace(ch(j)) && ch(j) != '\n') j++;
      // The run stops before '\n', so each line break gets its own token.
      add(tWHITE_SPACE, j);
    }
    else if (c == '\\' && (ch(i + 1) == '\n' || ch(i + 1) == '\r' && ch(i + 2) == '\n')) {
      // A backslash before "\n" or "\r\n" joins the two lines, and the token takes two or three
      // characters accordingly.
      add(tLINE_CONTINUATION, ch(i + 1) == '\n' ? i + 2 : i + 3);
    }
    else if (c == '#') {
      add(TLINE_COMMENT, lineEnd(i));
    }
    else if (isIdentStart(c)) {
      scanIdentifier();
    }
    else if (Character.isDigit(c)) {
      scanNumber();
    }
    else if (c == '@') {
      // "@@" gives a class variable and "@" an instance variable; a name must follow, or the '@'
      // or "@@" becomes tBAD_CHARACTER.
      int j = ch(i + 1) == '@' ? i + 2 : i + 1;
      if (!isIdentStart(ch(j))) {
        add(tBAD_CHARACTER, j);
        return;
      }
      IElementType type = j == i + 2 ? tCVAR : tIVAR;
      while (isIdentChar(ch(j))) j++;
      add(type, j);
    }
    else if (c == '$') {
      scanGlobal();
    }
    else if (c == '"' || c == '`' && !afterMethodNamePlace()) {
      // After def, '.' or a symbol's ':', a backquote is the method name "`" and is left to
      // scanOperator instead.
      scanString(c == '"' ? tDSTRING_BEG : tXSTRING_BEG, 1, c, '\0', true, Kind.STRING);
    }
    else if (c == '\'') {
      scanString(tSTRING_BEG, 1, c, '\0', false, Kind.STRING);
    }
    else if (c == ':') {
      scanColon();
    }
    else if (c == '?') {
      scanQuestion();
    }
    else if (c == '%' && startsValue(i) && scanPercentLiteral()) {
      // scanned
    }
    else if (c == '/' && startsValue(i) && !afterMethodNamePlace()) {
      // A '/' here opens a regexp; after def, '.' or a symbol's ':' it is left to scanOperator as
      // the method name "/".
      scanString(tREGEXP_BEG, 1, '/', '\0', true, Kind.REGEXP);
    }
    else if (c == '<' && ch(i + 1) == '<' && startsValue(i) && scanHeredocId()) {
      // scanned
    }
    else if (c == '-' && ch(i + 1) == '>' && isRuby19()) {
      // Only at 1.9; at 1.8, "->" becomes the operators '-' and '>'.
      add(Ruby19TokenTypes.tLAMBDA, i + 2);
    }
    else if (c == '(') {
      // tfLPAREN needs a name with no space before the '(', as in "f(x)"; "f (x)" and "(x)" give
      // tLPAREN.
      add(!isSpace(ch(i - 1)) && i > 0 && (myLast == tIDENTIFIER || myLast == tFID || myLast == tCONSTANT) ? tfLPAREN : tLPAREN, i + 1);
    }
    else if (c == '[') {
      // "a[0]" gives tfLBRACK, while "[1]" at a value start or "a [0]" gives tLBRACK.
      add(!isSpace(ch(i - 1)) && i > 0 && !isBeg() ? tfLBRACK : tLBRACK, i + 1);
    }
    else {
      // Also reached by a '%' whose literal scanPercentLiteral refused and by a "<<" whose opener
      // scanHeredocId refused, so "puts << 1" gives tLSHFT.
      scanOperator();
    }
  }

  /** After def, '.', '::' or ':' of a symbol, a keyword or an operator is a method name. */
  private boolean afterMethodNamePlace() {
    // Covers only these three tokens; scanIdentifier checks tCOLON2 on its own.
    return myLast == kDEF || myLast == tDOT || myLast == tSYMBEG;
  }

  private void scanIdentifier() {
    int j = myPos;
    while (isIdentChar(ch(j))) j++;
    // A trailing '?' or '!' joins the name unless '=' follows, so "empty?" is one token while
    // "x!=y" gives "x" and then "!=".
    if ((ch(j) == '?' || ch(j) == '!') && ch(j + 1) != '=') j++;
    final String text = myBuffer.subSequence(myPos, j).toString();
    final IElementType keyword = KEYWORDS.get(text);
    // After def, '.', a symbol's ':' or "::", keywords are plain names, so "a.class" and ":if"
    // both give tIDENTIFIER.
    if (afterMethodNamePlace() || myLast == tCOLON2) {
      if (myLast == kDEF && keyword == kSELF) {
        // In "def self.x", self stays the keyword kSELF.
        add(kSELF, j);
      }
      else if (myLast == kDEF && ch(j) == '=' && "=~>".indexOf(ch(j + 1)) < 0 && isIdentChar(ch(j - 1))) {
        // A setter name: in "def x=(v)" the '=' joins "x" as the tFID "x=". This is not done for
        // "def x==", "def x=~" or "def x=>", nor for a name ending in '?' or '!'.
        add(tFID, j + 1);
      }
      else {
        add(nameType(text), j);
      }
    }
    else if (isRuby19() && ch(j) == ':' && ch(j + 1) != ':' && keyword == null && isIdentChar(ch(j - 1))) {
      // A 1.9 label: "key: 1" gives the tLABEL "key:", but not in "A::B", after a keyword, or
      // after a name ending in '?' or '!'.
      add(Ruby19TokenTypes.tLABEL, j + 1);
    }
    else if (keyword != null) {
      IElementType type = keyword;
      // For example, "x = 1 if y" ends a value with tINTEGER and "return if y" follows return, so
      // both give kIF_MODIFIER; an "if" at the start of a line stays kIF.
      if (MODIFIERS.containsKey(keyword) && MODIFIER_PLACES.contains(myLast)) {
        type = MODIFIERS.get(keyword);
      }
      else if (keyword == kDO && myConditionPending) {
        // For example, the do of "while x do".
        type = kDO_COND;
      }
      add(type, j);
      // Only the keyword forms set the flag, so "x while y" leaves it unset.
      if (type == kWHILE || type == kUNTIL || type == kFOR) myConditionPending = true;
    }
    else {
      add(nameType(text), j);
    }
  }

  private static IElementType nameType(String text) {
    // Any name whose first character is upper case is a constant, even "Foo?"; callers always pass
    // non-empty text.
    if (Character.isUpperCase(text.charAt(0))) return tCONSTANT;
    final char last = text.charAt(text.length() - 1);
    return last == '?' || last == '!' ? tFID : tIDENTIFIER;
  }

  private void scanNumber() {
    int j = myPos;
    IElementType type = tINTEGER;
    // Hex, binary, octal and decimal prefixes take every following letter, digit and '_' without
    // checking them, so "0xZZ" is a single tINTEGER.
    if (ch(j) == '0' && "xXbBoOdD".indexOf(ch(j + 1)) >= 0 && ch(j + 1) != '\0') {
      j += 2;
      while (Character.isLetterOrDigit(ch(j)) || ch(j) == '_') j++;
    }
    else {
      while (Character.isDigit(ch(j)) || ch(j) == '_' && Character.isDigit(ch(j + 1))) j++;
      // A '.' makes a float only when a digit follows it, so "1.times" gives an integer, '.', and
      // then a name; a '_' counts only when a digit follows it.
      if (ch(j) == '.' && Character.isDigit(ch(j + 1))) {
        type = tFLOAT;
        j++;
        while (Character.isDigit(ch(j)) || ch(j) == '_' && Character.isDigit(ch(j + 1))) j++;
      }
      // "1e5" and "1.5E-3" are floats, while "1e" stays an integer followed by a name.
      if ((ch(j) == 'e' || ch(j) == 'E') && (Character.isDigit(ch(j + 1)) || (ch(j + 1) == '+' || ch(j + 1) == '-') && Character.isDigit(ch(j + 2)))) {
        type = tFLOAT;
        // Skips the 'e' together with either the sign or the first digit.
        j += 2;
        while (Character.isDigit(ch(j))) j++;
      }
    }
    add(type, j);
  }

  private void scanGlobal() {
    final int i = myPos;
    // Reads "$name" as tGVAR, '$' with digits starting from 1 as tNTH_REF, "$&", "$`", "$'" and
    // "$+" as tBACK_REF, "$-" with one name character and one-character specials such as "$~" as
    // tGVAR, and anything else as a tBAD_CHARACTER '$'.
    final char c = ch(i + 1);
    if (isIdentStart(c)) {
      int j = i + 1;
      while (isIdentChar(ch(j))) j++;
      add(tGVAR, j);
    }
    else if (c >= '1' && c <= '9') {
      int j = i + 1;
      while (Character.isDigit(ch(j))) j++;
      add(tNTH_REF, j);
    }
    else if ("&`'+".indexOf(c) >= 0 && c != '\0') {
      add(tBACK_REF, i + 2);
    }
    else if (c == '-' && isIdentChar(ch(i + 2))) {
      add(tGVAR, i + 3);
    }
    else if ("~*$?!@/\\;,.=:<>\"_0".indexOf(c) >= 0 && c != '\0') {
      add(tGVAR, i + 2);
    }
    else {
      add(tBAD_CHARACTER, i + 1);
    }
  }

  private void scanColon() {
    final int i = myPos;
    if (ch(i + 1) == ':') {
      // "::" is tCOLON3 where a value may start, as in "(::Foo)", and tCOLON2 after a value, as in
      // "A::B".
      add(isBeg() || isArgStart(i + 1) && isSpace(ch(i - 1)) ? tCOLON3 : tCOLON2, i + 2);
      return;
    }
    // In "puts :a" the ':' opens a symbol; in "a ? b : c" it is tCOLON, because a space follows
    // it.
    final boolean symbolPlace = isBeg() || isSpace(ch(i - 1));
    if (symbolPlace && (ch(i + 1) == '"' || ch(i + 1) == '\'')) {
      // ":\"x\"" and ":'x'" begin with a two-character token, and only the double-quoted form
      // interpolates.
      scanString(tDSYMBOL_BEG, 2, ch(i + 1), '\0', ch(i + 1) == '"', Kind.STRING);
    }
    else if (symbolPlace && (isIdentStart(ch(i + 1)) || ch(i + 1) == '@' || ch(i + 1) == '$' || operatorMethodAt(i + 1) != null)) {
      add(tSYMBEG, i + 1);
      // myPos now points past the ':'. An operator name such as "+" or "[]=" is added here as
      // tFID, while a plain name is left for the next scanToken.
      final String operator = operatorMethodAt(myPos);
      if (operator != null) add(tFID, myPos + operator.length());
    }
    else {
      add(tCOLON, i + 1);
    }
  }

  /**
   * Returns the first entry of OPERATOR_METHODS that the text at i begins with, or null if none
   * matches.
   */
  private String operatorMethodAt(int i) {
    for (String op : OPERATOR_METHODS) {
      if (startsWith(i, op)) return op;
    }
    return null;
  }

  private void scanQuestion() {
    final int i = myPos;
    final char c = ch(i + 1);
    // "?a" at a value start is a character literal, and after a backslash the literal runs to the
    // end of the escape sequence; "? a" and "?ab" give tQUESTION.
    if (startsValue(i) && i + 1 < myEnd && !isSpace(c) && !(isIdentChar(c) && isIdentChar(ch(i + 2)))) {
      final int end = c == '\\' ? escapeEnd(i + 1) : i + 2;
      add(isRuby19() ? Ruby19TokenTypes.tONE_CHARACTER_STRING : tCHARACTER, end);
    }
    else {
      add(tQUESTION, i + 1);
    }
  }

  private boolean scanPercentLiteral() {
    final int i = myPos;
    char type = ch(i + 1);
    // "%w(a b)" has a type letter and a three-character beginning; "%(x)" has no letter, counts as
    // %Q, and begins with two characters.
    int beginLength = 3;
    if (!Character.isLetterOrDigit(type)) {
      type = 'Q';
      beginLength = 2;
    }
    final char open = ch(i + beginLength - 1);
    // A name character or a space in the opener's place means there is no literal, as in "%wx".
    if (isIdentChar(open) || isSpace(open)) return false;
    // A bracket opener closes with its pair and can nest; any other opener closes with itself and
    // does not nest.
    final char close = open == '(' ? ')' : open == '[' ? ']' : open == '{' ? '}' : open == '<' ? '>' : open;
    final char nest = close == open ? '\0' : open;
    switch (type) {
      case 'q': scanString(tSTRING_BEG, beginLength, close, nest, false, Kind.STRING); return true;
      case 'Q': scanString(tDSTRING_BEG, beginLength, close, nest, true, Kind.STRING); return true;
      case 'x': scanString(tXSTRING_BEG, beginLength, close, nest, true, Kind.STRING); return true;
      case 's': scanString(tDSYMBOL_BEG, beginLength, close, nest, false, Kind.STRING); return true;
      case 'w': scanString(tWORDS_BEG, beginLength, close, nest, false, Kind.WORDS); return true;
      case 'W': scanString(tWORDS_INTERP_BEG, beginLength, close, nest, true, Kind.WORDS); return true;
      case 'r': scanString(tREGEXP_BEG, beginLength, close, nest, true, Kind.REGEXP); return true;
      // An unknown type letter, as in "%i(a)", gives no literal here.
      default: return false;
    }
  }

  /** A string-like literal: the beginning token, the body, then the end token (a regexp's with its options). */
  private void scanString(IElementType begin, int beginLength, char close, char nest, boolean interpolated, Kind kind) {
    // The begin token is recorded before myDepth rises, so it keeps the outer state, while the
    // body and end tokens get IN_LITERAL.
    add(begin, myPos + beginLength);
    myDepth++;
    final IElementType content = kind == Kind.WORDS ? tWORDS_CONTENT : kind == Kind.REGEXP ? tREGEXP_CONTENT : tSTRING_CONTENT;
    scanBody(close, nest, interpolated, kind, content, myEnd);
    // Only a body that stopped at its closing character gets an end token; an unterminated literal
    // runs to myEnd without one.
    if (myPos < myEnd) {
      int j = myPos + 1;
      if (kind == Kind.REGEXP) {
        while (Character.isLetter(ch(j))) j++;
      }
      // For a regexp, the end token also takes the option letters, as in "/a/im".
      add(kind == Kind.WORDS ? tWORDS_END : kind == Kind.REGEXP ? tREGEXP_END : tSTRING_END, j);
    }
    myDepth--;
  }

  /** Scans literal text up to the closing character (left unscanned) or the limit. */
  private void scanBody(char close, char nest, boolean interpolated, Kind kind, IElementType content, int limit) {
    // Stops before an unnested close or at limit; a close of '\0' means there is no closing
    // character, as for heredoc lines. depth counts nested openers: in "%q(a(b)c)" the inner ')'
    // only lowers depth, and the last ')' ends the body.
    int depth = 0;
    int i = myPos;
    while (i < limit) {
      final char c = ch(i);
      if (c == close && depth == 0 && close != '\0') break;
      if (nest != '\0' && c == nest) depth++;
      if (nest != '\0' && c == close) depth--;
      // In interpolating non-regexp bodies, each backslash sequence becomes its own token. In
      // other string bodies, only "\\" and an escaped closing or nesting character do. Everything
      // else, including every regexp escape, stays content but skips two characters, so the
      // escaped '/' in "/a\/b/" does not end the body.
      if (c == '\\' && i + 1 < limit) {
        if (interpolated && kind != Kind.REGEXP) {
          flush(content, i);
          add(escapeValid(i) ? tESCAPE_SEQUENCE : tINVALID_ESCAPE_SEQUENCE, escapeEnd(i));
          i = myPos;
        }
        else if (kind == Kind.STRING && (ch(i + 1) == close || ch(i + 1) == '\\' || nest != '\0' && ch(i + 1) == nest)) {
          flush(content, i);
          add(tESCAPE_SEQUENCE, i + 2);
          i = myPos;
        }
        else {
          i += 2;
        }
      }
      else if (interpolated && c == '#' && ch(i + 1) == '{') {
        // "#{" opens code that scanInterpolation scans through its closing '}'.
        flush(content, i);
        add(tSTRING_DBEG, i + 2);
        scanInterpolation(limit);
        i = myPos;
      }
      else if (interpolated && c == '#' && (ch(i + 1) == '@' || ch(i + 1) == '$') && (isIdentStart(ch(i + 2)) || ch(i + 2) == '@' && isIdentStart(ch(i + 3)))) {
        // In "#@x", "#@@x" and "#$x" the '#' is tSTRING_DVAR, and then scanGlobal or the '@' case
        // of scanToken reads the variable.
        flush(content, i);
        add(tSTRING_DVAR, i + 1);
        if (ch(i + 1) == '$') scanGlobal();
        else scanToken();
        i = myPos;
      }
      else if (kind == Kind.WORDS && isSpace(c)) {
        // In word lists, whitespace separates the words and becomes tWHITE_SPACE.
        flush(content, i);
        int j = i;
        while (j < limit && isSpace(ch(j)) && ch(j) != '\0') j++;
        add(tWHITE_SPACE, j);
        i = myPos;
      }
      else {
        i++;
      }
    }
    // The text left before the stop becomes a single content token, clamped to limit.
    flush(content, Math.min(i, limit));
  }

  private void flush(IElementType content, int end) {
    // Empty runs add nothing, so a body such as "" yields no content token.
    if (end > myPos) add(content, end);
  }

  /** Code inside #{...}, up to and with the '}' that closes it. */
  private void scanInterpolation(int limit) {
    // On entry, myLast is the tSTRING_DBEG just added. Braces opened inside are counted: in "#{
    // {1=>2}[1] }" the first '}' is tRBRACE and only the second ends the interpolation. Without a
    // closing '}' the loop stops at limit with no tSTRING_DEND.
    final IElementType outerLast = myLast;
    int braces = 0;
    while (myPos < limit) {
      if (ch(myPos) == '}' && braces == 0) {
        add(tSTRING_DEND, myPos + 1);
        break;
      }
      final int before = myTypes.size();
      scanToken();
      // A brace is counted only when the call added exactly one token; braces inside a nested
      // string are content and are not counted.
      final IElementType added = myTypes.size() == before + 1 ? myTypes.get(before) : null;
      if (added == tLBRACE) braces++;
      if (added == tRBRACE) braces--;
    }
    // myLast goes back to tSTRING_DBEG rather than staying tSTRING_DEND.
    myLast = outerLast;
  }

  private boolean escapeValid(int i) {
    final char c = ch(i + 1);
    if (c == 'x') return isHex(ch(i + 2));
    if (c == 'u' && isRuby19()) return escapeEnd(i) > i + 2;
    if (c == 'M' || c == 'C') return ch(i + 2) == '-' && i + 3 < myEnd;
    return true;
  }

  /** The end of the escape sequence that starts with the backslash at i. */
  private int escapeEnd(int i) {
    final char c = ch(i + 1);
    int j = i + 2;
    if (c == 'x') {
      while (j < i + 4 && isHex(ch(j))) j++;
    }
    else if (c == 'u' && isRuby19()) {
      if (ch(j) == '{') {
        int k = j + 1;
        while (isHex(ch(k))) k++;
        if (ch(k) == '}' && k > j + 1) j = k + 1;
      }
      else {
        int k = j;
        while (k < j + 4 && isHex(ch(k))) k++;
        if (k == j + 4) j = k;
      }
    }
    else if (c >= '0' && c <= '7') {
      while (j < i + 4 && ch(j) >= '0' && ch(j) <= '7') j++;
    }
    else if ((c == 'M' || c == 'C') && ch(j) == '-') {
      j = ch(j + 1) == '\\' ? escapeEnd(j + 1) : j + 2;
    }
    else if (c == 'c') {
      j = ch(j) == '\\' ? escapeEnd(j) : j + 1;
    }
    // The clamp keeps an escape at the end of the buffer from reaching past myEnd.
    return Math.min(j, myEnd);
  }

  private static boolean isHex(char c) {
    return Character.digit(c, 16) >= 0;
  }

  private boolean scanHeredocId() {
    final int i = myPos;
    // Accepts "<<NAME", "<<-NAME" and names quoted with ', " or `; a quoted name must close on the
    // same line and must not be empty. Returning false leaves the "<<" to scanOperator.
    int j = i + 2;
    if (ch(j) == '-') j++;
    final char quote = ch(j);
    if (quote == '"' || quote == '\'' || quote == '`') {
      int k = j + 1;
      while (k < myEnd && ch(k) != quote && ch(k) != '\n') k++;
      if (ch(k) != quote || k == j + 1) return false;
      j = k + 1;
    }
    else {
      if (!isIdentChar(quote)) return false;
      while (isIdentChar(ch(j))) j++;
    }
    add(tHEREDOC_ID, j);
    // The full opener text is queued, and HeredocsManager derives the name, indentation and
    // interpolation from it.
    myHeredocs.add(myBuffer.subSequence(i, j).toString());
    return true;
  }

  /** The bodies of the heredocs opened on the line just ended, each up to its terminator line. */
  private void scanHeredocBodies() {
    // Each queued opener is handled in turn, reading lines as content until one equals the name,
    // or equals it after trimming when the opener is indented. A trailing '\r' is ignored, and a
    // missing terminator makes the body run to myEnd.
    final IElementType last = myLast;
    myDepth++;
    for (String id : myHeredocs.takeAll()) {
      final String name = HeredocsManager.getName(id);
      final boolean indented = HeredocsManager.isIndented(id);
      while (myPos < myEnd) {
        final int lineEnd = lineEnd(myPos);
        String line = myBuffer.subSequence(myPos, lineEnd).toString();
        if (line.endsWith("\r")) line = line.substring(0, line.length() - 1);
        if ((indented ? line.trim() : line).equals(name)) {
          final int start = myPos + line.indexOf(name);
          // The leading whitespace of an indented terminator becomes its own token.
          if (start > myPos) add(tWHITE_SPACE, start);
          add(tHEREDOC_END, start + name.length());
          // The terminator's line break becomes tWHITE_SPACE, so no tEOL follows a heredoc end.
          if (myPos < Math.min(lineEnd + 1, myEnd)) add(tWHITE_SPACE, Math.min(lineEnd + 1, myEnd));
          break;
        }
        // Scans one line per pass, with its line break included in the content.
        scanBody('\0', '\0', HeredocsManager.isInterpolated(id), Kind.STRING, tHEREDOC_CONTENT, Math.min(lineEnd + 1, myEnd));
      }
    }
    myDepth--;
    // Restores myLast from right after the line break, so the heredoc body does not decide how the
    // first token of the next line is read.
    myLast = last;
  }

  private void scanOperator() {
    final int i = myPos;
    final char c = ch(i);
    // After def or '.', an operator text is a method name, so "def +(o)" and "a.+ 1" both give the
    // tFID "+".
    if (afterMethodNamePlace() && myLast != tSYMBEG) {
      final String operator = operatorMethodAt(i);
      if (operator != null && !(myLast == tDOT && (c == '(' || c == '['))) {
        add(tFID, i + operator.length());
        return;
      }
    }
    // Longest texts come first, so "**=" wins over "**" and "*", and "..." wins over "..".
    final String[] ops = {"**=", "<<=", ">>=", "&&=", "||=", "===", "<=>", "...",
      "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=",
      "==", "=~", "=>", "!=", "!~", ">=", "<=", "&&", "||", "**", "<<", ">>", "..",
      "=", "!", ">", "<", "+", "-", "*", "/", "%", "&", "|", "^", "~", ".", ",", ";", ")", "]", "{", "}"};
    for (String op : ops) {
      if (startsWith(i, op)) {
        add(operatorType(op), i + op.length());
        return;
      }
    }
    // Any other character is taken alone, so the scan still moves forward.
    add(tBAD_CHARACTER, i + 1);
  }

  private static IElementType operatorType(String op) {
    // Operators of two or more characters ending in '=', minus the comparisons, are compound
    // assignments, such as "+=", "||=" and "<<=".
    if (op.length() >= 2 && op.endsWith("=") && !op.equals("==") && !op.equals("===") && !op.equals("!=") && !op.equals(">=") && !op.equals("<=")) {
      return tOP_ASGN;
    }
    switch (op) {
      case "===": return tEQQ;
      case "<=>": return tCMP;
      case "...": return tDOT3;
      case "==": return tEQ;
      case "=~": return tMATCH;
      case "=>": return tASSOC;
      case "!=": return tNEQ;
      case "!~": return tNMATCH;
      case ">=": return tGEQ;
      case "<=": return tLEQ;
      case "&&": return tANDOP;
      case "||": return tOROP;
      case "**": return tPOW;
      case "<<": return tLSHFT;
      case ">>": return tRSHFT;
      case "..": return tDOT2;
      case "=": return tASSGN;
      case "!": return tEXCLAMATION;
      case ">": return tGT;
      case "<": return tLT;
      case "+": return tPLUS;
      case "-": return tMINUS;
      case "*": return tMULT;
      case "/": return tDIV;
      case "%": return tMOD;
      case "&": return tBIT_AND;
      case "|": return tPIPE;
      case "^": return tXOR;
      case "~": return tTILDE;
      case ".": return tDOT;
      case ",": return tCOMMA;
      case ";": return tSEMICOLON;
      case ")": return tRPAREN;
      case "]": return tRBRACK;
      case "{": return tLBRACE;
      // Only "}" reaches the default, because every other entry of scanOperator's list has its own
      // case.
      default: return tRBRACE;
    }
  }
}
