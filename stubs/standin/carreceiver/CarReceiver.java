// Stands in for the car receiver (the head unit at the other end of the OpenLink Bluetooth link).
// Written from the wire protocol as JK_BTOpenLinkCom / JK_CMDControl implement it; it reaches the
// phone through Robolectric's Bluetooth shadows: the phone's RFCOMM server socket gets a device
// connected, and this class feeds and drains that socket's streams.
package standin.carreceiver;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothHeadset;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A car receiver with a main unit (0x50), a tuner (0x16) and a front USB stick (0x57).
 * Use: {@code CarReceiver r = CarReceiver.attach(5000); r.awaitHandshake(5000); ... r.detach();}
 */
public class CarReceiver {
	public static final String ADDRESS = "00:11:22:AA:BB:CC";
	public static final String NAME = "Car Receiver";

	static final byte MAIN = 0x50, TUNER = 0x16, USB = 0x57, PHONE = (byte) 0xA4;
	public static final int FEATURES = 0x04 | 0x10 | 0x2000 | 0x4000 | 0x8000 | 0x10000; // tuner list, e-volume 1, colour preset, HPF, LPF, clock sync
	public static final int RICH_FEATURES = FEATURES | 0x01 | 0x02; // a model that also takes the mood colour and the BT audio switch
	static final String[] PRE_EQ = {"FLAT", "ROCK", "POPS", "JAZZ", "CLASSIC"};
	// the USB stick's tracks: title, artist, album
	static final String[][] TRACKS = {
			{"Highway Song", "The Drivers", "Open Road"},
			{"Night Lights", "City Echo", "Downtown"},
			{"Slow River", "Anna Vale", "Quiet Hours"}};
	// source list: category, type (FM, AM, front USB mass storage, AUX)
	static final int[][] SOURCES = {{3, 2}, {3, 1}, {4, 0x10}, {2, 0}};

	// ---- state ----
	private int source = 0; // index into SOURCES
	private int volume = 15;
	private boolean mute = false;
	private boolean playing = true;
	private int track = 0; // index into TRACKS
	private boolean stick = true; // the USB stick is in
	private int repeat = 0; // 0 off, 1 one, 3 folder
	private int shuffle = 0; // 0 off, 1 folder, 2 all
	private int preEq = 0;
	private int fmFreq = 9810; // 10 kHz units
	private int amFreq = 1080; // kHz
	private final int[][] presets = {{8750, 9010, 9810, 10150, 10330, 10790}, {531, 603, 999, 1080, 1404, 1602}}; // FM, AM
	private final int features;
	private int mood = -1; // the mood colour last sent by the phone
	private boolean audioSwitch; // switched to the phone's Bluetooth audio
	private int[] clock; // weekday, h, m, s last synced by the phone

	// ---- link ----
	private final InputStream fromPhone;
	private final OutputStream toPhone;
	private final LinkedBlockingQueue<byte[]> acks = new LinkedBlockingQueue<>();
	private final ArrayDeque<byte[]> outbox = new ArrayDeque<>(); // {unit, cat, cmd, payload...}
	private final CountDownLatch handshake = new CountDownLatch(1);
	private volatile boolean running = true;
	private byte seq = 0;
	private byte[] outstanding; // body of the frame waiting for the phone's ACK
	private long sentAt;
	private int tries;
	private byte[] lastCommand = new byte[0]; // dest, cat, cmd, seq of the last phone frame
	private Thread reader, writer;

	private CarReceiver(BluetoothSocket socket, int features) {
		this.features = features;
		ShadowBluetoothSocket s = Shadow.extract(socket);
		fromPhone = s.getOutputStreamSink();
		toPhone = s.getInputStreamFeeder();
	}

	/** The receiver as the phone's Bluetooth sees it (for pairing lists or "ConnectBTDevice"). */
	public static BluetoothDevice device() {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		((ShadowBluetoothDevice) Shadow.extract(device)).setName(NAME);
		return device;
	}

	/**
	 * The phone's side as the receiver finds it: the app's Bluetooth permissions granted, Bluetooth
	 * on, and this receiver connected as a hands-free headset.
	 */
	public static void connectHandsFree(Application app) {
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH,
				Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Shadows.shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		Shadows.shadowOf(adapter).setEnabled(true);
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		((ShadowBluetoothHeadset) Shadow.extract(headset)).addConnectedDevice(adapter.getRemoteDevice(ADDRESS));
		Shadows.shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
	}

	/** Connects to the running JK_BKService's listening socket and starts the handshake. */
	public static CarReceiver attach(long timeoutMs) throws Exception {
		return attach(timeoutMs, FEATURES);
	}

	/** The same for a receiver model with the given features ({@link #FEATURES}, {@link #RICH_FEATURES}). */
	public static CarReceiver attach(long timeoutMs, int features) throws Exception {
		BluetoothServerSocket server = (BluetoothServerSocket) find(timeoutMs, "mListenConnectThread", "mmServerSocket");
		ShadowBluetoothServerSocket shadow = Shadow.extract(server);
		return start(shadow.deviceConnected(device()), features);
	}

	/**
	 * Takes the phone's client connection (made after a "ConnectBTDevice" broadcast naming
	 * {@link #device()}) and starts the handshake.
	 */
	public static CarReceiver acceptFromPhone(long timeoutMs) throws Exception {
		return start((BluetoothSocket) find(timeoutMs, "connectSocket"), FEATURES);
	}

	private static CarReceiver start(BluetoothSocket socket, int features) {
		CarReceiver r = new CarReceiver(socket, features);
		r.start();
		r.send(MAIN, 0x3B, 0x02); // ask the phone for its receive features
		return r;
	}

	// JK_BKService's link object (btolc), then the given fields, by reflection
	private static Object find(long timeoutMs, String... path) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			Object o = field(service(), null, "mJK_BKService");
			o = o == null ? null : field(o.getClass(), o, "btolc");
			for (String name : path) o = o == null ? null : field(o.getClass(), o, name);
			if (o != null) return o;
			if (System.currentTimeMillis() > end)
				throw new IllegalStateException("JK_BKService has no " + path[path.length - 1]);
			Thread.sleep(20);
		}
	}

	private static Class<?> service() throws ClassNotFoundException {
		return Class.forName("com.jk.openlink.controller.JK_BKService");
	}

	private static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Waits until the phone has asked for and got the receiver's features and counts itself
	 * linked (JK_BKService.getOPconnectionStatus()).
	 */
	public boolean awaitHandshake(long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		if (!handshake.await(timeoutMs, TimeUnit.MILLISECONDS)) return false;
		while (!(Boolean) service().getMethod("getOPconnectionStatus").invoke(null)) {
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(10);
		}
		return true;
	}

	public boolean isHandshakeDone() {
		return handshake.getCount() == 0;
	}

	/** Stops the link: closes the receiver's end, the phone sees the stream end. */
	public void detach() {
		running = false;
		try {
			toPhone.close();
		} catch (IOException ignored) {
		}
		try {
			fromPhone.close();
		} catch (IOException ignored) {
		}
		writer.interrupt();
		reader.interrupt();
	}

	// ---- state getters ----
	public synchronized int getSourceCategory() { return SOURCES[source][0]; }
	public synchronized int getSourceType() { return SOURCES[source][1]; }
	public synchronized int getVolume() { return volume; }
	public synchronized boolean isMute() { return mute; }
	public synchronized boolean isPlaying() { return playing; }
	public synchronized String getTitle() { return TRACKS[track][0]; }
	public synchronized String getArtist() { return TRACKS[track][1]; }
	public synchronized String getAlbum() { return TRACKS[track][2]; }
	/** Tuner frequency: FM in 10 kHz units, AM in kHz, of the band playing (or FM). */
	public synchronized int getFrequency() { return isAm() ? amFreq : fmFreq; }
	public synchronized int getRepeat() { return repeat; }
	public synchronized int getShuffle() { return shuffle; }
	public synchronized int getMood() { return mood; }
	public synchronized boolean isAudioSwitchOn() { return audioSwitch; }

	/** The USB stick is pulled out: the receiver reports the eject, then no media. */
	public synchronized void ejectUsb() {
		stick = false;
		send(USB, 0x5B, 0x03, 0x0A, 0, 0, 0, 0, 0);
		send(USB, 0x5B, 0x03, 0x06, 0, 0, 0, 0, 0);
	}

	// ---- threads ----
	private void start() {
		reader = new Thread(this::readLoop, "CarReceiver-reader");
		writer = new Thread(this::writeLoop, "CarReceiver-writer");
		reader.setDaemon(true);
		writer.setDaemon(true);
		reader.start();
		writer.start();
	}

	// The one thread that writes to the phone (a pipe wants its writer alive): ACKs first, then
	// own frames stop-and-wait, resent every 500 ms, given up after 10 tries.
	private void writeLoop() {
		try {
			while (running) {
				byte[] ack = acks.poll(10, TimeUnit.MILLISECONDS);
				if (ack != null) {
					write(ack);
					continue;
				}
				byte[] frame = null;
				synchronized (this) {
					if (outstanding == null && !outbox.isEmpty()) {
						byte[] m = outbox.poll();
						outstanding = body(m[0], PHONE, m[1], m[2], seq, (byte) 0, Arrays.copyOfRange(m, 3, m.length));
						seq = (byte) (seq == (byte) 0xFE ? 0 : seq + 1);
						tries = 0;
						sentAt = 0;
					}
					if (outstanding != null && System.currentTimeMillis() - sentAt >= 500) {
						if (tries++ == 10) {
							outstanding = null;
						} else {
							frame = outstanding;
							sentAt = System.currentTimeMillis();
						}
					}
				}
				if (frame != null) write(frame);
			}
		} catch (InterruptedException | IOException e) {
			running = false;
		}
	}

	private void write(byte[] body) throws IOException {
		toPhone.write(frame(body));
		toPhone.flush();
	}

	private void readLoop() {
		ByteArrayOutputStream buf = null;
		byte[] in = new byte[1024];
		while (running) {
			int n;
			try {
				n = fromPhone.read(in);
			} catch (IOException e) {
				// a pipe reports a finished writer thread (the phone's resend timers end); keep reading
				if (!running) return;
				try {
					Thread.sleep(10);
				} catch (InterruptedException ie) {
					return;
				}
				continue;
			}
			if (n < 0) { // the phone closed the link
				running = false;
				return;
			}
			for (int i = 0; i < n; i++) {
				byte b = in[i];
				if (b == 0x7E) {
					buf = new ByteArrayOutputStream();
				} else if (b == 0x7C && buf != null) {
					byte[] body = unstuff(buf.toByteArray());
					buf = null;
					if (body.length >= 13 && crc16(body, body.length - 2) == (((body[body.length - 2] & 0xff) << 8) | (body[body.length - 1] & 0xff)))
						received(body);
				} else if (buf != null) {
					buf.write(b);
				}
			}
		}
	}

	private void received(byte[] b) {
		int len = ((b[9] & 0xff) << 8) | (b[10] & 0xff);
		if (b[0] != 0x0B || len + 13 != b.length) return;
		byte[] payload = Arrays.copyOfRange(b, 11, 11 + len);
		if (b[7] == 1) { // ACK: 0 taken, 2 taken before (duplicate); others are resent by the timer
			synchronized (this) {
				if (outstanding != null && b[4] == outstanding[4] && b[5] == outstanding[5] && b[6] == outstanding[6]
						&& len == 1 && (payload[0] == 0 || payload[0] == 2))
					outstanding = null;
			}
			return;
		}
		acks.add(body(b[2], b[3], b[4], b[5], b[6], (byte) 1, new byte[] {0}));
		byte[] id = Arrays.copyOfRange(b, 3, 7);
		if (Arrays.equals(id, lastCommand)) return; // the phone resent a frame already carried out
		lastCommand = id;
		if (b[2] == PHONE) command(b[3], b[4] & 0xff, b[5] & 0xff, payload);
	}

	// ---- commands from the phone (JK_CMDControl.getCMDsendfunction's encoding) ----
	private synchronized void command(byte unit, int cat, int cmd, byte[] p) {
		if (unit == MAIN && cat == 0x3D) ReceiverSettingsState.of(this).command(cmd, p, (c, m, r) -> send(MAIN, c, m, r));
		if (unit == MAIN) main(cat, cmd, p);
		else if (unit == TUNER && isTuner()) tuner(cat, cmd, p);
		else if (unit == USB && isUsb() && stick) usb(cat, cmd, p);
	}

	private void main(int cat, int cmd, byte[] p) {
		if (cat == 0x3B) {
			switch (cmd) {
			case 0x01: send(MAIN, 0x5B, 0x01); break; // phone ready: link up
			case 0x34: send(MAIN, 0x5B, 0x34, intBytes(features)); handshake.countDown(); break;
			case 0x12: sendStatus(); break;
			case 0x30:
				for (int i = 0; i < SOURCES.length; i++)
					send(MAIN, 0x5B, 0x30, SOURCES.length, i, SOURCES[i][0], SOURCES[i][1], 1);
				break;
			case 0x35:
				if (p.length == 4) clock = new int[] {p[0], p[1], p[2], p[3]};
				send(MAIN, 0x5B, 0x35, 0);
				break;
			case 0x32: // mood colour {mood}, taken (1) by a model with the feature
				if ((features & 0x01) == 0 || p.length != 1) break;
				mood = p[0] & 0xff;
				send(MAIN, 0x5B, 0x32, 1);
				break;
			case 0x33: // BT audio switch {1 on, 0 off}
				if ((features & 0x02) != 0 && p.length == 1) audioSwitch = p[0] != 0;
				break;
			}
		} else if (cat == 0x11 && p.length > 0) {
			switch (cmd) {
			case 0x01: // source {category, type}
				for (int i = 0; i < SOURCES.length; i++)
					if (p.length >= 2 && SOURCES[i][0] == p[0] && SOURCES[i][1] == p[1]) {
						source = i;
						sendSourceChange();
					}
				break;
			case 0x02:
				volume = Math.max(0, Math.min(50, p[0] & 0xff));
				send(MAIN, 0x12, 0x04, volume);
				break;
			case 0x03:
				mute = p[0] != 0;
				send(MAIN, 0x12, 0x0C, mute ? 1 : 0);
				break;
			case 0x04: // 0: next preset, n: preset n
				int n = p[0] & 0xff;
				preEq = n == 0 || n > PRE_EQ.length ? (preEq + 1) % PRE_EQ.length : n - 1;
				send(MAIN, 0x12, 0x02, name10(PRE_EQ[preEq]));
				break;
			}
		}
	}

	private void tuner(int cat, int cmd, byte[] p) {
		boolean am = isAm();
		int[] band = presets[am ? 1 : 0];
		if (cat == 0x3C && cmd == 0x40) { // preset list {band 0 FM / 1 AM, count, frequency16...}
			byte[] list = new byte[2 + 2 * band.length];
			list[0] = (byte) (am ? 1 : 0);
			list[1] = (byte) band.length;
			for (int i = 0; i < band.length; i++) {
				list[2 + 2 * i] = (byte) (band[i] >> 8);
				list[3 + 2 * i] = (byte) band[i];
			}
			send(TUNER, 0x5C, 0x40, list);
			return;
		}
		if (cat != 0x12) return;
		int step = am ? 9 : 10;
		switch (cmd) {
		case 0x10: case 0x15: tune(step); break; // frequency up, seek up
		case 0x11: case 0x16: tune(-step); break;
		case 0x20: // preset n (from 1)
			if (p.length < 1 || p[0] < 1 || p[0] > band.length) return;
			if (am) amFreq = band[p[0] - 1];
			else fmFreq = band[p[0] - 1];
			break;
		default: return;
		}
		int f = getFrequency();
		send(TUNER, 0x8C, 0x01, am ? 1 : 2, 0, f >> 8, f);
	}

	private void tune(int step) {
		if (isAm()) amFreq = Math.max(531, Math.min(1602, amFreq + step));
		else fmFreq = Math.max(8750, Math.min(10800, fmFreq + step));
	}

	private void usb(int cat, int cmd, byte[] p) {
		if (cat == 0x11) {
			switch (cmd) {
			case 0x80: playing = true; break;
			case 0x81: case 0x82: playing = false; break;
			case 0x90: case 0x94: track = (track + 1) % TRACKS.length; sendTrack(); break;
			case 0x91: case 0x95: track = (track + TRACKS.length - 1) % TRACKS.length; sendTrack(); break;
			case 0x9C: // track select, 4-digit BCD
				if (p.length < 2) return;
				int n = bcd(p[0]) * 100 + bcd(p[1]);
				if (n < 1 || n > TRACKS.length) return;
				track = n - 1;
				sendTrack();
				break;
			case 0x84: repeat = repeat == 0 ? 1 : repeat == 1 ? 3 : 0; sendPlayMode(); return;
			case 0x85: shuffle = (shuffle + 1) % 3; sendPlayMode(); return;
			case 0xB7: // repeat {0, 0 off / 1 one / 2 folder}
				if (p.length < 2 || p[1] < 0 || p[1] > 2) return;
				repeat = p[1] == 2 ? 3 : p[1];
				sendPlayMode();
				return;
			case 0xB8: // random {0, 0 off / 1 folder / 2 all}
				if (p.length < 2 || p[1] < 0 || p[1] > 2) return;
				shuffle = p[1];
				sendPlayMode();
				return;
			default: return;
			}
			sendPlayStatus();
		} else if (cat == 0x3B) {
			switch (cmd) {
			case 0x80: case 0x81: case 0x91: // title, artist, album of track {n16, 0, 0, 0, BCD start}
				int n = p.length >= 2 ? ((p[0] & 0xff) << 8 | (p[1] & 0xff)) - 1 : track;
				if (n < 0 || n >= TRACKS.length) return;
				String s = TRACKS[n][cmd == 0x80 ? 0 : cmd == 0x81 ? 1 : 2];
				byte[] t = s.getBytes(StandardCharsets.UTF_8);
				byte[] r = new byte[18 + t.length];
				r[0] = 0x09; r[1] = 0x00; r[2] = 0x6A; // English, UTF-8
				r[3] = (byte) ((n + 1) >> 8); r[4] = (byte) (n + 1);
				r[8] = 0x25; // name present
				r[12] = playMode();
				r[15] = (byte) t.length;
				r[17] = 0x01; // from character 1
				System.arraycopy(t, 0, r, 18, t.length);
				send(USB, 0x5B, cmd, r);
				break;
			case 0x04: sendPlayMode(); break;
			case 0x07: sendPlayStatus(); break;
			}
		}
	}

	// ---- replies built from the state ----
	private void sendStatus() {
		byte[] s = new byte[24];
		s[0] = (byte) getSourceCategory();
		s[1] = (byte) getSourceType();
		s[2] = (byte) (isUsb() && !stick ? 6 : 0); // no media
		s[3] = (byte) (isUsb() ? shuffle : 0);
		s[4] = (byte) (isUsb() ? repeat : 0);
		s[5] = (byte) (isUsb() ? (playing ? 1 : 2) : 0xff);
		s[6] = (byte) (isTuner() && !isAm() ? 2 : 0);
		s[10] = (byte) volume;
		s[11] = (byte) infoMask();
		System.arraycopy(name10(PRE_EQ[preEq]), 0, s, 12, 10);
		s[23] = (byte) (mute ? 1 : 0);
		send(MAIN, 0x5B, 0x12, s);
		sendSourceInfo();
	}

	private void sendSourceChange() {
		byte[] c = new byte[14];
		c[0] = (byte) source;
		c[1] = (byte) getSourceCategory();
		c[2] = (byte) getSourceType();
		c[3] = 1; // media present
		System.arraycopy(name10(PRE_EQ[preEq]), 0, c, 4, 10);
		send(MAIN, 0x12, 0x01, c);
		sendSourceInfo();
	}

	// one bit per current-source message that follows a status: title, artist, album / freq, station
	private int infoMask() {
		return isUsb() && stick ? 0x07 : isTuner() ? 0x60 : 0;
	}

	private void sendSourceInfo() {
		if (isUsb() && stick) {
			sendTrack();
			sendPlayStatus();
			sendPlayMode();
		} else if (isTuner()) {
			send(TUNER, 0x8C, 0x06, isAm() ? 0 : 2, 0, 0); // stereo (FM) or none (AM), no HD, no timer
			int f = getFrequency();
			send(MAIN, 0x12, 0x0A, isAm() ? 1 : 2, 0, f >> 8, f);
			String station = (isAm() ? "AM " : "FM ") + (isAm() ? f : f / 100 + "." + f / 10 % 10);
			byte[] t = station.getBytes(StandardCharsets.US_ASCII);
			byte[] m = new byte[t.length + 1];
			m[0] = (byte) t.length;
			System.arraycopy(t, 0, m, 1, t.length);
			send(MAIN, 0x12, 0x0B, m);
		}
	}

	private void sendTrack() {
		for (int i = 0; i < 3; i++) {
			byte[] t = TRACKS[track][i].getBytes(StandardCharsets.UTF_8);
			byte[] m = new byte[8 + t.length];
			m[0] = 0x09; m[1] = 0x00; m[2] = 0x6A; // English, UTF-8
			System.arraycopy(intBytes(track + 1), 0, m, 3, 4);
			m[7] = (byte) t.length;
			System.arraycopy(t, 0, m, 8, t.length);
			send(MAIN, 0x12, 0x05 + i, m);
		}
	}

	private void sendPlayStatus() {
		send(USB, 0x5B, 0x07, (track + 1) >> 8, track + 1, 0, 0, playMode());
	}

	private void sendPlayMode() {
		send(USB, 0x5B, 0x04, (shuffle << 6) | (repeat << 4)); // bits 7-6 random, 5-4 repeat
	}

	private byte playMode() {
		return (byte) (playing ? 0x05 : 0x25);
	}

	private boolean isTuner() { return SOURCES[source][0] == 3; }
	private boolean isAm() { return isTuner() && SOURCES[source][1] == 1; }
	private boolean isUsb() { return SOURCES[source][0] == 4; }

	// ---- framing ----
	private void send(byte unit, int cat, int cmd, int... payload) {
		byte[] p = new byte[payload.length];
		for (int i = 0; i < p.length; i++) p[i] = (byte) payload[i];
		send(unit, cat, cmd, p);
	}

	private synchronized void send(byte unit, int cat, int cmd, byte[] payload) {
		byte[] m = new byte[3 + payload.length];
		m[0] = unit;
		m[1] = (byte) cat;
		m[2] = (byte) cmd;
		System.arraycopy(payload, 0, m, 3, payload.length);
		outbox.add(m);
	}

	// header 0x0B, app id, source, destination, category, command, seq, type, 0x01, length, payload, CRC
	static byte[] body(byte src, byte dst, byte cat, byte cmd, byte seq, byte type, byte[] payload) {
		byte[] b = new byte[13 + payload.length];
		b[0] = 0x0B; b[1] = 0x01; b[2] = src; b[3] = dst; b[4] = cat; b[5] = cmd; b[6] = seq; b[7] = type; b[8] = 0x01;
		b[9] = (byte) (payload.length >> 8);
		b[10] = (byte) payload.length;
		System.arraycopy(payload, 0, b, 11, payload.length);
		int crc = crc16(b, b.length - 2);
		b[b.length - 2] = (byte) (crc >> 8);
		b[b.length - 1] = (byte) crc;
		return b;
	}

	static byte[] frame(byte[] body) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0x7E);
		for (byte x : body) {
			if (x == 0x7D || x == 0x7E || x == 0x7C) {
				o.write(0x7D);
				o.write(x ^ 0x20);
			} else o.write(x);
		}
		o.write(0x7C);
		return o.toByteArray();
	}

	static byte[] unstuff(byte[] s) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < s.length; i++)
			o.write(s[i] == 0x7D && i + 1 < s.length ? s[++i] ^ 0x20 : s[i]);
		return o.toByteArray();
	}

	// CRC-16/ARC: polynomial 0x8005 reflected (0xA001), initial 0
	static int crc16(byte[] b, int len) {
		int crc = 0;
		for (int i = 0; i < len; i++) {
			crc ^= b[i] & 0xff;
			for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
		}
		return crc;
	}

	static byte[] intBytes(int v) {
		return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
	}

	static byte[] name10(String s) {
		byte[] n = new byte[10];
		Arrays.fill(n, (byte) ' ');
		byte[] t = s.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(t, 0, n, 0, Math.min(10, t.length));
		return n;
	}

	static int bcd(byte b) {
		return (b >> 4 & 0x0f) * 10 + (b & 0x0f);
	}
}
