package libstrike;

import com.velledex.framework.SdkPluginWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game (libstrike.so, not rebuilt), as a Robolectric shadow: the game's
 * properties are a map that a run fills, and each call into the game is recorded with its arguments.
 */
@Implements(SdkPluginWrapper.class)
public class ShadowSdkPluginWrapper {
	public static final Map<String, String> properties = new HashMap<String, String>();
	public static final List<String> calls = new ArrayList<String>();

	static void record(String method, Object... args) {
		calls.add(method + Arrays.asList(args));
	}

	@Implementation
	protected static String nativeGetOnePro(String key) {
		return properties.get(key);
	}

	@Implementation
	protected static void nativeOnPayCompleted(boolean res) {
		record("nativeOnPayCompleted", res);
	}

	@Implementation
	protected static void nativeChannelAccountLogin(String uname, String uid, String token, String machineid, String ip, String ext) {
		record("nativeChannelAccountLogin", uname, uid, token, machineid, ip, ext);
	}

	@Implementation
	protected static void nativeChannelAccountLogout() {
		record("nativeChannelAccountLogout");
	}
}
