/*
 * Binds ANTLR's generic DFA to decision 8 of ScriptTreeWalker3, taking all transition tables from
 * the walker's static arrays and relying on the base class for prediction.
 */
package ixnenia.script;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

class DecisionDfa8 extends DFA{
	public DecisionDfa8(ScriptTreeWalker3 owner, BaseRecognizer recognizer){
		this.owner = owner;
		this.recognizer = recognizer;
		decisionNumber = 8;
		eot = ScriptTreeWalker3.DFA8_eot;
		eof = ScriptTreeWalker3.DFA8_eof;
		min = ScriptTreeWalker3.DFA8_min;
		max = ScriptTreeWalker3.DFA8_max;
		accept = ScriptTreeWalker3.DFA8_accept;
		special = ScriptTreeWalker3.DFA8_special;
		transition = ScriptTreeWalker3.DFA8_transition;
	}

	public String getDescription(){
		return description;
	}

	final ScriptTreeWalker3 owner;
	private static final String description;
	// decodes the description string with a rotating five-character key
	static{
		char[] data=
""
		.toCharArray();
		for(int i=0; i<data.length; i++){
			// Character i is XORed with key character i%5, so positions 0, 5, 10 and so on share
			// the first key character; the trailing 0 branch is never taken because i%5 is always
			// 0 to 4.
			data[i] = (char) (data[i] ^ (
				((i%5)==0)?             '6':
				((i%5)==1)?             'R':
				((i%5)==2)?             'e':
				((i%5)==3)?             '.':
				((i%5)==4)?             'n':0));
		}
		description = new String(data).intern();
	}
}
