/*
 * Reads and writes stock dataset rows through prepared statements on the shared connection from
 * DatabaseConnection.ensureConnection(), turning each row into a StockDataset. Every statement
 * text and column label comes from the static strings table, built once when the class loads. The
 * lookups return null or an empty list when nothing matches. save inserts or updates depending on
 * the object's persistent flag and leaves committing to commit(), while the deletes commit at once
 * and then call DatabaseConnection.createTables(). Any SQLException is rethrown wrapped in a
 * RuntimeException, and several public methods only forward to another method.
 */
package ixnenia.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ixnenia.AppContext;

public class InstrumentDao {
    /**
     * Statement texts and column labels, looked up by position throughout the class, so the order
     * of entries is part of every query.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        // Each entry is decoded into the same index, so strings[i] always comes from encoded[i];
        // reordering the encoded entries would shift every lookup below.
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        // The field is assigned only after every entry is decoded, so no method sees a partly
        // filled table.
        strings = decoded;
    }

    // Each character is XORed with a key that cycles through five values.
    private static String decode(String s) {
        // The key depends only on the character's position, for example position 7 gives 7 % 5 = 2
        // and uses 71; XOR is its own inverse, so the same routine also produces the encoded form.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Keeps at most the first 30 characters, so a 35-character symbol becomes its first 30; null
     * and shorter values are returned unchanged.
     */
    private String truncate(String s) {
        if (s == null || s.length() <= 30) return s;
        return s.substring(0, 30);
    }

    public StockDataset findBySymbol(int group_id, String symbol, String dataprovider) {
        // The symbol is cut the same way as on insert in save, so a long symbol still matches its
        // stored form.
        String truncatedSymbol = truncate(symbol);
        // Parameters 1 to 3 are bound as symbol, group id and data provider, in that order.
        try (PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(strings[13])) {
            StockDataset stockDataset = null;
            pstmt.setString(1, truncatedSymbol);
            pstmt.setInt(2, group_id);
            pstmt.setString(3, dataprovider);
            ResultSet rs = pstmt.executeQuery();
            // Only the first matching row is mapped and any further rows are ignored; with no row
            // the method returns null.
            if (rs.next()) {
                stockDataset = new StockDataset();
                // Marking the object persistent makes a later save take the update branch instead
                // of inserting again.
                stockDataset.setPersistent(true);
                stockDataset.setId(rs.getInt(strings[6]));
                stockDataset.setSymbol(rs.getString(strings[4]));
                stockDataset.setGroupId(rs.getInt(strings[0]));
                stockDataset.setInterval(rs.getInt(strings[8]));
                stockDataset.setDatFrom(rs.getDate(strings[1]));
                stockDataset.setDatTo(rs.getDate(strings[7]));
                stockDataset.setLastUpdate(rs.getDate(strings[9]));
                stockDataset.setDataprovider(rs.getString(strings[5]));
                stockDataset.setCompanyName(rs.getString(strings[2]));
            }
            rs.close();
            return stockDataset;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Forwards unchanged to findBySymbol.
     */
    public StockDataset find(int group_id, String symbol, String dataprovider) {
        return findBySymbol(group_id, symbol, dataprovider);
    }

    /**
     * Forwards unchanged to findBySymbol.
     */
    public StockDataset findStockDataset(int group_id, String symbol, String dataprovider) {
        return findBySymbol(group_id, symbol, dataprovider);
    }

    /**
     * Maps the row with the given id the same way findBySymbol does, or returns null when there is
     * none.
     */
    public StockDataset findById(int id) {
        try (PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(strings[3])) {
            StockDataset stockDataset = null;
            pstmt.setInt(1, id);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                stockDataset = new StockDataset();
                stockDataset.setPersistent(true);
                stockDataset.setId(rs.getInt(strings[6]));
                stockDataset.setSymbol(rs.getString(strings[4]));
                stockDataset.setGroupId(rs.getInt(strings[0]));
                stockDataset.setInterval(rs.getInt(strings[8]));
                stockDataset.setDatFrom(rs.getDate(strings[1]));
                stockDataset.setDatTo(rs.getDate(strings[7]));
                stockDataset.setLastUpdate(rs.getDate(strings[9]));
                stockDataset.setDataprovider(rs.getString(strings[5]));
                stockDataset.setCompanyName(rs.getString(strings[2]));
            }
            rs.close();
            return stockDataset;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public Date findLastDate(GroupDataset group) {
        // This check runs only when assertions are enabled, and the group's id is not bound into
        // the query.
        assert group.getId() != null;
        try (PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(strings[10])) {
            Date result = null;
            // Only the group's data provider and interval are bound as parameters.
            pstmt.setString(1, group.getDataprovider());
            pstmt.setInt(2, group.getInterval());
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                // Reads the first column of the first row; the result is null when there is no row
                // or when that column is SQL NULL.
                result = rs.getDate(1);
            }
            rs.close();
            return result;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    
    /**
     * Forwards unchanged to findLastDate.
     */
    public Date getLastDate(GroupDataset group) {
        return findLastDate(group);
    }

    public List<StockDataset> findByGroup(int group_id) {
        try (PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(strings[12])) {
            List<StockDataset> list = new ArrayList<StockDataset>();
            pstmt.setInt(1, group_id);
            ResultSet rs = pstmt.executeQuery();
            // Returns an empty list when the group has no rows.
            while (rs.next()) {
                StockDataset stockDataset = new StockDataset();
                stockDataset.setPersistent(true);
                stockDataset.setId(rs.getInt(strings[6]));
                stockDataset.setSymbol(rs.getString(strings[4]));
                stockDataset.setGroupId(rs.getInt(strings[0]));
                stockDataset.setInterval(rs.getInt(strings[8]));
                stockDataset.setDatFrom(rs.getDate(strings[1]));
                stockDataset.setDatTo(rs.getDate(strings[7]));
                stockDataset.setLastUpdate(rs.getDate(strings[9]));
                stockDataset.setDataprovider(rs.getString(strings[5]));
                stockDataset.setCompanyName(rs.getString(strings[2]));
                // This must come after setInterval, since the label is derived from the interval
                // already stored on the object; the single-row lookups do not set this value.
                stockDataset.setIntervalValue(stockDataset.getIntervalLabel());
                list.add(stockDataset);
            }
            rs.close();
            return list;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public List<String> findSymbolsByGroup(int group_id) {
        try (PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(strings[11])) {
            List<String> list = new ArrayList<String>();
            pstmt.setInt(1, group_id);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                // Collects only the symbol column of each row in the group, in the order the query
                // returns them.
                list.add(rs.getString(strings[4]));
            }
            rs.close();
            return list;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public void save(StockDataset stockDataset) {
        // An update writes the dates, provider, company name and interval keyed by id; the symbol
        // and group id are not changed.
        if (stockDataset.isPersistent()) {
            try (PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(strings[18])) {
                pstmt.setDate(1, toSqlDate(stockDataset.getDatFrom()));
                pstmt.setDate(2, toSqlDate(stockDataset.getDatTo()));
                pstmt.setDate(3, toSqlDate(stockDataset.getLastUpdate()));
                pstmt.setString(4, stockDataset.getDataprovider());
                pstmt.setString(5, stockDataset.getCompanyName());
                pstmt.setInt(6, stockDataset.getInterval());
                pstmt.setInt(7, stockDataset.getId());
                pstmt.executeUpdate();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        } else {
            // An insert stores the truncated symbol and asks the driver for the generated key.
            try (PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(strings[17], Statement.RETURN_GENERATED_KEYS)) {
                pstmt.setString(1, truncate(stockDataset.getSymbol()));
                pstmt.setInt(2, stockDataset.getGroupId());
                pstmt.setInt(3, stockDataset.getInterval());
                pstmt.setDate(4, toSqlDate(stockDataset.getDatFrom()));
                pstmt.setDate(5, toSqlDate(stockDataset.getDatTo()));
                pstmt.setDate(6, toSqlDate(stockDataset.getLastUpdate()));
                pstmt.setString(7, stockDataset.getDataprovider());
                pstmt.setString(8, stockDataset.getCompanyName());
                pstmt.executeUpdate();
                ResultSet keys = pstmt.getGeneratedKeys();
                // If no generated key comes back, the id keeps its previous value, yet the object
                // is still marked persistent.
                if (keys.next()) {
                    stockDataset.setId(keys.getInt(1));
                }
                stockDataset.setPersistent(true);
            } catch (SQLException ex) {
                    // For vendor error code -104 an error message built around the symbol is shown
                    // and the method returns normally, leaving the object not persistent; any
                    // other error is rethrown.
                    if (ex.getErrorCode() == -104) {
                        AppContext.getInstance().showError(strings[16], strings[14] + 
                                                stockDataset.getSymbol() + strings[15]);
                        return;
                    }
                throw new RuntimeException(ex);
            }
        }
    }
    
    /**
     * save never commits, so its changes on the shared connection need a call to this method.
     */
    public void commit() {
        try {
            DatabaseConnection.ensureConnection().commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Forwards unchanged to commit.
     */
    public void commit3() {
        commit();
    }

    /**
     * Converts by epoch milliseconds, and a null date stays null so a nullable column can be
     * written.
     */
    public java.sql.Date toSqlDate(Date date) {
        if (date == null) return null;
        return new java.sql.Date(date.getTime());
    }
    
    /**
     * Deletes the row with the given id and commits at once, unlike save.
     */
    public void deleteById(int id) {
            try {
                PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(strings[19]);
                pstmt.setInt(1, id);
                pstmt.executeUpdate();
                DatabaseConnection.ensureConnection().commit();
                // Runs only after the commit has succeeded.
                DatabaseConnection.createTables();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
    }

    /**
     * Forwards unchanged to deleteById.
     */
    public void delete(int id) {
        deleteById(id);
    }

    /**
     * Forwards unchanged to deleteByGroupId.
     */
    public void deleteByGroup(int group_id) {
        deleteByGroupId(group_id);
    }

    /**
     * Deletes every row of the given group, commits, then calls createTables as deleteById does.
     */
    public void deleteByGroupId(int group_id) {
            try {
                PreparedStatement pstmt = DatabaseConnection.ensureConnection().prepareStatement(strings[20]);
                pstmt.setInt(1, group_id);
                pstmt.executeUpdate();
                DatabaseConnection.ensureConnection().commit();
                DatabaseConnection.createTables();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
    }
}
