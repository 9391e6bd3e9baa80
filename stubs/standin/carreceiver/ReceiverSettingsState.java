// Stands in for the car receiver's sound and illumination settings: the requests the phone's
// receiver-settings screens send (main unit 0x50, category 0x3D) are answered from the state below
// (category 0x5D, same command), and what the phone sets is kept. Written from the phone's side of
// the exchange (com.jk.receiversettings, JK_CMDControl); CarReceiver hands every 0x3D command here.
package standin.carreceiver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The settings of one {@link CarReceiver}: preset EQ names and the current preset, a custom EQ of 3 or 5
 * bands (frequency, Q and level tables, values per preset), fader/balance, LPF/HPF cut-off lists and
 * choice, and the colour zones. Get it with {@link #of(CarReceiver)}.
 */
public class ReceiverSettingsState {
	/** Sends one frame from the main unit: category, command, payload. */
	interface Sender {
		void send(int cat, int cmd, byte[] payload);
	}

	private static final Map<CarReceiver, ReceiverSettingsState> STATES = new WeakHashMap<>();
	private static final ScheduledExecutorService LATER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "ReceiverSettings-later");
		t.setDaemon(true);
		return t;
	});

	static final String[] PRESETS = {"FLAT", "HARDROCK", "JAZZ", "POP", "R&B", "TALK", "USER1", "USER2"};
	static final int EQ_LEVEL = 6; // levels -6..+6, index 0 = +6
	// custom EQ tables: band names, frequencies in Hz, Q factors in hundredths (none = fixed Q)
	static final String[] NAMES3 = {"BASS", "MIDDLE", "TREBLE"};
	static final int[][] FREQS3 = {{60, 80, 100, 200}, {500, 1000, 1500, 2500}, {10000, 12500, 15000}};
	static final int[][] QS3 = {{100, 125, 150, 200}, {75, 100, 125}, {}};
	static final String[] NAMES5 = {"BAND1", "BAND2", "BAND3", "BAND4", "BAND5"};
	static final int[][] FREQS5 = {{62, 100}, {250, 400}, {1000, 1600}, {4000, 6300}, {10000, 16000}};
	static final int[][] QS5 = {{100, 200}, {100, 200}, {100, 200}, {100, 200}, {}};
	// cut-off lists: Hz, -1 for the "through" entry (0xFFFF) that shows the type's text, 0 for an unused slot
	static final int[] LPF = {80, 100, 120, 150, -1, 0};
	static final int[] HPF = {-1, 60, 80, 100, 120};
	static final String LPF_TEXT = "THROUGH", HPF_TEXT = "THROUGH";
	static final int FADER_RANGE = 7, BALANCE_RANGE = 7;
	// colour versions: zones, preset colours, flow colours, RGB; zone version 2 has 3 zones
	static final int[] COLOR_VERSIONS = {2, 1, 1, 1};
	static final int ZONES = 3, PRESET_COLORS = 32, FLOW_COLORS = 7;
	static final int COLOR = 1, FLOW = 2, RGB = 3; // zone types (the phone's PRESETCOLORTYPE)

	private int presetEq = 0;
	private int bands = 3;
	private byte[][][] eqValues; // [preset][band] {band, freq index, Q index, level index}
	private int lpfIndex = 4, hpfIndex = 0;
	private int fader = FADER_RANGE, balance = BALANCE_RANGE; // raw 0..2*range, centre = range
	// per zone: type, day/night, index, r, g, b (0..31)
	private final int[][] zones = new int[ZONES][];

	private ReceiverSettingsState() {
		setBandCount(3);
		for (int i = 0; i < ZONES; i++) zones[i] = new int[] {COLOR, 0, 0, 31, 31, 31};
	}

	public static ReceiverSettingsState of(CarReceiver receiver) {
		synchronized (STATES) {
			ReceiverSettingsState s = STATES.get(receiver);
			if (s == null) STATES.put(receiver, s = new ReceiverSettingsState());
			return s;
		}
	}

	// ---- what the state holds ----
	/** Current preset EQ index (0xFF: none of the list). */
	public synchronized int getPresetEq() { return presetEq; }
	public synchronized void setPresetEq(int index) { presetEq = index; }

	/** Picks the 3- or 5-band custom EQ; every preset's values go back to flat. */
	public synchronized void setBandCount(int n) {
		bands = n == 5 ? 5 : 3;
		eqValues = new byte[PRESETS.length][bands][];
		for (byte[][] preset : eqValues)
			for (int b = 0; b < bands; b++) preset[b] = new byte[] {(byte) b, 0, 0, EQ_LEVEL};
	}

	/** The band values {band, frequency index, Q index, level index} of a preset. */
	public synchronized byte[][] getEqValues(int preset) {
		byte[][] v = new byte[bands][];
		for (int b = 0; b < bands; b++) v[b] = eqValues[preset][b].clone();
		return v;
	}

	public synchronized int getLpfIndex() { return lpfIndex; }
	public synchronized int getHpfIndex() { return hpfIndex; }
	public synchronized int getFader() { return fader; }
	public synchronized int getBalance() { return balance; }

	/** Zone 0..2: {type (1 preset colour, 2 flow, 3 RGB), day/night, index, r, g, b}. */
	public synchronized int[] getZone(int zone) { return zones[zone].clone(); }

	// ---- requests (category 0x3D) ----
	synchronized void command(int cmd, byte[] p, Sender out) {
		switch (cmd) {
		case 0x0D: out.send(0x5D, 0x0D, presetNames()); break;
		case 0x0E: out.send(0x5D, 0x0E, new byte[] {(byte) presetEq}); break;
		case 0x0F: // pick a preset: the receiver shows its name as the current EQ
			if (p.length < 1 || (p[0] & 0xff) >= PRESETS.length) return;
			presetEq = p[0] & 0xff;
			out.send(0x12, 0x02, name(PRESETS[presetEq], 10));
			break;
		case 0x01: // custom EQ structure, then its frequency and Q tables
			out.send(0x5D, 0x01, eqStructure());
			byte[] freqs = eqTables(freqs(), true), qs = eqTables(qs(), false);
			// JK_BKService reuses one Intent for these answers and Robolectric delivers broadcasts
			// without copying it, so answers sent back to back would all reach the screen with the
			// last one's content: the tables follow a moment apart
			LATER.schedule(() -> out.send(0x5D, 0x02, freqs), 200, TimeUnit.MILLISECONDS);
			LATER.schedule(() -> out.send(0x5D, 0x03, qs), 400, TimeUnit.MILLISECONDS);
			break;
		case 0x04: out.send(0x5D, 0x04, eqValues()); break;
		case 0x05: out.send(0x5D, 0x05, new byte[] {(byte) (setEqValues(p) ? 1 : 0)}); break;
		case 0x06: out.send(0x5D, 0x06, cutOffLists()); break;
		case 0x07: out.send(0x5D, 0x07, cutOffTexts()); break;
		case 0x08: out.send(0x5D, 0x08, new byte[] {0, 0, (byte) lpfIndex, 1, 0, (byte) hpfIndex}); break;
		case 0x09: out.send(0x5D, 0x09, new byte[] {(byte) (setCutOffs(p) ? 1 : 0)}); break;
		case 0x0A: out.send(0x5D, 0x0A, new byte[] {0, FADER_RANGE, 1, BALANCE_RANGE}); break;
		case 0x0B: out.send(0x5D, 0x0B, new byte[] {0, (byte) fader, 1, (byte) balance}); break;
		case 0x0C: out.send(0x5D, 0x0C, new byte[] {(byte) (setFaderBalance(p) ? 1 : 0)}); break;
		case 0x10: out.send(0x5D, 0x10, bytes(COLOR_VERSIONS)); break;
		case 0x11: out.send(0x5D, 0x11, new byte[] {(byte) (setColor(p) ? 1 : 0)}); break;
		case 0x12: out.send(0x5D, 0x12, zoneList()); break;
		case 0x14: out.send(0x5D, 0x14, new byte[] {(byte) zones[0][3], (byte) zones[0][4], (byte) zones[0][5]}); break;
		}
	}

	private byte[] presetNames() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(PRESETS.length);
		for (String n : PRESETS) o.write(name(n, 10), 0, 10);
		return o.toByteArray();
	}

	private String[] bandNames() { return bands == 5 ? NAMES5 : NAMES3; }
	private int[][] freqs() { return bands == 5 ? FREQS5 : FREQS3; }
	private int[][] qs() { return bands == 5 ? QS5 : QS3; }

	private byte[] eqStructure() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(bands);
		o.write(EQ_LEVEL);
		for (String n : bandNames()) o.write(name(n, 8), 0, 8);
		return o.toByteArray();
	}

	// per band: index, count, two bytes per entry; a band with no Q table has count 0 and two spare bytes
	private static byte[] eqTables(int[][] table, boolean freq) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int b = 0; b < table.length; b++) {
			o.write(b);
			o.write(table[b].length);
			for (int v : table[b]) o.write(freq ? bcdFreq(v) : bcdQ(v), 0, 2);
			if (table[b].length == 0) o.write(new byte[2], 0, 2);
		}
		return o.toByteArray();
	}

	private byte[] eqValues() {
		byte[] v = new byte[bands * 4];
		for (int b = 0; b < bands; b++) System.arraycopy(eqValues[presetIndex()][b], 0, v, b * 4, 4);
		return v;
	}

	private int presetIndex() { return presetEq < PRESETS.length ? presetEq : 0; }

	// {preset, then band, frequency index, Q index, level index per band}
	private boolean setEqValues(byte[] p) {
		if (p.length != 1 + bands * 4 || (p[0] & 0xff) >= PRESETS.length) return false;
		byte[][] v = new byte[bands][];
		for (int i = 0; i < bands; i++) {
			byte[] e = Arrays.copyOfRange(p, 1 + i * 4, 5 + i * 4);
			int b = e[0];
			if (b < 0 || b >= bands || v[b] != null || e[1] < 0 || e[1] >= freqs()[b].length || e[2] < 0
					|| e[2] >= Math.max(1, qs()[b].length) || e[3] < 0 || e[3] > EQ_LEVEL * 2)
				return false;
			v[b] = e;
		}
		eqValues[p[0] & 0xff] = v;
		return true;
	}

	// type 0 LPF, type 1 HPF: count, two bytes per cut-off
	private static byte[] cutOffLists() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		int[][] lists = {LPF, HPF};
		for (int t = 0; t < 2; t++) {
			o.write(t);
			o.write(lists[t].length);
			for (int f : lists[t]) o.write(f < 0 ? new byte[] {-1, -1} : bcdFreq(f), 0, 2);
		}
		return o.toByteArray();
	}

	private static byte[] cutOffTexts() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		String[] texts = {LPF_TEXT, HPF_TEXT};
		for (int t = 0; t < 2; t++) {
			byte[] s = texts[t].getBytes(StandardCharsets.US_ASCII);
			o.write(t);
			o.write(s.length);
			o.write(s, 0, s.length);
		}
		return o.toByteArray();
	}

	// pairs {type, index}: type 0 LPF, 1 HPF
	private boolean setCutOffs(byte[] p) {
		if (p.length != 2 && p.length != 4) return false;
		int lpf = lpfIndex, hpf = hpfIndex;
		for (int i = 0; i < p.length; i += 2) {
			int type = p[i], index = p[i + 1];
			int[] list = type == 0 ? LPF : type == 1 ? HPF : null;
			if (list == null || index < 0 || index >= list.length || list[index] == 0) return false;
			if (type == 0) lpf = index;
			else hpf = index;
		}
		lpfIndex = lpf;
		hpfIndex = hpf;
		return true;
	}

	// pairs {0 fader / 1 balance, raw value}
	private boolean setFaderBalance(byte[] p) {
		if (p.length != 2 && p.length != 4) return false;
		int f = fader, b = balance;
		for (int i = 0; i < p.length; i += 2) {
			int v = p[i + 1];
			if (p[i] == 0 && v >= 0 && v <= FADER_RANGE * 2) f = v;
			else if (p[i] == 1 && v >= 0 && v <= BALANCE_RANGE * 2) b = v;
			else return false;
		}
		fader = f;
		balance = b;
		return true;
	}

	// {zone (0 all, 1..3), type, day/night, index[, r, g, b]}
	private boolean setColor(byte[] p) {
		if (p.length < 4 || p[0] < 0 || p[0] > ZONES || p[2] < 0 || p[2] > 2) return false;
		int type = p[1], index = p[3];
		int[] z;
		if (type == COLOR && index >= 0 && index < PRESET_COLORS || type == FLOW && index >= 0 && index < FLOW_COLORS) {
			z = new int[] {type, p[2], index, 0, 0, 0};
		} else if (type == RGB && p.length == 7 && p[4] >= 0 && p[4] <= 31 && p[5] >= 0 && p[5] <= 31 && p[6] >= 0 && p[6] <= 31) {
			z = new int[] {type, p[2], index, p[4], p[5], p[6]};
		} else {
			return false;
		}
		for (int i = 0; i < ZONES; i++) {
			if (p[0] != 0 && p[0] != i + 1) continue;
			if (type != RGB) System.arraycopy(zones[i], 3, z, 3, 3); // a preset keeps the zone's user colour
			zones[i] = z.clone();
		}
		return true;
	}

	// per zone: number 1..n, type, day/night, index, and r, g, b for an RGB zone
	private byte[] zoneList() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < ZONES; i++) {
			int[] z = zones[i];
			o.write(i + 1);
			o.write(z[0]);
			o.write(z[1]);
			o.write(z[2]);
			if (z[0] == RGB) o.write(bytes(new int[] {z[3], z[4], z[5]}), 0, 3);
		}
		return o.toByteArray();
	}

	// ---- encodings ----
	/** Three BCD digits, the power of ten, and a kHz flag: 60 Hz -> 06 00, 12.5 kHz -> 12 55. */
	static byte[] bcdFreq(int hz) {
		int n = hz, pow = 0;
		while (n > 999) {
			n /= 10;
			pow++;
		}
		int khz = hz >= 1000 ? 1 : 0;
		return new byte[] {(byte) ((n / 100 << 4) | (n / 10 % 10)), (byte) ((n % 10 << 4) | (pow << 1) | khz)};
	}

	/** Q in hundredths as BCD integer and fraction: 150 -> 01 50. */
	static byte[] bcdQ(int hundredths) {
		int i = hundredths / 100, f = hundredths % 100;
		return new byte[] {(byte) ((i / 10 << 4) | (i % 10)), (byte) ((f / 10 << 4) | (f % 10))};
	}

	static byte[] name(String s, int len) {
		byte[] n = new byte[len];
		Arrays.fill(n, (byte) ' ');
		byte[] t = s.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(t, 0, n, 0, Math.min(len, t.length));
		return n;
	}

	static byte[] bytes(int[] v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
		return b;
	}
}
