package edu.dorreria.utils;

public class LemonException extends Exception {


    /**
     * Constructs a new {@code Exception} with the given message.
     */
    public LemonException(String detailMessage) {
        super(detailMessage);
    }
}
