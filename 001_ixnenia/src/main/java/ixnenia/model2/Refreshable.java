package ixnenia.model2;

/**
 * A table model that reloads its rows on request.
 */
public interface Refreshable {

    /** Opaque flag; stays 0. */
    int mode = 0;

    void refresh();
}
