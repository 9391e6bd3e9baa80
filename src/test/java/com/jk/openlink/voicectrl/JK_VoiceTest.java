/*
 * Drives the JK_Voice activity end to end. Each test opens it with a mode and a language
 * preference, feeds recognition results to the latest shadow speech recognizer, and reads the
 * "voice_cmd" extra once the activity finishes. The helpers share the voice field and the players
 * list, and hear() must come after open() because it waits for a live recognizer that has a
 * recorded listening intent. Tones are checked by matching the data sources of created media
 * players, prompts through the last text-to-speech shadow, and the network probe through the
 * requests WebStandIn records.
 */
package com.jk.openlink.voicectrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;

import com.jk.openlink.R;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.contacts.ContactsStandIn;
import standin.media.MediaStoreStandIn;
import standin.phone.PhoneTextToSpeech;
import standin.web.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class JK_VoiceTest {

	/**
	 * Resource ids of two tones. tone() turns an id into a resource URI, and played() looks for
	 * that URI among the players' data sources.
	 */
	private static final int ACCEPTED = 0x7f060004, ERROR = 0x7f060005;

	private Application app;
	/**
	 * Started before each test and stopped after it. Tests read its recorded requests and set its
	 * status to change what the probe answers.
	 */
	private WebStandIn web;
	private Activity voice;
	/** The players made, with the sounds they were given. */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The listener must be in place before any activity creates a player; otherwise played()
		// would never see those players.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		web = WebStandIn.start();
	}

	@After
	public void tearDown() throws Exception {
		web.stop();
	}

	private boolean played(int id) {
		// True if any player created so far was given the tone's URI. This shows that the tone was
		// loaded, not that it finished playing.
		return players.stream().anyMatch(p -> tone(id).equals(p.getDataSource()));
	}

	private DataSource tone(int id) {
		// The int id is concatenated in decimal after the package name, giving the same URI form
		// that MediaPlayer would be handed for a raw resource.
		return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + id));
	}

	/** Opens the voice screen as the remote screen does (car mode 1) or the music player does (mode 0). */
	private void open(int mode, String lang) {
		// The language is committed before the activity is built because the activity reads it
		// during setup.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Voice Lang", lang).commit();
		Intent i = new Intent(app, JK_Voice.class).putExtra("Voice Mode", mode);
		// Only mode 1 gets the "Voice Is BT" and "Voice Search" extras; mode 0 opens with just the
		// mode.
		if (mode == 1)
			i.putExtra("Voice Is BT", false).putExtra("Voice Search", 1);
		// setup() takes the activity through create, start and resume. Reassigning voice means
		// result() reads only the newest session.
		voice = Robolectric.buildActivity(JK_Voice.class, i).setup().get();
	}

	/**
	 * Polls for up to 10 s of wall-clock time. Each pass advances the main looper's fake clock by
	 * 50 ms, running due tasks, then sleeps 5 ms of real time so work on other threads can
	 * progress. On the deadline it fails with "timed out".
	 */
	private void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// BooleanSupplier cannot throw checked exceptions, so the interrupt is rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
		}
	}

	private void awaitListening() {
		await(() -> {
			// Listening means the latest recognizer exists, has not been destroyed, and has
			// recorded an intent from startListening.
			SpeechRecognizer r = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
			return r != null && !shadowOf(r).isDestroyed() && shadowOf(r).getLastRecognizerIntent() != null;
		});
	}

	/** Waits for the recognizer to listen, then gives it the phrases it "heard". */
	private void hear(String... phrases) {
		awaitListening();
		Bundle b = new Bundle();
		// The phrases are passed as the ranked result list, in the order given.
		b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(phrases)));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(b);
	}

	private int result() {
		// Waits until the activity finishes, then requires RESULT_OK. The -1 default makes a
		// missing command extra fail every expected code.
		await(voice::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());
		return shadowOf(voice).getResultIntent().getIntExtra("voice_cmd", -1);
	}

	private List<String> spoken() {
		// Only the newest text-to-speech instance is read, so prompts spoken by an earlier
		// instance are not included.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	@Test
	public void spokenCommandReturnsItsCodeWithTheAcceptTone() {
		open(1, "en-US");
		hear("listen to usb");
		assertEquals(2, result());
		assertTrue(played(ACCEPTED));
	}

	@Test
	public void commandWordsMapToTheirCodes() {
		// Each row is {mode, language, phrase, expected code}. Every row opens a fresh session, so
		// the rows do not affect each other's results.
		Object[][] cases = {
				{ 1, "en-US", "preset to", 65 }, { 1, "en-US", "listen to fm", 4 }, { 1, "en-US", "am", 3 },
				{ 1, "en-US", "bluetooth audio", 6 }, { 1, "en-US", "iphone", 9 }, { 0, "en-US", "next", 256 },
				{ 0, "en-US", "previous song", 257 }, { 0, "en-US", "repeat all", 35 }, { 0, "en-US", "repeat one", 33 },
				{ 0, "en-US", "shuffle folder", 49 }, { 0, "en-US", "shuffle off", 48 },
				{ 1, "de-DE", "Speicher drei", 66 }, { 1, "de-DE", "CD hören", 1 }, { 0, "de-DE", "Wiederholen alle", 35 },
				{ 1, "es-ES", "escuchar radio", 4 }, { 0, "es-ES", "repetir una", 33 } };
		for (Object[] c : cases) {
			open((Integer) c[0], (String) c[1]);
			hear((String) c[2]);
			// The phrase is used as the assertion message, which names the failing row.
			assertEquals((String) c[2], c[3], result());
		}
	}

	@Test
	public void wordsThatMatchNothingAreAskedAgainTwiceThenGiveUp() {
		open(1, "en-US");
		// Three unmatched phrases give two "say the command again" prompts, then the session ends
		// with code 0 and the no-result prompt.
		for (int i = 0; i < 3; i++)
			hear("good morning");
		assertEquals(0, result());
		assertEquals(2, spoken().stream().filter(app.getString(R.string.en_voice_say_cmd_again)::equals).count());
		assertTrue(spoken().contains(app.getString(R.string.en_voice_cmd_nr)));
		// each retry first checked the internet through the HTTP probe
		assertEquals(3, web.requests.stream().filter(u -> u.startsWith("http://www.google.com")).count());

		// With the probe answering 503, one unmatched phrase ends the session at once with the
		// network-error toast and the error tone, instead of asking again.
		web.status = 503;
		open(1, "en-US");
		hear("good morning");
		assertEquals(0, result());
		assertEquals(app.getString(R.string.en_voice_error_network), ShadowToast.getTextOfLatestToast());
		assertTrue(played(ERROR));
	}

	@Test
	public void aToneThatCannotLoadStillEndsTheSession() {
		// The shadow player throws this IOException when given the accept tone's URI. The session
		// must still finish with code 2.
		ShadowMediaPlayer.addException(tone(ACCEPTED), new IOException("unreadable"));
		open(1, "en-US");
		hear("usb");
		assertEquals(2, result());
	}

	@Test
	public void musicSearchReadsCandidatesAndPlaysTheChosenNumber() throws Exception {
		MediaStoreStandIn media = MediaStoreStandIn.register();
		// All three songs point at the same silent 1000 ms file; only their title, artist and
		// album differ.
		File song = MediaStoreStandIn.writeSilentMp3(new File(app.getCacheDir(), "song.mp3"), 1000);
		media.addSong(song.getPath(), "Night Drive", "Ann", "Roads", 1000);
		media.addSong(song.getPath(), "Night Train", "Bob", "Rails", 1000);
		media.addSong(song.getPath(), "Morning Sun", "Cy", "Days", 1000);
		open(0, "en-US");
		hear("play song");
		// Three phrases are heard, but only the first two appear in the numbered list that is read
		// out. The answer "two" then selects the second one.
		hear("night drive", "night train", "nite rain");
		hear("two");
		assertEquals(96, result());
		assertTrue(spoken().contains(app.getString(R.string.en_voice_say_number)
				+ "1. night drive.       2. night train.       "));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The chosen song is stored as a title search in the default preferences, and the result
		// intent flags that music is available.
		assertEquals("title", prefs.getString("Search Mode", null));
		assertEquals("Night Train", prefs.getString("Search What", null));
		assertTrue(shadowOf(voice).getResultIntent().getBooleanExtra("voice_music_Avail", false));
	}

	@Test
	public void voiceCallStoresTheChosenContactsNumber() {
		ContactsStandIn contacts = ContactsStandIn.register();
		// Answering "one" selects the contact added second, so the list read out is not in
		// insertion order.
		contacts.addContact("John Smith", "+44 7700 900123");
		contacts.addContact("John Brown", "555 0101");
		open(0, "en-US");
		hear("call");
		hear("john");
		hear("one");
		assertEquals(129, result());
		// The chosen contact's number is stored under "Phone num" for the caller to use.
		assertEquals("555 0101", PreferenceManager.getDefaultSharedPreferences(app).getString("Phone num", null));
		assertTrue(spoken().contains(app.getString(R.string.en_voice_result_contact) + "John Brown."));
	}

	@Test
	public void helpShowsTheCommandListThenListensAgainAndBackCancels() {
		open(1, "fr-FR");
		awaitListening();
		// Opening the command list while listening shows the language's list. Its positive button
		// dismisses it, and listening resumes.
		voice.findViewById(R.id.voice_btn_cmdlist).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.fr_voice_commandlist), shadowOf(list).getMessage().toString());
		list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitListening();
		// Back ends the session with code 0 and the error tone.
		voice.onBackPressed();
		assertEquals(0, result());
		assertTrue(played(ERROR));
	}

	@Test
	public void missingTtsDataOffersTheTtsSettings() {
		// Removing the German voice makes text-to-speech report missing data for de-DE. The
		// activity then offers the TTS settings instead of listening.
		PhoneTextToSpeech.VOICES.remove(Locale.GERMANY);
		open(1, "de-DE");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title is the locale's display name followed by the English dialog title, even for a
		// German session.
		assertEquals("German (Germany) " + app.getString(R.string.en_voice_tts_DL_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(0, result());
		// Accepting the dialog ends the session with code 0 and starts the TTS settings action.
		assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
	}
}
