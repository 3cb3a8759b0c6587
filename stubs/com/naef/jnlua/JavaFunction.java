// Replacement for the Lua binding's function type.
package com.naef.jnlua;

public interface JavaFunction
{
	// Sees its arguments at 1..n and returns how many values at the top of the stack go back to Lua.
	int invoke(LuaState L);
}
