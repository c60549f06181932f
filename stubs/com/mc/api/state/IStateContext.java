// Stand-in for the maker's scripting API: the context a state detection runs in (handed to the state's code; nothing asks it anything).
package com.mc.api.state;

public interface IStateContext {
}
