package com.priveno.speech.recognition;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioCaptureFromAndroid extends AudioCapture {
    public AudioCaptureFromAndroid() {
        super();
    }

    @Override
    public void start() {
        // A second start while a capture thread exists is refused with error 1 instead of opening
        // another recorder.
        if(thread != null) {
            if(listener != null)
                listener.onError(1);
            return;
        }

        thread = new Thread(this);
        thread.setName(TAG);
        thread.start();
    }

    @Override
    public void stop() {
        if(thread != null) {
            // Only clears the loop flag; the loop ends after the frame it is currently reading, so
            // call join to wait for the recorder to be released.
            runFlag = false;
        }
    }

    @Override
    public void join() {
        if(thread != null) {
            try {
                // An interrupt while waiting is swallowed, so join can return before the thread
                // has finished.
                thread.join();
            } catch (InterruptedException e)
            { }
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "AudioCapture started" + " mSamplingRate:" + mSamplingRate + " mSamplingBufferSize:" + mSamplingBufferSize);

        // Set on the capture thread itself, so a stop issued before the thread reaches this line
        // is overwritten and capture still runs.
        runFlag = true;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
                    mSamplingRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    mSamplingBufferSize);

            audioRecord.startRecording();

            if(listener != null)
                listener.onStart();

            while (runFlag) {
                // The read result is ignored, so the listener always receives the full frame
                // array, even after a short read.
                audioRecord.read(speech, 0, mFrameSize);
                if(listener != null)
                    listener.onRecord(speech);
            }
        } catch(Exception e) {
            if(listener != null)
                listener.onError(1);
        } finally {
            if(audioRecord != null) {
                // Stop and release only in the states that allow them, so a recorder that failed
                // to initialize is left alone.
                if(audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    audioRecord.stop();
                if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
                    audioRecord.release();
            }
        }

        // Cleared before onStop so that a listener may call start again from inside that callback.
        thread = null;
        if(listener != null)
            listener.onStop();

        Log.d(TAG, "AudioCapture stopped");
    }
}
