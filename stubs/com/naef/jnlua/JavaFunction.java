/*
 * Stand-in for JNLua's JavaFunction (the Lua binding that Corona uses, not served by any
 * registry). A Java function that Lua can call; see LuaState for how a call works.
 */
package com.naef.jnlua;

public interface JavaFunction {
	/**
	 * Runs with the call's arguments as the whole stack (index 1 is the first argument).
	 * @return how many values, from the top of the stack, are returned to Lua.
	 */
	int invoke(LuaState L);
}
