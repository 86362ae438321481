/*
 * Binds ANTLR's generic DFA to decision 21 of ScriptParser by copying the parser's static table
 * references into the inherited fields, leaving prediction and special-state handling to the base
 * class.
 */
package ixnenia.script;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

class DecisionDfa21 extends DFA{
	public DecisionDfa21(ScriptParser owner, BaseRecognizer recognizer){
		this.owner = owner;
		this.recognizer = recognizer;
		// The decision number is what prediction errors report, and the tables are shared static
		// arrays, so every instance reads the same data.
		decisionNumber = 21;
		eot = ScriptParser.DFA21_eot;
		eof = ScriptParser.DFA21_eof;
		min = ScriptParser.DFA21_min;
		max = ScriptParser.DFA21_max;
		accept = ScriptParser.DFA21_accept;
		special = ScriptParser.DFA21_special;
		transition = ScriptParser.DFA21_transition;
	}

	/**
	 * Returns the string built once in the static block, so all instances share one interned
	 * value.
	 */
	public String getDescription(){
		return description;
	}

	final ScriptParser owner;
	private static final String description;
	// decodes the description string with a rotating five-character key
	static{
		char[] data=
""
		.toCharArray();
		for(int i=0; i<data.length; i++){
			data[i] = (char) (data[i] ^ (
				((i%5)==0)?           'W':
				((i%5)==1)?           'Q':
				((i%5)==2)?           '5':
				((i%5)==3)?           'W':
				((i%5)==4)?           'Z':0));
		}
		description = new String(data).intern();
	}
}
