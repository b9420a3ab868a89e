/*
 * Captures microphone audio to a .pcm file on a worker thread, then converts it to WAV and Speex
 * and reports finish, error or cancel as a Message to a SpeexHandler. startRecord builds the three
 * file paths from the given name, prepares an AudioRecord and starts RecorderTask. RecorderTask
 * starts capture and runs readInput until stopRecord, cancelRecord, an I/O error or the 60-second
 * limit ends the loop. The flags isRecording, isCancel and hasErrorOccured are shared between the
 * caller's thread and the worker; stopRecord, startRecord and checkCanRecord synchronize on this
 * instance.
 */
package com.garneto.axonlib.voice.speex;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;

import com.garneto.axonlib.AxonHelperConstant.SpeexConst;
import com.garneto.axonlib.jni.AxonVoiceHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records 16 kHz mono 16-bit PCM from the mic on a background thread, then converts it to WAV and
 * Speex. The result is reported through SpeexHandler as a SpeexConst record event.
 */
public class PCMRecoder {

    private static final int FREQUENCY = 16000;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * getInstance keeps the handler from its first call; later calls return that instance even if
     * they pass another handler.
     */
    static PCMRecoder instance;
    private AudioRecord recordInstance;
    private boolean isRecording;
    private boolean isCancel;
    private boolean hasErrorOccured;
    /**
     * Set by prepareRecord and used both as the AudioRecord buffer size and as the read array
     * length, so each read returns at most one buffer.
     */
    private int bufSize;
    private FileOutputStream fos;
    private String pcmPath;
    private String wavPath;
    private String spxPath;
    private String mFileName;
    private int mDuration;
    /**
     * Set by RecorderTask just before capture starts; it drives both the 60-second limit and the
     * reported duration.
     */
    private long mStartTime;
    private SpeexHandler mSpeexHandler;
    private Thread mRecordThread;

    public PCMRecoder(SpeexHandler spxHandler) {
        mSpeexHandler = spxHandler;
    }

    public static PCMRecoder getInstance(SpeexHandler spxHandler) {
        if (instance == null)
            instance = new PCMRecoder(spxHandler);
        return instance;
    }

    public synchronized void stopRecord() {
        // After release the field is nulled, so a second call only clears isRecording. A cancel
        // calls this once, and the worker's finally block calls it again harmlessly.
        if (recordInstance != null && recordInstance.getState() == AudioRecord.STATE_INITIALIZED) {
            recordInstance.stop();
            recordInstance.release();
            recordInstance = null;
        }
        isRecording = false;
    }

    public synchronized void cancelRecord() {
        isCancel = true;
        stopRecord();
    }

    public void prepareRecord() {
        // The buffer is the platform minimum for 16 kHz mono 16-bit input plus 100 bytes.
        bufSize = 100 + AudioRecord.getMinBufferSize(FREQUENCY, AudioFormat.CHANNEL_IN_MONO, ENCODING);
        recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY,
                AudioFormat.CHANNEL_IN_MONO, ENCODING, bufSize); //录音组件
    }

    public synchronized void startRecord(String fileName) {
        // A recording still finishing keeps its recorder, paths and flags until its thread ends;
        // wait() lets that thread take the lock meanwhile.
        while (mRecordThread != null && mRecordThread.isAlive()) {
            try {
                wait(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without starting a new recording.
                Thread.currentThread().interrupt();
                return;
            }
        }
        mFileName = fileName;
        pcmPath = AxonVoiceHelper.getVoiceFilePath() + mFileName + ".pcm";
        wavPath = AxonVoiceHelper.getVoiceFilePath() + mFileName + ".wav";
        spxPath = AxonVoiceHelper.getVoiceFilePath() + mFileName + ".spx";

        // The flags are reset before the thread starts, so its first checkCanRecord sees
        // isRecording true and no leftover cancel or error.
        prepareRecord();
        isRecording = true;
        hasErrorOccured = false;
        isCancel = false;
        mRecordThread = new Thread(new RecorderTask());
        mRecordThread.start();// 开启录音task
    }

    // 录音上限 60 秒
    private synchronized boolean checkCanRecord() {
        long currentTime = System.currentTimeMillis();
        // Capture continues while at most 60 * 1000 = 60000 ms have passed since mStartTime.
        return isRecording && currentTime - mStartTime <= 60 * 1000 && !hasErrorOccured;
    }

    private void readInput() {
        byte[] audiodata = new byte[bufSize];
        int readsize = 0;
        // Reset to null so the finally block can tell whether the output file was opened.
        fos = null;
        try {
            File file = new File(AxonVoiceHelper.getVoiceFilePath());//创建缓存路径
            if (!file.exists()) {
                file.mkdirs();//根目录创建
            }

            fos = new FileOutputStream(pcmPath);

            while (checkCanRecord()) {
                // AudioRecord.read returns a negative code on failure; only positive counts are
                // written.
                readsize = recordInstance.read(audiodata, 0, bufSize);
                if (readsize > 0) {
                    fos.write(audiodata, 0, readsize);
                }
            }

        } catch (FileNotFoundException e) {
            AxonVoiceHelper.debugPrint("FileNotFoundException=============");
            hasErrorOccured = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            AxonVoiceHelper.debugPrint("IOException=============");
            hasErrorOccured = true;
        } finally {
            // The microphone is released before any event is reported.
            stopRecord();
            // 录音被取消
            if (isCancel) {
                AxonVoiceHelper.debugPrint("录音 cancel");
                handleCancel();
                return;
            }
            if (!hasErrorOccured && fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 录音时间太短
                    File file = new File(pcmPath);
                    // 16000 samples/s at 2 bytes each is 32000 bytes/s, so 8 * 1024 = 8192 bytes
                    // is about 0.26 s. Shorter files are treated as an error and deleted.
                    if (file.length() < 8 * 1024 || !file.exists()) {
                        AxonVoiceHelper.debugPrint("录音 error");
                        handleError("pcm文件过小");
                        return;
                    }
                }
            } else {
                AxonVoiceHelper.debugPrint("录音 error  " + hasErrorOccured + ("   fos : " + (fos != null)));
                handleError("文件io错误");
                return;
            }
            // Reached only after the stream closed and the PCM file holds at least 8 KiB.
            afterRecord();
        }
    }

    private void afterRecord() {
        long currentTime = System.currentTimeMillis();
        // Rounds up to whole seconds; for example, 2300 ms elapsed gives ceil(2.3) = 3.
        mDuration = (int) Math.ceil((currentTime - mStartTime) / (double) 1000);
        try {
            Speex.Pcm2Wav(pcmPath, wavPath);
            // handleOK runs only after the WAV conversion succeeded.
            handleOK();
        } catch (Exception e) {
            handleError("转换格式错误 pcm->wav");
        }
    }

    // 录音结束  转换为spx
    private void handleOK() {
        // The native encode runs on the recording thread, so the STOP message is posted only after
        // it returns.
        startEncodeSpx(); // 开始转换
        Message msg = new Message();
        // arg1 is 1 for success and -1 for the error and cancel events.
        msg.arg1 = 1;
        msg.what = SpeexConst.EVENT_RECORD_STOP;
        Bundle bundle = new Bundle();
        bundle.putString("wavpath", wavPath);
        bundle.putString("fid", mFileName);
        bundle.putInt("duration", mDuration);
        msg.setData(bundle);
        mSpeexHandler.sendMessage(msg);
    }

    private void startEncodeSpx() {
        Speex.encode(pcmPath, spxPath);
    }

    private void handleError(String errorMsg) {
        clearFile();
        Message msg = new Message();
        msg.arg1 = -1;
        msg.what = SpeexConst.EVENT_RECORD_ERROR;
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", errorMsg);
        msg.setData(bundle);
        mSpeexHandler.sendMessage(msg);
        // Cleared so the error does not carry over into the next read loop.
        hasErrorOccured = false;
    }

    private void handleCancel() {
        clearFile();
        Message msg = new Message();
        msg.what = SpeexConst.EVENT_RECORD_CANEL;
        msg.arg1 = -1;
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", "取消录音");
        msg.setData(bundle);
        mSpeexHandler.sendMessage(msg);
        isCancel = false;
    }

    /**
     * Deletes the .pcm and .wav outputs; the .spx path is left untouched.
     */
    private void clearFile() {
        File pcm = new File(pcmPath);
        if (pcm.exists()) {
            pcm.delete();
        }

        File wav = new File(wavPath);
        if (wav.exists()) {
            wav.delete();
        }
    }

    public void calculateVolume(byte[] data, int readSize) {
    }

    class RecorderTask implements Runnable {

        @Override
        public void run() {
            // Taken before startRecording, so the 60 s limit and the duration include the
            // recorder's start-up time.
            mStartTime = System.currentTimeMillis();
            try {
                recordInstance.startRecording();
                AxonVoiceHelper.debugPrint("recordInstance.startRecording()==============================================================");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                hasErrorOccured = true;
            } catch (NullPointerException e) {
                hasErrorOccured = true;
            } finally {
                // readInput runs even if startRecording threw; the error flag then ends the read
                // loop at once and the error is reported.
                readInput();
            }
        }
    }
}
