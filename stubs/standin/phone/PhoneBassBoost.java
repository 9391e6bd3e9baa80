// Stands in for the phone's bass boost effect, whose strength can be set, as a phone's audio effect
// engine reports; Robolectric's says the strength is unsupported.
// Registered for every run in src/test/resources/robolectric.properties.
package standin.phone;

import android.media.audiofx.BassBoost;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(BassBoost.class)
public class PhoneBassBoost extends ShadowAudioEffect {

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		boolean isSupported = parameter.order(ByteOrder.nativeOrder()).getInt(0) == BassBoost.PARAM_STRENGTH_SUPPORTED;
		return isSupported ? Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(1).rewind())
				: super.getDefaultParameter(parameter);
	}
}
