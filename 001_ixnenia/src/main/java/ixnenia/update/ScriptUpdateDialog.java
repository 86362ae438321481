/*
 * Checks a server for newer scripts, pairs each downloaded script with a locally stored one, and
 * lists the proposed replacements in a dialog for the user to apply. showUpdateDialog reads the
 * stored version number and fetches the latest one, then schedules a ScriptSyncTask on the Swing
 * event thread. syncScripts downloads the newer scripts, matches them by unique id, fixed local id
 * or name, and records each pairing in the table model. applyChanges saves every recorded pairing
 * and stores the latest version, so the next check starts from it. The fields latestVersion,
 * updated and header carry state between these steps.
 */
package ixnenia.update;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.jdesktop.swingx.JXHeader;

import ixnenia.UpdateChecker;
import ixnenia.dao.ScriptDao;
import ixnenia.model2.ScriptTableModel2;
import ixnenia.AppContext;
import ixnenia.dao.Script;
import ixnenia.feed.ProxyPanel;

/**
 * The panel itself is placed inside the JDialog built in syncScripts, which is how applyChanges
 * finds that dialog through getRootPane().getParent().
 */
public class ScriptUpdateDialog extends ScriptDialogBase {

    /**
     * Filled once by the static initializer and then read by index throughout: as the settings
     * key, request URLs, JSON field names and change labels.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", ""
        };
        // The output array has the same length as the input, so each index keeps the meaning it
        // has in encoded.
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    // Each character is XOR-ed with a key that repeats every five characters
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key position is the character index modulo five, so index 7 takes the case 2
            // branch, and index 10 starts the cycle again at case 0.
            switch (index % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the canonical instance, so equal decoded values share one String
        // object.
        return new String(chars).intern();
    }

    ScriptDao scriptDao = new ScriptDao();
    ScriptTableModel2 tableModel = new ScriptTableModel2();
    /**
     * Set by showUpdateDialog before any sync runs, and written to settings only by applyChanges.
     */
    Integer latestVersion;
    /**
     * Becomes true once any local script is kept as a renamed copy, and then makes syncScripts
     * extend the header description.
     */
    boolean updated;
    JXHeader header;

    public void showUpdateDialog() {
        scriptDao.reloadAll();
        List<Script> localScriptList = scriptDao.getScripts();
        // Null when no version has been stored yet, which syncScripts treats as version 0.
        Integer version = AppContext.getSettings().getInteger(strings[31]);
        try {
            // This request runs on the calling thread, and an IOException ends the check without
            // any message.
            latestVersion = fetchLatestVersion();
        } catch(IOException e) {
            return;
        }

        // A missing or non-numeric reply also ends the check here.
        if (latestVersion == null)
            return;

        // The remaining work, including the script download in fetchScripts, is handed to the
        // Swing event thread together with the local list read above.
        SwingUtilities.invokeLater(new ScriptSyncTask(this, version, localScriptList));
    }

    private void syncScripts(Integer version, List<Script> localScriptList) {
        try {
            // The comparison is true exactly when no version is stored or the stored one is older
            // than latestVersion; otherwise nothing is synced.
            if(((version == null || (version < latestVersion)) ? 6 : 13) == 6) {
                version = (null == version ? 0 : version);
                List<Script> remoteScriptList = fetchScripts(version);
                // An empty download returns before a dialog is created, so the header check at the
                // end is skipped too.
                if (remoteScriptList.isEmpty()) {
                    return;
                }
                // A JDialog built with only an owner frame is modeless, so setVisible returns at
                // once and the loop below fills the table model while the dialog is already
                // showing.
                JDialog updateDialog = new JDialog(AppContext.getMainFrame());
                updateDialog.setTitle(strings[29]);
                header = new JXHeader();
                header.setTitle(strings[26]);
                header.setDescription(strings[25]);
                header.setMinimumSize(new Dimension(200, 100));
                updateDialog.add(header, strings[17]);
                getTable().setModel(tableModel);
                updateDialog.add(this);
                updateDialog.setSize(800, 400);
                updateDialog.setLocationRelativeTo(null);
                updateDialog.setVisible(true);
                for(Script remoteScript : remoteScriptList) {
                    // The comparison is true when the name starts with strings[24]; a name
                    // starting with strings[19] also triggers the console message.
                    if((remoteScript.getName().startsWith(strings[24]) ? 4 : 13) == 4 || remoteScript.getName().startsWith(strings[19])) {
                        System.out.println(strings[28]);
                    }

                    for(Script localScript : localScriptList) {
                        Integer localUniqueId = localScript.getUniqueScriptId();

                        // A local script with a positive unique id is compared only by that id,
                        // and the continue below keeps it out of the id and name table further
                        // down.
                        if((localUniqueId > 0 ? 25 : 19) == 25) {
                            if((remoteScript.getUniqueScriptId().equals(localScript.getUniqueScriptId()) ? 24 : 22) == 24) {
                                // A local script flagged this way is detached instead of
                                // overwritten: its id is cleared, it becomes non-persistent, its
                                // name gets a prefix and its unique id becomes 0, so it stays as a
                                // separate copy next to the downloaded one.
                                if((localScript.getChangedToOnlineVersion() ? 3 : 13) == 3) {

                                    localScript.setId(null);
                                    localScript.setPersistent(false);
                                    localScript.setName(strings[12] + localScript.getName());
                                    localScript.setUniqueScriptId(0);
                                    tableModel.addChange(remoteScript, localScript, strings[10]);
                                    updated = true;
                                } else {
                                    tableModel.addChange(remoteScript, localScript, strings[11]);
                                }
                                // The remote script takes over the local id and becomes
                                // persistent, so the persistence check after this loop does not
                                // list it a second time as a new script.
                                remoteScript.setChangedToOnlineVersion(false);
                                remoteScript.setId(localScript.getId());
                                remoteScript.setPersistent(true);
                            }
                            // Scanning continues past a unique-id match, so several local scripts
                            // with the same unique id each produce their own change entry.
                            continue;
                        }

                        // The id comparisons below unbox getId(), and a null id would throw a
                        // NullPointerException, so scripts without an id are skipped.
                        if(localScript.getId() == null) {
                            continue;
                        }

                        // Scripts without a unique id are matched by their local id or name
                        if(localScript.getId() == 1 && remoteScript.getUniqueScriptId() == 4) {
                            // Each pair links one fixed local id to one remote unique id. For
                            // example, local id 1 with unique id 4 is checked against
                            // defaultScript4, and break ends the scan of local scripts for this
                            // remote script at its first match.
                            syncScript(defaultScript4, localScript, remoteScript);
                            break;
                        }
                        if(localScript.getId() == 2 && remoteScript.getUniqueScriptId() == 2) {
                            syncScript(defaultScript2, localScript, remoteScript);
                            break;
                        }
                        if(localScript.getId() == 3 && remoteScript.getUniqueScriptId() == 1) {
                            syncScript(defaultScript1, localScript, remoteScript);
                            break;
                        }
                        if(localScript.getId() == 4 && remoteScript.getUniqueScriptId() == 3) {
                            syncScript(defaultScript3, localScript, remoteScript);
                            break;
                        }
                        if(localScript.getId() == 8 && remoteScript.getUniqueScriptId() == 5) {
                            syncScript(defaultScript5, localScript, remoteScript);
                            break;
                        }
                        if(localScript.getId() == 9 && remoteScript.getUniqueScriptId() == 6) {
                            syncScript(defaultScript6, localScript, remoteScript);
                            break;
                        }
                        if(localScript.getId() == 11 && remoteScript.getUniqueScriptId() == 7) {
                            syncScript(defaultScript7, localScript, remoteScript);
                            break;
                        }
                        if(localScript.getId() == 12 && remoteScript.getUniqueScriptId() == 8) {
                            syncScript(defaultScript8, localScript, remoteScript);
                            break;
                        }
                        if(localScript.getId() == 15 && remoteScript.getUniqueScriptId() == 9) {
                            syncScript(defaultScript9, localScript, remoteScript);
                            break;
                        }
                        if(localScript.getId() == 30 && remoteScript.getUniqueScriptId() == 10) {
                            syncScript(defaultScript10, localScript, remoteScript);
                            break;
                        }
                        if(localScript.getId() == 24 && remoteScript.getUniqueScriptId() == 17) {
                            syncScript(defaultScript17, localScript, remoteScript);
                            break;
                        }
                        // From here on the local script is recognised by its exact name and not by
                        // its id, again paired with one remote unique id.
                        if(strings[15].equals(localScript.getName()) && remoteScript.getUniqueScriptId() == 25) {
                            syncScript(defaultScript25, localScript, remoteScript);
                            break;
                        }
                        if(strings[18].equals(localScript.getName()) && remoteScript.getUniqueScriptId() == 18) {
                            syncScript(defaultScript18, localScript, remoteScript);
                            break;
                        }
                        if(strings[22].equals(localScript.getName()) && remoteScript.getUniqueScriptId() == 19) {
                            syncScript(defaultScript19, localScript, remoteScript);
                            break;
                        }
                        if(strings[23].equals(localScript.getName()) && remoteScript.getUniqueScriptId() == 20) {
                            syncScript(defaultScript20, localScript, remoteScript);
                            break;
                        }
                        if(strings[21].equals(localScript.getName()) && remoteScript.getUniqueScriptId() == 21) {
                            syncScript(defaultScript21, localScript, remoteScript);
                            break;
                        }
                        if(strings[13].equals(localScript.getName()) && remoteScript.getUniqueScriptId() == 22) {
                            syncScript(defaultScript22, localScript, remoteScript);
                            break;
                        }
                        if(strings[20].equals(localScript.getName()) && remoteScript.getUniqueScriptId() == 23) {
                            syncScript(defaultScript23, localScript, remoteScript);
                            break;
                        }
                        if(strings[14].equals(localScript.getName()) && remoteScript.getUniqueScriptId() == 24) {
                            syncScript(defaultScript24, localScript, remoteScript);
                            break;
                        }
                    }
                    // A remote script that no local script claimed is listed as an addition, with
                    // no local counterpart.
                    if(!remoteScript.isPersistent()) {
                        tableModel.addChange(remoteScript, null, strings[16]);
                        remoteScript.setChangedToOnlineVersion(false);
                    }
                }
            }
        } catch (IOException e) {
            // IO and JSON failures are only logged, so the dialog may stay open with a partly
            // filled table.
            Logger.getLogger(ScriptUpdateDialog.class.getName()).log(Level.SEVERE, null, e);
        } catch (JSONException e) {
            Logger.getLogger(ScriptUpdateDialog.class.getName()).log(Level.SEVERE, null, e);
        }
        // header is set whenever updated is true, because updated changes only inside the sync
        // branch, after the header has been created.
        if(updated) {
            header.setDescription(header.getDescription() + strings[27]);
        }
    }

    // An unchanged local script is replaced; an edited one is kept as an old copy
    private void syncScript(String defaultText, Script localScript, Script remoteScript) {
        // The remote script takes the local id in both branches, so saving it writes over the
        // existing record.
        remoteScript.setId(localScript.getId());
        // Text identical to the default means the user never edited the script, so the remote
        // version simply replaces it.
        if((defaultText.equals(localScript.getScript()) ? 7 : 17) == 7) {
            tableModel.addChange(remoteScript, localScript, strings[11]);
            remoteScript.setPersistent(true);
        } else {
            // An edited script is detached and renamed with the same prefix as in syncScripts, so
            // the user's changes survive next to the new version.
            localScript.setPersistent(false);
            localScript.setId(null);
            localScript.setName(strings[12] + localScript.getName());
            localScript.setUniqueScriptId(0);
            tableModel.addChange(remoteScript, localScript, strings[10]);
            updated = true;
            remoteScript.setPersistent(true);
        }
    }

    private void reset() {
    }

    private List<Script> fetchScripts(Integer revision) throws IOException, JSONException {
        // The revision is appended as a decimal number to the base URL, so revision 0 adds "0" and
        // requests everything.
        URL url = new URL(strings[30]+revision);
        URLConnection connection = url.openConnection(ProxyPanel.resolveProxy());
        InputStream inputStream = connection.getInputStream();
        BufferedReader inputReader = new BufferedReader(new InputStreamReader(inputStream));
        // Only the first line of the response is parsed, so the whole JSON array has to arrive on
        // one line.
        JSONArray scriptArray = new JSONArray(inputReader.readLine());
        return parseScripts(scriptArray);
    }

    private Integer fetchLatestVersion() throws IOException {
        URL url;
        URLConnection connection;
        InputStream inputStream;
        BufferedReader reader;
        String version;
        url = new URL(strings[9]);
        connection = url.openConnection(ProxyPanel.resolveProxy());
        inputStream = connection.getInputStream();
        reader = new BufferedReader(new InputStreamReader(inputStream));
        version = reader.readLine();
        // An empty response gives null here, and a first line that is not an integer gives null
        // after the catch below.
        if (version == null) {
            return null;
        }
        try {
            return Integer.parseInt(version);
        } catch (NumberFormatException e) {
        }
        return null;
    }

    private List<Script> parseScripts(JSONArray scriptArray) throws JSONException {
        List<Script> scriptList = new ArrayList<Script>();
        // The loop test is the same as i < scriptArray.length().
        for (int i = 0; (i < scriptArray.length() ? 30 : 49) == 30; ++i) {
            JSONObject scriptJSON = (JSONObject) scriptArray.get(i);
            Script script = new Script();
            // getString and getLong throw JSONException when a field is missing, while description
            // and category fall back to defaults through the opt methods.
            script.setName(scriptJSON.getString(strings[1]));
            script.setScript(scriptJSON.getString(strings[4]));
            script.setType((int) scriptJSON.getLong(strings[8]));
            script.setDescription(scriptJSON.optString(strings[3]));
            script.setRevision((int) scriptJSON.getLong(strings[2]));
            script.setCategory(scriptJSON.optString(strings[7], null));
            script.setCoreScript((Boolean) scriptJSON.get(strings[5]));
            script.setUniqueScriptId((int) scriptJSON.getLong(strings[6]));
            Double version = scriptJSON.getDouble(strings[0]);
            // Only scripts whose required version is at most supportedScriptVersion are kept. With
            // a supported version of 2.0, a script marked 2.5 is dropped and one marked 1.0 is
            // kept.
            if((UpdateChecker.supportedScriptVersion >= version ? 79 : 72) == 79) {
                scriptList.add(script);
            }
        }
        return scriptList;
    }

    @Override
    void applyChanges(ActionEvent e) {
        for (ScriptChange change : tableModel.getChanges()) {
            // The local script is saved first and the remote one last, so when both carry the same
            // id, the remote text is what the record ends up holding.
            if((change.getLocalScript() != null ? 64 : 75) == 64) {
                scriptDao.save(change.getLocalScript());
            }
            scriptDao.save(change.getRemoteScript());
        }

        AppContext.getMainFrame().reloadScripts();
        // Storing latestVersion here means the stored version only moves forward when the changes
        // are applied; closing the dialog without applying offers the same update on the next
        // check.
        AppContext.getSettings().setValue(strings[31], "" + latestVersion);
        ((JDialog) getRootPane().getParent()).dispose();
        AppContext.getMainFrame().showInfo(strings[33], strings[32]);
    }

    static void startSync(ScriptUpdateDialog dialog, Integer version, List localScriptList) {
        // Lets code that holds only a dialog reference, such as the task scheduled in
        // showUpdateDialog, run the private sync with the version and local list it was given.
        dialog.syncScripts(version, localScriptList);
    }

}
