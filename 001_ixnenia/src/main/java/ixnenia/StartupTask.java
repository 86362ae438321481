/*
 * Runs the startup sequence. It first initialises the main object. In mode 0 it then creates a
 * default portfolio when the configuration has no value under a decoded key, and afterwards loads
 * settings, restores windows and shows the main window, in that order. Any throwable during these
 * steps is reported, and the process then exits with status -1.
 */
package ixnenia;

final class StartupTask implements Runnable {

    StartupTask(Main main) {
        this.main = main;
    }

    public void run() {
        try {

            main.initialise();

            if(AppContext.mode == 0) {
                if (AppContext.getConfig().getValue(key) == null) {
                    main.createDefaultPortfolio();
                }

                Main.loadSettings(main);
                main.restoreWindows();
                main.showMain();
            }

        } catch (Throwable e) {
            ErrorReporter.reportException(e);
            // System.exit ends the JVM whatever other threads are running, so no partly built
            // window remains after a startup failure.
            System.exit(-1);
        }
    }

    final Main main;

    private static final String key;

    // decodes the key, each character XOR-ed with a five-value key
    static {
        String value = "";
        char[] buffer = value.toCharArray();
        int index = 0;

        boolean complete = false;

        // The length check stops buffer[0] from being read when value has no characters.
        while(!complete && buffer.length > 0) {
            char nextChar = buffer[index];

            switch(index % 5)
            {
                case 0: nextChar ^= 55; break;
                case 1: nextChar ^= 28; break;
                case 2: nextChar ^= 110; break;
                case 3: nextChar ^= 89; break;
                default: nextChar ^= 17; break;
            }

            buffer[index] = nextChar;

            if (++index >= buffer.length) {
                complete = true;
            }
        }

        String str = new String(buffer);
        str = str.intern();

        key = str;
    }

}
