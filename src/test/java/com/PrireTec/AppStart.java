/*
 * Starts the app through Phone.start and lets it run for 3000. It then prints the front screen's
 * class and every visible text in its view tree, and saves a screenshot to target/start.png.
 * Native graphics mode makes the drawing give real pixels.
 */
package com.PrireTec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher does, under Robolectric: the host's part and no more. Run
 * with the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends Phone {

	@Test
	public void launch() throws Exception {
		Activity front = Phone.start();
		Phone.run(3000);
		System.out.println("In front: " + front.getClass().getSimpleName());
		View root = front.getWindow().getDecorView();
		print(root);
		// The decor view must have been laid out to a nonzero size, or createBitmap throws.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static void print(View view) {
		// A hidden view's whole subtree is skipped, so none of its texts print.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
