/*
 * Base type for audio capture. It holds the capture settings, which are the sample rate, the
 * recorder buffer size in bytes and the frame size in samples, along with a frame array that is
 * reused for each read. A capture thread reports start, each frame, errors and stop through
 * Listener. Its start, stop, join and run do nothing here, so a subclass supplies the thread.
 * initConstants must run before capture starts to switch to 8 kHz.
 */
package com.priveno.speech.recognition;

import android.media.AudioRecord;

public class AudioCapture implements Runnable {
    public interface Listener {
        public void onError(int error);
        public void onStart();
        public void onRecord(short [] speech);
        public void onStop();
    }

    protected static final String TAG = "AudioCapture";
    protected static final int SAMPLING_RATE = 16000;
    protected static final int SAMPLING_RATE_8K = 8000;
    protected static final int SAMPLING_MAX_SECS = 5;
    /**
     * 16-bit mono at 16000 Hz uses 32000 bytes a second, so 160000 bytes holds 5 seconds, matching
     * SAMPLING_MAX_SECS.
     */
    protected static final int SAMPLING_BUFFER_SIZE_IN_BYTES = 160000;       // 16bit
    /**
     * 320 samples at 16000 Hz is a 20 ms frame. FRAME_SIZE_8K gives 20 ms at 8000 Hz.
     */
    protected static final int FRAME_SIZE = 320;
    protected static final int FRAME_SIZE_8K = 160;

    protected Thread thread;
    protected Listener listener;
    /**
     * The capture thread reads this flag while other threads clear it.
     */
    protected volatile boolean runFlag;

    protected int mSamplingRate = SAMPLING_RATE;
    protected int mSamplingBufferSize = SAMPLING_BUFFER_SIZE_IN_BYTES;
    protected int mFrameSize = FRAME_SIZE;

    protected AudioRecord audioRecord;
    /**
     * Each frame is read into this same array, so a listener that keeps a frame must copy it.
     */
    protected  short [] speech = new short[FRAME_SIZE];

    public void setSamplingRate(int samplingRate) {
        mSamplingRate = samplingRate;
    }

    public void setListener(Listener l) { listener = l; }

    public void initConstants(int samplingRate)
    {
        // Only 8000 changes anything. Any other rate keeps the current values, so this never
        // switches back from 8 kHz. At 8 kHz the buffer becomes 80000 bytes, which is still 5
        // seconds.
        if(SAMPLING_RATE_8K == samplingRate){
            mSamplingRate = SAMPLING_RATE_8K;
            mSamplingBufferSize = SAMPLING_BUFFER_SIZE_IN_BYTES/2;

            mFrameSize = FRAME_SIZE_8K;
            speech = new short[mFrameSize];
        }
        return;
    }

    public void start() { }

    public void stop() { }

    public void join() { }

    @Override
    public void run() { }

}
