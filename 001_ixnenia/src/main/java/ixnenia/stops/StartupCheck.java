package ixnenia.stops;

/**
 * The answer of the account settings dialog. Paper trading starts only when the dialog
 * was confirmed; closing it any other way counts as cancelled.
 */
public class StartupCheck {

    private boolean cancelled = true;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
