// Replacement for the Lua binding's state: a Lua stack over the luaj VM, with 1-based indices and
// negative ones counted from the top.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState
{
	public final Globals globals = JsePlatform.standardGlobals();
	// The stack of the Java function running now.
	private List<LuaValue> stack = new ArrayList<LuaValue>();

	// A Lua function that calls function on a stack of its own, holding its arguments.
	public LuaValue function(final JavaFunction function) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				List<LuaValue> callerStack = stack;
				stack = new ArrayList<LuaValue>();
				for (int i = 1; i <= args.narg(); i++) {
					stack.add(args.arg(i));
				}
				try {
					int n = function.invoke(LuaState.this);
					return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[n]));
				}
				finally {
					stack = callerStack;
				}
			}
		};
	}

	private LuaValue get(int index) {
		int i = index > 0 ? index : stack.size() + 1 + index;
		return i >= 1 && i <= stack.size() ? stack.get(i - 1) : LuaValue.NIL;
	}

	// Makes a module table of the functions, sets it as the global and package.loaded entry of
	// that name, and leaves it on the stack.
	public void register(String moduleName, NamedJavaFunction[] functions) {
		LuaTable module = new LuaTable();
		for (NamedJavaFunction f : functions) {
			module.set(f.getName(), function(f));
		}
		globals.set(moduleName, module);
		globals.get("package").get("loaded").set(moduleName, module);
		stack.add(module);
	}

	/**
	 * An index past the stack reads as NIL here, whereas JNLua's type returns null for an index
	 * that is not valid.
	 */
	public LuaType type(int index) {
		return LuaType.values()[get(index).type()];
	}

	public void checkType(int index, LuaType type) {
		if (type(index) != type) {
			throw new LuaError("bad argument #" + index + " (" + type + " expected)");
		}
	}

	// As in Lua, a number counts as a string.
	public boolean isString(int index) {
		return get(index).isstring();
	}

	public boolean isTable(int index) {
		return get(index).istable();
	}

	public String toString(int index) {
		return isString(index) ? get(index).tojstring() : null;
	}

	public String checkString(int index) {
		if (!isString(index)) {
			checkType(index, LuaType.STRING);
		}
		return toString(index);
	}

	public int toInteger(int index) {
		return get(index).toint();
	}

	public boolean toBoolean(int index) {
		return get(index).toboolean();
	}

	public void pushValue(int index) {
		stack.add(get(index));
	}

	public void pushNil() {
		stack.add(LuaValue.NIL);
	}

	// Pops a key and pushes the next key and value of the table at index; false at the end.
	public boolean next(int index) {
		LuaValue table = get(index);
		Varargs entry = table.next(get(-1));
		pop(1);
		if (entry.arg1().isnil()) {
			return false;
		}
		stack.add(entry.arg1());
		stack.add(entry.arg(2));
		return true;
	}

	public void pop(int count) {
		for (int i = 0; i < count; i++) {
			stack.remove(stack.size() - 1);
		}
	}
}
