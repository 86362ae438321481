package ixnenia.stops;

import java.util.List;

import ixnenia.ChartPanel2;

class DisposeAllTask implements Runnable {

    final List l;
    
    final ReloadDatasetsTask rdt;
    
    DisposeAllTask(ReloadDatasetsTask rdt, List l) {
        
        this.rdt = rdt;
        this.l = l;
        
    }

    @Override
    public void run() {
        int token = PortfolioController.guard;
        for  (ChartPanel2 cp : (List<ChartPanel2>) l) {
            cp.dispose();
            if (token != 0) {
                break;
            }
        }
    }
    
}
