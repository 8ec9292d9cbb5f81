/*
 * Runs a speech-recognition screen. Before setContentView, a subclass fills the string and view-id
 * maps. The activity then builds a recognizer client from intent extras, starts recording on each
 * resume and cancels it on each pause. A listener turns recognizer events into view changes: audio
 * levels drive a renderer animation on a surface view, and results either finish after a
 * one-second preview or appear as up to five suggestions in a portrait or landscape list that
 * share one adapter. Subclasses receive outcomes and button clicks through empty protected hooks.
 */
package net.daum.mf.speech.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.daum.mf.speech.api.impl.util.DeviceUtils;
import net.daum.mf.speech.api.impl.util.PermissionUtils;
import net.daum.mf.speech.api.impl.view.SpecialSearchRenderer;

public class SpeechRecognizerActivity extends Activity {
	private static final String TAG = "SpeechRecognizerActivity";
	/**
	 * Android release strings on which setupView locks the current orientation; each is matched as
	 * a substring of Build.VERSION.RELEASE.
	 */
	private static final String[] canvasSurfaceViewExceptionVersionList = {"4.3"};
	
	/**
	 * Found under CANVAS_SURFACE_VIEW; when that view is not this type, setupView fails and
	 * onCreate finishes the activity.
	 */
	private SpeechRecognizerSurfaceView mCanvasSurfaceView;
	private View mVoiceButton;
	private View mRetryButton;
	private View mTopRetryButton;
	private ProgressBar mProgressBar;
	private TextView mMessageView;
	private TextView mIntermediateMessageView;
	private TextView mTipView;
	private ListView mSuggestListViewPortrait;
	private LinearLayout mSuggestLandScapeLayout;
	/**
	 * Built in initialize; while it is still null, startRecording returns STARTING_UNINITIALIZED.
	 */
	private SpeechRecognizerClient recognizer;
	private SpecialSearchRenderer mSpecialSearchRenderer;
	/**
	 * One adapter is attached to both the portrait and the landscape list, so adding or clearing
	 * items affects both at once.
	 */
	private SuggestListAdapter mSuggestListAdapter;
	/**
	 * Holds up to three recent audio levels of at least 0.2; onAudioLevel averages and clears it,
	 * and cancelRecording also empties it.
	 */
	private List<Float> mVolumes = new ArrayList<Float>();

	/**
	 * Keys for texts supplied through putString; isValidResourceMappings reports any key whose
	 * text is empty.
	 */
	protected enum RES_STRINGS {
		PLEASE_SPEAK,
		THIS_DEVICE_MAY_BE_NOT_SUPPORTED,
		SELECT_THAT_YOU_SPEAK_FROM_SUGGEST,
		RETRY_SPEAKING_WITH_TOUCH_BUTTON,
		PLEASE_SPEAK_NATURAL,
		TOUCH_BUTTON_TO_USE_RESULT_INSTANTLY,
		SORRY_RECOGNITION_FAILED,
		RETRY_AFTER_A_WHILE,
		NETWORK_IS_UNSTABLE;
	}

	/**
	 * Keys for layout, item and view resource ids supplied through putViewId; getViewId resolves a
	 * missing key to 0.
	 */
	protected enum RES_VIEWID {
		VIEW_VOICE_RECO_ACTIVITY,
		VIEW_SUGGEST_LIST_ITEM,
		BUTTON_TOP_DAUM,
		BUTTON_TOP_RETRY,
		BUTTON_TOP_CLOSE,
		BUTTON_RETRY,
		BUTTON_VOICE_START,
		LAYOUT_MAIN,
		LAYOUT_SUGGEST_LANDSCAPE,
		LAYOUT_TOP,
		LISTVIEW_SUGGEST_PORTRAIT,
		LISTVIEW_SUGGEST_LANDSCAPE,
		PROGRESSBAR_ANALYSIS,
		TEXTVIEW_MESSAGE,
		TEXTVIEW_SUGGEST,
		TEXTVIEW_TIP,
		TEXTVIEW_INTERMEDIATE_MESSAGE,
		CANVAS_SURFACE_VIEW;
	}
	
	private Map<RES_STRINGS, String> stringsMap;
	private Map<RES_VIEWID, Integer> idsMap;
	/**
	 * When false, onResults goes straight to success with the first text instead of listing
	 * suggestions; initialize overwrites it from EXTRA_KEY_SHOW_SUGGEST_LIST, defaulting to true.
	 */
	private boolean showSuggestResultsListView;

	/**
	 * The maps start empty; onResourcesWillInitialize runs before setContentView, so it is the
	 * point where they can be filled before any lookup.
	 */
	public SpeechRecognizerActivity() {
		stringsMap = new HashMap<RES_STRINGS, String>();
		idsMap = new HashMap<RES_VIEWID, Integer>();
		showSuggestResultsListView = true;
	}
	
	/**
	 * Returns the live map itself, so changes made through it affect later lookups.
	 */
	protected final Map<RES_STRINGS, String> getStringsMap() {
		return stringsMap;
	}
	
	protected final Map<RES_VIEWID, Integer> getIdsMap() {
		return idsMap;
	}
	
	protected final void putString(RES_STRINGS res, String value) {
		stringsMap.put(res, value);
	}
	
	protected final void putViewId(RES_VIEWID res, int id) {
		idsMap.put(res, id);
	}

	/**
	 * An unmapped key gives 0, the same value isValidResourceMappings treats as a missing id.
	 */
	private int getViewId(RES_VIEWID resId) {
		Integer id = idsMap.get(resId);
		return id == null ? 0 : id.intValue();
	}
	
	/**
	 * Checks every key of both enums instead of stopping at the first gap, so each missing entry
	 * gets its own log line; the result is false if any text is empty or any id is 0.
	 */
	protected final boolean isValidResourceMappings() {
		boolean isValid = true;
		
		RES_STRINGS[] stringIds = RES_STRINGS.values();
		for (RES_STRINGS resId : stringIds) {
			String value = stringsMap.get(resId);
			if (TextUtils.isEmpty(value)) {
				Log.w(TAG, resId.name() + " string resource is empty.");
				isValid = false;
			}
		}
		
		RES_VIEWID[] viewIds = RES_VIEWID.values();
		for (RES_VIEWID resId : viewIds) {
			int value = getViewId(resId);
			if (value == 0) {
				Log.w(TAG, resId.name() + " view id doesn't exist.");
				isValid = false;
			}
		}
		
		return isValid;
	}

	/**
	 * Because the match is by substring, a release such as "4.3.1" also counts as listed.
	 */
	private static boolean isCanvasSurfaceViewExceptionVersionList() {
		boolean isException = false;
		for (String version : canvasSurfaceViewExceptionVersionList) {
			if (Build.VERSION.RELEASE.contains(version)) {
				isException = true;
				break;
			}
		}
		return isException;
	}

	/**
	 * Intent extra keys are read in initialize, setupView and getSpeechGuideString; this one holds
	 * the API key handed to the client builder.
	 */
	public static final String EXTRA_KEY_API_KEY = "api_key";
	/**
	 * 음성인식 사용자사전 값 (String 타입).
	 */
	public static final String EXTRA_KEY_USER_DICTIONARY = "user_dictionary";
	/**
	 * 서비스 타입 (String 타입).
	 */
	public static final String EXTRA_KEY_SERVICE_TYPE = "service_type";
	/**
	 * 음성입력 시작을 위한 가이드에 해당하는 값 (String 타입), 지정시 기본 안내 문구 대신 지정된 문구가 노출된다.
	 */
	public static final String EXTRA_KEY_SPEECH_GUIDE = "speech_guide";
	/**
	 * 대치 후보 결과 Listview 노출 여부 (boolean 타입), true 로 지정시 대치 후보 결과를 Listview 로 보여주며,
	 * false 로 지정시 첫번째 결과를 알아서 선정하여 바로 완료처리한다.
	 */
	public static final String EXTRA_KEY_SHOW_SUGGEST_LIST = "show_suggest_list";
	/**
	 * 홈 버튼 노출 여부 (boolean 타입), false 로 지정시 홈 버튼을 숨긴다.
	 */
	public static final String EXTRA_KEY_HOME_BUTTON = "home_button";

	/**
	 * Registered on the recognizer in initialize and detached in onDestroy; most handlers post
	 * view changes through runOnUiThread and return early once isFinishing is true, so a closing
	 * activity gets no updates.
	 */
	private SpeechRecognizeListener callback =
			new SpeechRecognizeListener() {
				@Override
				public void onReady() {
				}

				// 음성이 감지되면 버튼을 활성화하고 안내 문구를 바꿉니다.
				@Override
				public void onBeginningOfSpeech() {
					runOnUiThread(
							new Runnable() {
								public void run() {
									if (isFinishing() == true) {
										return;
									}
									
									// updateUIOnStart disabled this button, and the shared click
									// listener ignores disabled views, so a tap can stop recording
									// for a result only after speech is detected.
									mVoiceButton.setEnabled(true);
									mVoiceButton.setSelected(true);
									mTipView.setText(stringsMap.get(RES_STRINGS.TOUCH_BUTTON_TO_USE_RESULT_INSTANTLY));
								}
							});
				}

				// 녹음이 끝나면 음성 입력이 처리되고 있음을 표시합니다.
				@Override
				public void onEndOfSpeech() {
					runOnUiThread(
							new Runnable() {
								public void run() {
									if (isFinishing() == true) {
										return;
									}
									
									// Both buttons are hidden and the progress bar is shown while
									// the recorded audio is being processed.
									mVoiceButton.setVisibility(View.INVISIBLE);
									mVoiceButton.setSelected(false);
									mRetryButton.setVisibility(View.INVISIBLE);
									mProgressBar.setVisibility(View.VISIBLE);
								}
							});
				}

				@Override
				public void onError(final int errorCode, String errorMsg) {
					// cancelRecording and updateUIOnFail each post their own runnable before the
					// one below, so the generic failure screen is applied first and the
					// code-specific text then overrides it.
					cancelRecording();
					updateUIOnFail(stringsMap.get(RES_STRINGS.SORRY_RECOGNITION_FAILED), stringsMap.get(RES_STRINGS.RETRY_SPEAKING_WITH_TOUCH_BUTTON));
					if (isFinishing() == true) {
						return;
					}
					runOnUiThread(
							new Runnable() {
								public void run() {
									if (isFinishing() == true) {
										return;
									}
									
									// The subclass hook runs before the message text is changed.
									onRecognitionFailed(errorCode, errorMsg);
									switch (errorCode) {
									// Code 2 replaces both the message and the tip with the
									// network texts; any other code keeps the retry tip set by
									// updateUIOnFail.
									case 2: // 네트워크 불안정
										mMessageView.setText(stringsMap.get(RES_STRINGS.NETWORK_IS_UNSTABLE));
										mTipView.setText(stringsMap.get(RES_STRINGS.RETRY_AFTER_A_WHILE));
										break;

									default:
										mMessageView.setText(stringsMap.get(RES_STRINGS.SORRY_RECOGNITION_FAILED));
										break;
									}
								}
							});
				}

				// 음성 입력 중간 결과를 실시간으로 보여줍니다.
				@Override
				public void onPartialResult(final String intermediateResult) {
					runOnUiThread(
						new Runnable() {
							public void run() {
								if (isFinishing() == true) {
									return;
								}
								
								// The text is ellipsized from the start to fit within twice the
								// view width, so the newest words stay visible; for example, a 300
								// px wide view allows 600 px of text, and the earliest words are
								// cut.
								String displayString = TextUtils.ellipsize(intermediateResult, mMessageView.getPaint(), mMessageView.getWidth() * 2, TextUtils.TruncateAt.START).toString();
								mMessageView.setVisibility(View.GONE);
								mIntermediateMessageView.setVisibility(View.VISIBLE);
								mIntermediateMessageView.setText(displayString);
							}
						});
				}

				@Override
				public void onResults(Bundle results) {
					// Recording is cancelled first, which resets the bounce and unmutes the stream
					// before any result is shown.
					cancelRecording();
					
					ArrayList<String> texts = results
							.getStringArrayList("recognition_results");
					if (texts != null && texts.isEmpty() == false) {
						// A result marked by the recognizer, or a disabled suggestion list, goes
						// straight to success; otherwise the candidates are listed. A missing or
						// empty list counts as failure.
						if (results.getBoolean("is_marked_result", false) == true || showSuggestResultsListView == false) {
							processRecognitionSuccess(texts);
						} else {
							processRecognitionSuggest(texts);
						}
					} else {
						processRecognitionFailure();
					}
				}
	
				// 입력 음량의 평균값으로 렌더러 애니메이션을 갱신합니다.
				@Override
				public void onAudioLevel(float vol) {
					// Levels below 0.2 are dropped, so quiet input neither fills the buffer nor
					// moves the animation.
					float rmsDb = vol;
					
					if (rmsDb < 0.2) {
						return;
					}
					
					// Three samples are collected, and the fourth accepted call averages them and
					// clears the buffer without storing its own level, so the renderer moves once
					// per four accepted levels.
					if (mVolumes.size() < 3) {
						mVolumes.add(rmsDb);
					} else {
						float mean = 0;
						for (float v : mVolumes) {
							mean += v;
						}
						mean = mean / mVolumes.size();
						mVolumes.clear();
						
						// The mean is clamped to 0.8 and divided by 0.8, giving a bounce between
						// 0.25 and 1; for example, levels 0.3, 0.5 and 0.7 average 0.5, which
						// gives a bounce of 0.625.
						if (mean > 0.8f) {
							mean = 0.8f;
						}
						
						mSpecialSearchRenderer.addIncrementalRandomFlyingImage(false);
						mSpecialSearchRenderer.setBounce(mean / 0.8f);
					}
				}
	
				@Override
				public void onFinished() {
				}
			};

	/**
	 * Initializes the shared library only if it is not yet initialized, then builds the client
	 * from intent extras and attaches the listener; recording starts later in onResume. Absent
	 * extras reach the builder as null.
	 */
	private void initialize(Intent intent) {
		if (SpeechRecognizerManager.getInstance().isInitialized() == false) {
			SpeechRecognizerManager.getInstance().initializeLibrary(this);
		}
		
		SpeechRecognizerClient.Builder builder = new SpeechRecognizerClient.Builder();
		recognizer = builder
				.setApiKey(intent.getStringExtra(EXTRA_KEY_API_KEY))
				.setUserDictionary(intent.getStringExtra(EXTRA_KEY_USER_DICTIONARY))
				.setServiceType(intent.getStringExtra(EXTRA_KEY_SERVICE_TYPE)).build();
		recognizer.setSpeechRecognizeListener(callback);
		
		showSuggestResultsListView = intent.getBooleanExtra(EXTRA_KEY_SHOW_SUGGEST_LIST, true);

		Log.d(TAG, "initialized.");
	}

	/**
	 * Shows the generic failure screen with the retry tip.
	 */
	private void processRecognitionFailure() {
		updateUIOnFail(stringsMap.get(RES_STRINGS.SORRY_RECOGNITION_FAILED), stringsMap.get(RES_STRINGS.RETRY_SPEAKING_WITH_TOUCH_BUTTON));
	}

	/**
	 * Shows the first text in black, then after one second passes the whole list to
	 * onRecognitionSuccess with marked true; data must be non-empty, which onResults checks before
	 * calling.
	 */
	private void processRecognitionSuccess(final List<String> data) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (isFinishing() == true) {
					return;
				}
				
				SpannableString result = new SpannableString(data.get(0));
				result.setSpan(new ForegroundColorSpan(Color.BLACK), 0, result.length(), 0);
				mIntermediateMessageView.setText(result);
				mMessageView.setVisibility(View.GONE);
				mIntermediateMessageView.setVisibility(View.VISIBLE);
				mRetryButton.setVisibility(View.GONE);

				// The Handler is created inside a UI-thread runnable, so the delayed call also
				// runs on the UI thread; the finishing check covers the activity closing during
				// that second.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (isFinishing() == true) {
							return;
						}
						
						onRecognitionSuccess(data, true);
					}
				}, 1000);
			}
		});
	}

	/**
	 * Switches to the choose-a-suggestion state and fills the shared adapter; this method does not
	 * clear the adapter, since updateUIOnStart and updateUIOnFail do.
	 */
	private void processRecognitionSuggest(final List<String> texts) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (isFinishing() == true) {
					return;
				}

				mProgressBar.setVisibility(View.GONE);
				mRetryButton.setVisibility(View.VISIBLE);
				mIntermediateMessageView.setVisibility(View.GONE);
				mTipView.setText(stringsMap.get(RES_STRINGS.RETRY_SPEAKING_WITH_TOUCH_BUTTON));
				mMessageView.setVisibility(View.VISIBLE);
				mMessageView.setText(stringsMap.get(RES_STRINGS.SELECT_THAT_YOU_SPEAK_FROM_SUGGEST));

				// Tablets always use the centred landscape list; phones choose by the current
				// orientation, and in portrait the top retry button is hidden.
				if (DeviceUtils.isTablet(getApplicationContext())) {
					mSuggestListAdapter.setTextGravity(Gravity.CENTER);
					mSuggestLandScapeLayout.setVisibility(View.VISIBLE);
				} else {
					int orientation = getResources().getConfiguration().orientation;
					switch (orientation) {
					case Configuration.ORIENTATION_LANDSCAPE:
						mSuggestListAdapter.setTextGravity(Gravity.CENTER);
						mSuggestLandScapeLayout.setVisibility(View.VISIBLE);
						break;
					case Configuration.ORIENTATION_PORTRAIT:
						mSuggestListAdapter.setTextGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						mSuggestListViewPortrait.setVisibility(View.VISIBLE);
						mTopRetryButton.setVisibility(View.GONE);
						break;
					}
				}

				// At most five candidates are added, in recognizer order; for example, eight
				// results show only the first five.
				final int showCount = (texts.size() < 5) ? texts.size() : 5;
				for (String text : texts.subList(0, showCount)) {
					mSuggestListAdapter.add(text);
				}
			}
		});
	}
	
	/**
	 * Called at the very start of onCreate, before setContentView and any id lookup, so an
	 * override is where putString and putViewId calls belong.
	 */
	protected void onResourcesWillInitialize() {
	}

	/**
	 * A non-empty guide text from the intent replaces the PLEASE_SPEAK string.
	 */
	private String getSpeechGuideString() {
		String speechGuideString = stringsMap.get(RES_STRINGS.PLEASE_SPEAK);
		String messageFromBundle = getIntent().getStringExtra(EXTRA_KEY_SPEECH_GUIDE);
		if (TextUtils.isEmpty(messageFromBundle) == false) {
			speechGuideString = messageFromBundle;
		}
		
		return speechGuideString;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onResourcesWillInitialize();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// If the layout key is not mapped, getViewId gives 0 here.
		setContentView(getViewId(RES_VIEWID.VIEW_VOICE_RECO_ACTIVITY));
		
		// setupView returns false only when the canvas view is missing or of another type.
		if (setupView() == false) {
			Log.e(TAG, "CANVAS_SURFACE_VIEW is not SpeechRecognizerSurfaceView");
			finish();
			return;
		}

		// On an unsupported device the activity shows a toast, if that text is mapped, and then
		// closes before the recognizer is built.
		if (!DeviceUtils.isSupportedDevice()) {
			String errorMsg = stringsMap.get(RES_STRINGS.THIS_DEVICE_MAY_BE_NOT_SUPPORTED);
			if (TextUtils.isEmpty(errorMsg) == false) {
				Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
			}

			finish();
			return;
		}

		mMessageView.setText(getSpeechGuideString());

		// The client is built after the views; onResume follows and starts the first recording.
		initialize(getIntent());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		resizeLayout(newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Casts the layout params to FrameLayout and LinearLayout types, so the main layout must sit
	 * in a FrameLayout and the top layout in a LinearLayout.
	 */
	private void resizeLayout(int orientation) {
		FrameLayout mainLayout = (FrameLayout) findViewById(getViewId(RES_VIEWID.LAYOUT_MAIN));
		FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();

		FrameLayout topLayout = (FrameLayout) findViewById(getViewId(RES_VIEWID.LAYOUT_TOP));
		LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		// Tablets get fixed heights of 275 dp for the top area and 312.5 dp for the suggestions,
		// whatever the orientation.
		if (DeviceUtils.isTablet(this)) {
			FrameLayout.LayoutParams suggestLayoutParams = (FrameLayout.LayoutParams) mSuggestLandScapeLayout.getLayoutParams();
			mainLayoutParams.gravity = Gravity.BOTTOM;
			topLayoutParams.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 275, displayMetrics);
			suggestLayoutParams.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 312.5f, displayMetrics);
			mSuggestListAdapter.setTextGravity(Gravity.CENTER);
		} else {
			switch (orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				// A height of 0 with weight 1 lets the top area take the remaining space. The
				// landscape list and the top retry button take over the portrait list's
				// visibility.
				topLayoutParams.height = 0;
				topLayoutParams.weight = 1.0f;
				mainLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				mSuggestListAdapter.setTextGravity(Gravity.CENTER);
				mSuggestLandScapeLayout.setVisibility(mSuggestListViewPortrait.getVisibility());
				mTopRetryButton.setVisibility(mSuggestLandScapeLayout.getVisibility());
				mSuggestLandScapeLayout.invalidate();
				mSuggestListViewPortrait.setVisibility(View.GONE);
				mTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				// The top height scales with screen width at 550/720; for example, a 1080 px wide
				// screen gives 1080 * 550 / 720 = 825 px.
				topLayoutParams.height = displayMetrics.widthPixels * 550 / 720;
				mainLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				// Suggestions shown in landscape move to the portrait list, and the landscape list
				// and top retry button are hidden.
				boolean visible = (mSuggestLandScapeLayout.getVisibility() == View.VISIBLE);
				if (visible) {
					mSuggestListAdapter.setTextGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					mSuggestListViewPortrait.setVisibility(View.VISIBLE);
					mSuggestListViewPortrait.invalidate();
					mMessageView.setText(stringsMap.get(RES_STRINGS.SELECT_THAT_YOU_SPEAK_FROM_SUGGEST));
					mSuggestLandScapeLayout.setVisibility(View.GONE);
					mTopRetryButton.setVisibility(View.GONE);
				}

				// Screens below xhdpi get smaller message and tip text.
				if (displayMetrics.densityDpi < DisplayMetrics.DENSITY_XHIGH) {
					mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f);
					mTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f);
				} else {
					mTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				}
				break;
			}
		}
	}

	private void clearBitmapList() {
		if (mSpecialSearchRenderer != null) mSpecialSearchRenderer.clearRandomBitmaps();
	}
	
	/**
	 * Each resource must be a BitmapDrawable for the cast to succeed, and null drawables are
	 * skipped. The renderer is created in setupView, so call this only after onCreate.
	 */
	protected final void setRendererRandomBitmapIds(int[] res) {
		List<Bitmap> bitmapList = new ArrayList<Bitmap>();
		
		Resources resource = getResources();
		for (int resId : res) {
			BitmapDrawable drawable = (BitmapDrawable) resource.getDrawable(resId);
			if (drawable != null) {
				bitmapList.add(drawable.getBitmap());
			}
		}
		
		setRendererRandomBitmaps(bitmapList);
	}
	
	protected final void setRendererRandomBitmaps(List<Bitmap> bitmapList) {
		mSpecialSearchRenderer.setRandomBitmaps(bitmapList);
	}

	/**
	 * Binds every view from the id map, creates the renderer and the shared adapter, applies the
	 * initial layout, and returns false only when the canvas view is not a
	 * SpeechRecognizerSurfaceView.
	 */
	private boolean setupView() {
		View view = findViewById(getViewId(RES_VIEWID.CANVAS_SURFACE_VIEW));
		if ((view instanceof SpeechRecognizerSurfaceView) == false) {
			return false;
		}
		
		// custom view setting
		mCanvasSurfaceView = (SpeechRecognizerSurfaceView) view;
		mCanvasSurfaceView.setFormat(PixelFormat.RGBA_8888);
		this.mSpecialSearchRenderer = new SpecialSearchRenderer(this);
		mCanvasSurfaceView.setRenderer(mSpecialSearchRenderer);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled or non-visible views are ignored. Each id is compared against the
				// mapped ids, and the built-in action runs before the subclass hook; the retry
				// buttons cancel and then restart recording.
				if (v.isEnabled() == false || v.getVisibility() != View.VISIBLE) {
					return;
				}

				int buttonId = v.getId();
				if (buttonId == getViewId(RES_VIEWID.BUTTON_TOP_DAUM)) {
					onClickDaumButton(v);
				} else if (buttonId == getViewId(RES_VIEWID.BUTTON_RETRY)) {
					cancelRecording();
					startRecording();
					onClickRetryButton(v);
				} else if (buttonId == getViewId(RES_VIEWID.BUTTON_TOP_RETRY)) {
					cancelRecording();
					startRecording();
					onClickTopRetryButton(v);
				} else if (buttonId == getViewId(RES_VIEWID.BUTTON_TOP_CLOSE)) {
					onClickCloseButton(v);
					finish();
				} else if (buttonId == getViewId(RES_VIEWID.BUTTON_VOICE_START)) {
					stopRecordingForResult();
					onClickStartButton(v);
				}
			}

		};
		
		// top layout
		View homeButton = findViewById(getViewId(RES_VIEWID.BUTTON_TOP_DAUM));
		if (homeButton != null) {
			// The home button is optional; with EXTRA_KEY_HOME_BUTTON set to false it is hidden
			// and gets no listener.
			if (getIntent().getBooleanExtra(EXTRA_KEY_HOME_BUTTON, true)) {
				homeButton.setOnClickListener(clickListener);
			} else {
				homeButton.setVisibility(View.GONE);
			}
		}

		mTopRetryButton = findViewById(getViewId(RES_VIEWID.BUTTON_TOP_RETRY));
		if (mTopRetryButton != null) mTopRetryButton.setOnClickListener(clickListener);
		
		// main layout
		mRetryButton = findViewById(getViewId(RES_VIEWID.BUTTON_RETRY));
		if (mRetryButton != null) mRetryButton.setOnClickListener(clickListener);

		mVoiceButton = findViewById(getViewId(RES_VIEWID.BUTTON_VOICE_START));
		if (mVoiceButton != null) mVoiceButton.setOnClickListener(clickListener);

		View closeButton = findViewById(getViewId(RES_VIEWID.BUTTON_TOP_CLOSE));
		if (closeButton != null) closeButton.setOnClickListener(clickListener);

		mProgressBar = (ProgressBar) findViewById(getViewId(RES_VIEWID.PROGRESSBAR_ANALYSIS));
		mMessageView = (TextView) findViewById(getViewId(RES_VIEWID.TEXTVIEW_MESSAGE));
		mIntermediateMessageView = (TextView) findViewById(getViewId(RES_VIEWID.TEXTVIEW_INTERMEDIATE_MESSAGE));
		mTipView = (TextView) findViewById(getViewId(RES_VIEWID.TEXTVIEW_TIP));

		// suggest layout
		mSuggestLandScapeLayout = (LinearLayout) findViewById(getViewId(RES_VIEWID.LAYOUT_SUGGEST_LANDSCAPE));
		mSuggestListViewPortrait = (ListView) findViewById(getViewId(RES_VIEWID.LISTVIEW_SUGGEST_PORTRAIT));
		ListView mSuggestListViewLandScape = (ListView) findViewById(getViewId(RES_VIEWID.LISTVIEW_SUGGEST_LANDSCAPE));
	
		// One adapter is shared by both lists, so suggestions persist across orientation switches.
		mSuggestListAdapter = new SuggestListAdapter(this);
		if (mSuggestListViewPortrait != null) mSuggestListViewPortrait.setAdapter(mSuggestListAdapter);
		if (mSuggestListViewLandScape != null) mSuggestListViewLandScape.setAdapter(mSuggestListAdapter);
		
		// This must run after mVoiceButton and mRetryButton are assigned, because it reads their
		// parents.
		checkAnimationStartPosition();

		int orientation = getResources().getConfiguration().orientation;
		// Applied once here for the starting orientation; onConfigurationChanged handles later
		// changes.
		resizeLayout(orientation);

		// On a listed release the activity locks to whatever orientation it started in.
		if (isCanvasSurfaceViewExceptionVersionList()) {
			switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			}
		}
		
		return true;
	}
	
	/**
	 * Hook called after a click on the top home button; the default does nothing.
	 */
	protected void onClickDaumButton(View v) {
	}

	/**
	 * Called after recording has been restarted from the top retry button.
	 */
	protected void onClickTopRetryButton(View v) {
	}

	/**
	 * Called after recording has been restarted from the main retry button.
	 */
	protected void onClickRetryButton(View v) {
	}

	/**
	 * Called just before the activity finishes from the close button.
	 */
	protected void onClickCloseButton(View v) {
	}
	
	/**
	 * Called after stopRecordingForResult from the voice button.
	 */
	protected void onClickStartButton(View v) {
	}

	/**
	 * Aims the animation's start point at the centre of the common parent of the two buttons and
	 * does nothing if they have different parents. For example, a parent 600 px below the surface
	 * top and 200 px high gives a centre of 700, which on a 1000 px surface is a ratio of 0.7; x
	 * is fixed at 0.5. The listener stays registered, so this is recomputed on every layout pass.
	 */
	private void checkAnimationStartPosition() {
		if (mVoiceButton == null || mRetryButton == null) {
			return;
		}

		ViewParent voiceButtonParent = mVoiceButton.getParent();
		ViewParent retryButtonParent = mRetryButton.getParent();

		if (voiceButtonParent == null || voiceButtonParent.equals(retryButtonParent) == false) {
			return;
		}

		final ViewGroup frameButton = (ViewGroup) voiceButtonParent;

		if (frameButton.getViewTreeObserver() == null) {
			return;
		}

		frameButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Skips passes made before the parent has been measured.
				if (frameButton.getWidth() == 0 || frameButton.getHeight() == 0) {
					return;
				}

				Rect surfaceRect = new Rect();
				Rect voiceButtonRect = new Rect();

				mCanvasSurfaceView.getGlobalVisibleRect(surfaceRect);
				frameButton.getGlobalVisibleRect(voiceButtonRect);

				int center = voiceButtonRect.top - surfaceRect.top
						+ frameButton.getHeight()
						/ 2;
				float ratio = (float) center / mCanvasSurfaceView.getHeight();
				mSpecialSearchRenderer.setStartPositionRatio(0.5f,
						ratio);
				mCanvasSurfaceView.invalidate();
			}
		});
	}

	/**
	 * Resets to the listening state: the voice button is visible but disabled until speech begins,
	 * and the suggestions are cleared.
	 */
	private void updateUIOnStart() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (isFinishing() == true) {
					return;
				}
				
				mVoiceButton.setEnabled(false);
				mVoiceButton.setSelected(false);
				mVoiceButton.setVisibility(View.VISIBLE);
				mTopRetryButton.setVisibility(View.VISIBLE);
				mRetryButton.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mMessageView.setVisibility(View.VISIBLE);
				mMessageView.setText(getSpeechGuideString());
				mIntermediateMessageView.setVisibility(View.GONE);
				mTipView.setText(stringsMap.get(RES_STRINGS.PLEASE_SPEAK_NATURAL));

				mSuggestListAdapter.clear();
				mSuggestListViewPortrait.setVisibility(View.GONE);
				mSuggestLandScapeLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * msg1 goes to the message view and msg2 to the tip; only the main retry button stays
	 * available, and the suggestions are cleared.
	 */
	private void updateUIOnFail(final String msg1, final String msg2) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (isFinishing() == true) {
					return;
				}
				
				mVoiceButton.setVisibility(View.GONE);
				mTopRetryButton.setVisibility(View.GONE);
				mRetryButton.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mMessageView.setVisibility(View.VISIBLE);
				mMessageView.setText(msg1);
				mIntermediateMessageView.setVisibility(View.GONE);
				mTipView.setText(msg2);

				mSuggestListAdapter.clear();
				mSuggestListViewPortrait.setVisibility(View.GONE);
				mSuggestLandScapeLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 음성녹음을 즉시 끝내고 결과처리 과정을 수행하도록 한다.
	 */
	protected final void stopRecordingForResult() {
		// recognizer is set only by initialize; the voice button is the caller within this class.
		recognizer.stopRecording();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mCanvasSurfaceView.onPause();
		cancelRecording();
	}

	@Override
	public void onResume() {
		super.onResume();
		mCanvasSurfaceView.onResume();
		startRecording();
	}
	
	@Override
	public boolean onSearchRequested() {
		return false;
	}
	
	@Override
	public void onDestroy() {
		if (SpeechRecognizerManager.getInstance().isInitialized() == true) {
			SpeechRecognizerManager.getInstance().finalizeLibrary();
		}
		
		if (recognizer != null) {
			recognizer.setSpeechRecognizeListener(null);
		}

		clearBitmapList();

		super.onDestroy();
	}

	/**
	 * Mutes the music stream while recording; onFinishRecording unmutes it, so an override of one
	 * should match the other.
	 */
	protected void onStartRecording() {
		// mute system volume
		AudioManager audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
	}

	/**
	 * Returns one of the STARTING_ codes. The connectivity check runs only when the permission
	 * check passes; without it, recording is attempted without checking the network.
	 */
	protected final int startRecording() {
		if (PermissionUtils.checkMandatoryPermission(this, Manifest.permission.ACCESS_NETWORK_STATE)) {
			boolean isNetworkConnected = false;
			ConnectivityManager manager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					NetworkInfo.DetailedState dState = networkInfo.getDetailedState();
					isNetworkConnected = (dState == NetworkInfo.DetailedState.CONNECTED);
				}
			}

			if (isNetworkConnected == false) {
				updateUIOnFail(stringsMap.get(RES_STRINGS.NETWORK_IS_UNSTABLE), stringsMap.get(RES_STRINGS.RETRY_AFTER_A_WHILE));
				return STARTING_NETWORK_DISCONNECTED;
			}
		}
		
		if (recognizer == null) {
			return STARTING_UNINITIALIZED;
		}
		
		// When the client refuses to start, the method returns before touching the UI or muting.
		boolean runtimeCheck = recognizer.startRecording(true);
		if (runtimeCheck == false) {
			return STARTING_ALREADY_STARTED;
		}
		updateUIOnStart();
		onStartRecording();

		return STARTING_SUCCESS;
	}
	
	protected void onFinishRecording() {
		// unmute system volume
		AudioManager audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	/**
	 * The level buffer is cleared at once on the calling thread; resetting the bounce, cancelling
	 * the client and unmuting all run on the UI thread.
	 */
	protected final void cancelRecording() {
		mVolumes.clear();
		runOnUiThread(new Runnable() {
			public void run() {
				mSpecialSearchRenderer.setBounce(0f);
				if (recognizer != null) {
					recognizer.cancelRecording();
				}
				onFinishRecording();
			}
		});
	}

	/**
	 * Results of startRecording.
	 */
	public static final int STARTING_SUCCESS = 0;
	public static final int STARTING_NETWORK_DISCONNECTED = 1;
	public static final int STARTING_ALREADY_STARTED = 2;
	public static final int STARTING_UNINITIALIZED = 3;
	@Override
	public void onBackPressed() {
		// back key processing.
		// 1. It should be cancelled immediately
		// 2. If suggest layout is visible then back to speak state, otherwise finish Activity
		
		cancelRecording();
		
		// Recording is always cancelled. If no suggestion list is showing, the activity closes;
		// otherwise the lists are hidden and the guide text is restored, without a new recording
		// starting.
		if (mSuggestListViewPortrait.getVisibility() != View.VISIBLE && mSuggestLandScapeLayout.getVisibility() != View.VISIBLE) {
			super.onBackPressed();
		} else {
			mSuggestListViewPortrait.setVisibility(View.GONE);
			mSuggestLandScapeLayout.setVisibility(View.GONE);
			mMessageView.setText(getSpeechGuideString());
		}
	}
	
	/**
	 * marked is true when the recognizer's list arrives in order after the preview delay, and
	 * false when a tapped suggestion has been moved to the front.
	 */
	protected void onRecognitionSuccess(List<String> results, boolean marked) {
	}

	/**
	 * Called on the UI thread before the error text is shown.
	 */
	protected void onRecognitionFailed(int errorCode, String errorMessage) {
	}
	
	/**
	 * Passes resource 0 to the superclass because getView inflates the mapped item layout itself;
	 * the adapter is also the click listener for each row's text view.
	 */
	private class SuggestListAdapter extends ArrayAdapter<String> implements
			View.OnClickListener {
		private final LayoutInflater mLayoutInflater;
		private int mTextGravity;

		public SuggestListAdapter(Context context) {
			super(context, 0);
			mLayoutInflater = LayoutInflater.from(context);
		}
		
		public void setTextGravity(int gravity) {
			this.mTextGravity = gravity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(getViewId(RES_VIEWID.VIEW_SUGGEST_LIST_ITEM), parent, false);
			}

			TextView suggestTextView = (TextView) convertView.findViewById(getViewId(RES_VIEWID.TEXTVIEW_SUGGEST));
			// Gravity is applied whenever a row is bound, so a change from setTextGravity shows up
			// as rows are bound again.
			suggestTextView.setGravity(mTextGravity);
			String item = getItem(position);
			suggestTextView.setText(item);
			suggestTextView.setOnClickListener(this);

			return convertView;
		}

		@Override
		public void onClick(View view) {
			// Builds the candidate list with every item equal to the tapped text moved to the
			// front; for example, tapping b in [a, b, c] gives [b, a, c].
			if (view.getId() != getViewId(RES_VIEWID.TEXTVIEW_SUGGEST)) {
				return;
			}
			
			TextView tv = (TextView) view;
			int count = getCount();
			ArrayList<String> candidates = new ArrayList<String>(count);

			// the selected item goes first
			for (int i = 0; i < count; i++) {
				String item = getItem(i);
				if (item.equals(tv.getText())) {
					candidates.add(0, item);
				} else {
					candidates.add(item);
				}
			}

			onRecognitionSuccess(candidates, false);
		}
	}
}
