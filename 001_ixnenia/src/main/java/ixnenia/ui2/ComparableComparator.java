package ixnenia.ui2;

import java.util.Comparator;

import javax.swing.JButton;

/**
 * A comparator used by the table sort system for Comparable values. Buttons
 * compare as equal; any other value raises an exception.
 */
final class ComparableComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
	boolean typeMatches = o1 instanceof Comparable;
	if (!AutoCompleteField.testMode)
	{
	    if (typeMatches)
	    {
		Comparable c1 = (Comparable) o1;
		return c1.compareTo((Comparable) o2);
	    }
	    typeMatches = o1 instanceof JButton;
	    if (!typeMatches)
		throw new RuntimeException(errorPrefix + o1.getClass());
	    return 0;
	}
	return typeMatches ? 1 : 0;
    }

    /**
     * Prefix of the exception message for values that cannot be compared
     */
    private static final String errorPrefix;

    static
    {
	// decodes the XOR-encoded literal
	char[] chars = "".toCharArray();
	int length = chars.length;
	int index = 0;
	while (index < length)
	{
	    int key;
	    switch (index % 5)
	    {
	    case 0:
		key = 66;
		break;
	    case 1:
		key = 77;
		break;
	    case 2:
		key = 102;
		break;
	    case 3:
		key = 90;
		break;
	    default:
		key = 106;
		break;
	    }
	    chars[index] = (char) (chars[index] ^ key);
	    index++;
	}
	errorPrefix = new String(chars).intern();
    }
}
