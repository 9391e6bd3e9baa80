// Each run (the start, each test) begins on a phone as it was before any run: clears what the
// phone stand-ins kept from an earlier run in the same JVM (Robolectric runs no resetter of the
// shadows listed in robolectric.properties). Found by Robolectric through
// src/test/resources/META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
package standin.phone;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public class PhoneReset implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		PhoneActivityManager.clearStarted();
		PhoneTextToSpeech.resetVoices();
	}
}
