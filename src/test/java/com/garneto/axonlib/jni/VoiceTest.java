/*
 * Runs the voice helper end to end. Recording writes name.pcm into the app's voice directory.
 * Stopping turns it into a WAV with a 44-byte header and an Ogg Speex file, then reports through
 * nativeRecordCallback. Playback streams the WAV to an AudioTrack. The second test covers the
 * failure reports: a recording that is too small, one cancelled by pausing the activity, and
 * playback with empty arguments. Results show up asynchronously, so the tests poll file sizes and
 * callback counts with TestApp.await.
 */
package com.garneto.axonlib.jni;

import android.Manifest;
import android.media.AudioTrack;

import com.norlero.eu.Axon3dNativeActivity;
import com.norlero.eu.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import engine.Engine;
import engine.EngineHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * ISO-8859-1 maps each byte to exactly one char, so magic tags such as RIFF compare as text.
     * The whole file is read, and only the first length bytes are decoded.
     */
    private static String header(File file, int length) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), 0, length, StandardCharsets.ISO_8859_1);
    }

    @Test
    public void aRecordingBecomesWavAndSpeexAndReachesTheEngine() throws Exception {
        TestApp.prepare();
        // The permission is granted before the activity is built, so the start-up permission
        // request reports 1. The second test skips the grant and sees -1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EngineHost.microphone();
        Axon3dNativeActivity activity = Robolectric.buildActivity(Axon3dNativeActivity.class).setup().get();
        assertEquals(Arrays.asList("nativePermissonRequestCallback(1)"), Engine.calls("nativePermissonRequestCallback"));

        File voice = new File(activity.getFilesDir(), "voice");
        AxonVoiceHelper.startRecord("rec1");
        // Waiting for more than 16 KiB of PCM keeps this recording from being rejected as too
        // short, as the second test's early stop is.
        TestApp.await(() -> new File(voice, "rec1.pcm").length() > 16 * 1024);
        // After this 2500 ms clock advance, the callback below expects 3 in its fourth field.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        AxonVoiceHelper.stopRecord();
        TestApp.await(() -> !Engine.calls("nativeRecordCallback").isEmpty());

        File wav = new File(voice, "rec1.wav");
        assertEquals("nativeRecordCallback(1, rec1, " + wav.getPath() + ", 3, )", Engine.calls("nativeRecordCallback").get(0));
        assertEquals("RIFF", header(wav, 4));
        assertEquals("WAVEfmt ", new String(Files.readAllBytes(wav.toPath()), 8, 8, StandardCharsets.ISO_8859_1));
        // The WAV must be exactly the PCM plus a 44-byte header, which is the RIFF/WAVE layout
        // with no extra chunks.
        assertEquals(new File(voice, "rec1.pcm").length() + 44, wav.length());
        assertEquals("OggS", header(new File(voice, "rec1.spx"), 4));

        AxonVoiceHelper.startRecord("rec2");
        TestApp.await(() -> new File(voice, "rec2.pcm").length() > 16 * 1024);
        // Starting rec3 while rec2 is still recording must finish rec2 as a success. One
        // stopRecord then yields callbacks for both, three in total.
        AxonVoiceHelper.startRecord("rec3");
        TestApp.await(() -> new File(voice, "rec3.pcm").length() > 16 * 1024);
        AxonVoiceHelper.stopRecord();
        TestApp.await(() -> Engine.calls("nativeRecordCallback").size() == 3);
        assertTrue(Engine.calls("nativeRecordCallback").get(1).startsWith("nativeRecordCallback(1, rec2, " + new File(voice, "rec2.wav").getPath()));
        assertTrue(Engine.calls("nativeRecordCallback").get(2).startsWith("nativeRecordCallback(1, rec3, " + new File(voice, "rec3.wav").getPath()));

        Map<AudioTrack, Long> played = new ConcurrentHashMap<>();
        // For every write, the listener checks the 16000 Hz rate, adds the byte count to that
        // track's total, and sleeps at 32000 bytes per second. A 4096-byte write sleeps 128 ms, so
        // playback takes real time and stop can cut it short.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            assertEquals(16000, format.getSampleRate());
            played.merge(track, (long) data.length, Long::sum);
            try {
                Thread.sleep(data.length * 1000L / 32000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        AxonVoiceHelper.playRecord("rec1", wav.getPath());
        TestApp.await(() -> played.values().stream().anyMatch(bytes -> bytes >= 4096));
        // Only one track exists at this point, so the first key is the track that is about to be
        // stopped.
        AudioTrack stopped = played.keySet().iterator().next();
        AxonVoiceHelper.stopPlayRecord();
        TestApp.idle();
        // After stopPlayRecord, the track must be released, which leaves it STATE_UNINITIALIZED.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, stopped.getState());

        AxonVoiceHelper.playRecord("rec1", wav.getPath());
        // A replay uses a new track whose total equals the whole WAV file length. The stopped
        // track's smaller total proves that the stop interrupted it.
        TestApp.await(() -> played.size() == 2 && played.values().contains(wav.length()));
        assertTrue(played.get(stopped) < wav.length());
    }

    @Test
    public void tooShortCancelledAndEmptyPlayAreReported() throws Exception {
        // No RECORD_AUDIO grant is given here, so the start-up request reports -1.
        EngineHost.microphone();
        TestApp.launch();
        assertEquals(Arrays.asList("nativePermissonRequestCallback(-1)"), Engine.calls("nativePermissonRequestCallback"));

        AxonVoiceHelper.startRecord("short");
        // Stopping as soon as the PCM file exists leaves it under the size limit. Code -1 follows,
        // with error placeholders and a -1 duration.
        TestApp.await(() -> new File(AxonVoiceHelper.getVoiceFilePath(), "short.pcm").exists());
        AxonVoiceHelper.stopRecord();
        TestApp.await(() -> Engine.calls("nativeRecordCallback").size() == 1);
        assertEquals("nativeRecordCallback(-1, error, error, -1, pcm文件过小)", Engine.calls("nativeRecordCallback").get(0));

        AxonVoiceHelper.startRecord("paused");
        TestApp.idle();
        // The short real sleep lets the recorder begin writing. The pause then has to cancel it
        // with code -2 and delete the partial PCM.
        Thread.sleep(300);
        TestApp.controller.pause();
        TestApp.await(() -> Engine.calls("nativeRecordCallback").size() == 2);
        assertEquals("nativeRecordCallback(-2, error, error, -1, 取消录音)", Engine.calls("nativeRecordCallback").get(1));
        assertFalse(new File(AxonVoiceHelper.getVoiceFilePath(), "paused.pcm").exists());

        AxonVoiceHelper.startLogin("s1", "hero1", "Ren");
        // Empty arguments must make nativePlayCallback report -1. startLogin is expected to
        // produce no login callback.
        AxonVoiceHelper.playRecord("", "");
        TestApp.idle();
        assertEquals(Arrays.asList("nativePlayCallback(-1)"), Engine.calls("nativePlayCallback"));
        assertTrue(Engine.calls("nativeLoginCallback").isEmpty());
    }
}
