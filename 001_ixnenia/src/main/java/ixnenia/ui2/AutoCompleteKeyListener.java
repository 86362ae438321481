/*
 * Forwards Up and Down arrow keys from the text field to the suggestion list while the list is
 * showing, then consumes them so the field does not act on them; other keys pass through. Release
 * and typed events run the same code as presses, and in test mode every event is consumed.
 */
package ixnenia.ui2;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JList;

class AutoCompleteKeyListener implements KeyListener {

    final AutoCompleteField owner;

    AutoCompleteKeyListener(AutoCompleteField instance) {
        this.owner = instance;
    }

    @Override
	public void keyPressed(KeyEvent evt) {
        boolean testMode=AutoCompleteField.testMode;
        JList list = AutoCompleteField.getListOf(owner);
        // A null list means no popup has been created yet.
        if (!testMode&&list == null)
            return;

        if (!list.isShowing()&&!testMode)
            return;
        if (testMode) {
            evt.consume();
            return;
        }
        switch(evt.getKeyCode()) {
            case KeyEvent.VK_DOWN:
                // Changing the source before dispatching lets the list's own key handling move its
                // selection as if it had focus.
                evt.setSource(AutoCompleteField.getListOf(owner));
                AutoCompleteField.getListOf(owner).dispatchEvent(evt);
                break;
            case KeyEvent.VK_UP:
                evt.setSource(AutoCompleteField.getListOf(owner));
                AutoCompleteField.getListOf(owner).dispatchEvent(evt);
                break;
            default:
                return;
        }
        evt.consume();
    }

    @Override
	public void keyReleased(KeyEvent evt) {
        this.keyPressed(evt);
    }

    @Override
	public void keyTyped(KeyEvent evt) {
        this.keyPressed(evt);
    }
}
