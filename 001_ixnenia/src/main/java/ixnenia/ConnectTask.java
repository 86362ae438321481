/*
 * In mode 0, when the owner has no portfolio controller, creates one and stores it on the owner.
 * If the new controller reports that it is ready, the task clears it again. Any throwable is
 * passed to ErrorReporter rather than escaping the thread.
 */
package ixnenia;

import ixnenia.stops.PortfolioController;

class ConnectTask implements Runnable {

    ConnectTask(Main main) {
        this.main = main;
    }

    public void run() {
        int mode = AppContext.mode;
        try {
            if (mode == 0 && Main.getPortfolio(main) == null) {
                Main.setPortfolio(main, new PortfolioController());
                PortfolioController controller = Main.getPortfolio(main);
                if(controller.isReady()) {
                    Main.setPortfolio(main, null);
                    return;
                }
            }
        } catch(Throwable e) {
            ErrorReporter.reportException(e);
        }
    }

    final Main main;
}
