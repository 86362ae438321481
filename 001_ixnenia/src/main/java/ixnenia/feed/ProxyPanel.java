/*
 * Edits proxy connection settings in a Swing form and turns the stored settings into a
 * java.net.Proxy. The constructor loads values from the PropertyStore into a ConnectionSettings
 * bean and binds the radio buttons, text fields and checkbox to bean properties through a
 * BeanAdapter. Save writes every bean value back to the store and clears the static cachedProxy,
 * so the next resolveProxy call rebuilds it. resolveProxy reads only the store, never the bean, so
 * edits have no effect until saved. The static dispatch methods expose the private handlers at
 * package level.
 */
package ixnenia.feed;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.beans.BeanAdapter.SimplePropertyAdapter;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Proxy.Type;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXFormattedTextField;

import ixnenia.Main;
import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.dao.PropertyStore;
import ixnenia.ui2.NumberFieldSupport;

/**
 * Meant to be the content of a JDialog: both save and cancel cast the root pane's parent to
 * JDialog and dispose it.
 */
public class ProxyPanel extends JPanel {
   /**
    * Property-store keys, assigned in the static block from the decoded constants.
    */
   public static final String HOST_KEY;
   public static final String PORT_KEY;
   public static final String USER_NAME_KEY;
   public static final String PASSWORD_KEY;
   public static final String SPARE_KEY;
   public static final String AUTH_ENABLED_KEY;
   public static final String TYPE_KEY;
   public static final String SELECTED_PROXY_KEY;
   /**
    * Stored values for the selected-proxy key, compared in resolveProxy and each bound to one of
    * the three radio buttons.
    */
   public static final String NO_PROXY_OPTION;
   public static final String SYSTEM_PROXY_OPTION;
   public static final String MANUAL_PROXY_OPTION;
   /**
    * Shared by all instances. A null value means resolveProxy must rebuild it from the store;
    * saveSettings sets it back to null.
    */
   private static Proxy cachedProxy;
   /**
    * Edited in place by the bindings; nothing here reaches the store until saveSettings runs.
    */
   private ConnectionSettings settings = new ConnectionSettings();
   /**
    * The true argument makes the adapter observe the bean's property changes, so its value models
    * follow later setter calls on the bean.
    */
   private BeanAdapter beanAdapter;
   private JRadioButton noProxyRadio;
   private JRadioButton systemProxyRadio;
   private JRadioButton manualProxyRadio;
   private JLabel hostLabel;
   private JTextField hostField;
   private JLabel portLabel;
   private JXFormattedTextField portField;
   private JPanel typePanel;
   private JRadioButton httpRadio;
   private JRadioButton socksRadio;
   private JCheckBox proxyAuthCheckBox;
   private JLabel userNameLabel;
   private JTextField userNameField;
   private JLabel passwordLabel;
   private JTextField passwordField;
   private JPanel buttonPanel;
   private JButton saveButton;
   private JButton cancelButton;
   /**
    * The 37 decoded entries after the first eleven, used for layout specs, labels, component names
    * and the bean property names passed to the adapter.
    */
   private static final String[] stringTable;

   public ProxyPanel() {
      int mode = Flags.mode;
      this.beanAdapter = new BeanAdapter(this.settings, true);
      // Must run before any Bindings.bind call, because it creates the components that are bound
      // below.
      this.buildComponents();
      this.settings.setHost(AppContext.getPropertyStore().findString(HOST_KEY));
      Integer savedPort = AppContext.getPropertyStore().readInteger(PORT_KEY);
      if (mode == 0) {
         // With no stored port the form shows 8080.
         if (savedPort == null) {
            savedPort = 8080;
         }

         this.settings.setPort(savedPort.intValue());
         this.settings.setUserName(AppContext.getPropertyStore().findString(USER_NAME_KEY));
         this.settings.setPassword(AppContext.getPropertyStore().findString(PASSWORD_KEY));
         this.settings.setType(AppContext.getPropertyStore().findString(TYPE_KEY));
         this.settings.setSelectedProxy(AppContext.getPropertyStore().findString(SELECTED_PROXY_KEY));
      }

      Boolean authEnabled = AppContext.getPropertyStore().readBooleanOrNull(AUTH_ENABLED_KEY);
      if (mode == 0) {
         // A missing flag means authentication is off, so the checkbox starts unchecked.
         if (authEnabled == null) {
            authEnabled = false;
         }

         this.settings.setProxyAuthEnabled(authEnabled);
         // Defaulting to the HTTP name ensures one of the two type radios is selected when nothing
         // was stored.
         if (this.settings.getType() == null) {
            this.settings.setType(Type.HTTP.name());
         }

         Bindings.bind(this.hostField, this.beanAdapter.getValueModel(stringTable[36]));
         // Limits the port field to the bounds 0 and 65534 before it is bound to the port
         // property.
         NumberFieldSupport.applyNumberFormat(this.portField, Long.valueOf(0L), Long.valueOf(65534L), "");
         Bindings.bind(this.portField, this.beanAdapter.getValueModel(stringTable[26]));
         Bindings.bind(this.userNameField, this.beanAdapter.getValueModel(stringTable[30]));
         Bindings.bind(this.passwordField, this.beanAdapter.getValueModel(stringTable[27]));
      }

      // One value model drives both type radios: a radio is selected while the value equals its
      // choice, and clicking it writes that choice into the bean.
      SimplePropertyAdapter typeAdapter = this.beanAdapter.getValueModel(stringTable[33]);
      Bindings.bind(this.httpRadio, typeAdapter, Type.HTTP.name());
      Bindings.bind(this.socksRadio, typeAdapter, Type.SOCKS.name());
      ValueModel proxyAdapter = this.beanAdapter.getValueModel(stringTable[35]);
      Bindings.bind(this.noProxyRadio, proxyAdapter, NO_PROXY_OPTION);
      Bindings.bind(this.manualProxyRadio, proxyAdapter, MANUAL_PROXY_OPTION);
      Bindings.bind(this.systemProxyRadio, proxyAdapter, SYSTEM_PROXY_OPTION);
      // Registered after the three radios are bound, so it only sees changes made after
      // construction.
      proxyAdapter.addValueChangeListener(new ProxyTypeListener(this));
      Bindings.bind(this.proxyAuthCheckBox, this.beanAdapter.getValueModel(stringTable[34]));
      // Initial enable state comes from the radio and checkbox selection that the bindings set.
      // After that, updateManualFieldsEnabled and updateAuthFieldsEnabled keep the fields in step.
      this.hostField.setEnabled(this.manualProxyRadio.isSelected());
      this.portField.setEnabled(this.manualProxyRadio.isSelected());
      this.httpRadio.setEnabled(this.manualProxyRadio.isSelected());
      this.socksRadio.setEnabled(this.manualProxyRadio.isSelected());
      this.userNameField.setEnabled(this.proxyAuthCheckBox.isSelected());
      this.passwordField.setEnabled(this.proxyAuthCheckBox.isSelected());
      if (mode != 0) {
         Main.toggled = !Main.toggled;
      }

   }

   // Resolves the proxy from the stored settings; a detected system proxy is returned without being cached
   public static synchronized Proxy resolveProxy() {
      int mode = Flags.mode;
      // A cached value is returned as is; the store is read only when the cache is null.
      Proxy retval = cachedProxy;
      if (mode == 0) {
         resolve: {
            if (retval == null) {
               PropertyStore propertyStore = AppContext.getPropertyStore();
               if (mode == 0) {
                  // With no store yet, control skips to the end, where NO_PROXY is cached. Later
                  // calls keep returning it until saveSettings clears the cache.
                  if (propertyStore == null) {
                     break resolve;
                  }

                  propertyStore = AppContext.getPropertyStore();
               }

               String selectedProxy = propertyStore.findString(SELECTED_PROXY_KEY);
               if (mode == 0) {
                  detect: {
                     // First run with no stored choice: the default ProxySelector is asked about a
                     // fixed URI, and its answer is recorded as the choice.
                     if (selectedProxy == null) {
                        System.out.println(stringTable[5]);
                        List proxies = null;

                        try {
                           URI uri = new URI(stringTable[1]);
                           proxies = ProxySelector.getDefault().select(uri);
                        } catch (URISyntaxException ex) {
                           ErrorReporter.reportException(ex);
                           ex.printStackTrace();
                           cachedProxy = Proxy.NO_PROXY;
                           return cachedProxy;
                        }

                        Object first = proxies;
                        if (mode == 0) {
                           // An empty selector result stores the no-proxy choice. Control then
                           // falls through to the no-proxy check below, which caches NO_PROXY.
                           if (proxies.isEmpty()) {
                              selectedProxy = NO_PROXY_OPTION;
                              AppContext.getPropertyStore().saveString(SELECTED_PROXY_KEY, NO_PROXY_OPTION);
                              if (mode == 0) {
                                 break detect;
                              }
                           }

                           first = proxies.get(0);
                        }

                        Proxy proxy = (Proxy)first;
                        InetSocketAddress addr = (InetSocketAddress)proxy.address();
                        if (mode != 0) {
                           return proxy;
                        }

                        // A DIRECT entry such as Proxy.NO_PROXY has a null address. It therefore
                        // stores the no-proxy choice and leaves the detect block instead of
                        // returning here.
                        if (addr != null) {
                           System.out.println(stringTable[4]);
                           selectedProxy = SYSTEM_PROXY_OPTION;
                           AppContext.getPropertyStore().saveString(SELECTED_PROXY_KEY, SYSTEM_PROXY_OPTION);
                           return proxy;
                        }

                        System.out.println(stringTable[3]);
                        selectedProxy = NO_PROXY_OPTION;
                        AppContext.getPropertyStore().saveString(SELECTED_PROXY_KEY, NO_PROXY_OPTION);
                        if (mode != 0) {
                           System.out.println(stringTable[4]);
                           selectedProxy = SYSTEM_PROXY_OPTION;
                           AppContext.getPropertyStore().saveString(SELECTED_PROXY_KEY, SYSTEM_PROXY_OPTION);
                           return proxy;
                        }
                     }
                  }
               }

               // From here on selectedProxy holds either the stored choice or the one just
               // detected.
               boolean noProxy = selectedProxy.equals(NO_PROXY_OPTION);
               if (mode == 0) {
                  if (noProxy) {
                     cachedProxy = Proxy.NO_PROXY;
                     return cachedProxy;
                  }

                  noProxy = selectedProxy.equals(SYSTEM_PROXY_OPTION);
               }

               // The system choice queries the ProxySelector again on every rebuild. The first
               // entry is cached if it has an address; otherwise NO_PROXY is cached.
               if (noProxy) {
                  List proxies = null;

                  try {
                     URI uri = new URI(stringTable[2]);
                     proxies = ProxySelector.getDefault().select(uri);
                  } catch (URISyntaxException ex) {
                     ErrorReporter.reportException(ex);
                     cachedProxy = Proxy.NO_PROXY;
                     return cachedProxy;
                  }

                  Object first = proxies;
                  if (mode == 0) {
                     if (proxies.isEmpty()) {
                        cachedProxy = Proxy.NO_PROXY;
                        return cachedProxy;
                     }

                     first = proxies.get(0);
                  }

                  Object address = ((Proxy)first).address();
                  if (mode != 0) {
                     cachedProxy = (Proxy)address;
                     return cachedProxy;
                  }

                  if (address != null) {
                     cachedProxy = (Proxy)proxies.get(0);
                     return cachedProxy;
                  }

                  cachedProxy = Proxy.NO_PROXY;
                  return cachedProxy;
               }

               // Manual path. A missing authentication flag is written back to the store as false,
               // so later reads find a value.
               Boolean authEnabled = AppContext.getPropertyStore().readBooleanOrNull(AUTH_ENABLED_KEY);
               if (mode == 0) {
                  if (authEnabled == null) {
                     AppContext.getPropertyStore().setBoolean(AUTH_ENABLED_KEY, false);
                     authEnabled = false;
                  }
               }

               // Authenticator.setDefault is JVM-wide, so these stored credentials answer
               // authentication requests from every connection in the process.
               if (authEnabled) {
                  String userName = AppContext.getPropertyStore().findString(USER_NAME_KEY);
                  String password = AppContext.getPropertyStore().findString(PASSWORD_KEY);
                  Authenticator.setDefault(new CredentialAuthenticator(userName, password));
               }

               String host = AppContext.getPropertyStore().findString(HOST_KEY);
               String port = AppContext.getPropertyStore().findString(PORT_KEY);
               String typeString = AppContext.getPropertyStore().findString(TYPE_KEY);
               Type type;
               typeLookup: {
                  if (mode == 0) {
                     if (typeString == null) {
                        type = Type.HTTP;
                        break typeLookup;
                     }
                  }

                  // A null type gives HTTP, and so does a value equal to the table's first entry;
                  // any other value falls through to SOCKS.
                  if (typeString.equals(stringTable[0])) {
                     type = Type.HTTP;
                     if (mode == 0) {
                        break typeLookup;
                     }
                  }

                  type = Type.SOCKS;
                  if (mode != 0) {
                     type = Type.HTTP;
                  }
               }

               // A null host leaves the cache null, and the fallback at the end then caches
               // NO_PROXY.
               if (host != null) {
                  // A missing or non-numeric stored port makes Integer.valueOf throw
                  // NumberFormatException, and nothing is cached.
                  int portNum = Integer.valueOf(port).intValue();
                  cachedProxy = new Proxy(type, new InetSocketAddress(host, portNum));
               }
            }
         }

         retval = cachedProxy;
      }

      // Final fallback. Any path that left the cache null caches NO_PROXY, so callers never
      // receive null.
      if (mode == 0) {
         if (retval == null) {
            cachedProxy = Proxy.NO_PROXY;
         }

         retval = cachedProxy;
      }

      return retval;
   }

   private void saveSettings(ActionEvent e) {
      // Writes every field even if unchanged, so the store always matches the form after a save.
      AppContext.getPropertyStore().writeString(HOST_KEY, this.settings.getHost());
      AppContext.getPropertyStore().setInt(PORT_KEY, (int)this.settings.getPort());
      AppContext.getPropertyStore().writeString(SELECTED_PROXY_KEY, this.settings.getSelectedProxy());
      AppContext.getPropertyStore().setBoolean(AUTH_ENABLED_KEY, this.settings.getProxyAuthEnabled());
      AppContext.getPropertyStore().writeString(USER_NAME_KEY, this.settings.getUserName());
      AppContext.getPropertyStore().writeString(TYPE_KEY, this.settings.getType());
      AppContext.getPropertyStore().saveString(PASSWORD_KEY, this.settings.getPassword());
      // Clearing the cache forces the next resolveProxy call to rebuild the proxy from the values
      // just written.
      synchronized(this) {
         cachedProxy = null;
      }

      // Detaches the adapter from the bean before the dialog goes away.
      this.beanAdapter.release();
      // Throws ClassCastException if the panel is not hosted directly in a JDialog.
      JDialog parentDialog = (JDialog)this.getRootPane().getParent();
      parentDialog.dispose();
   }

   private void cancelDialog(ActionEvent e) {
      // Edits are discarded because only saveSettings writes to the store.
      this.beanAdapter.release();
      JDialog parentDialog = (JDialog)this.getRootPane().getParent();
      parentDialog.dispose();
   }

   private void updateManualFieldsEnabled(ActionEvent e) {
      // Reads the choice from the bean rather than the radios, so it relies on the binding having
      // already written the clicked radio's value.
      this.hostField.setEnabled(MANUAL_PROXY_OPTION.equals(this.settings.getSelectedProxy()));
      this.portField.setEnabled(MANUAL_PROXY_OPTION.equals(this.settings.getSelectedProxy()));
      this.httpRadio.setEnabled(MANUAL_PROXY_OPTION.equals(this.settings.getSelectedProxy()));
      this.socksRadio.setEnabled(MANUAL_PROXY_OPTION.equals(this.settings.getSelectedProxy()));
   }

   private void updateAuthFieldsEnabled(ActionEvent e) {
      // The username and password fields are usable only while the authentication checkbox is
      // ticked.
      this.userNameField.setEnabled(this.proxyAuthCheckBox.isSelected());
      this.passwordField.setEnabled(this.proxyAuthCheckBox.isSelected());
   }

   /**
    * Creates every component and places it in a FormLayout whose column and row specs come from
    * the string table. Labels are right-aligned in column 1 and inputs sit in column 3.
    */
   private void buildComponents() {
      this.noProxyRadio = new JRadioButton();
      this.systemProxyRadio = new JRadioButton();
      this.manualProxyRadio = new JRadioButton();
      this.hostLabel = new JLabel();
      this.hostField = new JTextField();
      this.portLabel = new JLabel();
      this.portField = new JXFormattedTextField();
      this.typePanel = new JPanel();
      this.httpRadio = new JRadioButton();
      this.socksRadio = new JRadioButton();
      this.proxyAuthCheckBox = new JCheckBox();
      this.userNameLabel = new JLabel();
      this.userNameField = new JTextField();
      this.passwordLabel = new JLabel();
      this.passwordField = new JTextField();
      this.buttonPanel = new JPanel();
      this.saveButton = new JButton();
      this.cancelButton = new JButton();
      CellConstraints cc = new CellConstraints();
      this.setBorder(Borders.DLU7_BORDER);
      this.setLayout(new FormLayout(stringTable[11], stringTable[19]));
      this.noProxyRadio.setText(stringTable[32]);
      this.add(this.noProxyRadio, cc.xywh(1, 1, 3, 1));
      this.systemProxyRadio.setText(stringTable[15]);
      this.add(this.systemProxyRadio, cc.xywh(1, 3, 3, 1));
      this.manualProxyRadio.setText(stringTable[24]);
      this.manualProxyRadio.setName(stringTable[12]);
      // The listener is given this panel so it can reach the private handlers through the static
      // dispatch methods.
      this.manualProxyRadio.addActionListener(new ManualToggleListener(this));
      this.add(this.manualProxyRadio, cc.xywh(1, 5, 3, 1));
      this.hostLabel.setText(stringTable[20]);
      this.add(this.hostLabel, cc.xywh(1, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
      // Text starts empty; the bindings made in the constructor fill in the stored values.
      this.hostField.setText((String)null);
      this.hostField.setName(stringTable[22]);
      this.add(this.hostField, cc.xy(3, 7));
      this.portLabel.setText(stringTable[13]);
      this.add(this.portLabel, cc.xywh(1, 9, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
      this.portField.setText((String)null);
      this.portField.setName(stringTable[26]);
      this.portField.setColumns(4);
      this.add(this.portField, cc.xy(3, 9));
      this.typePanel.setLayout(new FormLayout(stringTable[31], stringTable[17]));
      ((FormLayout)this.typePanel.getLayout()).setColumnGroups(new int[][]{{1, 3}});
      this.httpRadio.setText(stringTable[8]);
      this.httpRadio.setName(stringTable[23]);
      this.typePanel.add(this.httpRadio, cc.xy(1, 1));
      this.socksRadio.setText(stringTable[16]);
      this.socksRadio.setName(stringTable[18]);
      this.typePanel.add(this.socksRadio, cc.xy(3, 1));
      this.add(this.typePanel, cc.xy(3, 11));
      this.proxyAuthCheckBox.setText(stringTable[25]);
      this.proxyAuthCheckBox.setName(stringTable[10]);
      // Re-evaluates the enabled state of the credential fields whenever the checkbox is clicked.
      this.proxyAuthCheckBox.addActionListener(new AuthToggleListener(this));
      this.add(this.proxyAuthCheckBox, cc.xywh(1, 13, 3, 1));
      this.userNameLabel.setText(stringTable[9]);
      this.add(this.userNameLabel, cc.xywh(1, 15, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
      this.userNameField.setText((String)null);
      this.userNameField.setName(stringTable[30]);
      this.add(this.userNameField, cc.xy(3, 15));
      this.passwordLabel.setText(stringTable[7]);
      this.add(this.passwordLabel, cc.xywh(1, 17, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
      this.passwordField.setText((String)null);
      this.passwordField.setName(stringTable[27]);
      this.add(this.passwordField, cc.xy(3, 17));
      this.buttonPanel.setLayout(new FormLayout(stringTable[14], stringTable[17]));
      this.saveButton.setText(stringTable[28]);
      this.saveButton.setName(stringTable[29]);
      this.saveButton.addActionListener(new SaveListener(this));
      this.buttonPanel.add(this.saveButton, cc.xy(1, 1));
      this.cancelButton.setText(stringTable[6]);
      this.cancelButton.setName(stringTable[21]);
      this.cancelButton.addActionListener(new CancelListener(this));
      this.buttonPanel.add(this.cancelButton, cc.xy(3, 1));
      // The save/cancel pair sits right-aligned in the last row under the input column.
      this.add(this.buttonPanel, cc.xywh(3, 19, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
   }

   /**
    * Package-level entry points to the private handlers, each taking the target panel explicitly.
    */
   static void dispatchManualFields(ProxyPanel panel, ActionEvent event) {
      panel.updateManualFieldsEnabled(event);
   }

   static void dispatchAuthFields(ProxyPanel panel, ActionEvent event) {
      panel.updateAuthFieldsEnabled(event);
   }

   static void dispatchSave(ProxyPanel panel, ActionEvent event) {
      panel.saveSettings(event);
   }

   static void dispatchCancel(ProxyPanel panel, ActionEvent event) {
      panel.cancelDialog(event);
   }

   // Decodes the XOR-protected constants: the first eleven are the keys and options, the rest the string table
   static {
      String[] encoded = new String[]{
         "", "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", ""
      };
      // Each string is decoded independently into a same-length array, so decoded[n] corresponds
      // to encoded[n].
      String[] decoded = new String[encoded.length];

      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         int pos = 0;

         while (pos < chars.length) {
            int key;
            // The key repeats every five characters, so position 7 uses the key for 7 mod 5 = 2.
            switch (pos % 5) {
            case 0:
               key = 89;
               break;
            case 1:
               key = 104;
               break;
            case 2:
               key = 2;
               break;
            case 3:
               key = 103;
               break;
            default:
               key = 91;
            }

            chars[pos] = (char)(chars[pos] ^ key);
            pos++;
         }

         // Interning lets equals comparisons against these constants also match by identity with
         // other interned copies.
         decoded[n] = new String(chars).intern();
      }

      // Assignment follows decoded index order, not the order of the field declarations.
      NO_PROXY_OPTION = decoded[0];
      HOST_KEY = decoded[1];
      SPARE_KEY = decoded[2];
      MANUAL_PROXY_OPTION = decoded[3];
      PORT_KEY = decoded[4];
      AUTH_ENABLED_KEY = decoded[5];
      USER_NAME_KEY = decoded[6];
      SELECTED_PROXY_KEY = decoded[7];
      TYPE_KEY = decoded[8];
      SYSTEM_PROXY_OPTION = decoded[9];
      PASSWORD_KEY = decoded[10];
      String[] strings = new String[37];
      // Copies indices 11 through 47, so stringTable[k] is decoded[k + 11]; stringTable[36] is
      // therefore decoded[47].
      System.arraycopy(decoded, 11, strings, 0, 37);
      stringTable = strings;
   }
}
