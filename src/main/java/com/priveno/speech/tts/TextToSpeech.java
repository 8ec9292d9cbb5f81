package com.priveno.speech.tts;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import com.priveno.speech.util.NativeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 음성 데이터를 합성하는 Text To Speech의 SDK Class <br>
 * <br>
 * Interface <br>
 * getVersion() ___________________ SDK의 version을 가져옵니다.<br>
 * getSessionID() ___________________ SDK의 session ID를 가져옵니다.<br>
 * setListener() ___________________ 엔진의 동작 결과를 전달 받기 위한 listener를 설정합니다. <br>
 * setServer() ___________________ 서버의 ip와 port를 설정합니다.<br>
 * setService() ___________________ 사용하는 서비스 종류를 설정합니다.<br>
 * setLanguage() ___________________ 음성 언어를 설정합니다.<br>
 * setUUID() ___________________ 요청에 대한 고유한 UUID를 설정합니다.<br>
 * setAPIKey() ___________________ API key를 설정합니다.<br>
 * setTimeout() ___________________ 서버 응답에 대한 대기 시간을 설정합니다.<br>
 * setSpeechText() ___________________ 음성으로 합성할 입력 텍스트를 설정합니다.<br>
 * setSpeechVoice() ___________________ 음성으로 합성할 목소리를 설정합니다.<br>
 * setSpeechSpeed() ___________________ 음성으로 합성할 빠르기를 설정합니다.<br>
 * setReserve1~10() ___________________ 예약 값을 설정합니다.<br>
 * initializeLibrary() ___________________ TextToSpeech 엔진 초기화 과정을 수행합니다.<br>
 * finalizeLibrary() ___________________ TextToSpeech 엔진 해제 과정을 수행합니다.<br>
 * playTTS() ___________________ 음성 합성 과정을 수행합니다. 설정된 텍스트가 음성으로 합성되어 스피커를 통해 출력됩니다.<br>
 * cancel() ___________________ 음성 합성 과정을 중단합니다.<br>
 * join() ___________________ 다른 thread의 TextToSpeech의 종료를 기다립니다.<br>
 * isRunning() ___________________ 현재 음성 합성 과정의 처리 상태를 알립니다.<br>
 */
public class TextToSpeech {
	/**
	 * 엔진의 동작 결과를 전달하는 callback listener의 class
	 */
	public interface Listener {
		/**
		 * 엔진의 에러를 전달합니다.
		 */
		public void onError(int errorCode, String errorMsg);
		/**
		 * 엔진의 동작이 종료되었음을 알립니다.
		 */
		public void onInactive();
	}

	/**
	 * 에러 코드를 정의합니다.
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

	/**
	 * 음성 언어를 정의합니다.
	 */
	public class Language {
		public static final String LANGUAGE_KO = "ko_KR";
	}

	/**
	 * 음성 압축 인코딩 방식을 정의합니다.
	 */
	public class Encoding {
		public static final String SPEECH_SPEEX = "SPEEX";
		public static final String SPEECH_VORBIS = "VORBIS";
	}

	/**
	 * 음성 합성 목소리를 정의합니다.
	 */
	public class SpeechVoice {
		public static final String WOMAN_READ_CALM = "WOMAN_READ_CALM";
		public static final String WOMAN_DIALOG_BRIGHT = "WOMAN_DIALOG_BRIGHT";
		public static final String MAN_READ_CALM = "MAN_READ_CALM";
		public static final String MAN_DIALOG_BRIGHT = "MAN_DIALOG_BRIGHT";
	}

	/** 로그 헤더를 위한 클래스 이름 */
	private static final String TAG = "TextToSpeech";

	/** 재생을 위한 음성 데이터 정보 */
	private static final int SAMPLE_RATE = 16000;
	/**
	 * 3200 samples at 16 kHz is 200 ms.
	 */
	private static final int TTS_DEFAULT_ONCE_TIME = 3200;
	/**
	 * At 16000 samples per second, 10 ms is 16000 * 10 / 1000 = 160 samples.
	 */
	private static final int TEN_MILLI_SEC_SIZE = SAMPLE_RATE * 10 / 1000;

	/** 재생을 위한 audio track 클래스 */
	private MyAudioTrack audioTrack = null;

	/** 수신된 음성 데이터의 크기 */
	private int receivedSpeechSize = 0;

	/** 패키지 정보 조회에 사용할 context */
	private static Context mContextGet;

	/** Native Library가 로딩되었는지 체크 */
	private static boolean isLoadLibrary = false;

	/**
	 * Loading tries System.loadLibrary twice, then copies the library out of the jar into the
	 * cache folder and loads it from there. Only the last step uses a Context: the stored one, which
	 * a null ctx leaves as an earlier call set it. Once a load succeeds, later calls return true at
	 * once.
	 */
	public static boolean initializeLibrary(Context ctx) {
		if (ctx != null) {
			mContextGet = ctx;
		}

		if (!isLoadLibrary) {
			final String strLibName = "priveno-apklib";

			try {
				// 첫 로딩이 실패하면 한 번 더 시도한다.
				try {
					System.loadLibrary(strLibName);
					isLoadLibrary = true;
					return true;
				} catch (UnsatisfiedLinkError e1) {
					System.loadLibrary(strLibName);
					isLoadLibrary = true;
					return true;
				}
			} catch (UnsatisfiedLinkError e) {
				// 그래도 실패하면 jar 안의 library를 cache 폴더로 복사해서 로딩한다.
				final String strLibraryPath = mContextGet.getCacheDir().getAbsolutePath() + "/lib" + strLibName + ".so";
				// The result is an empty string when none of the four paths exists as a resource.
				String strLibPathInJar = findLibPath();

				try {
					NativeHelper.installLibrary(strLibPathInJar, strLibraryPath);
				} catch (IOException ioe) {
					return false;
				}

				try {
					System.load(strLibraryPath);
				} catch (Exception | UnsatisfiedLinkError e2) {
					return false;
				}

				isLoadLibrary = true;
				return true;
			}
		}
		return true;
	}

	/**
	 * Paths are checked in a fixed order, armeabi before armeabi-v7a and "/libs" before "/lib"
	 * within each. The first path that exists is returned, otherwise an empty string.
	 */
	public static String findLibPath() {
		String check = "";

		check = "/libs/armeabi/lib" + "priveno-apklib" + ".so";
		if (existLib(check)) {
			return check;
		}

		check = "/lib/armeabi/lib" + "priveno-apklib" + ".so";
		if (existLib(check)) {
			return check;
		}

		check = "/libs/armeabi-v7a/lib" + "priveno-apklib" + ".so";
		if (existLib(check)) {
			return check;
		}

		check = "/lib/armeabi-v7a/lib" + "priveno-apklib" + ".so";
		if (existLib(check)) {
			return check;
		}

		return "";
	}

	public static boolean existLib(String src) {
		InputStream is = NativeHelper.class.getResourceAsStream(src);
		if (is != null) {
			try { is.close(); } catch (IOException e) { }
			return true;
		} else {
			return false;
		}
	}

	/** TextToSpeech 의 native library 사용을 종료한다. */
	public static void finalizeLibrary() {

	}

	/** 공유 TextToSpeech 인스턴스를 반환한다. 없으면 새로 생성한다. */
	private static TextToSpeech mSavedTextToSpeech = null;

	/**
	 * A single shared instance is created on the first call and returned by every later call.
	 */
	public static TextToSpeech getInstance() {
		if (mSavedTextToSpeech == null) {
			mSavedTextToSpeech = new TextToSpeech();
		}
		return mSavedTextToSpeech;
	}

	/** Speech transaction에 대한 session ID를 반환한다. */
	public static native String getSessionID();

	/** 엔진의 버전을 반환한다. */
	public static native String getVersion();

	/** TextToSpeech 엔진의 server를 설정한다. */
	private String mHost = "";
	private int mPort = 0;
	/**
	 * The wait time for a server response is in milliseconds.
	 */
	private int mTimeout = 5000;

	public void setServer(String host, int port) {
		mHost = host;
		mPort = port;
	}

	/** 동작 결과를 전달받기 위한 callback listener를 설정한다. */
	private Listener mListener = null;

	public void setListener(Listener listener) {
		mListener = listener;
	}

	/** 사용 할 서비스를 설정한다. (기본 값 - TTS) */
	private String mService = "TTS";

	public void setService(String service) {
		mService = service;
	}

	/** TextToSpeech 엔진의 음성 언어를 설정한다. (기본 값 - 한국어) */
	private String mLanguage = Language.LANGUAGE_KO;

	public void setLanguage(String language) {
		mLanguage = language;
	}

	/** 음성 압축 인코딩 방식 (기본 값 - SPEEX) */
	private String mEncoding = Encoding.SPEECH_SPEEX;

	public void setUUID(String strUUID) {
		mUUID = strUUID;
	}

	/** API 요청에 대한 고유한 ID 값 */
	private String mUUID = "unknown";

	public void setAPIKey(String strApiKey) {
		mApiKey = strApiKey;
	}

	/** API 서비스에 대한 사용자 API Key */
	private String mApiKey = "unknown";

	/** 응답 대기 시간을 설정한다. (기본 값 - 5000 ms) */
	public void setTimeout(int time) {
		mTimeout = time;
	}

	/** 어플리케이션을 구분하는 ID 값 */
	private String mAppID = "unknown";

	/** TextToSpeech 엔진이 합성할 텍스트를 설정한다. */
	private String mSpeechText = "";

	public void setSpeechText(String speechText) {
		mSpeechText = speechText;
	}

	/** TextToSpeech 엔진이 합성할 음성 목소리를 설정한다. */
	private String mSpeechVoice = SpeechVoice.WOMAN_READ_CALM;

	public void setSpeechVoice(String speechVoice) {
		mSpeechVoice = speechVoice;
	}

	/** TextToSpeech 엔진이 합성할 음성 빠르기를 설정한다. */
	private double mSpeechSpeed = 1.0;

	public void setSpeechSpeed(double speechSpeed) {
		mSpeechSpeed = speechSpeed;
	}

	/** 음성 크기. 설정 값은 반영되지 않는다. */
	private double mSpeechVolume = -1.0;

	public void setSpeechVolume(double speechVolume) {
	}

	/** 합성 스타일. 설정 값은 반영되지 않는다. */
	private String mSpeechStyle = "READ";

	public void setSpeechStyle(String speechStyle) {
	}

	/** 기기 정보 및 예약 값 */
	private String mModel = Build.HARDWARE;
	private String mOS = "Android-" + Build.VERSION.RELEASE;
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

	public void setReserve1(String reserve) {
		mReserve1 = reserve;
	}

	public void setReserve2(String reserve) {
		mReserve2 = reserve;
	}

	public void setReserve3(String reserve) {
		mReserve3 = reserve;
	}

	public void setReserve4(String reserve) {
		mReserve4 = reserve;
	}

	public void setReserve5(String reserve) {
		mReserve5 = reserve;
	}

	public void setReserve6(String reserve) {
		mReserve6 = reserve;
	}

	public void setReserve7(String reserve) {
		mReserve7 = reserve;
	}

	public void setReserve8(String reserve) {
		mReserve8 = reserve;
	}

	public void setReserve9(String reserve) {
		mReserve9 = reserve;
	}

	public void setReserve10(String reserve) {
		mReserve10 = reserve;
	}

	public void setEncryptTextFlag(int flag)
	{
		mEncryptTextFlag = flag;
	}
	public void setPronMethod(int method){
		mPronMethod = method;
	}

	private int mEncryptTextFlag=0;
	private int mPronMethod = 0;

	/**
	 *
	 *  1건의 음성 합성을 요청한다. <br>
	 *  - 음성 요청을 위한 정보를 설정한 이후에 호출한다. <br>
	 *  - 진행 상태는 [isRunning()] 함수의 결과로 알 수 있다. <br>
	 *
	 */
	public boolean playTTS() {
		// A new request starts only when neither the native engine nor playback is running. It
		// reads package info from the Context stored by initializeLibrary(), so that method must
		// have been called with a non-null Context first.
		if (!isRunning()) {
			Log.d(TAG, " in makeTTSData()");
			boolean returnResult = true;
			PackageInfo packInfo = null;

			try {
				if(mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName() ,0)!=null)
					Log.d(TAG, "playTTS() - mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName()) ");

				packInfo = mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName() ,
						0);
				// The package info of the host application goes to the native side together with
				// this object's settings. The result is true only when the request started.
				returnResult = makeTTSDataJNI(packInfo);
				if(returnResult == true) {
					Log.d(TAG, " makeTTSDataJNI() true" );
					return true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.d(TAG, "playTTS() - NameNotFoundException");
			}

			Log.d(TAG, " makeTTSDataJNI() false" );
		}

		return false;
	}

	private native boolean makeTTSDataJNI(PackageInfo packInfo);

	/**
	 *
	 *  요청된 TextToSpeech 작업을 취소한다.
	 *
	 */
	public boolean cancel() {
		Log.d(TAG, "TextToSpeech.cancel()" );

		// Playback is stopped and its thread joined before the native work is cancelled.
		if (audioTrack != null)
			audioTrack.stop();

		return cancelJNI();
	}

	private native boolean cancelJNI();

	/**
	 *  현재 요청된 작업의 종료를 기다린다.
	 */
	public void join() {
		if (audioTrack != null)
			audioTrack.join();

		joinJNI();
	}

	private native void joinJNI();

	/**
	 *  현재 요청된 작업이 진행 중인지를 반환한다.
	 *
	 * @return 요청된 작업이 진행 중이면 true이고, 작업이 종료되면 false가 반환된다.
	 */
	public boolean isRunning() {
		// The task counts as running while either the native engine or the playback thread is
		// active. Speech can still be playing after the native side has finished.
		boolean result = isRunningJNI();
		if (audioTrack != null)
			result |= audioTrack.isRunning();
		return result;
	}

	private native boolean isRunningJNI();

	/**
	 * 서버로 전송한 송신한 데이터의 총 사이즈를 반환한다.
	 */
	public int getSentDataSizeSession() {
		return getSentDataSizeSessionJNI();
	}

	private native int getSentDataSizeSessionJNI();

	/**
	 * 서버로부터 수신한 데이터의 총 사이즈를 반환한다.
	 */
	public int getRecvDataSizeSession() {
		return getRecvDataSizeSessionJNI();
	}

	private native int getRecvDataSizeSessionJNI();

	/**
	 * 엔진 동작이 종료되었을 때 호출된다. 재생 종료를 기다린 뒤 listener에 알린다.
	 */
	private void handleOnInactive() {
		// Waits for the queued audio to finish playing, so onInactive() reaches the listener only
		// after playback has ended.
		if (audioTrack != null)
			audioTrack.join();

		// Clearing the track lets isRunning() depend only on the native state until the next
		// handleOnReady().
		audioTrack = null;
		if (mListener != null)
			mListener.onInactive();
	}

	/**
	 * audio track - 음성 합성이 시작할 때 호출된다.
	 */
	private void handleOnReady() {
		// Each synthesis gets a new track and playback thread. The previous one was cleared by
		// handleOnInactive() or handleOnError().
		this.audioTrack = new MyAudioTrack();
		audioTrack.play();

		if (mListener != null) {
		}
	}

	/**
	 * audio track - 재생할 데이터를 추가할 때 호출된다.
	 */
	private void handleOnSpeech(short[] data, int dataSize) {
		if (audioTrack != null) {
			// Blocks that arrive when no track exists are ignored.
			audioTrack.addSpeech(data);
		}

		if (mListener != null) {
		}
	}

	/**
	 * audio track - 음성 데이터 수신이 끝났을 때 호출된다.
	 */
	private void handleOnSpeechEnd() {
		if (audioTrack != null) {
			// Marks that no more data will come, so the thread stops once the queue is empty.
			audioTrack.setIsSpeechEnd(true);
		}

		if (mListener != null) {
		}
	}

	private void handleOnTTSFileLocation(String dataloaction) {
		if (mListener != null) {
		}
	}

	/***
	 * 에러가 발생했을 때 호출된다. 재생을 중지하고 listener에 알린다.
	 * */
	private void handleOnError(int nErrCode, String msg) {
		// stop() ends playback without draining the queue. Remaining audio is discarded before
		// onError() is delivered.
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.join();
		}

		audioTrack = null;
		if (mListener != null) {
			mListener.onError(nErrCode, msg);
		}
	}

	/** 서버로부터 수신된 음성을 재생한다. */

	public static class MyAudioTrack {
		private AudioTrack audioTrack = null;
		private LinkedList<short[]> queue = new LinkedList<short[]>();
		private Thread thread = null;
		private volatile boolean runFlag = false;
		private volatile boolean isSpeechEnd = false;

		private Lock speechLock = new ReentrantLock();

		/**
		 * 음성 스레드 종료 조건 설정
		 *
		 * @param isSpeechEnd 음성 스레드 종료 조건 : true 이면 남은 데이터 재생 후 종료
		 */
		public void setIsSpeechEnd(boolean isSpeechEnd) {
			this.isSpeechEnd = isSpeechEnd;
		}

		/**
		 * 재생할 음성 데이터 설정
		 *
		 * @param speech 재생할 음성 데이터
		 */
		public void addSpeech(final short[] speech) {
			Log.d(TAG, "addSpeech() - size: " + speech.length);

			speechLock.lock();
			try {
				queue.add(speech);
			} finally {
				speechLock.unlock();
			}
		}

		/**
		 * TTS 음성 스레드 시작
		 */
		public void play() {
			Log.d(TAG, "MyAudioTrack.start()");

			// A second play() on the same object does nothing while its thread is still
			// referenced.
			if (thread != null) {
				Log.w(TAG, "MyAudioTrack.run() - already running");
				return;
			}

			runFlag = true;
			// Resets the end flag so the data of an earlier request does not end this thread
			// early.
			isSpeechEnd = false;
			thread = new Thread() {
				public void run() {
					// The buffer is 10240 bytes. With 16-bit mono samples that is 5120 samples,
					// about 320 ms at 16 kHz.
					audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT, 10240,
							AudioTrack.MODE_STREAM);
					audioTrack.play();

					while (true) {
						Log.d(TAG, "Play TTS - " + getId() + ", runFlag: "
								+ runFlag + ", isSpeechEnd: " + isSpeechEnd
								+ ", queue size: " + queue.size());
						// The loop ends in two cases. stop() clears runFlag and ends it at once,
						// even if data is still queued. Otherwise it ends once the speech end is
						// marked and every queued block has been written.
						if (!runFlag || (queue.isEmpty() && isSpeechEnd)) {
							break;
						}
						// Until the speech end is marked, an empty queue only means data has not
						// arrived yet, so the thread checks again every 20 ms.
						if (queue.isEmpty()) {
							try {
								sleep(20, 0);
							} catch (InterruptedException e) {
							}
							continue;
						}

						try {
							speechLock.lock();
							// The block is read under the lock but stays in the queue while it is
							// written. The lock is not held during the write, so addSpeech() does
							// not wait for playback.
							short[] speech = queue.getFirst();
							speechLock.unlock();

							if (speech != null) {
								if (speech.length > 0) {
									audioTrack.write(speech, 0,
											speech.length);
									int lastTimeSize = TTS_DEFAULT_ONCE_TIME
											- speech.length;
								}
							}

							speechLock.lock();
							// The block is removed only after it has been written, so
							// queue.isEmpty() stays false until its samples are handed to the
							// track.
							queue.removeFirst();
							speechLock.unlock();

						} catch (NoSuchElementException e) {
							Log.e(TAG,
									"Raised NoSuchElementException in queue.getFirst()");
							break;
						}
					}
					// 재생 종료 전에 10ms 크기의 무음을 30번 써서 남은 데이터를 밀어낸다.
					short[] LastTenTimesSoundDummy = new short[TEN_MILLI_SEC_SIZE];
					// Writes 30 blocks of 160 zero samples, 4800 samples or 300 ms of silence, so
					// the tail of the speech leaves the track buffer before stop() is called.
					for (int j = 0; j < 30; j++) {
						audioTrack.write(LastTenTimesSoundDummy, 0,
								LastTenTimesSoundDummy.length);
					}

					audioTrack.stop();
					audioTrack.release();
					audioTrack = null;

					// Blocks still queued when the loop ends through stop() are dropped here and
					// never played.
					queue.clear();
					return;
				}
			};

			thread.start();
		}

		/**
		 * 재생 스레드를 중지하고 종료를 기다린다.
		 */
		public void stop() {
			// Clearing runFlag ends the loop on its next check. The 300 ms of silence is still
			// written before the thread ends.
			runFlag = false;

			try {
				if (thread != null) {
					thread.join();
					thread = null;
				}
			} catch (InterruptedException ex) {
			}
		}

		/**
		 * 스레드 종료 대기
		 */
		public void join() {
			// The thread reference is cleared only after a join that was not interrupted.
			if (thread != null) {
				try {
					thread.join();
					thread = null;
				} catch (InterruptedException ex) {
				}
			}
		}

		/**
		 * 스레드 구동 여부 반환
		 */
		public boolean isRunning() {
			// Returns true from play() until stop() clears the flag. The flag is not cleared when
			// the thread ends by itself.
			return runFlag;
		}
	}
}
