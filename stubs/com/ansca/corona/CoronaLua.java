/*
 * Stand-in for the Corona engine (the host program that runs a game's Lua scripts), not
 * rebuilt here. Its Lua helpers: a registry of values, events, and their dispatch.
 */
package com.ansca.corona;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

import com.naef.jnlua.LuaState;

public class CoronaLua {

	private static final Map<Integer, LuaValue> refs = new HashMap<Integer, LuaValue>();
	private static int nextRef = 1;
	/** The functions that each state's script added with Runtime:addEventListener, by event name. */
	static final Map<LuaState, LuaTable> runtimeListeners = new WeakHashMap<LuaState, LuaTable>();

	/** Keeps the value at index and returns its reference. */
	public static int newRef(LuaState L, int index) {
		// One map here serves every LuaState, and L is used only to read the value. Lua's registry
		// differs: there, a reference belongs to the state that made it.
		refs.put(nextRef, L.get(index));
		return nextRef++;
	}

	/** Releases a reference; a negative one is ignored. */
	public static void deleteRef(LuaState L, int ref) {
		refs.remove(ref);
	}

	/** Pushes an event table with the given name. */
	public static void newEvent(LuaState L, String name) {
		LuaTable event = new LuaTable();
		event.set("name", name);
		L.push(event);
	}

	/** Pops the event on top, calls the referenced function with it, and pushes nresults results. */
	public static void dispatchEvent(LuaState L, int ref, int nresults) {
		LuaValue event = L.get(L.getTop());
		L.pop(1);
		Varargs results = refs.get(ref).invoke(event);
		for (int i = 1; i <= nresults; i++) {
			L.push(results.arg(i));
		}
	}

	/** Pops the event on top and hands it to the Runtime listeners of its name; leaves no results. */
	public static void dispatchRuntimeEvent(LuaState L, int nresults) {
		LuaValue event = L.get(L.getTop());
		L.pop(1);
		LuaValue functions = runtimeListeners.get(L).get(event.get("name"));
		for (int i = 1; functions.istable() && i <= functions.length(); i++) {
			functions.get(i).call(event);
		}
	}
}
