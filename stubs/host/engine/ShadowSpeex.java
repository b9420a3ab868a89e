/* Stand-in for the speex JNI library: encode writes a real Ogg Speex file from 16 kHz mono PCM with JSpeex. */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;

@Implements(className = "com.garneto.axonlib.voice.speex.Speex", isInAndroidSdk = false)
public class ShadowSpeex {
    private static final int WIDEBAND = 1;
    private static final int QUALITY = 8;
    private static final int SAMPLE_RATE = 16000;

    @Implementation
    public static void encode(String fileName, String encodeName) {
        Engine.receive("speex.encode", fileName, encodeName);
        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(WIDEBAND, QUALITY, SAMPLE_RATE, 1);
        byte[] frame = new byte[2 * encoder.getFrameSize()];
        byte[] packet = new byte[frame.length];
        try (DataInputStream in = new DataInputStream(new FileInputStream(fileName))) {
            OggSpeexWriter writer = new OggSpeexWriter(WIDEBAND, SAMPLE_RATE, 1, 1, false);
            writer.open(encodeName);
            writer.writeHeader("Encoded with JSpeex");
            try {
                while (true) {
                    in.readFully(frame);
                    encoder.processData(frame, 0, frame.length);
                    int size = encoder.getProcessedData(packet, 0);
                    writer.writePacket(packet, 0, size);
                }
            } catch (EOFException end) {
                writer.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("speex encode failed: " + e.getMessage(), e);
        }
    }

    @Implementation
    public static void cancelEncode() {
        Engine.receive("speex.cancelEncode");
    }
}
