package com.sqwan.msdk.api;

import android.os.Bundle;

/** Stand-in for the SQwan SDK's result callback. */
public interface SQResultListener {
	void onSuccess(Bundle bundle);

	void onFailture(int statusCode, String error);
}
