package ixnenia.syntax;

/**
 * Holds the obfuscator's mode flag read by the editor helpers; it stays 0.
 */
class Database {

    static int mode = 0;
}
