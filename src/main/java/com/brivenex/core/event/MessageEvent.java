/*
 * Holds one message string, set only by the constructor.
 */
package com.brivenex.core.event;

public class MessageEvent {
    public final String message;
    public MessageEvent(String message) {
        this.message = message;
    }
}
