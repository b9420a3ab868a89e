/*
 * Loads the native speex library and exposes its encode entry points. It also writes a PCM file
 * out as a WAV file. Pcm2Wav builds a 16 kHz mono 16-bit header with getWaveHeader, sized from the
 * input file length, and then copies the PCM bytes after it in 4096-byte chunks.
 */
package com.garneto.axonlib.voice.speex;

import com.garneto.axonlib.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Speex {

    private static final int DEFAULT_COMPRESSION = 4;

    /**
     * Becomes true only after a successful loadLibrary; a failed load leaves it false, so the next
     * load call tries again.
     */
    public static boolean isLoaded = false;

    static void load() {
        if (isLoaded) {
            return;
        }

        try {
            System.loadLibrary("speex");
            isLoaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public native static void encode(String fileName, String encodeName);
    public native static void cancelEncode();

    public static void init() {
        load();
    }

    public static void Pcm2Wav(String inFileName, String outFileName) throws Exception {
        FileInputStream in;
        FileOutputStream out;

        byte[] data = new byte[BUFFER_SIZE];

        in = new FileInputStream(inFileName);
        out = new FileOutputStream(outFileName);
        // The length is cast to int, so the header sizes assume input under 2 GiB.
        int inLen = (int) new File(inFileName).length();

        byte[] header = getWaveHeader(inLen).getHeader();

        // A canonical PCM WAV header is 44 bytes. If it is any other length, both streams are
        // closed and the output file stays empty.
        if (header.length != 44) {
            in.close();
            out.close();
            return;
        }
        out.write(header, 0, header.length);

        int length = in.read(data);

        while (length != -1) {
            out.write(data, 0, length);
            length = in.read(data);
        }

        in.close();
        out.close();
        LogUtils.e(String.format("Convert OK!   %s  ==>  %s           ", inFileName, outFileName));
    }

    private static final int FREQUENCY = 16000;
    private static final short BUFFER_SIZE = 4096;

    public static WaveHeader getWaveHeader(int dataLength) {
        WaveHeader waveHeader = new WaveHeader();
        // The RIFF size field counts everything after its own 8 bytes: the 44-byte header minus 8
        // is 36, plus the data.
        waveHeader.fileLength = dataLength + 36;
        waveHeader.FmtHdrLeth = 16;
        waveHeader.BitsPerSample = 16;
        waveHeader.Channels = 1;
        waveHeader.FormatTag = 0x0001; // PCM
        waveHeader.SamplesPerSec = FREQUENCY;

        // Mono 16-bit gives 1 * 16 / 8 = 2 bytes per frame, and 2 * 16000 = 32000 bytes per
        // second.
        waveHeader.BlockAlign =
                (short) (waveHeader.Channels * waveHeader.BitsPerSample / 8);
        waveHeader.AvgBytesPerSec =
                waveHeader.BlockAlign * waveHeader.SamplesPerSec;
        waveHeader.DataHdrLeth = dataLength;
        return waveHeader;

    }
}
