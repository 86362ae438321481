package ixnenia.feed;

/**
 * Opaque flag read by {@link ProxyPanel}; stays 0.
 */
class Flags {
   static int mode = 0;
}
