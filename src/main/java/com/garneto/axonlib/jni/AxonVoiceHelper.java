/*
 * Bridges native code to the audio manager: each public request packs its arguments into a Message
 * and posts it to one static Handler, whose handleMessage runs the matching underscore method that
 * calls AxonAudioManager on the handler's thread. Result messages for login, record, play, upload
 * and download arrive on the same handler and are unpacked and forwarded to the native callbacks,
 * with fallback values for missing fields. init must run first, since it creates the handler and
 * reports microphone permission to native code. The handler is given to the audio manager when a
 * login request is processed.
 */
package com.garneto.axonlib.jni;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.LogUtils;
import com.garneto.axonlib.PermissionUtils;
import com.garneto.axonlib.voice.AxonAudioManager;

import java.io.File;

public class AxonVoiceHelper {
	/**
	 * Created by init with the no-argument Handler constructor, so it is bound to the Looper of
	 * the thread that calls init; every public request method dereferences it, so calling one
	 * before init throws NullPointerException.
	 */
	public static Handler sHandler;

	/**
	 * Holds the result of the most recent checkVoicePermission call.
	 */
	public static boolean hasGrantedPermisson = false;

	/**
	 * Message codes 110 to 122: request codes are posted by the public methods below, result codes
	 * are only dispatched by the handler; every value must stay distinct for the switch to route
	 * correctly.
	 */
	private final static int kVoiceLoginMsg = 110;
	private final static int kStartRecordMsg = 111;
	private final static int kStopRecordMsg = 112;
	private final static int kRecordResultMsg = 113;
	private final static int kStartPlayMsg = 114;
	private final static int kStopPlayMsg = 115;
	private final static int kUploadFileMsg = 116;
	private final static int kUploadResultMsg = 117;
	private final static int kDownloadRecordFileMsg = 118;
	private final static int kDownloadResultMsg = 119;
	private final static int kVoiceLoginResult = 120;
	private final static int kVoicePlayResult = 121;
	private final static int kCancelRecord = 122;

	public AxonVoiceHelper() {
	}

	public static void init() {
		sHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes not listed fall through the switch and are ignored.
				switch (msg.what) {
				case kVoiceLoginMsg:
					_startLogin(msg);
					break;
				case kStartRecordMsg:
					_startRecord((String) msg.obj);
					break;
				case kStopRecordMsg:
					_stopRecord();
					break;
				case kCancelRecord:
					_cancelRecord();
					break;
				case kRecordResultMsg:
					handleRecordResult(msg);
					break;
				case kStartPlayMsg:
					_playRecord(msg);
					break;
				case kStopPlayMsg:
					_stopPlayRecord();
					break;
				case kUploadFileMsg:
					_uploadRecordFile(msg);
					break;
				case kUploadResultMsg:
					handleUploadResult(msg);
					break;
				case kDownloadRecordFileMsg:
					_downloadRecordFile(msg);
					break;
				case kDownloadResultMsg:
					handleDownloadResult(msg);
					break;
				case kVoiceLoginResult:
					handleLoginResult(msg);
					break;
				case kVoicePlayResult:
					handlePlayResult(msg.arg1);
					break;
				}
			}
		};
		// Runs after the handler exists, so native code learns the permission state as part of
		// init.
		AxonVoiceHelper.checkVoicePermission();
	}

	public static void startLogin(String pServerId, String pHeroUid,
			String pHeroName) {

		debugPrint(String.format(
				"startLogin ==========   [pServerId %s] [pHeroUid %s] [pHeroName %s]",
				pServerId, pHeroUid, pHeroName));

		Message msg = new Message();
		msg.what = kVoiceLoginMsg;

		Bundle bundle = new Bundle();
		bundle.putString("serverId", pServerId);
		bundle.putString("heroUid", pHeroUid);
		bundle.putString("heroName", pHeroName);
		msg.setData(bundle);

		// Posting rather than calling directly makes the audio manager run on the handler's
		// thread, whatever thread the caller is on.
		sHandler.sendMessage(msg);
	}

	private static void _startLogin(Message msg) {
		Bundle bundle = msg.getData();
		String serverId = bundle.getString("serverId");
		String heroUid = bundle.getString("heroUid");
		String heroName = bundle.getString("heroName");

		// Gives the audio manager this handler before login starts; messages posted to it are
		// processed by the result cases in handleMessage.
		AxonAudioManager.getInstance().setHandler(sHandler);
		AxonAudioManager.getInstance().startLogin(serverId, heroUid, heroName);
	}

	public static void startRecord(String path) {
		debugPrint("startRecord========================" + path);
		Message msg = new Message();
		msg.what = kStartRecordMsg;
		// The path travels in msg.obj rather than a Bundle, and the dispatcher casts it back to
		// String.
		msg.obj = path;
		sHandler.sendMessage(msg);
	}

	private static void _startRecord(String path) {
		AxonAudioManager.getInstance().startRecord(path);
	}

	public static void stopRecord() {
		Message msg = new Message();
		msg.what = kStopRecordMsg;

		sHandler.sendMessage(msg);
	}

	private static void _stopRecord() {
		AxonAudioManager.getInstance().stopRecord();
	}
	
	public static void cancelRecord() {
		Message msg = new Message();
		msg.what = kCancelRecord;

		sHandler.sendMessage(msg);
	}

	private static void _cancelRecord() {
		AxonAudioManager.getInstance().cancelRecord();		
	}

	public static void playRecord(String fid, String filePath) {
		debugPrint(String.format("playRecord========== [fid %s ]  [filePath %s]========================", fid, filePath));
		
		Message msg = new Message();
		msg.what = kStartPlayMsg;

		Bundle bundle = new Bundle();
		bundle.putString("fid", fid);
		bundle.putString("filePath", filePath);

		msg.setData(bundle);
		sHandler.sendMessage(msg);
	}

	private static void _playRecord(Message msg) {
		Bundle bundle = msg.getData();
		String fid = bundle.getString("fid");
		String filePath = bundle.getString("filePath");
		AxonAudioManager.getInstance().playRecord(fid, filePath);
	}

	public static void stopPlayRecord() {
		Message msg = new Message();
		msg.what = kStopPlayMsg;

		sHandler.sendMessage(msg);
	}

	private static void _stopPlayRecord() {
		AxonAudioManager.getInstance().stopPlayRecord();
	}

	public static void uploadRecordFile(String filePath) {
		debugPrint(String.format("uploadRecordFile======== [filePAth %s ]========================", filePath));
		Message msg = new Message();
		msg.what = kUploadFileMsg;

		Bundle bundle = new Bundle();
		bundle.putString("filePath", filePath);

		msg.setData(bundle);
		
		sHandler.sendMessage(msg);
	}

	private static void _uploadRecordFile(Message msg) {
		String filePath = msg.getData().getString("filePath");
		AxonAudioManager.getInstance().uploadFile(filePath);
	}

	@SuppressWarnings("unused")
	private static void downloadRecordFile(String fid, String filePath) {
		debugPrint(String.format("downloadRecordFile======== [filePAth %s ]  [need2txt %s]========================", fid, filePath));
		
		Message msg = new Message();

		Bundle bundle = new Bundle();
		bundle.putString("fid", fid);
		bundle.putString("filePath", filePath);

		msg.setData(bundle);

		msg.what = kDownloadRecordFileMsg;
		sHandler.sendMessage(msg);
	}

	private static void _downloadRecordFile(Message msg) {
		String fid = msg.getData().getString("fid");
		AxonAudioManager.getInstance().downloadFile(fid);
	}

	/**
	 * Passes the status in arg1 to native code unchanged.
	 */
	protected static void handleLoginResult(Message msg) {
		nativeLoginCallback(msg.arg1);
	}

	/**
	 * Missing fields are replaced before crossing into native code: fid and "wavpath" become
	 * "error", duration -1 and errorMsg empty, so native code never receives null for these
	 * strings; arg1 carries the status code, and the key names must match what the sender puts in
	 * the Bundle.
	 */
	public static void handleRecordResult(Message msg) {
		String fid = msg.getData().getString("fid", "error");
		String wavPath = msg.getData().getString("wavpath", "error");
		int duration = msg.getData().getInt("duration", -1);
		String errorMsg = msg.getData().getString("errorMsg", "");
		nativeRecordCallback(msg.arg1, fid, wavPath, duration,
				errorMsg);
	}

	static void handlePlayResult(int errno) {
		nativePlayCallback(errno);
	}

	/**
	 * Uses the same defaults as record results: a message with no data reaches native code as
	 * status arg1, fid "error", path "error", duration -1.
	 */
	static void handleUploadResult(Message msg) {
		String filePath = msg.getData().getString("filePath", "error");
		String fid = msg.getData().getString("fid", "error");
		int duration = msg.getData().getInt("duration", -1);
		nativeUploadCallback(msg.arg1, fid, filePath, duration);
	}

	static void handleDownloadResult(Message msg) {
		String filePath = msg.getData().getString("filePath", "error");
		String fid = msg.getData().getString("fid", "error");
	
		nativeDownloadCallback(msg.arg1, fid, filePath);
	}

	// 打印Debug信息
	public static void debugPrint(String str) {
		LogUtils.d("AX_AUDIO:" + str);
	}

	public static void checkVoicePermission() {
		
		// Native code receives 1 when RECORD_AUDIO is reported granted and -1 otherwise.
		hasGrantedPermisson = PermissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO);
		
		if(hasGrantedPermisson){
			nativePermissonRequestCallback(1);		
		}
		else{
			nativePermissonRequestCallback(-1);
		}
	}

	public static String getVoiceFilePath() {
		// The trailing slash lets callers append a file name directly.
		return AxonUtils.getAxonWritablePath() + "/voice/";
	}

	/**
	 * Returns the last path segment without its extension, e.g. "/sdcard/voice/clip.amr" gives
	 * "clip"; null gives null, and a path with no separator is returned as is, so "clip.amr" keeps
	 * its extension.
	 */
	public static String getFileName(String path) {
		if (path == null)
			return null;
		int i = path.lastIndexOf(File.separatorChar);
		if (i == -1)
			return path;
		path = path.substring(i + 1);
		// lastIndexOf strips only the final extension: "a.b.amr" becomes "a.b".
		i = path.lastIndexOf('.');
		if (i != -1) {
			return path.substring(0, i);
		} else {
			return (path.endsWith("/")) ? path.substring(0, path.length() - 1)
					: path;
		}
	}

	/**
	 * These are implemented in native code; the library defining them must be loaded before any
	 * callback runs, or the call throws UnsatisfiedLinkError.
	 */
	public native static void nativeUploadCallback(int status, String fid,
			String filePath, int duration);

	public native static void nativeDownloadCallback(int status, String fid,
			String filePath);

	public native static void nativeLoginCallback(int status);

	public native static void nativePlayCallback(int status);

	public native static void nativePermissonRequestCallback(int status);

	public static native void nativeRecordCallback(int code, String fileId,
			String wavPath, int duration, String errorMsg);

	/**
	 * Goes straight to the audio manager without the handler, so it runs on the caller's thread.
	 */
	public static void onPause() {
		AxonAudioManager.getInstance().onPause();
	}

}
