// Stand-in for the maker's common library: the error of a failed encryption.
package com.mc.common.crypto;

public class CryptoException extends Exception {

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
