/*
 * Reads and replaces the SCRIPT_GROUPS rows that link a script id to group ids, using the
 * connection from DatabaseConnection.ensureConnection(). loadInstrumentIds returns a script's
 * group ids, and findInstrumentIds just calls it. saveInstruments deletes every row of the script,
 * inserts one row per given group, then commits. Loading wraps SQLException in RuntimeException,
 * while saving lets it through.
 */
package ixnenia.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The groups an alert script runs on (script id to group ids).
 */
public class ScriptInstrumentDao {

    /**
     * The ids come in the order the query returns them, and the list is empty if the script has
     * none. A null scriptId fails on unboxing in setInt.
     */
    public List<Integer> loadInstrumentIds(Integer scriptId) {
        try (PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(
                    "SELECT GROUP_ID FROM SCRIPT_GROUPS WHERE SCRIPT_ID = ?")) {
            List<Integer> list = new ArrayList<Integer>();
            pstmt.setInt(1, scriptId);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                list.add(rs.getInt(1));
            }
            rs.close();
            return list;
        } catch (SQLException ex) {
            // Callers see a database error as an unchecked RuntimeException that wraps the
            // SQLException.
            throw new RuntimeException(ex);
        }
    }

    public List<Integer> findInstrumentIds(Integer scriptId) {
        return loadInstrumentIds(scriptId);
    }

    /** Replaces the script's groups by the given ones and commits. */
    public void saveInstruments(Integer scriptId, List<GroupDataset> groups) throws SQLException {
        // The delete runs before the inserts, so afterwards the script has exactly the given
        // groups. An empty list leaves it with none.
        try (PreparedStatement delete = DatabaseConnection.ensureConnection().prepareStatement(
                "DELETE FROM SCRIPT_GROUPS WHERE SCRIPT_ID = ?")) {
            delete.setInt(1, scriptId);
            delete.executeUpdate();
        }
        try (PreparedStatement insert = DatabaseConnection.ensureConnection().prepareStatement(
                "INSERT INTO SCRIPT_GROUPS (SCRIPT_ID, GROUP_ID) VALUES (?, ?)")) {
            for (GroupDataset group : groups) {
                insert.setInt(1, scriptId);
                insert.setInt(2, group.getId());
                insert.executeUpdate();
            }
        }
        // The delete and the inserts are only committed here, after the last insert.
        DatabaseConnection.ensureConnection().commit();
    }
}
