package ixnenia.stops;

/**
 * The paper trading account's settings as the account settings dialog fills them.
 */
public class AccountSettings extends Settings {
}
