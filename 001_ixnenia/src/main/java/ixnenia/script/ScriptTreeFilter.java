/*
 * Runs a parsed script by walking its ANTLR tree and applying side effects to an Interpreter scope
 * as each node matches, without building a new tree. Control enters at program, which goes through
 * statements into variableDecl for declarations and expression for expressions; expression hands
 * value nodes to primary, which recurses into itself for assignments and into functionCall for
 * calls. The recognizer's backtracking level is held at 1, so a mismatch sets state.failed and
 * unwinds by early returns, while the actions guarded by backtracking==1 still run. setScope must
 * be called before program, because statements calls pushScope on the scope field first thing.
 */
package ixnenia.script;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeFilter;
import org.antlr.runtime.tree.TreeNodeStream;

import ixnenia.core.Dataset;

/**
 * Each rule method consumes one subtree from the node stream, using DOWN and UP tokens to enter
 * and leave children. Each pushFollow before a rule call is paired with state._fsp-- after it.
 */
public class ScriptTreeFilter extends TreeFilter {
	/**
	 * Names indexed by token type: 95 entries covering types 0 to 94. getTokenNames returns them
	 * for error messages, and every entry is built once at class load through decode.
	 */
	public static final String[] tokenNames = new String[] {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };
    public static final int TOKEN_EOF=-1;
    /**
     * Token type constants, each name carrying its own number. The matchers compare input.LA(1)
     * against them, often as ranges such as TOKEN_6 to TOKEN_8, so renumbering one changes which
     * alternatives a range admits.
     */
    public static final int TOKEN_59=59;
    public static final int TOKEN_60=60;
    public static final int TOKEN_61=61;
    public static final int TOKEN_62=62;
    public static final int TOKEN_63=63;
    public static final int TOKEN_64=64;
    public static final int TOKEN_65=65;
    public static final int TOKEN_66=66;
    public static final int TOKEN_67=67;
    public static final int TOKEN_68=68;
    public static final int TOKEN_69=69;
    public static final int TOKEN_70=70;
    public static final int TOKEN_71=71;
    public static final int TOKEN_72=72;
    public static final int TOKEN_73=73;
    public static final int TOKEN_74=74;
    public static final int TOKEN_75=75;
    public static final int TOKEN_76=76;
    public static final int TOKEN_77=77;
    public static final int TOKEN_78=78;
    public static final int TOKEN_79=79;
    public static final int TOKEN_80=80;
    public static final int TOKEN_81=81;
    public static final int TOKEN_82=82;
    public static final int TOKEN_83=83;
    public static final int TOKEN_84=84;
    public static final int TOKEN_85=85;
    public static final int TOKEN_86=86;
    public static final int TOKEN_87=87;
    public static final int TOKEN_88=88;
    public static final int TOKEN_89=89;
    public static final int TOKEN_90=90;
    public static final int TOKEN_91=91;
    public static final int TOKEN_92=92;
    public static final int TOKEN_93=93;
    public static final int TOKEN_94=94;
    public static final int TOKEN_4=4;
    public static final int TOKEN_5=5;
    public static final int TOKEN_6=6;
    public static final int TOKEN_7=7;
    public static final int TOKEN_8=8;
    public static final int TOKEN_9=9;
    public static final int TOKEN_10=10;
    public static final int TOKEN_11=11;
    public static final int TOKEN_12=12;
    public static final int TOKEN_13=13;
    public static final int TOKEN_14=14;
    public static final int TOKEN_15=15;
    public static final int TOKEN_16=16;
    public static final int TOKEN_17=17;
    public static final int TOKEN_18=18;
    public static final int TOKEN_19=19;
    public static final int TOKEN_20=20;
    public static final int TOKEN_21=21;
    public static final int TOKEN_22=22;
    public static final int TOKEN_23=23;
    public static final int TOKEN_24=24;
    public static final int TOKEN_25=25;
    public static final int TOKEN_26=26;
    public static final int TOKEN_27=27;
    public static final int TOKEN_28=28;
    public static final int TOKEN_29=29;
    public static final int TOKEN_30=30;
    public static final int TOKEN_31=31;
    public static final int TOKEN_32=32;
    public static final int TOKEN_33=33;
    public static final int TOKEN_34=34;
    public static final int TOKEN_35=35;
    public static final int TOKEN_36=36;
    public static final int TOKEN_37=37;
    public static final int TOKEN_38=38;
    public static final int TOKEN_39=39;
    public static final int TOKEN_40=40;
    public static final int TOKEN_41=41;
    public static final int TOKEN_42=42;
    public static final int TOKEN_43=43;
    public static final int TOKEN_44=44;
    public static final int TOKEN_45=45;
    public static final int TOKEN_46=46;
    public static final int TOKEN_47=47;
    public static final int TOKEN_48=48;
    public static final int TOKEN_49=49;
    public static final int TOKEN_50=50;
    public static final int TOKEN_51=51;
    public static final int TOKEN_52=52;
    public static final int TOKEN_53=53;
    public static final int TOKEN_54=54;
    public static final int TOKEN_55=55;
    public static final int TOKEN_56=56;
    public static final int TOKEN_57=57;
    public static final int TOKEN_58=58;

    /**
     * Field initializers run after the super constructor has stored the stream, so input is
     * already set here. A stream that is not a ScriptTreeWalker makes construction fail with
     * ClassCastException.
     */
    ScriptTreeWalker treeInput = (ScriptTreeWalker)input;
    
    HashMap symbols = new HashMap();
    Dataset dataset;
    Dataset sourceDataset;
    /**
     * Operator table that setScope hands to the interpreter when the interpreter's scope has no
     * node yet.
     */
    ScriptOperators table = new ScriptOperators();
    
    /**
     * Null until setScope is called. Actions in statements, variableDecl, primary and functionCall
     * dereference it.
     */
    Interpreter scope;

	/**
	 * Holds one ScopeFrame per active functionCall, pushed on entry and popped in that call's
	 * finally block. Nested calls therefore stack in tree order, and the top frame belongs to the
	 * innermost call.
	 */
	protected Stack frames = new Stack();

    /**
     * Two decoded constants. Index 1 is returned as the grammar file name. Index 0 is the
     * parameter kind that functionCall compares against to decide whether an argument is passed by
     * name.
     */
    private static final String[] strings = new String[] {
        decode(toChars("")), decode(toChars(""))
    };

	/**
	 * Starts with a fresh shared state; the second constructor lets several recognizers share one.
	 */
	public ScriptTreeFilter(TreeNodeStream input) {
	    this(input, new RecognizerSharedState());
	}
	public ScriptTreeFilter(TreeNodeStream input, RecognizerSharedState state) {
		super(input, state);
	}
	
    public String[] getTokenNames() { return ScriptTreeFilter.tokenNames; }
    public String getGrammarFileName() { return strings[1]; }

    // Keeps the recognizer in backtracking mode, so a mismatch sets state.failed instead of throwing.
    @Override
	public Object match(IntStream input, int ttype, BitSet follow) throws RecognitionException {
		// Reset on every match, so a caller that lowered the level still gets failure reported by
		// flag. Each match in the rules is followed by a state.failed check that returns early,
		// and the follow set only matters to recovery outside backtracking.
		state.backtracking=1;
		return super.match(input, ttype, follow);
	}
    
    public Interpreter getScope() {
        return scope;
    }

    /**
     * setContext comes before execute, so the table is bound to this interpreter when the scope
     * executes it. When getNode is already non-null, both steps are skipped and only the field
     * changes.
     */
    public void setScope(Interpreter scope) {
        this.scope = scope;
        // ScriptEvaluator keeps assigned values only once it has its operators
        if (scope.getScope().getNode() == null) {
            table.setContext(scope);
            scope.getScope().execute(table);
        }
    }

    
    
    /**
     * Entry point: the whole tree must be one statements subtree followed by EOF. On a mismatch it
     * returns normally with state.failed set, so callers detect failure from the shared state
     * rather than from an exception.
     */
    public final void program() throws RecognitionException {
        // Set here as well, so the rules below run with their actions enabled even before the
        // first match call.
        this.state.backtracking = 1;

        try {
            {
            pushFollow(FOLLOW_statements_in_program68);
            statements();
            // The decrement happens before the failed check, so the follow stack stays balanced
            // even when statements fails.
            state._fsp--;
            if (state.failed) return ;

            // Requires that nothing remains after the statements subtree; a trailing node makes
            // this match fail.
            match(input, Token.EOF, FOLLOW_EOF_in_program71); if (state.failed) return ;

            }

        }
        catch (RecognitionException re) {
            // A RecognitionException that escapes a rule is reported and recovered from here
            // instead of reaching the caller.
            reportError(re);
            recover(input,re);
        }
        return ;
    }



    /**
     * Handles one declaration subtree in one of two shapes. ^(TOKEN_11 IDENT) declares a plain
     * name, and ^(TOKEN_12 IDENT NUMBER) declares an indexed name with the number's integer value.
     */
    public final void variableDecl() throws RecognitionException {
        CommonTree IDENT1 = null;
        CommonTree numeric=null;
        CommonTree IDENT2=null;

        try {
            // One node of lookahead chooses the shape: TOKEN_11 selects alternative 1 and TOKEN_12
            // alternative 2.
            int alt2=2;
            int LA2_0 = input.LA(1);

            if ( (LA2_0==TOKEN_11) ) {
                alt2=1;
            }
            else if ( (LA2_0==TOKEN_12) ) {
                alt2=2;
            }
            else {
                // With backtracking at least 1, an unknown node type sets the failure flag and
                // returns; the exception below is built only when backtracking is 0.
                if (state.backtracking>0) {state.failed=true; return ;}
                NoViableAltException nvae =
                    new NoViableAltException("", 1, 0, input);

                throw nvae;
            }
            switch (alt2) {
                case 1 :
                    {
                    match(input,TOKEN_11,FOLLOW_VAR_in_variableDecl84); if (state.failed) return ;

                    // DOWN and UP bracket the children, so IDENT must be the only child; a second
                    // child makes the UP match fail.
                    match(input, Token.DOWN, null); if (state.failed) return ;
                    IDENT1=(CommonTree)match(input,TOKEN_37,FOLLOW_IDENT_in_variableDecl91); if (state.failed) return ;

                    match(input, Token.UP, null); if (state.failed) return ;

                    // The name is declared only after UP has matched, so a malformed subtree
                    // declares nothing.
                    if ( state.backtracking==1 ) {
                        scope.getScope().declare((IDENT1 == null ? null : IDENT1.getText()));
                    }

                    }
                    break;
                case 2 :
                    {
                    match(input,TOKEN_12,FOLLOW_DIM_in_variableDecl132); if (state.failed) return ;

                    match(input, Token.DOWN, null); if (state.failed) return ;
                    IDENT2=(CommonTree)match(input,TOKEN_37,FOLLOW_IDENT_in_variableDecl139); if (state.failed) return ;
                    numeric=(CommonTree)match(input,TOKEN_38,FOLLOW_NUMBER_in_variableDecl145); if (state.failed) return ;

                    match(input, Token.UP, null); if (state.failed) return ;

                    if ( state.backtracking==1 ) {
                    	// Integer.parseInt accepts only whole decimal text: "10" declares with 10.
                    	// "2.5", or text beyond int range, throws NumberFormatException, which the
                    	// RecognitionException handler does not catch, so it propagates out of
                    	// program.
                    	scope.getScope().declareIndexed((IDENT2 == null ? null : IDENT2.getText()), Integer.parseInt((numeric == null ? null : numeric.getText())));
                    }

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
    }



    /**
     * Block rule ^(TOKEN_15 ^(TOKEN_25 variableDecl*) ^(TOKEN_27 expression*)). All declarations
     * are matched and executed before any expression, within one interpreter scope level.
     */
    public final void statements() throws RecognitionException {
        // The level is pushed before any matching, so every name the block's variableDecl calls
        // declare lands in this block's level.
        scope.getScope().pushScope();

        try {
            {
            match(input,TOKEN_15,FOLLOW_STATEMENTS_in_statements229); if (state.failed) return ;

            match(input, Token.DOWN, null); if (state.failed) return ;

            match(input,TOKEN_25,FOLLOW_DECLARATIONS_in_statements); if (state.failed) return ;

            // This DOWN check lets a TOKEN_25 node with no children pass. Such a node is a leaf in
            // the stream, so no DOWN/UP pair follows it and the loop is skipped.
            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); if (state.failed) return ;
                loop4:
                do {
                    int alt4=2;
                    int LA4_0 = input.LA(1);

                    // The loop runs while the next node is TOKEN_11 or TOKEN_12, the two
                    // variableDecl shapes. Any other node ends the list and must then be the
                    // closing UP.
                    if ( (LA4_0>=TOKEN_11 && LA4_0<=TOKEN_12) ) {
                        alt4=1;
                    }


                    switch (alt4) {
                	case 1 :
                	    {
                	    pushFollow(FOLLOW_variableDecl_in_statements256);
                	    variableDecl();
                	    state._fsp--;
                	    if (state.failed) return ;

                	    }
                	    break;

                	default :
                	    break loop4;
                    }
                } while (true);


                match(input, Token.UP, null); if (state.failed) return ;
            }

            // The TOKEN_27 node is required even when the block has no expressions; without it
            // this match fails.
            match(input,TOKEN_27,FOLLOW_EXPRESSIONS_in_statements); if (state.failed) return ;

            // TOKEN_27 gets the same optional-children handling as TOKEN_25: as a leaf, it yields
            // an empty expression list.
            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); if (state.failed) return ;
                loop5:
                do {
                    int alt5=2;
                    int LA5_0 = input.LA(1);

                    // The lookahead set is TOKEN_6 to TOKEN_8, TOKEN_17, TOKEN_28 to TOKEN_30 and
                    // TOKEN_34, the node types expression accepts; any other type ends the loop.
                    if ( ((LA5_0>=TOKEN_6 && LA5_0<=TOKEN_8)||LA5_0==TOKEN_17||(LA5_0>=TOKEN_28 && LA5_0<=TOKEN_30)||LA5_0==TOKEN_34) ) {
                        alt5=1;
                    }


                    switch (alt5) {
                	case 1 :
                	    {
                	    pushFollow(FOLLOW_expression_in_statements277);
                	    expression();
                	    state._fsp--;
                	    if (state.failed) return ;

                	    }
                	    break;

                	default :
                	    break loop5;
                    }
                } while (true);


                match(input, Token.UP, null); if (state.failed) return ;
            }


            match(input, Token.UP, null); if (state.failed) return ;

            // Pops the level pushed on entry, after the last expression, so names declared here
            // stay visible to every expression of the block.
            if ( state.backtracking==1 ) {
                scope.getScope().popScope();
            }

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }



    /**
     * Evaluates one expression node for its side effects. Value nodes go to primary and its result
     * is discarded, while a TOKEN_8 node is consumed with no action.
     */
    public final void expression() throws RecognitionException {
        try {
            int alt8=2;
            int LA8_0 = input.LA(1);

            // The primary range stops at TOKEN_7 here because TOKEN_8 has its own alternative.
            if ( ((LA8_0>=TOKEN_6 && LA8_0<=TOKEN_7)||LA8_0==TOKEN_17||(LA8_0>=TOKEN_28 && LA8_0<=TOKEN_30)||LA8_0==TOKEN_34) ) {
                alt8=1;
            }
            else if ( (LA8_0==TOKEN_8) ) {
                alt8=2;
            }
            else {
                // As in variableDecl, an unknown type fails by flag while backtracking; the
                // exception is only built when backtracking is 0.
                if (state.backtracking>0) {state.failed=true; return ;}
                NoViableAltException nvae =
                    new NoViableAltException("", 4, 0, input);

                throw nvae;
            }
            switch (alt8) {
                case 1 :
                    {
                    pushFollow(FOLLOW_primary_in_expression);
                    primary();
                    state._fsp--;
                    if (state.failed) return ;

                    }
                    break;
                case 2 :
                    {
                    // Matched as a leaf. A TOKEN_8 with children leaves a DOWN in the stream,
                    // which ends the caller's loop and makes its UP match fail.
                    match(input,TOKEN_8,FOLLOW_TOKEN_8_in_expression); if (state.failed) return ;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }


    /**
     * Evaluates a value node and returns its value in a TreeWalkResult, plus the identifier name
     * when the node is a plain variable reference. Value stays null for shapes with no action. It
     * recurses for assignments and calls functionCall for call nodes.
     */
    public final TreeWalkResult primary() throws RecognitionException {
        TreeWalkResult result = new TreeWalkResult();
        // start records the first node of this subtree before any match consumes it.
        result.start = input.LT(1);

        CommonTree NUMBER3 = null;
        CommonTree STRING4 = null;
        CommonTree IDENT5 = null;
        Object call6 = null;
        CommonTree IDENT7 = null;
        TreeWalkResult value7 = null;

        // Forced to 1 on entry, as in program, so the guarded actions below run even when primary
        // is called directly.
        this.state.backtracking = 1;

        try {
            int alt9=7;
            // Dispatches on the root node type: TOKEN_7 to 1, TOKEN_6 to 2, TOKEN_28 to 3,
            // TOKEN_30 to 4, TOKEN_29 to 5, TOKEN_34 to 6 and TOKEN_17 to 7. Any other type fails.
            switch ( input.LA(1) ) {
            case TOKEN_7:
                {
                alt9=1;
                }
                break;
            case TOKEN_6:
                {
                alt9=2;
                }
                break;
            case TOKEN_28:
                {
                alt9=3;
                }
                break;
            case TOKEN_30:
                {
                alt9=4;
                }
                break;
            case TOKEN_29:
                {
                alt9=5;
                }
                break;
            case TOKEN_34:
                {
                alt9=6;
                }
                break;
            case TOKEN_17:
                {
                alt9=7;
                }
                break;
            default:
                // On failure the result returned still has start set but no value, and callers
                // check state.failed before using it.
                if (state.backtracking>0) {state.failed=true; return result;}
                NoViableAltException nvae =
                    new NoViableAltException("", 5, 0, input);

                throw nvae;
            }

            switch (alt9) {
                case 1 :
                    {
                    // Alternatives 1 and 2 check the shape ^(type ^(TOKEN_29 IDENT) ^(TOKEN_28
                    // NUMBER)) and consume it, but have no action, so the returned value and name
                    // stay null.
                    match(input,TOKEN_7,FOLLOW_TOKEN_7_in_primary); if (state.failed) return result;

                    match(input, Token.DOWN, null); if (state.failed) return result;
                    match(input,TOKEN_29,FOLLOW_TOKEN_29_in_primary1); if (state.failed) return result;

                    match(input, Token.DOWN, null); if (state.failed) return result;
                    match(input,TOKEN_37,FOLLOW_IDENT_in_primary1); if (state.failed) return result;

                    match(input, Token.UP, null); if (state.failed) return result;
                    match(input,TOKEN_28,FOLLOW_TOKEN_28_in_primary1); if (state.failed) return result;

                    match(input, Token.DOWN, null); if (state.failed) return result;
                    match(input,TOKEN_38,FOLLOW_NUMBER_in_primary1); if (state.failed) return result;

                    match(input, Token.UP, null); if (state.failed) return result;

                    match(input, Token.UP, null); if (state.failed) return result;

                    }
                    break;
                case 2 :
                    {
                    match(input,TOKEN_6,FOLLOW_TOKEN_6_in_primary); if (state.failed) return result;

                    match(input, Token.DOWN, null); if (state.failed) return result;
                    match(input,TOKEN_29,FOLLOW_TOKEN_29_in_primary2); if (state.failed) return result;

                    match(input, Token.DOWN, null); if (state.failed) return result;
                    match(input,TOKEN_37,FOLLOW_IDENT_in_primary2); if (state.failed) return result;

                    match(input, Token.UP, null); if (state.failed) return result;
                    match(input,TOKEN_28,FOLLOW_TOKEN_28_in_primary2); if (state.failed) return result;

                    match(input, Token.DOWN, null); if (state.failed) return result;
                    match(input,TOKEN_38,FOLLOW_NUMBER_in_primary2); if (state.failed) return result;

                    match(input, Token.UP, null); if (state.failed) return result;

                    match(input, Token.UP, null); if (state.failed) return result;

                    }
                    break;
                case 3 :
                    {
                    match(input,TOKEN_28,FOLLOW_TOKEN_28_in_primary3); if (state.failed) return result;

                    match(input, Token.DOWN, null); if (state.failed) return result;
                    NUMBER3=(CommonTree)match(input,TOKEN_38,FOLLOW_NUMBER_in_primary3); if (state.failed) return result;

                    match(input, Token.UP, null); if (state.failed) return result;
                    if ( state.backtracking==1 ) {
                        // Parsed as a double, so "3" yields 3.0 and "2.5" yields 2.5. Text that
                        // Double.parseDouble rejects throws NumberFormatException, which escapes
                        // the RecognitionException handler.
                        result.value = Double.parseDouble((NUMBER3!=null?NUMBER3.getText():null));
                    }

                    }
                    break;
                case 4 :
                    {
                    match(input,TOKEN_30,FOLLOW_TOKEN_30_in_primary); if (state.failed) return result;

                    match(input, Token.DOWN, null); if (state.failed) return result;
                    STRING4=(CommonTree)match(input,TOKEN_47,FOLLOW_TOKEN_47_in_primary); if (state.failed) return result;

                    match(input, Token.UP, null); if (state.failed) return result;
                    if ( state.backtracking==1 ) {
                        // The value is the TOKEN_47 child's text as it stands.
                        result.value = (STRING4!=null?STRING4.getText():null);
                    }

                    }
                    break;
                case 5 :
                    {
                    match(input,TOKEN_29,FOLLOW_TOKEN_29_in_primary3); if (state.failed) return result;

                    match(input, Token.DOWN, null); if (state.failed) return result;
                    IDENT5=(CommonTree)match(input,TOKEN_37,FOLLOW_IDENT_in_primary3); if (state.failed) return result;

                    match(input, Token.UP, null); if (state.failed) return result;
                    if ( state.backtracking==1 ) {
                    	result.value = (this.scope.getScope().getValue((IDENT5!=null?IDENT5.getText():null)));
                    	// The name is kept alongside the value so functionCall can pass this
                    	// argument by name when the parameter's kind calls for it; other
                    	// alternatives leave name null.
                    	result.name = (IDENT5!=null?IDENT5.getText():null);
                    }

                    }
                    break;
                case 6 :
                    {
                    pushFollow(FOLLOW_functionCall_in_primary520);
                    call6 = functionCall();
                    state._fsp--;
                    if (state.failed) return result;

                    if ( state.backtracking==1 ) {
                        result.value = call6;
                    }

                    }
                    break;
                case 7 :
                    {
                    // Assignment ^(TOKEN_17 IDENT value), where the value is any primary, so
                    // assignments chain. For ^(TOKEN_17 a ^(TOKEN_17 b ^(TOKEN_28 5))), the inner
                    // call sets b to 5.0 and returns 5.0, then the outer call sets a to 5.0.
                    match(input,TOKEN_17,FOLLOW_TOKEN_17_in_primary); if (state.failed) return result;

                    match(input, Token.DOWN, null); if (state.failed) return result;
                    IDENT7=(CommonTree)match(input,TOKEN_37,FOLLOW_IDENT_in_primary4); if (state.failed) return result;

                    pushFollow(FOLLOW_primary_in_primary);
                    value7 = primary();
                    state._fsp--;
                    if (state.failed) return result;

                    match(input, Token.UP, null); if (state.failed) return result;
                    if ( state.backtracking==1 ) {
                        // Assignment happens only after UP has matched. The assigned value also
                        // becomes this node's result, which is what lets chains propagate.
                        scope.getScope().setValue((IDENT7!=null?IDENT7.getText():null), value7.value);
                        result.value = (value7!=null?value7.value:null);
                    }

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return result;
    }



    /**
     * Evaluates ^(TOKEN_34 IDENT TOKEN_19 args): it looks up the callee, collects argument values
     * through primary, and invokes the callee by name through the interpreter scope. It returns
     * the invoke result, or null when matching fails.
     */
    public final Object functionCall() throws RecognitionException {

        // The frame is pushed before anything can fail, so the finally block always has a frame to
        // pop.
        frames.push(new ScopeFrame());
        Object result = null;
        TreeWalkResult argument = null;
        int i = 0;
        Function function = null;
        Vector<Object> arguments = new Vector<Object>();
        CommonTree IDENT6 = null;
        ((ScopeFrame)(frames.peek())).inCall= true;
        this.state.backtracking = 1;


        try {
            {
            match(input,TOKEN_34,FOLLOW_FUN_in_functionCall632); if (state.failed) return result;

            match(input, Token.DOWN, null); if (state.failed) return result;
            IDENT6=(CommonTree)match(input,TOKEN_37,FOLLOW_IDENT_in_functionCall); if (state.failed) return result;

            if ( state.backtracking==1 ) {
            // The callee is looked up before the arguments are evaluated. It is used only to read
            // parameter kinds, since the call itself goes through invoke by name. A null result
            // makes every argument pass by value.
            function = scope.getScope().getElement((IDENT6!=null?IDENT6.getText():null));
            }

            // TOKEN_19 is the callee's sibling, not its child, and holds the arguments as its own
            // children.
            match(input,TOKEN_19,FOLLOW_ARGUMENTS_in_functionCall); if (state.failed) return result;

            // A TOKEN_19 with no children is a leaf, so the call gets an empty argument list.
            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); if (state.failed) return result;
                loop10:
                do {
                    int alt10=2;
                    int LA10_0 = input.LA(1);

                    if ( ((LA10_0>=TOKEN_6 && LA10_0<=TOKEN_7)||LA10_0==TOKEN_17||(LA10_0>=TOKEN_28 && LA10_0<=TOKEN_30)||LA10_0==TOKEN_34) ) {
                        alt10=1;
                    }


                    switch (alt10) {
                	case 1 :
                	    {
                	    pushFollow(FOLLOW_primary_in_functionCall665);
                	    argument=primary();
                	    state._fsp--;
                	    if (state.failed) return result;

                	    if ( state.backtracking==1 ) {
                	    // Parameters of the matching kind are passed as arguments looked up by name
                	    if (function != null && ((Parameter)function.parameters.get(i)).kind == strings[0]) {
                	    	// i pairs each argument with the parameter at the same position. For
                	    	// arguments ^(TOKEN_29 x) and ^(TOKEN_28 2), where parameter 0 has
                	    	// that kind, the list becomes getArgument("x") followed by 2.0. An
                	    	// argument that is not a TOKEN_29 node has a null name here.
                	    	arguments.add(scope.getScope().getArgument((argument != null?argument.name:null)));
                	    } else {arguments.add(argument != null?argument.value:null);}
                	    // i advances once per argument on either branch, keeping positions aligned
                	    // with the parameters.
                	    ++i;
                	    }

                	    }
                	    break;

                	default :
                	    break loop10;
                    }
                } while (true);


                match(input, Token.UP, null); if (state.failed) return result;
            }

            match(input, Token.UP, null); if (state.failed) return result;
            if ( state.backtracking==1 ) {
            // invoke receives the identifier text and the arguments in tree order.
            result = scope.getScope().invoke((IDENT6!=null?IDENT6.getText():null), arguments);
            }

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
            	// Popping in finally keeps frames balanced on the early returns after a failed
            	// match and on exceptions from argument evaluation or invoke.
            	frames.pop();
        }
        return result;
    }

    // Unmasks a single-character constant before the main decoding step.
    private static char[] toChars(String s) {
        // Single-character input is XORed with 0x77 first; longer input passes through to decode
        // unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        // Each character is XORed with a key chosen by its position modulo 5, cycling 6, 86, 107,
        // 24, 119, so position 5 reuses the key of position 0. Running the same pass twice
        // restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so equal decoded text yields one shared instance, which matters for the
        // reference comparison against strings[0] in functionCall.
        return new String(chars).intern();
    }
 

    /**
     * Follow sets for error recovery. In each long, bit n stands for token type n: 4L is bit 2
     * (Token.DOWN), 8L is bit 3 (Token.UP), and 274877906944L is 2 to the 38th, TOKEN_38.
     */
    public static final BitSet FOLLOW_statements_in_program68 = new BitSet(new long[]{0L});
    public static final BitSet FOLLOW_EOF_in_program71 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_VAR_in_variableDecl84 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_IDENT_in_variableDecl91 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_DIM_in_variableDecl132 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_IDENT_in_variableDecl139 = new BitSet(new long[]{274877906944L});
    public static final BitSet FOLLOW_NUMBER_in_variableDecl145 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_STATEMENTS_in_statements229 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_DECLARATIONS_in_statements = new BitSet(new long[]{4L});
    /**
     * 6152 is 4096 + 2048 + 8, that is TOKEN_12, TOKEN_11 and UP: after a declaration comes
     * another one or the end of the list.
     */
    public static final BitSet FOLLOW_variableDecl_in_statements256 = new BitSet(new long[]{6152L});
    public static final BitSet FOLLOW_EXPRESSIONS_in_statements = new BitSet(new long[]{4L});
    /**
     * 19059048904 sums bits 34, 30, 29, 28, 17, 8, 7, 6 and 3: the expression lookahead types plus
     * UP. 756 drops TOKEN_8 and UP from that set, and 761 drops only TOKEN_8.
     */
    public static final BitSet FOLLOW_expression_in_statements277 = new BitSet(new long[]{19059048904L});
    public static final BitSet FOLLOW_primary_in_expression = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_TOKEN_8_in_expression = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_TOKEN_7_in_primary = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_TOKEN_29_in_primary1 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_IDENT_in_primary1 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_TOKEN_28_in_primary1 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_NUMBER_in_primary1 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_TOKEN_6_in_primary = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_TOKEN_29_in_primary2 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_IDENT_in_primary2 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_TOKEN_28_in_primary2 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_NUMBER_in_primary2 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_TOKEN_28_in_primary3 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_NUMBER_in_primary3 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_TOKEN_30_in_primary = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_TOKEN_47_in_primary = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_TOKEN_29_in_primary3 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_IDENT_in_primary3 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_functionCall_in_primary520 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_TOKEN_17_in_primary = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_IDENT_in_primary4 = new BitSet(new long[]{19059048640L});
    public static final BitSet FOLLOW_primary_in_primary = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_FUN_in_functionCall632 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_IDENT_in_functionCall = new BitSet(new long[]{524288L});
    public static final BitSet FOLLOW_ARGUMENTS_in_functionCall = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_primary_in_functionCall665 = new BitSet(new long[]{19059048648L});

}
