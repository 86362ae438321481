/*
 * Declares the callbacks through which core code reaches the host application. These cover titled
 * dialogs, including yes/no and ok/cancel questions answered with a Boolean, colored message
 * output, alerts tied to a Dataset and a date, and a numeric optimize request.
 */
package ixnenia.core;

import java.awt.Color;
import java.util.Date;

public interface ApplicationAdapter {


    void showPlainMessage(String title, String text);

    void showInfo(String title, String text);

    void showWarning(String title, String text);

    void showError(String title, String text);

    Boolean showYesNoQuestion(String title, String text);

    Boolean showOkCancelQuestion(String title, String text);

    void writeMessage(String text, Color color);

    // add an alert for a dataset at the given date
    void addAlert(Dataset dataset, Date date, String text);

    Double optimize(String stock, Double start, Double min, Double max, Double step);


}
