/*
 * Runnable that captures an environment, message and color when built and, when run, passes them
 * to Environment.appendMessageTo.
 */
package ixnenia.script;

import java.awt.Color;

class ColoredLineTask implements Runnable {
    final Environment environment;

    ColoredLineTask(Environment environment, String message, Color color) {
        this.environment = environment;
        text = message;
        this.color = color;
    }

    @Override
    public void run() {
        Environment.appendMessageTo(environment, text, color);
    }

    final String text;
    final Color color;
}
