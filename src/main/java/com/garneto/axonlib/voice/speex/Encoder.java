package com.garneto.axonlib.voice.speex;

import android.os.Handler;
import android.os.Message;

import com.garneto.axonlib.AxonHelperConstant.SpeexConst;
import com.garneto.axonlib.jni.AxonVoiceHelper;

public class Encoder implements Runnable{

	private String inPCMFilePath;
	private String outSpeexFilePath;
	private Handler handler;
	private String mFileName;
		
	public Encoder(String fileName){
		mFileName = fileName;
		// Both paths share one base name, e.g. "rec1" reads rec1.pcm and writes rec1.spx in the
		// voice directory.
		this.inPCMFilePath = AxonVoiceHelper.getVoiceFilePath() + fileName + ".pcm";
		this.outSpeexFilePath = AxonVoiceHelper.getVoiceFilePath() + fileName + ".spx";
		AxonVoiceHelper.debugPrint("outspxpath   "+fileName+"   " + outSpeexFilePath);
	}

	public void init(Handler handler){
		this.handler = handler;
		Speex.init();
	}
	
	/**
	 * Success sends EVENT_ENCODE_OK with the file name in obj; any exception sends EVENT_ENCODE_ERROR
	 * with arg1=-1. init must set the handler before a successful run, since that send has no null
	 * check.
	 */
	public void run() {

		try {
			Speex.encode(inPCMFilePath,outSpeexFilePath);

			Message message = new Message();		

			message.obj = mFileName;
			message.what = SpeexConst.EVENT_ENCODE_OK;				
 
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();	
			message.arg1 = -1;
			message.what = SpeexConst.EVENT_ENCODE_ERROR;				
			if (handler != null) {
				handler.sendMessage(message);
			}
		}
	}

}
