/*
 * Runs the launcher SlideActivity on a simulated 360x640 dp phone against the stub store and a
 * reset device. It prints the texts the activity shows and writes its window to target/start.png,
 * then turns its pager to the second page and does the same for the library. store() and device()
 * come first so startup already finds the store, storage and Wi-Fi.
 */
package com.ralmetec.reader;

import com.ralmetec.reader.gui.view.SlideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: runs the launcher activity as the host would, prints its screen and writes a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		Screen.store();
		Screen.device();
		SlideActivity activity = Screen.start(SlideActivity.class);
		// Three seconds of looper time let background loading post its results before the screen
		// is read.
		Screen.idle(3000);
		System.out.println("=== SlideActivity shows:\n" + Screen.text(activity));
		Screen.png(activity, "target/start.png");
		System.out.println("=== screen written to target/start.png");
		((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
		Screen.idle(500);
		System.out.println("=== its library page shows:\n" + Screen.text(activity));
		Screen.png(activity, "target/start-library.png");
		System.out.println("=== library page written to target/start-library.png");
	}
}
