package ixnenia.feed;

import java.awt.Color;

import ixnenia.AppContext;

class MessageWriter implements Runnable {

    final ApiDataSource parent;

    final String message;

    MessageWriter(ApiDataSource parent, String v) {
        this.parent = parent;
        this.message = v;
    }

    @Override
    public void run() {
        AppContext.getInstance().writeMessage(message, Color.RED);
    }
}
