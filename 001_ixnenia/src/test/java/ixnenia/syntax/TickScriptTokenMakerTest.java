package ixnenia.syntax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.text.Segment;

import org.fife.ui.rsyntaxtextarea.Token;
import org.junit.Test;

/** The script editors' token maker, with RSyntaxTextArea's token type numbers. */
public class TickScriptTokenMakerTest {

    @Test
    public void marksOccurrencesOfVariablesAndIdentifiersOnly() {
        TickScriptTokenMaker maker = new TickScriptTokenMaker(null);

        assertTrue(maker.getMarkOccurrencesOfTokenType(Token.VARIABLE));
        assertTrue(maker.getMarkOccurrencesOfTokenType(Token.IDENTIFIER));
        assertFalse(maker.getMarkOccurrencesOfTokenType(Token.RESERVED_WORD));
        assertFalse(maker.getMarkOccurrencesOfTokenType(Token.WHITESPACE));
        // without an evaluator there are no function names to highlight
        assertNull(maker.getWordsToHighlight());
    }

    @Test
    public void anEmptyLineGivesTheNullToken() {
        TickScriptTokenMaker maker = new TickScriptTokenMaker(null);

        Token token = maker.getTokenList(new Segment(new char[0], 0, 0), Token.NULL, 0);

        assertEquals(Token.NULL, token.type);
        assertFalse(token.isPaintable());
    }
}
