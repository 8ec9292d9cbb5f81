/*
 * Keeps the app's settings as string values in the default SharedPreferences behind a single
 * shared instance, and also reads the device's line number and the app's version name. Callers get
 * the instance through getInstance, whose constructor fetches the preferences, the telephony
 * service and the package manager from the given Context. Every public setter and getter pairs a
 * fixed key constant with the private setString or getString helper, so all settings share one
 * preferences file and one storage type. Getters return a per-key default, such as an empty
 * string, "0", "1" or "asc", when the key has never been written.
 */
package kr.co.galvazo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Date;

public final class SettingManager {

	/**
	 * Holds the Context from the first getInstance call for the life of the instance;
	 * getVersionName uses it for the package name.
	 */
	private Context context;
	private SharedPreferences prefs; // 설정값을 저장하기 위한 도구
	private TelephonyManager telephonyManager;
	private PackageManager packageManager;
	/**
	 * Each constant is the key name actually stored in the preferences file, so renaming one
	 * leaves values saved under the old name unreachable.
	 */
	private static final String SETTING_ID = "SETTING_ID";
	private static final String SETTING_PW = "SETTING_PW";
	private static final String SETTING_GCMKEY = "SETTING_GCMKEY";
	private static final String SETTING_REMEMBER_PW = "SETTING_REMEMBER_PW";
	private static final String SETTING_REMEMBER_LOGIN = "SETTING_REMEMBER_LOGIN";
	private static final String SETTING_WEBENCRYPT = "SETTING_WEBENCRYPT";
	private static final String SETTING_WEBSERVER = "SETTING_WEBSERVER";
	private static final String SETTING_SERVERIP = "SETTING_SERVERIP";
	private static final String SETTING_SERVER = "SETTING_SERVER";
	private static final String SETTING_CENTERID = "SETTING_CENTERID";
	private static final String SETTING_CENTERNAME = "SETTING_CENTERNAME";
	private static final String SETTING_CENTERTEL = "SETTING_CENTERTEL";
	private static final String SETTING_CENTERX = "SETTING_CENTERX";
	private static final String SETTING_CENTERY = "SETTING_CENTERY";
	private static final String SETTING_AGENT_CHOICE_FLAG = "SETTING_AGENT_CHOICE_FLAG";

	private static final String SETTING_SP_POSITION1 = "SETTING_SP_POSITION1";
	private static final String SETTING_SP_POSITION2 = "SETTING_SP_POSITION2";

	private static final String SETTING_CALLLIST1_ALARM = "SETTING_CALLLIST1_ALARM";

	private static final String SETTING_PUSH_BALANCEACCOUNTS = "SETTING_PUSH_BALANCEACCOUNTS";

	private static final String SETTING_PUSH_DELIVERYQNA = "SETTING_PUSH_DELIVERYQNA";

	private static final String SETTING_PUSH_MESSAGETIME = "SETTING_PUSH_MESSAGETIME";

	private static final String SETTING_NOTIFICATION = "SETTING_NOTIFICATION";

	private static final String SETTING_VIBRATE = "SETTING_VIBRATE";

	private static final String SETTING_JOINLEVEL = "SETTING_JOINLEVEL";

	private static final String SETTING_AGENCY_CODE = "SETTING_AGENCY_CODE";

	private static final String SETTING_DELIVERYLIST_AGENCY_FLAG = "SETTING_DELIVERYLIST_AGENCY_FLAG";

	private static final String SETTING_DLV_COMPANY_SIDO_POSITION = "SETTING_DLV_COMPANY_SIDO_POSITION";

	private static final String SETTING_MESSAGE_TIME = "SETTING_MESSAGE_TIME";

	private static final String SETTING_CHECK_TIME = "SETTING_CHECK_TIME";

	private static final String SETTING_USE_POPUP = "SETTING_USE_POPUP";

	private static final String SETTING_SAWON_GRADE = "SETTING_SAWON_GRADE";

	private static final String SETTING_SELECTED_AGENCY = "SETTING_SELECTED_AGENCY";

	private static final String SETTING_CALL_RESTRICT = "SETTING_CALL_RESTRICT";

	/*
	 * 메모1) Singleton을 채택하기 위해 static변수를 사용해야한다. 
	 * 메모2) getInstance()를 사용해야만 한다.
	 * 메모3) getSharedPreferences()가 어플리케이션 레벨에서 사용하는
	 * 메소드가 아니므로 Context를 보유해야한다.
	 * 메모4) android.preference.PreferenceManager 사용하여 separate preferences file을
	 * name 지정 않고 생성가능하고, default shared preferences file을 가져온다 by
	 * Android Os
	 */
	private static SettingManager instance = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance; the Context given on
	 * the first call is kept, and the ctx argument of every later call is ignored.
	 */
	public static synchronized SettingManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new SettingManager(ctx);
		}
		return instance;
	}

	/**
	 * Private so that getInstance is the only way to build one; all three system objects are
	 * fetched once here and reused by every later call.
	 */
	private SettingManager(Context ctx) {
		this.context = ctx;
		prefs = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		telephonyManager = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		packageManager = this.context.getPackageManager();
	}

	/**
	 * 국가번호를 지역번호로 변경하여 리턴한다.
	 */
	public String getPhoneNumber() {

		String phone_number = telephonyManager.getLine1Number();
		String ret_num = "";

		// When StringUtils.isEmpty accepts the raw number, the method returns an empty string.
		if (StringUtils.isEmpty(phone_number))
			ret_num = "";
		else {
			try {
				// Example: "+821012345678" starts with "+82", so the prefix is replaced by "0",
				// giving "01012345678"; any other number is returned as read.
				if (phone_number.substring(0, 3).equals("+82") == true)
					ret_num = "0" + phone_number.substring(3);
				else
					ret_num = telephonyManager.getLine1Number();
			} catch (Exception e) {
				// A number shorter than three characters makes substring throw and lands here, so
				// the line number is read again and returned unchanged.
				ret_num = telephonyManager.getLine1Number();
			}
		}

		return ret_num;
	}

	public String getVersionName() {

		PackageInfo packageInfo = null;
		String version = "";

		// Flag 0 asks for no extra package data, since only versionName is read; if the lookup
		// throws NameNotFoundException, the method returns the empty string it started with.
		try {
			String packageName = context.getPackageName();
			packageInfo = packageManager.getPackageInfo(packageName, 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return version;

	}

	/**
	 * Returns the current instant; the Calendar's zone does not affect the resulting Date.
	 */
	public Date getNow() {
		return Calendar.getInstance().getTime();
	}

	/**
	 * Every setter goes through here: each call opens its own editor, and commit writes
	 * synchronously, so the value is stored when the setter returns, and a call on the main thread
	 * waits for that write.
	 */
	private void setString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * defValue is returned only when the key is absent; a key stored under a non-string type would
	 * make getString throw ClassCastException.
	 */
	private String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void setID(String value) {
		setString(SETTING_ID, value);
	}

	public String getID() {
		return getString(SETTING_ID, "");
	}

	public void setPW(String value) {
		setString(SETTING_PW, value);
	}

	public String getPW() {
		return getString(SETTING_PW, "");
	}

	public void setGcmKey(String value) {
		setString(SETTING_GCMKEY, value);
	}

	public String getGcmKey() {
		return getString(SETTING_GCMKEY, "");
	}

	public void setRememberPw(String value) {
		setString(SETTING_REMEMBER_PW, value);
	}

	public String getRememberPw() {
		// Defaults to "0" until setRememberPw stores a value, as does getRememberLogin; these
		// flags are kept as text, not booleans.
		return getString(SETTING_REMEMBER_PW, "0");
	}

	public void setRememberLogin(String value) {
		setString(SETTING_REMEMBER_LOGIN, value);
	}
	
	public String getRememberLogin() {
		return getString(SETTING_REMEMBER_LOGIN, "0");
	}
	

	public void setWebEncrypt(String value) {
		setString(SETTING_WEBENCRYPT, value);
	}

	public String getWebEncrypt() {
		return getString(SETTING_WEBENCRYPT, "");
	}

	public void setWebServer(String value) {
		setString(SETTING_WEBSERVER, value);
	}

	public String getWebServer() {
		return getString(SETTING_WEBSERVER, "");
	}

	public void setServerIp(String value) {
		setString(SETTING_SERVERIP, value);
	}

	public String getServerIp() {
		return getString(SETTING_SERVERIP, "");
	}

	public void setServer(String value) {
		setString(SETTING_SERVER, value);
	}

	public String getServer() {
		return getString(SETTING_SERVER, "");
	}

	public void setCenterId(String value) {
		setString(SETTING_CENTERID, value);
	}

	public String getCenterId() {
		return getString(SETTING_CENTERID, "");
	}

	public void setJoinLevel(String value) {
		setString(SETTING_JOINLEVEL, value);
	}

	public String getJoinLevel() {
		return getString(SETTING_JOINLEVEL, "");
	}

	public void setCenterName(String value) {
		setString(SETTING_CENTERNAME, value);
	}

	public String getCenterName() {
		return getString(SETTING_CENTERNAME, "");
	}

	public void setCenterX(String value) {
		setString(SETTING_CENTERX, value);
	}

	public String getCenterX() {
		return getString(SETTING_CENTERX, "");
	}

	public void setCenterY(String value) {
		setString(SETTING_CENTERY, value);
	}

	public String getCenterY() {
		return getString(SETTING_CENTERY, "");
	}

	public void setCenterTel(String value) {
		setString(SETTING_CENTERTEL, value);
	}

	/**
	 * Reads the key written by setCenterTel, despite the different capitalisation of the method
	 * name.
	 */
	public String getCenterTEL() {
		return getString(SETTING_CENTERTEL, "");
	}

	public void setSawonGrade(String value) {
		setString(SETTING_SAWON_GRADE, value);
	}

	public String getSawonGrade() {
		// Unlike most getters, the fallback here is "1" rather than an empty string.
		return getString(SETTING_SAWON_GRADE, "1");
	}

	
	public void setAgencyCode(String value) {
		setString(SETTING_AGENCY_CODE, value);
	}

	public String getAgencyCode() {
		return getString(SETTING_AGENCY_CODE, "");
	}
	
	public void setSP_Position1(String value) {
		setString(SETTING_SP_POSITION1, value);
	}

	public String getSP_Position1() {
		// Falls back to "asc" until setSP_Position1 stores a value; getSP_Position2 uses its own
		// independent key with the same default.
		return getString(SETTING_SP_POSITION1, "asc");
	}
	
	public void setSP_Position2(String value) {
		setString(SETTING_SP_POSITION2, value);
	}

	public String getSP_Position2() {
		return getString(SETTING_SP_POSITION2, "asc");
	}
	
	
	public void setCallList1_Alarm(String value) {
		setString(SETTING_CALLLIST1_ALARM, value);
	}
	public String getCallList1_Alarm() {
		return getString(SETTING_CALLLIST1_ALARM, "0");
	}
	
	
	public void setPush_BalanceAccounts(String value) {
		setString(SETTING_PUSH_BALANCEACCOUNTS, value);
	}

	public String getPush_BalanceAccounts() {
		// The three push getters and getNotification default to "1", while getCallList1_Alarm and
		// getVibrate default to "0", so a fresh install reads those differently.
		return getString(SETTING_PUSH_BALANCEACCOUNTS, "1");
	}
	
	public void setPush_DeliveryQna(String value) {
		setString(SETTING_PUSH_DELIVERYQNA, value);
	}

	public String getPush_DeliveryQna() {
		return getString(SETTING_PUSH_DELIVERYQNA, "1");
	}
	
	public void setPush_MessageTime(String value) {
		setString(SETTING_PUSH_MESSAGETIME, value);
	}
	public String getPush_MessageTime() {
		return getString(SETTING_PUSH_MESSAGETIME, "1");
	}
	
	
	public void setNotification(String value) {
		setString(SETTING_NOTIFICATION, value);
	}
	public String getNotification() {
		return getString(SETTING_NOTIFICATION, "1");
	}
	
	
	public void setVibrate(String value) {
		setString(SETTING_VIBRATE, value);
	}
	public String getVibrate() {
		return getString(SETTING_VIBRATE, "0");
	}
	
	public void setDeliveryList_Agency_Flag(String value) {
		setString(SETTING_DELIVERYLIST_AGENCY_FLAG, value);
	}

	public String getDeliveryList_Agency_Flag() {
		return getString(SETTING_DELIVERYLIST_AGENCY_FLAG, "0");
	}	
	
	public void setDlv_Company_Sido_Position(String value) {
		setString(SETTING_DLV_COMPANY_SIDO_POSITION, value);
	}

	public String getDlv_Company_Sido_Position() {
		return getString(SETTING_DLV_COMPANY_SIDO_POSITION, "0");
	}
	
	public void setMessage_Time(String value) {
		setString(SETTING_MESSAGE_TIME, value);
	}

	public String getMessage_Time() {
		// Returns an empty string until setMessage_Time runs; getCheck_Time behaves the same for
		// its own key.
		return getString(SETTING_MESSAGE_TIME, "");
	}
	
	public void setCheck_Time(String value) {
		setString(SETTING_CHECK_TIME, value);
	}

	public String getCheck_Time() {
		return getString(SETTING_CHECK_TIME, "");
	}
	
	public void setUsePopup(String value) {
		setString(SETTING_USE_POPUP, value);
	}
	
	public String getUsePopup() {
		return getString(SETTING_USE_POPUP, "0");
	}
	
	public void setSelectedAgency(String value) {
		setString(SETTING_SELECTED_AGENCY, value);
	}
	
	public String getSelectedAgency() {
		return getString(SETTING_SELECTED_AGENCY, "");
	}
	
	public void setCallRestrict(String value){
		  setString(SETTING_CALL_RESTRICT, value);
	 }
	  
	public String getCallRestrict() {
		   // Defaults to "0" when no value has been stored.
		   return getString(SETTING_CALL_RESTRICT, "0");
	}
}
