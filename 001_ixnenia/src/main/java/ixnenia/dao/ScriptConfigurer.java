/*
 * Keeps at most one SCRIPT_SETTINGS row per script id and copies it into or out of a RuleSettings.
 * load, and configure, which only calls it, fill in either the stored values or defaults, and set
 * the persistent flag to tell the two apart; save sets that flag once the row is written.
 */
package ixnenia.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ixnenia.engine.RuleSettings;

/**
 * The settings of an alert script (number of bars, enabled, run on a bar or on a group), one row a script.
 */
public class ScriptConfigurer {

    /** Fills the settings of the given script; a script without a row gets the defaults. */
    public void load(RuleSettings settings, Integer scriptId) {
        try (PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(
                    "SELECT NUMBER_OF_BARS, ENABLED, EXECUTE_ON FROM SCRIPT_SETTINGS WHERE SCRIPT_ID = ?")) {
            // scriptId is unboxed here, so a null id fails before the query runs.
            pstmt.setInt(1, scriptId);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                settings.setNumberOfBars(rs.getLong(1));
                settings.setEnabled(rs.getBoolean(2));
                settings.setExecuteOn(rs.getInt(3));
                settings.setPersistent(true);
            } else {
                // No row: the defaults are 7 bars, enabled and EXECUTE_ON_BAR, with persistent
                // false marking them as not stored yet.
                settings.setNumberOfBars(7L);
                settings.setEnabled(true);
                settings.setExecuteOn(RuleSettings.EXECUTE_ON_BAR);
                settings.setPersistent(false);
            }
            rs.close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void configure(RuleSettings settings, Integer scriptId) {
        load(settings, scriptId);
    }

    /** Stores the settings of the given script (update, or insert when it has no row yet). */
    public void save(Integer scriptId, RuleSettings settings) throws SQLException {
        // Writes by update first and falls back to insert only when no row matched, so a second
        // save of the same script updates rather than adding a duplicate.
        try (PreparedStatement update = DatabaseConnection.ensureConnection().prepareStatement(
                "UPDATE SCRIPT_SETTINGS SET NUMBER_OF_BARS = ?, ENABLED = ?, EXECUTE_ON = ? WHERE SCRIPT_ID = ?")) {
            update.setLong(1, settings.getNumberOfBars());
            update.setBoolean(2, settings.isEnabled());
            update.setInt(3, settings.getExecuteOn());
            update.setInt(4, scriptId);
            if (update.executeUpdate() == 0) {
                try (PreparedStatement insert = DatabaseConnection.ensureConnection().prepareStatement(
                        "INSERT INTO SCRIPT_SETTINGS (SCRIPT_ID, NUMBER_OF_BARS, ENABLED, EXECUTE_ON) VALUES (?, ?, ?, ?)")) {
                    insert.setInt(1, scriptId);
                    insert.setLong(2, settings.getNumberOfBars());
                    insert.setBoolean(3, settings.isEnabled());
                    insert.setInt(4, settings.getExecuteOn());
                    insert.executeUpdate();
                }
            }
        }
        // Reached only if neither statement threw; unlike load and delete, SQL failures here
        // propagate as a checked SQLException and leave the flag unchanged.
        settings.setPersistent(true);
    }

    /**
     * Removing the row does not reset the persistent flag of RuleSettings already loaded for this
     * script.
     */
    public void delete(Integer scriptId) {
        try (PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(
                    "DELETE FROM SCRIPT_SETTINGS WHERE SCRIPT_ID = ?")) {
            pstmt.setInt(1, scriptId);
            pstmt.executeUpdate();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
}
