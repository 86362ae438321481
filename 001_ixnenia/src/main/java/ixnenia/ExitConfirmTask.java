/*
 * Confirms before the application exits, then calls exit on the main object. In mode 0 it shows an
 * OK/Cancel question built from the two slots of a static string table, and a false answer returns
 * without exiting. In any other mode exit happens without asking. ExitListener starts this task on
 * its own thread.
 */
package ixnenia;

class ExitConfirmTask implements Runnable {

    ExitConfirmTask(ExitListener listener) {
        this.listener = listener;
    }

    public void run() {
        Main main = AppContext.getMain();
        if(AppContext.mode == 0) {
            // A false result from showOkCancelQuestion ends the task and leaves the application
            // running.
            if(!main.showOkCancelQuestion(strings[0], strings[1])) {
                return;
            }
            main = AppContext.getMain();
        }

        main.exit();
    }

    final ExitListener listener;

    private static final String[] strings;

    // decodes the string table, each character XOR-ed with a five-value key
    static {
        String[] values = new String[2];
        int index=0;

        String value = "";
        // Starting at -1 sends the first pass through the default branch into slot 0. State 0 then
        // fills slot 1 and leaves the loop.
        int state = -1;

        outer: while (true) {
            char[] buffer = value.toCharArray();
            int key = 0;

            boolean complete = false;

            while(!complete && buffer.length > 0) {
                char nextChar = buffer[key];

                switch(key % 5)
                {
                    case 0: nextChar ^= 118; break;
                    case 1: nextChar ^= 20; break;
                    case 2: nextChar ^= 82; break;
                    case 3: nextChar ^= 109; break;
                    default: nextChar ^= 55; break;
                }

                buffer[key] = nextChar;

                if (++key >= buffer.length) {
                    complete = true;
                }
            }

            String str = new String(buffer);
            str = str.intern();

            switch(state) {

                case 0: values[index] = str; break outer;
                default: values[index] = str;  value = ""; state = 0; index = 1; continue outer;
            }
        }

        strings = values;
    }
}
