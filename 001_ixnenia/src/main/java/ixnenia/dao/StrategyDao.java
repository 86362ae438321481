/*
 * Reads, writes and deletes strategy rows over the shared connection from DatabaseConnection,
 * looking up its SQL text and column names by index in a string table built once when the class
 * loads. loadAll fills the items list, and buildTree groups that list into a two-level history
 * tree under a fresh root Strategy; findAll runs the two in that order. Inserts, updates and
 * deletes stay uncommitted until commitTransaction commits and closes the connection. loadAll,
 * save, insert and buildTree each read ControlFlag.value once at entry, and the paths described
 * below are those taken when it is zero.
 */
package ixnenia.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ixnenia.Main;
import ixnenia.AppContext;

public class StrategyDao {


	/** All loaded strategies. */
	private List<Strategy> items = new ArrayList<>();
	/**
	 * Each slot is fixed by its position in the static block below, so reordering its cases
	 * changes which statement or column every method uses.
	 */
	private static final String[] strings;
	static {
		String[] decrypted = new String[19];
		int j = -1;
		String s = "";

		// Each pass XORs the current string's characters with a key that repeats every five
		// positions (index b % 5), then stores the result in the next slot and resets the string
		// for the next pass.
		for (;;) {
			char[] c = s.toCharArray();
			for (int b = 0; c.length > b; ++b) {
				switch (b % 5) {
				case 0: c[b] ^= 0x38; break;
				case 1: c[b] ^= 0x0d; break;
				case 2: c[b] ^= 0x67; break;
				case 3: c[b] ^= 0x72; break;
				default: c[b] ^= 0x33; break;
				}
			}
			s = new String(c);
			// ++j advances before the switch, so the first pass fills slot 0; case 18 has no
			// continue and reaches the break below, ending the loop after all nineteen slots are
			// set.
			switch (++j) {
			case 0: decrypted[0] = s.intern(); s = ""; continue;
			case 1: decrypted[1] = s.intern(); s = ""; continue;
			case 2: decrypted[2] = s.intern(); s = ""; continue;
			case 3: decrypted[3] = s.intern(); s = ""; continue;
			case 4: decrypted[4] = s.intern(); s = ""; continue;
			case 5: decrypted[5] = s.intern(); s = ""; continue;
			case 6: decrypted[6] = s.intern(); s = ""; continue;
			case 7: decrypted[7] = s.intern(); s = ""; continue;
			case 8: decrypted[8] = s.intern(); s = ""; continue;
			case 9: decrypted[9] = s.intern(); s = ""; continue;
			case 10: decrypted[10] = s.intern(); s = ""; continue;
			case 11: decrypted[11] = s.intern(); s = ""; continue;
			case 12: decrypted[12] = s.intern(); s = ""; continue;
			case 13: decrypted[13] = s.intern(); s = ""; continue;
			case 14: decrypted[14] = s.intern(); s = ""; continue;
			case 15: decrypted[15] = s.intern(); s = ""; continue;
			case 16: decrypted[16] = s.intern(); s = ""; continue;
			case 17: decrypted[17] = s.intern(); s = ""; continue;
			case 18: decrypted[18] = s.intern(); break;
			}

			break;
		}
		strings = decrypted;
	}

	/**
	 * Select all strategies and load them into {@link #items}, each marked as persistent.
	 */
	public void loadAll() {
		int flag = ControlFlag.value;
		try {
			// Clearing first makes a reload replace the list rather than append duplicates; a
			// failure partway through leaves the rows read before it in the list.
			items.clear();
			ResultSet result = DatabaseConnection.getConnection().prepareStatement(strings[6]).executeQuery();
			while (result.next()) {
				Strategy strategy = new Strategy();
				// Marked persistent because each object mirrors a row that already exists in the
				// table.
				strategy.setPersistent(true);
				strategy.setId(result.getInt(strings[18]));
				strategy.setName(result.getString(strings[11]));
				strategy.setScript(result.getString(strings[13]));
				// Both fields are filled from the same column, so right after a load the script
				// and its copy are equal.
				strategy.setScriptCopy(result.getString(strings[13]));
				strategy.setCreateDt(result.getTimestamp(strings[7]));
				strategy.setDatasetFrom(result.getDate(strings[14]));
				strategy.setDatasetTo(result.getDate(strings[15]));
				strategy.setDescription(result.getString(strings[17]));
				strategy.setGroupId(result.getInt(strings[10]));
				strategy.setLosers(result.getDouble(strings[16]));
				strategy.setWinners(result.getDouble(strings[12]));
				strategy.setMaxDrawdown(result.getDouble(strings[9]));
				strategy.setProfit(result.getDouble(strings[8]));
				items.add(strategy);
				// With a zero flag every row is read; otherwise the method returns after the first
				// row, before the result set is closed.
				if (flag == 0) continue; return;
			}
			result.close();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Update the script, description, dates and results of an existing strategy.
	 * 
	 * @param strategy
	 */
	public void save(Strategy strategy) {
	    int flag = ControlFlag.value;
		try {
			// Parameters are script, description, current time, dataset from and to, profit,
			// losers, winners and max drawdown, with the id in tenth place selecting the row.
			PreparedStatement prep = DatabaseConnection.getConnection().prepareStatement(strings[5]);
			prep.setString(1, strategy.getScript());
			prep.setString(2, strategy.getDescription());
			prep.setTimestamp(3, new Timestamp(new Date().getTime()));
			if (flag == 0) {
				// Only datasetFrom is null-checked, so the two dataset dates are expected to be
				// set or unset together.
				if (strategy.getDatasetFrom() != null) {
					prep.setDate(4, new java.sql.Date(strategy.getDatasetFrom().getTime()));
					prep.setDate(5, new java.sql.Date(strategy.getDatasetTo().getTime()));
					if (flag != 0) {
						Main.toggleState = !Main.toggleState;
						prep.setDate(4, null);
						prep.setDate(5, null);
					}
				} else {
					prep.setDate(4, null);
					prep.setDate(5, null);
				}
			} else {
				prep.setDate(5, null);
			}
			prep.setDouble(6, strategy.getProfit());
			prep.setDouble(7, strategy.getLosers());
			prep.setDouble(8, strategy.getWinners());
			prep.setDouble(9, strategy.getMaxDrawdown());
			prep.setInt(10, strategy.getId());
			prep.executeUpdate();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Insert the strategy as a new row. A strategy without id and without group
	 * gets the next free group id. The generated id is set on the strategy.
	 * On database error code -104 an error is shown instead of throwing.
	 * 
	 * @param strategy
	 */
	public void insert(Strategy strategy) {
	    int flag = ControlFlag.value;
	    // The id is boxed, so null can mean the strategy has never been given one.
	    Integer id = strategy.getId();

	    if (flag == 0) {

	    // A strategy that already has an id is inserted as a new row under its own group id and
	    // the method returns; no group lookup happens on this path.
	    if (id != null) {
			try {
				PreparedStatement prep = DatabaseConnection.getConnection().prepareStatement(strings[1], Statement.RETURN_GENERATED_KEYS);
				prep.setString(1, strategy.getName());
				prep.setInt(2, strategy.getGroupId());
				prep.setString(3, strategy.getScript());
				prep.setString(4, strategy.getDescription());
				prep.setTimestamp(5, new Timestamp(new Date().getTime()));
				if (flag == 0) {
					if (strategy.getDatasetFrom() != null) {
						prep.setDate(6, new java.sql.Date(strategy.getDatasetFrom().getTime()));
						prep.setDate(7, new java.sql.Date(strategy.getDatasetTo().getTime()));
						if (flag != 0) {
							prep.setDate(6, null);
							prep.setDate(7, null);
						}
					} else {
						prep.setDate(6, null);
						prep.setDate(7, null);
					}
				} else {
					prep.setDate(7, null);
				}
				prep.setDouble(8, strategy.getProfit());
				prep.setDouble(9, strategy.getLosers());
				prep.setDouble(10, strategy.getWinners());
				prep.setDouble(11, strategy.getMaxDrawdown());
				prep.executeUpdate();
				strategy.setPersistent(true);
	
				ResultSet rs = prep.getGeneratedKeys();
				// next is 1 when the driver returned a generated key and 0 otherwise; with a zero
				// flag the id is replaced only when a key exists, so the old id is kept if none
				// comes back.
				int next = rs.next() ? 1 : 0;
				if (flag == 0) {
					if (next != 0) {
						strategy.setId(rs.getInt(1));
					}
				} else {
					strategy.setId(next);
				}
			} catch (SQLException ex) {
				if (flag == 0) {
					// Error code -104 is reported through AppContext.showError and the method
					// returns normally, so the caller sees no exception for it.
					if (ex.getErrorCode() == -104) {
						AppContext.getInstance().showError(strings[4], strings[3]);
						return;
					}
				}
				throw new RuntimeException(ex);
			}
			return;
	    }

	    // from here on the variable holds the group id
	    id = strategy.getGroupId();
	    }

	    try {
			// A null group id starts a new group: the first column of the query's first row plus
			// one becomes the group id, or 1 when there is no row. For example, a value of 7 gives
			// group 8.
			if (id == null) {
				PreparedStatement ps = DatabaseConnection.getConnection().prepareStatement(strings[2]);
				ResultSet result = ps.executeQuery();
				if (flag == 0) {
					if (result.next()) {
						strategy.setGroupId(result.getInt(1) + 1);
					} else {
						strategy.setGroupId(1);
					}
				}
				if (flag != 0) {
					strategy.setGroupId(1);
				}
			}
	
			PreparedStatement prep = DatabaseConnection.getConnection().prepareStatement(strings[1], Statement.RETURN_GENERATED_KEYS);
			prep.setString(1, strategy.getName());
			prep.setInt(2, strategy.getGroupId());
			prep.setString(3, strategy.getScript());
			prep.setString(4, strategy.getDescription());
			prep.setTimestamp(5, new Timestamp(new Date().getTime()));
			if (flag == 0) {
				if (strategy.getDatasetFrom() != null) {
					prep.setDate(6, new java.sql.Date(strategy.getDatasetFrom().getTime()));
					prep.setDate(7, new java.sql.Date(strategy.getDatasetTo().getTime()));
					if (flag != 0) {
						prep.setDate(6, null);
						prep.setDate(7, null);
					}
				} else {
					prep.setDate(6, null);
					prep.setDate(7, null);
				}
			} else {
				prep.setDate(7, null);
			}
			prep.setDouble(8, strategy.getProfit());
			prep.setDouble(9, strategy.getLosers());
			prep.setDouble(10, strategy.getWinners());
			prep.setDouble(11, strategy.getMaxDrawdown());
			prep.executeUpdate();
			strategy.setPersistent(true);
	
			ResultSet rs = prep.getGeneratedKeys();
			int next = rs.next() ? 1 : 0;
			if (flag == 0) {
				// With no generated key the method returns early, leaving the id null on this
				// path.
				if (next == 0) return;
				next = rs.getInt(1);
			}
			strategy.setId(next);
		} catch (SQLException ex) {
			if (flag == 0) {
				if (ex.getErrorCode() == -104) {
					AppContext.getInstance().showError(strings[4], strings[3]);
					return;
				}
			}
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Build the strategy tree for the strategy history combo box.
	 * For this, add the first strategy of each group to the history of the root node
	 * and the following strategies of the group to the history of that first one.
	 */
	public Strategy buildTree() {
	    int flag = ControlFlag.value;
	    // Starting at -1 makes the first strategy open a group, as long as no group id is -1.
	    int lastGroupId = -1;
	    Strategy root = new Strategy();
	    Strategy current = null;
	    // Items must be ordered so that rows of one group are adjacent. For groups 1, 1, 2: s1
	    // opens group 1 under root, s2 goes into s1's history, and s3 opens group 2 under root.
	    // The first strategy of a group never appears in its own history.
	    for (Strategy strategy : items) {
	    	if (flag == 0) {
		        if (lastGroupId != strategy.getGroupId()) {
		            current = strategy;
		            root.getHistory().add(current);
		            lastGroupId = strategy.getGroupId();
		            if (flag == 0) continue;
		        }
		        current.getHistory().add(strategy);
	    	}
	        // With a non-zero flag the first item is returned instead of the tree; an empty list
	        // still returns the root.
	        if (flag != 0) return strategy;
	    }
		return root;
	}
	
	/**
	 * @return the {@link #items}
	 */
	public List<Strategy> getItems() {
		return items;
	}

	/**
	 * @param items 
	 */
	public void setItems(List<Strategy> items) {
		// The reference itself is kept, so later loadAll calls clear and refill the caller's list.
		this.items = items;
	}

	/**
	 * Convert an java.util.Date to a java.sql.Date.
	 * @param date the java.util.Date.
	 * @return the java.sql.Date. 
	 */
	public java.sql.Date toSqlDate(Date date) {
		// Null passes through as null, so an optional date can be bound as it is.
		if (date != null) {
			return new java.sql.Date(date.getTime());
		}
		return null;
	}

	/**
	 * Delete a strategy by Id.
	 * 
	 * @param id
	 */
	public void deleteById(int id) {
		try {
			PreparedStatement prep = DatabaseConnection.getConnection().prepareStatement(strings[0]);
			prep.setInt(1, id);
			prep.executeUpdate();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Commit the transaction.
	 */
	public void commitTransaction() {
		try {
			// Commit precedes close so that every pending insert, update and delete made on this
			// connection is kept before the connection ends.
			DatabaseConnection.getConnection().commit();
			DatabaseConnection.close();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
	    }
	}

	// The names the backtest window uses for the members above.

	/**
	 * Load all strategies and return the root of their history tree.
	 */
	public Strategy findAll() {
		// The load must run first, because buildTree only walks the items already in memory.
		loadAll();
		return buildTree();
	}

	public void delete(int id) {
		deleteById(id);
	}

	/**
	 * This commits and closes the connection rather than writing a strategy, so any strategy
	 * writes have to be made before it is called.
	 */
	public void save() {
		commitTransaction();
	}

	public List<Strategy> items() {
		return getItems();
	}


}
