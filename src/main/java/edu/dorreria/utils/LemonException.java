package edu.dorreria.utils;

/**
 * A checked exception with only a message; callers must catch or declare it.
 */
public class LemonException extends Exception {


    /**
     * Constructs a new {@code Exception} with the given message.
     */
    public LemonException(String detailMessage) {
        super(detailMessage);
    }
}
