/*
 * Holds the conversation id shared as SQLFunction.content; 0 means no open conversation yet, and
 * setId changes it in place so every holder sees the new id.
 */
package com.garmevan.sdk.imp.middle.data;

/**
 * The current customer-service conversation: the id of its row in chat.db's content1 table.
 */
public class Content {
    private long id;

    public Content(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
