/*
 * Resolves the package's launcher activity with a package-manager query, sets it up, and lets the
 * main looper run three seconds for its delay. Once that activity is finishing, the activity it
 * started is built as the screen to show. That screen's decor view is walked for visible texts,
 * then measured, laid out and drawn into an ARGB bitmap saved at full PNG quality. The base class
 * creates its static server when the class loads, before the launch.
 */
package com.sellerex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start (not a test): plays the host's part. Starts the backend replacement (AppTest), launches the
 * manifest's launcher activity, lets the splash delay pass, then prints the screen's visible texts and
 * saves it as target/screen.png. Run: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.sellerex.mylawyer");
		// The first matching activity is taken as the launcher.
		String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0).activityInfo.name;
		Activity a = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		// The first screen is expected to finish itself; waitFor fails after its eight-second
		// limit if it does not.
		waitFor(a::isFinishing);
		Activity shown = started(a);
		System.out.println("On screen: " + shown.getClass().getName());
		View root = shown.getWindow().getDecorView();
		print(root);
		// The decor view gets exact 720 by 1280 specs and a matching layout so it can be drawn
		// into a bitmap of that size.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
	}

	private static void print(View v) {
		// Subtrees that are not VISIBLE are skipped entirely, and empty texts are not printed.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
