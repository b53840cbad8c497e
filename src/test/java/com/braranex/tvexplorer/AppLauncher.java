package com.braranex.tvexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of the start, with Robolectric standing in for the device: it creates the
 * manifest's application, builds the launcher activity, runs the main looper while the app works,
 * follows each activity the app starts, runs each service it starts and writes a PNG of every
 * screen and dialog it reaches to target/. Where the app waits for the user (an update it offers,
 * the first-run tutorial, the first run's settings) it answers as a user would: skip, close, the
 * first provider and a zip code the stand-in server's data knows (-Dzip=...). Once the home screen
 * stands it lets the what's-on screen load and draws it. Start the stand-in servers first (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
public class AppLauncher {

	private static final String ZIP = System.getProperty("zip", "10001");

	private int shots;
	private Dialog drawnDialog;

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
		draw(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
		// Runs until the home screen has stood for 40 steps with no new dialog.
		for (int step = 0, quiet = 0; step < 600 && !(activity instanceof HomeScreen && quiet > 40); step++, quiet++) {
			runLooper();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() && dialog != drawnDialog) {
				drawnDialog = dialog;
				quiet = 0;
				draw(dialog.getWindow().getDecorView(), "dialog");
				View close = dialog.findViewById(R.id.close_tutorial);
				View zip = dialog.findViewById(R.id.zipcode);
				if (dialog instanceof AlertDialog) {
					((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				} else if (close != null) {
					close.performClick();
				} else if (zip != null) {
					dialog.findViewById(R.id.go1).performClick();
					((EditText) zip).setText(ZIP);
					dialog.findViewById(R.id.go).performClick();
				}
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
				draw(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
			}
			for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
						service).create().startCommand(0, 1);
			}
		}
		draw(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
	}

	private static void runLooper() throws InterruptedException {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void draw(View root, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = "target/screen-" + (++shots) + "-" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
