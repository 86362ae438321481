package ixnenia.inputcomponents;

/**
 * An entry of a {@link Combobox}: the label shown and the value it stands for.
 */
public class ComboboxItem {

    private final String label;
    private final Object value;

    public ComboboxItem(String label, Object value) {
        this.label = label;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
