/*
 * Java side of a native speech recognition session. initializeLibrary loads the native library and
 * stores the context. Setters hold the session options in fields. startListening passes the app's
 * PackageInfo to startListeningJNI and starts audio capture only if that call succeeds. Each
 * captured frame then goes to addSpeech, and its return value is reported as energy. The handleOn
 * methods, called from native code, forward events to the Listener and stop capture on end point,
 * inactivity or error.
 */
package com.priveno.speech.recognition;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.priveno.speech.util.NativeHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SpeechRecognizer
{
    private static final String TAG = "SpeechRecognizer";
    /**
     * Set by initializeLibrary. startListening and the jar fallback use it, so they throw
     * NullPointerException if no context was ever given.
     */
    private static Context mContextGet;

    /**
     * Set once any load route succeeds, so later calls skip loading and return true.
     */
    private static boolean isLoadLibrary = false;

    /**
     * Filled by whichever getInstance overload runs first.
     */
    private static SpeechRecognizer mSavedSpeechRecognizer = null;

    /**
     * Callbacks for the application. They run on whatever thread raises them: the capture thread
     * for onReady and onEnergyChanged, and native callers for the rest.
     */
    public interface Listener {
        public void onBeginPointDetect();
        public void onEndPointDetect();
        public void onEnergyChanged(int energy);
        public void onFinalResult(String [] result);
        public void onFinalResultConf(String [] result, int [] conf);
        public void onPartialResult(String result);
        public void onReady();
        public void onInactive();
        public void onError(int error, String message);
    }

    /**
     * ERROR_AUDIO matches the code 1 that AudioCaptureFromAndroid passes to onError.
     */
    public class ErrorCode {
        public static final int ERROR_NONE = 0;
        public static final int ERROR_AUDIO = 1;
        public static final int ERROR_NETWORK = 2;
        public static final int ERROR_NETWORK_TIMEOUT = 3;
        public static final int ERROR_NO_RESULT = 4;
        public static final int ERROR_CLIENT_INETRNAL = 5;
        public static final int ERROR_SERVER_INTERNAL = 6;
        public static final int ERROR_SERVER_TIMEOUT = 7;
        public static final int ERROR_SERVER_AUTHENTICATION = 8;
        public static final int ERROR_SERVER_SPEECH_TEXT_BAD = 9;
        public static final int ERROR_SERVER_SPEECH_TEXT_EXCESS = 10;
        public static final int ERROR_SERVER_UNSUPPORT_SERVICE = 11;
        public static final int ERROR_SERVER_USERDICT_EMPTY = 12;
        public static final int ERROR_SERVER_ALLOWED_REQUESTS_EXCESS = 13;
        public static final int ERROR_SERVER_SPEECH_TEXT_FORBIDDEN = 14;
    }

 	public class Language {
 		public  static final String LANGUAGE_KO = "ko_KR";
        public  static final String LANGUAGE_EN = "en_US";
        public  static final String LANGUAGE_JA = "ja_JP";
    }

    /**
     * encoding type
     */

    public class Encoding {
        public static final String SPEECH_SPEEX = "SPEEX";
        public static final String SPEECH_ADPCM = "ADPCM";
    }

    /*
     * server setting information
     */

	private String mHost = "";
	/**
	 * Port 0 until setServer is called.
	 */
	private int mPort = 0;
	// tranport option
	private int mTimeout = 5000;
	
	private int mRecordSpeechInterval = 20;
	private int mSendSpeechInterval = 100;
	private int mRecognitionInterval = 200;
	
	// nlas option
	private String mApiKey = "unknown";
	private String mAppID = "unknown";
	private String mLanguage = Language.LANGUAGE_KO;
	private String mEncoding = Encoding.SPEECH_ADPCM;
	private String mService = "DICTATION";
	
	// device option
	private String mUUID = "unknown";
	/**
	 * Read from Build when each instance is created.
	 */
	private String mModel = Build.HARDWARE;
	private String mOS = "Android-" + Build.VERSION.RELEASE;
	
	// resources option
	private String mUserDict = "";
	
	// pingpong model
	private String mPingpongDictPath = "";
    private String mPingpongConfPath = "";
    private int mPingpongConfFlag = 0;
	
	// etc
    private String mReserve1 = "";
    private String mReserve2 = "";
    private String mReserve3 = "";
    private String mReserve4 = "";
    private String mReserve5 = "";
    private String mReserve6 = "";
    private String mReserve7 = "";
    private String mReserve8 = "";
    private String mReserve9 = "";
    private String mReserve10 = "";
    private int mRecordingFlag = 0;
    private String mRecordingPath = "";
 	private int mEncryptTextFlag = 0;
 	private String mNBest = "nbest";
 	private int mSampleRate = 16000;
 	
 	// etc
 	private Listener mListener = null;
	private AudioCapture mAudioCapture = null;

	/**
	 * Creates the shared instance on first use with the Android capture. Later calls return the
	 * same object.
	 */
	public static SpeechRecognizer getInstance() {
		if(mSavedSpeechRecognizer == null) {
			mSavedSpeechRecognizer = new SpeechRecognizer();
		}
		return mSavedSpeechRecognizer;
	}
	
	/**
	 * audioCapture is used only if no instance exists yet. Otherwise it is ignored and the
	 * existing instance, with its own capture, is returned.
	 */
	public static SpeechRecognizer getInstance(AudioCapture audioCapture) {
		if(mSavedSpeechRecognizer == null) {
			mSavedSpeechRecognizer = new SpeechRecognizer(audioCapture);
		}
		return mSavedSpeechRecognizer;
	}
	
	/**
	 * SpeechRecognizer constructor (for use android audio capture)
	 */
	
	public SpeechRecognizer() {
		// The recognizer installs its own listener on the capture, replacing any listener the
		// capture had.
		mAudioCapture = new AudioCaptureFromAndroid();
        mAudioCapture.setListener(new AudioCapture.Listener() {
            @Override
            public void onStart() {
                if(mListener != null)
                    mListener.onReady();
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onRecord(short [] speech) {
                // Runs on the capture thread for each frame. The native addSpeech consumes the
                // samples, and its int result is reported as the energy.
                int energy  = addSpeech(speech);
                handleOnEnergyChanged(energy);
            }

            @Override
            public void onError(int error) {               
                // An audio failure stops capture (and joins it, unless on the capture thread) before
                // reporting, then cancels the native session.
                handleOnError(error, "failed AudioRecorder");
                cancel();
            }
        });
	}
	
	/**
	 * SpeechRecognizer constructor (for use other application audio capture)
	 * @param audioCapture audio capture object
	 */
	
	public SpeechRecognizer(AudioCapture audioCapture) {
		// A capture supplied by the caller must invoke this listener, or no audio reaches the
		// native session.
		mAudioCapture = audioCapture;
        mAudioCapture.setListener(new AudioCapture.Listener() {
            @Override
            public void onStart() {
                if(mListener != null)
                    mListener.onReady();
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onRecord(short [] speech) {
                int energy  = addSpeech(speech);
                handleOnEnergyChanged(energy);
            }

            @Override
            public void onError(int error) {
                handleOnError(error, "failed AudioRecorder");
                cancel();
            }
        });
	}
	
	/**
	 * static initialization to initialize native library
	 * @param context application's context
	 */
	
	public static boolean initializeLibrary(Context context) {
        // A null context keeps the one stored before.
        if (context != null) {
            mContextGet = context;
        }

        // Three routes are tried in order: the main library name, an alternate name, then a copy
        // extracted from the jar into the cache directory.
        if (!isLoadLibrary) {
            String libName = "priveno-apklib";
            String preLoadLibname = "Daumdialoid" + "-apklib";
			try {
				// First Load
				System.loadLibrary(libName);
				isLoadLibrary = true;
				Log.d(TAG, "initializeLibrary" + "() - " + "libName:" + libName);
			} catch(UnsatisfiedLinkError e) {
				try 
				{
					// fall back to the alternate library name
					System.loadLibrary(preLoadLibname);
					isLoadLibrary = true;
					Log.d(TAG, "initializeLibrary" + "() - " + "preLoadLibname:" + preLoadLibname);

				} catch (UnsatisfiedLinkError e2) {
					// extract the library from the jar into the cache directory and load it from there
					String libraryPath = mContextGet.getCacheDir().getAbsolutePath() + "/" + "lib" + libName + ".so";
					String libraryPathInJar = "";

                   try {
                       // findLibPath returns an empty string when none of its candidate paths
                       // exist.
                       libraryPathInJar = findLibPath();
                       Log.d(TAG, "initializeLibrary" + "() - " + "libraryPathInJar:" + libraryPathInJar);

						NativeHelper.installLibrary(libraryPathInJar, libraryPath);
					} catch (IOException installException) {
						Log.d(TAG, "initializeLibrary" + "() - " + "libraryPathInJar:" + libraryPathInJar + " libraryPath:" + libraryPath);
						Log.d(TAG, "initializeLibrary" + "() - " + "e:" + installException.getMessage());
						// Every failed route returns false and leaves isLoadLibrary unset, so the
						// next call tries all routes again.
						return false;
					}

					try {
						// System.load reports a bad file as UnsatisfiedLinkError, which is an
						// Error rather than an Exception, so both are caught.
						System.load(libraryPath);
					} catch(Exception | UnsatisfiedLinkError loadException) {
						Log.d(TAG, "initializeLibrary" + "() - " + "libraryPath:" + libraryPath);
						Log.d(TAG, "initializeLibrary" + "() - " + "e:" + loadException.getMessage());
						return false;
					}
					isLoadLibrary = true;
				}
			}
		}
		return true;
	}

    /*
    Find library in jar to find correct path.
     */
    public static String findLibPath() {
        // Checks four resource paths in order, libs/armeabi, lib/armeabi, libs/armeabi-v7a and
        // lib/armeabi-v7a, and returns the first one present.
        String path = "/libs/armeabi/lib" + "priveno-apklib" + ".so";
        if(!existLib(path)) {
            path = "/lib/armeabi/lib" + "priveno-apklib" + ".so";
            if (!existLib(path)) {
                path = "/libs/armeabi-v7a/lib" + "priveno-apklib" + ".so";
                if (!existLib(path)) {
                    path = "/lib/armeabi-v7a/lib" + "priveno-apklib" + ".so";
                    if (!existLib(path)) {
                        path = "";
                        return path;
                    }
                }
            }
        }
        return path;
    }

    public static boolean existLib(String path)
    {
        // The stream opened for the check is closed again at once.
        InputStream in = NativeHelper.class.getResourceAsStream(path);
        // The lookup goes through NativeHelper's class loader, and a leading slash makes the path
        // absolute.
        if (in == null) {
            return false;
        }
        else {
            try { in.close(); } catch (IOException e) { }
            return true;
        }
    }
	
	/**
	 * static finalization relavant to native library
	 */
	
	public static void finalizeLibrary() {
	}
	
	/**
	 * server info setting 
	 * @param host priveno server host name(ip)
	 * @param port priveno server port name
	 */
	
	public void setServer(String host, int port) {
		mHost = host;
		mPort = port;
	}
	
	/**
	 * setting SpeechRecognizer listener callback
	 * @param listener SpeechRecognizer listener
	 */
	
	public void setListener(Listener l) { mListener = l; }
	
	/**
	 * setting nlas service
	 * @param service nlas server service; unknown names leave the current service unchanged
	 */
    

    public void setService(String service) {
        // Aliases map to one stored name, so "SEARCH", "WEB" and "SERVICE_WEB" all store "WEB". A
        // null service throws NullPointerException.
        if (service.equals("SERVICE_WAKEUP") || service.equals("WAKEUP"))	
            mService = "WAKEUP";
        else if (service.equals("SERVICE_EIWR") || service.equals("EIWR") || service.equals("EWORD") )
            mService = "EWORD";
        else if (service.equals("SERVICE_IWR") || service.equals("WORD") )
            mService = "WORD";
        else if (service.equals("SERVICE_DICTATION") || service.equals("DICTATION"))
            mService = "DICTATION";
        else if (service.equals("SERVICE_WEB") || service.equals("WEB") || service.equals("SEARCH") )
            mService = "WEB";
        else if (service.equals("SERVICE_LOCAL") || service.equals("LOCAL"))
            mService = "LOCAL";
        else if (service.equals("SERVICE_KIDSAPP") || service.equals("KIDSAPP"))
            mService = "KIDSAPP";
        else if (service.equals("SERVICE_TEST") || service.equals("TEST"))
            mService = "TEST";	
        else if (service.equals("LGUP_DICTATION"))
        		mService = "LGUP_DICTATION";
        else if (service.equals("LGUP_WORD"))
    			mService = "LGUP_WORD";
        else if (service.equals("LGUP_PHNNUM"))
    			mService = "LGUP_PHNNUM";
    }
	
	/**
	 * target language setting
	 * 
	 * @param language language type 
	 *                 LANGUAGE_KO(Korean),
	 *                 LANGUAGE_EN(English)
	 */
	
	public void setLanguage(String language) { mLanguage = language; }
	
	/**
	 * speech user dict setting
	 * @param userDict user dict data
	 */
	
	public void setUserDict(String userDict) { mUserDict = userDict; }
    

	/**
	 * uuid info 
	 * @param uuid
	 */
	
	public void setUUID(String uuid) { mUUID = uuid; }
	
	/**
	 * connected APIKey
	 * @param apiKey APIKEY
	 */
	
	public void setAPIKey(String apiKey) { mApiKey = apiKey; }
	
	/**
	 * reading timeout
	 * @param timeout reading timeout msec
	 */
	
	public void setTimeout(int timeout) { mTimeout = timeout; }
	
	/**
	 * pingpong path setting
	 * @param path pinpong path
	 */
	
	public void setPingpongDictPath(String path) { mPingpongDictPath = path; }
	
    public void setReserve1(String reserve) { mReserve1 = reserve; }
    public void setReserve2(String reserve) { mReserve2 = reserve; }
    public void setReserve3(String reserve) { mReserve3 = reserve; }
    public void setReserve4(String reserve) { mReserve4 = reserve; }
    public void setReserve5(String reserve) { mReserve5 = reserve; }
    public void setReserve6(String reserve) { mReserve6 = reserve; }
    public void setReserve7(String reserve) { mReserve7 = reserve; }
    public void setReserve8(String reserve) { mReserve8 = reserve; }
    public void setReserve9(String reserve) { mReserve9 = reserve; }
    public void setReserve10(String reserve) { mReserve10 = reserve; }

    public void setPingpongConfPath(String path) {mPingpongConfPath = path;}
    
    public void setPingpongConfFlag(int number) { mPingpongConfFlag = number; }
    
    /**
     * recording path
     * @param path recording path
     */
    
    public void setRecordingPath(String path) { 
    	// A missing directory is created. If creation fails it is only logged, and the path is
    	// still stored.
    	Log.d(TAG, "setRecordingPath() - recordingPath : " + path);
    	File directory = new File(path);
    	if ( !directory.exists()) {
    		if(!directory.mkdirs()) {
    			Log.d(TAG, "setRecordingPath() - create directory failed");
    		}
    	}
    	mRecordingPath = path; 
    }
    
    public void setRecordingFlag(int recording) { mRecordingFlag = recording;}
    public void setEncryptTextFlag(int encrypt) {mEncryptTextFlag = encrypt; }
    public void setNBest(String nBest) {mNBest = nBest; }
    
    /**
     * sampling rate (8000 or 16000)
     * @param rate 8000, 16000
     */
    public void setSampleRate(int rate) {
    	// Only 8000 changes the capture frame settings. Call this before startListening so the
    	// capture thread is not reading while the frame array is replaced.
    	mSampleRate = rate;
    	mAudioCapture.initConstants(mSampleRate);
    }
    
    /**
     * request start to speech recognizetion
     * @return request is ok, this function will return true, False otherwise
     */

	public boolean startListening() {
		// Returns true only when the native session accepts the start and capture has been
		// started. An unknown package name returns false.
		Log.d(TAG, "startListening()");
        boolean started = false;
		try
		{
			Log.d(TAG, "startListening()" + mContextGet.getPackageName());
			// This lookup only serves the log line. The PackageInfo is fetched again below for the
			// native call.
			if (mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0) != null)
			{
				Log.d(TAG, "startListening() - mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName()) ");
			}
			PackageInfo packInfo = mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0);
			if(startListeningJNI(packInfo))
            {
                // With the Android capture, a start while its thread still exists reports error 1.
                // That runs handleOnError and cancel through the capture listener.
                mAudioCapture.start();
                started = true;
            }
            else
            {
                Log.d(TAG, "startListening() - startListeningJNI: false");
                started = false;
            }
		}
		catch(PackageManager.NameNotFoundException e)
        {
            Log.d(TAG, "startListening() - NameNotFoundException");
            started = false;
        }

        return started;
	}
	
	/**
	 * request stop to speech recognizetion
	 * @return returen value is ok(true) or not(false)
	 */
	
	public boolean stopListening() {
		// Only the native session is told to stop. Audio capture is not stopped here.
		return stopListeningJNI();
	}
	
	public boolean cancel() {
		// Capture is stopped first so no more frames reach addSpeech. The stop does not wait for
		// the thread to end.
		mAudioCapture.stop();
		return cancelJNI();
	}
	
	/**
	 * Waits for the capture thread first, then for the native side.
	 */
	public void join() {
		mAudioCapture.join();
		joinJNI();
	}
	
	public boolean isRunning() {
		return isRunningJNI();
	}
	
	public int getSentDataSizeSession() {
		return getSentDataSizeSessionJNI();
	}
	
	public int getRecvDataSizeSession() {
		return getRecvDataSizeSessionJNI();
	}
	
	/**
	 * These methods need initializeLibrary to have succeeded. Before that, a call throws
	 * UnsatisfiedLinkError.
	 */
	public static native String getVersion();
	private native boolean startListeningJNI(PackageInfo packageinfo);
	private native boolean stopListeningJNI();
	private native boolean cancelJNI();
	private native void joinJNI();
	private native int getSentDataSizeSessionJNI();
	private native int getRecvDataSizeSessionJNI();
	private native boolean isRunningJNI();
	/**
	 * Receives one frame of 16-bit samples and returns the value passed on as energy.
	 */
	private native int addSpeech(short[] amplitudeShorts);
	public native static String getSessionID();
	
	// called from java jni callback function
	private void handleOnInactive() {
		// Stop and join together mean the capture thread has finished before onInactive is
		// delivered, unless this runs on that thread.
		mAudioCapture.stop();
		// If this is called on the capture thread, for example through onRecord, the join returns
		// at once.
		mAudioCapture.join();

		if(mListener != null)
			mListener.onInactive();
	}

	/**
	 * onReady is delivered from the capture listener's onStart, not from here.
	 */
	private void handleOnReady() {
	}
	
	private void handleOnBeginPointDetect() {
		if(mListener != null)
			mListener.onBeginPointDetect();
	}

	private void handleOnEnergyChanged(int energy) {
		if(mListener != null)
			mListener.onEnergyChanged(energy);
	}

	private void handleOnPartialResult(String result) {
		if(mListener != null)
			mListener.onPartialResult(result);
	}

	private void handleOnEndPointDetect() {
		// Stops capture without waiting, so a frame already being read may still reach addSpeech
		// after onEndPointDetect.
		mAudioCapture.stop();
        if(mListener != null)
            mListener.onEndPointDetect();
	}

	private void handleOnFinalResult(String [] result) {
		if(mListener != null)
			mListener.onFinalResult(result);
	}
	private void handleOnFinalResultConf(String [] result, int [] intAryConf) {
		if(mListener != null)
			mListener.onFinalResultConf(result, intAryConf);
	}


	private void handleOnError(int error, String message) {
      	// Capture is stopped and joined before the listener hears the error. Join returns at once
      	// when this runs on the capture thread through the capture listener.
      	mAudioCapture.stop();
      	mAudioCapture.join();

		if(mListener != null)
			mListener.onError(error, message);
	}
}
