package ixnenia.core;

/**
 * Start of the alert range, handed to plug-in functions that declare a parameter of this type.
 */
public class AlertStart {
}
