/*
 * Groups the lexer's token types into sets, which BNF extends and the parser definition uses for
 * comments.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser.bnf;

import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

/**
 * Sets of tokens, as the lexer gives them.
 */
public interface TokenBNF extends RubyTokenTypes {
  /**
   * Holds each keyword token, including the modifier forms such as kIF_MODIFIER and kDO_COND,
   * which are constants separate from kIF and kDO.
   */
  TokenSet kALL_RESWORDS = TokenSet.create(
    kALIAS, kAND, kBEGIN, klBEGIN, kBREAK, kCASE, kCLASS, kDEF, kDEFINED, kDO, kELSE, kELSIF, kEND, klEND,
    kENSURE, kFALSE, kFOR, kIF, kIN, kMODULE, kNEXT, kNIL, kNOT, kOR, kREDO, kRESCUE, kRETRY, kRETURN, kSELF,
    kSUPER, kTHEN, kTRUE, kUNDEF, kUNLESS, kUNTIL, kWHEN, kWHILE, kYIELD, k__FILE__, k__LINE__,
    kIF_MODIFIER, kUNLESS_MODIFIER, kWHILE_MODIFIER, kUNTIL_MODIFIER, kRESCUE_MODIFIER, kDO_COND);

  /**
   * tDATA counts as a comment, so the parser definition reports it along with line and block
   * comments.
   */
  TokenSet tCOMMENTS = TokenSet.create(TLINE_COMMENT, tBLOCK_COMMENT, tDATA);

  TokenSet tLPARENS = TokenSet.create(tLPAREN, tfLPAREN);
  TokenSet tLBRACKS = TokenSet.create(tLBRACK, tfLBRACK);
  TokenSet tLBRACES = TokenSet.create(tLBRACE);

  /**
   * The opening tokens of quoted literals; tSTRING_DELIMITERS in BNF adds tSTRING_END to them.
   */
  TokenSet tSTRINGS_BEGINNINGS = TokenSet.create(tSTRING_BEG, tDSTRING_BEG, tXSTRING_BEG, tDSYMBOL_BEG);
  TokenSet tSTRING_TOKENS = TokenSet.orSet(tSTRINGS_BEGINNINGS, TokenSet.create(
    tSTRING_END, tSTRING_CONTENT, tESCAPE_SEQUENCE, tINVALID_ESCAPE_SEQUENCE, tSTRING_DBEG, tSTRING_DEND, tSTRING_DVAR));

  TokenSet tWORDS_BEGINNINGS = TokenSet.create(tWORDS_BEG, tWORDS_INTERP_BEG);
  TokenSet tWORDS_TOKENS = TokenSet.orSet(tWORDS_BEGINNINGS, TokenSet.create(tWORDS_END, tWORDS_CONTENT));

  TokenSet tREGEXP_BEGINNINGS = TokenSet.create(tREGEXP_BEG);
  TokenSet tREGEXP_TOKENS = TokenSet.create(tREGEXP_BEG, tREGEXP_END, tREGEXP_CONTENT);
}
