/*
 * Loads, looks up, inserts, updates and deletes Script records through the shared
 * DatabaseConnection, mapping each result row onto a Script with the same ten column reads. The
 * static GroupDataset.mode switches behaviour: in mode 0 an extra clause can filter for
 * Script.TYPE_ONE, every row is read, persistent scripts are updated in place and generated ids
 * are recorded, while other modes keep only the first loaded row and always insert. loadScripts
 * fills the in-memory list returned by getScripts. save and deleteById do not commit; commit()
 * commits the connection and then calls createTables.
 */
package ixnenia.dao;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import ixnenia.AppContext;

public class ScriptDao {
    /**
     * Replaced by a new list on each load rather than cleared, so a list obtained earlier from
     * getScripts keeps its old contents.
     */
    private List<Script> scripts = new ArrayList<>();

    public ScriptDao() {
    }

    /**
     * A null type selects the unfiltered statement at strings[17].
     */
    public void reloadAll() {
        loadScripts(null);
    }
    
    public void loadScripts(Integer type) {
        int mode = GroupDataset.mode;

        try {
            scripts = new ArrayList<>();
            PreparedStatement statement;

            String additionalsql = "";
            // The clause at strings[18] is appended only in mode 0 and only when type equals
            // Script.TYPE_ONE.
            if (mode == 0) {
                if (type == Script.TYPE_ONE) {
                    additionalsql = strings[18];
                }                
            }

            // The switch has only a default branch, so the choice rests on type alone: null picks
            // strings[17] with no parameters, otherwise strings[16] with type bound to parameter
            // 1.
            switch (mode) {
                default:
                    if (type == null) {
                        statement = DatabaseConnection.ensureConnection().prepareStatement(strings[17] + additionalsql);
                    } else {
                        statement = DatabaseConnection.ensureConnection().prepareStatement(strings[16] + additionalsql);
                        statement.setInt(1, type);                        
                    }
            }

            ResultSet resultSet = statement.executeQuery();
            while (resultSet.next()) {
                Script script = new Script();

                // Marked persistent so that a later save in mode 0 updates this record instead of
                // inserting a copy.
                script.setPersistent(true);

                script.setId(resultSet.getInt(strings[1]));
                script.setName(resultSet.getString(strings[6]));
                script.setType(resultSet.getInt(strings[9]));
                script.setScript((resultSet.getString(strings[8])));
                script.setChangedToOnlineVersion(resultSet.getBoolean(strings[7]));
                script.setDescription(resultSet.getString(strings[11]));
                script.setCategory(resultSet.getString(strings[3]));
                script.setCoreScript(resultSet.getBoolean(strings[2]));
                script.setRevision(resultSet.getInt(strings[4]));
                script.setUniqueScriptId(resultSet.getInt(strings[5]));
                scripts.add(script);
                // Outside mode 0 the method returns after the first row, so the list then holds at
                // most one script.
                if (mode != 0) {
                    return;
                }
            }

            resultSet.close();

        } catch (SQLException e) {
            // The SQLException is rethrown unchecked, carrying only its message.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Runs strings[10] with the id and maps the first row the same way as loadScripts; returns
     * null when no row matches.
     */
    public Script findById(Integer id) {
        Script element = null;

        try {
            PreparedStatement statement = DatabaseConnection.ensureConnection().prepareStatement(strings[10]);
            statement.setInt(1, id);

            ResultSet resultSet = statement.executeQuery();

            if (resultSet.next()) {
                element = new Script();

                element.setPersistent(true);

                element.setId(resultSet.getInt(strings[1]));
                element.setName(resultSet.getString(strings[6]));
                element.setType(resultSet.getInt(strings[9]));
                element.setScript((resultSet.getString(strings[8])));
                element.setChangedToOnlineVersion(resultSet.getBoolean(strings[7]));
                element.setDescription(resultSet.getString(strings[11]));
                element.setCategory(resultSet.getString(strings[3]));
                element.setCoreScript(resultSet.getBoolean(strings[2]));
                element.setRevision(resultSet.getInt(strings[4]));
                element.setUniqueScriptId(resultSet.getInt(strings[5]));

            }
            resultSet.close();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage());
        }
        return element;
    }

    public void save(Script script) {
        PreparedStatement statement;
        int mode = GroupDataset.mode;

        if (mode == 0) {
            if (script.isPersistent()) {
                try {
                    
                    // Update path: parameters 1 to 8 carry the script text, type, flags,
                    // description, category, revision and unique id, and the name goes last at 9.
                    statement = DatabaseConnection.ensureConnection().prepareStatement(strings[13]);
                    statement.setString(1, (script.getScript()));
                    statement.setInt(2, script.getType());

                    if (mode == 0) {
                        // setBoolean takes a primitive, so a null flag would fail on unboxing; it
                        // is set to false on the script itself before binding.
                        if (script.getChangedToOnlineVersion() == null) {
                            script.setChangedToOnlineVersion(false);
                        }
                        statement.setBoolean(3, script.getChangedToOnlineVersion());
                        statement.setString(4, script.getDescription());
                        statement.setString(5, script.getCategory());

                        statement.setBoolean(6, script.getCoreScript());
                        statement.setInt(7, script.getRevision());
                        statement.setInt(8, script.getUniqueScriptId());

                        statement.setString(9, script.getName());

                        statement.executeUpdate();
                    }

                    // Returning here means a persistent script in mode 0 never reaches the insert
                    // below.
                    if (mode == 0) {
                        return;
                    }
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        // In mode 0 a script without a unique id (null or 0) gets defaults before insert: changed
        // flag true, not core, revision 0, unique id 0; a script with unique id 42 keeps its own
        // values. In other modes the unique id is always forced to 0.
        if (mode == 0) {
            if (script.getUniqueScriptId() == null || script.getUniqueScriptId().equals(0)) {
                script.setChangedToOnlineVersion(true);
                script.setCoreScript(false);
                script.setRevision(0);
                script.setUniqueScriptId(0);
            }
        } else {
            script.setUniqueScriptId(0);
        }

        try {
            // Insert with generated keys requested; its parameter order starts with the name,
            // unlike the update statement.
            statement = DatabaseConnection.ensureConnection().prepareStatement(strings[15], Statement.RETURN_GENERATED_KEYS);
            statement.setString(1, script.getName());
            statement.setInt(2, script.getType());
            statement.setString(3, (script.getScript()));
            statement.setBoolean(4, script.getChangedToOnlineVersion());
            statement.setString(5, script.getDescription());
            statement.setString(6, script.getCategory());

            statement.setBoolean(7, script.getCoreScript());
            statement.setInt(8, script.getRevision());
            statement.setInt(9, script.getUniqueScriptId());

            statement.executeUpdate();
            ResultSet keys = statement.getGeneratedKeys();
            // Only in mode 0 is the first generated key taken as the new id and the script marked
            // persistent, so saving it again updates instead of inserting.
            if (mode == 0) {

                if (keys.next()) {
                    int lastInsertId = keys.getInt(1);
                    script.setId(lastInsertId);
                }
                script.setPersistent(true);
            }
            
        } catch (SQLException e) {
            if (mode == 0) {
                // Vendor error code -104 in mode 0 shows an error through AppContext with the
                // texts at strings[14] and strings[12] and returns without throwing; any other
                // failure is rethrown unchecked.
                if (e.getErrorCode() == -104) {
                    AppContext.getInstance().showError(strings[14], strings[12]);
                    return;
                }
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the live list held by this object, not a copy.
     */
    public List<Script> getScripts() {
        return scripts;
    }

    public void setScripts(List<Script> scripts) {
        this.scripts = scripts;
    }

    /**
     * Null stays null; otherwise the same millisecond value is wrapped in a java.sql.Date.
     */
    public Date toSqlDate(java.util.Date date) {
        if (date == null) {
            return null;
        }
        return new Date(date.getTime());
    }

    /**
     * Runs strings[0] with the id and does not commit, so the deletion is committed only by a
     * later commit().
     */
    public void deleteById(Integer id) {
        try {
            PreparedStatement statement = DatabaseConnection.ensureConnection().prepareStatement(strings[0]);
            statement.setInt(1, id);
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void commit2() {
        commit();
    }

    /**
     * Commits the connection first, then calls createTables; either SQLException is rethrown
     * unchecked.
     */
    public void commit() {
        try {
            DatabaseConnection.ensureConnection().commit();
            DatabaseConnection.createTables();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    // reverses the XOR applied to the stored string constants
    private static String decode(String s) {
        // Same position-modulo-5 scheme as in PropertyStore, but with a different set of five
        // values.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
    
    /**
     * Texts used by index: 0 deletes by id, 1 to 9 and 11 are the column labels read into each
     * Script, 10 loads by id, 13 updates, 15 inserts, 16 and 17 are the type-filtered and full
     * loads, 18 is the extra clause, and 12 and 14 are the error texts.
     */
    private static final String strings[] = {
        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode("")
    };
}
