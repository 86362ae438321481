/*
 * A Swing form for entering a licence key, meant to sit directly inside a JDialog. The constructor
 * builds the form and remembers the key already held in the preferences. Its three buttons call
 * openBrowser, submitKey and closeDialog. submitKey encrypts the typed key, stores it, runs
 * LicenseChecker and then updates the main window's title, actions and activation state. On
 * failure it puts the remembered key back. Every label, layout spec, the preference key and the
 * help URI come from lookupStrings, which the static initializer fills before any instance exists.
 */
package ixnenia.registration;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXHyperlink;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.licensing.LicenseChecker;
import ixnenia.util.CipherUtil;

/**
 * Display a dialog to let the user enter their licence key.
 */
public class ActivationPanel extends JPanel {
	
	/**
	 * Preference value read in the constructor under lookupStrings[0]. submitKey writes it back
	 * when the licence check fails, so a rejected key does not stay stored.
	 */
	private String savedKey;

    private JLabel keyLabel;
    private JTextField keyField;
    private JPanel linkPanel;
    private JLabel linkLabel;
    private JXHyperlink helpLink;
    private JLabel statusLabel;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Filled once by the static block with 22 entries. Slot 0 is the preference key, slot 2 the
     * help URI, slots 12, 13, 15, 18 and 19 FormLayout specs, and the rest are dialog texts.
     */
    private static final String[] lookupStrings;

    static {
        // Each pass of the loop XORs every character of encoded with a key picked by its position
        // modulo 5, interns the result and stores it in the current slot. The switch then moves on
        // to the next slot.
        String[] strings = new String[22];
        int stringIndex = 0;
        String encoded = "";
        int state = -1;
        // state starts at -1, so the default branch fills slot 0 first. After that, cases 0 to 19
        // fill slots 1 to 20 and case 20 fills slot 21. Trace: pass 1 has previousState -1 and
        // writes slot 0, then sets state 0 and index 1. Pass 2 has previousState 0 and writes slot
        // 1.
        while (true){
        	int previousState = state;
        	char[] cipherChars = encoded.toCharArray();
        	int xorLength = cipherChars.length;
        	int charIndex = 0;
        	while (xorLength > charIndex){
        		char cryptoChar = cipherChars[charIndex];
        		int xorKey;
        		// The five keys repeat along the string. Characters 0 and 5 both use 47, and
        		// character 7 uses 97 because 7 % 5 = 2.
        		switch (charIndex % 5){
                	case 0:
                		xorKey = 47;
                		break;
                	case 1:
                		xorKey = 53;
                		break;
                	case 2:
                		xorKey = 97;
                		break;
                	case 3:
                		xorKey = 71;
                		break;
                	default:
                		xorKey = 14;
        		}
        		charIndex++;
        		cryptoChar = (char) (cryptoChar ^ xorKey);
            	cipherChars[charIndex-1] = cryptoChar;
            }
        	String plainString = new String(cipherChars).intern();
        	// The switch tests the state saved before the pass, not the state the case sets for
        	// the next pass.
        	switch (previousState){
        		case 0:
        			strings[stringIndex] = plainString;
        			state = 1;
        			stringIndex = 2;
        			encoded = "";
        			continue;
        		case 1:
        			strings[stringIndex] = plainString;
        			state = 2;
        			stringIndex = 3;
        			encoded = "";
        			continue;
        		case 2:
        			strings[stringIndex] = plainString;
        			state = 3;
        			stringIndex = 4;
        			encoded = "";
        			continue;
        		case 3:
        			strings[stringIndex] = plainString;
        			state = 4;
        			stringIndex = 5;
        			encoded = "";
        			continue;
        		case 4:
        			strings[stringIndex] = plainString;
        			state = 5;
        			stringIndex = 6;
        			encoded = "";
        			continue;
        		case 5:
        			strings[stringIndex] = plainString;
        			state = 6;
        			stringIndex = 7;
        			encoded = "";
        			continue;
        		case 6:
        			strings[stringIndex] = plainString;
        			state = 7;
        			stringIndex = 8;
        			encoded = "";
        			continue;
        		case 7:
        			strings[stringIndex] = plainString;
        			state = 8;
        			stringIndex = 9;
        			encoded = "";
        			continue;
        		case 8:
        			strings[stringIndex] = plainString;
        			state = 9;
        			stringIndex = 10;
        			encoded = "";
        			continue;
        		case 9:
        			strings[stringIndex] = plainString;
        			state = 10;
        			stringIndex = 11;
        			encoded = "";
        			continue;
        		case 10:
        			strings[stringIndex] = plainString;
        			state = 11;
        			stringIndex = 12;
        			encoded = "";
        			continue;
        		case 11:
        			strings[stringIndex] = plainString;
        			state = 12;
        			stringIndex = 13;
        			encoded = "";
        			continue;
        		case 12:
        			strings[stringIndex] = plainString;
        			state = 13;
        			stringIndex = 14;
        			encoded = "";
        			continue;
        		case 13:
        			strings[stringIndex] = plainString;
        			state = 14;
        			stringIndex = 15;
        			encoded = "";
        			continue;
        		case 14:
        			strings[stringIndex] = plainString;
        			state = 15;
        			stringIndex = 16;
        			encoded = "";
        			continue;
        		case 15:
        			strings[stringIndex] = plainString;
        			state = 16;
        			stringIndex = 17;
        			encoded = "";
        			continue;
        		case 16:
        			strings[stringIndex] = plainString;
        			state = 17;
        			stringIndex = 18;
        			encoded = "";
        			continue;
        		case 17:
        			strings[stringIndex] = plainString;
        			state = 18;
        			stringIndex = 19;
        			encoded = "";
        			continue;
        		case 18:
        			strings[stringIndex] = plainString;
        			state = 19;
        			stringIndex = 20;
        			encoded = "";
        			continue;
        		case 19:
        			strings[stringIndex] = plainString;
        			state = 20;
        			stringIndex = 21;
        			encoded = "";
        			continue;
        		case 20:
        			strings[stringIndex] = plainString;
        			// This break leaves only the switch, so control reaches the single assignment
        			// of the final field and then the outer break.
        			break;
        		default:
        			strings[stringIndex] = plainString;
        			state = 0;
        			stringIndex = 1;
        			encoded = "";
        			continue;
            }
            lookupStrings = strings;
            break;
        }
    }
    
    /**
     * Create and initialize the dialog.
     */
    public ActivationPanel() {
        // The widgets, and the lookupStrings texts they use, must exist before anything else
        // touches them. savedKey is read under the same preference key that submitKey writes.
        initComponents();
		// Remember the current key.
        savedKey = AppContext.getPreferences().get(lookupStrings[0]);
        if (savedKey != null){
        }
    }
	
	/**
	 * Makes Enter fire the OK button, which runs submitKey. getRootPane returns null until the
	 * panel is inside a window, so call this only after the panel is added to its dialog.
	 */
	public void selectDefaultButton(){
		getRootPane().setDefaultButton(okButton);
	}

    /**
     * Opens a Web page in the user's default browser.
     */
    private void openBrowser(){
        // When AppFlags.controlFlag is true, the method does nothing.
        if (AppFlags.controlFlag == false) {
        	// If the Desktop API is available, the method opens the URI from lookupStrings[2] and
        	// then returns, even after a URISyntaxException or IOException, which are only
        	// reported. The error dialog appears only when Desktop is unsupported.
        	if (Desktop.isDesktopSupported()){
            	try {
                	Desktop.getDesktop().browse(new URI(lookupStrings[2]));
            	} catch (URISyntaxException e) {
            		ErrorReporter.reportException(e);
            	} catch (IOException e){
            		ErrorReporter.reportException(e);
            	}
            	return;
        	}
        	AppContext.getMainWindow().showError(lookupStrings[1], lookupStrings[3]);
        }
    }

    /**
     * Stores the entered key and checks the licence.
     */
    private void submitKey(){
		// Like openBrowser, the whole method is skipped when AppFlags.controlFlag is true.
		if (AppFlags.controlFlag == false) {
			// Close the dialog if the key is too short.
			String text = keyField.getText();
	        // A key that trims to fewer than 10 characters closes the dialog without storing or
	        // checking anything. For example, "  ab12  " trims to 4. This path also leaves the
	        // main window's activation state untouched.
	        if (text == null || text.trim().length() < 10){
	        	// The cast requires the root pane's parent to be a JDialog; any other host throws
	        	// ClassCastException.
	        	JDialog window = (JDialog) getRootPane().getParent();
	            window.dispose();
	        	return;
	        }
	        boolean license = false;
	        // Reset the validity flag before the check.
	        LicenseChecker lc = new LicenseChecker();
	        // The validity flag is static, so it is shared by every LicenseChecker. It is cleared
	        // here so that only this check can set it.
	        LicenseChecker.setValid(false);
	        // Encrypt the key and save it in the preferences.
	        CipherUtil util = new CipherUtil();
	        try {
	        	// The key is trimmed and upper-cased before encryption, so " abcd-efgh-ij" is
	        	// stored as "ABCD-EFGH-IJ". If initialization or encryption throws, the error is
	        	// reported and the licence check below still runs.
	        	util.initialize();
	        	text = text.trim().toUpperCase();
	        	AppContext.getPreferences().put(lookupStrings[0], util.encrypt(text));
	        } catch (Exception e) {
	            ErrorReporter.reportException(e);
	        }
	        // Run the license check.
			license = lc.checkLicense();
			// The trial branch takes effect only when isTrial and the check both return true. A
			// failed trial check falls through to the failure branch below, because license is
			// false.
			boolean days = LicenseChecker.isTrial();
			if (days){
		        days = license;
				if (days){
					// Create a message.
					long through = lc.daysRemaining();
					String str = "";
					str += through;
					if (through == 1L){
						str += lookupStrings[10];
					} else {
						str += lookupStrings[6];
					}
					String subtitle = lookupStrings[8] + str;
					// Update the application main window title bar.
					AppContext.getMainWindow().setTitle(subtitle);
					// Display the message.
		    		AppContext.getMainWindow().showInfo(lookupStrings[9], lookupStrings[11]);
					// Close the activation dialog.
					JDialog window = (JDialog) getRootPane().getParent();
					window.dispose();
			    	// Reset the activation state of the main window.
					AppContext.getMainWindow().setActivationInProgress(false);
					// This early return keeps a trial from reaching enableAllActions in the
					// full-licence branch.
					return;
				}
			} 
			// A non-trial success sets a fixed title, enables every action, shows a message and
			// closes the dialog.
			if (license){
				// Create a message.
				String caption = lookupStrings[4];
				// Update the application main window title bar.
				AppContext.getMainWindow().setTitle(caption);
				// Activate all buttons and menu items.
				AppContext.getMainWindow().enableAllActions();
				// Display the message.
	    		AppContext.getMainWindow().showInfo(lookupStrings[9], lookupStrings[5]);
		    	// Close the activation dialog.
				JDialog window = (JDialog) getRootPane().getParent();
		        window.dispose();
			} else {
				// Restore the previous value for the preference key.
		        AppContext.getPreferences().put(lookupStrings[0], savedKey);
		    	// Report the error to the user.
		    	AppContext.getMainWindow().showError(lookupStrings[9], lookupStrings[7]);
		    }
	    	// Reset the activation state of the main window.
            AppContext.getMainWindow().setActivationInProgress(false);
		}
    }

    /**
     * Closes the dialog window.
     */
    private void closeDialog(){
		// Closes without touching the preferences or the main window's activation state.
		JDialog window = (JDialog) getRootPane().getParent();
        window.dispose();
    }
    
    /**
     * The action listener that opens a Web page 
     * in the user's default browser.
     */
    class OpenBrowserListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
        	openBrowser();
        }
    }
    
     /**
     * The action listener that stores the entered key.
     */
    class SubmitKeyListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
        	submitKey();
        }
    }
    
     /**
     * The action listener that closes the dialog window.
     */
    class CloseDialogListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
        	closeDialog();
        }
    }
    
    /**
     * Build the form.
     */
    private void initComponents() {

        keyLabel = new JLabel();
        keyField = new JTextField();
        linkPanel = new JPanel();
        linkLabel = new JLabel();
        helpLink = new JXHyperlink();
        statusLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        CellConstraints constraints = new CellConstraints();

        setBorder(Borders.DLU7_BORDER);
        // The column spec (slot 12) and row spec (slot 18) must provide at least 3 columns and 7
        // rows, because components are placed at columns 1 to 3 and rows 1, 3 and 7.
        setLayout(new FormLayout(
                lookupStrings[12], //$NON-NLS-1$
                lookupStrings[18])); //$NON-NLS-1$
 
        keyLabel.setText(lookupStrings[20]); //$NON-NLS-1$
        add(keyLabel, constraints.xy(1, 1));

        add(keyField, constraints.xy(3, 1));

        // The link row holds three cells in one row: the label, the hyperlink and the status
        // label.
        linkPanel.setLayout(new FormLayout(
                lookupStrings[13], //$NON-NLS-1$
                lookupStrings[19])); //$NON-NLS-1$

        linkLabel.setText(lookupStrings[16]); //$NON-NLS-1$
        linkPanel.add(linkLabel, constraints.xy(1, 1));

        helpLink.setText(lookupStrings[14]); //$NON-NLS-1$
        helpLink.addActionListener(new OpenBrowserListener());
        linkPanel.add(helpLink, constraints.xy(2, 1));
        
        statusLabel.setText(""); //$NON-NLS-1$
        linkPanel.add(statusLabel, constraints.xy(3, 1));

         // The link panel spans columns 1 to 3 of row 3.
         add(linkPanel, constraints.xywh(1, 3, 3, 1));

        // OK sits at column 1 and Cancel at column 3, so the spec in slot 15 needs at least three
        // columns.
        buttonPanel.setLayout(new FormLayout(
                lookupStrings[15], // columns //$NON-NLS-1$
                lookupStrings[19])); //$NON-NLS-1$

        okButton.setText(lookupStrings[21]); //$NON-NLS-1$
        okButton.addActionListener(new SubmitKeyListener());
        buttonPanel.add(okButton, constraints.xy(1, 1));

        cancelButton.setText(lookupStrings[17]); //$NON-NLS-1$
        cancelButton.addActionListener(new CloseDialogListener());
        buttonPanel.add(cancelButton, constraints.xy(3, 1));

        // The button panel occupies column 3 of row 7 and is aligned right within that cell.
        add(buttonPanel, constraints.xywh(3, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

    }

}
