/*
 * Walks an ANTLR node tree for a script and checks names and call arities against the
 * Interpreter's scope; its only effects are calls on that Environment and error reports.
 * parseProgram resets the scope and descends the root node: settings declare names, each section
 * opens a frame with callProcedure around a walk of its body, and a closing call is checked.
 * Bodies push a scope, declare their own settings and walk statements, which recurse into loops,
 * nested bodies and expressions; expression alternatives come from the predictor built on the
 * static DFA8 tables. Names used in statements and expressions go through requireDeclared,
 * assignments also call markAssigned, and calls compare their argument count with the procedure's
 * parameter list. The context must be set before walking, and a recognition error is reported and
 * recovered inside the method where it arises, so that method returns normally to its caller.
 */
package ixnenia.script;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.DFA;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeParser;

/**
 * Each instance holds its own walk state: the inherited node stream and recognizer state, the
 * context and the predictor. The decoded tables and follow sets are static and shared by every
 * instance.
 */
public class ScriptTreeWalker3 extends TreeParser {
   /**
    * Indexed by token type, with 95 entries for types 0 to 94; getTokenNames hands this array to
    * the inherited error reporting, which uses it to name the expected and found nodes in
    * messages.
    */
   public static final String[] tokenNames;
   /**
    * Matched as -1 at the very end of parseProgram, after the root node's closing UP, so any node
    * left over after the program tree is a recognition error.
    */
   public static final int TOKEN_EOF = -1;
   /**
    * Each constant's value equals its suffix. The parse methods pass the same numbers as literals,
    * so match(input, 37, ...) and TOKEN_37 refer to the same node type.
    */
   public static final int TOKEN_59 = 59;
   public static final int TOKEN_60 = 60;
   public static final int TOKEN_61 = 61;
   public static final int TOKEN_62 = 62;
   public static final int TOKEN_63 = 63;
   public static final int TOKEN_64 = 64;
   public static final int TOKEN_65 = 65;
   public static final int TOKEN_66 = 66;
   public static final int TOKEN_67 = 67;
   public static final int TOKEN_68 = 68;
   public static final int TOKEN_69 = 69;
   public static final int TOKEN_70 = 70;
   public static final int TOKEN_71 = 71;
   public static final int TOKEN_72 = 72;
   public static final int TOKEN_73 = 73;
   public static final int TOKEN_74 = 74;
   public static final int TOKEN_75 = 75;
   public static final int TOKEN_76 = 76;
   public static final int TOKEN_77 = 77;
   public static final int TOKEN_78 = 78;
   public static final int TOKEN_79 = 79;
   public static final int TOKEN_80 = 80;
   public static final int TOKEN_81 = 81;
   public static final int TOKEN_82 = 82;
   public static final int TOKEN_83 = 83;
   public static final int TOKEN_84 = 84;
   public static final int TOKEN_85 = 85;
   public static final int TOKEN_86 = 86;
   public static final int TOKEN_87 = 87;
   public static final int TOKEN_88 = 88;
   public static final int TOKEN_89 = 89;
   public static final int TOKEN_90 = 90;
   public static final int TOKEN_91 = 91;
   public static final int TOKEN_92 = 92;
   public static final int TOKEN_93 = 93;
   public static final int TOKEN_94 = 94;
   /**
    * Together with 59 to 94 above, these cover 4 to 94, which is exactly the span parseSection
    * skips with matchAny. Types 2 and 3 are the inherited DOWN and UP markers and are not declared
    * here.
    */
   public static final int TOKEN_4 = 4;
   public static final int TOKEN_5 = 5;
   public static final int TOKEN_6 = 6;
   public static final int TOKEN_7 = 7;
   public static final int TOKEN_8 = 8;
   public static final int TOKEN_9 = 9;
   public static final int TOKEN_10 = 10;
   public static final int TOKEN_11 = 11;
   public static final int TOKEN_12 = 12;
   public static final int TOKEN_13 = 13;
   public static final int TOKEN_14 = 14;
   public static final int TOKEN_15 = 15;
   public static final int TOKEN_16 = 16;
   public static final int TOKEN_17 = 17;
   public static final int TOKEN_18 = 18;
   public static final int TOKEN_19 = 19;
   public static final int TOKEN_20 = 20;
   public static final int TOKEN_21 = 21;
   public static final int TOKEN_22 = 22;
   public static final int TOKEN_23 = 23;
   public static final int TOKEN_24 = 24;
   public static final int TOKEN_25 = 25;
   public static final int TOKEN_26 = 26;
   public static final int TOKEN_27 = 27;
   public static final int TOKEN_28 = 28;
   public static final int TOKEN_29 = 29;
   public static final int TOKEN_30 = 30;
   public static final int TOKEN_31 = 31;
   public static final int TOKEN_32 = 32;
   public static final int TOKEN_33 = 33;
   public static final int TOKEN_34 = 34;
   public static final int TOKEN_35 = 35;
   public static final int TOKEN_36 = 36;
   public static final int TOKEN_37 = 37;
   public static final int TOKEN_38 = 38;
   public static final int TOKEN_39 = 39;
   public static final int TOKEN_40 = 40;
   public static final int TOKEN_41 = 41;
   public static final int TOKEN_42 = 42;
   public static final int TOKEN_43 = 43;
   public static final int TOKEN_44 = 44;
   public static final int TOKEN_45 = 45;
   public static final int TOKEN_46 = 46;
   public static final int TOKEN_47 = 47;
   public static final int TOKEN_48 = 48;
   public static final int TOKEN_49 = 49;
   public static final int TOKEN_50 = 50;
   public static final int TOKEN_51 = 51;
   public static final int TOKEN_52 = 52;
   public static final int TOKEN_53 = 53;
   public static final int TOKEN_54 = 54;
   public static final int TOKEN_55 = 55;
   public static final int TOKEN_56 = 56;
   public static final int TOKEN_57 = 57;
   public static final int TOKEN_58 = 58;
   /**
    * The interpreter whose scope field the rules read and update. It is only assigned through
    * setContext, and parseProgram dereferences it first, so it must be set before walking or a
    * NullPointerException results.
    */
   Interpreter context;
   /**
    * Created per instance with this walker passed twice. parseExpression calls its predict method
    * on the current input, and its switch dispatches on the result, cases 1 to 23.
    */
   protected DecisionDfa8 predictor = new DecisionDfa8(this, this);
   /**
    * Masked strings set once in the static block; the DFA.unpack calls there expand them into the
    * short and char arrays declared below.
    */
   static final String encodedNameTable;
   static final String encodedTransitions;
   static final String encodedMinChars;
   static final String encodedMaxChars;
   static final String encodedEotTable;
   static final String encodedEofTable;
   static final String[] encodedTransitionRows;
   /**
    * Expanded tables in ANTLR's DFA layout (eot, eof, min, max, accept, special and one transition
    * row per state). They are filled once in the static block and shared by all instances.
    */
   static final short[] DFA8_eot;
   static final short[] DFA8_eof;
   static final char[] DFA8_min;
   static final char[] DFA8_max;
   static final short[] DFA8_accept;
   static final short[] DFA8_special;
   static final short[][] DFA8_transition;
   /**
    * Follow sets passed to match and pushFollow for error recovery. Each long word covers 64 token
    * types and bit n stands for type n. For example, 4L is bit 2 (DOWN) and 8L is bit 3 (UP); the
    * pair {821166272L, 8388352L} sets exactly the types that can open an expression.
    */
   public static final BitSet followSet1;
   public static final BitSet followSet2;
   public static final BitSet followSet3;
   public static final BitSet followSet4;
   public static final BitSet followSet5;
   public static final BitSet followSet6;
   public static final BitSet followSet7;
   public static final BitSet followSet8;
   public static final BitSet followSet9;
   public static final BitSet followSet10;
   public static final BitSet followSet11;
   public static final BitSet followSet12;
   public static final BitSet followSet13;
   public static final BitSet followSet14;
   public static final BitSet followSet15;
   public static final BitSet followSet16;
   public static final BitSet followSet17;
   public static final BitSet followSet18;
   public static final BitSet followSet19;
   public static final BitSet followSet20;
   public static final BitSet followSet21;
   public static final BitSet followSet22;
   public static final BitSet followSet23;
   public static final BitSet followSet24;
   public static final BitSet followSet25;
   public static final BitSet followSet26;
   public static final BitSet followSet27;
   public static final BitSet followSet28;
   public static final BitSet followSet29;
   public static final BitSet followSet30;
   public static final BitSet followSet31;
   public static final BitSet followSet32;
   public static final BitSet followSet33;
   public static final BitSet followSet34;
   public static final BitSet followSet35;
   public static final BitSet followSet36;
   public static final BitSet followSet37;
   public static final BitSet followSet38;
   public static final BitSet followSet39;
   public static final BitSet followSet40;
   public static final BitSet followSet41;
   public static final BitSet followSet42;
   public static final BitSet followSet43;
   public static final BitSet followSet44;
   public static final BitSet followSet45;
   public static final BitSet followSet46;
   public static final BitSet followSet47;
   public static final BitSet followSet48;
   public static final BitSet followSet49;
   public static final BitSet followSet50;
   public static final BitSet followSet51;
   public static final BitSet followSet52;
   public static final BitSet followSet53;
   public static final BitSet followSet54;
   public static final BitSet followSet55;
   public static final BitSet followSet56;
   public static final BitSet followSet57;
   public static final BitSet followSet58;
   public static final BitSet followSet59;
   public static final BitSet followSet60;
   public static final BitSet followSet61;
   public static final BitSet followSet62;
   public static final BitSet followSet63;
   public static final BitSet followSet64;
   public static final BitSet followSet65;
   public static final BitSet followSet66;
   public static final BitSet followSet67;
   public static final BitSet followSet68;
   public static final BitSet followSet69;
   public static final BitSet followSet70;
   public static final BitSet followSet71;
   public static final BitSet followSet72;
   public static final BitSet followSet73;
   public static final BitSet followSet74;
   public static final BitSet followSet75;
   public static final BitSet followSet76;
   public static final BitSet followSet77;
   public static final BitSet followSet78;
   public static final BitSet followSet79;
   public static final BitSet followSet80;
   public static final BitSet followSet81;
   public static final BitSet followSet82;
   public static final BitSet followSet83;
   public static final BitSet followSet84;
   public static final BitSet followSet85;
   public static final BitSet followSet86;
   public static final BitSet followSet87;
   public static final BitSet followSet88;
   public static final BitSet followSet89;
   public static final BitSet followSet90;
   public static final BitSet followSet91;
   public static final BitSet followSet92;
   public static final BitSet followSet93;
   public static final BitSet followSet94;
   public static final BitSet followSet95;
   public static final BitSet followSet96;
   public static final BitSet followSet97;
   public static final BitSet followSet98;
   public static final BitSet followSet99;
   public static final BitSet followSet100;
   public static final BitSet followSet101;
   public static final BitSet followSet102;
   public static final BitSet followSet103;
   public static final BitSet followSet104;
   public static final BitSet followSet105;
   public static final BitSet followSet106;
   public static final BitSet followSet107;
   public static final BitSet followSet108;
   public static final BitSet followSet109;
   public static final BitSet followSet110;
   public static final BitSet followSet111;
   public static final BitSet followSet112;
   public static final BitSet followSet113;
   public static final BitSet followSet114;
   public static final BitSet followSet115;
   /**
    * Holds two decoded entries. Entry 0 prefixes the arity error in parseCall, and entry 1 is
    * returned by getGrammarFileName.
    */
   private static final String[] messages;

   // Decodes the masked string constants, then builds the DFA tables and follow sets.
   static {
      // Every masked constant goes through unmaskChars first and unmaskString second. The order
      // matters only for one-character strings, which get two XORs in a row (0x26, then 34 =
      // 0x22), netting an XOR with 0x04.
      encodedNameTable = unmaskString(unmaskChars(""));
      encodedTransitions = unmaskString(unmaskChars(""));
      encodedMaxChars = unmaskString(unmaskChars(""));
      encodedMinChars = unmaskString(unmaskChars(""));
      encodedEotTable = unmaskString(unmaskChars(""));
      encodedEofTable = unmaskString(unmaskChars(""));
      // messages is published only after both slots are filled, and parseCall and
      // getGrammarFileName read it by index.
      String[] table = new String[2];
      table[0] = unmaskString(unmaskChars(""));
      table[1] = unmaskString(unmaskChars(""));
      messages = table;
      // 95 slots so that each token type from 0 to 94 has a name. tokenNames is assigned only
      // after every slot is filled.
      table = new String[95];
      table[0] = unmaskString(unmaskChars(""));
      table[1] = unmaskString(unmaskChars(""));
      table[2] = unmaskString(unmaskChars(""));
      table[3] = unmaskString(unmaskChars(""));
      table[4] = unmaskString(unmaskChars(""));
      table[5] = unmaskString(unmaskChars(""));
      table[6] = unmaskString(unmaskChars(""));
      table[7] = unmaskString(unmaskChars(""));
      table[8] = unmaskString(unmaskChars(""));
      table[9] = unmaskString(unmaskChars(""));
      table[10] = unmaskString(unmaskChars(""));
      table[11] = unmaskString(unmaskChars(""));
      table[12] = unmaskString(unmaskChars(""));
      table[13] = unmaskString(unmaskChars(""));
      table[14] = unmaskString(unmaskChars(""));
      table[15] = unmaskString(unmaskChars(""));
      table[16] = unmaskString(unmaskChars(""));
      table[17] = unmaskString(unmaskChars(""));
      table[18] = unmaskString(unmaskChars(""));
      table[19] = unmaskString(unmaskChars(""));
      table[20] = unmaskString(unmaskChars(""));
      table[21] = unmaskString(unmaskChars(""));
      table[22] = unmaskString(unmaskChars(""));
      table[23] = unmaskString(unmaskChars(""));
      table[24] = unmaskString(unmaskChars(""));
      table[25] = unmaskString(unmaskChars(""));
      table[26] = unmaskString(unmaskChars(""));
      table[27] = unmaskString(unmaskChars(""));
      table[28] = unmaskString(unmaskChars(""));
      table[29] = unmaskString(unmaskChars(""));
      table[30] = unmaskString(unmaskChars(""));
      table[31] = unmaskString(unmaskChars(""));
      table[32] = unmaskString(unmaskChars(""));
      table[33] = unmaskString(unmaskChars(""));
      table[34] = unmaskString(unmaskChars(""));
      table[35] = unmaskString(unmaskChars(""));
      table[36] = unmaskString(unmaskChars(""));
      table[37] = unmaskString(unmaskChars(""));
      table[38] = unmaskString(unmaskChars(""));
      table[39] = unmaskString(unmaskChars(""));
      table[40] = unmaskString(unmaskChars(""));
      table[41] = unmaskString(unmaskChars(""));
      table[42] = unmaskString(unmaskChars(""));
      table[43] = unmaskString(unmaskChars(""));
      table[44] = unmaskString(unmaskChars(""));
      table[45] = unmaskString(unmaskChars(""));
      table[46] = unmaskString(unmaskChars(""));
      table[47] = unmaskString(unmaskChars(""));
      table[48] = unmaskString(unmaskChars(""));
      table[49] = unmaskString(unmaskChars(""));
      table[50] = unmaskString(unmaskChars(""));
      table[51] = unmaskString(unmaskChars(""));
      table[52] = unmaskString(unmaskChars(""));
      table[53] = unmaskString(unmaskChars(""));
      table[54] = unmaskString(unmaskChars(""));
      table[55] = unmaskString(unmaskChars(""));
      table[56] = unmaskString(unmaskChars(""));
      table[57] = unmaskString(unmaskChars(""));
      table[58] = unmaskString(unmaskChars(""));
      table[59] = unmaskString(unmaskChars(""));
      table[60] = unmaskString(unmaskChars(""));
      table[61] = unmaskString(unmaskChars(""));
      table[62] = unmaskString(unmaskChars(""));
      table[63] = unmaskString(unmaskChars(""));
      table[64] = unmaskString(unmaskChars(""));
      table[65] = unmaskString(unmaskChars(""));
      table[66] = unmaskString(unmaskChars(""));
      table[67] = unmaskString(unmaskChars(""));
      table[68] = unmaskString(unmaskChars(""));
      table[69] = unmaskString(unmaskChars(""));
      table[70] = unmaskString(unmaskChars(""));
      table[71] = unmaskString(unmaskChars(""));
      table[72] = unmaskString(unmaskChars(""));
      table[73] = unmaskString(unmaskChars(""));
      table[74] = unmaskString(unmaskChars(""));
      table[75] = unmaskString(unmaskChars(""));
      table[76] = unmaskString(unmaskChars(""));
      table[77] = unmaskString(unmaskChars(""));
      table[78] = unmaskString(unmaskChars(""));
      table[79] = unmaskString(unmaskChars(""));
      table[80] = unmaskString(unmaskChars(""));
      table[81] = unmaskString(unmaskChars(""));
      table[82] = unmaskString(unmaskChars(""));
      table[83] = unmaskString(unmaskChars(""));
      table[84] = unmaskString(unmaskChars(""));
      table[85] = unmaskString(unmaskChars(""));
      table[86] = unmaskString(unmaskChars(""));
      table[87] = unmaskString(unmaskChars(""));
      table[88] = unmaskString(unmaskChars(""));
      table[89] = unmaskString(unmaskChars(""));
      table[90] = unmaskString(unmaskChars(""));
      table[91] = unmaskString(unmaskChars(""));
      table[92] = unmaskString(unmaskChars(""));
      table[93] = unmaskString(unmaskChars(""));
      table[94] = unmaskString(unmaskChars(""));
      tokenNames = table;
      // 26 rows for the DFA transition table. Slots 0, 22 and 23 go through the unmasking steps,
      // the others are assigned directly, and the array is then published as
      // encodedTransitionRows.
      table = new String[26];
      table[0] = unmaskString(unmaskChars(""));
      table[1] = "";
      table[2] = "";
      table[3] = "";
      table[4] = "";
      table[5] = "";
      table[6] = "";
      table[7] = "";
      table[8] = "";
      table[9] = "";
      table[10] = "";
      table[11] = "";
      table[12] = "";
      table[13] = "";
      table[14] = "";
      table[15] = "";
      table[16] = "";
      table[17] = "";
      table[18] = "";
      table[19] = "";
      table[20] = "";
      table[21] = "";
      table[22] = unmaskString(unmaskChars(""));
      table[23] = unmaskString(unmaskChars(""));
      table[24] = "";
      table[25] = "";
      encodedTransitionRows = table;
      // DFA.unpackEncodedString reads its argument as (count, value) character pairs and repeats
      // each value count times. For example, a pair (3, 7) expands to three entries of 7, which is
      // how long tables fit in short strings.
      DFA8_eot = DFA.unpackEncodedString(encodedTransitions);
      DFA8_eof = DFA.unpackEncodedString(encodedTransitions);
      // min and max use the unsigned-char variant, giving for each state the lowest and highest
      // token type that has an outgoing edge.
      DFA8_min = DFA.unpackEncodedStringToUnsignedChars(encodedMinChars);
      DFA8_max = DFA.unpackEncodedStringToUnsignedChars(encodedMaxChars);
      DFA8_accept = DFA.unpackEncodedString(encodedEotTable);
      DFA8_special = DFA.unpackEncodedString(encodedEofTable);
      // Each row is unpacked separately, so DFA8_transition has one inner array per element of
      // encodedTransitionRows, 26 in all.
      int rowCount = encodedTransitionRows.length;
      DFA8_transition = new short[rowCount][];

      for (int row = 0; row < rowCount; ++row) {
         DFA8_transition[row] = DFA.unpackEncodedString(encodedTransitionRows[row]);
      }

      // Worked bit values: 2L is bit 1, the end-of-rule type; 6152L = 4096 + 2048 + 8 is bits 11,
      // 12 and 3 (the two setting nodes plus UP); 1032L = 1024 + 8 is bits 10 and 3 (a section
      // plus UP).
      followSet1 = new BitSet(new long[]{4L});
      followSet2 = new BitSet(new long[]{4L});
      followSet3 = new BitSet(new long[]{6152L});
      followSet4 = new BitSet(new long[]{4L});
      followSet5 = new BitSet(new long[]{1032L});
      followSet6 = new BitSet(new long[]{8L});
      followSet7 = new BitSet(new long[]{2L});
      followSet8 = new BitSet(new long[]{4L});
      // 67108864 is 2^26: after a section's name comes node 26, whose subtree parseSection skips.
      followSet9 = new BitSet(new long[]{67108864L});
      followSet10 = new BitSet(new long[]{4L});
      followSet11 = new BitSet(new long[]{8L});
      followSet12 = new BitSet(new long[]{4L});
      followSet13 = new BitSet(new long[]{8L});
      followSet14 = new BitSet(new long[]{4L});
      // 274877906944 is 2^38: in an indexed setting the name is followed by the size node 38.
      followSet15 = new BitSet(new long[]{274877906944L});
      followSet16 = new BitSet(new long[]{8L});
      followSet17 = new BitSet(new long[]{4L});
      followSet18 = new BitSet(new long[]{4L});
      followSet19 = new BitSet(new long[]{6152L});
      followSet20 = new BitSet(new long[]{4L});
      // This pair sets UP, 6 to 8, 15, 17, 20 to 23, 28, 29 and 39 to 45 in the first word and 72
      // to 86 in the second. These are the statement first nodes parseStatement switches on, plus
      // the UP that ends a statement list.
      followSet21 = new BitSet(new long[]{69819809563080L, 8388352L});
      followSet22 = new BitSet(new long[]{2L});
      followSet23 = new BitSet(new long[]{4L});
      followSet24 = new BitSet(new long[]{8L});
      followSet25 = new BitSet(new long[]{4L});
      followSet26 = new BitSet(new long[]{8L});
      followSet27 = new BitSet(new long[]{4L});
      followSet28 = new BitSet(new long[]{8L});
      followSet29 = new BitSet(new long[]{2L});
      followSet30 = new BitSet(new long[]{2L});
      followSet31 = new BitSet(new long[]{2L});
      followSet32 = new BitSet(new long[]{2L});
      followSet33 = new BitSet(new long[]{2L});
      followSet34 = new BitSet(new long[]{2L});
      followSet35 = new BitSet(new long[]{4L});
      followSet36 = new BitSet(new long[]{69819809563080L, 8388352L});
      followSet37 = new BitSet(new long[]{8L});
      followSet38 = new BitSet(new long[]{4L});
      followSet39 = new BitSet(new long[]{4L});
      followSet40 = new BitSet(new long[]{8L});
      followSet41 = new BitSet(new long[]{69819809563080L, 8388352L});
      followSet42 = new BitSet(new long[]{8L});
      followSet43 = new BitSet(new long[]{4L});
      // The first word holds bits 6, 7, 17, 20 to 23, 28 and 29. The second word, 8388352 = 2^23 -
      // 256, holds bits 8 to 22, that is types 72 to 86. Together they are the expression-start
      // set, pushed before a binary node's left operand.
      followSet44 = new BitSet(new long[]{821166272L, 8388352L});
      followSet45 = new BitSet(new long[]{8L});
      followSet46 = new BitSet(new long[]{4L});
      followSet47 = new BitSet(new long[]{821166272L, 8388352L});
      followSet48 = new BitSet(new long[]{8L});
      followSet49 = new BitSet(new long[]{4L});
      followSet50 = new BitSet(new long[]{821166272L, 8388352L});
      followSet51 = new BitSet(new long[]{8L});
      followSet52 = new BitSet(new long[]{4L});
      followSet53 = new BitSet(new long[]{821166272L, 8388352L});
      followSet54 = new BitSet(new long[]{8L});
      followSet55 = new BitSet(new long[]{4L});
      followSet56 = new BitSet(new long[]{821166272L, 8388352L});
      followSet57 = new BitSet(new long[]{8L});
      followSet58 = new BitSet(new long[]{4L});
      followSet59 = new BitSet(new long[]{821166272L, 8388352L});
      followSet60 = new BitSet(new long[]{8L});
      followSet61 = new BitSet(new long[]{4L});
      followSet62 = new BitSet(new long[]{821166272L, 8388352L});
      followSet63 = new BitSet(new long[]{8L});
      followSet64 = new BitSet(new long[]{4L});
      followSet65 = new BitSet(new long[]{821166272L, 8388352L});
      followSet66 = new BitSet(new long[]{8L});
      followSet67 = new BitSet(new long[]{4L});
      followSet68 = new BitSet(new long[]{821166272L, 8388352L});
      followSet69 = new BitSet(new long[]{8L});
      followSet70 = new BitSet(new long[]{4L});
      followSet71 = new BitSet(new long[]{821166272L, 8388352L});
      followSet72 = new BitSet(new long[]{8L});
      followSet73 = new BitSet(new long[]{4L});
      followSet74 = new BitSet(new long[]{821166272L, 8388352L});
      followSet75 = new BitSet(new long[]{8L});
      followSet76 = new BitSet(new long[]{4L});
      followSet77 = new BitSet(new long[]{821166272L, 8388352L});
      followSet78 = new BitSet(new long[]{8L});
      followSet79 = new BitSet(new long[]{4L});
      followSet80 = new BitSet(new long[]{821166272L, 8388352L});
      followSet81 = new BitSet(new long[]{8L});
      followSet82 = new BitSet(new long[]{4L});
      followSet83 = new BitSet(new long[]{8L});
      followSet84 = new BitSet(new long[]{4L});
      followSet85 = new BitSet(new long[]{8L});
      followSet86 = new BitSet(new long[]{4L});
      followSet87 = new BitSet(new long[]{8L});
      followSet88 = new BitSet(new long[]{4L});
      followSet89 = new BitSet(new long[]{8L});
      followSet90 = new BitSet(new long[]{4L});
      followSet91 = new BitSet(new long[]{821166272L, 8388352L});
      followSet92 = new BitSet(new long[]{8L});
      followSet93 = new BitSet(new long[]{4L});
      followSet94 = new BitSet(new long[]{4L});
      followSet95 = new BitSet(new long[]{8L});
      followSet96 = new BitSet(new long[]{4L});
      followSet97 = new BitSet(new long[]{8L});
      followSet98 = new BitSet(new long[]{4L});
      followSet99 = new BitSet(new long[]{4L});
      followSet100 = new BitSet(new long[]{8L});
      followSet101 = new BitSet(new long[]{4L});
      followSet102 = new BitSet(new long[]{8L});
      followSet103 = new BitSet(new long[]{2L});
      followSet104 = new BitSet(new long[]{4L});
      followSet105 = new BitSet(new long[]{821166272L, 8388352L});
      followSet106 = new BitSet(new long[]{8L});
      followSet107 = new BitSet(new long[]{4L});
      followSet108 = new BitSet(new long[]{4L});
      followSet109 = new BitSet(new long[]{821166272L, 8388352L});
      followSet110 = new BitSet(new long[]{8L});
      followSet111 = new BitSet(new long[]{8L});
      followSet112 = new BitSet(new long[]{4L});
      // 524288 is 2^19: the callee name in parseCall is followed by the argument-list node 19.
      followSet113 = new BitSet(new long[]{524288L});
      followSet114 = new BitSet(new long[]{4L});
      // The expression-start set plus bit 3 (821166272 + 8). After each argument, either another
      // argument or the closing UP may follow.
      followSet115 = new BitSet(new long[]{821166280L, 8388352L});
   }

   /**
    * Starts with a fresh RecognizerSharedState, so no follow stack or error state is shared with
    * another recognizer. The context is still null until setContext is called.
    */
   public ScriptTreeWalker3(TreeNodeStream input) {
      this(input, new RecognizerSharedState());
   }

   /**
    * Lets several recognizers share one RecognizerSharedState, including its follow stack and
    * error-recovery flag.
    */
   public ScriptTreeWalker3(TreeNodeStream input, RecognizerSharedState state) {
      super(input, state);
   }

   /**
    * Overrides the inherited hook so that recognition error messages name nodes from tokenNames.
    */
   public String[] getTokenNames() {
      return tokenNames;
   }

   /**
    * Returns the second decoded entry of messages.
    */
   public String getGrammarFileName() {
      return messages[1];
   }

   public Interpreter getContext() {
      return this.context;
   }

   /**
    * Must be called before parseProgram or any rule that reads context.scope. The field is never
    * cleared, so the same interpreter serves later walks until it is replaced.
    */
   public void setContext(Interpreter context) {
      this.context = context;
   }

   /**
    * Walks ^(9 ^(25 settings*) ^(24 sections*) call) and then requires end of input. Settings
    * under node 25 are handled by parseSetting, each section under node 24 by parseSection, and
    * the trailing call by parseCall. Because of this order, every declare from these settings runs
    * before any callProcedure. A RecognitionException at any step is reported and recovered, and
    * the method returns normally.
    */
   public final void parseProgram() throws RecognitionException {
      // The routes described in these comments are those taken when ScriptParser.flag is false,
      // where each if (!flag) branch is entered. Every rule copies it into a local in the same
      // way.
      boolean flag = ScriptParser.flag;
      // The reset runs before any matching, so it happens even when the very first match fails.
      this.context.scope.reset();

      try {
         // The root must be node 9; followSet1 holds only DOWN, the node expected next.
         this.match(this.input, 9, followSet1);
         // Type 2 is the DOWN marker that enters node 9's children. The matching type 3 (UP) near
         // the end leaves them, and the two must balance.
         this.match(this.input, 2, null);
         this.match(this.input, 25, followSet2);
         // Node 25's children are optional. A DOWN right after it means at least one child
         // follows; otherwise the walk goes straight to node 24.
         int lookahead = this.input.LA(1);
         int expected = 2;
         settingsBlock: {
            if (!flag) {
               if (lookahead == expected) {
                  this.match(this.input, 2, null);

                  // Loops while the next node is 11 or 12, tested as next >= 11 and then <= 12,
                  // calling parseSetting for each. Any other type, normally UP, ends the loop. For
                  // example, children 11, 12, 11 give three parseSetting calls and then the UP.
                  while (true) {
                     int alt = 2;
                     int next = this.input.LA(1);
                     if (next >= 11) {
                        lookahead = next;
                        if (!flag) {
                           expected = 12;
                           if (flag) {
                              break settingsBlock;
                           }

                           if (lookahead <= expected) {
                              alt = 1;
                           }

                           lookahead = alt;
                        }
                     } else {
                        lookahead = alt;
                     }

                     loopEnd: {
                        matched: {
                           switch (lookahead) {
                              case 1:
                                 // followSet3 (UP, 11, 12) is pushed so that recovery inside
                                 // parseSetting can resynchronise on the next setting or the end
                                 // of the list. The _fsp decrement pops it once the call returns.
                                 this.pushFollow(followSet3);
                                 this.parseSetting();
                                 --this.state._fsp;
                                 if (flag) {
                                    break;
                                 }

                                 break matched;
                              default:
                                 break;
                           }

                           if (!flag) {
                              break loopEnd;
                           }
                        }

                        if (!flag) {
                           continue;
                        }
                     }

                     // Leaves node 25's children. This must follow the loop, because the loop
                     // stops on the UP rather than consuming it.
                     this.match(this.input, 3, null);
                     break;
                  }
               }

               // Node 24 must follow node 25; its optional children are the sections.
               this.match(this.input, 24, followSet4);
               TreeNodeStream stream = this.input;
               if (flag) {
                  return;
               }

               // Re-reads the lookahead because the settings loop reused lookahead to hold its
               // alternative number.
               lookahead = stream.LA(1);
               expected = 2;
            }
         }

         // The same optional-children test for node 24. expected was reset to 2 above, so the
         // comparison is with DOWN again.
         if (lookahead == expected) {
            this.match(this.input, 2, null);

            while (true) {
               int alt = 2;
               int choice;
               // Only node type 10 starts a section. Anything else, normally UP, ends the loop.
               if (this.input.LA(1) == 10) {
                  choice = 1;
                  if (!flag) {
                     alt = choice;
                     choice = alt;
                  }
               } else {
                  choice = alt;
               }

               loopEnd: {
                  matched: {
                     switch (choice) {
                        case 1:
                           // followSet5 (UP and 10) lets recovery inside a section stop at the
                           // next section or at the end of the list.
                           this.pushFollow(followSet5);
                           this.parseSection();
                           --this.state._fsp;
                           if (flag) {
                              break;
                           }

                           break matched;
                        default:
                           break;
                     }

                     if (!flag) {
                        break loopEnd;
                     }
                  }

                  if (!flag) {
                     continue;
                  }
               }

               // Closes node 24's children once no further type 10 is seen.
               this.match(this.input, 3, null);
               break;
            }
         }

         // The root's last child is a single call. parseCall checks its argument count against the
         // named procedure's parameters.
         this.pushFollow(followSet6);
         this.parseCall();
         --this.state._fsp;
         // Closes node 9. Only end of input may follow, as enforced by the next match.
         this.match(this.input, 3, null);
         this.match(this.input, -1, followSet7);
      } catch (RecognitionException e) {
         // The inherited reportError displays and counts the error unless the recognizer is
         // already in error recovery. recover then skips nodes so that this method returns
         // normally instead of propagating.
         this.reportError(e);
         this.recover(this.input, e);
      }
   }

   /**
    * Walks ^(10 ID ^(26 any*) body) for one section. Node 26's subtree is skipped node by node
    * without checks, then the name goes to callProcedure, the body is walked by parseBody, and
    * popFrame runs before the closing UP is matched. If a match fails before callProcedure,
    * neither callProcedure nor popFrame runs, so the Environment is untouched by this section.
    */
   public final void parseSection() throws RecognitionException {
      boolean flag = ScriptParser.flag;

      try {
         this.match(this.input, 10, followSet8);
         this.match(this.input, 2, null);
         // The name node (type 37) is kept so that its text can be handed to callProcedure after
         // node 26's subtree has been skipped.
         CommonTree nameNode = (CommonTree) this.match(this.input, 37, followSet9);
         // followSet10 holds only DOWN, since node 26 may open a child list.
         this.match(this.input, 26, followSet10);
         if (!flag) {
            if (this.input.LA(1) == 2) {
               this.match(this.input, 2, null);

               // Each node of type 4 to 94 is consumed by matchAny, which skips a whole subtree
               // when the node has children. The loop stops at UP (3) or at any type outside that
               // range. For example, children 37, ^(21 ...) and 38 are consumed in three
               // iterations.
               while (true) {
                  int alt = 2;
                  int next = this.input.LA(1);
                  int choice;
                  resolved: {
                     decided: {
                        int bound;
                        compare: {
                           if (next >= 4) {
                              choice = next;
                              bound = 94;
                              if (flag) {
                                 break compare;
                              }

                              if (choice <= bound) {
                                 alt = 1;
                                 if (!flag) {
                                    break decided;
                                 }
                              }
                           }

                           choice = next;
                           if (flag) {
                              break resolved;
                           }

                           bound = 3;
                        }

                        // On UP, alt is set to 2, the value it already holds. UP and out-of-range
                        // types therefore both leave the loop, and the UP match after it decides
                        // whether the tree is well formed.
                        if (choice == bound) {
                           alt = 2;
                        }
                     }

                     choice = alt;
                  }

                  loopEnd: {
                     matched: {
                        switch (choice) {
                           case 1:
                              // No names inside node 26 reach the Environment, because matchAny
                              // only advances the stream.
                              this.matchAny(this.input);
                              if (flag) {
                                 break;
                              }

                              break matched;
                           default:
                              break;
                        }

                        if (!flag) {
                           break loopEnd;
                        }
                     }

                     if (!flag) {
                        continue;
                     }
                  }

                  this.match(this.input, 3, null);
                  break;
               }
            }
         }

         // A null name node yields a null name rather than a NullPointerException. The same guard
         // recurs wherever a name node's text is read below.
         Environment scope = this.context.scope;
         CommonTree node = nameNode;
         String name;
         if (!flag) {
            if (node == null) {
               name = null;
            } else {
               node = nameNode;
               name = node.getText();
            }
         } else {
            name = node.getText();
         }

         // callProcedure comes before parseBody, and popFrame comes after it. parseBody catches
         // its own recognition errors and returns, so popFrame is still reached after an error
         // inside the body.
         scope.callProcedure(name);
         this.pushFollow(followSet11);
         this.parseBody();
         --this.state._fsp;
         // popFrame runs before the closing UP match, so a missing UP is reported after the frame
         // has already been removed.
         this.context.scope.popFrame();
         this.match(this.input, 3, null);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      }
   }

   /**
    * Handles one declaration node: ^(11 ID) declares a plain name through declare, and ^(12 ID
    * SIZE) declares an indexed name through declareIndexed with the size text parsed as an int.
    * Any other lookahead raises NoViableAltException for decision 4, which the catch reports and
    * recovers. Both callers invoke this only when the next node is 11 or 12.
    */
   public final void parseSetting() throws RecognitionException {
      boolean flag = ScriptParser.flag;

      try {
         // value and bound are reused: first compared against 11, then against 12. A match on 12
         // rewrites value to 2, so alt becomes 2.
         int next = this.input.LA(1);
         int value = next;
         int bound = 11;
         noViableAlt: {
            int alt;
            chosen: {
               secondCheck: {
                  if (!flag) {
                     if (value == bound) {
                        alt = 1;
                        if (!flag) {
                           break chosen;
                        }
                     }

                     value = next;
                     if (flag) {
                        break secondCheck;
                     }

                     bound = 12;
                  }

                  // Neither 11 nor 12: jumps past the switch to the throw.
                  if (value != bound) {
                     break noViableAlt;
                  }

                  value = 2;
               }

               alt = value;
               if (flag) {
                  break noViableAlt;
               }
            }

            switch (alt) {
               case 1: {
                  // Alternative 1 is node 11 with exactly one child, the name.
                  this.match(this.input, 11, followSet12);
                  this.match(this.input, 2, null);
                  CommonTree nameNode = (CommonTree) this.match(this.input, 37, followSet13);
                  this.match(this.input, 3, null);
                  Environment scope = this.context.scope;
                  CommonTree node = nameNode;
                  String name;
                  if (!flag) {
                     if (node == null) {
                        name = null;
                     } else {
                        node = nameNode;
                        name = node.getText();
                     }
                  } else {
                     name = node.getText();
                  }

                  // declare receives the text of the single ID child. How repeated or null names
                  // are handled is up to Environment.
                  scope.declare(name);
                  return;
               }
               case 2: {
                  // Alternative 2 is node 12 with two children, the name and then the size.
                  this.match(this.input, 12, followSet14);
                  this.match(this.input, 2, null);
                  CommonTree nameNode = (CommonTree) this.match(this.input, 37, followSet15);
                  // The size node (type 38) is the second child, and its text must be a decimal
                  // int literal for the parse below.
                  CommonTree sizeNode = (CommonTree) this.match(this.input, 38, followSet16);
                  this.match(this.input, 3, null);
                  Environment scope = this.context.scope;
                  CommonTree node = nameNode;
                  String name;
                  if (!flag) {
                     if (node == null) {
                        name = null;
                     } else {
                        node = nameNode;
                        name = node.getText();
                     }
                  } else {
                     name = node.getText();
                  }

                  CommonTree sizeTree = sizeNode;
                  String sizeText;
                  if (!flag) {
                     if (sizeTree == null) {
                        sizeText = null;
                     } else {
                        sizeTree = sizeNode;
                        sizeText = sizeTree.getText();
                     }
                  } else {
                     sizeText = sizeTree.getText();
                  }

                  // Integer.parseInt throws NumberFormatException on null, non-digit text or a
                  // value beyond the int range such as 2147483648. That exception is not a
                  // RecognitionException, so it escapes this method's catch. For example, text 10
                  // gives declareIndexed(name, 10).
                  scope.declareIndexed(name, Integer.parseInt(sizeText));
                  return;
               }
               default:
                  return;
            }
         }

         // The arguments are a description, decision number 4 and state 0. The catch below reports
         // this like any other mismatch.
         throw new NoViableAltException("", 4, 0, this.input);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      }
   }

   /**
    * Walks ^(15 ^(25 settings*) ^(27 statements*)) inside a fresh Environment scope. pushScope
    * runs before any matching, the settings declare into that scope, each statement is walked by
    * parseStatement, and popScope closes the scope. popScope sits inside the try after the last UP
    * match, so it runs only when no RecognitionException reaches this method's catch. This rule
    * recurses through parseStatement for nested bodies.
    */
   public final void parseBody() throws RecognitionException {
      boolean flag = ScriptParser.flag;
      // pushScope is outside the try, so it runs even if the first match below fails.
      this.context.scope.pushScope();

      try {
         // Node 15 opens the body, and node 25 holds the settings, using the same settings loop as
         // parseProgram.
         this.match(this.input, 15, followSet17);
         this.match(this.input, 2, null);
         this.match(this.input, 25, followSet18);
         int lookahead = this.input.LA(1);
         int expected = 2;
         bodyEnd: {
            statements: {
               if (!flag) {
                  if (lookahead == expected) {
                     this.match(this.input, 2, null);

                     // Like the program's settings loop, this calls parseSetting only for types 11
                     // and 12 and stops at anything else.
                     while (true) {
                        int alt = 2;
                        int next = this.input.LA(1);
                        if (next >= 11) {
                           lookahead = next;
                           if (!flag) {
                              expected = 12;
                              if (flag) {
                                 break statements;
                              }

                              if (lookahead <= expected) {
                                 alt = 1;
                              }

                              lookahead = alt;
                           }
                        } else {
                           lookahead = alt;
                        }

                        loopEnd: {
                           matched: {
                              switch (lookahead) {
                                 case 1:
                                    this.pushFollow(followSet19);
                                    this.parseSetting();
                                    --this.state._fsp;
                                    if (flag) {
                                       break;
                                    }

                                    break matched;
                                 default:
                                    break;
                              }

                              if (!flag) {
                                 break loopEnd;
                              }
                           }

                           if (!flag) {
                              continue;
                           }
                        }

                        this.match(this.input, 3, null);
                        break;
                     }
                  }

                  // Node 27 must follow node 25 and holds the statements.
                  this.match(this.input, 27, followSet20);
                  TreeNodeStream stream = this.input;
                  if (flag) {
                     break bodyEnd;
                  }

                  lookahead = stream.LA(1);
                  expected = 2;
               }
            }

            // Statements are optional. With no DOWN after node 27, the loop is skipped and only
            // the body's closing UP is matched.
            if (lookahead == expected) {
               this.match(this.input, 2, null);

               while (true) {
                  int alt = 2;
                  int next = this.input.LA(1);
                  int choice;
                  resolved: {
                     noMatch: {
                        int value;
                        decided: {
                           int bound;
                           firstRange: {
                              // The test accepts 6 to 8, 15, 17, 20 to 23, 28, 29, 39 to 45 and 72
                              // to 86; each successful range check sets value to 1, and falling
                              // past them all leaves alt at 2. For example, 44 fails 6..8, 15, 17,
                              // 20..23 and 28..29 but lands in 39..45, so parseStatement is
                              // called.
                              if (next >= 6) {
                                 value = next;
                                 if (flag) {
                                    break decided;
                                 }

                                 bound = 8;
                                 if (flag) {
                                    break firstRange;
                                 }

                                 if (value <= bound) {
                                    value = 1;
                                    break decided;
                                 }
                              }

                              value = next;
                              if (flag) {
                                 break decided;
                              }

                              bound = 15;
                           }

                           // After 6..8 fails, 15 is tested on its own. A match goes to the else
                           // branch, which sets value to 1.
                           if (value != bound) {
                              value = next;
                              if (!flag) {
                                 // 17 skips the remaining range tests and also reaches value = 1.
                                 if (value != 17) {
                                    choice = next;
                                    int lowerBound = 20;
                                    if (!flag) {
                                       if (choice >= lowerBound) {
                                          value = next;
                                          if (flag) {
                                             break decided;
                                          }

                                          if (value <= 23) {
                                             value = 1;
                                             break decided;
                                          }
                                       }

                                       choice = next;
                                       lowerBound = 28;
                                    }

                                    if (!flag) {
                                       if (choice >= lowerBound) {
                                          value = next;
                                          if (flag) {
                                             break decided;
                                          }

                                          if (value <= 29) {
                                             value = 1;
                                             break decided;
                                          }
                                       }

                                       choice = next;
                                       lowerBound = 39;
                                    }

                                    if (!flag) {
                                       if (choice >= lowerBound) {
                                          value = next;
                                          if (flag) {
                                             break decided;
                                          }

                                          if (value <= 45) {
                                             value = 1;
                                             break decided;
                                          }
                                       }

                                       choice = next;
                                       if (flag) {
                                          break resolved;
                                       }

                                       lowerBound = 72;
                                    }

                                    // Below 72 after every earlier range failed, no statement
                                    // starts here and the loop ends. UP (type 3) exits by this
                                    // path.
                                    if (choice < lowerBound) {
                                       break noMatch;
                                    }

                                    choice = next;
                                    if (flag) {
                                       break resolved;
                                    }

                                    // Types above 86 are outside every statement range.
                                    if (choice > 86) {
                                       break noMatch;
                                    }
                                 }

                                 value = 1;
                              }
                           } else {
                              value = 1;
                           }
                        }

                        alt = value;
                     }

                     choice = alt;
                  }

                  loopEnd: {
                     matched: {
                        switch (choice) {
                           case 1:
                              // followSet21 (the statement starts plus UP) lets recovery stop at
                              // the next statement or at the end of the list.
                              this.pushFollow(followSet21);
                              this.parseStatement();
                              --this.state._fsp;
                              if (flag) {
                                 break;
                              }

                              break matched;
                           default:
                              break;
                        }

                        if (!flag) {
                           break loopEnd;
                        }
                     }

                     if (!flag) {
                        continue;
                     }
                  }

                  // Closes node 27's children.
                  this.match(this.input, 3, null);
                  break;
               }
            }

            // Closes node 15, the body itself.
            this.match(this.input, 3, null);
         }

         // Pairs with the pushScope at entry.
         this.context.scope.popScope();
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      }
   }

   /**
    * Picks one statement form from the first node type and walks it. Expression nodes go to
    * parseExpression; ^(39 expr) and ^(41 expr) wrap one expression; ^(40 ID) checks that the name
    * is declared; 42, 43 and 8 are single nodes; 44 and 45 go to parseLoop and parseForLoop; and
    * 15 is a nested body with its own scope. Any other type raises NoViableAltException for
    * decision 7, which the catch reports and recovers.
    */
   public final void parseStatement() throws RecognitionException {
      boolean flag = ScriptParser.flag;

      try {
         int next = this.input.LA(1);
         int alt;
         decided: {
            noViableAlt: {
               lookahead8: {
                  lookahead15: {
                     lookahead44: {
                        lookahead45: {
                           lookahead43: {
                              lookahead42: {
                                 lookahead41: {
                                    lookahead40: {
                                       lookahead39: {
                                          if (!flag) {
                                             // Each case breaks out of a labelled block, and the
                                             // code after that block sets alt: 39→2, 40→3, 41→4,
                                             // 42→5, 43→6, 45→7, 44→8, 15→9, 8→10. Every
                                             // expression start reuses next to carry 1 into alt.
                                             switch (next) {
                                                case 6:
                                                case 7:
                                                case 17:
                                                case 20:
                                                case 21:
                                                case 22:
                                                case 23:
                                                case 28:
                                                case 29:
                                                case 72:
                                                case 73:
                                                case 74:
                                                case 75:
                                                case 76:
                                                case 77:
                                                case 78:
                                                case 79:
                                                case 80:
                                                case 81:
                                                case 82:
                                                case 83:
                                                case 84:
                                                case 85:
                                                case 86:
                                                   next = 1;
                                                   break;
                                                case 8:
                                                   break lookahead8;
                                                case 15:
                                                   break lookahead15;
                                                case 39:
                                                   break lookahead39;
                                                case 40:
                                                   break lookahead40;
                                                case 41:
                                                   break lookahead41;
                                                case 42:
                                                   break lookahead42;
                                                case 43:
                                                   break lookahead43;
                                                case 44:
                                                   break lookahead44;
                                                case 45:
                                                   break lookahead45;
                                                default:
                                                   // Any other type skips all the alt assignments and
                                                   // reaches the throw below.
                                                   break noViableAlt;
                                             }
                                          }

                                          alt = next;
                                          if (!flag) {
                                             break decided;
                                          }
                                       }

                                       alt = 2;
                                       if (!flag) {
                                          break decided;
                                       }
                                    }

                                    alt = 3;
                                    if (!flag) {
                                       break decided;
                                    }
                                 }

                                 alt = 4;
                                 if (!flag) {
                                    break decided;
                                 }
                              }

                              alt = 5;
                              if (!flag) {
                                 break decided;
                              }
                           }

                           alt = 6;
                           if (!flag) {
                              break decided;
                           }
                        }

                        alt = 7;
                        if (!flag) {
                           break decided;
                        }
                     }

                     alt = 8;
                     if (!flag) {
                        break decided;
                     }
                  }

                  alt = 9;
                  if (!flag) {
                     break decided;
                  }
               }

               alt = 10;
               if (!flag) {
                  break decided;
               }
            }

            // Decision 7, state 0. This is thrown before anything is consumed, so recovery starts
            // at the offending node.
            throw new NoViableAltException("", 7, 0, this.input);
         }

         alt3: {
            alt2: {
               alt9: {
                  alt8: {
                     alt7: {
                        alt6: {
                           // This switch dispatches the same way: a case that breaks a label runs
                           // the code placed after that label's block. For example, alt 7 breaks
                           // alt7 and lands on parseForLoop, while alt 5 breaks only the switch
                           // and lands on match 42.
                           switch (alt) {
                              case 1:
                                 // followSet22 holds only bit 1, the end-of-rule type, since
                                 // nothing in this rule follows the expression.
                                 this.pushFollow(followSet22);
                                 this.parseExpression();
                                 --this.state._fsp;
                                 if (flag) {
                                    break alt2;
                                 }

                                 // The expression is the whole statement, so the rule ends here.
                                 return;
                              case 2:
                                 break alt2;
                              case 3:
                                 break alt3;
                              case 4: {
                                 // Node 41 wraps exactly one expression between DOWN and UP.
                                 this.match(this.input, 41, followSet27);
                                 this.match(this.input, 2, null);
                                 this.pushFollow(followSet28);
                                 this.parseExpression();
                                 --this.state._fsp;
                                 this.match(this.input, 3, null);
                                 if (flag) {
                                    break;
                                 }

                                 return;
                              }
                              case 5:
                                 break;
                              case 6:
                                 break alt6;
                              case 7:
                                 break alt7;
                              case 8:
                                 break alt8;
                              case 9:
                                 break alt9;
                              case 10: {
                                 // Alternative 10 is the single node 8, with no children.
                                 this.match(this.input, 8, followSet34);
                                 return;
                              }
                              default:
                                 return;
                           }

                           // Alternative 5: node 42 alone.
                           this.match(this.input, 42, followSet29);
                           if (!flag) {
                              return;
                           }
                        }

                        // Alternative 6: node 43 alone.
                        this.match(this.input, 43, followSet30);
                        if (!flag) {
                           return;
                        }
                     }

                     // Alternative 7, whose first node is 45.
                     this.pushFollow(followSet31);
                     this.parseForLoop();
                     --this.state._fsp;
                     if (!flag) {
                        return;
                     }
                  }

                  // Alternative 8, whose first node is 44.
                  this.pushFollow(followSet32);
                  this.parseLoop();
                  --this.state._fsp;
                  if (!flag) {
                     return;
                  }
               }

               // Alternative 9 is a nested body; parseBody brackets it with its own pushScope and
               // popScope.
               this.pushFollow(followSet33);
               this.parseBody();
               --this.state._fsp;
               if (!flag) {
                  return;
               }

               this.match(this.input, 8, followSet34);
               return;
            }

            // Alternative 2: node 39 with one expression child.
            this.match(this.input, 39, followSet23);
            this.match(this.input, 2, null);
            this.pushFollow(followSet24);
            this.parseExpression();
            --this.state._fsp;
            this.match(this.input, 3, null);
            if (!flag) {
               return;
            }
         }

         // Alternative 3: node 40, whose only child is a name. Nothing is evaluated; the name is
         // only passed to requireDeclared.
         this.match(this.input, 40, followSet25);
         this.match(this.input, 2, null);
         CommonTree nameNode = (CommonTree) this.match(this.input, 37, followSet26);
         // The UP is matched before the Environment call, so a malformed node 40 is reported
         // without any name check.
         this.match(this.input, 3, null);
         Environment scope = this.context.scope;
         CommonTree node = nameNode;
         String name;
         if (!flag) {
            if (node == null) {
               name = null;
            } else {
               node = nameNode;
               name = node.getText();
            }
         } else {
            name = node.getText();
         }

         // The outcome for an unknown name is decided in Environment.
         scope.requireDeclared(name);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      }
   }

   /**
    * Walks ^(44 expr statement): the expression first, then exactly one statement, which may
    * itself be a nested body (15) holding several statements. No scope is pushed here.
    */
   public final void parseLoop() throws RecognitionException {
      try {
         // followSet35 holds only DOWN, because node 44 must have children.
         this.match(this.input, 44, followSet35);
         this.match(this.input, 2, null);
         // followSet36 is the statement-start set plus UP, since the body statement follows the
         // expression.
         this.pushFollow(followSet36);
         this.parseExpression();
         --this.state._fsp;
         this.pushFollow(followSet37);
         this.parseStatement();
         --this.state._fsp;
         this.match(this.input, 3, null);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      }

   }

   /**
    * Walks ^(45 ^(18 expr) statement statement): node 18 wraps one expression, then two statements
    * follow in tree order. Like parseLoop, it pushes no scope of its own. A failed match here is
    * reported and recovered in this method.
    */
   public final void parseForLoop() throws RecognitionException {
      try {
         this.match(this.input, 45, followSet38);
         this.match(this.input, 2, null);
         // Node 18 is the first child of 45 and must itself have a child list holding one
         // expression.
         this.match(this.input, 18, followSet39);
         this.match(this.input, 2, null);
         this.pushFollow(followSet40);
         this.parseExpression();
         --this.state._fsp;
         this.match(this.input, 3, null);
         // The first statement's follow set lists statement starts, because a second statement
         // must come after it; the second uses UP only.
         this.pushFollow(followSet41);
         this.parseStatement();
         --this.state._fsp;
         this.pushFollow(followSet42);
         this.parseStatement();
         --this.state._fsp;
         this.match(this.input, 3, null);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      }

   }

   /**
    * Walks one expression subtree, with the alternative chosen by the predictor rather than by a
    * direct switch on the node type. Binary nodes 72 to 86 and unary nodes 22 and 23 recurse into
    * their operands; ^(28 38) is a literal with no Environment call; names under 29, 21, 7 and 6
    * go to requireDeclared; the two assignment shapes under 17 also call markAssigned; and
    * alternative 21 is a nested call. Operands are walked in tree order, so the left operand's
    * names are checked before the right one's.
    */
   public final void parseExpression() throws RecognitionException {
      boolean flag = ScriptParser.flag;

      try {
         // predict looks ahead in the node stream without consuming it. The number it returns
         // drives the switch below, and any number outside 1 to 23 hits default and returns with
         // nothing consumed.
         int predicted = this.predictor.predict(this.input);
         alt17: {
          alt16: {
           alt15: {
            alt14: {
             alt13: {
              alt12: {
               alt11: {
                alt10: {
                 alt9: {
                  alt8: {
                   alt7: {
                    alt6: {
                     alt5: {
                      alt4: {
                       alt3: {
                        alt2: {
                         alt1: {
                            if (!flag) {
                               // Cases 1 to 17 break out to labelled blocks whose trailing code
                               // walks that form. alt1 is followed by the 72..73 set, alt2 by the
                               // 74..75 set, and then one label each for 76, 77, 79, 80, 82, 81,
                               // 78, 83, 84, 85, 86, unary 23, unary 22, literal 28 and name 29.
                               // Cases 18 to 23 are handled inline.
                               switch (predicted) {
                                  case 1:
                                     // Alternative 1 re-reads the lookahead into predicted,
                                     // because the set check below compares the actual node type
                                     // with 72 and 73, not with the alternative number.
                                     predicted = this.input.LA(1);
                                     break alt1;
                                  case 2:
                                     break alt2;
                                  case 3:
                                     break alt3;
                                  case 4:
                                     break alt4;
                                  case 5:
                                     break alt5;
                                  case 6:
                                     break alt6;
                                  case 7:
                                     break alt7;
                                  case 8:
                                     break alt8;
                                  case 9:
                                     break alt9;
                                  case 10:
                                     break alt10;
                                  case 11:
                                     break alt11;
                                  case 12:
                                     break alt12;
                                  case 13:
                                     break alt13;
                                  case 14:
                                     break alt14;
                                  case 15:
                                     break alt15;
                                  case 16:
                                     break alt16;
                                  case 17:
                                     break alt17;
                                  // Alternative 18: ^(21 ID expr), a name followed by one
                                  // expression. The name is checked only after the expression has
                                  // been walked.
                                  case 18: {
                                     this.match(this.input, 21, followSet90);
                                     this.match(this.input, 2, null);
                                     CommonTree nameNode = (CommonTree) this.match(this.input, 37, followSet91);
                                     this.pushFollow(followSet92);
                                     this.parseExpression();
                                     --this.state._fsp;
                                     // The UP must close node 21 before any Environment call,
                                     // matching the order used in every inline case.
                                     this.match(this.input, 3, null);
                                     Environment scope = this.context.scope;
                                     CommonTree node = nameNode;
                                     String name;
                                     if (!flag) {
                                        if (node == null) {
                                           name = null;
                                        } else {
                                           node = nameNode;
                                           name = node.getText();
                                        }
                                     } else {
                                        name = node.getText();
                                     }

                                     scope.requireDeclared(name);
                                     return;
                                  }
                                  // Alternative 19: ^(7 ^(29 ID) ^(28 38)), a name paired with a
                                  // literal. Only the name reaches the Environment.
                                  case 19: {
                                     this.match(this.input, 7, followSet93);
                                     this.match(this.input, 2, null);
                                     this.match(this.input, 29, followSet94);
                                     this.match(this.input, 2, null);
                                     CommonTree nameNode = (CommonTree) this.match(this.input, 37, followSet95);
                                     this.match(this.input, 3, null);
                                     this.match(this.input, 28, followSet96);
                                     this.match(this.input, 2, null);
                                     this.match(this.input, 38, followSet97);
                                     this.match(this.input, 3, null);
                                     this.match(this.input, 3, null);
                                     Environment scope = this.context.scope;
                                     CommonTree node = nameNode;
                                     String name;
                                     if (!flag) {
                                        if (node == null) {
                                           name = null;
                                        } else {
                                           node = nameNode;
                                           name = node.getText();
                                        }
                                     } else {
                                        name = node.getText();
                                     }

                                     scope.requireDeclared(name);
                                     return;
                                  }
                                  // Alternative 20 has the same shape under node 6.
                                  case 20: {
                                     this.match(this.input, 6, followSet98);
                                     this.match(this.input, 2, null);
                                     this.match(this.input, 29, followSet99);
                                     this.match(this.input, 2, null);
                                     CommonTree nameNode = (CommonTree) this.match(this.input, 37, followSet100);
                                     this.match(this.input, 3, null);
                                     this.match(this.input, 28, followSet101);
                                     this.match(this.input, 2, null);
                                     this.match(this.input, 38, followSet102);
                                     this.match(this.input, 3, null);
                                     this.match(this.input, 3, null);
                                     Environment scope = this.context.scope;
                                     CommonTree node = nameNode;
                                     String name;
                                     if (!flag) {
                                        if (node == null) {
                                           name = null;
                                        } else {
                                           node = nameNode;
                                           name = node.getText();
                                        }
                                     } else {
                                        name = node.getText();
                                     }

                                     scope.requireDeclared(name);
                                     return;
                                  }
                                  // Alternative 21 is a call, whose argument count parseCall
                                  // checks. followSet103 holds only bit 1.
                                  case 21:
                                     this.pushFollow(followSet103);
                                     this.parseCall();
                                     --this.state._fsp;
                                     if (flag) {
                                        break;
                                     }

                                     return;
                                  // Alternative 22 leaves the switch and runs the ^(17 ID expr)
                                  // code after it.
                                  case 22:
                                     break;
                                  // Alternative 23: ^(17 ^(21 ID expr) expr). Both expressions are
                                  // walked before the name is used; then the name is checked and
                                  // marked assigned.
                                  case 23: {
                                     this.match(this.input, 17, followSet107);
                                     this.match(this.input, 2, null);
                                     this.match(this.input, 21, followSet108);
                                     this.match(this.input, 2, null);
                                     CommonTree nameNode = (CommonTree) this.match(this.input, 37, followSet109);
                                     this.pushFollow(followSet110);
                                     this.parseExpression();
                                     --this.state._fsp;
                                     this.match(this.input, 3, null);
                                     this.pushFollow(followSet111);
                                     this.parseExpression();
                                     --this.state._fsp;
                                     this.match(this.input, 3, null);
                                     Environment scope = this.context.scope;
                                     CommonTree node = nameNode;
                                     String name;
                                     if (!flag) {
                                        if (node == null) {
                                           name = null;
                                        } else {
                                           node = nameNode;
                                           name = node.getText();
                                        }
                                     } else {
                                        name = node.getText();
                                     }

                                     // requireDeclared and then markAssigned receive the same name
                                     // text, in that order.
                                     scope.requireDeclared(name);
                                     Environment targetScope = this.context.scope;
                                     CommonTree targetNode = nameNode;
                                     String targetName;
                                     if (!flag) {
                                        if (targetNode == null) {
                                           targetName = null;
                                        } else {
                                           targetNode = nameNode;
                                           targetName = targetNode.getText();
                                        }
                                     } else {
                                        targetName = targetNode.getText();
                                     }

                                     targetScope.markAssigned(targetName);
                                     return;
                                  }
                                  default:
                                     return;
                               }

                               // Alternative 22: ^(17 ID expr), walked like alternative 23 but
                               // with a plain name as the target.
                               this.match(this.input, 17, followSet104);
                               this.match(this.input, 2, null);
                               CommonTree nameNode = (CommonTree) this.match(this.input, 37, followSet105);
                               this.pushFollow(followSet106);
                               this.parseExpression();
                               --this.state._fsp;
                               this.match(this.input, 3, null);
                               Environment scope = this.context.scope;
                               CommonTree node = nameNode;
                               String name;
                               if (!flag) {
                                  if (node == null) {
                                     name = null;
                                  } else {
                                     node = nameNode;
                                     name = node.getText();
                                  }
                               } else {
                                  name = node.getText();
                               }

                               scope.requireDeclared(name);
                               Environment targetScope = this.context.scope;
                               CommonTree targetNode = nameNode;
                               String targetName;
                               if (!flag) {
                                  if (targetNode == null) {
                                     targetName = null;
                                  } else {
                                     targetNode = nameNode;
                                     targetName = targetNode.getText();
                                  }
                               } else {
                                  targetName = targetNode.getText();
                               }

                               targetScope.markAssigned(targetName);
                               return;
                            }
                         }

                         // tokens 72..73 form a matched set
                         int bound = 72;
                         // bound starts at 72 and becomes 73 after the lower check, so only types
                         // 72 and 73 pass. For example, 71 or 74 breaks to mismatch and throws
                         // MismatchedSetException.
                         mismatch: {
                            TreeNodeStream stream;
                            upperCheck: {
                               if (!flag) {
                                  if (predicted < bound) {
                                     break mismatch;
                                  }

                                  stream = this.input;
                                  if (flag) {
                                     break upperCheck;
                                  }

                                  predicted = stream.LA(1);
                                  bound = 73;
                               }

                               if (predicted > bound) {
                                  break mismatch;
                               }

                               stream = this.input;
                            }

                            // Consuming the node and clearing errorRecovery is how a set member is
                            // accepted, since match takes a single type. Clearing the flag lets
                            // the next error be reported again.
                            stream.consume();
                            this.state.errorRecovery = false;
                            if (!flag) {
                               // The two operands are walked in order, left then right, each by a
                               // recursive parseExpression.
                               this.match(this.input, 2, null);
                               this.pushFollow(followSet44);
                               this.parseExpression();
                               --this.state._fsp;
                               this.pushFollow(followSet45);
                               this.parseExpression();
                               --this.state._fsp;
                               this.match(this.input, 3, null);
                               if (flag) {
                                  break alt2;
                               }

                               return;
                            }
                         }

                         // Reached when the node is outside the set; the catch reports it and
                         // recovers.
                         throw new MismatchedSetException(null, this.input);
                        }

                        // tokens 74..75 form a matched set
                        int next = this.input.LA(1);
                        // Alternative 2 repeats the set check for 74 and 75, reading the lookahead
                        // into next because predicted still holds the alternative number here.
                        int bound = 74;
                        mismatch: {
                           TreeNodeStream stream;
                           upperCheck: {
                              if (!flag) {
                                 if (next < bound) {
                                    break mismatch;
                                 }

                                 stream = this.input;
                                 if (flag) {
                                    break upperCheck;
                                 }

                                 next = stream.LA(1);
                                 bound = 75;
                              }

                              if (next > bound) {
                                 break mismatch;
                              }

                              stream = this.input;
                           }

                           // As above, the set member is consumed directly, and the error-recovery
                           // flag is cleared before descending into the operands.
                           stream.consume();
                           this.state.errorRecovery = false;
                           if (!flag) {
                              this.match(this.input, 2, null);
                              this.pushFollow(followSet47);
                              this.parseExpression();
                              --this.state._fsp;
                              this.pushFollow(followSet48);
                              this.parseExpression();
                              --this.state._fsp;
                              this.match(this.input, 3, null);
                              if (flag) {
                                 break alt3;
                              }

                              return;
                           }
                        }

                        throw new MismatchedSetException(null, this.input);
                       }

                       // Alternatives 3 to 13 each match one fixed binary node, here 76, followed
                       // by two operand expressions. The left operand gets the expression-start
                       // follow set and the right operand gets UP.
                       this.match(this.input, 76, followSet49);
                       this.match(this.input, 2, null);
                       this.pushFollow(followSet50);
                       this.parseExpression();
                       --this.state._fsp;
                       this.pushFollow(followSet51);
                       this.parseExpression();
                       --this.state._fsp;
                       this.match(this.input, 3, null);
                       if (!flag) {
                          return;
                       }
                      }

                      // Alternative 4: binary node 77.
                      this.match(this.input, 77, followSet52);
                      this.match(this.input, 2, null);
                      this.pushFollow(followSet53);
                      this.parseExpression();
                      --this.state._fsp;
                      this.pushFollow(followSet54);
                      this.parseExpression();
                      --this.state._fsp;
                      this.match(this.input, 3, null);
                      if (!flag) {
                         return;
                      }
                     }

                     // Alternative 5: node 79. Alternatives do not follow numeric type order, so
                     // 78 is handled by alternative 9.
                     this.match(this.input, 79, followSet55);
                     this.match(this.input, 2, null);
                     this.pushFollow(followSet56);
                     this.parseExpression();
                     --this.state._fsp;
                     this.pushFollow(followSet57);
                     this.parseExpression();
                     --this.state._fsp;
                     this.match(this.input, 3, null);
                     if (!flag) {
                        return;
                     }
                    }

                    // Alternative 6: node 80.
                    this.match(this.input, 80, followSet58);
                    this.match(this.input, 2, null);
                    this.pushFollow(followSet59);
                    this.parseExpression();
                    --this.state._fsp;
                    this.pushFollow(followSet60);
                    this.parseExpression();
                    --this.state._fsp;
                    this.match(this.input, 3, null);
                    if (!flag) {
                       return;
                    }
                   }

                   // Alternative 7: node 82.
                   this.match(this.input, 82, followSet61);
                   this.match(this.input, 2, null);
                   this.pushFollow(followSet62);
                   this.parseExpression();
                   --this.state._fsp;
                   this.pushFollow(followSet63);
                   this.parseExpression();
                   --this.state._fsp;
                   this.match(this.input, 3, null);
                   if (!flag) {
                      return;
                   }
                  }

                  // Alternative 8: node 81.
                  this.match(this.input, 81, followSet64);
                  this.match(this.input, 2, null);
                  this.pushFollow(followSet65);
                  this.parseExpression();
                  --this.state._fsp;
                  this.pushFollow(followSet66);
                  this.parseExpression();
                  --this.state._fsp;
                  this.match(this.input, 3, null);
                  if (!flag) {
                     return;
                  }
                 }

                 // Alternative 9: node 78.
                 this.match(this.input, 78, followSet67);
                 this.match(this.input, 2, null);
                 this.pushFollow(followSet68);
                 this.parseExpression();
                 --this.state._fsp;
                 this.pushFollow(followSet69);
                 this.parseExpression();
                 --this.state._fsp;
                 this.match(this.input, 3, null);
                 if (!flag) {
                    return;
                 }
                }

                // Alternative 10: node 83.
                this.match(this.input, 83, followSet70);
                this.match(this.input, 2, null);
                this.pushFollow(followSet71);
                this.parseExpression();
                --this.state._fsp;
                this.pushFollow(followSet72);
                this.parseExpression();
                --this.state._fsp;
                this.match(this.input, 3, null);
                if (!flag) {
                   return;
                }
               }

               // Alternative 11: node 84.
               this.match(this.input, 84, followSet73);
               this.match(this.input, 2, null);
               this.pushFollow(followSet74);
               this.parseExpression();
               --this.state._fsp;
               this.pushFollow(followSet75);
               this.parseExpression();
               --this.state._fsp;
               this.match(this.input, 3, null);
               if (!flag) {
                  return;
               }
              }

              // Alternative 12: node 85.
              this.match(this.input, 85, followSet76);
              this.match(this.input, 2, null);
              this.pushFollow(followSet77);
              this.parseExpression();
              --this.state._fsp;
              this.pushFollow(followSet78);
              this.parseExpression();
              --this.state._fsp;
              this.match(this.input, 3, null);
              if (!flag) {
                 return;
              }
             }

             // Alternative 13: node 86, the last binary form.
             this.match(this.input, 86, followSet79);
             this.match(this.input, 2, null);
             this.pushFollow(followSet80);
             this.parseExpression();
             --this.state._fsp;
             this.pushFollow(followSet81);
             this.parseExpression();
             --this.state._fsp;
             this.match(this.input, 3, null);
             if (!flag) {
                return;
             }
            }

            // Alternative 14: node 23 with one operand, followed by UP.
            this.match(this.input, 23, followSet82);
            this.match(this.input, 2, null);
            this.pushFollow(followSet83);
            this.parseExpression();
            --this.state._fsp;
            this.match(this.input, 3, null);
            if (!flag) {
               return;
            }
           }

           // Alternative 15: node 22 with one operand.
           this.match(this.input, 22, followSet84);
           this.match(this.input, 2, null);
           this.pushFollow(followSet85);
           this.parseExpression();
           --this.state._fsp;
           this.match(this.input, 3, null);
           if (!flag) {
              return;
           }
          }

          // Alternative 16: ^(28 38), a literal; nothing is checked in the Environment.
          this.match(this.input, 28, followSet86);
          this.match(this.input, 2, null);
          this.match(this.input, 38, followSet87);
          this.match(this.input, 3, null);
          if (!flag) {
             return;
          }
         }

         // Alternative 17: ^(29 ID), a bare name read, which must be declared.
         this.match(this.input, 29, followSet88);
         this.match(this.input, 2, null);
         CommonTree nameNode = (CommonTree) this.match(this.input, 37, followSet89);
         this.match(this.input, 3, null);
         Environment scope = this.context.scope;
         CommonTree node = nameNode;
         String name;
         if (!flag) {
            if (node == null) {
               name = null;
            } else {
               node = nameNode;
               name = node.getText();
            }
         } else {
            name = node.getText();
         }

         scope.requireDeclared(name);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      }
   }

   /**
    * Walks ^(20 ID ^(19 expr*)), counting each argument expression as it is walked. It then looks
    * up the callee by name and reports through context.reportError when the procedure's parameter
    * list size differs from that count. Arguments are walked before the lookup, so calls nested
    * inside arguments are checked first. The arity error is not a RecognitionException, so the
    * walk carries on without recovery.
    */
   public final void parseCall() throws RecognitionException {
      boolean flag = ScriptParser.flag;
      // Declared before the try and incremented once per argument. With no DOWN after node 19 it
      // stays 0, so only a procedure with an empty parameter list matches.
      int argumentCount = 0;

      try {
         this.match(this.input, 20, followSet112);
         this.match(this.input, 2, null);
         CommonTree nameNode = (CommonTree) this.match(this.input, 37, followSet113);
         // Node 19 is the argument list and may have no children.
         this.match(this.input, 19, followSet114);
         TreeNodeStream stream = this.input;
         if (!flag) {
            // A DOWN after node 19 means at least one argument. Without it, the argument loop and
            // its UP are skipped and only node 20's UP is matched.
            if (stream.LA(1) == 2) {
               this.match(this.input, 2, null);

               while (true) {
                  int alt = 2;
                  int next = this.input.LA(1);
                  int choice;
                  resolved: {
                     noMatch: {
                        int value;
                        decided: {
                           isArgument: {
                              int bound;
                              firstRange: {
                                 // Arguments start with 6, 7, 17, 20 to 23, 28, 29 or 72 to 86,
                                 // the expression-start set; unlike parseBody there is no 8, 15 or
                                 // 39 to 45. Any other type, including UP, ends the list. For
                                 // example, ^(19 ^(29 a) ^(28 1)) loops twice and leaves
                                 // argumentCount at 2.
                                 if (next >= 6) {
                                    value = next;
                                    if (flag) {
                                       break decided;
                                    }

                                    bound = 7;
                                    if (flag) {
                                       break firstRange;
                                    }

                                    if (value <= bound) {
                                       break isArgument;
                                    }
                                 }

                                 value = next;
                                 if (flag) {
                                    break decided;
                                 }

                                 bound = 17;
                              }

                              if (value != bound) {
                                 choice = next;
                                 int lowerBound = 20;
                                 if (!flag) {
                                    if (choice >= lowerBound) {
                                       value = next;
                                       if (flag) {
                                          break decided;
                                       }

                                       if (value <= 23) {
                                          break isArgument;
                                       }
                                    }

                                    choice = next;
                                    lowerBound = 28;
                                 }

                                 if (!flag) {
                                    if (choice >= lowerBound) {
                                       value = next;
                                       if (flag) {
                                          break decided;
                                       }

                                       if (value <= 29) {
                                          break isArgument;
                                       }
                                    }

                                    choice = next;
                                    if (flag) {
                                       break resolved;
                                    }

                                    lowerBound = 72;
                                 }

                                 if (choice < lowerBound) {
                                    break noMatch;
                                 }

                                 choice = next;
                                 if (flag) {
                                    break resolved;
                                 }

                                 if (choice > 86) {
                                    break noMatch;
                                 }
                              }
                           }

                           value = 1;
                        }

                        alt = value;
                     }

                     choice = alt;
                  }

                  loopEnd: {
                     matched: {
                        switch (choice) {
                           case 1:
                              this.pushFollow(followSet115);
                              this.parseExpression();
                              --this.state._fsp;
                              // Counted after the argument has been walked, whether or not that
                              // walk reported an error.
                              ++argumentCount;
                              if (flag) {
                                 break;
                              }

                              break matched;
                           default:
                              break;
                        }

                        if (!flag) {
                           break loopEnd;
                        }
                     }

                     if (!flag) {
                        continue;
                     }
                  }

                  // Closes node 19's children.
                  this.match(this.input, 3, null);
                  break;
               }
            }

            // Closes node 20.
            this.match(this.input, 3, null);
         }

         Environment scope = this.context.scope;
         CommonTree node = nameNode;
         String name;
         if (!flag) {
            if (node == null) {
               name = null;
            } else {
               node = nameNode;
               name = node.getText();
            }
         } else {
            name = node.getText();
         }

         // getProcedure looks the name up in the current Environment, and the returned Function's
         // parameters and name are read directly below.
         Function function = scope.getProcedure(name);
         // For example, a procedure with two parameters called with three arguments gives 2 != 3,
         // so the error is reported; with exactly two arguments nothing happens.
         if (function.parameters.size() != argumentCount) {
            // The message is messages[0] followed by the procedure's name. It goes to the
            // Interpreter, not to the recognizer's reportError, so no recovery is attempted.
            this.context.reportError(messages[0] + function.name + "");
         }
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      }
   }

   // First stage of the string unmasking: a single-character string has its character XOR-ed with 0x26.
   private static char[] unmaskChars(String text) {
      // toCharArray returns a new array, so the XOR below never alters the String passed in.
      char[] chars = text.toCharArray();
      int length;
      // The loop body runs once. Any length other than 1, including 0, returns the array
      // untouched, and a one-character array drops through to the XOR.
      do {
         length = chars.length;
         if (length != 1) {
            return chars;
         }
      } while (length == 0);

      // For example, a character with code 0x41 becomes 0x67, and applying the same XOR again
      // restores it.
      chars[0] ^= 0x26;
      return chars;
   }

   // Second stage of the string unmasking: XOR every character with a five-element rolling key.
   private static String unmaskString(char[] chars) {
      // The XOR is done in place on the array from unmaskChars, and the result is interned, so
      // equal results share one String instance.
      int length = chars.length;
      int index = 0;
      int end = length;
      char[] buffer = chars;
      int checkEnd;
      // checkEnd selects where the loop starts: 1 tests the bound first, and 0 XORs at once. Only
      // a one-character array starts at 0; an empty array starts at 1 and returns at the first
      // test.
      if (length == 1) {
         checkEnd = 0;
      } else {
         checkEnd = 1;
      }

      while (true) {
         if (checkEnd != 0) {
            // end is the array length and index the next position, so the method returns once
            // every position has been XOR-ed exactly once.
            if (end <= index) {
               return new String(buffer).intern();
            }

            checkEnd = 0;
            continue;
         }

         char[] target = buffer;
         int position = index;

         while (true) {
            char current = target[position];
            int key;
            // The key depends on index mod 5: 34, 77, 114, 18, 38. For example, for seven
            // characters, positions 0 to 6 use 34, 77, 114, 18, 38, 34, 77.
            switch (index % 5) {
               case 0:
                  key = 34;
                  break;
               case 1:
                  key = 77;
                  break;
               case 2:
                  key = 114;
                  break;
               case 3:
                  key = 18;
                  break;
               default:
                  key = 38;
                  break;
            }

            target[position] = (char) (current ^ key);
            ++index;
            // For any non-empty array end is nonzero, so after each XOR checkEnd goes back to 1
            // and control returns to the bound test.
            if (end != 0) {
               checkEnd = 1;
               break;
            }

            target = buffer;
            position = end;
         }
      }
   }
}
