package ixnenia.engine;

import java.awt.Color;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.dao.Script;
import ixnenia.dao.ScriptConfigurer;

class ConnectionMonitor implements Runnable {
    final DataProcessor processor;

    ConnectionMonitor(final DataProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        try {
            processor.setStopped(false);
            processor.setRunning(true);
            while (!AppContext.getSession().isReady()) {
                try {
                    Thread.sleep(100);
                    // wait here
                    if (processor.isStopped()) {
                        processor.setRunning(false);
                        AppContext.getMainWindow().setBusy(false);
                        return;
                    }

                } catch (InterruptedException ex) {
                    Logger.getLogger(DataProcessor.class.getName()).log(Level.SEVERE, null, ex);

                }
            }
            AppContext.getMainWindow().writeMessage(strings[0],
                Color.BLUE);
            processor.prepareAndRun();
            if (processor.isStopped()) {
                processor.halt();
                AppContext.getMainWindow().setBusy(false);
                return;
            }
            // no datasets are running
            // if there are no scripts, stop now
            if (processor.datasetsByTask.isEmpty()) {
                for (Iterator it = processor.scripts.iterator(); it.hasNext();) {
                    Script script = (Script) it.next();
                    ScriptConfigurer configurer = new ScriptConfigurer();
                    RuleSettings settings =
                        new RuleSettings();
                    configurer.load(settings, script.getId());
                    if (settings.getExecuteOn() == RuleSettings.EXECUTE_ON_DONE) {
                        it.remove();
                    }
                }
                if (processor.scripts.isEmpty()) {
                    processor.updateStatus(false, false, null);
                    AppContext.getMainWindow().writeMessage(strings[1], Color.RED);
                    processor.setRunning(false);
                    AppContext.getMainWindow().setBusy(false);
                    return;
                }
            }
            processor.updateStatus(false, false, null);

            // without continuous mode, run the scripts only once
            if (!AppContext.getSession().isContinuous()) {
                processor.updateStatus(true, true, strings[2]);
                if (!processor.isStopped()) {
                    processor.executeScripts();
                }
                if (processor.isStopped()) {
                    processor.halt();
                    AppContext.getMainWindow().setBusy(false);
                    return;
                }
                processor.updateStatus(false, false, null);
                processor.setRunning(false);
                AppContext.getMainWindow().setBusy(false);
                return;
            }
            // RUN ALL MY SCHEDULES HERE

            while (true) {
                try {
                    do {
                        processor.executeScripts();
                        Thread.sleep(10000);
                    } while (!processor.isStopped());
                    break;
                } catch (InterruptedException ex) {
                    Logger.getLogger(DataProcessor.class.getName()).log(Level.SEVERE, null, ex);

                }
            }
            processor.halt();
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }

        AppContext.getMainWindow().setBusy(false);

    }

    private static final String[] strings;
    // message texts are stored XOR-encoded
    static {
        String[] encoded = { "", "", "" };
        String[] s = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] data = encoded[i].toCharArray();
            for (int offset = 0; offset < data.length; offset++) {
                char c2;
                switch (offset % 5) {
                case 0: {
                    c2 = 'z';
                    break;
                }
                case 1: {
                    c2 = '\u0002';
                    break;
                }
                case 2: {
                    c2 = '{';
                    break;
                }
                case 3: {
                    c2 = '\u0019';
                    break;
                }
                default: {
                    c2 = 's';
                    break;
                }
                }
                data[offset] = (char) (data[offset] ^ c2);
            }
            s[i] = new String(data).intern();
        }
        strings = s;
    }

}
