package ixnenia;

/**
 * Sets the menu item to the given state and the auxiliary button to a state that depends on it.
 */
class ToggleButtonTask implements Runnable {

    final Main mainWindow;
    final boolean enabled;

    ToggleButtonTask(final Main mainWindow, boolean enabled) {
        this.mainWindow = mainWindow;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        Main.getMenuItem(this.mainWindow).setEnabled(this.enabled);
        // With enabled true the button is disabled; with enabled false it is enabled only while
        // the window is not busy.
        Main.getAuxButton(this.mainWindow).setEnabled(this.enabled ? false : !this.mainWindow.isBusy());
    }
}
