package libstrike;

import com.velledex.Strike.Strike;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Stand-in for the native game's part of Strike (libstrike.so), as a Robolectric shadow. */
@Implements(Strike.class)
public class ShadowStrike extends ShadowActivity {
	@Implementation
	protected static void nativeOnWebPageClosed() {
		ShadowSdkPluginWrapper.record("nativeOnWebPageClosed");
	}
}
