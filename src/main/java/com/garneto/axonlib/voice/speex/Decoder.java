/*
 * Holds the paths for decoding one Speex file: the input path as given, plus .pcm and .wav output
 * paths built from AxonVoiceHelper's voice directory and the input's file name. init starts Speex
 * and stores the handler, and run does no work.
 */
package com.garneto.axonlib.voice.speex;

import android.os.Handler;

import com.garneto.axonlib.jni.AxonVoiceHelper;

public class Decoder implements Runnable{

	private String inSpeexPath;
	private String outPCMPath;
	private String outWavPath;
	private Handler handler;	

	public Decoder(String inSpeexFilePath){
		this.inSpeexPath = inSpeexFilePath;
		String mFileName = AxonVoiceHelper.getFileName(inSpeexFilePath);
		this.outPCMPath = AxonVoiceHelper.getVoiceFilePath() + mFileName+".pcm";
		this.outWavPath = AxonVoiceHelper.getVoiceFilePath() + mFileName+".wav";
	}
 
	public void init(Handler handler){		
		Speex.init();
		this.handler = handler;
	}
	
	public void run() {
	}
}
