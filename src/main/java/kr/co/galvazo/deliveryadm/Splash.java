/*
 * Login screen that authenticates the user and prepares local data before opening the next
 * activity. onCreate restores saved credentials, registers for GCM messages when needed, asks for
 * phone and location permissions on Android 6.0 and later, and may start login at once when
 * auto-login is on. Each server call is queued through Request_Process, and its reply comes back
 * to jHandler, which chains companyjoin, then centerinfo, then zonemasterlist (only when the local
 * juso_master table is empty). Along the way it stores values in settingManager. ProgressFlag and
 * mProgress are shared between these steps to control the "logging in" dialog.
 */
package kr.co.galvazo.deliveryadm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alsavik.json.Json_Info;
import com.alsavik.json.JusoThread;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.Dlog;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

/**
 * Acts as its own click, check-change and touch listener, and tells the sources apart by comparing
 * the view or its id.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.FROYO)
public class Splash extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
	/**
	 * "0" until a companyjoin reply succeeds, then "1". While "0", Request_Process shows a new
	 * progress dialog. Once "1", no new dialog is shown and jHandler dismisses the current one on
	 * each reply.
	 */
	String ProgressFlag = "0";
	
	//안드로이드 버전 6.0부터 전화,위치권한 처리
	private boolean checkReadPhoneStatePermission()
    {
        boolean permitted = false;
        int permission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        if (permission != PackageManager.PERMISSION_GRANTED)
        {
            // 권한이 없는 경우 권한 요청
            ActivityCompat.requestPermissions(this,
                    new String[]{ Manifest.permission.READ_PHONE_STATE },
                    100);
        }
        else
        {
            permitted = true;
        }
        return permitted;
    }
    /**
     * Requests fine and coarse location together, using the same request code 100 as the phone
     * permission.
     */
    private boolean checkLocationManager()
    {
        boolean permitted = false;
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED)
        {
            // 권한이 없는 경우 권한 요청
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION },
                    100);
        }
        else
        {
            permitted = true;
        }
        return permitted;
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Both permission requests use code 100, so this cannot tell them apart. Only the first
		// entry is checked, which for the location request is fine location. An empty result, as
		// when the prompt is cancelled, is treated as a denial.
		if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			 finish();
			 Toast.makeText(this, "전화, 위치권한이 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Starts the login chain; the rest of the chain is driven by jHandler.
		if (v == bt_login) {
			Request_Process("companyjoin", null);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking "remember password" saves the password currently typed. Unchecking it clears
		// the stored password, so it is not restored on the next launch.
		if (buttonView.getId() == R.id.cb_pw) {
			if (isChecked) {
				settingManager.setPW(et_pw.getText().toString());
				settingManager.setRememberPw("1");
			} else {
				settingManager.setPW("");
				settingManager.setRememberPw("0");
			}
		}
		if (buttonView.getId() == R.id.cb_autologin) {
			if (isChecked) {
				// onCreate reads this flag to decide whether to log in automatically.
				settingManager.setRememberLogin("1");
			} else {
				settingManager.setRememberLogin("0");
			}
		}
	}

	/**
	 * Runs on the UI thread. It dismisses any existing dialog and schedules the request method 100
	 * ms later. Because the new dialog is shown in this same runnable, it is already on screen
	 * when the request begins.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public void Request_Process(final String key1,
			final ArrayList<Json_Info> Items) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					mProgress.dismiss();
				} catch (Exception e) {
				}
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// Unknown keys make no request and only dismiss the dialog.
							if ("companyjoin".equals(key1)) {
								ProcessLogin();
							} else if ("centerinfo".equals(key1)) {
								CenterInfo();
							} else if ("zonemasterlist".equals(key1)) {
								ZoneMasterList();
							} else {
								try {
									mProgress.dismiss();
								} catch (Exception e) {
								}
							}
						} catch (Exception e) {
							try {
								mProgress.dismiss();
							} catch (Exception ex) {
							}
							e.printStackTrace();
						}
					}
				}, 100); // 0.1초 딜레이를 준 후 시작
				try {
					// Watchdog: after 5 seconds it dismisses whatever dialog mProgress refers to
					// at that moment, whether or not a reply has arrived.
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(5000);
							} catch (Throwable e) {
							}
							try {
								mProgress.dismiss();
							} catch (Exception e) {
							}
						}
					}).start();
				} catch (Exception e) {
				}
				if ("0".equals(ProgressFlag)) {
					mProgress = ProgressDialog.show(Splash.this, "",
							"로그인 중입니다.", true);
				}
			}
		});

	}

	/**
	 * Input is trimmed and all spaces are removed, so " ab c " becomes "abc". The ID is always
	 * saved, and the password only when the checkbox is ticked, before any validation.
	 */
	@SuppressWarnings("unchecked")
	public void ProcessLogin() {
		try {
			String id = et_id.getText().toString().trim().replaceAll(" ", "");
			String pw = et_pw.getText().toString().trim().replaceAll(" ", "");
			String phoneNumber = settingManager.getPhoneNumber();
			settingManager.setID(id);
			if (cb_pw.isChecked()) {
				settingManager.setPW(pw);
			}
			if (StringUtils.isEmpty(id)) {
				Toast.makeText(getApplicationContext(), "아이디를 입력하세요.",
						Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(pw)) {
				Toast.makeText(getApplicationContext(), "비밀번호를 입력하세요.",
						Toast.LENGTH_SHORT).show();
			} else {
				// The phone number comes only from settingManager; when it is empty, the user is
				// asked to retry and no request is sent.
				if (StringUtils.isEmpty(phoneNumber)) {
					Toast.makeText(getApplicationContext(),
							"전화번호 확인이 되지 않습니다. 재 시도 하세요.", Toast.LENGTH_SHORT)
							.show();
				} else {
					// jHandler routes the reply by the key1 value parsed from the response. The
					// credential values are passed through AES_Convert.Encode before sending.
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("key1", "companyjoin");
					hm.put("key2", StringUtils.SpamKey());
					hm.put("key4", settingManager.getGcmKey());
					hm.put("param1", AES_Convert.Encode(id));
					hm.put("param2", AES_Convert.Encode(pw));
					hm.put("param3", AES_Convert.Encode(phoneNumber));
					String url = "https://api.delivery-service.example/app.delivery/app.delivery.f.load.php";
					PostThread pThread = new PostThread(hm, url, jHandler);
					pThread.start();
					// The early return keeps the dialog open until the reply arrives. Every
					// validation failure falls through to the dismiss below.
					return;
				}
			}
		} catch (Exception e) {
			try {
				mProgress.dismiss();
			} catch (Exception ex) {
			}
			e.printStackTrace();
			return;
		}
		try {
			mProgress.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the server address, server IP and center ID stored by the companyjoin handler. It must
	 * therefore run only after a successful login reply.
	 */
	@SuppressWarnings("unchecked")
	public void CenterInfo() {
		try {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "centerinfo");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			String url = settingManager.getWebServer() + Constants.URL_LOAD;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public void ZoneMasterList() {
		try {
			String url = "https://data.delivery-service.example/appdata/deliveryadm/deliveryadmload.asp";
			// The center ID stored during login selects which zone list the server returns.
			JusoThread pThread = new JusoThread("zonemasterlist",StringUtils.SpamKey(),settingManager.getCenterId(),url, jHandler);
            pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the address tables: all three are cleared, and then each parsed item becomes one
	 * juso_master row. The database is closed before InsertDBtoSelect starts, and that activity's
	 * result is handled in onActivityResult with request code 1.
	 */
	public void ZoneMasterInsert(ArrayList<Json_Info> Items) {
		DataHelper db = new DataHelper(Splash.this);
		db.deleteAll("juso_master");
		db.deleteAll("juso_detail");
		db.deleteAll("juso_group");
		for (int i = 0; i < Items.size(); i++) {
			db.insertMaster(Items.get(i).code, Items.get(i).sido,
					Items.get(i).gugun, Items.get(i).dong, Items.get(i).ri);
		}
		db.close();
		Intent intent = new Intent(this, InsertDBtoSelect.class);
		startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the "ok" and other results lead to the next activity; any other value only adds a
		// reminder toast. If the result is not OK or the "juso" extra is empty, the user stays on
		// this screen.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (!StringUtils.isEmpty(data.getStringExtra("juso"))) {
					if ("ok".equals(data.getStringExtra("juso"))) {
						Intent intent = new Intent(this, GalvazoADMActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								"추후 기초DB를 다운로드 하시기 바랍니다.", Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent(this, GalvazoADMActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}
	}

	/**
	 * Returns true when juso_master holds at least one row. The centerinfo handler uses this to
	 * skip downloading the zone list.
	 */
	public boolean isDB_Check() {
		boolean rtn = false;
		DataHelper db = new DataHelper(Splash.this);
		Cursor c = db.query("juso_master", null, null, null, null);
		if (c.getCount() > 0) {
			rtn = true;
			c.close();
			db.close();
		} else {
			rtn = false;
			c.close();
			db.close();
		}
		return rtn;
	}

	/**
	 * Swaps the button background on press and release. Returning false lets the click listener
	 * still receive the tap.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == bt_login) {
				bt_login.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_background_on));
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == bt_login) {
				bt_login.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_background_off));
			}
		}
		return false;
	}

	// GCM 관련
	GoogleCloudMessaging gcm;
	/**
	 * Application context, used by the background GCM registration.
	 */
	Context context;

	String regid;

	/**
	 * Keys for the registration ID and the versionCode it was obtained under, kept in the
	 * preferences file from getGcmPreferences.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	String SENDER_ID = "YOUR_GCM_SENDER_ID";

	static final String TAG = "GCM Service";

	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Request code given to the Play Services error dialog; onActivityResult acts only on request
	 * code 1.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	ProgressDialog mProgress;

	EditText et_id;
	EditText et_pw;
	CheckBox cb_pw;
	CheckBox cb_autologin;
	Button bt_login;

	Handler mHandler;

	AtomicInteger msgId = new AtomicInteger();
	SettingManager settingManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// On API levels above 9, all StrictMode thread checks are lifted for the main thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		context = getApplicationContext();
		// settingManager must exist before registerInBackground, because the background task
		// writes the GCM key into it.
		settingManager = SettingManager.getInstance(this);

		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId(getApplicationContext());

			// An empty ID means either no ID was saved or it came from a different app
			// versionCode.
			if (regid.isEmpty()) {
				registerInBackground();
			}
		} else {
			Dlog.i(TAG, "No valid Google Play Services APK found.");
		}
		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	checkReadPhoneStatePermission(); //안드로이드 버전 6.0부터 전화권한,위치권한처리
        	checkLocationManager();
        }


		// Created before the auto-login call below, because Request_Process posts to it.
		mHandler = new Handler();

		et_id = (EditText) findViewById(R.id.et_id);
		et_pw = (EditText) findViewById(R.id.et_pw);
		cb_pw = (CheckBox) findViewById(R.id.cb_pw);
		cb_autologin = (CheckBox) findViewById(R.id.cb_autologin);
		bt_login = (Button) findViewById(R.id.bt_login);

		bt_login.setOnClickListener(this);
		bt_login.setOnTouchListener(this);

		et_id.setText(settingManager.getID());

		if ("1".equals(settingManager.getRememberPw())) {
			// Runs before the listeners are attached at the end of onCreate, so restoring the
			// checkbox does not call onCheckedChanged or rewrite stored values.
			cb_pw.setChecked(true);
			et_pw.setText(settingManager.getPW());
		}

		if ("1".equals(settingManager.getRememberLogin())) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			cb_autologin.setChecked(true);
			// Auto-login hides the keyboard and sends the stored credentials without waiting for a
			// tap.
			Request_Process("companyjoin", null);
		}
		cb_pw.setOnCheckedChangeListener(this);
		cb_autologin.setOnCheckedChangeListener(this);
	}

	@SuppressLint("HandlerLeak")
	Handler jHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<Json_Info> Items;
			try {
				String mResult = msg.getData().getString("result");
				Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();
				if ("1".equals(ProgressFlag)) {
					try {
						mProgress.dismiss();
					} catch (Exception e) {
					}
				}
				// An empty parse ends handling. Only a raw reply that mentions zonemasterlist
				// moves on to the next activity; any other empty reply leaves the screen as it is.
				if (Items.size() <= 0) {
					if (mResult.contains("zonemasterlist")) {
						Toast.makeText(getApplicationContext(),
								"기초DB를 설정 후 다운받으세요.", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(Splash.this,
								GalvazoADMActivity.class);
						startActivity(intent);
						finish();
					}
					return;
				}
			} catch (Exception e) {
				try {
					mProgress.dismiss();
				} catch (Exception ex) {
				}
				e.printStackTrace();
				return;
			}
			try {
				if ("companyjoin".equals(Items.get(0).key1)) {
					// Success requires both results and records to equal "1".
					if ("1".equals(Items.get(0).results)
							&& "1".equals(Items.get(0).records)) {
						// Set before the version check, so later requests show no new dialog.
						ProgressFlag = "1";
						// Versions are compared as decimals. For example, local "1.5" against
						// server "1.6" gives 1.5 < 1.6, which blocks use with a dialog that cannot
						// be cancelled; closing it opens the store page and ends this activity.
						if (Double.parseDouble(settingManager
								.getVersionName()) < Double
								.parseDouble(Items.get(0).ver)) {
							new AlertDialog.Builder(Splash.this)
									.setMessage("업데이트 후 사용하시기 바랍니다.")
									.setCancelable(false)
									.setNegativeButton(
											"닫기",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int arg1) {
													Intent intent = new Intent(
															Intent.ACTION_VIEW);
													intent.setData(Uri
															.parse("market://details?id=kr.co.galvazo.deliveryadm"));
													startActivity(intent);
													dialog.dismiss();
													finish();
												}
											}).show();
						} else {
							// Server-supplied connection values are decoded and stored before
							// centerinfo is requested, because CenterInfo reads them back from
							// settingManager.
							settingManager.setWebEncrypt(Items.get(0).webencrypt);
							settingManager.setWebServer(AES_Convert.Decode(Items.get(0).webserver));
							settingManager.setServerIp(AES_Convert.Decode(Items.get(0).serverip));
							settingManager.setServer(AES_Convert.Decode(Items.get(0).server));
							settingManager.setCenterId(AES_Convert.Decode(Items.get(0).centerid));
							settingManager.setJoinLevel(Items.get(0).joinlevel);
							
							Request_Process("centerinfo", null);
						}

					} else {
						try {
							mProgress.dismiss();
						} catch (Exception e) {
						}
						new AlertDialog.Builder(Splash.this)
								.setMessage("인증 실패 하였습니다.")
								.setNegativeButton("닫기",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int arg1) {
												dialog.dismiss();
											}
										}).show();
					}
				} else if ("centerinfo".equals(Items.get(0).key1)) {
					if ("1".equals(Items.get(0).results)
							&& "1".equals(Items.get(0).records)) {

						// Center coordinates are decoded before storing, while the name, phone
						// number, grade and agency code are stored as received.
						settingManager.setCenterName(Items.get(0).centername);
						settingManager.setCenterX(AES_Convert.Decode(Items.get(0).centerx));
						settingManager.setCenterY(AES_Convert.Decode(Items.get(0).centery));
						settingManager.setCenterTel(Items.get(0).centertel);
						settingManager.setSawonGrade(Items.get(0).sawongrade);
						settingManager.setAgencyCode(Items.get(0).agencycode);
						
						// The zone list is downloaded only when there is no local address data;
						// otherwise the next activity opens directly.
						if (!isDB_Check()) { // true 기 등록 false 미등록
							Request_Process("zonemasterlist", null);
						} else {
							Intent intent = new Intent(Splash.this,
									GalvazoADMActivity.class);
							startActivity(intent);
							finish();
						}

					} else {
						// If the center lookup fails, previously stored center data is reused, but
						// only when all four fields are non-empty. Otherwise the user is asked to
						// authenticate again.
						if (StringUtils.isEmpty(settingManager.getCenterName())
								|| StringUtils.isEmpty(settingManager.getCenterX())
								|| StringUtils.isEmpty(settingManager.getCenterY())
								|| StringUtils.isEmpty(settingManager.getCenterTEL())) {
							new AlertDialog.Builder(Splash.this)
									.setMessage(
											"대행사 정보를 가져오지 못하였습니다.\n재인증 바랍니다.")
									.setNegativeButton(
											"닫기",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int arg1) {
													dialog.dismiss();
												}
											}).show();
						} else {							
							Toast.makeText(getApplicationContext(),"대행사 정보를 가져오지 못하여 기존 자료로 대체합니다.",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(Splash.this,GalvazoADMActivity.class);
							startActivity(intent);
							finish();
						}
					}
				} else if ("zonemasterlist".equals(Items.get(0).key1)) {
					// ZoneMasterInsert continues the flow through InsertDBtoSelect.
					ZoneMasterInsert(Items);
				}
			} catch (Exception e) {
			}
		}
	};

	// GCM 관련 Method 들

	private boolean checkPlayServices() {
		// Returns true only on SUCCESS. A recoverable problem shows the Play Services dialog and
		// returns false. An unsupported device also closes the activity.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Dlog.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Saves the ID together with the current versionCode, so getRegistrationId discards it after
	 * an app update.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);

		Dlog.i(TAG, "Saving regId on app version " + appVersion);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * Returns "" when no ID is saved or the saved versionCode differs from the installed one. That
	 * empty result makes onCreate register again.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Dlog.i(TAG, "Registration not found.");
			return "";
		}
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Dlog.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Registration runs off the main thread. The key is stored in settingManager, where
	 * ProcessLogin sends it as key4, and is then saved to preferences. If an IOException occurs,
	 * nothing is stored, so the next launch tries again.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}

					regid = gcm.register(SENDER_ID);

					msg = "Device registered, registration ID=" + regid;

					settingManager.setGcmKey(regid);

					sendRegistrationIdToBackend();

					storeRegistrationId(context, regid);

				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
			}
		}.execute(null, null, null);
	}

	private void sendRegistrationIdToBackend() {
	}

	/**
	 * Reads the versionCode of this app's own package. A NameNotFoundException is rethrown
	 * unchecked.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Uses this activity's getSharedPreferences with a private file named after the class, so the
	 * context argument does not change which file is used.
	 */
	private SharedPreferences getGcmPreferences(Context context) {
		return getSharedPreferences(Splash.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}
}
