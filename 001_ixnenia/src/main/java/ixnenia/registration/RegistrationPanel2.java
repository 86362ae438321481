/*
 * Collects an email address in a form, checks it, and posts it together with a list of the
 * machine's network interfaces to a fixed URL, then acts on the exact text the server sends back.
 * The text field is bound to a buffered property of a PresentationModel that wraps a
 * UserAccountModel, so typed text reaches the model only when handleSubmit commits the buffer.
 * showRegistrationDialog puts the panel in a modal dialog, and two inner listeners route the OK
 * and Cancel buttons to handleSubmit and handleCancel, which close that dialog on success or
 * cancel. Every label, key, layout spec and URL is read by index from the static strings array,
 * which the static initializer fills once when the class loads.
 */
package ixnenia.registration;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationComponentUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.jdesktop.swingx.JXHeader;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.dao.PropertyStore;
import ixnenia.feed.ProxyPanel;

public class RegistrationPanel2 extends JPanel {

	/**
	 * handleSubmit stores each validation result it computes here.
	 */
	private ValidationResultModel validationModel = new DefaultValidationResultModel();
	private UserAccountModel model = new UserAccountModel();
	/**
	 * Built around the model instance above, so at construction both fields refer to the same
	 * bean.
	 */
	private PresentationModel presentationModel = new PresentationModel(model);
	private JPanel mainPanel;

	private JPanel fieldsPanel;
	private JLabel emailLabel;
	private JTextField emailField;

	private JLabel titleLabel;
	private JLabel infoLabel;
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Filled once by the static initializer; code everywhere reads it by fixed index, so changing
	 * the order in which the initializer stores entries changes every text, key and URL that uses
	 * them.
	 */
	private static final String[] strings;

	public RegistrationPanel2() {
		initComponents();
		// Must follow initComponents, because emailField is null before it runs; the buffered
		// model keeps typed text out of the bean until triggerCommit.
		Bindings.bind(emailField, presentationModel.getBufferedModel(strings[0]));
		ValidationComponentUtils.setMandatory(emailField, true);
	}
        
        /**
         * getRootPane is null until the panel sits in a window, so this only works after the panel
         * has been added, as showRegistrationDialog does; afterwards Enter triggers OK.
         */
        public void makeOkDefault(){
            this.getRootPane().setDefaultButton(okButton);
        }

	/**
	 * Runs on the event thread when OK is pressed: it commits, validates, saves the email, builds
	 * the JSON payload, posts it and branches on the reply; each failing step shows a message or
	 * reports and returns with the dialog still open.
	 */
	private void handleSubmit(ActionEvent e) {
            try {
                // Commit first so the bean holds the typed email before validation reads it.
                presentationModel.triggerCommit();
                final UserAccountModel dataModel = (UserAccountModel) presentationModel.getBean();
                // The bean is validated with itself passed as the argument.
                final ValidationResult validate = dataModel.validate(dataModel);
                validationModel.setResult(validate);
                // Any message in the result, not only errors, stops submission, since isEmpty is
                // true only when the result holds no messages.
                if (!validate.isEmpty()) {
                    AppContext.getMainFrame().showError(strings[22], strings[20]);
                    return;
                }
                // A second check on the email after the model's own validation has passed.
                if (!EmailValidator.isValid(model.getEmail())) {
                    AppContext.getMainFrame().showError(strings[22], strings[31]);
                    return;
                }
                // The email is saved to settings before the server is contacted, so it stays
                // stored even if the request fails later.
                AppContext.getSettings().storeString(strings[0], model.getEmail());
                JSONObject obj = new JSONObject();
                obj.put(strings[25], model.getEmail());
                StringBuilder sb;

                try {
                    sb = new StringBuilder();
                    String hw;

                    // Builds one entry per interface that has a usable address: display name,
                    // separator, name, separator, formatted address, terminator, all appended into
                    // one string.
                    Enumeration<NetworkInterface> interfaces;
                    interfaces = NetworkInterface.getNetworkInterfaces();

                    NetworkInterface iface;
                    while (interfaces.hasMoreElements()) {
                        iface = interfaces.nextElement();
                        // getHardwareAddress returns null for interfaces with no address or one
                        // that cannot be read, such as loopback.
                        hw = MacAddressFormatter.format(iface.getHardwareAddress());
                        // skip interfaces without a usable hardware address
                        if (hw == null || hw.isEmpty() || hw.startsWith(strings[32])) {
                            continue;
                        }
                        sb.append(iface.getDisplayName()).append(strings[21]).append(iface.getName()).append(strings[28]).append(hw).append(strings[33]);
                    }
                    obj.put(strings[23], sb.toString());
                } catch (SocketException ex) {
                    // A socket error abandons the submission before anything is sent.
                    ErrorReporter.reportException(ex);
                    return;
                }

                // Null means the request failed inside sendRegistration; otherwise this holds the
                // whole response body.
                String result = sendRegistration(obj.toString());
                if (result == null) {
                    AppContext.getMainFrame().showError(strings[22], strings[18]);
                    return;
                }
                // Replies are matched with equals against the whole body, so a reply that matches
                // none of these branches falls through and leaves the dialog open with no message.
                if (result.equals(strings[19])) {
                    AppContext.getMainFrame().showError(strings[22], strings[26]);
                    return;
                }
                if (result.equals(strings[27])) {
                    AppContext.getMainFrame().showInfo(strings[22], strings[30]);
                	return;
                }
                if (result.equals(strings[24])) {
                    ((JDialog) getRootPane().getParent()).dispose();

                	// Only the exact success reply gets here: the dialog is disposed first, this
                	// modal result dialog then blocks until closed, and only after that is the
                	// setting below stored.
                	showResultDialog(model.getEmail(), sb.toString(), this);
                    AppContext.getSettings().storeString(strings[29], strings[0]);
                	return;
                }
            } catch (JSONException ex) {
                // put can throw JSONException; it is only logged here, and the user sees no
                // message.
                Logger.getLogger(RegistrationPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
	}

    /**
     * Static, so it builds its own modal dialog from the main frame; setVisible blocks the caller
     * until the user closes it, and the header goes in with the same layout constraint used in
     * showRegistrationDialog.
     */
    static void showResultDialog(String email, String iface, JPanel panel) {
        JDialog dialog = new JDialog(AppContext.getMainFrame());
        dialog.setModal(true);
        dialog.setTitle(strings[42]);

        JXHeader header = new JXHeader();
        header.setTitle(strings[43]);
        header.setDescription(strings[41]);
        header.setMinimumSize(new Dimension(200, 65));
        dialog.add(header, strings[15]);

        dialog.add(new ResultPanel(email, iface, panel));
        // Sizes the dialog to the minimum its layout reports, which the header's minimum size
        // helps set.
        dialog.setSize(dialog.getMinimumSize());
        // A null reference centres the dialog on the screen.
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

	/**
	 * Posts the payload through the proxy ProxyPanel chooses, reads every response line and joins
	 * them without line breaks, so lines "ok" and "go" give "okgo"; returns null when a URL,
	 * encoding or I/O error is caught.
	 */
	private String sendRegistration(String json) {
		URL url;
		BufferedReader rd = null;
		try {
			url = new URL(strings[39]);
			URLConnection conn = url.openConnection(ProxyPanel.resolveProxy());
			// Must be set before getOutputStream, which otherwise throws a ProtocolException; for
			// HTTP it also turns the request into a POST.
			conn.setDoOutput(true);
			conn.addRequestProperty(strings[38], strings[37]);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			// An unknown charset name here throws UnsupportedEncodingException, which the catch
			// below logs before returning null.
			String data = URLEncoder.encode(json, strings[40]);
			// Prints the encoded payload to standard output before sending it.
			System.out.println(strings[35] + data);
			wr.write(strings[36] + data);
			// Flushing before getInputStream makes sure the whole body is sent before the reply is
			// read.
			wr.flush();

			String result = "";
			String line;
			// InputStreamReader without a charset argument decodes the reply with the platform
			// default charset.
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			while ((line = rd.readLine()) != null) {
				result += line;
			}
			wr.close();
			rd.close();
			return result;
		} catch (MalformedURLException ex) {
			Logger.getLogger(RegistrationPanel.class.getName()).log(Level.WARNING, null, ex);
		} catch (UnsupportedEncodingException ex) {
			Logger.getLogger(RegistrationPanel.class.getName()).log(Level.WARNING, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(RegistrationPanel.class.getName()).log(Level.WARNING, null, ex);
		} finally {
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException ex) {
					Logger.getLogger(RegistrationPanel.class.getName()).log(Level.WARNING, null, ex);
				}
			}
		}
		return null;
	}

	/**
	 * Stores a value under the same settings key the success path uses, then closes the dialog;
	 * the cast needs the root pane's parent to be a JDialog, or it throws ClassCastException.
	 */
	private void handleCancel(ActionEvent e) {
		AppContext.getSettings().storeString(strings[29], strings[34]);
		((JDialog) getRootPane().getParent()).dispose();
	}

	/**
	 * Builds nested FormLayouts: this panel holds mainPanel, which holds fieldsPanel in row 1 and
	 * buttonPanel in row 3; row and column specs come from the strings table, so the cell indexes
	 * used below must fit those specs.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		fieldsPanel = new JPanel();
		emailLabel = new JLabel();
		emailField = new JTextField();
		titleLabel = new JLabel();
		infoLabel = new JLabel();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();

		CellConstraints cc = new CellConstraints();

		setLayout(new FormLayout(strings[3],strings[5]));

		mainPanel.setBorder(Borders.DLU7_BORDER);
		mainPanel.setLayout(new FormLayout(strings[8],strings[9]));

		fieldsPanel.setLayout(new FormLayout(strings[4],strings[1]));

		emailLabel.setText(strings[11]);
		// Label in column 1 and field in column 3, leaving column 2 of the spec as the gap.
		fieldsPanel.add(emailLabel, cc.xy(1,1));
		fieldsPanel.add(emailField, cc.xy(3,1));

		mainPanel.add(fieldsPanel, cc.xy(1,1));

		buttonPanel.setLayout(new FormLayout(strings[7],strings[10]));
		((FormLayout)buttonPanel.getLayout()).setColumnGroups(new int[][] { { 1,3 } });

		okButton.setText(strings[6]);
		// Passes this panel to the listener so the click reaches the private handleSubmit.
		okButton.addActionListener(new SeptenaryActionListener(this));

		buttonPanel.add(okButton, cc.xy(1,1));

		cancelButton.setText(strings[2]);
		cancelButton.addActionListener(new OctonaryActionListener(this));

		// Cancel fills its cell horizontally so it matches the grouped width.
		buttonPanel.add(cancelButton, cc.xywh(3,1,1,1,CellConstraints.FILL,CellConstraints.DEFAULT));

		// Right-aligns the button row in its cell of mainPanel.
		mainPanel.add(buttonPanel, cc.xywh(1,3,1,1,CellConstraints.RIGHT,CellConstraints.DEFAULT));

		add(mainPanel, cc.xy(1,1));
	}

	/**
	 * @return the model
	 */
	public UserAccountModel getModel() {
		return model;
	}

	/**
	 * @param model the model to set
	 */
	public void setModel(UserAccountModel model) {
		// Replaces only this field; presentationModel keeps wrapping the bean it was created with,
		// which is the one handleSubmit commits into and validates.
		this.model = model;
	}

	/**
	 * Shows the registration dialog, unless the stored registration flag is already set.
	 */
	public void showRegistrationDialog() {
		// A fresh PropertyStore reads the stored email and the stored flag before anything is
		// shown.
		PropertyStore store = new PropertyStore();
		String propedEmail = store.findString(strings[0]);
		Boolean regResult = store.readBooleanOrNull(strings[12]);
		// Compared by identity with Boolean.TRUE; a null or FALSE flag leads on to showing the
		// dialog.
		if (regResult == Boolean.TRUE) {
			return;
		}
		JDialog dialog = new JDialog(AppContext.getMainFrame());
		dialog.setModal(true);
		dialog.setTitle(strings[17]);

		JXHeader header = new JXHeader();
		header.setTitle(strings[16]);
		header.setDescription(strings[14]);
		header.setIcon(new ImageIcon(strings[13]));
		header.setIconPosition(JXHeader.IconPosition.LEFT);
		header.setPreferredSize(new Dimension(100, 110));
		header.setMinimumSize(new Dimension(305, 105));
		dialog.add(header, strings[15]);

		// Pre-fills the model with the stored email, which may be null if none was saved.
		model.setEmail(propedEmail);
		dialog.add(this);
		// Called after dialog.add(this) because it needs the dialog's root pane.
		makeOkDefault();
		dialog.setSize(dialog.getMinimumSize());
		dialog.setLocationRelativeTo(null);
		// Modal, so this call blocks until handleSubmit or handleCancel disposes the dialog or the
		// user closes it.
		dialog.setVisible(true);
	}

    /**
     * Forwards OK clicks to handleSubmit on the panel it was given.
     */
    private final class SeptenaryActionListener implements ActionListener {

        private final RegistrationPanel2 that;

        public SeptenaryActionListener(RegistrationPanel2 that) {
            this.that = that;
        }

        public void actionPerformed(ActionEvent e) {
            that.handleSubmit(e);
        }
    }

    /**
     * Forwards Cancel clicks to handleCancel on the panel it was given.
     */
    private final class OctonaryActionListener implements ActionListener {

        private final RegistrationPanel2 that;

        public OctonaryActionListener(RegistrationPanel2 that) {
            this.that = that;
        }

        public void actionPerformed(ActionEvent e) {
            that.handleCancel(e);
        }
    }

    // decodes the obfuscated string table
    static {
        // Fills 44 slots: code starts at -1, so the default branch stores slot 0 and sets code to
        // 0, then cases 0 to 41 store slots 1 to 42 and step code up by one, and case 42 stores
        // slot 43 and ends the loop.
        String[] str = new String[44];
        int strPos = 0;
        char[] buffer;
        int charPos;
        String decoded;
        boolean encode = true;

        int code = -1;
        for(;;) {
            buffer = "".toCharArray();
            charPos = 0;
            // Each character is XORed with one of five keys, chosen by its position mod 5, so
            // position 7 uses the key in case 2 and position 10 the key in case 0.
            while(charPos < buffer.length) {
                switch(charPos % 5) {
                    case 0:
                        buffer[charPos] = (char) (buffer[charPos] ^ (char) 17);
                        break;
                    case 1:
                        buffer[charPos] = (char) (buffer[charPos] ^ (char) 119);
                        break;
                    case 2:
                        buffer[charPos] = (char) (buffer[charPos] ^ (char) 20);
                        break;
                    case 3:
                        buffer[charPos] = (char) (buffer[charPos] ^ (char) 6);
                        break;
                    default:
                        buffer[charPos] = (char) (buffer[charPos] ^ (char) 21);
                }
                charPos++;
            }
            // Interning makes equal entries share one instance.
            decoded = new String(buffer).intern();
            switch(code) {
                case 0:
                    str[strPos++] = decoded;
                    code = 1;
                    break;
                case 1:
                    str[strPos++] = decoded;
                    code = 2;
                    break;
                case 2:
                    str[strPos++] = decoded;
                    code = 3;
                    break;
                case 3:
                    str[strPos++] = decoded;
                    code = 4;
                    break;
                case 4:
                    str[strPos++] = decoded;
                    code = 5;
                    break;
                case 5:
                    str[strPos++] = decoded;
                    code = 6;
                    break;
                case 6:
                    str[strPos++] = decoded;
                    code = 7;
                    break;
                case 7:
                    str[strPos++] = decoded;
                    code = 8;
                    break;
                case 8:
                    str[strPos++] = decoded;
                    code = 9;
                    break;
                case 9:
                    str[strPos++] = decoded;
                    code = 10;
                    break;
                case 10:
                    str[strPos++] = decoded;
                    code = 11;
                    break;
                case 11:
                    str[strPos++] = decoded;
                    code = 12;
                    break;
                case 12:
                    str[strPos++] = decoded;
                    code = 13;
                    break;
                case 13:
                    str[strPos++] = decoded;
                    code = 14;
                    break;
                case 14:
                    str[strPos++] = decoded;
                    code = 15;
                    break;
                case 15:
                    str[strPos++] = decoded;
                    code = 16;
                    break;
                case 16:
                    str[strPos++] = decoded;
                    code = 17;
                    break;
                case 17:
                    str[strPos++] = decoded;
                    code = 18;
                    break;
                case 18:
                    str[strPos++] = decoded;
                    code = 19;
                    break;
                case 19:
                    str[strPos++] = decoded;
                    code = 20;
                    break;
                case 20:
                    str[strPos++] = decoded;
                    code = 21;
                    break;
                case 21:
                    str[strPos++] = decoded;
                    code = 22;
                    break;
                case 22:
                    str[strPos++] = decoded;
                    code = 23;
                    break;
                case 23:
                    str[strPos++] = decoded;
                    code = 24;
                    break;
                case 24:
                    str[strPos++] = decoded;
                    code = 25;
                    break;
                case 25:
                    str[strPos++] = decoded;
                    code = 26;
                    break;
                case 26:
                    str[strPos++] = decoded;
                    code = 27;
                    break;
                case 27:
                    str[strPos++] = decoded;
                    code = 28;
                    break;
                case 28:
                    str[strPos++] = decoded;
                    code = 29;
                    break;
                case 29:
                    str[strPos++] = decoded;
                    code = 30;
                    break;
                case 30:
                    str[strPos++] = decoded;
                    code = 31;
                    break;
                case 31:
                    str[strPos++] = decoded;
                    code = 32;
                    break;
                case 32:
                    str[strPos++] = decoded;
                    code = 33;
                    break;
                case 33:
                    str[strPos++] = decoded;
                    code = 34;
                    break;
                case 34:
                    str[strPos++] = decoded;
                    code = 35;
                    break;
                case 35:
                    str[strPos++] = decoded;
                    code = 36;
                    break;
                case 36:
                    str[strPos++] = decoded;
                    code = 37;
                    break;
                case 37:
                    str[strPos++] = decoded;
                    code = 38;
                    break;
                case 38:
                    str[strPos++] = decoded;
                    code = 39;
                    break;
                case 39:
                    str[strPos++] = decoded;
                    code = 40;
                    break;
                case 40:
                    str[strPos++] = decoded;
                    code = 41;
                    break;
                case 41:
                    str[strPos++] = decoded;
                    code = 42;
                    break;
                case 42:
                    str[strPos++] = decoded;
                    encode = false;
                    break;
                default:
                    str[strPos++] = decoded;
                    code = 0;
            }
            // Only case 42 sets the flag, so this break is the only way out of the loop.
            if(!encode) {
                break;
            }
        }
        // Assigned once here, which the final modifier on the field requires in a static
        // initializer.
        strings = str;
    }
}
