/*
 * Gives the fife AutoComplete library no suggestions for any parameter: each call returns a new,
 * empty list, whatever the component or parameter.
 */
package ixnenia.syntax;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.fife.ui.autocomplete.ParameterChoicesProvider;
import org.fife.ui.autocomplete.ParameterizedCompletion;

class EmptyParameterChoicesProvider implements ParameterChoicesProvider {

    public EmptyParameterChoicesProvider() {}

    public List getParameterChoices(JTextComponent jtc, ParameterizedCompletion.Parameter parameter) {
        return new ArrayList();
    }
}
