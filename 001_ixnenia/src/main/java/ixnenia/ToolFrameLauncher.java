package ixnenia;

/** Opens the docking tool window (ToolFrame.main). */
class ToolFrameLauncher implements Runnable {

    public void run() {
        new ToolFrame();
    }
}
