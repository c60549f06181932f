// Stand-in for the maker's common library: the callback a RepeatThread calls on each repeat.
package com.mc.common.event.callback;

public interface IRepeatEvent {

    /** Called on each repeat with its number, counted from 1; returning false ends the repeats. */
    boolean eventRepeat(int repeatNumber);
}
