/*
 * Keeps one shared object that drives voice recording and playback for the library. Its
 * constructor builds a SpeexHandler and registers a record callback on it. Start, finish, error
 * and cancel events from the recorder are logged, then passed to
 * AxonVoiceHelper.handleRecordResult. Recording calls go to the PCMRecoder instance obtained with
 * that handler. Playback goes to the PCMPlayer singleton when the file exists locally; otherwise
 * it goes to downloadFile by id. The empty-input play result goes to the Handler given through
 * setHandler.
 */
package com.garneto.axonlib.voice;

import android.os.Handler;
import android.os.Message;

import com.garneto.axonlib.AxonHelperConstant;
import com.garneto.axonlib.jni.AxonVoiceHelper;
import com.garneto.axonlib.voice.speex.PCMPlayer;
import com.garneto.axonlib.voice.speex.PCMRecoder;
import com.garneto.axonlib.voice.speex.Speex;
import com.garneto.axonlib.voice.speex.SpeexHandler;

import java.io.File;

public class AxonAudioManager {

    public static final long RESPONSE_TIME = 8000;

    public final static String sChatId = "10001";

    public final static String sToken = "YOUR_TOKEN";

    public final static String sKey = "YOUR_KEY";

    public final static String sAppId = "YOUR_APP_ID";

    // local value
    public static final int POST_TYPE_AUDIO = 2;

    public static final int MSG_TYPE_AUDIO2TXT = 2;
    public static final int MSG_TYPE_AUDIO = 0;

    /**
     * Set once by getInstance and never cleared here; isInstanced checks it without creating an
     * instance.
     */
    private static AxonAudioManager mInstance;
    private SpeexHandler mSpeexHandler;
    PCMRecoder pcmRecorder;


    public String mServerId;

    public String mHeroUid;
    public String mHeroName;
    public String mKey;

    public String mVoicePath;

    /**
     * Reset to 1 each time startRecord runs.
     */
    private int mDuration = 1;
    private String mCurrentRecordFileName;

    private Handler mHandler;

    public static boolean isInstanced(){
        if (mInstance !=null){
            return true;

        }
        return false;
    }

    /**
     * The instance is created on first use under the class lock, and the null check is repeated
     * inside the lock so two racing callers still create only one object.
     */
    public static AxonAudioManager getInstance() {
        if (mInstance == null) {
            synchronized (AxonAudioManager.class) {
                if (mInstance == null) {
                    mInstance = new AxonAudioManager();
                }
            }
        }
        return mInstance;
    }

    private AxonAudioManager() {
        init();
    }

    /**
     * Calling this again replaces mSpeexHandler with a new handler that carries freshly built
     * callbacks.
     */
    public void init() {
        mSpeexHandler = new SpeexHandler();
        initCallbacks();
    }

    SpeexHandler.EncodeCallback mEncodeCallback;


    SpeexHandler.RecordCallback mRecordCallback;

    private void initCallbacks() {
        mRecordCallback = new SpeexHandler.RecordCallback() {
            @Override
            public void onStart(Message msg) {
                AxonVoiceHelper.debugPrint("record start-------------------");
            }

            @Override
            public void onFinish(Message msg) {
                AxonVoiceHelper.debugPrint("record finish------------------");
                AxonVoiceHelper.handleRecordResult(msg);
            }

            @Override
            public void onError(Message msg) {
                AxonVoiceHelper.debugPrint("record error------------------" + (msg.obj != null ? msg.obj.toString() : ""));
                AxonVoiceHelper.handleRecordResult(msg);
            }

            @Override
            public void onCancel(Message msg) {
                AxonVoiceHelper.debugPrint("record cancel------------------");
                // Cancel results reach handleRecordResult with arg1 set to -2, while finish and
                // error pass their message through unchanged.
                msg.arg1 = -2;
                AxonVoiceHelper.handleRecordResult(msg);
            }
        };

        // Registers the callbacks on the same handler that every PCMRecoder.getInstance call in
        // this class receives.
        mSpeexHandler.setRecordCallback(mRecordCallback);
    }




    /**
     * Only logs its arguments; no login state is stored.
     */
    public void startLogin(String serverId,String heroUid,String heroName){
        AxonVoiceHelper.debugPrint(String.format("startLogin $$$$$$$ [serverid %s] [herouid %s] [heroName %s]",serverId,heroUid,heroName));

    }


    /**
     * Stops any recording in progress and cancels a pending Speex encode before a new recording
     * begins.
     */
    public void prepareRecord(){


        PCMRecoder.getInstance(mSpeexHandler).stopRecord();
        Speex.cancelEncode();
    }


    /**
     * The recorder is stopped twice, by prepareRecord and by stopRecord, before the new name is
     * stored.
     */
    public void startRecord(String recordFileName) {
        prepareRecord();
        stopRecord();
        mDuration = 1;
         this.mCurrentRecordFileName=  recordFileName;
        AxonVoiceHelper.debugPrint(String.format("startRecord $$$$$$$ [mCurrentRecordPath %s]" ,recordFileName));

        pcmRecorder = PCMRecoder.getInstance(mSpeexHandler);
        // A null name leaves the recorder stopped and starts nothing, though the earlier stops
        // have already taken effect.
        if(mCurrentRecordFileName!=null){
           pcmRecorder.startRecord(mCurrentRecordFileName);}

    }

    public void stopRecord() {
        pcmRecorder = PCMRecoder.getInstance(mSpeexHandler);
        pcmRecorder.stopRecord();
    }


    public void stopPlayRecord() {
        PCMPlayer.getInstance().stopPlayer();
    }

    public void downloadFile(String fid) {
    }

    public void playRecord(String fileId,String filePath) {
        AxonVoiceHelper.debugPrint(String.format("playRecord $$$$$$$ [fid %s] [filePath %s]" ,fileId,filePath));

        // Only when both id and path are null or empty, PLAY_AUDIO_RESULT with arg1=-1 goes to
        // mHandler; setHandler must have been called first or this throws.
        if ((fileId == null || fileId.equals("")) &&
                (filePath == null || filePath.equals(""))) {
            Message msg = new Message();
            msg.what = AxonHelperConstant.VoiceConst.PLAY_AUDIO_RESULT;
            msg.arg1 = -1;
            mHandler.sendMessage(msg);
            return;
        }


        // A path that exists plays locally even when an id is also given. For example, a missing
        // path "a.pcm" with id "" does nothing and sends no message, while the same path with id
        // "42" calls downloadFile("42").
        if (filePath != null && new File(filePath).exists()) {
            AxonVoiceHelper.debugPrint("playLocalRecord ============================== ");
            playLocalRecord(filePath);
        } else {
           if(fileId!=null&&!fileId.equals("")){
               AxonVoiceHelper.debugPrint("downloadFile =============================== ");
            downloadFile(fileId);
        }}


    }

    public void playLocalRecord(String filePath) {

        // Any current playback is stopped first, and startPlayer stops it again before it builds a
        // new track.
        stopPlayRecord();
        PCMPlayer.getInstance().startPlayer(filePath);
    }

    public void uploadFile( String filePath) {

    }


    public void cancelRecord() {
        PCMRecoder.getInstance(mSpeexHandler).cancelRecord();
    }


    /**
     * mHandler only receives the PLAY_AUDIO_RESULT sent by playRecord for empty input.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;

    }

    public void release() {

    }

    /**
     * Pausing cancels recording only; playback keeps running.
     */
    public void onPause() {
        cancelRecord();

    }
}
