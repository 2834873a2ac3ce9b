/*
 * Checked exception that carries only a message to the caller.
 */
package com.bribenia.markcollector.exception;

public class NotImplementedException extends Exception {
    public NotImplementedException(String message) {
        super(message);
    }
}
