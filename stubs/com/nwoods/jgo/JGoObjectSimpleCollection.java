// Stand-in for the JGo diagram library: a collection of diagram objects walked by list positions.
package com.nwoods.jgo;

public interface JGoObjectSimpleCollection {

    /** The position of the first object, or null when there is none. */
    JGoListPosition getFirstObjectPos();

    /** The position after the given one, or null at the end. */
    JGoListPosition getNextObjectPos(JGoListPosition pos);

    JGoObject getObjectAtPos(JGoListPosition pos);

    boolean isEmpty();
}
