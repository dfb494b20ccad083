package com.testin.agent;

import android.content.Context;

/** Stand-in for the Testin crash-reporting service: keeps the context it was started with. */
public class TestinAgent {
	public static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}
}
