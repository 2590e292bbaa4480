package org.jetbrains.plugins.ruby.erb.lexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.text.CharArrayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.jetbrains.plugins.ruby.erb.psi.ERbTokenTypes;

/**
 * Table-driven scanner for ERb templates.
 */
public class _ERbFlexLexer implements FlexLexer, ERbTokenTypes {

    private static final int BUFFER_SIZE = 16384;

  /** lexical states */
  public static final int IN_RHTML_EXPRESSION_STATE = 5;
  public static final int IN_RHTML_COMMENT_PROCESS_LINE_STATE = 8;
  public static final int RHTML_INJECTION_START_STATE = 1;
  public static final int RHTML_EXPRESSION_END_STATE = 6;
  public static final int YYINITIAL = 0;
    public static final int RHTML_SCRIPTLET_END_STATE = 3;
    public static final int IN_RHTML_COMMENT_STATE = 7;
    public static final int IN_RHTML_SCRIPTLET_STATE = 2;
    public static final int RHTML_COMMENT_END_STATE = 9;
    public static final int IN_OMIT_LINE_MODIFIER_FOR_START_STATE = 4;

    /**
   * Translates characters to character classes
   */
    private static final String ACTION_PACKED = "";

    private static char[] fillCharMap (String packed) {
        char[] map = new char[0x10000];
        int i = 0;  /* index in packed string  */
        int j = 0;  /* index in unpacked array */
        while (i < 32) {
            int  count = packed.charAt(i++);
            char value = packed.charAt(i++);
            do map[j++] = value; while (--count > 0);
        }
        return map;
    }

    private static final char[] CHAR_MAP = fillCharMap(ACTION_PACKED);

  /** 
   * Translates a DFA state to the number of its action
   */
    private static final int [] ACTION = unpackActionTable();

    private static final String ACTION_RUNS_PACKED = "";

    private static int unpackActionRuns(String packed, int i, int[] j) {
        /* index in packed string  */
        int k = 0;
        /* index in unpacked array */
        int l = i;
        for (int length = packed.length(); k < length; ) {
            int count = packed.charAt(k++);
            char value = packed.charAt(k++);
            do j[l++] = value; while (--count > 0);
        }
        return l;
    }

    private static int[] unpackActionTable() {
        String packedSymbols = "";
        int[] unpackedSymbols = new int[49];
        unpackActionRuns(packedSymbols, 0, unpackedSymbols);
        return unpackedSymbols;
    }

    /** 
   * Translates a DFA state to the offset of its row
   * in the transition table
   */
    private static final String ROWMAP_PACKED = "";
            
    private static int unpackRowMapPairs(String packed, int i, int[] result) {
        int j = 0;  /* index in packed string  */
        int k = i;  /* index in unpacked array */
        for (int length = packed.length(); j < length; ) {
            /* 1st high byte shifted:*/
            int value  = packed.charAt(j++) << 16;   
            result[k++] = value | packed.charAt(j++);
        }
        return k;
    }

    private static int[] unpackRowMapTable() {
        String packedRowMap = "";
        int[] rowMap = new int[49];
        unpackRowMapPairs(packedRowMap, 0, rowMap);
        return rowMap;
    }

    private static final int [] ROWMAP = unpackRowMapTable();

  /**
   * The transition table of the DFA
   */
    private static final String TRANS_PACKED = "";

    private static int unpackTransRuns(String packed, int i, int[] result) {
        int k = 0;  /* index in packed string  */
        int l = i;  /* index in unpacked array */
        for (int length = packed.length(); k < length; ) {
            int count = packed.charAt(k++);
            int value = packed.charAt(k++);
            // values are stored shifted by one
            value--;
            do result[l++] = value; while (--count > 0);
        }
        return l;
    }
    private static int[] unpackTransTable() {
        String packedTrans = "";
        int[] transTable = new int[315];
        unpackTransRuns(packedTrans, 0, transTable);
        return transTable;
    }

    private static final int [] TRANS = unpackTransTable();

  /* error codes */
  private static final int ZZ_UNKNOWN_ERROR = 0;
  private static final int ZZ_NO_MATCH = 1;
  private static final int ZZ_PUSHBACK_2BIG = 2;

  private final static char []  EMPTY_CHARS = new char[0];
  private static final int NO_STATE = -1;
  private static Reader inputReader = null;

  /* error messages for the codes above */
  private static final String ZZ_ERROR_MSG[] = {
    "",
    "",
    ""
  };

    /**
   * ATTRIBUTE[aState] contains the attributes of state <code>aState</code>
   */
    private static final String ATTRIBUTE_PACKED_UNUSED = "";

    private static int unpackAttributeRuns(String packed, int i, int[] result) {
        int l = 0;
        int aResult = i;
        for (int length = packed.length(); l < length; ) {
            int count = packed.charAt(l++);
            char value = packed.charAt(l++);
            do result[aResult++] = value; while (--count > 0);
        }
        return aResult;
    }

    private static int[] unpackAttributeTable() {
        String packedAttrebutes = "";
        int[] attributes = new int[49];
        unpackAttributeRuns(packedAttrebutes, 0, attributes);
        return attributes;
    }

    private static final int[] ATTRIBUTE = unpackAttributeTable();

  /** current state of the DFA */
  private int state;

  private int currentState = YYINITIAL;
  private CharSequence buffer = "";
  private char[] bufferArray;
  private int tokenEnd;
  private int parseStart;
  private int lookaheadEnd;
  private int tokenStart;
  private int bufferEnd;

  private boolean atLineStart = true;
  private boolean atEof;
  private boolean finished;

  /**
   * Computes how many characters to push back from the end of the current token.
   */
  private int pushbackLength(boolean atBeginning, boolean atNewLine) {
      char prevprev = buffer.charAt(tokenEnd - 2);
      char prev = buffer.charAt(tokenEnd - 1);
      if (atBeginning) {
          if (prevprev == '%') {
              return 3;
          } else {
              return 0;
          }
      }
      if (atNewLine) {
          if (prev == '\n') {
              return prevprev != '\r' ? 1 : 2;
          } else if (prev == '\r') {
              return 1;
          }
      }
      if (prevprev == '%') {
          if (!atNewLine && tokenEnd - 3 >= 0 && buffer.charAt(tokenEnd - 3) == '-') {
              return 3;
          } else if (atNewLine && tokenEnd - 3 >= 0 && (buffer.charAt(tokenEnd - 3) == '\n' || buffer.charAt(tokenEnd - 3) == '\r')) {
              return 3;
          } else {
              return 2;
          }
      }
      return 0;
  }

    public _ERbFlexLexer(Reader reader) {
        inputReader = reader;
    }

    public _ERbFlexLexer(InputStream stream) {
        this(new InputStreamReader(stream));
    }

    public final int getTokenStart(){
        return tokenStart;
    }

    public final int getTokenEnd(){
        return getTokenStart() + yylength();
    }

    public void reset(CharSequence buffer, int start, int end, int initialState){
        this.buffer = buffer;
        bufferArray = CharArrayUtil.fromSequenceWithoutCopying(buffer);
        tokenStart = start;
        tokenEnd = start;
        lookaheadEnd = start;
        parseStart = 0;
        atEof = false;
        atLineStart = true;
        bufferEnd = end;
        yybegin(initialState);
    }

    public void reset(CharSequence buffer, int initialState){
        this.buffer = buffer;
        this.bufferArray = null;
        tokenStart = 0;
        tokenEnd = 0;
        lookaheadEnd = 0;
        parseStart = 0;
        atEof = false;
        atLineStart = true;
        bufferEnd = buffer.length();
        yybegin(initialState);
    }

    // the whole input is already in the buffer, so the end of input is always reached
    private boolean fillBuffer() throws IOException {
        return true;
    }

  /**
   * Returns the current lexical state.
   */
  public final int yystate() {
    return currentState;
  }

  /**
   * Enters a new lexical state
   *
   * @param newState the new lexical state
   */
  public final void yybegin(int newState) {
    currentState = newState;
  }

  /**
   * Returns the text matched by the current regular expression.
   */
  public final CharSequence yytext() {
      return buffer.subSequence(tokenStart, tokenEnd);
  }

  /**
   * Returns the character at position <tt>pos</tt> from the
   * matched text.
   *
   * It is equivalent to yytext().charAt(pos), but faster
   *
   * @param pos the position of the character to fetch.
   *            A value from 0 to yylength()-1.
   *
   * @return the character at position pos
   */
  public final char yycharat(int pos) {
    return bufferArray != null ? bufferArray[tokenStart+pos]
                               : buffer.charAt(tokenStart+pos);
  }

  /**
   * Returns the length of the matched text region.
   */
  public final int yylength() {
    return tokenEnd - tokenStart;
  }

    /**
   * Throws an Error with the message for the given error code.
   *
   * @param   code  the code of the error message to use
   */
    private void reportError(int code) {
        String text;
        try {
            text = ZZ_ERROR_MSG[code];
        } catch (ArrayIndexOutOfBoundsException e) {
            text = ZZ_ERROR_MSG[ZZ_UNKNOWN_ERROR];
        }
        throw new Error(text);
    }

  /**
   * Pushes the specified amount of characters back into the input stream.
   *
   * They will be read again by then next call of the scanning method
   *
   * @param number  the number of characters to be read again.
   *                This number must not be greater than yylength()!
   */
  public void yypushback(int number)  {
    if ( number > yylength() )
      reportError(ZZ_PUSHBACK_2BIG);

    tokenEnd -= number;
  }

  /**
   * Marks the scanner as finished once the end of input is reached.
   */
  private void doEof() {
    if (!finished) {
      finished = true;
    }
  }

  /** 
   * Resumes scanning until the next regular expression is matched,
   * the end of input is encountered or an I/O-Error occurs.
   *
   * @return      the next token
   * @exception   java.io.IOException  if any I/O-Error occurs
   */
    public IElementType advance() throws java.io.IOException{
        int zzEndReadL = bufferEnd;
        CharSequence       zzBufferL = buffer;
        char[]               zzBufferArrayL = bufferArray;
        char []              zzCMapL = CHAR_MAP;

        int [] zzTransL = TRANS;
        int [] zzRowMapL = ROWMAP;
        int [] zzAttrL = ATTRIBUTE;

        while (true) {
            int zzMarkedPosL = tokenEnd;
            int zzAction = -1;

            // the new token starts where the previous one ended
            tokenStart = zzMarkedPosL;
            lookaheadEnd = zzMarkedPosL;
            int zzCurrentPosL = zzMarkedPosL;
            state = currentState;

            // -1 stands for the end of input
            int zzInput;

            while (true) {
                if (zzCurrentPosL < zzEndReadL) {
                    zzInput = zzBufferL.charAt(zzCurrentPosL++);
                } else {
                    if (atEof) {
                        zzInput = -1;
                        break;
                    }
                    // store back cached positions
                    lookaheadEnd = zzCurrentPosL;
                    tokenEnd = zzMarkedPosL;
                    boolean eof = fillBuffer();
                    // get translated positions and possibly new buffer
                    zzCurrentPosL = lookaheadEnd;
                    zzMarkedPosL = tokenEnd;
                    zzBufferL = buffer;
                    zzEndReadL = bufferEnd;
                    if (eof) {
                        zzInput = -1;
                        break;
                    }
                    zzInput = zzBufferL.charAt(zzCurrentPosL++);
                }
                int aNext = zzTransL[zzRowMapL[state] + zzCMapL[zzInput]];
                if (aNext == -1) { break; }
                state = aNext;
                int attrs = zzAttrL[state];
                if ( (attrs & 1) != 1 ) {
                    continue;
                }
                zzAction = state;
                zzMarkedPosL = zzCurrentPosL;
                if ( (attrs & 8) == 8 ) { break; }
            }

            // store back cached position
            tokenEnd = zzMarkedPosL;

            switch (zzAction < 0 ? zzAction : ACTION[zzAction]) {
                case 19: {
                    yypushback(pushbackLength(false, false));
                    yybegin(RHTML_SCRIPTLET_END_STATE);
                    String string = yytext().toString();
                    if (string.startsWith("")) {
                        yypushback(string.length());
                        break;
                    }
                    return RUBY_CODE_CHARACTERS;
                }
                case 20: {
                    yypushback(pushbackLength(false, false));
                    yybegin(RHTML_EXPRESSION_END_STATE);
                    if (yytext().length() != 0) {
                        return RUBY_CODE_CHARACTERS;
                    }
                    break;
                }
                case 13: {
                    yybegin(YYINITIAL);
                    return ERB_EXPRESSION_END;
                }
                case 17:
                    yybegin(IN_RHTML_EXPRESSION_STATE);
                    return ERB_EXPRESSION_START;
                case 2: {
                    String string = yytext().toString();
                    if (string.startsWith("")) {
                        yybegin(RHTML_SCRIPTLET_END_STATE);
                        yypushback(string.length());
                        break;
                    }
                    return RUBY_CODE_CHARACTERS;
                }
                case 11: {
                    boolean found = tokenEnd < buffer.length() && buffer.charAt(tokenEnd) == '-';
                    if (found) {
                        yybegin(IN_OMIT_LINE_MODIFIER_FOR_START_STATE);
                    } else {
                        yybegin(IN_RHTML_SCRIPTLET_STATE);
                    }
                    return ERB_SCRIPTLET_START;
                }
                case 8: {
                    yybegin(RHTML_EXPRESSION_END_STATE);
                    return OMIT_NEW_LINE;
                }
                case 22: break;
                case 15: {
                    yybegin(YYINITIAL);
                    return ERB_COMMENT_END;
                }
                case 23: break;
                case 7: {
                    yybegin(IN_RHTML_SCRIPTLET_STATE);
                    return OMIT_NEW_LINE;
                }
                case 16: {
                    yybegin(RHTML_INJECTION_START_STATE);
                    yypushback(pushbackLength(true, false));
                    if (yytext().length() != 0) {
                        return TEMPLATE_CHARACTERS_IN_RHTML;
                    }
                    break;
                }
                case 25: break;
                case 1: {
                    return TEMPLATE_CHARACTERS_IN_RHTML;
                }
                case 6: {
                    yybegin(RHTML_SCRIPTLET_END_STATE);
                    return OMIT_NEW_LINE;
                }
                case 24: break;
                case 4: {
                    String code = yytext().toString();
                    if (code.startsWith("")) {
                        yybegin(IN_RHTML_COMMENT_PROCESS_LINE_STATE);
                        yypushback(code.length());
                        break;
                    }
                    return ERB_COMMENT_CHARACTERS;
                }
                case 27: break;
                case 21: break;
                case 39: break;
                case 38: break;
                case 12: {
                    yybegin(YYINITIAL);
                    return ERB_SCRIPTLET_END;
                }
                case 30: break;
                case 10: {
                    yybegin(IN_RHTML_COMMENT_STATE);
                    return ERB_COMMENT_EOL;
                }
                case 18:
                    yybegin(IN_RHTML_COMMENT_STATE);
                    return ERB_COMMENT_START;
                case 33: break;
                case 36: break;
                case 37: break;
                case 34: break;
                case 9: {
                    yypushback(pushbackLength(false, true));
                    yybegin(IN_RHTML_COMMENT_PROCESS_LINE_STATE);
                    String text = yytext().toString();
                    int length = text.length();
                    if(length != 0){
                        if(text.trim().length() == 0){
                            return ERB_COMMENT_WSL;
                        } else if(!text.startsWith("")){
                            return ERB_COMMENT_CHARACTERS;
                        } else {
                            yypushback(length);
                        }
                    }
                    break;
                }
                case 29: break;
                case 40: break;
                case 3: {
                    return RUBY_CODE_CHARACTERS;
                }
                case 32: break;
                case 35: break;
                case 14: {
                    yypushback(2);
                    yybegin(RHTML_COMMENT_END_STATE);
                    break;
                }
                case 26: break;
                case 5: {
                    return FLEX_ERROR;
                }
                case 31: break;
                case 28: break;
                default:
                    if (zzInput == -1 && tokenStart == lookaheadEnd) {
                        atEof = true;
                        doEof();
                        return null;
                    }
                    else {
                        reportError(ZZ_NO_MATCH);
                    }
            }
        }
    }
}
