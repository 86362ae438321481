/*
 * Checks the whole text of an RSyntaxDocument and reports notices against it. It splits the text
 * into tokens, keeps a running character offset, and applies keyword, assignment and pattern rules
 * to each token. Names seen before an '=' are remembered so that their later uses are not flagged.
 * Some keywords are rewritten in lowercase by edits queued on the Swing event thread. The keyword
 * and message table is built once by a static initializer, which XORs each entry with a repeating
 * key.
 */
package ixnenia.syntax;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.parser.AbstractParser;
import org.fife.ui.rsyntaxtextarea.parser.DefaultParseResult;
import org.fife.ui.rsyntaxtextarea.parser.DefaultParserNotice;
import org.fife.ui.rsyntaxtextarea.parser.ParseResult;

import ixnenia.ErrorHandler;
import ixnenia.script.ScriptEvaluator;

public class ScriptParser extends AbstractParser {
	/**
	 * Reused on every parse; parse clears its notices first so notices from earlier text do not
	 * remain.
	 */
	private DefaultParseResult result = new DefaultParseResult(this);
	private boolean taintModeEnabled = true;
	private boolean warningsEnabled = true;
	private String lastText;
	ScriptEvaluator evaluator;

	public ScriptParser(ScriptEvaluator evaluator) {
		this.evaluator = evaluator;
	}

	public boolean getWarningsEnabled() {
		return this.warningsEnabled;
	}

	public boolean isTaintModeEnabled() {
		return this.taintModeEnabled;
	}

	/**
	 * Marks every line as parsed before filling notices; a three-line document gives
	 * setParsedLines(0, 2).
	 */
	public ParseResult parse(RSyntaxDocument document, String style) {
		this.result.clearNotices();
		Element root = document.getDefaultRootElement();
		int lineCount = root.getElementCount();
		this.result.setParsedLines(0, lineCount - 1);
		this.highlight(document);
		return this.result;
	}

	private void highlight(RSyntaxDocument document) {
		String text;
		try {
			text = document.getText(0, document.getLength());
		} catch (BadLocationException e) {
			ErrorHandler.reportException(e);
			return;
		}
		int offset = 0;
		// Delimiters come back as tokens, so adding up token lengths keeps offset equal to each
		// token's position in text.
		StringTokenizer tokenizer = new StringTokenizer(text, strings[5], true);
		// Only assignments seen earlier in the text count, so a name used before it is assigned is
		// still checked.
		List<String> assigned = new ArrayList<>();

		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			String baseName = token;
			if (token.contains(""))
				baseName = token.substring(0, token.indexOf(46));

			// Leaving this block with break check skips the remaining rules, but offset is still
			// advanced below.
			check:
			{
				// a builtin is only checked further when it is assigned to
				if (this.evaluator.isBuiltin(token) && !this.followsWith(text, token, offset, '=', null))
					break check;

				// The offset > 0 test keeps charAt from reading before the start of the text.
				if (this.evaluator.hasInputClass(token) && offset > 0 && text.charAt(offset - 1) == '$')
					break check;

				// The first keyword group is matched ignoring case; only one of its words can
				// raise a notice, spanning the token at its offset.
				if (this.eq(false, token, strings[26], strings[2], strings[12], strings[15], strings[16], strings[27], strings[22], strings[17], strings[31], strings[29], strings[10], strings[6], strings[28], strings[14], strings[23], strings[32])) {
					if (token.equalsIgnoreCase(strings[17])
							&& !this.getCodeLine(text, offset).toLowerCase().contains(strings[14]))
						this.result.addNotice(new DefaultParserNotice(this, strings[1], 1, offset, token.length()));
				} else if (token.equals("")) {
					// Tokens are joined until the end marker, and offset later advances by the
					// whole joined length.
					while (tokenizer.hasMoreTokens()) {
						token = token + tokenizer.nextToken();
						if (token.endsWith(""))
							break;
					}
				} else if (token.equals("") && this.followsWith(text, token, offset, '/', null)) {
					// skip the rest of the line
					while (tokenizer.hasMoreTokens()) {
						token = token + tokenizer.nextToken();
						if (token.endsWith("\n"))
							break;
					}
				} else if (this.followsWith(text, token, offset, '=', strings[9])) {
					assigned.add(token);
				} else if (!assigned.contains(baseName)) {
					// Keywords from this group are rewritten in lowercase in the document when
					// they contain any uppercase.
					if (this.eq(false, token, strings[3], strings[11], strings[21], strings[13], strings[24], strings[20], strings[7], strings[25], strings[18])) {
						String lowerCase = token.toLowerCase();
						if (!lowerCase.equals(token))
							this.replace(document, offset, lowerCase);
					} else if (!token.matches(strings[8])
							&& !token.matches(strings[19])
							&& !this.eq(true, token, " ", "\t", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "\n", "", "", "", "", "")
							&& !token.startsWith(strings[4])
							&& !token.startsWith(strings[30])) {
						// Reached only for a token that matches no pattern, whitespace entry or
						// allowed prefix.
						this.result.addNotice(new DefaultParserNotice(this, strings[0], 1, offset, token.length()));
					}
				}
			}

			offset += token.length();
		}
	}

	/**
	 * The edit runs later on the event dispatch thread, so the offset refers to the text that
	 * highlight read.
	 */
	private void replace(RSyntaxDocument document, int offset, String replacement) {
		SwingUtilities.invokeLater(new ScriptParser.ReplaceTextTask(document, offset, replacement));
	}

	/**
	 * Returns at the first match; with no candidates it returns false.
	 */
	private boolean eq(boolean caseSensitive, String value, String... candidates) {
		for (String candidate : candidates) {
			if (caseSensitive) {
				if (value.equals(candidate))
					return true;
			} else if (value.equalsIgnoreCase(candidate))
				return true;
		}

		return false;
	}

	/**
	 * Skips spaces and tabs after the token, and the first other character decides. For "x  = 1"
	 * with token "x" at 0, position moves 1 to 3 and finds '='. The excluded text is tested from
	 * that '=' itself, so it must include the matched character.
	 */
	private boolean followsWith(String text, String token, int offset, char expected, String excluded) {
		int position = offset + token.length();
		char[] rest = text.substring(offset + token.length()).toCharArray();

		for (char current : rest) {
			if (current == ' ' || current == '\t') {
				++position;
				continue;
			}

			if (current == expected) {
				if (excluded == null)
					return true;

				return text.length() <= position || !text.startsWith(excluded, position);
			}

			return false;
		}

		return false;
	}

	public void hl(RSyntaxDocument document, int start, int end, Color color, boolean enabled) {
	}

	public void setTaintModeEnabled(boolean enabled) {
		this.taintModeEnabled = enabled;
	}

	public void setWarningsEnabled(boolean enabled) {
		this.warningsEnabled = enabled;
	}

	/**
	 * Adds up line lengths until the total passes offset, and returns null when offset lies beyond
	 * every line.
	 */
	private String getCodeLine(String text, int offset) {
		String[] lines = text.split("");
		int length = 0;

		for (String line : lines) {
			length += line.length();
			if (length > offset) {
				return line;
			}
		}

		return null;
	}

	/**
	 * Indexed by highlight; filled once, before any parser is used.
	 */
	private static final String[] strings;

	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			// each character is XORed with a five-value repeating key
			for (int position = 0; position < chars.length; position++) {
				int mask;
				// The mask depends on position modulo 5, so positions 0 and 5 share the same mask.
				switch (position % 5) {
					case 0:
						mask = 24;
						break;
					case 1:
						mask = 45;
						break;
					case 2:
						mask = 103;
						break;
					case 3:
						mask = 95;
						break;
					default:
						mask = 9;
						break;
				}
				chars[position] = (char) (chars[position] ^ mask);
			}
			strings[index] = new String(chars).intern();
		}
	}

	/**
	 * Carries one pending text edit from highlight to the event dispatch thread.
	 */
	private class ReplaceTextTask implements Runnable {
		private RSyntaxDocument doc;
		private int pos;
		private String replaceWith;

		public ReplaceTextTask(RSyntaxDocument doc, int pos, String replaceWith) {
			this.doc = doc;
			this.pos = pos;
			this.replaceWith = replaceWith;
		}

		public void run() {
			try {
				// Overwrites exactly as many characters as the replacement holds, so the document
				// length stays the same.
				this.doc.replace(this.pos, this.replaceWith.length(), this.replaceWith, (AttributeSet) null);
			} catch (BadLocationException e) {
				// Reached when the document has changed since the edit was queued and the position
				// is no longer valid.
				ErrorHandler.reportException(e);
			}

		}
	}
}
