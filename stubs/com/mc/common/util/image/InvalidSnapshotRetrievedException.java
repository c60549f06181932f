// Stand-in for the maker's common library: the error of a device snapshot that could not be read.
package com.mc.common.util.image;

public class InvalidSnapshotRetrievedException extends Exception {

    public InvalidSnapshotRetrievedException(String message) {
        super(message);
    }
}
