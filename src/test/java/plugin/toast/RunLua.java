/*
 * Runs a Lua app for checking by eye rather than asserting anything. It starts one activity, reads
 * the file as UTF-8 and runs it with its path as the chunk name, so Lua errors point at that file.
 * It then prints one line per toast, in the order the toasts were shown, with text, duration,
 * gravity and pixel offsets.
 */
package plugin.toast;

import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaRuntime;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

// The start: runs a Lua app (-Dlua=path, else example/main.lua) under Robolectric at density 1.5 and
// prints each toast that it shows.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class RunLua
{
	@Test
	public void run() throws Exception {
		Robolectric.buildActivity(CoronaActivity.class).setup();
		// Set with -Dlua; a relative path resolves against the working directory of the test JVM.
		String path = System.getProperty("lua", "example/main.lua");
		new CoronaRuntime().run(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), path);
		for (Toast toast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// The text comes from the shadow's "text" field by reflection. Gravity is printed in
			// hex so combined flags stay readable; TOP | LEFT, for example, prints as 0x33.
			System.out.println("toast \"" + ReflectionHelpers.getField(Shadows.shadowOf(toast), "text") + "\", "
				+ (toast.getDuration() == Toast.LENGTH_LONG ? "long" : "short") + ", gravity 0x" + Integer.toHexString(toast.getGravity())
				+ ", x " + toast.getXOffset() + " px, y " + toast.getYOffset() + " px");
		}
	}
}
