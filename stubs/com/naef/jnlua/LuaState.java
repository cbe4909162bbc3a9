/*
 * Stand-in for JNLua's LuaState (the Lua binding that Corona uses, not served by any registry).
 * The Lua itself is LuaJ's: this class keeps JNLua's stack with 1-based indices over LuaJ values,
 * with the members that the project's code calls and the few that the stand-in host needs.
 */
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {

	public final Globals globals = JsePlatform.standardGlobals();

	/** The stack of the Java function that runs now (the base stack outside any call). */
	private List<LuaValue> stack = new ArrayList<LuaValue>();

	public int getTop() {
		return stack.size();
	}

	/** The value at index, nil past the top. */
	public LuaValue get(int index) {
		// A zero or negative index gives nil here. In JNLua, a negative index counts down from the
		// top, so -1 is the value on top.
		return index >= 1 && index <= stack.size() ? stack.get(index - 1) : LuaValue.NIL;
	}

	public void push(LuaValue value) {
		stack.add(value);
	}

	public void pop(int count) {
		for (int i = 0; i < count; i++) {
			stack.remove(stack.size() - 1);
		}
	}

	/** True for strings and numbers. */
	public boolean isString(int index) {
		return get(index).isstring();
	}

	public boolean isFunction(int index) {
		return get(index).isfunction();
	}

	/** The string or number at index as a string, else null. */
	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public void pushBoolean(boolean value) {
		push(LuaValue.valueOf(value));
	}

	public void pushInteger(int value) {
		push(LuaValue.valueOf(value));
	}

	/** A null string pushes nil. */
	public void pushString(String value) {
		push(value == null ? LuaValue.NIL : LuaValue.valueOf(value));
	}

	/** Pops the value on top into the table at index under key. */
	public void setField(int index, String key) {
		LuaValue value = get(getTop());
		pop(1);
		get(index).set(key, value);
	}

	/**
	 * Makes or finds the global table name (a dotted name is nested), records it in
	 * package.loaded, puts each function in it under its name, and leaves it on the stack.
	 */
	public void register(String name, NamedJavaFunction[] functions) {
		LuaValue table = globals;
		for (String part : name.split("\\.")) {
			LuaValue next = table.get(part);
			if (!next.istable()) {
				next = new LuaTable();
				table.set(part, next);
			}
			table = next;
		}
		globals.get("package").get("loaded").set(name, table);
		for (NamedJavaFunction function : functions) {
			table.set(function.getName(), toLua(function));
		}
		push(table);
	}

	/** A Lua function that runs function with the call's arguments as its stack. */
	public LuaValue toLua(final JavaFunction function) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				List<LuaValue> caller = stack;
				stack = new ArrayList<LuaValue>();
				try {
					for (int i = 1; i <= args.narg(); i++) {
						stack.add(args.arg(i));
					}
					int count = function.invoke(LuaState.this);
					List<LuaValue> results = stack.subList(stack.size() - count, stack.size());
					return LuaValue.varargsOf(results.toArray(new LuaValue[count]));
				} finally {
					stack = caller;
				}
			}
		};
	}
}
