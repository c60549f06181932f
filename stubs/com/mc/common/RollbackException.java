// Stand-in for the maker's common library: the error that asks for a transaction to be rolled back.
package com.mc.common;

public class RollbackException extends RuntimeException {

    public RollbackException() {
        super("Rolled back");
    }
}
