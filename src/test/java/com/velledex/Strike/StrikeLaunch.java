package com.velledex.Strike;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game under Robolectric as Android would (create, start, resume) and prints
 * each view of layout main with its visibility. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StrikeLaunch {
	@Test
	public void launch() {
		Strike strike = Robolectric.buildActivity(Strike.class).create().start().resume().get();
		print(((ViewGroup) strike.findViewById(android.R.id.content)).getChildAt(0), "");
	}

	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		String shown = view.getVisibility() == View.VISIBLE ? "shown" : view.getVisibility() == View.GONE ? "hidden" : "invisible";
		System.out.println(indent + view.getClass().getSimpleName() + id + ": " + shown);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
