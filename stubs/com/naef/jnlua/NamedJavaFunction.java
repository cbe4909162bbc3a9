/*
 * Stand-in for JNLua's NamedJavaFunction (the Lua binding that Corona uses, not served by any
 * registry): a JavaFunction with the name that LuaState.register gives it.
 */
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
	String getName();
}
