// Stands in for the phone's speech engine: like the phone's, it reports itself ready (onInit
// SUCCESS) once it has bound, after its caller's code has run; Robolectric's engine never does.
// Registered for every run in src/test/resources/robolectric.properties.
package standin.phone;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

@Implements(TextToSpeech.class)
public class PhoneTextToSpeech extends ShadowTextToSpeech {

	@Implementation
	protected int initTts() {
		new Handler(Looper.getMainLooper()).post(() -> getOnInitListener().onInit(TextToSpeech.SUCCESS));
		return TextToSpeech.SUCCESS;
	}
}
