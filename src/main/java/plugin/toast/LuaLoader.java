package plugin.toast;

import android.view.Gravity;
import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

// This corresponds to the name of the Lua library,
// e.g. [Lua] require "plugin.library"
public class LuaLoader implements JavaFunction, CoronaRuntimeListener
{
	public LuaLoader()
	{
		// Set up this plugin to listen for Corona runtime events to be received by methods
		// onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * <p>Invokes the Lua function call represented by this object and returns
	 * the result to Lua.</p>
	 * <p>
	 * Do not call this function directly from Java.
	 *
	 * @param L the Lua state
	 * @return the number of return values to be returned to Lua
	 */
	@Override
	public int invoke(LuaState L) {
		// Register this plugin into Lua with the following functions.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new ShowWrapper()
		};

		// Get the name of the library from Lua
		String libName = L.toString(1);

		L.register(libName, luaFunctions);

		// Returning 1 indicates that the Lua require() function will
		// find the library.
		return 1;
	}

	@Override
	public void onLoaded(CoronaRuntime runtime) {
	}

	@Override
	public void onStarted(CoronaRuntime runtime) {
	}

	@Override
	public void onSuspended(CoronaRuntime runtime) {
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
	}

	@Override
	public void onExiting(CoronaRuntime runtime) {
	}

	private class ShowWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "show";
		}

		@Override
		public int invoke(LuaState L) {
			return show(L);
		}
	}

	public int show(LuaState L) {
		// Fetch a reference to the Corona activity.
		// This is most likely going to be your main Activity class, but not always.
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		// Without an activity, no toast is shown and nothing is returned to Lua.
		if (activity == null) {
			return 0;
		}

		int duration = Toast.LENGTH_SHORT;
		int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		int xOffset = 64;
		int yOffset = 64;
		String gravityStr = "BottomCenter";
		String message = "";
		
		if (L.isString(1)) {
			message = L.checkString(1);
		}

		if (L.isTable(2)) {
			Map<String, Object> options = luaTableToMap(L, 2);
            if (!options.isEmpty()) {
				if (options.get("duration") != null) {
					String strValue = options.get("duration").toString();
					// Any value other than "long" keeps the short duration.
					if (strValue.equals("long")) {
						duration = Toast.LENGTH_LONG;
					}
				}
				if (options.get("gravity") != null) {
					String strValue = options.get("gravity").toString();
					// An unrecognized gravity name keeps the bottom-center default.
					if ( 	strValue.equals("TopLeft") 		|| 	strValue.equals("TopRight") 	|| 
							strValue.equals("TopCenter") 	||
							strValue.equals("BottomLeft") 	|| 	strValue.equals("BottomRight") 	||
							strValue.equals("BottomCenter") ||
							strValue.equals("CenterLeft") 	|| 	strValue.equals("CenterRight") 	||
							strValue.equals("Center")
					) {
						gravityStr = strValue;
						switch (gravityStr) {
							case "TopLeft":
								gravity = Gravity.TOP 	| Gravity.LEFT;
								break;
							case "TopRight":
								gravity = Gravity.TOP 	| Gravity.RIGHT;
								break;
							case "TopCenter":
								gravity = Gravity.TOP 	| Gravity.CENTER_HORIZONTAL;
								xOffset = 0;
								break;
							case "BottomLeft":
								gravity = Gravity.BOTTOM| Gravity.LEFT;
								break;
							case "BottomRight":
								gravity = Gravity.BOTTOM| Gravity.RIGHT;
								break;
							case "BottomCenter":
								gravity = Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL;
								xOffset = 0;
								break;
							case "CenterLeft":
								gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
								yOffset = 0;
								break;
							case "CenterRight":
								gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
								yOffset = 0;
								break;
							case "Center":
								gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
								xOffset = 0;
								yOffset = 0;
								break;
						}
					}
				}
				if (options.get("offset") != null) {
					// luaTableToMap stores nested tables as HashMap, so this cast requires
					// "offset" to be a Lua table.
					HashMap<String, Object> offset = (HashMap<String, Object>) options.get("offset");
					// A Lua array such as {10, 20} arrives with number keys turned into the
					// strings "1" and "2".
					if (offset.get("1") != null) {
						xOffset = toInt( offset.get("1").toString() );
					}
					if (offset.get("2") != null) {
						yOffset = toInt( offset.get("2").toString() );
					}
				}
			}
		}
		// This runs after the options are applied, so a BottomCenter toast always has an x offset
		// of 0, even when the offset option gives one.
		if ( gravityStr.equals("BottomCenter") ) xOffset = 0;

        // Convert dp units to pixel based coordinates.
        // This ensures Toast is displayed with same x-y offset coordinates on all devices having a different screen resolution.
        final String	finalMessage 	= message; 
		final int 		finalDuration 	= duration;
		final int 		finalGravity 	= gravity;
        // Converts dp to pixels, and the +0.5 rounds to the nearest pixel for positive values. For
        // example, 64 dp at density 1.5 gives 96.5, which becomes 96.
        final int 		finalXOffset 	= (int) (xOffset * activity.getResources().getDisplayMetrics().density + 0.5);
        final int 		finalYOffset 	= (int) (yOffset * activity.getResources().getDisplayMetrics().density + 0.5);

		// The toast is created and shown on the UI thread, so show() returns before it appears.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The activity is fetched again because it may be gone by the time the UI thread
				// runs this.
				final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
				if (activity == null) {
					return;
				}
				final Toast toast = Toast.makeText(activity, finalMessage, finalDuration);
				toast.setGravity(finalGravity, finalXOffset, finalYOffset);
				toast.show();
			}
		});

		return 0;
	}

	/**
	 * Returns 0 for text that Integer.parseInt rejects.
	 */
	static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		}
		catch (NumberFormatException nfe) {
			return 0;
		}
	}

	private Map<String, Object> luaTableToMap(LuaState L, int tableIndex) {
		L.checkType(tableIndex, LuaType.TABLE);

		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// Push a copy of the table onto the top of the stack
		L.pushValue(tableIndex);

		// Push a nil to the stack which will tell Lua API that
		// we want the first table key-value pair
		L.pushNil();

		// Loop over the table at position -2 (just below the key)
		// [Lua] key, value = next(tableIndex, key)
		while (L.next(-2)) {
			String key = null;

			LuaType keyType = L.type(-2);
			switch (keyType) {
				case STRING: {
					key = L.toString(-2);
					break;
				}
				case NUMBER: {
					// Number keys and values are read with toInteger, so both are stored as whole
					// numbers.
					int n = L.toInteger(-2);
					key = Integer.toString(n);
					break;
				}
			}

			// Entries whose keys are neither strings nor numbers are skipped, and so are entries
			// whose values are of any type not listed below.
			if (key != null) {
				LuaType valueType = L.type(-1);
				switch (valueType) {
					case STRING: {
						String value = L.toString(-1);
						hashMap.put(key, value);
						break;
					}
					case NUMBER: {
						int value = L.toInteger(-1);
						hashMap.put(key, value);
						break;
					}
					case BOOLEAN: {
						boolean value = L.toBoolean(-1);
						hashMap.put(key, value);
						break;
					}
					case TABLE: {
						// The nested table sits at -1; the recursive call pushes its own copy and
						// pops it, so the key and value stay in place for the pop below.
						Map<String, Object> innerHashMap = luaTableToMap(L, -1);
						hashMap.put(key, innerHashMap);
						break;
					}
				}
			}

			// [Lua] removes 'value'. Keeps 'key' for next iteration
			L.pop(1);
		}

		// Pop the table off the top of the stack
		L.pop(1);

		return hashMap;
	}
}
