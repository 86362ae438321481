package ixnenia.dao;

/**
 * Opaque flag read by the DAOs; it stays 0.
 */
public class ControlFlag {
	public static int value = 0;
}
