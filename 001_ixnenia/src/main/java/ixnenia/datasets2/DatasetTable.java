/*
 * A SwingX table tied to a script panel, with a fixed name and a preferred viewport height of 200
 * pixels. The package-level constructor delegates to the private one, which stores the owner
 * before initialize sets the name and size.
 */
package ixnenia.datasets2;

import java.awt.Dimension;

import org.jdesktop.swingx.JXTable;

class DatasetTable
        extends JXTable {

    /**
     * The static block below assigns this when the class is initialized, so it already holds its
     * value when any constructor calls setName.
     */
    private static final String TABLE_NAME;
    final ScriptPanel owner;

    private void initialize() {
        setName(TABLE_NAME);
        setPreferredScrollableViewportSize(
                new Dimension(0, 200));
    }

    private DatasetTable(final ScriptPanel owner) {
        super();
        this.owner = owner;
        
        initialize();
    }

    static {
        // Unmask the stored table name with a repeating five-value XOR key.
        final char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        TABLE_NAME = new String(chars).intern();
    }

    DatasetTable(final ScriptPanel owner, final DatasetTableAccess access) {
        this(owner);
    }
}
