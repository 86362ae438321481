package ixnenia.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * One candidate type of a CSV column: how often it was seen, in which row first, the values
 * and their shortest and longest length.
 */
class Cell {

    final ColumnClassifier classifier;
    CellType type;
    int row;
    int count;
    List<String> values = new ArrayList<>();
    Integer minLength;
    Integer maxLength;

    Cell(ColumnClassifier classifier) {
        this.classifier = classifier;
    }
}
