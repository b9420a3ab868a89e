/*
 * Plays a raw PCM file through an AudioTrack on a background thread, at 16 kHz, mono, 16-bit. A
 * single shared player is used. startPlayer stops any current playback, builds a new track and
 * starts PlayTask, which streams the file in chunks until end of file or until isStop is set. The
 * track, the flag and the path are shared between the caller and the play thread.
 */
package com.garneto.axonlib.voice.speex;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PCMPlayer {

    //采样率
    final public static int FREQUENCY = 16000;
    //采样声道
    final public static int CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
    //采样字节
    final public static int SAMPLEBIT = AudioFormat.ENCODING_PCM_16BIT;

    private AudioTrack audioTrack;
    private boolean isStop;
    private String path;
    private int bufSize;
    private Thread playThread;

    /**
     * Created on the first call and reused after that.
     */
    public static PCMPlayer getInstance() {
        if (instance == null) {
            instance = new PCMPlayer();
        }
        return instance;
    }

    static PCMPlayer instance;


    public void preparePlayer() {
        int minBufSize = AudioTrack.getMinBufferSize(FREQUENCY, CHANNEL, SAMPLEBIT);

        // File chunks are read at twice the device minimum, while the track's own buffer is given
        // the minimum itself.
        bufSize = minBufSize * 2;

        // MODE_STREAM means audio arrives through the write calls in PlayTask instead of being
        // loaded up front.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, FREQUENCY, CHANNEL,
                SAMPLEBIT, minBufSize,
                AudioTrack.MODE_STREAM);

    }


    public synchronized void startPlayer(String path) {
        // The new path is stored first, then the old loop is stopped and joined inside stopPlayer
        // before the new track is built.
        this.path = path;
        stopPlayer();
        preparePlayer();
        // Cleared after stopPlayer, which set it to true, so that the new loop does not exit at
        // once.
        isStop = false;
        playThread = new Thread(new PlayTask());
        playThread.start();

    }

    /**
     * isStop is set and the track stopped, then the play loop is let end before the track is
     * released, so a new play never shares the flag or the track with the old loop. A track that
     * is already released is left alone, so stopping twice is harmless.
     */
    public synchronized void stopPlayer() {
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            isStop = true;
            audioTrack.stop();
            try {
                playThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            audioTrack.release();
        }
    }


    class PlayTask implements Runnable {


        public void run() {
            audioTrack.play();
            FileInputStream fileInputStream = null;
            try {
                try {
                    fileInputStream = new FileInputStream(path);
                    int bufferReadResult;
                    byte[] tempBuffer = new byte[bufSize];
                    // Each pass reads up to bufSize bytes and writes the count that was read. A
                    // return of -1 sets isStop, so the loop ends after that pass.
                    while (!isStop) {
                        bufferReadResult = fileInputStream.read(tempBuffer);
                        if (bufferReadResult == -1) {
                            isStop = true;
                        }
                        audioTrack.write(tempBuffer, 0, bufferReadResult);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                // Runs after any exit: end of file, stopPlayer, or an open or read error. It stops
                // the track, marks the player stopped and closes the stream if it was opened.
                audioTrack.stop();
                isStop = true;
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }

                }
            }
        }


    }
}
