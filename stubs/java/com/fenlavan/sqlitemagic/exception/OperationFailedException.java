// Stand-in for SqliteMagic's runtime: thrown when a generated handler's insert, update or persist fails.
package com.fenlavan.sqlitemagic.exception;

public class OperationFailedException extends RuntimeException {
    public OperationFailedException(String message) {
        super(message);
    }
}
