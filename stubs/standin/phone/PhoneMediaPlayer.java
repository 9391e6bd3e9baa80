// Stands in for the phone's media player as it opens the app's own sounds: it decodes a WAV
// resource named by android.resource://<package>/<id> (the tones in res/raw) and knows its
// length, as the phone's player does; Robolectric's player knows only what a run tells it.
// Registered for every run in src/test/resources/robolectric.properties.
package standin.phone;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class PhoneMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	protected void setDataSource(Context context, Uri uri) throws IOException {
		DataSource source = DataSource.toDataSource(context, uri);
		if (getMediaInfo(source) == null && "android.resource".equals(uri.getScheme())) {
			int duration = wavDuration(uri.getLastPathSegment());
			if (duration >= 0)
				addMediaInfo(source, new MediaInfo(duration, 0));
		}
		super.setDataSource(context, uri);
	}

	/** The length in ms of the WAV resource with this id, or -1 when it is none. */
	private static int wavDuration(String id) {
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(Integer.parseInt(id))) {
			ByteBuffer wav = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
			int bytesPerSecond = 0;
			// "RIFF" size "WAVE", then chunks of id and size: "fmt " gives the byte rate, "data" the samples
			for (int p = 12; p + 8 <= wav.limit(); p += 8 + ((wav.getInt(p + 4) + 1) & ~1)) {
				String chunk = new String(wav.array(), p, 4, StandardCharsets.US_ASCII);
				if (chunk.equals("fmt "))
					bytesPerSecond = wav.getInt(p + 16);
				else if (chunk.equals("data") && bytesPerSecond > 0)
					return (int) (wav.getInt(p + 4) * 1000L / bytesPerSecond);
			}
		} catch (IOException | NumberFormatException | Resources.NotFoundException e) {
			// not one of the app's sounds
		}
		return -1;
	}
}
