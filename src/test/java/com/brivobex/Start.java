/*
 * A Robolectric run that brings up the app's launcher screen against the local back end and
 * renders its window to an image file.
 */
package com.brivobex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivobex.testing.BackEnd;
import com.brivobex.view.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the back-end stand-in on 127.0.0.1, launches the app at its
 * launcher, MainActivity, under Robolectric, and writes a picture of the screen to
 * target/screens/MainActivity.png. Not part of the default test run (its name ends in no "Test").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void launch() throws Exception {
		// Runs first so the system properties naming the back end are set before MainActivity is
		// created.
		BackEnd.start();
		// setup drives the activity through create, start and resume, so the picture shows the
		// screen as it stands after startup.
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		File file = screenshot(activity, "MainActivity");
		System.out.println("The app shows " + activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
	}

	static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Width and height are at least 1 because createBitmap rejects zero sizes, which a view
		// that was never laid out reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The folder is created relative to the working directory, and the result is not checked;
		// a folder that already exists is fine.
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
