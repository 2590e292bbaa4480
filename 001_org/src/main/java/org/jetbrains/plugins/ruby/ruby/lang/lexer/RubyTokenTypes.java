/*
 * Declares one shared IElementType for each kind of Ruby token, tagged with the Ruby language, so
 * the lexer and the BNF token sets can compare tokens by identity. Each type's string is only its
 * debug name, and several pairs share one name, such as kIF and kIF_MODIFIER, tCOLON2 and tCOLON3,
 * and tLPAREN and tfLPAREN. Code must therefore compare the constants themselves, not their
 * toString. _RubyLexer18 looks keywords up by their text and then swaps in the modifier, kDO_COND,
 * colon and f-bracket forms according to what came before.
 */
package org.jetbrains.plugins.ruby.ruby.lang.lexer;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * The token types of Ruby that both language levels share; the 1.9 ones are in Ruby19TokenTypes.
 */
public interface RubyTokenTypes {
  // keywords: each type's name is the keyword's text
  IElementType kALIAS = new IElementType("alias", RubyLanguage.INSTANCE);
  IElementType kAND = new IElementType("and", RubyLanguage.INSTANCE);
  IElementType kBEGIN = new IElementType("begin", RubyLanguage.INSTANCE);
  /**
   * klBEGIN and klEND differ from kBEGIN and kEND only in case, and the lexer's keyword table is
   * keyed by exact text, so "BEGIN" and "begin" resolve to different types.
   */
  IElementType klBEGIN = new IElementType("BEGIN", RubyLanguage.INSTANCE);
  IElementType kBREAK = new IElementType("break", RubyLanguage.INSTANCE);
  IElementType kCASE = new IElementType("case", RubyLanguage.INSTANCE);
  IElementType kCLASS = new IElementType("class", RubyLanguage.INSTANCE);
  IElementType kDEF = new IElementType("def", RubyLanguage.INSTANCE);
  /**
   * The name includes the '?', matching how scanIdentifier takes a trailing '?' into a name, so
   * "defined?" is found in the keyword table as one word.
   */
  IElementType kDEFINED = new IElementType("defined?", RubyLanguage.INSTANCE);
  IElementType kDO = new IElementType("do", RubyLanguage.INSTANCE);
  IElementType kELSE = new IElementType("else", RubyLanguage.INSTANCE);
  IElementType kELSIF = new IElementType("elsif", RubyLanguage.INSTANCE);
  IElementType kEND = new IElementType("end", RubyLanguage.INSTANCE);
  IElementType klEND = new IElementType("END", RubyLanguage.INSTANCE);
  IElementType kENSURE = new IElementType("ensure", RubyLanguage.INSTANCE);
  IElementType kFALSE = new IElementType("false", RubyLanguage.INSTANCE);
  IElementType kFOR = new IElementType("for", RubyLanguage.INSTANCE);
  IElementType kIF = new IElementType("if", RubyLanguage.INSTANCE);
  IElementType kIN = new IElementType("in", RubyLanguage.INSTANCE);
  IElementType kMODULE = new IElementType("module", RubyLanguage.INSTANCE);
  IElementType kNEXT = new IElementType("next", RubyLanguage.INSTANCE);
  IElementType kNIL = new IElementType("nil", RubyLanguage.INSTANCE);
  IElementType kNOT = new IElementType("not", RubyLanguage.INSTANCE);
  IElementType kOR = new IElementType("or", RubyLanguage.INSTANCE);
  IElementType kREDO = new IElementType("redo", RubyLanguage.INSTANCE);
  IElementType kRESCUE = new IElementType("rescue", RubyLanguage.INSTANCE);
  IElementType kRETRY = new IElementType("retry", RubyLanguage.INSTANCE);
  IElementType kRETURN = new IElementType("return", RubyLanguage.INSTANCE);
  IElementType kSELF = new IElementType("self", RubyLanguage.INSTANCE);
  IElementType kSUPER = new IElementType("super", RubyLanguage.INSTANCE);
  IElementType kTHEN = new IElementType("then", RubyLanguage.INSTANCE);
  IElementType kTRUE = new IElementType("true", RubyLanguage.INSTANCE);
  IElementType kUNDEF = new IElementType("undef", RubyLanguage.INSTANCE);
  IElementType kUNLESS = new IElementType("unless", RubyLanguage.INSTANCE);
  IElementType kUNTIL = new IElementType("until", RubyLanguage.INSTANCE);
  IElementType kWHEN = new IElementType("when", RubyLanguage.INSTANCE);
  IElementType kWHILE = new IElementType("while", RubyLanguage.INSTANCE);
  IElementType kYIELD = new IElementType("yield", RubyLanguage.INSTANCE);
  /**
   * k__FILE__ and k__LINE__ are in the lexer's VALUE_ENDS, so a '/' or '%' right after them is
   * read as an operator.
   */
  IElementType k__FILE__ = new IElementType("__FILE__", RubyLanguage.INSTANCE);
  IElementType k__LINE__ = new IElementType("__LINE__", RubyLanguage.INSTANCE);
  // keywords used as statement modifiers, and the do after a loop condition
  IElementType kIF_MODIFIER = new IElementType("if", RubyLanguage.INSTANCE);
  IElementType kUNLESS_MODIFIER = new IElementType("unless", RubyLanguage.INSTANCE);
  IElementType kWHILE_MODIFIER = new IElementType("while", RubyLanguage.INSTANCE);
  IElementType kUNTIL_MODIFIER = new IElementType("until", RubyLanguage.INSTANCE);
  IElementType kRESCUE_MODIFIER = new IElementType("rescue", RubyLanguage.INSTANCE);
  /**
   * Given to a do while a while, until or for condition is still open, as in "while x do"; a line
   * end or ';' closes that window.
   */
  IElementType kDO_COND = new IElementType("do", RubyLanguage.INSTANCE);
  // names and variables
  IElementType tIDENTIFIER = new IElementType("identifier", RubyLanguage.INSTANCE);
  /**
   * Covers names ending in '?' or '!', a setter name such as "x=" right after def, and operator
   * names such as "+" or "[]=" after def, '.' or a symbol's ':'.
   */
  IElementType tFID = new IElementType("method name", RubyLanguage.INSTANCE);
  /**
   * Chosen for any name whose first character is upper case, so "Foo?" is a constant too.
   */
  IElementType tCONSTANT = new IElementType("constant", RubyLanguage.INSTANCE);
  IElementType tIVAR = new IElementType("instance variable", RubyLanguage.INSTANCE);
  IElementType tCVAR = new IElementType("class variable", RubyLanguage.INSTANCE);
  IElementType tGVAR = new IElementType("global variable", RubyLanguage.INSTANCE);
  /**
   * tNTH_REF is '$' followed by digits starting from 1, as in "$1"; tBACK_REF is one of "$&",
   * "$`", "$'" and "$+".
   */
  IElementType tNTH_REF = new IElementType("nth ref", RubyLanguage.INSTANCE);
  IElementType tBACK_REF = new IElementType("back ref", RubyLanguage.INSTANCE);
  // numbers
  IElementType tINTEGER = new IElementType("integer", RubyLanguage.INSTANCE);
  IElementType tFLOAT = new IElementType("float", RubyLanguage.INSTANCE);
  /**
   * The 1.8 "?a" character literal; a 1.9 scan emits Ruby19TokenTypes.tONE_CHARACTER_STRING in its
   * place.
   */
  IElementType tCHARACTER = new IElementType("character", RubyLanguage.INSTANCE);
  // strings, symbols, words, regexps and heredocs
  IElementType tSTRING_BEG = new IElementType("string beginning", RubyLanguage.INSTANCE);
  IElementType tDSTRING_BEG = new IElementType("interpolated string beginning", RubyLanguage.INSTANCE);
  IElementType tXSTRING_BEG = new IElementType("command string beginning", RubyLanguage.INSTANCE);
  IElementType tDSYMBOL_BEG = new IElementType("symbol string beginning", RubyLanguage.INSTANCE);
  /**
   * Covers only the closing character; a literal with no closing character before the end of the
   * buffer gets no end token.
   */
  IElementType tSTRING_END = new IElementType("string end", RubyLanguage.INSTANCE);
  IElementType tSTRING_CONTENT = new IElementType("string content", RubyLanguage.INSTANCE);
  /**
   * tSTRING_DBEG is the two characters "#{" and tSTRING_DEND is the matching '}'; the code between
   * them is scanned as ordinary tokens.
   */
  IElementType tSTRING_DBEG = new IElementType("interpolation beginning", RubyLanguage.INSTANCE);
  IElementType tSTRING_DEND = new IElementType("interpolation end", RubyLanguage.INSTANCE);
  IElementType tSTRING_DVAR = new IElementType("interpolated variable mark", RubyLanguage.INSTANCE);
  IElementType tESCAPE_SEQUENCE = new IElementType("escape sequence", RubyLanguage.INSTANCE);
  IElementType tINVALID_ESCAPE_SEQUENCE = new IElementType("invalid escape sequence", RubyLanguage.INSTANCE);
  /**
   * Covers only the ':' of a symbol such as ":foo"; the name or operator after it is a separate
   * token.
   */
  IElementType tSYMBEG = new IElementType("symbol beginning", RubyLanguage.INSTANCE);
  /**
   * Begins "%w" and "%W" word lists; the spaces between words inside them are tWHITE_SPACE tokens,
   * not content.
   */
  IElementType tWORDS_BEG = new IElementType("words beginning", RubyLanguage.INSTANCE);
  IElementType tWORDS_INTERP_BEG = new IElementType("interpolated words beginning", RubyLanguage.INSTANCE);
  IElementType tWORDS_END = new IElementType("words end", RubyLanguage.INSTANCE);
  IElementType tWORDS_CONTENT = new IElementType("words content", RubyLanguage.INSTANCE);
  IElementType tREGEXP_BEG = new IElementType("regexp beginning", RubyLanguage.INSTANCE);
  /**
   * Includes the option letters after the closing character, so "/a/im" ends with the token "/im".
   */
  IElementType tREGEXP_END = new IElementType("regexp end", RubyLanguage.INSTANCE);
  IElementType tREGEXP_CONTENT = new IElementType("regexp content", RubyLanguage.INSTANCE);
  /**
   * Covers the whole opener text: "<<", an optional '-', and a bare or quoted name. The body
   * follows the next line break as tHEREDOC_CONTENT and ends with tHEREDOC_END on the terminator
   * line.
   */
  IElementType tHEREDOC_ID = new IElementType("heredoc id", RubyLanguage.INSTANCE);
  IElementType tHEREDOC_CONTENT = new IElementType("heredoc content", RubyLanguage.INSTANCE);
  IElementType tHEREDOC_END = new IElementType("heredoc end", RubyLanguage.INSTANCE);
  // operators
  IElementType tASSGN = new IElementType("=", RubyLanguage.INSTANCE);
  /**
   * Given to every operator of two or more characters ending in '=' except "==", "===", "!=", ">="
   * and "<=", for example "+=", "||=" and "**=".
   */
  IElementType tOP_ASGN = new IElementType("op assign", RubyLanguage.INSTANCE);
  IElementType tEQ = new IElementType("==", RubyLanguage.INSTANCE);
  IElementType tEQQ = new IElementType("===", RubyLanguage.INSTANCE);
  IElementType tNEQ = new IElementType("!=", RubyLanguage.INSTANCE);
  IElementType tMATCH = new IElementType("=~", RubyLanguage.INSTANCE);
  IElementType tNMATCH = new IElementType("!~", RubyLanguage.INSTANCE);
  IElementType tGT = new IElementType(">", RubyLanguage.INSTANCE);
  IElementType tLT = new IElementType("<", RubyLanguage.INSTANCE);
  IElementType tGEQ = new IElementType(">=", RubyLanguage.INSTANCE);
  IElementType tLEQ = new IElementType("<=", RubyLanguage.INSTANCE);
  IElementType tCMP = new IElementType("<=>", RubyLanguage.INSTANCE);
  IElementType tANDOP = new IElementType("&&", RubyLanguage.INSTANCE);
  IElementType tOROP = new IElementType("||", RubyLanguage.INSTANCE);
  IElementType tEXCLAMATION = new IElementType("!", RubyLanguage.INSTANCE);
  IElementType tPLUS = new IElementType("+", RubyLanguage.INSTANCE);
  IElementType tMINUS = new IElementType("-", RubyLanguage.INSTANCE);
  IElementType tMULT = new IElementType("*", RubyLanguage.INSTANCE);
  IElementType tPOW = new IElementType("**", RubyLanguage.INSTANCE);
  IElementType tDIV = new IElementType("/", RubyLanguage.INSTANCE);
  IElementType tMOD = new IElementType("%", RubyLanguage.INSTANCE);
  IElementType tBIT_AND = new IElementType("&", RubyLanguage.INSTANCE);
  IElementType tPIPE = new IElementType("|", RubyLanguage.INSTANCE);
  IElementType tXOR = new IElementType("^", RubyLanguage.INSTANCE);
  IElementType tTILDE = new IElementType("~", RubyLanguage.INSTANCE);
  IElementType tLSHFT = new IElementType("<<", RubyLanguage.INSTANCE);
  IElementType tRSHFT = new IElementType(">>", RubyLanguage.INSTANCE);
  IElementType tDOT = new IElementType(".", RubyLanguage.INSTANCE);
  IElementType tDOT2 = new IElementType("..", RubyLanguage.INSTANCE);
  IElementType tDOT3 = new IElementType("...", RubyLanguage.INSTANCE);
  IElementType tCOLON = new IElementType(":", RubyLanguage.INSTANCE);
  IElementType tCOLON2 = new IElementType("::", RubyLanguage.INSTANCE);
  /**
   * Has the same text as tCOLON2. The lexer gives tCOLON3 to a "::" where a value may start, as in
   * "(::Foo)", and tCOLON2 to one after a value, as in "A::B".
   */
  IElementType tCOLON3 = new IElementType("::", RubyLanguage.INSTANCE);
  IElementType tASSOC = new IElementType("=>", RubyLanguage.INSTANCE);
  IElementType tQUESTION = new IElementType("?", RubyLanguage.INSTANCE);
  // brackets and separators: the f-forms stand right after a name, with no space
  IElementType tLPAREN = new IElementType("(", RubyLanguage.INSTANCE);
  /**
   * tfLPAREN follows an identifier, method name or constant with nothing between, as in "f(x)".
   * tfLBRACK follows any value-ending token, as in "a[0]" or "f()[0]".
   */
  IElementType tfLPAREN = new IElementType("(", RubyLanguage.INSTANCE);
  IElementType tRPAREN = new IElementType(")", RubyLanguage.INSTANCE);
  IElementType tLBRACK = new IElementType("[", RubyLanguage.INSTANCE);
  IElementType tfLBRACK = new IElementType("[", RubyLanguage.INSTANCE);
  IElementType tRBRACK = new IElementType("]", RubyLanguage.INSTANCE);
  IElementType tLBRACE = new IElementType("{", RubyLanguage.INSTANCE);
  IElementType tRBRACE = new IElementType("}", RubyLanguage.INSTANCE);
  IElementType tCOMMA = new IElementType(",", RubyLanguage.INSTANCE);
  IElementType tSEMICOLON = new IElementType(";", RubyLanguage.INSTANCE);
  // whitespace, line ends and comments
  IElementType tWHITE_SPACE = new IElementType("white space", RubyLanguage.INSTANCE);
  /**
   * A line break that ends a statement. A break after a token in the lexer's LINE_GOES_ON set,
   * such as '(', "and" or another line break, is tWHITE_SPACE instead.
   */
  IElementType tEOL = new IElementType("end of line", RubyLanguage.INSTANCE);
  IElementType tLINE_CONTINUATION = new IElementType("line continuation", RubyLanguage.INSTANCE);
  /**
   * Runs from '#' up to, but not including, the line break, which stays a separate token.
   */
  IElementType TLINE_COMMENT = new IElementType("line comment", RubyLanguage.INSTANCE);
  /**
   * Runs from "=begin" through the end of the "=end" line, both of which must start a line;
   * without an "=end" it runs to the end of the buffer.
   */
  IElementType tBLOCK_COMMENT = new IElementType("block comment", RubyLanguage.INSTANCE);
  /**
   * Everything from a line holding just "__END__" to the end of the buffer, as a single token.
   */
  IElementType tDATA = new IElementType("data after __END__", RubyLanguage.INSTANCE);
  /**
   * One character the lexer cannot place, such as a lone '@' or '$' with no valid name after it.
   */
  IElementType tBAD_CHARACTER = new IElementType("bad character", RubyLanguage.INSTANCE);
}
