/*
 * Stand-in for the Corona engine (the host program that runs a game's Lua scripts), not
 * rebuilt here. Gives the game's Lua what the project's scripts use of the engine:
 * timer.performWithDelay(ms, f), Runtime:addEventListener(name, f), and require "a.b" of a
 * plug-in, which finds the Java class a.b.LuaLoader and invokes it with the name at index 1.
 */
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

public class CoronaRuntime {

	private final LuaState luaState;

	CoronaRuntime(LuaState L) {
		luaState = L;
		final LuaTable listeners = new LuaTable();
		CoronaLua.runtimeListeners.put(L, listeners);

		LuaTable timer = new LuaTable();
		timer.set("performWithDelay", new TwoArgFunction() {
			@Override
			public LuaValue call(LuaValue delay, final LuaValue function) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						function.call();
					}
				}, delay.checklong());
				// This always returns nil and calls the function once, with no arguments. Corona's
				// performWithDelay instead returns a timer handle that timer.cancel accepts, and
				// it passes the listener an event table.
				return NIL;
			}
		});
		L.globals.set("timer", timer);

		LuaTable runtime = new LuaTable();
		runtime.set("addEventListener", new ThreeArgFunction() {
			@Override
			public LuaValue call(LuaValue self, LuaValue name, LuaValue function) {
				if (!listeners.get(name).istable()) {
					listeners.set(name, new LuaTable());
				}
				listeners.get(name).checktable().insert(0, function);
				return NIL;
			}
		});
		L.globals.set("Runtime", runtime);

		LuaTable searchers = L.globals.get("package").get("searchers").checktable();
		searchers.insert(0, new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue name) {
				try {
					Class<?> loader = Class.forName(name.checkjstring() + ".LuaLoader");
					return luaState.toLua((JavaFunction) loader.getDeclaredConstructor().newInstance());
				} catch (ClassNotFoundException e) {
					return valueOf("\n\tno class '" + name + ".LuaLoader'");
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public LuaState getLuaState() {
		return luaState;
	}

	/** Runs the game's main.lua. */
	void run(String mainFile) {
		luaState.globals.loadfile(mainFile).call();
	}
}
