// Stand-in for the maker's scripting API: a state checked on every screen, whatever else is active.
package com.mc.api.state;

public abstract class GlobalState extends State {
}
