// Stands in for the phone's equalizer effect: five bands of -15..+15 dB, as a phone's audio effect
// engine reports them; Robolectric's reports a band level range of 0..0.
// Registered for every run in src/test/resources/robolectric.properties.
package standin.phone;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

@Implements(Equalizer.class)
public class PhoneEqualizer extends ShadowEqualizer {

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		ByteBuffer range = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500);
		boolean isRange = ReflectionHelpers.getField(this, "audioEffect") instanceof Equalizer
				&& parameter.order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_LEVEL_RANGE;
		return isRange ? Optional.of(range.rewind()) : super.getDefaultParameter(parameter);
	}
}
