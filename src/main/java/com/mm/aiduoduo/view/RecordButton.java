/*
 * A button that records while held. Touch down starts a MediaRecorder writing AMR-NB to a new
 * file, and lifting the finger stops it and passes the file path to the listener. A cancelled
 * gesture, or a stop that fails, deletes the file instead. A non-null recorder field marks a
 * recording in progress.
 */
package com.mm.aiduoduo.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

/** 按住录音: records from the microphone while held, to an .amr file under the save path, and hands the file on when let go. */
public class RecordButton extends Button {

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath);
	}

	/**
	 * The file name is appended to this string with no separator, so a directory set here needs
	 * its trailing slash.
	 */
	private String savePath = "";
	private OnFinishedRecordListener listener;
	private MediaRecorder recorder;
	private String audioPath;

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSavePath(String dir) {
		savePath = dir;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener l) {
		listener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
			stopRecording(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopRecording(false);
			break;
		}
		super.onTouchEvent(event);
		// Returning true keeps this view receiving the rest of the gesture, so the UP or CANCEL
		// that ends the recording arrives here.
		return true;
	}

	private void startRecording() {
		new File(savePath).mkdirs();
		// Names are the start time in milliseconds, so each press gets a new file under savePath.
		audioPath = savePath + System.currentTimeMillis() + ".amr";
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(audioPath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recorder.release();
			recorder = null;
		}
	}

	private void stopRecording(boolean keep) {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			keep = false; // let go before anything was recorded
		}
		recorder.release();
		recorder = null;
		// A kept recording with no listener set is deleted as well.
		if (keep && listener != null) {
			listener.onFinishedRecord(audioPath);
		} else {
			new File(audioPath).delete();
		}
	}
}
