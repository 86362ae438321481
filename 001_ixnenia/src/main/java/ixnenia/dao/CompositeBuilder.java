/*
 * Maps rows of INSTRUMENT_GROUPS to GroupDataset objects and back over the connection from
 * DatabaseConnection.ensureConnection. The four provider queries all delegate to findByProvider
 * and return the groups sorted by name, while build(int) fetches one row by id. save chooses
 * insert or update from whether the id is null; neither save nor delete commits, so build() saves
 * the group set by setGroup and then calls commit. Every SQLException is rethrown wrapped in a
 * RuntimeException.
 */
package ixnenia.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Group DAO: the groups (watch lists) of instruments, each of one data provider and one
 * interval, with an optional composite instrument.
 */
public class CompositeBuilder {

    /**
     * Order matters: read takes the values by position 1 to 7, so a column added here must also be
     * read at the matching index.
     */
    private static final String COLUMNS = "ID, NAME, DATAPROVIDER, BAR_INTERVAL, DOWNLOAD_FROM, COMPOSITE, CALCULATED_COMPOSITE";

    /**
     * Set by setGroup and used by build(); it must be non-null by then, since save calls getId on
     * it.
     */
    private GroupDataset group;

    public List<GroupDataset> findByProvider(String dataprovider) {
        try (PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(
                    "SELECT " + COLUMNS + " FROM INSTRUMENT_GROUPS WHERE DATAPROVIDER = ? ORDER BY NAME")) {
            List<GroupDataset> list = new ArrayList<GroupDataset>();
            pstmt.setString(1, dataprovider);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                list.add(read(rs));
            }
            rs.close();
            return list;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public List<GroupDataset> loadGroups(String dataprovider) {
        return findByProvider(dataprovider);
    }

    public List<GroupDataset> buildGroups(String dataprovider) {
        return findByProvider(dataprovider);
    }

    /** The groups of a provider as a raw list (the screener keeps them in a list it declares for its table rows). */
    @SuppressWarnings("rawtypes")
    public List build(String dataprovider) {
        return findByProvider(dataprovider);
    }

    public GroupDataset build(int id) {
        try (PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(
                    "SELECT " + COLUMNS + " FROM INSTRUMENT_GROUPS WHERE ID = ?")) {
            // Stays null when no row has this id, so callers get null for an unknown id.
            GroupDataset result = null;
            pstmt.setInt(1, id);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                result = read(rs);
            }
            rs.close();
            return result;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setGroup(GroupDataset group) {
        this.group = group;
    }

    /** Saves the group given to {@link #setGroup(GroupDataset)} and commits. */
    public void build() {
        save(group);
        commit();
    }

    public void save(GroupDataset group) {
        try {
            PreparedStatement pstmt;
            // A null id means the group was never stored, so it is inserted and receives its
            // generated key; otherwise the row with that id is overwritten in full.
            if (group.getId() != null) {
                pstmt = DatabaseConnection.ensureConnection().prepareStatement(
                        "UPDATE INSTRUMENT_GROUPS SET NAME = ?, DATAPROVIDER = ?, BAR_INTERVAL = ?, DOWNLOAD_FROM = ?, COMPOSITE = ?, CALCULATED_COMPOSITE = ? WHERE ID = ?");
                // The id takes the seventh parameter, after the six SET values that both
                // statements fill at positions 1 to 6.
                pstmt.setInt(7, group.getId());
            } else {
                pstmt = DatabaseConnection.ensureConnection().prepareStatement(
                        "INSERT INTO INSTRUMENT_GROUPS (NAME, DATAPROVIDER, BAR_INTERVAL, DOWNLOAD_FROM, COMPOSITE, CALCULATED_COMPOSITE) VALUES (?, ?, ?, ?, ?, ?)",
                        Statement.RETURN_GENERATED_KEYS);
            }
            try {
                pstmt.setString(1, group.getName());
                pstmt.setString(2, group.getDataprovider());
                pstmt.setObject(3, group.getInterval());
                // The java.util.Date becomes a java.sql.Date through its milliseconds; a null
                // download date is written as SQL NULL.
                pstmt.setDate(4, group.getDownloadFrom() == null ? null : new java.sql.Date(group.getDownloadFrom().getTime()));
                pstmt.setString(5, group.getComposite());
                pstmt.setBoolean(6, group.isCalculatedComposite());
                pstmt.executeUpdate();
                // Only inserts read back the key; if the driver returns none, the id stays null
                // and a later save inserts again.
                if (group.getId() == null) {
                    ResultSet keys = pstmt.getGeneratedKeys();
                    if (keys.next()) {
                        group.setId(keys.getInt(1));
                    }
                    keys.close();
                }
            } finally {
                pstmt.close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Same as save, so a group without an id is inserted rather than updated.
     */
    public void update(GroupDataset group) {
        save(group);
    }

    /**
     * The id is unboxed for setInt, so it must not be null; nothing is committed here.
     */
    public void delete(Integer id) {
        try (PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(
                    "DELETE FROM INSTRUMENT_GROUPS WHERE ID = ?")) {
            pstmt.setInt(1, id);
            pstmt.executeUpdate();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Commits the connection from ensureConnection, which carries every pending change made on it,
     * including those of other DAOs using it.
     */
    public void commit() {
        try {
            DatabaseConnection.ensureConnection().commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private GroupDataset read(ResultSet rs) throws SQLException {
        GroupDataset group = new GroupDataset();
        group.setId(rs.getInt(1));
        group.setName(rs.getString(2));
        group.setDataprovider(rs.getString(3));
        // getObject with a cast keeps a NULL interval as null, where getInt would give 0.
        group.setInterval((Integer) rs.getObject(4));
        group.setDownloadFrom(rs.getDate(5));
        group.setComposite(rs.getString(6));
        // A NULL CALCULATED_COMPOSITE reads as false.
        group.setCalculatedComposite(rs.getBoolean(7));
        return group;
    }
}
