/*
 * Routes Speex event Messages by their what code to registered record or encode callbacks, on the
 * thread of this Handler's Looper. The callback fields are set through setters and checked for
 * null at dispatch, so an unset callback silently drops its events. The record callback gets
 * start, finish, cancel and error events; the encode callback gets start, finish and error events.
 */
package com.garneto.axonlib.voice.speex;

import android.os.Handler;
import android.os.Message;

import com.garneto.axonlib.AxonHelperConstant.SpeexConst;

public class SpeexHandler extends Handler {
    /**
     * Package-private and unsynchronized; each setter replaces the previous callback, and passing
     * null stops delivery for that group.
     */
    RecordCallback mRecordCallback;
    DecodeCallback mDecodeCallback;
    EncodeCallback mEncodeCallback;
    RecongnitionCallback mRecongnitionCallback;

    @Override
    public void handleMessage(Message msg) {
        // Record events go to the record callback and encode events to the encode callback. Any
        // other code, including a decode event, is dropped.
        switch (msg.what) {
            case SpeexConst.EVENT_RECORD_START:
                if (mRecordCallback != null) {
                    mRecordCallback.onStart(msg);
                }
                break;
            case SpeexConst.EVENT_RECORD_STOP:
                if (mRecordCallback != null) {
                    mRecordCallback.onFinish(msg);
                }
                break;
            case SpeexConst.EVENT_RECORD_CANEL:
                if (mRecordCallback != null) {
                    mRecordCallback.onCancel(msg);
                }
                break;
            case SpeexConst.EVENT_RECORD_ERROR:
                if (mRecordCallback != null) {
                    mRecordCallback.onError(msg);
                }
                break;
            case SpeexConst.EVENT_ENCODE_ERROR:
                if (mEncodeCallback != null) {
                    mEncodeCallback.onError(msg);
                }
                break;
            case SpeexConst.EVENT_ENCODE_OK:
                if (mEncodeCallback != null) {
                    mEncodeCallback.onFinish(msg);
                }
                break;
            case SpeexConst.EVENT_ENCODE_START:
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

    /**
     * These are the shared start, finish and error hooks; each receives the original Message, so a
     * callback reads its results from msg.getData(), such as wavpath, fid and duration on a record
     * finish.
     */
    public interface SpeexCallback {
        void onStart(Message msg);
        void onFinish(Message msg);
        void onError(Message msg);
    }

    /**
     * Only recording adds onCancel; it is reached through EVENT_RECORD_CANEL.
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
