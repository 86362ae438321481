/*
 * Walks an ANTLR 3 tree built by an earlier parse step and registers each procedure it finds with
 * an Interpreter. program() matches a root of type 9 whose children are a type-25 list, a type-24
 * list and one last subtree. It calls procedure() for each type-10 child of the type-24 list.
 * procedure() collects its parameters through parameter() and hands the name, the parameters and
 * the unwalked third child to the interpreter's scope. setInterpreter must be called before
 * program() reaches a procedure. Token names and three further strings are built at class load by
 * XOR-decoding literals.
 */
package ixnenia.script;

import java.util.Vector;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeParser;

public class ScriptTreeParser extends TreeParser
{
  /**
   * Equals ANTLR's Token.EOF; program() matches it last, so nothing may follow the root subtree.
   */
  public static final int TOKEN_EOF = -1;
  /**
   * program() treats the whole range 4 to 90 as real nodes when skipping the type-25 list, so a
   * new type outside that range would end that loop early.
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

  /**
   * ANTLR's error messages look names up in this array by token type; every entry is built by the
   * same decoding pair.
   */
  public static final String[] tokenNames = new String[] {
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")),
      unscrambleString(unscrambleChars("")) };

  public ScriptTreeParser(TreeNodeStream input)
  {
    // Starts with fresh shared state, which holds the follow stack and the error-recovery flags
    // the rules use.
    this(input, new RecognizerSharedState());
  }

  public ScriptTreeParser(TreeNodeStream input, RecognizerSharedState state)
  {
    super(input, state);
  }

  @Override
  public String[] getTokenNames()
  {
    return tokenNames;
  }

  @Override
  public String getGrammarFileName()
  {
    // The grammar name ANTLR reports comes from the decoded strings table rather than a literal.
    return strings[2];
  }

  /**
   * Null until setInterpreter is called; procedure() calls interpreter.getScope(), so a missing
   * interpreter throws NullPointerException, which is not a RecognitionException and escapes the
   * rule's catch.
   */
  Interpreter interpreter;

  public Interpreter getInterpreter()
  {
    return interpreter;
  }

  public void setInterpreter(Interpreter interpreter)
  {
    this.interpreter = interpreter;
  }

  // tree: ^(9 ^(25 any*) ^(24 procedure*) any) followed by EOF
  public final void program() throws RecognitionException
  {
    int LA1_0;
    int LA2_0;
    try
    {
      // FOLLOW_1 is 0x4, bit 2, which is Token.DOWN, so only a descent into the root's children
      // may follow.
      match(input, TOKEN_9, FOLLOW_1);
      match(input, Token.DOWN, null);

      match(input, TOKEN_25, FOLLOW_2);
      LA2_0 = input.LA(1);
      // A list node with no children has no DOWN/UP pair, so an empty type-25 node is followed
      // directly by the type-24 node and the loop is skipped.
      if (LA2_0 == Token.DOWN)
      {
        match(input, Token.DOWN, null);

        loop1:

        do
        {
          LA1_0 = input.LA(1);
          // matchAny consumes a whole subtree, so the contents of the type-25 list are passed
          // over, not interpreted; UP (3) lies below 4 and ends the loop.
          if (LA1_0 >= TOKEN_4 && LA1_0 <= TOKEN_90)
          {
            matchAny(input);
          }
          else
          {
            break loop1;
          }
        } while (true);

        match(input, Token.UP, null);
      }

      match(input, TOKEN_24, FOLLOW_3);
      LA2_0 = input.LA(1);
      if (LA2_0 == Token.DOWN)
      {
        match(input, Token.DOWN, null);

        loop2:

        do
        {
          LA1_0 = input.LA(1);
          // Only type-10 children are walked; any other type ends the loop, and the following UP
          // match then fails unless the list really closed.
          if (LA1_0 == TOKEN_10)
          {
            // FOLLOW_4 is 0x408, bits 3 and 10, so after a procedure either UP or another type-10
            // node may follow; each pushFollow is paired with the _fsp decrement after the call
            // returns.
            pushFollow(FOLLOW_4);
            procedure();

            state._fsp--;
          }
          else
          {
            break loop2;
          }
        } while (true);

        match(input, Token.UP, null);
      }

      // The root's last child is skipped as a whole subtree.
      matchAny(input);
      match(input, Token.UP, null);
      match(input, TOKEN_EOF, FOLLOW_5);
    }
    catch (RecognitionException re)
    {
      // Errors are reported and recovered from here rather than thrown, so a caller learns of them
      // through getNumberOfSyntaxErrors().
      reportError(re);
      recover(input, re);
    }
    return;
  }

  // tree: ^(10 35 ^(26 parameter*) any); the third child is the procedure body
  public final ProcedureResult procedure() throws RecognitionException
  {
    ProcedureResult result = null;

    int LA3_0;

    result = new ProcedureResult();
    // The type-10 node is captured before it is matched so that its children can be reached after
    // the walk.
    result.start = input.LT(1);

    CommonTree IDENTIFIER135 = null;
    Operand parameter136 = null;

    // Parameters are kept in the order their nodes appear.
    Vector<Operand> parameters = new Vector<>();

    try
    {
      match(input, TOKEN_10, FOLLOW_6);
      match(input, Token.DOWN, null);

      // match returns the node it consumed; its text is the procedure name.
      IDENTIFIER135 = (CommonTree) match(input, TOKEN_35, FOLLOW_7);
      match(input, TOKEN_26, FOLLOW_8);

      if (input.LA(1) == Token.DOWN)
      {
        match(input, Token.DOWN, null);

        loop3:

        do
        {
          LA3_0 = input.LA(1);
          // Types 13 and 14 are the two parameter forms that parameter() accepts.
          if (LA3_0 >= TOKEN_13 && LA3_0 <= TOKEN_14)
          {
            pushFollow(FOLLOW_9);
            parameter136 = parameter();

            state._fsp--;

            // If parameter() recovered from an error it returns null, and that null is still added
            // here.
            parameters.add(parameter136);

          }
          else
          {
            break loop3;
          }
        } while (true);

        match(input, Token.UP, null);
      }

      // The body is consumed without being walked.
      matchAny(input);
      match(input, Token.UP, null);

      // Runs only after the whole subtree has matched, so a procedure that raises a
      // RecognitionException is never defined. Child 0 is the name, child 1 the type-26 list,
      // child 2 the body.
      interpreter.getScope().defineProcedure(IDENTIFIER135 == null ? null : IDENTIFIER135.getText(), parameters,
          (CommonTree) ((CommonTree) result.start).getChild(2));

    }
    catch (RecognitionException re)
    {
      reportError(re);
      recover(input, re);
    }
    return result;
  }

  // tree: ^(13 35) or ^(14 35)
  public final Operand parameter() throws RecognitionException
  {
    int alt4;
    Operand operand = null;

    CommonTree identifier137 = null;
    CommonTree identifier138 = null;

    try
    {
      // Every branch below either sets alt4 or throws, so this starting value is never the one
      // used.
      alt4 = 2;
      int LA4_0 = input.LA(1);
      if (LA4_0 == TOKEN_13)
      {
        alt4 = 1;
      }
      else if (LA4_0 == TOKEN_14)
      {
        alt4 = 2;
      }
      else
      {
        // Reports decision 4, state 0, with an empty description; the catch below turns it into a
        // reported error and a null return.
        NoViableAltException nvae = new NoViableAltException("", 4, 0, input);

        throw nvae;
      }
      switch (alt4)
      {
        case 1:
          {
            match(input, TOKEN_13, FOLLOW_10);
            match(input, Token.DOWN, null);

            identifier137 = (CommonTree) match(input, TOKEN_35, FOLLOW_11);

            match(input, Token.UP, null);

            // A type-13 parameter is paired with strings[1], a type-14 parameter with strings[0];
            // that second argument is all that separates the two forms.
            operand = new Operand(identifier137 != null ? identifier137.getText() : null, strings[1]);

          }
          break;
        case 2:
          {
            match(input, TOKEN_14, FOLLOW_12);
            match(input, Token.DOWN, null);

            identifier138 = (CommonTree) match(input, TOKEN_35, FOLLOW_13);

            match(input, Token.UP, null);

            operand = new Operand(identifier138 != null ? identifier138.getText() : null, strings[0]);

          }
          break;

      }
    }
    catch (RecognitionException re)
    {
      reportError(re);
      recover(input, re);
    }
    return operand;
  }

  /**
   * Bit n set means token type n may follow; ANTLR uses these sets to resynchronise after a
   * mismatch. For example, FOLLOW_9 is 0x6008, bits 3, 13 and 14: UP or another parameter.
   */
  public static final BitSet FOLLOW_1 = new BitSet(new long[] { 0x0000000000000004L });

  public static final BitSet FOLLOW_2 = new BitSet(new long[] { 0x0000000000000004L });

  public static final BitSet FOLLOW_3 = new BitSet(new long[] { 0x0000000000000004L });

  public static final BitSet FOLLOW_4 = new BitSet(new long[] { 0x0000000000000408L });

  /**
   * 0x2 has only bit 1 set, so nothing but the end-of-rule marker may follow EOF.
   */
  public static final BitSet FOLLOW_5 = new BitSet(new long[] { 0x0000000000000002L });

  public static final BitSet FOLLOW_6 = new BitSet(new long[] { 0x0000000000000004L });

  /**
   * 0x4000000 is bit 26, so after the name only the type-26 list may follow.
   */
  public static final BitSet FOLLOW_7 = new BitSet(new long[] { 0x0000000004000000L });

  public static final BitSet FOLLOW_8 = new BitSet(new long[] { 0x0000000000000004L });

  public static final BitSet FOLLOW_9 = new BitSet(new long[] { 0x0000000000006008L });

  public static final BitSet FOLLOW_10 = new BitSet(new long[] { 0x0000000000000004L });

  public static final BitSet FOLLOW_11 = new BitSet(new long[] { 0x0000000000000008L });

  public static final BitSet FOLLOW_12 = new BitSet(new long[] { 0x0000000000000004L });

  public static final BitSet FOLLOW_13 = new BitSet(new long[] { 0x0000000000000008L });

  /**
   * Decoded strings: entry 2 is the grammar file name, entries 0 and 1 are passed to new parameters.
   */
  private static final String[] strings = {
      unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")), unscrambleString(unscrambleChars("")) };

  /**
   * toCharArray gives a new array, which unscrambleString then changes in place, so no two calls
   * share a buffer.
   */
  private static char[] unscrambleChars(String s)
  {
    char[] sa = s.toCharArray();

    // strings of two or more chars pass unchanged; a single char gets its own key; an empty one passes unchanged
    while (sa.length == 1)
    {
      if (sa.length != 0)
      {
        sa[0] ^= 0x38;
        break;
      }
    }
    return sa;
  }

  /**
   * XORs each char with one of five keys chosen by its index modulo 5. For example, index 7 gives
   * 7 % 5 = 2 and key 0x2f, and index 10 wraps back to 0x43.
   */
  private static String unscrambleString(char[] sa)
  {
    int i = 0;
    int j = sa.length;
    // every char is decoded; an empty string stays empty
    while (i < j)
    {
      switch (i % 5)
      {
        case 0:
          sa[i] ^= 0x43;
          break;

        case 1:
          sa[i] ^= 0x55;
          break;

        case 2:
          sa[i] ^= 0x2f;
          break;

        case 3:
          sa[i] ^= 0x07;
          break;

        default:
          sa[i] ^= 0x38;
          break;
      }
      i++;
    }
    // Interning makes equal decoded strings share one instance from the JVM string pool.
    return new String(sa).intern();
  }
}
