/*
 * Marker interface with no methods. Implementing it only tags a type.
 */
package ixnenia.plugin;

public interface FunctionPlugin {

}
