/*
 * Answers every call at once on the caller's thread. init, login, changeAccount and logout report
 * success, and pay reports failure -1 unless pays is set. What it receives is kept in public
 * fields.
 */
package com.sqwan.msdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sqwan.msdk.api.SQResultListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the SQwan sign-in and billing SDK (no account server): accounts always succeed,
 * billing answers unpaid unless a test sets {@link #pays}. What it gets is kept in public fields.
 */
public class SQwanCore {
	private static SQwanCore s_instance;

	public String appKey;
	public SQResultListener switchAccountListener;
	public String token;
	public String roleZone;
	public HashMap<String, String> roleInfo;
	public List<Object> order;
	public boolean pays = false;

	public static SQwanCore getInstance() {
		if (s_instance == null) {
			s_instance = new SQwanCore();
		}
		return s_instance;
	}

	public void init(Context context, String appKey, SQResultListener listener) {
		this.appKey = appKey;
		listener.onSuccess(new Bundle());
	}

	public void setSwitchAccountListener(SQResultListener listener) {
		switchAccountListener = listener;
	}

	public void login(Context context, SQResultListener listener) {
		token = UUID.randomUUID().toString();
		Bundle bundle = new Bundle();
		bundle.putString("token", token);
		listener.onSuccess(bundle);
	}

	public void changeAccount(Context context, SQResultListener listener) {
		listener.onSuccess(new Bundle());
		switchAccountListener.onSuccess(new Bundle());
	}

	public void logout(Context context, SQResultListener listener) {
		listener.onSuccess(new Bundle());
	}

	public void creatRole(Context context, String zoneId) {
		roleZone = zoneId;
	}

	public void submitRoleInfo(HashMap<String, String> infos) {
		roleInfo = infos;
	}

	public void pay(Context context, String orderId, String productName, String unit, String serverId,
			String ext1, String ext2, String ext3, String ext4, int count, float money, int rate,
			SQResultListener listener) {
		order = Arrays.asList(orderId, productName, unit, serverId, ext1, ext2, ext3, ext4, count, money, rate);
		if (pays) {
			listener.onSuccess(new Bundle());
		} else {
			listener.onFailture(-1, "unpaid");
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
