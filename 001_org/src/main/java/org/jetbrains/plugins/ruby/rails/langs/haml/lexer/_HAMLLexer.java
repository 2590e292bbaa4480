/*
 * Splits HAML template text into tokens for the IDE, giving HAML token types plus a few Ruby ones,
 * by running a table-driven state machine over a CharSequence. reset() installs the text, the
 * range and the starting lexical state; each advance() call then scans from currentPos, keeps the
 * longest accepting match and dispatches on its action number to return a token, switch lexical
 * state or push characters back. Beyond lexState, the fields indentLevel, afterNewline and
 * commentIndent track how far filter and comment blocks are indented across calls. openChar,
 * closeChar, skipOpening and returnState carry a bracket-matching request from the action that
 * enters RUBY_CODE_STATE to the action that consumes it, so reset must precede the first advance.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.lexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.text.CharArrayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

/**
 * The lexer for the HAML (Ruby Haml) language
 */
public class _HAMLLexer implements FlexLexer, HAMLTokenTypes {
    private static final int BUFFER_SIZE = 16384;
    public static final int RUBY_LINE_CODE_STATE = 12;
    public static final int AFTER_TAG_ARGS_STATE = 4;
    public static final int FILTER_STATE = 8;
    public static final int RUBY_CODE_STATE = 10;
    public static final int AFTER_TAG_STATE = 2;
    public static final int YYINITIAL = 0;
    public static final int RUBY_STRING_STATE = 14;
    public static final int RUBY_COMMENT_STATE = 16;
    public static final int RUBY_FILTER_STATE = 18;
    public static final int TEXT_STATE = 6;
    /**
     * Maps a lexical state constant to the start state of the machine; the constants are all even,
     * so index 2k gives k (TEXT_STATE 6 gives 3), and each odd index repeats the value before it.
     */
    private static final int[] LEXICAL_STATES = {
            0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9
    };

    private static final String CMAP_PACKED =
            ""
    ;
    /**
     * Gives every UTF-16 char (0x10000 entries) its input class, which is the column added to a
     * row offset in the transition lookup.
     */
    private static final char[] charMap = unpackCharMap(CMAP_PACKED);

    private static final int[] actionTable = buildActionTable();

    private static int[] buildActionTable() {
        // Indexed by machine state; the value is the action number that advance() switches on once
        // that state is the last accepting one.
        int[] result = new int[78];
        unpackActionTable(ACTION_PACKED_0, 0, result);
        return result;
    }

    /**
     * Reads (count, value) char pairs and writes value count times from offset on; the do-while
     * writes at least once even for a count of 0, and the returned index lets further chunks
     * continue where this one stopped.
     */
    private static int unpackActionTable(final String packed, int offset, int[] result) {
        int i = 0;
        int j = offset;
        int l = packed.length();
        while (i < l) {
            int count = packed.charAt(i++);
            char value = packed.charAt(i++);
            do result[j++] = value;
            while (--count > 0);
        }
        return j;
    }

    /* The action table has 78 elements */
    private static final String ACTION_PACKED_0 =
            "";

    private static final int[] rowMap = buildRowMap();

    private static int[] buildRowMap() {
        int[] result = new int[78];
        unpackRowMap(ROW_MAP_PACKED_0, 0, result);
        return result;
    }

    /**
     * Each pair of chars forms one int, the first as the high 16 bits: chars 0x0001 and 0x0002
     * give 65538, the start offset of that state's row in transitionTable.
     */
    private static int unpackRowMap(final String packed, int offset, int[] result) {
        int i = 0;
        int j = offset;
        int l = packed.length();
        while (i < l) {
            int high = packed.charAt(i++) << 16;
            result[j++] = high | packed.charAt(i++);
        }
        return j;
    }

    /* The row map has 78 elements */
    private static final String ROW_MAP_PACKED_0 =
            "";

    private static final int[] transitionTable = buildTransitionTable();

    private static int[] buildTransitionTable() {
        int[] result = new int[1595];
        unpackTransitions(TRANSITION_PACKED_0, 0, result);
        return result;
    }

    /**
     * Run-length pairs like the action table, but each value is stored one higher so that the "no
     * transition" value -1 packs as char 0 and the decrement here restores it.
     */
    private static int unpackTransitions(final String packed, int offset, int[] result) {
        int i = 0;
        int j = offset;
        int l = packed.length();
        while (i < l) {
            int count = packed.charAt(i++);
            int value = packed.charAt(i++);
            value--;
            do result[j++] = value;
            while (--count > 0);
        }
        return j;
    }

    /* The transition table has 1595 elements */
    private static final String TRANSITION_PACKED_0 =
            "";
    /**
     * Error codes index ERROR_MESSAGES; throwError uses PUSHBACK_TOO_BIG from yypushback and
     * NO_MATCH from the default action.
     */
    private static final int UNKNOWN_ERROR = 0;
    private static final int NO_MATCH = 1;
    private static final int PUSHBACK_TOO_BIG = 2;

    private static final char[] EMPTY_CHARS = new char[0];
    private static final int EOF_VALUE = -1;
    private static Reader reader = null;

    private static final String[] ERROR_MESSAGES = {
            "",  // UNKNOWN_ERROR
            "",  // NO_MATCH
            "" // PUSHBACK_TOO_BIG
    };

    /**
     * Per state flags read by advance(): bit 1 marks an accepting state, bit 8 a state after which
     * scanning stops at once.
     */
    private static final int[] attributeTable = buildAttributeTable();

    private static int[] buildAttributeTable() {
        int[] result = new int[78];
        unpackAttributes(ATTRIBUTE_PACKED_0, 0, result);
        return result;
    }

    private static int unpackAttributes(final String packed, int offset, int[] result) {
        int i = 0;
        int j = offset;
        int l = packed.length();
        while (i < l) {
            int count = packed.charAt(i++);
            char value = packed.charAt(i++);
            do result[j++] = value;
            while (--count > 0);
        }
        return j;
    }

    /* The attribute table has 78 elements */
    private static final String ATTRIBUTE_PACKED_0 =
            "";

    /**
     * Current machine state during one scan, restarted from LEXICAL_STATES on every pass of
     * advance().
     */
    private int state;
    private int lexState = 0;
    private CharSequence buffer = "";
    /**
     * Backing array of the buffer when reset could get one without copying; when null every read
     * goes through buffer.charAt.
     */
    private char[] bufferArray;
    /**
     * End of the current token, exclusive, and the position the next scan starts from; yypushback
     * and several actions move it back.
     */
    private int currentPos;

    private int lineCount;
    /**
     * Scan position handed to fillBuffer and read back after it.
     */
    private int readEnd;
    private int tokenStart;
    /**
     * Exclusive end of the range being lexed, which may lie before buffer.length().
     */
    private int bufferEnd;
    private boolean atLineStart = true;
    private boolean atEof;
    private boolean eofDone;


    /**
     * Indentation of the open filter block: 0 right after the filter header, -1 after its first
     * newline meaning the next indent becomes the block indent, then the measured width of that
     * indent.
     */
    private int indentLevel = 0;
    /**
     * Set when a filter line ends and cleared once its indentation is consumed, so unindented
     * content after a newline ends the filter.
     */
    private boolean afterNewline = false;
    /**
     * Column where the current comment began; later lines indented deeper than this still belong
     * to the comment.
     */
    private int commentIndent = 0;
    private int braceDepth;
    private char openChar;
    private char closeChar;
    private boolean skipOpening;
    private int returnState;

    /**
     * Counts the chars between the token start and the preceding '\n' or buffer start; for "a\n
     * -#" with the token at index 4 it counts indices 3 and 2 and returns 2, and it counts any
     * char, not just spaces.
     */
    private int measureLineIndent() {
        int result = 0;
        int i = getTokenStart() - 1;
        while (0 <= i && buffer.charAt(i) != '\n') {
            i--;
            result++;
        }
        return result;
    }

    private char previousChar() {
        return charAtOffset(-1);
    }

    private char charAtOffset(int offset) {
        final int startOffset = getTokenStart() + offset;
        return 0 <= startOffset && startOffset < buffer.length() ? buffer.charAt(startOffset) : '\uffff';
    }

    public _HAMLLexer(Reader in) {
        reader = in;
    }

    public _HAMLLexer(InputStream in) {
        this(new InputStreamReader(in));
    }

    private static char[] unpackCharMap(String packed) {
        char[] map = new char[0x10000];
        int i = 0;
        int j = 0;
        while (i < 96) {
            int count = packed.charAt(i++);
            char value = packed.charAt(i++);
            do {
                map[j++] = value;
            }
            while (--count > 0);
        }
        return map;
    }

    public final int getTokenStart() {
        return tokenStart;
    }

    public final int getTokenEnd() {
        return getTokenStart() + yylength();
    }

    /**
     * Scanning runs from start to end of the given sequence; indentation and bracket fields are
     * left as they were, so only the lexical state passed here is restored.
     */
    public void reset(CharSequence buffer, int start, int end, int initialState) {
        this.buffer = buffer;
        bufferArray = CharArrayUtil.fromSequenceWithoutCopying(buffer);
        tokenStart = start;
        currentPos = tokenStart;
        readEnd = tokenStart;
        lineCount = 0;
        atEof = false;
        atLineStart = true;
        bufferEnd = end;
        yybegin(initialState);
    }

    /**
     * Lexes the whole sequence and drops any backing array, so every read in advance() uses
     * charAt.
     */
    public void reset(CharSequence buffer, int initialState) {
        this.buffer = buffer;
        bufferArray = null;
        tokenStart = 0;
        this.currentPos = tokenStart;
        readEnd = tokenStart;
        lineCount = 0;
        atEof = false;
        atLineStart = true;
        bufferEnd = buffer.length();
        yybegin(initialState);
    }

    /**
     * Returns true in every case, which advance() reads as end of input, so reaching bufferEnd
     * ends the scan.
     */
    private boolean fillBuffer() throws IOException {
        return true;
    }

    public final int yystate() {
        return lexState;
    }

    public final void yybegin(int newState) {
        lexState = newState;
    }

    /**
     * Spans tokenStart to currentPos, so it reflects any pushback or direct currentPos change an
     * action made.
     */
    public final CharSequence yytext() {
        return buffer.subSequence(tokenStart, currentPos);
    }

    /**
     * pos is relative to the token start, matching yytext().
     */
    public final char yycharat(int pos) {
        return bufferArray != null ? bufferArray[tokenStart + pos] : buffer.charAt(tokenStart + pos);
    }

    public final int yylength() {
        return currentPos - tokenStart;
    }

    /**
     * An unknown code falls back to the first message; the result is an Error, which callers
     * catching IOException will not catch.
     */
    private void throwError(int errorCode) {
        String message;
        try {
            message = ERROR_MESSAGES[errorCode];
        } catch (ArrayIndexOutOfBoundsException e) {
            message = ERROR_MESSAGES[0];
        }
        throw new Error(message);
    }

    /**
     * Shrinks the current token from its end; pushing back more than the token length raises
     * PUSHBACK_TOO_BIG, and the next scan resumes at the new currentPos.
     */
    public void yypushback(int number) {
        if (number > yylength()) {
            throwError(2);
        }
        currentPos -= number;
    }

    private void markEofDone() {
        if (!eofDone) {
            eofDone = true;
        }
    }

    /**
     * Resumes scanning until the next regular expression is matched,
     * the end of input is encountered or an I/O-Error occurs.
     *
     * @return the next token
     * @throws IOException - if any I/O-Error occurs
     */
    public IElementType advance() throws IOException {
        // Fields and tables are copied to locals for the inner loop; buffer and bufferEnd are
        // copied again after fillBuffer.
        int bufferEndPrivate = bufferEnd;
        CharSequence bufferPrivate = buffer;
        char[] bufferArrayPrivate = bufferArray;
        char[] charMapPrivate = charMap;
        int[] transitionPrivate = transitionTable;
        int[] rowPrivate = rowMap;
        int[] attributePrivate = attributeTable;
        while (true) {
            // Each pass starts a new token at currentPos; actions that break instead of returning
            // come back here and scan again, often in a new lexical state.
            int lastAccepted = currentPos;
            int action = -1;
            tokenStart = lastAccepted;
            readEnd = lastAccepted;
            int pos = lastAccepted;

            state = LEXICAL_STATES[lexState];

            int input;
            while (true) {
                // Reads the next char from the array when present; at bufferEnd input becomes
                // EOF_VALUE, either at once when atEof is set or after fillBuffer reports the end.
                if (pos < bufferEndPrivate) {
                    input = bufferArrayPrivate != null ? bufferArrayPrivate[pos++] : bufferPrivate.charAt(pos++);
                } else {
                    if (atEof) {
                        input = EOF_VALUE;
                        break;
                    }
                    // positions are handed to fillBuffer() and read back afterwards
                    readEnd = pos;
                    currentPos = lastAccepted;
                    boolean eof = fillBuffer();
                    pos = readEnd;
                    lastAccepted = currentPos;
                    bufferPrivate = buffer;
                    bufferEndPrivate = bufferEnd;
                    if (eof) {
                        input = EOF_VALUE;
                        break;
                    }
                    input = bufferArrayPrivate != null ? bufferArrayPrivate[pos++] : bufferPrivate.charAt(pos++);
                }

                // Row offset of the current state plus the char's input class gives the next
                // state; -1 means no move, so the scan keeps the last accepting position.
                int next = transitionPrivate[rowPrivate[state] + charMapPrivate[input]];
                if (next == -1) break;
                state = next;

                int zzAttributes = attributePrivate[state];
                // Non-accepting states only keep scanning; accepting ones record the action and
                // position, which yields the longest match.
                if ((zzAttributes & 1) != 1) continue;
                action = state;
                lastAccepted = pos;
                if ((zzAttributes & 8) == 8) break;
            }

            // With no accepting state the token is empty and action stays -1, which lands in the
            // default case.
            currentPos = lastAccepted;
            action = (action < 0) ? action : actionTable[action];
            switch (action) {
                case 32:
                    // Keeps only the first two chars of the match as the continuation token; the
                    // rest is scanned again from YYINITIAL.
                    currentPos = tokenStart + 2;
                    yybegin(YYINITIAL);
                    return LINE_CONTINUATION;
                case 36:
                    yybegin(RUBY_FILTER_STATE);
                    // Starts tracking a Ruby filter block: indent 0 means the header line is still
                    // open.
                    indentLevel = 0;
                    afterNewline = false;
                    return FILTER;
                case 22:
                    yybegin(TEXT_STATE);
                    return ESCAPE;
                case 23:
                    yybegin(AFTER_TAG_STATE);
                    return TAG;
                case 14:
                    // The column is taken before pushback, though pushback leaves tokenStart as it
                    // is; the last char is scanned again in RUBY_COMMENT_STATE, while the chars
                    // before it are dropped because the next pass starts at currentPos.
                    commentIndent = measureLineIndent();
                    yypushback(1);
                    yybegin(RUBY_COMMENT_STATE);
                    break;
                case 31:
                    return XHTML;
                case 24:
                    yybegin(AFTER_TAG_STATE);
                    return CLASS;
                case 25:
                    yybegin(AFTER_TAG_STATE);
                    return ID;
                case 19:
                    afterNewline = false;
                    // The match is the leading whitespace, so its length is the line's indent; the
                    // first indent after the header (indentLevel -1) becomes the block indent, and
                    // a newer line indented less, say 2 against 4, leaves the filter with INDENT.
                    int lineIndent = yylength();
                    boolean newLineFound = previousChar() == '\n';
                    if (indentLevel < 0) {
                        indentLevel = lineIndent;
                    } else if (newLineFound && indentLevel > lineIndent) {
                        yybegin(YYINITIAL);
                        return newLineFound ? INDENT : WHITESPACE;
                    }
                   // Whitespace inside the block is reported as Ruby code.
                   return RUBY_CODE;
            case 4:
                    yybegin(YYINITIAL);
                    return EOL;
                case 11:
                    // \n found
                    afterNewline = true;
                    // The header's newline turns 0 into -1 so the next indent is recorded; a
                    // second newline while still -1, as with a blank line right after the header,
                    // returns to YYINITIAL.
                    if (indentLevel < 0) {
                        yybegin(YYINITIAL);
                    } else if (indentLevel == 0) {
                        indentLevel--;
                    }
                    return EOL;
                case 27:
                    // Keeps only the first char of the match as text.
                    currentPos = tokenStart + 1;
                    return TEXT;
                case 3:
                    char previousChar = previousChar();
                    return previousChar != '\n' && previousChar != '\uffff' ? WHITESPACE : INDENT;
                case 2:
                    yypushback(1);
                    yybegin(TEXT_STATE);
                    break;
                case 18:
                    // Filter content counts as code only inside an indented block and not straight
                    // after a newline; otherwise the whole match is pushed back (length 0) and
                    // scanned again in YYINITIAL, which ends the filter.
                    if (!afterNewline && indentLevel >= 0) {
                        afterNewline = false;
                        return RUBY_CODE;
                    } else {
                        yypushback(yylength());
                        yybegin(YYINITIAL);
                    }
                    break;
                // A bare break skips whatever was matched and scans again at currentPos without
                // returning a token.
                case 37:
                    break;
                case 38:
                    break;
                case 17:
                    yybegin(YYINITIAL);
                    return RUBY_COMMENT;
                case 34:
                    currentPos = tokenStart + 1;
                    yybegin(YYINITIAL);
                    return TEXT;
                case 20:
                    afterNewline = true;
                    // Same indent rules as the plain newline action, except that once the block
                    // indent is known the newline stays part of the Ruby code.
                    if (indentLevel < 0) {
                        yybegin(YYINITIAL);
                        return EOL;
                    } else if (indentLevel == 0) {
                        indentLevel--;
                        return EOL;
                    } else return RUBY_CODE;
                case 9:
                    // Offsets are from the token start, so this tests whether the token follows
                    // "#{": "#{x" gives code for x, "\#{x" stays filter text, and "\\#{x" gives
                    // code again because the backslash is itself escaped.
                    if (!afterNewline && indentLevel >= 0) {
                        afterNewline = false;
                        return charAtOffset(-1) == '{' &&
                                charAtOffset(-2) == '#'
                                && (charAtOffset(-3) != '\\' || charAtOffset(-4) == '\\') ? RUBY_CODE : FILTER_CONTENT;
                    } else {
                        yypushback(yylength());
                        yybegin(YYINITIAL);
                        break;
                    }
                case 10: {
                    afterNewline = false;
                    // Same indent bookkeeping as the Ruby filter, but the whitespace is returned
                    // as INDENT or WHITESPACE rather than as code.
                    int filterIndent = yylength();
                    boolean filterNewLine = previousChar() == '\n';
                    if (indentLevel < 0) {
                        indentLevel = filterIndent;
                    } else if (filterNewLine && indentLevel > filterIndent) {
                        yybegin(YYINITIAL);
                    }
                    return filterNewLine ? INDENT : WHITESPACE;
                }
                case 21:
                    yybegin(FILTER_STATE);
                    indentLevel = 0;
                    afterNewline = false;
                    return FILTER;
                case 7:
                    // The bracket is pushed back so the RUBY_CODE_STATE action scans from it; a
                    // '{' pairs with '}', any other opener with ']', and skipOpening tells that
                    // action to step over it.
                    yypushback(1);
                    openChar = charAtOffset(0);
                    closeChar = openChar == '{' ? '}' : ']';
                    skipOpening = true;
                    returnState = AFTER_TAG_ARGS_STATE;
                    yybegin(RUBY_CODE_STATE);
                    break;
                case 12:
                    // scan forward to the matching closing bracket
                    braceDepth = 1;
                    int offset = 0;
                    if (skipOpening) {
                        offset++;
                    }
                    char ch;
                    while (braceDepth != 0 && ((ch = charAtOffset(offset)) != '\uffff')) {
                        if (ch == openChar) {
                            braceDepth++;
                        }
                        if (ch == closeChar) {
                            braceDepth--;
                        }
                        offset++;
                    }
                    // currentPos already sits at the token end, so for a one-char token "{a}" at 0
                    // the loop ends at offset 3 and the token becomes "{a}"; without skipOpening
                    // the extra step back leaves the closer out, so "a}" yields code "a".
                    currentPos += offset - 1;
                    if (!skipOpening) {
                        currentPos--;
                    }
                    yybegin(returnState);
                    return RUBY_CODE;
                case 16:
                    // A line starting after a newline and indented no deeper than the comment
                    // began, for example 2 against a commentIndent of 2, ends the comment; indent
                    // 4 keeps it going.
                    if (previousChar() == '\n' && yylength() <= commentIndent) {
                        yybegin(YYINITIAL);
                        return INDENT;
                    }
                    return RUBY_COMMENT;
                case 26:
                    yybegin(RUBY_STRING_STATE);
                    return RUBY_STRING_MARKER;
                case 40:
                    break;
                case 29:
                    yybegin(YYINITIAL);
                    return TEXT;
                case 41:
                    break;
                case 28:
                    // Unless the char before the token is a single backslash, sets up a brace
                    // match that excludes the closing '}' and returns to TEXT_STATE; the text
                    // token is returned either way.
                    if (charAtOffset(-1) != '\\' ||
                            charAtOffset(-2) == '\\') {
                        openChar = '{';
                        closeChar = '}';
                        skipOpening = false;
                        returnState = TEXT_STATE;
                        yybegin(RUBY_CODE_STATE);
                    }
                    return TEXT;
                case 6:
                    yybegin(RUBY_LINE_CODE_STATE);
                    return RUBY_CODE_MARKER;
                case 13:
                    return RUBY_CODE;
                case 43:
                    break;
                case 39:
                    break;
                case 44:
                    break;
                case 42:
                    break;
                case 35:
                    yypushback(1);
                    // Two separate pushbacks drop the last two chars, each checked against the
                    // token length.
                    yypushback(1);
                    return RUBY_CODE;
                case 30:
                    // Only the first char of the match is kept as comment.
                    currentPos = tokenStart + 1;
                    return RUBY_COMMENT;
                case 49:
                    break;
                case 33:
                    // Only the first two chars form the Ruby continuation token.
                    currentPos = tokenStart + 2;
                    return RubyTokenTypes.tLINE_CONTINUATION;
                case 5:
                    return LINE_COMMENT;
                case 1:
                    return RUBY_STRING;
                case 8:
                    return TEXT;
                case 15:
                    return RUBY_COMMENT;
                case 71:
                    break;
                case 47:
                    break;
                case 46:
                    break;
                case 48:
                    break;
                case 51:
                    break;
                case 50:
                    break;
                case 52:
                    break;
                case 54:
                    break;
                case 53:
                    break;
                case 55:
                    break;
                case 45:
                    break;
                case 57:
                    break;
                case 58:
                    break;
                case 56:
                    break;
                case 63:
                    break;
                case 60:
                    break;
                case 61:
                    break;
                case 62:
                    break;
                case 59:
                    break;
                case 64:
                    break;
                case 65:
                    break;
                case 66:
                    break;
                case 67:
                    break;
                case 68:
                    break;
                case 69:
                    break;
                case 70:
                    break;
                case 72:
                    break;
                default:
                    // No action at end of input with an empty token ends lexing with null; any
                    // other unmatched input throws NO_MATCH.
                    if (input == EOF_VALUE && tokenStart == readEnd) {
                        atEof = true;
                        markEofDone();
                        return null;
                    }
                    throwError(1);
            }
        }
    }
}
