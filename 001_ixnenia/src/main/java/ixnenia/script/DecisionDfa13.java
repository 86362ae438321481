/*
 * Gives lexer decision 13 its prediction automaton. The constructor points the inherited ANTLR DFA
 * fields at static tables in ScriptLexer, and specialStateTransition handles states 0 and 1 by
 * looking at the next character; any other state ends prediction with a NoViableAltException.
 */
package ixnenia.script;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.NoViableAltException;

class DecisionDfa13 extends DFA{
	public DecisionDfa13(ScriptLexer owner, BaseRecognizer recognizer){
		this.owner = owner;
		this.recognizer = recognizer;
		this.decisionNumber = 13;
		this.eot = ScriptLexer.DFA13_eot;
		this.eof = ScriptLexer.DFA13_eof;
		this.min = ScriptLexer.DFA13_min;
		this.max = ScriptLexer.DFA13_max;
		this.accept = ScriptLexer.DFA13_accept;
		this.special = ScriptLexer.DFA13_special;
		this.transition = ScriptLexer.DFA13_transition;
	}

	public String getDescription(){
		return description;
	}

	public int specialStateTransition(int s, IntStream stream)
	throws NoViableAltException{
		// with the control flag set the state is handed back unchanged
		if(ScriptParser.controlFlag) return s;
		// The entry state is saved because s is overwritten with the lookahead value, and the
		// exception must report the state where prediction began.
		int _s = s;
		switch(s){
			case 0:{
					s = stream.LA(1);
					// LA(1) returns -1 at end of input, so EOF leads to 68 while a character such
					// as 'a' (97) leads to 69; state 1 splits the same way into 71 and 70.
					if(s>=0&&s<=65535){ s = 69;}else{
						s= 68;}
					if(s>=0) return s;
					break;}
			case 1:{
					s = stream.LA(1);
					if(s>=0&&s<=65535){ s = 71;}else{
						s= 70;}
					if(s<0) break;
					return s;}
				}
				NoViableAltException nvae =
					new NoViableAltException(getDescription(), 13, _s, stream);
				error(nvae);
				throw nvae;
	}

	final ScriptLexer owner;
	private static final String description;
	// decodes the description string with a rotating five-character key
	static{
		char[] data=
""
		.toCharArray();
		for(int i=0; i<data.length; i++){
			data[i] = (char) (data[i] ^ (
				((i%5)==0)? (char) 0x006A:
				((i%5)==1)?           'X':
				((i%5)==2)?			  0x004B:
				((i%5)==3)?			0x0019:
				((i%5)==4)?			 'R':0));
		}
		description = new String(data).intern();
	}
}
