// Plain stand-in for the host runtime: it runs a Lua app and loads its plug-ins the way the host does.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

public class CoronaRuntime
{
	private final LuaState L = new LuaState();

	public CoronaRuntime()
	{
		// After Lua's own searchers, require "plugin.X" creates plugin.X.LuaLoader and calls it with
		// the module name as argument 1; require returns what that call returns.
		LuaTable searchers = L.globals.get("package").get("searchers").checktable();
		searchers.set(searchers.length() + 1, new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue name) {
				String className = name.tojstring() + ".LuaLoader";
				if (className.startsWith("plugin.")) {
					try {
						return L.function((JavaFunction) Class.forName(className).getDeclaredConstructor().newInstance());
					}
					catch (ReflectiveOperationException e) {
					}
				}
				return LuaValue.valueOf("\n\tno class '" + className + "'");
			}
		});
	}

	// Runs a chunk of Lua, such as the text of a Lua file; chunkName names it in error messages.
	public void run(String chunk, String chunkName) {
		L.globals.load(chunk, chunkName).call();
	}
}
