package com.mm.aiduoduo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the runner share: wait for the app's answers on the main looper, and read the screen.
 */
public class Screen {

	/** Idles the main looper (the HTTP callbacks arrive there) until done, at most about 15 s. */
	public static boolean waitFor(BooleanSupplier done) {
		// 300 rounds of 50 ms idled plus 50 ms slept: about 15 s of looper time and at least 15 s
		// of real time.
		for (int i = 0; i < 300; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean())
				return true;
			try {
				// The real sleep lets the HTTP threads, which run off the looper, post their
				// answers before the next idle.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as not done.
				return false;
			}
		}
		return false;
	}

	/** The next screen the activity starts, waiting for it. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// A one-slot array lets the lambda hand the intent out. Each call takes an intent off
		// Robolectric's queue, and the result is null if none came within the wait.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The texts a user sees in the view tree, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view skips its whole subtree, so the text matches what a user could see.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons and EditTexts are TextViews too, so their texts count; empty texts add no blank
		// lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
