/*
 * Keeps named settings as text values in a database, reached through the shared
 * DatabaseConnection. The set methods turn each value into its String.valueOf text and pass it to
 * writeString, which looks up the key's row count and then deletes duplicates, inserts or updates,
 * committing after each statement. The read methods fetch the text with findString and parse it,
 * and they differ in what a missing or unparsable value gives back. Every statement text comes by
 * index from the private strings table, which decode builds when the class loads.
 */
package ixnenia.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertyStore {

    public PropertyStore() {
    }

    /**
     * Runs the statement at strings[4] with the name bound to its one parameter and returns column
     * 1 of the first row as a long, or null when no row comes back; writeString uses this result
     * as the key's row count. A SQLException is rethrown unchecked.
     */
    public Long findLong(String name) {
        Long value = null;
        try (PreparedStatement statement = DatabaseConnection.ensureConnection().prepareStatement(strings[4])) {
            statement.setString(1, name);

            ResultSet resultSet = statement.executeQuery();

            if (!resultSet.next()) {
                return value;
            }
            value = resultSet.getLong(1);
            resultSet.close();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return value;
    }

    /**
     * Same lookup pattern as findLong but with the statement at strings[1], returning column 1 of
     * the first row as text; null means no row, and each read method below decides what a missing
     * setting turns into.
     */
    public String findString(String name) {
        String value = null;
        try (PreparedStatement statement = DatabaseConnection.ensureConnection().prepareStatement(strings[1])) {
            statement.setString(1, name);

            ResultSet resultSet = statement.executeQuery();

            if (!resultSet.next()) {
                return value;
            }
            value = resultSet.getString(1);
            resultSet.close();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return value;
    }

    /**
     * String.valueOf on a boxed argument gives the text "null" for a null value, so setInt(k,
     * null) stores "null" and readInteger(k) later returns null because parsing fails.
     */
    public void setInt(String key, Integer value) {
        writeString(key, String.valueOf(value));
    }

    public void setLong(String key, Long value) {
        writeString(key, String.valueOf(value));
    }

    public void setDouble(String key, Double value) {
        writeString(key, String.valueOf(value));
    }

    public void setBoolean(String key, Boolean value) {
        writeString(key, String.valueOf(value));
    }

    /**
     * Runs the strings[0] statement for the key and commits at once; writeString uses the same
     * statement to clear duplicate rows.
     */
    public void delete(String key) {
        try (PreparedStatement statement = DatabaseConnection.ensureConnection().prepareStatement(strings[0])) {
            statement.setString(1, key);
            statement.executeUpdate();

            DatabaseConnection.ensureConnection().commit();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Chooses delete-then-insert, insert or update from the row count given by findLong. E.g. a
     * count of 3 gives mode 1, so all rows for the key are removed and the count set to 0, after
     * which the second check gives mode 0 and one row is inserted; a count of 0 also ends in the
     * insert; a count of 1 skips the delete and is updated in place.
     */
    public void writeString(String key, String value) {
        Long rowCount = findLong(key);
        int mode = rowCount < 1 ? -1 : rowCount == 1 ? 0 : 1;

        // more than one row for the key: remove them all and insert a fresh one
        if (mode>0) {
            try (PreparedStatement statement = DatabaseConnection.ensureConnection().prepareStatement(strings[0])) {
                statement.setString(1,  key);
                statement.executeUpdate();
                DatabaseConnection.ensureConnection().commit();

                rowCount = 0l;
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        // The thresholds differ from the first check: here 0 means insert and anything above 0
        // means update, which is why mode is recomputed after a possible delete.
        mode = rowCount < 0 ? -1 : rowCount == 0 ? 0 : 1;

        if (mode == 0) {
            // The insert binds the key first and the value second.
            try (PreparedStatement statement = DatabaseConnection.ensureConnection().prepareStatement(strings[3])) {
                statement.setString(1, key);
                statement.setString(2, value);
                statement.executeUpdate();
                DatabaseConnection.ensureConnection().commit();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        } else {
            // The update binds the value first and the key second, the reverse of the insert.
            try (PreparedStatement statement = DatabaseConnection.ensureConnection().prepareStatement(strings[2])) {
                statement.setString(1, value);
                statement.setString(2, key);
                statement.executeUpdate();
                DatabaseConnection.ensureConnection().commit();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Writes first, then calls createTables; only a SQLException from createTables is logged here,
     * while failures inside writeString still propagate as RuntimeException.
     */
    public void saveString(String key, String value){
        try {
            writeString(key, value);     
            DatabaseConnection.createTables();
        } catch (SQLException ex) {
            Logger.getLogger(PropertyStore.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Only calls DatabaseConnection.createTables, logging a SQLException instead of throwing it.
     */
    public void flush() {
        try {
            DatabaseConnection.createTables();
        } catch (SQLException ex) {
            Logger.getLogger(PropertyStore.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for bad text, so a missing
     * key and a value like "abc" both give null.
     */
    public Integer readInteger(String key) {
        String text = findString(key);
        Integer value;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            value = null;
        }
        return value;
    }

    /**
     * Same handling as readInteger: a missing or unparsable value gives null.
     */
    public Long readLongValue(String key) {
        String text = findString(key);
        Long value;
        try {
            value = Long.parseLong(text);
        } catch (NumberFormatException e) {
            value = null;
        }
        return value;
    }

    /**
     * Double.parseDouble throws NullPointerException rather than NumberFormatException on null, so
     * the explicit check is needed; missing and unparsable values both give 0.
     */
    public double readDouble(String key) {
        String text = findString(key);
        if (text == null) {
            return 0;
        }
        double value;
        try {
            value = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            value = 0;
        }
        return value;
    }

    /**
     * Keeps a missing key apart from false: null for no row, otherwise true only when the text is
     * "true" ignoring case.
     */
    public Boolean readBooleanOrNull(String key) {
        String text = findString(key);
        if (text == null) {
            return null;
        }
        return Boolean.parseBoolean(text);
    }

    /**
     * Boolean.parseBoolean(null) is false, so a missing key reads as false.
     */
    public boolean readBoolean(final String key) {
        String text = findString(key);
        return Boolean.parseBoolean(text);
    }


    /**
     * Public key constants, each produced by decode during class initialisation.
     */
    public static final String keyA = decode("");
    public static final String keyB = decode("");
    public static final String keyC = decode("");
    public static final String keyD = decode("");
    public static final String keyE = decode("");
    public static final String keyF = decode("");
    public static final String keyG = decode("");
    public static final String keyH = decode("");
    public static final String keyI = decode("");
    public static final String keyJ = decode("");
    public static final String keyK = decode("");
    public static final String keyL = decode("");
    public static final String keyM = decode("");

    // reverses the XOR applied to the stored string constants
    private static String decode(String s) {
        // The value applied to each char depends on its position modulo 5 and repeats every five
        // chars; since XOR undoes itself, running the same pass twice returns the input, and
        // intern() lets equal results share one String instance.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Statement texts used by index: 0 deletes by key, 1 is the text lookup, 2 the update, 3 the
     * insert and 4 the long lookup.
     */
    private static final String strings[] = {
        decode(""),

        decode(""),

        decode(""),

        decode(""),

        decode("")
    };
}
