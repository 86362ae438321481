package ixnenia.dao;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class SettingDao {


	private static final String[] strings;
	static {
		String[] decrypted = new String[6];
		int j = -1;
		String s = "";

		for (;;) {
			char[] c = s.toCharArray();
			for (int b = 0; c.length > b; ++b) {
				switch (b % 5) {
				case 0: c[b] ^= 0x13; break;
				case 1: c[b] ^= 0x69; break;
				case 2: c[b] ^= 0x0f; break;
				case 3: c[b] ^= 0x31; break;
				default: c[b] ^= 0x42; break;
				}
			}
			s = new String(c);
			switch (++j) {
			case 0: decrypted[0] = s.intern(); s = ""; continue;
			case 1: decrypted[1] = s.intern(); s = ""; continue;
			case 2: decrypted[2] = s.intern(); s = ""; continue;
			case 3: decrypted[3] = s.intern(); s = ""; continue;
			case 4: decrypted[4] = s.intern(); s = ""; continue;
			case 5: decrypted[5] = s.intern(); break;
			}

			break;
		}
		strings = decrypted;
	}

	/**
	 * Load by name. This method always returns a {@link Label2}-object;
	 * isSelected() is true only if the entry was found.
	 * 
	 * @param name of the label to be found
	 * @return the label-object
	 */
	public Label2 findByName(String name) {
		Label2 label = new Label2();
		try {
			new ArrayList<>();
			PreparedStatement prep = DatabaseConnection.getConnection().prepareStatement(strings[2]);
			prep.setString(1, name);
			ResultSet result = prep.executeQuery();
			if (ControlFlag.value == 0) {
				if (result.next()) {
					label.setSelected(true);
					label.setTooltip(result.getString(strings[0]));
					label.setIconName(result.getString(strings[3]));
					label.setLabel(result.getString(strings[1]));
				}
			}
			result.close();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
	    }
		return label;
	}

	/**
	 * If the label already existed in the settings table (isSelected() is true)
	 *   -> then update it,
	 * else
	 *   -> then insert it
	 *   -> isSelected(true) to mark the label as a database-entity
	 * 
	 * @param label the label.
	 */
	public void save(Label2 label) {
		if (label.isSelected()) {
			try {
				PreparedStatement prep = DatabaseConnection.getConnection().prepareStatement(strings[5]);
				prep.setString(1, label.getTooltip());
				prep.setString(2, label.getIconName());
				prep.setString(3, label.getLabel());
				prep.executeUpdate();
			} catch (SQLException ex) {
				throw new RuntimeException(ex);
		    }
			if (ControlFlag.value == 0) return;
		}
		
		try {
			PreparedStatement prep = DatabaseConnection.getConnection().prepareStatement(strings[4], Statement.RETURN_GENERATED_KEYS);
			prep.setString(1, label.getTooltip());
			prep.setString(2, label.getIconName());
			prep.setString(3, label.getLabel());
			prep.executeUpdate();

			@SuppressWarnings("unused")
			ResultSet rs = prep.getGeneratedKeys();
			
			label.setSelected(true);
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
	    }
	}

	/**
	 * Commit the transaction.
	 */
	public void commitTransaction() {
		try {
			DatabaseConnection.getConnection().commit();
			DatabaseConnection.close();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
	    }
	}

	/**
	 * Convert an java.util.Date to a java.sql.Date.
	 * @param date the java.util.Date.
	 * @return the java.sql.Date.
	 */
	public Date toSqlDate(java.util.Date date) {
		if (date != null) {
			return new Date(date.getTime());
		}
		return null;
	}


}
