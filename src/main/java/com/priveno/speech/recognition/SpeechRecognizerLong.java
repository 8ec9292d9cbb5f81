/*
 * Wraps a native speech-recognition engine in one shared recognizer object. A static loader brings
 * in the native library, and it also keeps the Context that later calls rely on. The recognizer
 * holds the session settings, feeds each block of captured audio to native code and passes engine
 * events on to a client Listener. Capture blocks go through native addSpeech, whose returned
 * energy is reported to the listener, and a capture error is reported and then cancels the
 * session. The expected order is initializeLibrary with a non-null Context, then getInstance, then
 * the setters, then startListening, followed by stopListening or cancel and finally join.
 */
package com.priveno.speech.recognition;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.priveno.speech.util.NativeHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SpeechRecognizerLong
{
    private static final String TAG = "SpeechRecognizerLong";
    /**
     * Set by initializeLibrary only when it is given a non-null Context; startListening and the
     * copy-and-load fallback both dereference it.
     */
    private static Context mContextGet;
    /**
     * Becomes true only after some load path succeeds, so a failed initializeLibrary leaves it
     * false and the next call tries every path again.
     */
    private static boolean isLoadLibrary = false;
    /**
     * Shared instance: whichever getInstance overload runs first creates it, and later calls
     * return it unchanged, ignoring any AudioCapture they are given.
     */
    private static SpeechRecognizerLong mSavedSpeechRecognizerLong = null;

    /**
     * Connection and timing settings; setServer and setTimeout are the only methods here that
     * change them, and the three interval fields have no setter in this class.
     */
    private String mHost = "";
    private int mPort = 0;
    private int mTimeout = 5000;
    private int mRecordSpeechInterval = 20;
    private int mSendSpeechInterval = 100;
    private int mRecognitionInterval = 200;

    private String mApiKey = "unknown";
    private String mAppID = "unknown";
    private String mLanguage = Language.LANGUAGE_KO;
    private String mEncoding = Encoding.SPEECH_ADPCM;
    private String mService = "DICTATION";
    private String mUUID = "unknown";
    /**
     * Device hardware name and OS release, read once when the instance is created.
     */
    private String mModel = android.os.Build.HARDWARE;
    private String mOS = "Android-" + android.os.Build.VERSION.RELEASE;
    private String mUserDict = "";
    private String mPingpongDictPath = "";
    private String mPingpongConfPath = "";
    /**
     * Integer flags, like mRecordingFlag and mEncryptTextFlag below, are stored exactly as passed,
     * with no range check.
     */
    private int mPingpongConfFlag = 0;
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
    private int mSampleRate =16000;

    /**
     * public class Encoding
     *
     * The value of the Encoding.
     */
    public class Encoding
    {
        /**
         * The Speech's Encoding is ADPCM.
         */
        public static final String SPEECH_ADPCM = "ADPCM";
        public static final String SPEECH_SPEEX = "SPEEX";
    }

    public class Language
    {
        public static final String LANGUAGE_KO = "ko_KR";
        public static final String LANGUAGE_EN = "en_US";
        public static final String LANGUAGE_JA = "ja_JP";
    }

    /**
     * Integer codes delivered to Listener.onError; ERROR_NO_RESULT is treated differently by
     * handleOnError, which suppresses it.
     */
    public class ErrorCode
    {
        public static final int ERROR_NONE                               = 0;
        public static final int ERROR_AUDIO                              = 1;
        public static final int ERROR_NETWORK                            = 2;
        public static final int ERROR_NETWORK_TIMEOUT                    = 3;
        public static final int ERROR_NO_RESULT                          = 4;
        public static final int ERROR_CLIENT_INETRNAL                    = 5;
        public static final int ERROR_SERVER_INTERNAL                    = 6;
        public static final int ERROR_SERVER_TIMEOUT                     = 7;
        public static final int ERROR_SERVER_AUTHENTICATION              = 8;
        public static final int ERROR_SERVER_SPEECH_TEXT_BAD             = 9;
        public static final int ERROR_SERVER_SPEECH_TEXT_EXCESS          = 10;
        public static final int ERROR_SERVER_UNSUPPORT_SERVICE           = 11;
        public static final int ERROR_SERVER_USERDICT_EMPTY              = 12;
        public static final int ERROR_SERVER_ALLOWED_REQUESTS_EXCESS     = 13;
        public static final int ERROR_SERVER_SPEECH_TEXT_FORBIDDEN       = 14;
    }

    /**
     * Returns true once a native library is loaded, trying in turn the primary name, a second
     * name, and then a copy taken from the class path.
     */
    public static boolean initializeLibrary(Context context)
    {
        boolean ret = true;
        // A null context keeps whatever Context an earlier call stored.
        if( context != null )
            mContextGet = context;
        // Loading is skipped entirely after the first success, so repeat calls simply return true.
        if( !isLoadLibrary )
        {
            String  libName = "priveno-apklib";
            String  preLoadLibname = "Daumdialoid-apklib";
                try
                {
                    System.loadLibrary(libName);
                    isLoadLibrary = true;
                    Log.d(TAG, "initializeLibrary() - libName:" + libName);
                }
                catch(UnsatisfiedLinkError e)
                {
                    // Reached only when the primary library name is not found on the system
                    // library path.
                    try
                    {
                        System.loadLibrary( preLoadLibname );
                        isLoadLibrary = true;
                        Log.d(TAG, "initializeLibrary() - preLoadLibname:" + preLoadLibname);
                    }
                    catch (UnsatisfiedLinkError ee)
                    {

                        // exist library in jars.
                        // - Copy library in jars to local directory.
                        // - And then load to library.
                        String libraryPath = mContextGet.getCacheDir().getAbsolutePath() + "/lib" + libName + ".so";
                        // May be the empty string when none of the four candidate resources
                        // exists.
                        String libraryPathInJar = findLibPath();
                        Log.d(TAG, "initializeLibrary() - libraryPathInJar:" + libraryPathInJar);

                        try
                        {
                            // A failed copy returns false at once, without trying to load.
                            NativeHelper.installLibrary(libraryPathInJar, libraryPath);
                        }
                        catch (IOException installException)
                        {
                            Log.d(TAG, "initializeLibrary() - libraryPathInJar:" + libraryPathInJar + " libraryPath:" + libraryPath);
                            Log.d(TAG, "initializeLibrary() - e:" + installException.getMessage());
                            return false;
                        }

                        try
                        {
                            // System.load needs an absolute path, which is why the cache-directory
                            // file path is built above.
                            System.load(libraryPath);
                        }
                        catch (Exception | UnsatisfiedLinkError loadException)
                        {
                            Log.d(TAG, "initializeLibrary() - libraryPath:" + libraryPath);
                            Log.d(TAG, "initializeLibrary() - e:" + loadException.getMessage());
                            ret = false;
                            return ret;
                        }

                        // Set only after the copied file loads; both failure branches return false
                        // before reaching here.
                        isLoadLibrary = true;
                    }
                }

        }

        return ret;
    }

    /**
     * Checks four class-path locations in a fixed order: libs/armeabi, lib/armeabi,
     * libs/armeabi-v7a, then lib/armeabi-v7a. Returns the first one present, or "" if none is
     * found.
     */
    public static String findLibPath( )
    {
        String strCheck = "/libs/armeabi/libdialoid-apklib.so";
        if( !existLib( strCheck ) )
        {
            strCheck = "/lib/armeabi/libdialoid-apklib.so";
            if( !existLib( strCheck ) )
            {
                strCheck = "/libs/armeabi-v7a/libdialoid-apklib.so";
                if( !existLib( strCheck ) )
                {
                    strCheck = "/lib/armeabi-v7a/libdialoid-apklib.so";
                    if( !existLib( strCheck ) )
                    {
                        strCheck = "";
                    }
                }
            }
        }

        return strCheck;
    }

    /**
     * The path is resolved against NativeHelper's class loader, and the leading slash makes it
     * absolute from the class-path root.
     */
    public static boolean existLib( String src )
    {
        // The stream is only tested for null, then closed again.
        InputStream is = NativeHelper.class.getResourceAsStream( src );
        if( is != null )
        {
            try { is.close(); } catch (IOException e) { }
            return true;
        }
        else
            return false;
    }

    /**
     * Does nothing, so a loaded native library stays loaded and isLoadLibrary stays true.
     */
    public static void finalizeLibrary()
    {

    }

    public static SpeechRecognizerLong getInstance()
    {
        if (mSavedSpeechRecognizerLong == null)
            mSavedSpeechRecognizerLong = new SpeechRecognizerLong();
        return mSavedSpeechRecognizerLong;
    }

    public static SpeechRecognizerLong getInstance(AudioCapture audioCapture)
    {
        if (mSavedSpeechRecognizerLong == null)
            mSavedSpeechRecognizerLong = new SpeechRecognizerLong(audioCapture);
        return mSavedSpeechRecognizerLong;
    }

    /**
     * Uses the Android capture implementation and routes its callbacks into this recognizer's
     * native session and listener.
     */
    public SpeechRecognizerLong()
    {
        mAudioCapture = new AudioCaptureFromAndroid();
        mAudioCapture.setListener(new AudioCapture.Listener()
        {

            @Override
            public void onStart()
            {
                // onReady is sent when capture actually starts, not when startListening is called.
                if (mListener != null)
                    mListener.onReady();
            }

            @Override
            public void onStop()
            {

            }

            @Override
            public void onRecord(short[] speech)
            {
                // Each recorded block is handed to native code, and its int result is reported as
                // the energy level.
                int energy = addSpeech(speech);
                handleOnEnergyChanged(energy);
            }

            @Override
            public void onError(int errorCode)
            {
                handleOnError(errorCode, "failed AudioRecorder");
                // After the error is reported, cancel stops capture and ends the native session.
                cancel();
            }

        });
    }

    /**
     * Same wiring as the no-argument constructor, but on a capture supplied by the caller.
     */
    public SpeechRecognizerLong(AudioCapture audioCapture)
    {
        mAudioCapture = audioCapture;
        mAudioCapture.setListener(new AudioCapture.Listener()
        {

            @Override
            public void onStart()
            {
                if (mListener != null)
                    mListener.onReady();
            }

            @Override
            public void onStop()
            {

            }

            @Override
            public void onRecord(short[] speech)
            {
                int energy = addSpeech(speech);
                handleOnEnergyChanged(energy);
            }

            @Override
            public void onError(int errorCode)
            {
                handleOnError(errorCode, "failed AudioRecorder");
                cancel();
            }

        });
    }

    public void setServer(String server, int port)
    {
        mHost = server;
        mPort = port;
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    /**
     * Maps several alias spellings to one canonical service name, e.g. "SEARCH" or "SERVICE_WEB"
     * becomes "WEB" and "EIWR" becomes "EWORD". An unrecognized name leaves the previous service
     * unchanged, and a null argument throws NullPointerException from equals.
     */
    public void setService(String service)
    {
        if (service.equals("SERVICE_WAKEUP") || service.equals("WAKEUP"))
            mService = "WAKEUP";
        else if (service.equals("SERVICE_EIWR") || service.equals("EIWR") || service.equals("EWORD"))
            mService = "EWORD";
        else if (service.equals("SERVICE_IWR") || service.equals("WORD"))
            mService = "WORD";
        else if (service.equals("SERVICE_DICTATION") || service.equals("DICTATION"))
            mService = "DICTATION";
        else if (service.equals("SERVICE_WEB") || service.equals("WEB") || service.equals("SEARCH"))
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

    public void setLanguage(String language)
    {
        mLanguage = language;
    }

    public void setUserDict(String userDict)
    {
        mUserDict = userDict;
    }

    public void setUUID(String uuid)
    {
        mUUID = uuid;
    }

    public void setAPIKey(String apiKey)
    {
        mApiKey = apiKey;
    }

    public void setTimeout(int msec)
    {
        mTimeout = msec;
    }

    public void setPingpongDictPath(String pingpongDictPath)
    {
        mPingpongDictPath = pingpongDictPath;
    }

    public void setReserve1(String reserve)
    {
        mReserve1 = reserve;
    }

    public void setReserve2(String reserve)
    {
        mReserve2 = reserve;
    }

    public void setReserve3(String reserve)
    {
        mReserve3 = reserve;
    }

    public void setReserve4(String reserve)
    {
        mReserve4 = reserve;
    }

    public void setReserve5(String reserve)
    {
        mReserve5 = reserve;
    }

    public void setReserve6(String reserve)
    {
        mReserve6 = reserve;
    }

    public void setReserve7(String reserve)
    {
        mReserve7 = reserve;
    }

    public void setReserve8(String reserve)
    {
        mReserve8 = reserve;
    }

    public void setReserve9(String reserve)
    {
        mReserve9 = reserve;
    }

    public void setReserve10(String reserve)
    {
        mReserve10 = reserve;
    }

    public void setPingpongConfPath(String pingpongConfPath)
    {
        mPingpongConfPath = pingpongConfPath;
    }

    public void setPingpongConfFlag(int pingpongConfFlag)
    {
        mPingpongConfFlag = pingpongConfFlag;
    }

    /**
     * Creates the directory tree if it is missing. A failure is only logged, and the path is
     * stored anyway.
     */
    public void setRecordingPath(String recordingPath)
    {
        Log.d( TAG, "setRecordingPath() - recordingPath : " + recordingPath );
        File dirPath = new File( recordingPath );
        if( !dirPath.exists() )
        {
            if( !dirPath.mkdirs() )
            {
                Log.d( TAG, "setRecordingPath() - create directory failed" );
            }
        }

        mRecordingPath = recordingPath;
    }

    public void setRecordingFlag(int recordingFlag)
    {
        mRecordingFlag = recordingFlag;
    }

    public void setEncryptTextFlag(int encryptTextFlag)
    {
        mEncryptTextFlag = encryptTextFlag;
    }

    public void setNBest(String nBest)
    {
        mNBest = nBest;
    }

    /**
     * Also reconfigures the capture for the new rate (e.g. 8000 instead of the default 16000), so
     * it should be called before startListening.
     */
    public void setSampleRate(int sampleRate)
    {
        mSampleRate = sampleRate;
        mAudioCapture.initConstants(mSampleRate);
    }

    /**
     * Requires a prior initializeLibrary with a context, since mContextGet is dereferenced here.
     * Returns false if the package lookup fails or the native start refuses.
     */
    public boolean startListening()
    {
        boolean ret = false;

        Log.d( TAG, "startListening()" );

        try
        {
            Log.d( TAG, "startListening()" + mContextGet.getPackageName() );
            // This first lookup only logs; the PackageInfo actually passed on is fetched again
            // below.
            if( mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0) != null )
            {
                Log.d( TAG, "startListening() - mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName()) " );
            }

            PackageInfo packInfo = mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(),0);
            if( startListeningJNI(packInfo) )
            {
                // Capture starts only after the native session has accepted the start, so nothing
                // is recorded when startListeningJNI returns false.
                mAudioCapture.start();
                ret = true;
            }
            else
            {
                Log.d( TAG, "startListening() - startListeningJNI: false" );
            }
        }
        catch( PackageManager.NameNotFoundException e )
        {
            Log.d( TAG, "startListening() - NameNotFoundException" );
        }

        return ret;
    }

    /**
     * Only signals the native side; the audio capture is not stopped here.
     */
    public boolean stopListening()
    {
        return stopListeningJNI();
    }

    /**
     * Capture is stopped and joined before cancelJNI, so no further addSpeech calls arrive while
     * the native session is being canceled.
     */
    public boolean cancel()
    {
        mAudioCapture.stop();
        mAudioCapture.join();

        return cancelJNI();
    }

    /**
     * Waits for capture first and then for the native side.
     */
    public void join()
    {
        mAudioCapture.join();
        joinJNI();
    }

    public boolean isRunning()
    {
        return isRunningJNI();
    }

    public int getSentDataSizeSession()
    {
        return getSentDataSizeSessionJNI();
    }

    public int getRecvDataSizeSession()
    {
        return getRecvDataSizeSessionJNI();
    }

    /**
     * Implemented by the loaded native library; calling any of these before a successful
     * initializeLibrary throws UnsatisfiedLinkError.
     */
    private native int addSpeech(short[] speech);
    private native boolean startListeningJNI(PackageInfo packInfo);
    private native boolean stopListeningJNI();
    private native boolean cancelJNI();
    private native int getSentDataSizeSessionJNI();
    private native int getRecvDataSizeSessionJNI();

    /**
     * Client callbacks. In this class onReady comes from capture start, onEnergyChanged from each
     * recorded block, and onError from capture errors. Every other callback is delivered only
     * through the private handleOn* methods.
     */
    public interface Listener
    {
        public void onReady();
        public void onBeginPointDetect();
        public void onEndPointDetect();
        public void onEnergyChanged(int energy);
        public void onInactive();
        public void onPartialResult(String result);
        public void onFinalResult(String[] strResultAry);
        public void onFinalResultConf(String[] strResultAry, int[] intAryConf);
        public void onError(int errorCode, String reason);
    }

    public static native String getVersion();
    public static native String getSessionID();

    private native boolean isRunningJNI();
    private native void joinJNI();
    /**
     * Assigned by both constructors, so every method that uses it can assume it is set.
     */
    private AudioCapture mAudioCapture = null;

    private Listener mListener = null;

    /**
     * Stops and joins capture before notifying, so the listener sees onInactive only after
     * recording has ended.
     */
    private void handleOnInactive()
    {
        mAudioCapture.stop();
        mAudioCapture.join();

        if (mListener != null)
            mListener.onInactive();
    }

    /**
     * Empty; onReady is delivered from the capture's onStart instead.
     */
    private void handleOnReady()
    {
    }

    private void handleOnBeginPointDetect()
    {
        if (mListener != null)
            mListener.onBeginPointDetect();
    }

    private void handleOnEnergyChanged(int energy)
    {
        if (mListener != null)
            mListener.onEnergyChanged(energy);
    }

    private void handleOnPartialResult(String result)
    {
        if (mListener != null)
            mListener.onPartialResult(result);
    }

    private void handleOnEndPointDetect()
    {
        if (mListener != null)
            mListener.onEndPointDetect();
    }

    private void handleOnFinalResult(String[] strResultAry)
    {
        if (mListener != null)
            mListener.onFinalResult(strResultAry);
    }

    private void handleOnFinalResultConf(String[] strResultAry, int[] intAryConf)
    {
        if (mListener != null)
            mListener.onFinalResultConf(strResultAry, intAryConf);
    }

    /**
     * ERROR_NO_RESULT (4) is dropped entirely: capture keeps running and the listener is not told.
     * Any other code, e.g. ERROR_NETWORK (2), stops and joins capture before onError is delivered.
     */
    private void handleOnError(int errorCode, String reason)
    {
        if (ErrorCode.ERROR_NO_RESULT != errorCode)
        {
            mAudioCapture.stop();
            mAudioCapture.join();

            if (mListener != null)
                mListener.onError(errorCode, reason);
        }
    }

}
