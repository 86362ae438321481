/*
 * Runnable that posts one message in red to the application's message area through the shared
 * AppContext instance.
 */
package ixnenia.feed;

import java.awt.Color;

import ixnenia.AppContext;

class MessageWriter implements Runnable {

    final ApiDataSource parent;

    final String message;

    MessageWriter(ApiDataSource parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        AppContext.getInstance().writeMessage(message, Color.RED);
    }
}
