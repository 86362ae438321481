package ixnenia.dao;

/**
 * Opaque counter of written history records (counted only while Main.countFlow is set).
 */
public class Settings {
	public static int flowCounter = 0;
}
