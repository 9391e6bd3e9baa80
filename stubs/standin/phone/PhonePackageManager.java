// Stands in for the apps a phone comes with, as its package manager lists them: Google's speech
// recognizer and Google's text-to-speech engine, both system apps. The voice screen looks for a
// RecognitionService in a "com.google.android" package, and TextToSpeech takes the system engine
// as the default one. Robolectric's package manager knows only this app.
// Registered for every run in src/test/resources/robolectric.properties.
package standin.phone;

import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PhonePackageManager extends ShadowApplicationPackageManager {

	/** Package, service and the action it serves. */
	private static final String[][] SPEECH_SERVICES = {
			{ "com.google.android.googlequicksearchbox", "com.google.android.voicesearch.GoogleRecognitionService",
					"android.speech.RecognitionService" },
			{ "com.google.android.tts", "com.google.android.tts.service.GoogleTTSService",
					TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE } };

	@Implementation
	protected List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
		for (String[] s : SPEECH_SERVICES) {
			ComponentName c = new ComponentName(s[0], s[1]);
			addServiceIfNotPresent(c).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
			if (getIntentFiltersForService(c).isEmpty()) {
				IntentFilter f = new IntentFilter(s[2]);
				f.addCategory(Intent.CATEGORY_DEFAULT);
				addIntentFilterForService(c, f);
			}
		}
		return super.queryIntentServices(intent, flags);
	}
}
