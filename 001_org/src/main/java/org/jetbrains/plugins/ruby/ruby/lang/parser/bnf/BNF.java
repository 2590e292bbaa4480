package org.jetbrains.plugins.ruby.ruby.lang.parser.bnf;

import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.ruby19.Ruby19TokenTypes;

/**
 * Sets of tokens as the grammar and the editor group them.
 */
public interface BNF extends TokenBNF {
  TokenSet tWHITESPACES_OR_COMMENTS = TokenSet.orSet(tCOMMENTS, TokenSet.create(tWHITE_SPACE, tEOL, tLINE_CONTINUATION));

  TokenSet tNUMBERS = TokenSet.create(tINTEGER, tFLOAT, tCHARACTER);

  TokenSet tESCAPE_SEQUENCES = TokenSet.create(tESCAPE_SEQUENCE, tINVALID_ESCAPE_SEQUENCE);
  // the marks of #{...} and #@var inside strings
  TokenSet tEXPR_SUBT_TOKENS = TokenSet.create(tSTRING_DBEG, tSTRING_DEND, tSTRING_DVAR);
  TokenSet tSTRING_DELIMITERS = TokenSet.orSet(tSTRINGS_BEGINNINGS, TokenSet.create(tSTRING_END));
  TokenSet tWORDS_DELIMITERS = TokenSet.orSet(tWORDS_BEGINNINGS, TokenSet.create(tWORDS_END));
  TokenSet tREGEXP_DELIMITERS = TokenSet.create(tREGEXP_BEG, tREGEXP_END);
  TokenSet tHEREDOC_ENDS = TokenSet.create(tHEREDOC_END);
  TokenSet tHEREDOC_ALL_IDS = TokenSet.create(tHEREDOC_ID, tHEREDOC_END);
  TokenSet tSTRING_LIKE_CONTENTS = TokenSet.create(tSTRING_CONTENT, tWORDS_CONTENT, tREGEXP_CONTENT, tHEREDOC_CONTENT);

  TokenSet tASSGNS = TokenSet.create(tASSGN, tOP_ASGN);
  TokenSet tBINARY_OPS = TokenSet.create(
    tPLUS, tMINUS, tMULT, tPOW, tDIV, tMOD, tBIT_AND, tPIPE, tXOR, tLSHFT, tRSHFT,
    tEQ, tEQQ, tNEQ, tMATCH, tNMATCH, tGT, tLT, tGEQ, tLEQ, tCMP, tANDOP, tOROP);
  TokenSet tOPS = TokenSet.orSet(tBINARY_OPS, tASSGNS, TokenSet.create(
    tEXCLAMATION, tTILDE, tDOT, tDOT2, tDOT3, tCOLON, tCOLON2, tCOLON3, tASSOC, tQUESTION, tSYMBEG,
    Ruby19TokenTypes.tLAMBDA));
  TokenSet tDOT_OR_COLON = TokenSet.create(tDOT, tCOLON2, tCOLON3);
  // after these a line goes on on the next one, so Enter indents it as a continuation
  TokenSet tCONTINUATION_INDENT = TokenSet.orSet(tBINARY_OPS, tASSGNS, TokenSet.create(tCOMMA, tDOT, tASSOC));
  // a block's opener, after which |params| may follow
  TokenSet tCODE_BLOCK_BEG_TOKENS = TokenSet.create(tLBRACE, kDO);
}
