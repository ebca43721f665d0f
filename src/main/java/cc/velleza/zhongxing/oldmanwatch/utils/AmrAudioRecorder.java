/*
 * Records microphone audio at 8000 Hz into memory and, once capture ends, encodes it to AMR and
 * writes it to the output path. Calls must follow the order constructor, prepare, start, stop: the
 * constructor sets INITIALIZING, prepare moves to READY, start launches a worker thread, and stop
 * sets STOPPED and releases the recorder. The state field is shared by the caller and the worker
 * thread, which checks it on each pass. A long run of silence also ends capture and posts message
 * 4 to the handler.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.media.AudioRecord;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class AmrAudioRecorder {
	/**
	 * INITIALIZING : recorder is initializing; READY : recorder has been
	 * initialized, recorder not yet started RECORDING : recording ERROR :
	 * reconstruction needed STOPPED: reset needed
	 */
	public enum State {
		INITIALIZING, READY, RECORDING, ERROR, STOPPED
	};

	private final static int BUFFER_FRAME_SIZE = 2 * 480;

	private static final int[] sampleRates = { 44100, 22050, 11025, 8000 };
	private String outPath;// 输出路径
	private Handler mHandler;
	private State state;
	private AudioRecord audioRecorder;
	private int sampleRate;
	private int framePeriod;
	private int bufferSize;
	private byte[] buffer;

	/**
	 * If getMinBufferSize returns ERROR_BAD_VALUE or initialization throws, state is left null, so
	 * prepare does nothing and start logs and sets ERROR.
	 */
	public AmrAudioRecorder(int audioSource, int channelConfig, int audioFormat, String outPath, Handler mHandler) {
		this.outPath = outPath;
		this.mHandler = mHandler;
		try {
			sampleRate = sampleRates[3];
			bufferSize = BUFFER_FRAME_SIZE;// 480 * 2
			bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
			if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
				Log.e("AmrAudioRecorder", "bufferSize error");
				return;
			}
			audioRecorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
			if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new Exception("AudioRecord initialization failed");
			}
			buffer = new byte[bufferSize];
			state = State.INITIALIZING;
			Log.e("AmrAudioRecorder", "sampleRate=" + sampleRate + ",bufferSize=" + bufferSize);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	/**
	 * Acts only from INITIALIZING; the recorder must report STATE_INITIALIZED and outPath must be
	 * non-null, otherwise state becomes ERROR.
	 */
	public void prepare() {
		if (state == State.INITIALIZING) {
			if (audioRecorder.getState() == AudioRecord.STATE_INITIALIZED & outPath != null) {
				File p = new File(outPath).getParentFile();
				if (p != null && !p.exists())
					p.mkdirs();
				state = State.READY;
			} else
				state = State.ERROR;
		}
	}

	public void start() {
		if (state == State.READY) {

			audioRecorder.startRecording();

			state = State.RECORDING;
			new Thread() {
				@Override
				public void run() {
					// Every buffer is kept in memory until the loop ends and the whole recording
					// is encoded at once, so memory grows with recording length.
					ByteArrayOutputStream baos=new ByteArrayOutputStream();
					long sumVolume = 0;
					double avgVolume = 0.0;
					long num=0;
					boolean needEncode=true;
					while (true) {
						if(!needEncode){
							break;
						}
						// One read per loop pass; ERROR_INVALID_OPERATION (-3) ends capture.
						if (state != AmrAudioRecorder.State.RECORDING) {
							break;
						}
						try {
							int read = audioRecorder.read(buffer, 0, buffer.length);
							if (-3 == read) {
								break;
							}
							// Loudness is the sum of squared byte values divided by bytes read, in
							// decibels: a sum of 8000 over 800 bytes gives 10*log10(10)=10, which
							// resets num, while an all-zero buffer gives log10(0), negative
							// infinity, and counts as silent.
							sumVolume= 0;
							for (int i = 0; i < buffer.length; i++) {
								sumVolume+=buffer[i]*buffer[i];
							}
							avgVolume = Math.log10((double)sumVolume / read)*10;
							num = avgVolume > 0 ? 0 : num + 1;
							// num counts consecutive non-positive readings, so the 11th silent
							// read in a row ends capture.
							if(num>10){
								if(avgVolume>0){
									num=0;
								}else{
								needEncode=false;
								// The loop then ends and the AMR conversion below runs.
								mHandler.sendEmptyMessage(4); // 静音时间太长
								}
							}
							baos.write(buffer);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The buffered PCM goes through AmrUtils.convertToAmr and replaces any file at
					// outPath; failures are only printed, so no file may be written.
					try {
						ByteArrayInputStream bais=new ByteArrayInputStream(baos.toByteArray());
						baos.close();
						byte[] amrData=AmrUtils.convertToAmr(bais);
						FileOutputStream fos=new FileOutputStream(outPath);
						fos.write(amrData);
						fos.flush();
						fos.close();
						
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				
				}

			}.start();
		} else {
			Log.e("start()", "start() called on illegal state");
			state = State.ERROR;
		}
	}

	/**
	 * Setting STOPPED first makes the worker's next state check leave the loop, which then encodes
	 * what was captured.
	 */
	public void stop() {
		state = State.STOPPED;
		if (audioRecorder != null) {
			audioRecorder.stop();
			audioRecorder.release();
			audioRecorder = null;
		}
	}
}
