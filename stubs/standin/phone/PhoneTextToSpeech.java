// Stands in for the phone's speech engine: like the phone's, it reports itself ready (onInit
// SUCCESS) once it has bound, after its caller's code has run; Robolectric's engine never does.
// It has the voices of the languages the app offers (English US and UK, Spanish, French, Italian,
// German); a run may remove one to be a phone without that voice.
// Registered for every run in src/test/resources/robolectric.properties.
package standin.phone;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

@Implements(TextToSpeech.class)
public class PhoneTextToSpeech extends ShadowTextToSpeech {

	/** The voices installed on the phone. */
	public static final Set<Locale> VOICES = new HashSet<>();

	/** Before each run (PhoneReset): all the voices are there. */
	static void resetVoices() {
		VOICES.clear();
		VOICES.addAll(List.of(Locale.US, Locale.UK, new Locale("es", "ES"), Locale.FRANCE, Locale.ITALY, Locale.GERMANY));
	}

	@Implementation
	protected int initTts() {
		new Handler(Looper.getMainLooper()).post(() -> getOnInitListener().onInit(TextToSpeech.SUCCESS));
		return TextToSpeech.SUCCESS;
	}

	@Implementation
	protected int isLanguageAvailable(Locale locale) {
		int result = super.isLanguageAvailable(locale);
		for (Locale voice : VOICES) {
			if (voice.getISO3Language().equals(locale.getISO3Language()))
				result = Math.max(result, voice.getISO3Country().equals(locale.getISO3Country())
						? TextToSpeech.LANG_COUNTRY_AVAILABLE : TextToSpeech.LANG_AVAILABLE);
		}
		return result;
	}
}
