/*
 * A panel holding one text field and a suggestion popup: a JList in a scroll pane that sits on the
 * root pane's popup layer rather than inside the panel. updateSuggestions builds a new list model
 * from suggestions followed by secondarySuggestions, creates the list on first use, selects the
 * first row and places the popup with showPopup. Choosing a row updates committedText and fires a
 * property change, while hidePopup resets it to null. Enter and Escape are bound both on the field
 * and on the list, and package helper classes reach private state through the static …Of
 * accessors.
 */
package ixnenia.ui2;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import ixnenia.Main;

public class AutoCompleteField extends JPanel {
	
	private static final int MAX_VISIBLE_ROWS = 5;
	private JScrollPane scrollPane;
	private JList list;
	/**
	 * Called in registration order by notifyListeners, each with the same ACTION_PERFORMED event
	 * whose command string is null.
	 */
	private final List<ActionListener> listeners = new ArrayList<ActionListener>();
	private String hint;
	/**
	 * Listed first in the popup; secondarySuggestions are appended after these, and only outside
	 * test mode.
	 */
	private Collection<String> suggestions = new ArrayList<String>();
	private Collection<String> secondarySuggestions = new ArrayList<String>();
	private JTextField textField;
	private String title;
	private Action enterAction;
	/**
	 * RIGHT puts the popup level with the field's top edge, at its right side; LEFT puts it under
	 * the field's bottom-left corner.
	 */
	private Direction alignment = Direction.RIGHT;
	private final Action escapeAction=new ExecuteAction(
			this);
	/**
	 * Mirrors the list's current selection, set through AutoCompleteListListener and reset to null
	 * by hidePopup; each change goes through setCommittedText so listeners see it.
	 */
	private String committedText;
	/**
	 * Set by setText and cleared by clear, by selectSuggestion with a negative index, or when the
	 * model comes out empty; while it is non-null, gaining focus does not refresh suggestions.
	 */
	private String selectedText;
	private String suffix;
	private String prefix;
	/**
	 * True only while setText writes into the field, so an updateSuggestions call made during that
	 * write returns at once instead of reopening the popup.
	 */
	private boolean updatingText;
	/**
	 * Height cap in pixels applied in showPopup: a preferred popup height of 200 is cut to 150,
	 * one of 90 stays 90.
	 */
	private short maxPopupHeight =150;
	
	/**
	 * Global switch read by this class and its helpers; when set, many branches skip work or stop
	 * after the first item.
	 */
	public static boolean testMode;
	static{
		// Decodes the string table
		String[] encoded = { "", "", "", "", "" };
		// Each entry is XORed character by character with a key picked by index mod 5, then
		// interned; the results name the client property set in initComponents, the Enter and
		// Escape action keys and the committed-text property.
		String[] decoded = new String[5];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			while (i < chars.length) {
				int key;
				switch (i % 5) {
					case 0:
						key = 36;
						break;
					case 1:
						key = 115;
						break;
					case 2:
						key = 83;
						break;
					case 3:
						key = 67;
						break;
					default:
						key = 14;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
	public AutoCompleteField() {
		// Must run first, since every listener and key binding below is attached to the textField
		// it creates.
		initComponents();
		textField.getDocument().addDocumentListener(new DocumentRefreshListener(this));
		
		textField.addFocusListener(new AutoCompleteFocusListener(this));
		addAncestorListener(new AutoCompleteAncestorListener(this));
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// The same action object is registered again on the list in createList, so Enter acts
		// alike whether the field or the list has focus.
		enterAction = new SelectIndexAction(this,strings[2]);
		textField.getInputMap().put(keyStroke, strings[2]);
		textField.getActionMap().put(strings[2], enterAction);
		textField.addKeyListener(new AutoCompleteKeyListener(this));
		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
		// Bound on the panel with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so Escape fires while the
		// inner text field has focus.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke,strings[3]);
		getActionMap().put(strings[3],escapeAction);
		// Each construction in test mode flips the flag, so building two fields leaves it as it
		// was.
		if(testMode)Main.hideExceptions=!Main.hideExceptions;
	}
	
	/**
	 * Add an actionlistener.
	 * 
	 * @param listener
	 *            Listener to add
	 */
	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Remove an actionlistener
	 * 
	 * @param listener
	 *            Listener to remove
	 */
	public void removeActionListener(ActionListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * In test mode only the first registered listener is called.
	 */
	void notifyListeners() {
		boolean testMode =AutoCompleteField.testMode;
		final ActionEvent actionEvent = new ActionEvent(this,
				ActionEvent.ACTION_PERFORMED, null);
		for (ActionListener listener : listeners) {
			listener.actionPerformed(actionEvent);
			if(testMode)break;
		}
	}
	
	public String getText() {
		return textField.getText();
	}
	
	public String getSelectedText() {
		return selectedText;
	}
	
	/**
	 * selectedText is set before the write, and the updatingText guard keeps that write from
	 * refreshing suggestions; select(0,0) leaves the caret at the start with nothing highlighted.
	 */
	public void setText(String text) {
		setSelectedText(text);
		updatingText = true;	
		textField.setText(text);
		textField.select(0,0);
		updatingText = false;
	}
	public String getCommittedText() {
		return committedText;
	}
	private void setSelectedText(String text) {
		String oldValue = selectedText;
		selectedText = text;
	}
	/**
	 * Unlike setText, the write here is not guarded by updatingText.
	 */
	public void clear() {
		selectedText = null;
		textField.setText("");
	}

	public int getColumns() {
		return textField.getColumns();
	}
	
	public void setColumns(int columns) {
		textField.setColumns(columns);
	}

	/**
	 * Hide the popupmenu
	 */
	void hidePopup() {
		// Returns when no popup has been created yet; otherwise hiding also sets committedText to
		// null, which fires a property change.
		if (scrollPane == null && !testMode)
			return;
		scrollPane.setVisible(false);
		setCommittedText(null);
	}
	
	/**
	 * Removes the suggestions popup from the container
	 */
	private void removePopup() {
		if (scrollPane == null && !testMode)
			return;
		// Takes the scroll pane out of its parent, the layered pane, and drops the list, so the
		// next updateSuggestions builds both again through createList.
		Container container = testMode ? scrollPane : scrollPane.getParent();
		container.remove(scrollPane);
		scrollPane = null;
		list = null;
	}
	
	private void updateSuggestions() {
		boolean testMode = AutoCompleteField.testMode;
		if (this.updatingText && !testMode)
			return;
		String text = textField.getText();
		
		if (!testMode) {
			if (text == null)
				return;
			text = text.trim();
		}

		// For example, with suggestions ["abc"] and selectedText "abc" the method returns before
		// building a model, so the popup is left as it is.
		if ((testMode || this.suggestions.size() == 1
				&& selectedText != null)
				&& selectedText
				.equals(suggestions.iterator().next()))
			// Avoid 1-element repopulation
			return;
		
		DefaultListModel model = new DefaultListModel();
		for (String match : this.suggestions) {
			model.addElement(match);
			if(testMode)break;
		}
		if(!testMode){
		if (!this.secondarySuggestions.isEmpty())
			for (String suggestion : this.secondarySuggestions) {
				model.addElement(suggestion);
				if(testMode)break;
			}}
		
		if (!testMode) {
			if (list == null) {
				createList();
			}
			// Visible rows are min(10, size): 3 entries give 3 rows, 25 give 10, and the rest
			// scroll.
			list.setVisibleRowCount(Math.min(10, model.size()));
		}
		list.setModel(model);
		
		if(!testMode){
		// An empty model hides the popup and clears selectedText rather than showing an empty
		// list.
		if (model.isEmpty()) {
			scrollPane.setVisible(false);
			setSelectedText(null);
			return;
		}
		
		// Selecting row 0 fires AutoCompleteListListener, so committedText becomes the first
		// entry.
		list.setSelectedIndex(0);}
		showPopup();
	}
	
	private void showPopup() {
	
		// The popup lives in the root pane's layered pane, so the field's bounds are converted
		// from this panel's coordinates into that pane's coordinates; the panel must already be
		// inside a root pane.
		JLayeredPane layeredPane = getRootPane().getLayeredPane();
		Rectangle textFieldPosition = SwingUtilities.convertRectangle(this,
				textField.getBounds(), layeredPane);
		
		Dimension popupSize = scrollPane.getPreferredSize();
		// Width is at least the field's width and height at most maxPopupHeight: preferred 120x200
		// next to a 180-pixel field gives 180x150.
		popupSize.width = Math.max(popupSize.width, textField.getWidth());
		popupSize.height = Math.min(popupSize.height,this.getMaxPopupHeight());
		scrollPane.setSize(popupSize);
		if(!testMode){
		switch (this.getAlignment()) {
		case LEFT:
			scrollPane.setLocation(textFieldPosition.x, textFieldPosition.y
					+ textFieldPosition.height);
			if(testMode)scrollPane.setLocation(textFieldPosition.x + textFieldPosition.width,
					textFieldPosition.y);
		break;
		case RIGHT:
			scrollPane.setLocation(textFieldPosition.x + textFieldPosition.width,
					textFieldPosition.y);
			break;
		}
		
		scrollPane.setVisible(true);}
	}
	
	/**
	 * Needs a root pane; the scroll pane is added to POPUP_LAYER so it draws above sibling
	 * components without a separate window.
	 */
	private void createList() {
		list = new JList();
		list.setFont(getFont());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		list.setCellRenderer(new ListItemRenderer(this, null));
		list.addListSelectionListener(new AutoCompleteListListener(this));
		list.addFocusListener(new FocusLossCommitter(this));
		list.addMouseListener(new ListClickListener(this));
		JLayeredPane layeredPane = getRootPane().getLayeredPane();
		scrollPane = new JScrollPane();
		// Horizontal scrolling is turned off because showPopup already makes the popup at least as
		// wide as the field.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setViewportView(list);
		layeredPane.add(scrollPane, JLayeredPane.POPUP_LAYER);
		// The list sits in the layered pane, outside this panel, so the panel's Escape binding
		// does not reach it and both keys are bound again here.
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		list.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, strings[3]);
		list.getActionMap().put(strings[3], escapeAction);
		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		list.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, strings[2]);
		list.getActionMap().put(strings[2], enterAction);
	}
	
	/**
	 * Component.firePropertyChange sends nothing when the old and new values are equal and
	 * non-null, so committing the same text twice notifies once.
	 */
	private void setCommittedText(final String text) {
		String oldValue = committedText;
		committedText = text;
		firePropertyChange(strings[4],oldValue,committedText);
	}
	
	public void setHint(String hint) {
		this.hint = hint;
	}
	
	public String getHint() {
		return hint;
	}
	
	public void setTitle(String title) {
		this.title=title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public Direction getAlignment() {
		return alignment;
	}
	
	public void setAlignment(Direction alignment) {
		this.alignment = alignment;
	}
	
	public void setSuffix(String suffix) {
		this.suffix=suffix;
	}
	
	public String getSuffix() {
		return suffix;
	}
	
	public void setPrefix(String prefix) {
		this.prefix=prefix;
	}
	
	public String getPrefix() {
		return prefix;
	}

	private void initComponents() {
		textField = new JTextField();

		textField.setColumns(20);
		textField.putClientProperty(strings[1], strings[0]);
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Minimum DEFAULT_SIZE and maximum PREFERRED_SIZE keep the field at its preferred width of
		// 20 columns instead of stretching with the panel.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(
						textField,
						GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE,
						GroupLayout.PREFERRED_SIZE));
		
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING, false).addComponent(
						textField,
						GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE,
						GroupLayout.PREFERRED_SIZE));
	}

	@Override
	public boolean requestFocusInWindow() {
		return textField.requestFocusInWindow();
	}

	private static final String[] strings;
	public short getMaxPopupHeight() {
		return maxPopupHeight ;
	}

	public void setMaxPopupHeight(short h) {
		this.maxPopupHeight = h;
	}

	public JTextComponent getTextComponent() {
		return textField;
	}

	/**
	 * A non-negative index copies that list entry into the field through setText and selects all
	 * of it; a negative index empties the field; either way the popup is then hidden. A
	 * non-negative index requires the list to exist.
	 */
	void selectSuggestion( int index) {
		boolean testMode=AutoCompleteField.testMode;
		if (!testMode) {
			if (index >= 0) {
				final ListModel listModel = list.getModel();
				setText((String) listModel.getElementAt(index));
				textField.selectAll();
				if(testMode){
					setText(null);
					textField.setText("");
				}
			} else
			{setText(null);
			textField.setText("");}
		} else
			textField.setText("");
		hidePopup();
	}
    /**
     * These static accessors give the package's listener classes access to private members without
     * widening their visibility.
     */
    static void hidePopupOf(AutoCompleteField field) {
        field.hidePopup();
    }
    static void updateSuggestionsOf(AutoCompleteField field) {
        field.updateSuggestions();
    }
    static void removePopupOf(AutoCompleteField field) {
        field.removePopup();
    }
    static void notifyListenersOf(AutoCompleteField field) {
        field.notifyListeners();
    }
    static void selectSuggestionOf(AutoCompleteField field, int index) {
        field.selectSuggestion(index);
    }
    static void setCommittedTextOf(AutoCompleteField field, String text) {
        field.setCommittedText(text);
    }
    static String getHintOf(AutoCompleteField field) {
        return field.getHint();
    }
    /**
     * Returns the field's own collection, so changes made through it change what updateSuggestions
     * lists.
     */
    static Collection getSuggestionsOf(AutoCompleteField field) {
        return field.suggestions;
    }
    static JTextField getTextFieldOf(AutoCompleteField field) {
        return field.textField;
    }
    static JList getListOf(AutoCompleteField field) {
        return field.list;
    }
    JList getList() {
        return list;
    }
    static String getTitleOf(AutoCompleteField field) {
        return field.getTitle();
    }
}
