/*
 * Checks the toast plug-in from the Lua side. Each test starts a fresh activity, runs a Lua
 * snippet in a new runtime that has already required the plug-in as toast, and then reads the
 * latest toast that Robolectric's ShadowToast recorded. It compares that toast's text, duration,
 * gravity and pixel offsets with the expected values. Expected offsets are the Lua values times
 * 1.5, rounded, so { 10, 20 } becomes 15 and 30 px, and the default offset comes out as 96 px.
 */
package plugin.toast;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// Each test runs a Lua app that requires the plug-in, at density 1.5.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class LuaLoaderTest
{
	/**
	 * Kept so that noActivityShowsNothing can destroy the activity before running Lua.
	 */
	private ActivityController<CoronaActivity> activity;

	@Before
	public void createActivity() {
		// setup() drives the activity through onCreate, and the stub's onCreate makes it the
		// current activity that the plug-in looks up.
		activity = Robolectric.buildActivity(CoronaActivity.class).setup();
	}

	private static void run(String lua) {
		new CoronaRuntime().run("local toast = require 'plugin.toast'\n" + lua, "test");
	}

	/**
	 * Only the most recent toast is inspected, so inside a loop each check sees the toast that its
	 * own run call just showed.
	 */
	private static void assertToast(String text, int duration, int gravity, int x, int y) {
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertEquals(duration, toast.getDuration());
		assertEquals(gravity, toast.getGravity());
		assertEquals(x, toast.getXOffset());
		assertEquals(y, toast.getYOffset());
	}

	@Test
	public void requireReturnsTheModuleWithShow() {
		// require must return the module and also record the same table under the full dotted
		// name, both in package.loaded and as a global.
		run("assert(type(toast.show) == 'function' and package.loaded['plugin.toast'] == toast and _G['plugin.toast'] == toast)");
	}

	@Test
	public void showWithAllOptions() {
		run("toast.show('Saved', { duration = 'long', gravity = 'TopLeft', offset = { 10, 20 } })");
		// Offsets 10 and 20 scale by 1.5 to 15 and 30 px.
		assertToast("Saved", Toast.LENGTH_LONG, Gravity.TOP | Gravity.LEFT, 15, 30);
	}

	@Test
	public void durationOtherThanLongIsShort() {
		// Matching on 'long' is case sensitive, so 'LONG' is expected to fall back to short.
		run("toast.show('Saved', { duration = 'LONG' })");
		// With no gravity given, the expected placement is bottom centre, with the default y
		// offset of 96 px.
		assertToast("Saved", Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 96);
	}

	@Test
	public void gravityNamesAndTheirDefaultOffsets() {
		// Columns are name, expected gravity, default x and default y. An axis that is centred
		// gets 0 on that axis. 'Middle' is not one of the names, so it is expected to fall back to
		// bottom centre.
		Object[][] cases = {
			{ "TopLeft", Gravity.TOP | Gravity.LEFT, 96, 96 },
			{ "TopRight", Gravity.TOP | Gravity.RIGHT, 96, 96 },
			{ "TopCenter", Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 96 },
			{ "BottomLeft", Gravity.BOTTOM | Gravity.LEFT, 96, 96 },
			{ "BottomRight", Gravity.BOTTOM | Gravity.RIGHT, 96, 96 },
			{ "BottomCenter", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 96 },
			{ "CenterLeft", Gravity.CENTER_VERTICAL | Gravity.LEFT, 96, 0 },
			{ "CenterRight", Gravity.CENTER_VERTICAL | Gravity.RIGHT, 96, 0 },
			{ "Center", Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0 },
			{ "Middle", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 96 },
		};
		for (Object[] c : cases) {
			// The gravity name doubles as the message, so a failing case shows which name it was
			// through the text assertion.
			run("toast.show('" + c[0] + "', { gravity = '" + c[0] + "' })");
			assertToast((String) c[0], Toast.LENGTH_SHORT, (Integer) c[1], (Integer) c[2], (Integer) c[3]);
		}
	}

	@Test
	public void offsets() {
		// BottomCenter keeps an x offset of 0.
		run("toast.show('a', { offset = { 10, 20 } })");
		// Only y is scaled here: 20 times 1.5 gives 30.
		assertToast("a", Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 30);
		// Text that is not a number counts 0; 3 dp at density 1.5 rounds to 5 px.
		run("toast.show('b', { gravity = 'TopLeft', offset = { 'ten', 3 } })");
		assertToast("b", Toast.LENGTH_SHORT, Gravity.TOP | Gravity.LEFT, 0, 5);
	}

	@Test
	public void messageThatIsNotAStringIsEmpty() {
		run("toast.show(true)");
		// A boolean message is expected to give empty text and otherwise all the defaults.
		assertToast("", Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 96);
	}

	@Test
	public void noActivityShowsNothing() {
		// The stub's onDestroy clears the current activity, so the plug-in finds none.
		activity.destroy();
		// select('#', ...) counts the returned values, so this asserts that show returns nothing
		// at all, not even nil.
		run("assert(select('#', toast.show('Saved')) == 0)");
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
