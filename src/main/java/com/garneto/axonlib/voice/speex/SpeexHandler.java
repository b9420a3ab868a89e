package com.garneto.axonlib.voice.speex;

import android.os.Handler;
import android.os.Message;

/**
 * Messages are delivered on the Looper of the thread that created this handler, so callbacks run
 * there rather than on the recording thread.
 */
public class SpeexHandler extends Handler {
    RecordCallback mRecordCallback;
    DecodeCallback mDecodeCallback;
    EncodeCallback mEncodeCallback;
    RecongnitionCallback mRecongnitionCallback;

    @Override
    public void handleMessage(Message msg) {
        // Codes 4 to 7 go to the record callback (start, finish, cancel, error) and codes 11 to 13
        // go to the encode callback (start, finish, error). Any other code, including a decode
        // code, is dropped.
        switch (msg.what) {
            case 4:
                // A callback may be unset; in that case the message is ignored rather than queued
                // for later.
                if (mRecordCallback != null) {
                    mRecordCallback.onStart(msg);
                }
                break;
            case 5:
                if (mRecordCallback != null) {
                    mRecordCallback.onFinish(msg);
                }
                break;
            case 6:
                if (mRecordCallback != null) {
                    mRecordCallback.onCancel(msg);
                }
                break;
            case 7:
                if (mRecordCallback != null) {
                    mRecordCallback.onError(msg);
                }
                break;
            case 13:
                if (mEncodeCallback != null) {
                    mEncodeCallback.onError(msg);
                }
                break;
            case 12:
                if (mEncodeCallback != null) {
                    mEncodeCallback.onFinish(msg);
                }
                break;
            case 11:
                if (mEncodeCallback != null) {
                    mEncodeCallback.onStart(msg);
                }
                break;

            default:
                break;
        }
    }

    public void setRecordCallback(RecordCallback callback) {
        mRecordCallback = callback;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        mDecodeCallback = callback;
    }

    public void setEncodeCallback(EncodeCallback callback) {
        mEncodeCallback = callback;
    }

    public void setRecongnitionCallback(RecongnitionCallback callback) {
        mRecongnitionCallback = callback;
    }

    public interface SpeexCallback {
        void onStart(Message msg);
        void onFinish(Message msg);
        void onError(Message msg);
    }

    /**
     * Only recording adds onCancel; it is reached through message code 6.
     */
    public interface RecordCallback extends SpeexCallback {
        void onCancel(Message msg);
    }

    public interface EncodeCallback extends SpeexCallback {

    }

    public interface DecodeCallback extends SpeexCallback {

    }

    public interface RecongnitionCallback extends SpeexCallback {

    }
}
