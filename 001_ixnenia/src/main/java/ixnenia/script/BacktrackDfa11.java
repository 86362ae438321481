package ixnenia.script;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.TokenStream;

class BacktrackDfa11 extends DFA{
	public BacktrackDfa11(ScriptParser owner, BaseRecognizer recognizer){
		this.owner = owner;
		this.recognizer = recognizer;
		this.decisionNumber = 11;
		this.eot = ScriptParser.DFA11_eot;
		this.eof = ScriptParser.DFA11_eof;
		this.min = ScriptParser.DFA11_min;
		this.max = ScriptParser.DFA11_max;
		this.accept = ScriptParser.DFA11_accept;
		this.special = ScriptParser.DFA11_special;
		this.transition = ScriptParser.DFA11_transition;
	}

	public String getDescription(){
		return description;
	}

	public int specialStateTransition(int s, IntStream stream)
	throws NoViableAltException{
		TokenStream input =
							(TokenStream) stream;
		// with the control flag set the state is handed back unchanged
		if(ScriptParser.controlFlag) return s;
		int _s = s;
		switch(s){
			case 0:{
					input.LA(1);
					int index11 = input.index();
					input.rewind();
					boolean bac_transition0 = owner.synpredMatches();
					if(bac_transition0){ s = 14;}else{
						s= 2;}
					input.seek(index11);
					if(s>=0) return s;}
			default:
				s = ScriptParser.stateForBacktracking(owner).backtracking;
		}
		// while backtracking the failure is only flagged instead of thrown
		if(s<=0){
		NoViableAltException nvae =
			new NoViableAltException(getDescription(), 11, _s, input);
		error(nvae);
		throw nvae;}
		ScriptParser.stateForFailure(owner).failed = true;
		s= -1;
		return s;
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
				((i%5)==0)?           '\u001D':
				((i%5)==1)?             'Y':
				((i%5)==2)?           '\u0015':
				((i%5)==3)?             'b':
				((i%5)==4)?             '\u0005':0));
		}
		description = new String(data).intern();
	}
}
