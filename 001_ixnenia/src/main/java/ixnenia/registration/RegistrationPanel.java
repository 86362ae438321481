/*
 * A Swing form collects an email, a user name and a password through a JGoodies presentation
 * model, and showDialog hosts a fresh instance of it in a modal dialog under a header. On submit,
 * the buffered field values are committed into the bean and validated. A JSON payload is then
 * built with the user name, the hashed password, the email and a list of network interfaces with
 * hardware addresses, and it is posted through the configured proxy. The server's one-line reply
 * decides whether an error is shown or the settings are saved, the dialog closed and a license
 * check run. All keys, labels, layout specs and the endpoint come from the static strings table,
 * which is filled once at class load.
 */
package ixnenia.registration;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationComponentUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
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
import ixnenia.feed.ProxyPanel;
import ixnenia.licensing.LicenseChecker;

/**
 * A panel for the User Model that allows for registration
 */
public class RegistrationPanel extends JPanel {


    /**
     * Receives the validation result of each submit attempt, replacing the previous one.
     */
    private ValidationResultModel validationModel;
    /**
     * The bean behind the form; the constructor hands this same object to presentationModel, so
     * committed field values land here.
     */
    private UserAccountModel registration;
    /**
     * Buffers every field edit, so typing changes only the buffered models until triggerCommit
     * copies them into the bean.
     */
    private PresentationModel presentationModel;
    private BeanAdapter beanAdapter;

    /**
     * initComponents must run before the Bindings.bind calls, because the text fields are null
     * until it creates them; each field is bound to a buffered model named by a strings entry.
     */
    public RegistrationPanel() {
        validationModel = new DefaultValidationResultModel();
        registration = new UserAccountModel();
        presentationModel = new PresentationModel(registration);
        beanAdapter = new BeanAdapter(presentationModel, true);
        initComponents();

        Bindings.bind(emailField, presentationModel.getBufferedModel(strings[7]));

        Bindings.bind(userNameField, presentationModel.getBufferedModel(strings[49]));

        Bindings.bind(passwordField, presentationModel.getBufferedModel(strings[8]));

        // Seeds the bean from stored settings: submit saves the email under strings[7] before
        // contacting the server and the user name under strings[12] on success, so a new panel
        // starts with the values from earlier attempts.
        registration.setEmail(AppContext.getSettings().
                getString(strings[7]));

        registration.setUserName(AppContext.getSettings().
                getString(strings[12]));

        // Marks all three fields as mandatory for the validation view; the actual checks happen in
        // submit.
        ValidationComponentUtils.setMandatory(emailField, true);
        ValidationComponentUtils.setMandatory(userNameField, true);
        ValidationComponentUtils.setMandatory(passwordField, true);
    }

    /**
     * Must be called only after the panel has been added to a window, since getRootPane returns
     * null before that; showDialog calls it right after jFrame.add(panel).
     */
    public void applyDefaultButton() {
        this.getRootPane().setDefaultButton(okButton);
    }

    /**
     * Builds a new RegistrationPanel rather than showing this one; because the dialog is modal,
     * setVisible blocks the caller until submit or onCancel disposes the dialog.
     */
    public void showDialog() {
        JDialog jFrame = new JDialog(AppContext.getMainWindow());



        jFrame.setModal(true);
        jFrame.setTitle(strings[17]);

        JXHeader header = new JXHeader();
        header.setTitle(strings[32]);
        // When the stored value under strings[7] equals 1, the header gets no icon; any other
        // value adds the icon at the left.
        if (AppContext.getSettings().getLong(strings[7]) == 1) {
            header.setDescription(strings[35]);
        } else {
            header.setDescription(strings[35]);
            header.setIcon(new ImageIcon(strings[34]));
            header.setIconPosition(JXHeader.IconPosition.LEFT);
        }

        // The minimum size set here feeds into the dialog's minimum size, which is what setSize
        // uses below.
        header.setPreferredSize(new Dimension(100, 100));
        header.setMinimumSize(new Dimension(305, 95));
        // JDialog.add goes to the content pane, whose default BorderLayout places the header by
        // the strings[33] constraint and the panel added without a constraint in the center.
        jFrame.add(header, strings[33]);

        RegistrationPanel panel = new RegistrationPanel();
        jFrame.add(panel);
        panel.applyDefaultButton();

        // The dialog opens at its minimum size, and setLocationRelativeTo(null) centers it on the
        // screen.
        jFrame.setSize(jFrame.getMinimumSize());
        jFrame.setLocationRelativeTo(null);
        jFrame.setVisible(true);
    }

    /**
     * Runs the whole registration: commit, validate, check the email, post, interpret the reply,
     * then save settings and close. Every failure path returns with the dialog still open.
     */
    void submit(ActionEvent e) {
        try {
            // The commit must come before the bean is read; without it, the bean still holds the
            // values from before the user's edits.
            presentationModel.triggerCommit();
            UserAccountModel user = (UserAccountModel) presentationModel.getBean();
            // An empty result means no messages, so only then does the flow continue to the email
            // format check and the network call.
            ValidationResult result = user.validate(user);
            validationModel.setResult(result);
            if (result.isEmpty()) {
                // A second, separate check on the email format; failing it shows
                // strings[24]/strings[13] and returns, leaving the dialog open.
                if (!EmailValidator.isValid(registration.getEmail())) {
                    AppContext.getMainWindow().showError(strings[24], strings[13]);
                    return;
                }

                // The email is persisted before the server is contacted, so even a failed attempt
                // keeps it for the next time the panel opens.
                AppContext.getSettings().setString(strings[7],
                        registration.getEmail());



                // The password is sent only as the hex digest from DigestUtil, never as typed.
                JSONObject data = new JSONObject();


                data.put(strings[14], registration.getUserName());
                data.put(strings[5], DigestUtil.toHexDigest(registration.getPassword()));
                data.put(strings[25], registration.getEmail());

                // Gathers one text entry per qualifying interface; the same text is later passed
                // to the result dialog.
                StringBuilder networks = new StringBuilder();

                try {
                    Enumeration enumeration = NetworkInterface.getNetworkInterfaces();

                    for (; enumeration.hasMoreElements();) {
                        NetworkInterface network = (NetworkInterface) enumeration.nextElement();
                        // The hardware address is formatted first, and the formatted text decides
                        // whether the interface is listed.
                        String formatted = MacAddressFormatter.format(network.getHardwareAddress());

                        // Interfaces whose formatted address is null, empty or starts with
                        // strings[4] are skipped; two qualifying adapters give two entries, each
                        // built as display name, strings[9], name, strings[19], address,
                        // strings[22].
                        if (formatted != null && !formatted.isEmpty() && !formatted.startsWith(strings[4])) {
                            networks.append(network.getDisplayName()).
                                    append(strings[9]).
                                    append(network.getName()).
                                    append(strings[19]).
                                    append(formatted).
                                    append(strings[22]);
                        }
                    }
                    // The key is added only when enumeration finishes; on a SocketException the
                    // payload goes without it and submit carries on.
                    data.put(strings[16], networks.toString());
                } catch (SocketException ex) {
                    ErrorReporter.reportException(ex);
                }


                // postRequest returns null on any URL, encoding or I/O failure, so null here means
                // the server was not reached.
                String output = postRequest(data.toString());


                // Reply handling: null shows strings[10], strings[18] shows strings[15], and only
                // an exact strings[3] continues. strings[2] and strings[23] each map to their own
                // message, and any other reply returns without one.
                if (output == null) {

                    AppContext.getMainWindow().showError(strings[17], strings[10]);
                    return;

                } else if (output.equals(strings[18])) {

                    AppContext.getMainWindow().showError(strings[17], strings[15]);
                    return;

                } else if (!output.equals(strings[3])) {
                    if (output.equals(strings[2])) {
                        AppContext.getMainWindow().showError(strings[17], strings[11]);

                    } else if (output.equals(strings[23])) {

                        AppContext.getMainWindow().showError(strings[17], strings[21]);

                    }
                    return;
                }





                // Reached only on the strings[3] reply; the same key is set to strings[0] by
                // onCancel, so it records how the dialog last ended.
                AppContext.getSettings().putString(strings[1], strings[6]);

                AppContext.getSettings().putString(strings[12],
                        registration.getUserName());

                // The stored password is the same hex digest that was sent in the payload.
                AppContext.getSettings().setString(strings[8],
                        DigestUtil.toHexDigest(registration.getPassword()));

                ((JDialog) this.getRootPane().getParent()).dispose();

                // The dialog has already been disposed here; a passing license check ends the
                // flow, otherwise the result dialog gets the email and the interface text, which
                // is partial or empty if enumeration failed.
                LicenseChecker checker = new LicenseChecker();

                if (checker.checkLicense()) {
                    return;
                }

                RegistrationPanel2.showResultDialog(registration.getEmail(), networks.toString(), this);

            } else {
                // Validation produced messages; they are already in validationModel, and a generic
                // error is shown as well.
                AppContext.getMainWindow().showError(strings[17], strings[20]);
            }
        } catch (JSONException ex) {
            // A JSONException from put is only logged, so the user sees no message and the dialog
            // stays open.
            Logger.getLogger(RegistrationPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Posts the given text to the strings[29] endpoint and returns the whole reply body as one
     * string, or null on failure.
     */
    private String postRequest(String input) {
        BufferedReader rd = null;
        try {

            final URL url = new URL(strings[29]);
            // The connection goes through whatever proxy ProxyPanel.resolveProxy returns.
            final URLConnection conn = url.openConnection(ProxyPanel.resolveProxy());
            // Enabling output allows a request body to be written, which makes an HTTP connection
            // send a POST.
            conn.setDoOutput(true);
            conn.addRequestProperty(strings[28], strings[27]);
            final OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            // The entire JSON text is URL-encoded with the strings[31] charset, so it travels as a
            // single value after the strings[30] prefix.
            final String data = URLEncoder.encode(input, strings[31]);

            System.out.println(strings[26]);

            wr.write(strings[30] + data);

            // Flushing before getInputStream makes sure the body is written before the response is
            // requested.
            wr.flush();

            String line = "";
            String returnVal = "";

            // The reply is read with the platform default charset, and lines are joined with no
            // separator, so a reply "a" newline "b" becomes "ab" for the exact comparisons in
            // submit.
            rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while ((line = rd.readLine()) != null) {
                returnVal += line;
            }
            // The writer is closed only on this success path; the reader is closed here and again
            // in finally.
            wr.close();
            rd.close();

            return returnVal;
        } catch (MalformedURLException ex) {
            Logger.getLogger(RegistrationPanel.class.getName()).log(Level.WARNING, null, ex);
            return null;
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(RegistrationPanel.class.getName()).log(Level.WARNING, null, ex);
            return null;
        } catch (IOException ex) {
            Logger.getLogger(RegistrationPanel.class.getName()).log(Level.WARNING, null, ex);
            return null;
        }
        finally {
            // Closing a BufferedReader that is already closed has no effect, so the second close
            // after success is harmless.
            try {
                if(rd != null) {
                    rd.close();
                }
            }
            catch (IOException ex) {
                Logger.getLogger(RegistrationPanel.class.getName()).log(Level.WARNING, null, ex);
            }
        }
    }

    /**
     * Records strings[0] under the strings[1] key and closes the hosting dialog; the cast assumes
     * the panel's root pane belongs to a JDialog, as it does with showDialog.
     */
    void onCancel(ActionEvent e) {
        AppContext.getSettings().setString(strings[1], strings[0]);
        ((JDialog) this.getRootPane().getParent()).dispose();
    }

    /**
     * Initializes all of the components for the registration Form Panel
     */
    private void initComponents() {
        // Builds the widgets before the layouts are applied; field names must stay in step with
        // the bindings in the constructor.
        contentPanel = new JPanel();
        fieldsPanel = new JPanel();
        emailLabel = new JLabel();
        emailField = new JTextField();
        userNameLabel = new JLabel();
        userNameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JTextField();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        // One CellConstraints instance is reused for every add call below.
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setLayout(new FormLayout(
                strings[46],
                strings[36]));

        //======== contentPanel ========
        contentPanel.setBorder(Borders.DLU7_BORDER);
        contentPanel.setLayout(new FormLayout(
                strings[44],
                strings[48]));

        //======== fieldsPanel ========
        fieldsPanel.setLayout(new FormLayout(
                strings[41],
                strings[43]));

        //---- emailLabel ----
        emailLabel.setText(strings[45]);
        // Labels go in column 1 and fields in column 3, in rows 1, 3 and 5, so the
        // strings[41]/strings[43] specs must define at least three columns and five rows.
        fieldsPanel.add(emailLabel, cc.xy(1, 1));
        fieldsPanel.add(emailField, cc.xy(3, 1));

        //---- userNameLabel ----
        userNameLabel.setText(strings[40]);
        fieldsPanel.add(userNameLabel, cc.xy(1, 3));
        fieldsPanel.add(userNameField, cc.xy(3, 3));

        //---- passwordLabel ----
        passwordLabel.setText(strings[47]);
        fieldsPanel.add(passwordLabel, cc.xy(1, 5));
        fieldsPanel.add(passwordField, cc.xy(3, 5));

        // Fields take row 1 of contentPanel and the buttons take row 3, matching the
        // strings[44]/strings[48] specs.
        contentPanel.add(fieldsPanel, cc.xy(1, 1));

        //======== buttonPanel ========
        buttonPanel.setLayout(new FormLayout(
                strings[42],
                strings[37]));
        ((FormLayout) buttonPanel.getLayout()).setColumnGroups(new int[][]{{1, 3}});

        //---- okButton ----
        okButton.setText(strings[39]);
        // Each button listener is given this panel, so the actions act on this instance's bean and
        // dialog.
        okButton.addActionListener(new Settings(this));
        buttonPanel.add(okButton, cc.xy(1, 1));

        //---- cancelButton ----
        cancelButton.setText(strings[38]);
        cancelButton.addActionListener(new CancelActionListener(this));
        // The Cancel button fills its cell horizontally, keeping its width equal to the grouped OK
        // column.
        buttonPanel.add(cancelButton, cc.xywh(3, 1, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

        // The button row is right-aligned beneath the fields.
        contentPanel.add(buttonPanel, cc.xywh(1, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        add(contentPanel, cc.xy(1, 1));
    }

    /**
     * Returns the bean the form commits into.
     */
    public UserAccountModel getRegistration() {
        return registration;
    }

    /**
     * Only this field changes; presentationModel and the bindings keep the bean given at
     * construction, while submit reads its values through this field.
     */
    public void setRegistration(UserAccountModel registration) {
        this.registration = registration;
    }

    private JPanel contentPanel;
    private JPanel fieldsPanel;
    private JLabel emailLabel;
    private JTextField emailField;
    private JLabel userNameLabel;
    private JTextField userNameField;
    private JLabel passwordLabel;
    private JTextField passwordField;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * A table of 50 entries, filled once by the static initializer below and indexed throughout
     * the class.
     */
    private static final String[] strings;

    // Decodes the XOR-obscured string table, one entry per pass.
    static {
        // Has exactly 50 slots, and each index 0 to 49 is written once, in order.
        String[] strings_ = new String[50];
        int string_i = 0;
        String string = "";
        // Starting at -1 matches no case, so the first pass falls through to the code after the
        // switch.
        int key = -1;

        decode:
        while (true) {
            char[] value = string.toCharArray();
            // Applies the mask to every character whatever the length, and leaves a zero-length
            // value unchanged.
            for (int i = 0; value.length > 0 && (value.length > 1 ? i < value.length : i < 1);) {
                // The mask repeats every five characters: position i uses the constant picked by i
                // % 5, so positions 2 and 7 both use 0x3a.
                value[i] ^= (i % 5 == 0 ? 0x33 : i % 5 == 1 ? 0x4a : i % 5 == 2 ? 0x3a : i % 5 == 3 ? 0x2f : 0x7b);
                i++;
            }
            // Interning makes equal entries share one String instance.
            string = new String(value).intern();

            // Each case stores the current value at string_i, then moves string_i and key forward
            // by one, so key n writes index n + 1.
            switch (key) {
                case 0:
                    strings_[string_i] = string;
                    string_i = 2;
                    string = "";
                    key = 1;
                    continue;
                case 1:
                    strings_[string_i] = string;
                    string_i = 3;
                    string = "";
                    key = 2;
                    continue;
                case 2:
                    strings_[string_i] = string;
                    string_i = 4;
                    string = "";
                    key = 3;
                    continue;
                case 3:
                    strings_[string_i] = string;
                    string_i = 5;
                    string = "";
                    key = 4;
                    continue;
                case 4:
                    strings_[string_i] = string;
                    string_i = 6;
                    string = "";
                    key = 5;
                    continue;
                case 5:
                    strings_[string_i] = string;
                    string_i = 7;
                    string = "";
                    key = 6;
                    continue;
                case 6:
                    strings_[string_i] = string;
                    string_i = 8;
                    string = "";
                    key = 7;
                    continue;
                case 7:
                    strings_[string_i] = string;
                    string_i = 9;
                    string = "";
                    key = 8;
                    continue;
                case 8:
                    strings_[string_i] = string;
                    string_i = 10;
                    string = "";
                    key = 9;
                    continue;
                case 9:
                    strings_[string_i] = string;
                    string_i = 11;
                    string = "";
                    key = 10;
                    continue;
                case 10:
                    strings_[string_i] = string;
                    string_i = 12;
                    string = "";
                    key = 11;
                    continue;
                case 11:
                    strings_[string_i] = string;
                    string_i = 13;
                    string = "";
                    key = 12;
                    continue;
                case 12:
                    strings_[string_i] = string;
                    string_i = 14;
                    string = "";
                    key = 13;
                    continue;
                case 13:
                    strings_[string_i] = string;
                    string_i = 15;
                    string = "";
                    key = 14;
                    continue;
                case 14:
                    strings_[string_i] = string;
                    string_i = 16;
                    string = "";
                    key = 15;
                    continue;
                case 15:
                    strings_[string_i] = string;
                    string_i = 17;
                    string = "";
                    key = 16;
                    continue;
                case 16:
                    strings_[string_i] = string;
                    string_i = 18;
                    string = "";
                    key = 17;
                    continue;
                case 17:
                    strings_[string_i] = string;
                    string_i = 19;
                    string = "";
                    key = 18;
                    continue;
                case 18:
                    strings_[string_i] = string;
                    string_i = 20;
                    string = "";
                    key = 19;
                    continue;
                case 19:
                    strings_[string_i] = string;
                    string_i = 21;
                    string = "";
                    key = 20;
                    continue;
                case 20:
                    strings_[string_i] = string;
                    string_i = 22;
                    string = "";
                    key = 21;
                    continue;
                case 21:
                    strings_[string_i] = string;
                    string_i = 23;
                    string = "";
                    key = 22;
                    continue;
                case 22:
                    strings_[string_i] = string;
                    string_i = 24;
                    string = "";
                    key = 23;
                    continue;
                case 23:
                    strings_[string_i] = string;
                    string_i = 25;
                    string = "";
                    key = 24;
                    continue;
                case 24:
                    strings_[string_i] = string;
                    string_i = 26;
                    string = "";
                    key = 25;
                    continue;
                case 25:
                    strings_[string_i] = string;
                    string_i = 27;
                    string = "";
                    key = 26;
                    continue;
                case 26:
                    strings_[string_i] = string;
                    string_i = 28;
                    string = "";
                    key = 27;
                    continue;
                case 27:
                    strings_[string_i] = string;
                    string_i = 29;
                    string = "";
                    key = 28;
                    continue;
                case 28:
                    strings_[string_i] = string;
                    string_i = 30;
                    string = "";
                    key = 29;
                    continue;
                case 29:
                    strings_[string_i] = string;
                    string_i = 31;
                    string = "";
                    key = 30;
                    continue;
                case 30:
                    strings_[string_i] = string;
                    string_i = 32;
                    string = "";
                    key = 31;
                    continue;
                case 31:
                    strings_[string_i] = string;
                    string_i = 33;
                    string = "";
                    key = 32;
                    continue;
                case 32:
                    strings_[string_i] = string;
                    string_i = 34;
                    string = "";
                    key = 33;
                    continue;
                case 33:
                    strings_[string_i] = string;
                    string_i = 35;
                    string = "";
                    key = 34;
                    continue;
                case 34:
                    strings_[string_i] = string;
                    string_i = 36;
                    string = "";
                    key = 35;
                    continue;
                case 35:
                    strings_[string_i] = string;
                    string_i = 37;
                    string = "";
                    key = 36;
                    continue;
                case 36:
                    strings_[string_i] = string;
                    string_i = 38;
                    string = "";
                    key = 37;
                    continue;
                case 37:
                    strings_[string_i] = string;
                    string_i = 39;
                    string = "";
                    key = 38;
                    continue;
                case 38:
                    strings_[string_i] = string;
                    string_i = 40;
                    string = "";
                    key = 39;
                    continue;
                case 39:
                    strings_[string_i] = string;
                    string_i = 41;
                    string = "";
                    key = 40;
                    continue;
                case 40:
                    strings_[string_i] = string;
                    string_i = 42;
                    string = "";
                    key = 41;
                    continue;
                case 41:
                    strings_[string_i] = string;
                    string_i = 43;
                    string = "";
                    key = 42;
                    continue;
                case 42:
                    strings_[string_i] = string;
                    string_i = 44;
                    string = "";
                    key = 43;
                    continue;
                case 43:
                    strings_[string_i] = string;
                    string_i = 45;
                    string = "";
                    key = 44;
                    continue;
                case 44:
                    strings_[string_i] = string;
                    string_i = 46;
                    string = "";
                    key = 45;
                    continue;
                case 45:
                    strings_[string_i] = string;
                    string_i = 47;
                    string = "";
                    key = 46;
                    continue;
                case 46:
                    strings_[string_i] = string;
                    string_i = 48;
                    string = "";
                    key = 47;
                    continue;
                case 47:
                    strings_[string_i] = string;
                    string_i = 49;
                    string = "";
                    key = 48;
                    continue;
                case 48:
                    strings_[string_i] = string;
                    // The last case fills index 49, publishes the table to the final field and
                    // leaves the loop.
                    strings = strings_;
                    break decode;
            }
            // Reached only on the first pass with key -1; it fills index 0 and sets key to 0 so
            // that the cases take over.
            strings_[string_i] = string;
            string_i = 1;
            string = "";
            key = 0;
        }
    }
}
