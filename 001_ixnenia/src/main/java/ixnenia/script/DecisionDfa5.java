package ixnenia.script;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

class DecisionDfa5 extends DFA{
	public DecisionDfa5(ScriptTreeWalker2 owner, BaseRecognizer recognizer){
		this.owner = owner;
		this.recognizer = recognizer;
		decisionNumber = 5;
		eot = ScriptTreeWalker2.DFA5_eot;
		eof = ScriptTreeWalker2.DFA5_eof;
		min = ScriptTreeWalker2.DFA5_min;
		max = ScriptTreeWalker2.DFA5_max;
		accept = ScriptTreeWalker2.DFA5_accept;
		special = ScriptTreeWalker2.DFA5_special;
		transition = ScriptTreeWalker2.DFA5_transition;
	}

	public String getDescription(){
		return description;
	}

	final ScriptTreeWalker2 owner;
	private static final String description;
	// decodes the description string with a rotating five-character key
	static{
		char[] data=
""
		.toCharArray();
		for(int i=0; i<data.length; i++){
			data[i] = (char) (data[i] ^ (
				((i%5)==0)?           'S':
				((i%5)==1)?           '\u0015':
				((i%5)==2)?           'S':
				((i%5)==3)?           'f':
				((i%5)==4)?            '\u0003':0));
		}
		description = new String(data).intern();
	}
}
