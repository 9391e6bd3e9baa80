/*
 * Writes mono 16-bit WAV test signals and checks SoundAnalyzer against them: a quiet tone and a
 * loud beat must fall in different summary moods, and the tone's highlight must fall at 10 s.
 * Unreadable files must fail prepare, silence must stay unclassified, and a slowed run must stop
 * promptly on cancel. writeWav, quietTone and loudBeat are also used by the other mood tests to
 * make real audio files.
 */
package com.jk.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundAnalyzerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Mono 16-bit PCM WAV. */
    static File writeWav(File file, int rate, float[] pcm) throws IOException {
        // DataOutputStream writes big-endian, so every header number is byte-reversed into the
        // little-endian order WAV needs. The RIFF size is 36 + data, the fmt chunk is 16 bytes,
        // and it declares format 1 (PCM), 1 channel, the rate, a byte rate of rate*2, a block
        // align of 2, and 16 bits.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        // There are two bytes per sample. For quietTone, 320000 samples give 640000 data bytes.
        int bytes = pcm.length * 2;
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + bytes));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(rate * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(bytes));
        // Samples are expected in -1..1 and are scaled by 32767. For example, 0.05 becomes 1638.
        for (float x : pcm) out.writeShort(Short.reverseBytes((short) Math.round(x * 32767)));
        out.close();
        return file;
    }

    /** 40 s of a soft 220 Hz tone, softer for the first 10 s: the highlight starts at 10 s. */
    static File quietTone(File file) throws IOException {
        // 8000 Hz times 40 s gives 320000 samples. The first 80000 have amplitude 0.02 and the
        // rest 0.05.
        int rate = 8000;
        float[] pcm = new float[40 * rate];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (i < 10 * rate ? 0.02f : 0.05f) * (float) Math.sin(2 * Math.PI * 220 * i / rate);
        }
        return writeWav(file, rate, pcm);
    }

    /** 5 s of loud noise hits, 5 a second. */
    static File loudBeat(File file) throws IOException {
        int rate = 22050;
        // Seed 1 makes the noise the same on every run. rate/5 is 4410 samples, so t restarts 5
        // times a second, and each hit decays from 0.9 with a 0.04 s time constant.
        Random random = new Random(1);
        float[] pcm = new float[5 * rate];
        for (int i = 0; i < pcm.length; i++) {
            double t = (i % (rate / 5)) / (double) rate;
            pcm[i] = (float) (0.9 * Math.exp(-t / 0.04) * (random.nextFloat() * 2 - 1));
        }
        return writeWav(file, rate, pcm);
    }

    static void await(SoundAnalyzer analyzer) throws InterruptedException {
        // Polls every 20 ms for up to 500 rounds, about 10 seconds, then fails if the analyzer is
        // still running.
        for (int i = 0; i < 500 && analyzer.isRunning(); i++) Thread.sleep(20);
        assertFalse(analyzer.isRunning());
    }

    private int[] analyze(File file) throws InterruptedException {
        SoundAnalyzer analyzer = new SoundAnalyzer();
        assertTrue(analyzer.prepare(file.getPath(), null));
        assertTrue(analyzer.start(0));
        await(analyzer);
        // A run that completes reports progress 100. The mood and highlight are read before
        // destroy().
        assertEquals(100, analyzer.getProgress());
        int[] result = { analyzer.getMood(), analyzer.getSabiPosition() };
        analyzer.destroy();
        return result;
    }

    @Test
    public void quietToneAndLoudBeatGetMoodsFromTheirAudioAndAHighlight() throws Exception {
        int[] quiet = analyze(quietTone(tmp.newFile("a.wav")));
        int[] loud = analyze(loudBeat(tmp.newFile("b.wav")));

        assertTrue("Acoustic: " + quiet[0], quiet[0] >= 1 && quiet[0] <= 4);
        assertTrue("High Energy: " + loud[0], loud[0] >= 11 && loud[0] <= 13);
        assertNotEquals(MoodParams.getSummaryMoodId(quiet[0]), MoodParams.getSummaryMoodId(loud[0]));
        // The louder last 30 s of the tone; a song under 30 s is its own highlight.
        assertEquals(10000, quiet[1], 1000);
        assertEquals(0, loud[1]);
    }

    @Test
    public void unreadableOrSilentAudioIsNotClassified() throws Exception {
        SoundAnalyzer analyzer = new SoundAnalyzer();
        File text = tmp.newFile("c.wav");
        FileOutputStream out = new FileOutputStream(text);
        out.write("not audio at all".getBytes());
        out.close();
        // A text file and a missing file both fail prepare, and start fails when nothing is
        // prepared.
        assertFalse(analyzer.prepare(text.getPath(), null));
        assertFalse(analyzer.prepare(new File(tmp.getRoot(), "gone.wav").getPath(), null));
        assertFalse(analyzer.start(0));

        // 3 s of all-zero samples prepares and runs, but yields DETAIL_ID_UNCLASSIFIED and a
        // highlight of -1.
        assertTrue(analyzer.prepare(writeWav(tmp.newFile("d.wav"), 8000, new float[3 * 8000]).getPath(), null));
        assertTrue(analyzer.start(0));
        await(analyzer);
        assertEquals(MoodParams.DETAIL_ID_UNCLASSIFIED, analyzer.getMood());
        assertEquals(-1, analyzer.getSabiPosition());
    }

    @Test
    public void cancelStopsAThrottledRunAtOnceWithNoResult() throws Exception {
        SoundAnalyzer analyzer = new SoundAnalyzer();
        assertTrue(analyzer.prepare(quietTone(tmp.newFile("e.wav")).getPath(), null));
        // reduceCPU(2) is applied before start, so the 40 s tone is still being analysed after the
        // 100 ms sleep.
        analyzer.reduceCPU(2);
        assertTrue(analyzer.start(0));
        Thread.sleep(100);
        assertTrue(analyzer.isRunning());
        long begin = System.currentTimeMillis();
        analyzer.cancel();
        // cancel() must return within 300 ms with the analyzer already stopped, its progress under
        // 100 and its mood unclassified.
        assertTrue(System.currentTimeMillis() - begin < 300);
        assertFalse(analyzer.isRunning());
        assertTrue(analyzer.getProgress() < 100);
        assertEquals(MoodParams.DETAIL_ID_UNCLASSIFIED, analyzer.getMood());
    }
}
