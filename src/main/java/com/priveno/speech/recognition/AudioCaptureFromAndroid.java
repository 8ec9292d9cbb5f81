package com.priveno.speech.recognition;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.Arrays;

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
        // Set before the thread runs, so a stop issued right after start is not overwritten.
        runFlag = true;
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
        // On the capture thread itself (a listener callback) there is nothing to wait for.
        if(thread != null && thread != Thread.currentThread()) {
            try {
                // An interrupt while waiting ends the wait early and is kept for the caller.
                thread.join();
            } catch (InterruptedException e)
            { Thread.currentThread().interrupt(); }
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "AudioCapture started" + " mSamplingRate:" + mSamplingRate + " mSamplingBufferSize:" + mSamplingBufferSize);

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
                // A read error ends capture through onError; a short read hands on only the
                // samples read.
                int read = audioRecord.read(speech, 0, mFrameSize);
                if(read < 0)
                    throw new IllegalStateException("AudioRecord.read: " + read);
                if(listener != null)
                    listener.onRecord(read < mFrameSize ? Arrays.copyOf(speech, read) : speech);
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
