/*
 * Stand-in for the agency's servers, call part: login and centre (companyjoin, centerinfo,
 * modifypw), the calls (counts, lists, detail, edit, assignment, deny, manual entry, fee quote),
 * staff, the shop list and deposits, the zone data pages, the geocoders (the project's own pages
 * and the Daum/Naver look-ups) and the safe-number (050x) services. Written from the app's
 * requests and Parser_Json; it works over the rows of Store.
 * Coordinates: x/y are KATEC metres, sent plain except in centerinfo and calldetail (AES, as the
 * app decodes them there); lat/lng are WGS84 degrees.
 * Call status: 1 waiting, 2 assigned, 3 completed, 4 cancelled by the shop, 6 denied.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.GeoPoint2;
import kr.co.galvazo.util.GeoTrans;

public class CallHandlers implements Handlers {

	static final String[] LIST_ROW = { "status1", "status2", "sawon1", "sawon2", "companyid", "saleno", "calltime",
			"companyname", "companytel", "companyx", "companyy", "tel", "addr1", "addr2", "addr3", "x", "y", "note1",
			"distance", "amount", "payment1", "deliveryprice", "pickuptime" };

	@Override
	public String answer(String path, String key1, Map<String, String> form, Store store) {
		try {
			synchronized (store) {
				return answer0(path, key1, form, store);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	String answer0(String path, String key1, Map<String, String> form, Store store) throws JSONException {
		if (path.startsWith("/ansim/")) return skAnsim(form, store);
		if (path.startsWith("/ansim1/")) return assignAnsim(store, "nowtech", v(form, "called"));
		if (path.equals("/local/geo/addr2coord")) return daum(form, store);
		if (path.equals("/api/geocode")) return naver(form, store);
		if (key1 == null) return null;
		if (path.startsWith("/appdata/")) {
			if ("zonemasterlist".equals(key1)) return zoneMasterList(form, store);
			if ("zonedetaillist".equals(key1)) return zoneDetailList(form, store);
			if ("jusoload".equals(key1)) return jusoLoad(form, store);
			return null;
		}
		if (path.startsWith("/api/")) {
			if ("jibun".equals(key1) || "road".equals(key1)) return jibun(key1, form, store);
			if ("geocoder".equals(key1)) return geocoder(form, store);
			return null;
		}
		if ("companyjoin".equals(key1)) return companyJoin(form, store);
		if ("centerinfo".equals(key1)) return centerInfo(form, store);
		if ("modifypw".equals(key1)) return modifyPw(form, store);
		if ("callcount".equals(key1)) return callCount(form, store);
		if ("deliverylist".equals(key1)) return deliveryList(form, store);
		if ("callcompletelist".equals(key1)) return callCompleteList(form, store);
		if ("sawonlist".equals(key1)) return sawonList(store);
		if ("allsawonlist".equals(key1)) return allSawonList(form, store);
		if ("call_restrict".equals(key1)) return callRestrict(form, store);
		if ("calldetail".equals(key1)) return callDetail(form, store);
		if ("processedit".equals(key1) || "processmanual".equals(key1)) return processEdit(key1, form, store);
		if ("process011".equals(key1)) return assign(form, store);
		if ("process016".equals(key1)) return assignCancel(form, store);
		if ("processdeny".equals(key1)) return deny(form, store);
		if ("dlv_calltime_edit".equals(key1)) return callTimeEdit(form, store);
		if ("deliveryprice".equals(key1)) return deliveryPrice(form, store);
		if ("sawoncalllist".equals(key1)) return sawonCallList(form, store);
		if ("companylist".equals(key1)) return companyList(form, store);
		if ("companymoney".equals(key1)) return companyMoney(form, store);
		if ("callmoneysublist".equals(key1)) return callMoneySubList(form, store);
		return null;
	}

	// ---------------------------------------------------------------- login and centre

	String companyJoin(Map<String, String> form, Store store) throws JSONException {
		String id = dec(form, "param1"), pw = dec(form, "param2"), phone = digits(dec(form, "param3"));
		Map<String, String> user = null;
		for (Map<String, String> u : store.table("login"))
			if (id.equals(u.get("id")) && pw.equals(u.get("pw")) && phone.length() > 0 && phone.equals(digits(u.get("phone")))) user = u;
		Map<String, String> center = user == null ? null : find(store.table("center"), "centerid", user.get("centerid"));
		JSONObject o = new JSONObject().put("key1", "companyjoin");
		if (center == null) return blank(o.put("results", "0").put("records", "0"), "webencryp", "webserver", "serverip", "server", "centerid", "joinlevel", "ver");
		user.put("gcmkey", v(form, "key4"));
		return o.put("results", "1").put("records", "1").put("webencryp", v(center, "webencryp"))
				.put("webserver", enc(v(center, "webserver"))).put("serverip", enc(v(center, "serverip")))
				.put("server", enc(v(center, "server"))).put("centerid", enc(v(center, "centerid")))
				.put("joinlevel", v(user, "joinlevel")).put("ver", v(center, "ver")).toString();
	}

	String centerInfo(Map<String, String> form, Store store) throws JSONException {
		Map<String, String> user = user(form, store), center = center(form, store);
		JSONObject o = new JSONObject().put("key1", "centerinfo");
		if (user == null || center == null) return blank(o.put("results", "0").put("records", "0"), "centername", "centerx", "centery", "centertel", "sawongrade", "agencycode");
		return o.put("results", "1").put("records", "1").put("centername", v(center, "centername"))
				.put("centerx", enc(v(center, "centerx"))).put("centery", enc(v(center, "centery")))
				.put("centertel", v(center, "centertel")).put("sawongrade", v(user, "sawongrade"))
				.put("agencycode", v(user, "agencycode")).toString();
	}

	String modifyPw(Map<String, String> form, Store store) throws JSONException {
		Map<String, String> user = user(form, store);
		if (user == null || !dec(form, "param2").equals(user.get("id")) || !dec(form, "param3").equals(user.get("pw")))
			return ack("modifypw", "0", "0", "기존 비밀번호가 맞지 않습니다.");
		if (dec(form, "param4").length() == 0) return ack("modifypw", "0", "0", "변경할 비밀번호를 입력하세요.");
		user.put("pw", dec(form, "param4"));
		return ack("modifypw", "1", "1", "비밀번호가 변경되었습니다.");
	}

	// ---------------------------------------------------------------- calls

	/** param13 agency code, param14 "1" = only the calls of that agency's shops. */
	boolean ofAgency(Map<String, String> call, Map<String, String> form, Store store) {
		if (!"1".equals(v(form, "param14"))) return true;
		Map<String, String> shop = find(store.table("company"), "companyid", call.get("companyid"));
		return shop != null && v(form, "param13").equals(shop.get("agency"));
	}

	String callCount(Map<String, String> form, Store store) throws JSONException {
		int waiting = 0, assigned = 0, completed = 0;
		String today = now().substring(0, 10);
		for (Map<String, String> c : store.table("call")) {
			if (!ofAgency(c, form, store)) continue;
			if ("1".equals(c.get("status"))) waiting++;
			else if ("2".equals(c.get("status"))) assigned++;
			else if ("3".equals(c.get("status")) && v(c, "completetime").startsWith(today)) completed++;
		}
		String messagetime = "";
		for (Map<String, String> m : store.table("message"))
			if (m.containsKey("senddate") && (v(m, "senddate") + " " + v(m, "sendtime")).compareTo(messagetime) > 0)
				messagetime = v(m, "senddate") + " " + v(m, "sendtime");
		JSONObject row = new JSONObject().put("assigncall", assigned).put("waitcall", waiting).put("completecall", completed)
				.put("messagetime", messagetime);
		return new JSONObject().put("key1", "callcount").put("results", "1").put("records", "1")
				.put("rows", new JSONArray().put(row)).toString();
	}

	/** param11 "1" waiting / "2" assigned; param12 sort asc, desc, company or sawon. */
	String deliveryList(Map<String, String> form, Store store) throws JSONException {
		List<Map<String, String>> calls = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : store.table("call"))
			if (v(form, "param11").equals(c.get("status")) && ofAgency(c, form, store)) calls.add(c);
		final String sort = v(form, "param12");
		Collections.sort(calls, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				int by = 0;
				if ("company".equals(sort)) by = v(shop(store, a), "companyname").compareTo(v(shop(store, b), "companyname"));
				else if ("sawon".equals(sort)) by = v(a, "sawon1").compareTo(v(b, "sawon1"));
				int time = v(a, "calltime").compareTo(v(b, "calltime"));
				return by != 0 ? by : "desc".equals(sort) ? -time : time;
			}
		});
		JSONArray rows = new JSONArray();
		for (Map<String, String> c : calls) {
			Map<String, String> shop = shop(store, c);
			Map<String, String> row = new LinkedHashMap<String, String>(c);
			row.put("status1", v(c, "status"));
			row.put("companyname", v(shop, "companyname"));
			row.put("companytel", v(shop, "companytel"));
			row.put("companyx", v(shop, "x"));
			row.put("companyy", v(shop, "y"));
			rows.put(pick(row, LIST_ROW));
		}
		return list("deliverylist", rows);
	}

	/** param10 the day "yyyy-MM-dd": the calls completed, cancelled or denied that day, newest first. */
	String callCompleteList(Map<String, String> form, Store store) throws JSONException {
		List<Map<String, String>> calls = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : store.table("call"))
			if (Arrays.asList("3", "4", "6").contains(c.get("status")) && v(form, "param10").length() > 0
					&& v(c, "completetime").startsWith(v(form, "param10"))) calls.add(c);
		Collections.sort(calls, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return v(b, "completetime").compareTo(v(a, "completetime"));
			}
		});
		JSONArray rows = new JSONArray();
		for (Map<String, String> c : calls) {
			rows.put(new JSONObject().put("type2", "3".equals(c.get("status")) ? "1" : c.get("status"))
					.put("companyname", v(shop(store, c), "companyname")).put("price", v(c, "deliveryprice"))
					.put("cardcashtype", cardCash(c)).put("ridername", v(c, "sawon1"))
					.put("customeraddr", (v(c, "addr1") + " " + v(c, "addr2") + " " + v(c, "addr3")).trim())
					.put("completetime", v(c, "completetime")).put("saleno", v(c, "saleno")).put("distance", v(c, "distance"))
					.put("approvalnum", v(c, "approvalnum")).put("approvaldate", v(c, "approvaldate"))
					.put("buyingcompany", v(c, "buyingcompany")));
		}
		return list("callcompletelist", rows);
	}

	/** The stored payment kind, else the one of the order's payment (01 cash K, 02 card C, 03 prepaid A). */
	static String cardCash(Map<String, String> call) {
		if (v(call, "cardcashtype").length() > 0) return call.get("cardcashtype");
		return "02".equals(call.get("payment1")) ? "C" : "03".equals(call.get("payment1")) ? "A" : "K";
	}

	/** param11 companyid, param12 saleno. */
	String callDetail(Map<String, String> form, Store store) throws JSONException {
		Map<String, String> c = call(store, v(form, "param11"), v(form, "param12"));
		JSONArray rows = new JSONArray();
		if (c != null) {
			Map<String, String> shop = shop(store, c);
			rows.put(pick(c, "companyid", "saleno", "tel", "addr1", "addr2", "addr3", "newaddr1", "newaddr2", "distance",
					"amount", "divided", "fix", "overprice", "countprice", "manualrate", "note1", "calltime")
					.put("companyname", v(shop, "companyname")).put("companytel", v(shop, "companytel"))
					.put("companyaddr1", v(shop, "companyaddr1")).put("companyaddr2", v(shop, "companyaddr2"))
					.put("companyaddr3", v(shop, "companyaddr3")).put("companyx", enc(v(shop, "x")))
					.put("companyy", enc(v(shop, "y"))).put("vanid", enc(v(shop, "vanid")))
					.put("vancompany", v(shop, "vancompany")).put("x", enc(v(c, "x"))).put("y", enc(v(c, "y")))
					.put("paymenttype", v(c, "payment1")));
		}
		return new JSONObject().put("key1", "calldetail").put("results", c == null ? "0" : "1")
				.put("records", Integer.toString(rows.length())).put("rows", rows).toString();
	}

	/**
	 * processedit (param11 companyid, param12 saleno) changes a waiting or assigned call;
	 * processmanual (param12 "") enters a new waiting call of shop param11. Both carry param16..37
	 * as CallDetail sends them.
	 */
	String processEdit(String key1, Map<String, String> form, Store store) throws JSONException {
		Map<String, String> c;
		if ("processmanual".equals(key1)) {
			if (find(store.table("company"), "companyid", v(form, "param11")) == null) return ack(key1, "0", "0", "업소를 선택하세요.");
			c = new LinkedHashMap<String, String>();
			c.put("companyid", v(form, "param11"));
			c.put("saleno", store.nextId("call", "saleno"));
			c.put("status", "1");
			c.put("status2", "0");
			for (String f : new String[] { "sawon1", "sawon2", "sawontel", "pickuptime", "completetime" }) c.put(f, "");
			store.table("call").add(c);
		} else {
			c = call(store, v(form, "param11"), v(form, "param12"));
			if (c == null || !("1".equals(c.get("status")) || "2".equals(c.get("status")))) return ack(key1, "0", "0", "수정할 수 있는 콜이 없습니다.");
		}
		c.put("lat", dec(form, "param18"));
		c.put("lng", dec(form, "param19"));
		c.put("tel", v(form, "param20"));
		c.put("addr1", v(form, "param21"));
		c.put("addr2", v(form, "param22"));
		c.put("addr3", v(form, "param23"));
		c.put("newaddr1", v(form, "param24"));
		c.put("newaddr2", v(form, "param25"));
		c.put("x", whole(dec(form, "param26")));
		c.put("y", whole(dec(form, "param27")));
		c.put("amount", v(form, "param28"));
		c.put("payment1", v(form, "param29"));
		c.put("distance", v(form, "param30"));
		c.put("divided", v(form, "param31"));
		c.put("fix", v(form, "param32"));
		c.put("overprice", v(form, "param33"));
		c.put("countprice", digits(v(form, "param34")));
		c.put("note1", v(form, "param35"));
		c.put("calltime", v(form, "param36"));
		c.put("manualrate", v(form, "param37"));
		c.put("deliveryprice", Long.toString(number(v(form, "param31")) + number(v(form, "param37"))));
		return ack(key1, "1", "1", "processmanual".equals(key1) ? "콜이 등록되었습니다." : "콜이 수정되었습니다.");
	}

	/** process011: param11 companyid, param12 saleno, param13 staff tel, param14 staff name. */
	String assign(Map<String, String> form, Store store) throws JSONException {
		Map<String, String> c = call(store, v(form, "param11"), v(form, "param12"));
		Map<String, String> sawon = null;
		for (Map<String, String> s : store.table("sawon"))
			if (digits(v(form, "param13")).equals(digits(s.get("tel"))) && v(form, "param14").equals(s.get("name"))) sawon = s;
		JSONObject o = new JSONObject().put("key1", "process011");
		if (c == null || !("1".equals(c.get("status")) || "2".equals(c.get("status"))))
			return o.put("results", "0").put("records", "0").put("returnmsg", "배정할 수 있는 콜이 없습니다.").put("sawontel", "").put("sawonname", "").toString();
		if (sawon == null)
			return o.put("results", "0").put("records", "0").put("returnmsg", "직원 정보가 없습니다.").put("sawontel", "").put("sawonname", "").toString();
		c.put("status", "2");
		c.put("sawon1", sawon.get("name"));
		c.put("sawontel", sawon.get("tel"));
		c.put("pickuptime", "");
		return o.put("results", "1").put("records", "1").put("returnmsg", sawon.get("name") + " 직원에게 배정되었습니다.")
				.put("sawontel", sawon.get("tel")).put("sawonname", sawon.get("name")).toString();
	}

	/** process016: param11 companyid, param12 saleno; the assigned call goes back to waiting. */
	String assignCancel(Map<String, String> form, Store store) throws JSONException {
		Map<String, String> c = call(store, v(form, "param11"), v(form, "param12"));
		JSONObject o = new JSONObject().put("key1", "process016");
		if (c == null || !"2".equals(c.get("status")))
			return o.put("results", "0").put("records", "0").put("returnmsg", "배정된 콜이 아닙니다.").put("sawontel", "").put("sawonname", "").toString();
		o.put("results", "1").put("records", "1").put("returnmsg", "배정이 취소되었습니다.").put("sawontel", v(c, "sawontel")).put("sawonname", v(c, "sawon1"));
		c.put("status", "1");
		c.put("sawon1", "");
		c.put("sawontel", "");
		c.put("pickuptime", "");
		return o.toString();
	}

	/** processdeny: param11 companyid, param12 saleno of a waiting call. */
	String deny(Map<String, String> form, Store store) throws JSONException {
		Map<String, String> c = call(store, v(form, "param11"), v(form, "param12"));
		if (c == null || !"1".equals(c.get("status"))) return ack("processdeny", "0", "0", "처리할 내용이 없습니다.");
		c.put("status", "6");
		c.put("completetime", now());
		return ack("processdeny", "1", "1", "콜이 거부되었습니다.");
	}

	/** dlv_calltime_edit: param10 companyid, param11 saleno, param36 the new time. */
	String callTimeEdit(Map<String, String> form, Store store) throws JSONException {
		Map<String, String> c = call(store, v(form, "param10"), v(form, "param11"));
		if (c == null || v(form, "param36").length() != 19) return ack("dlv_calltime_edit", "0", "0", "변경할 콜이 없습니다.");
		c.put("calltime", v(form, "param36"));
		return ack("dlv_calltime_edit", "1", "1", "도착시간이 변경되었습니다.");
	}

	/**
	 * A fee quote for shop param11, distance param12 (m), arrival param14 "yyyy-MM-dd HH:mm": the
	 * fix of the shop's contract band (table callmoney) holding the distance, else the centre's
	 * base fee plus a step fee per started step beyond the base distance; at night (the
	 * contract's night hours) the night rate on top.
	 */
	String deliveryPrice(Map<String, String> form, Store store) throws JSONException {
		long distance = number(v(form, "param12"));
		Map<String, String> center = center(form, store);
		long fee = number(v(center, "basefee"));
		long over = distance - number(v(center, "basedistance"));
		if (over > 0 && number(v(center, "stepdistance")) > 0)
			fee += (over + number(v(center, "stepdistance")) - 1) / number(v(center, "stepdistance")) * number(v(center, "stepfee"));
		long rate = 0;
		Map<String, String> contract = find(store.table("callmoney"), "companyid", v(form, "param11"));
		if (contract != null) {
			for (int i = 1; i <= 10; i++) {
				long from = number(v(contract, "dlv_price" + i + "_between1")), to = number(v(contract, "dlv_price" + i + "_between2"));
				if (to > 0 && distance >= from && distance < to) {
					fee = number(v(contract, "dlv_price" + i + "_fix"));
					break;
				}
			}
			String time = v(form, "param14").length() >= 16 ? v(form, "param14").substring(11, 16) : "";
			String night1 = v(contract, "dlv_night_time1"), night2 = v(contract, "dlv_night_time2");
			if (time.length() == 5 && night1.length() == 5 && night2.length() == 5 && !night1.equals(night2)
					&& (night1.compareTo(night2) < 0 ? time.compareTo(night1) >= 0 && time.compareTo(night2) < 0
							: time.compareTo(night1) >= 0 || time.compareTo(night2) < 0))
				rate = number(v(contract, "dlv_night_rate"));
		}
		return new JSONObject().put("key1", "deliveryprice").put("results", "1").put("records", "1")
				.put("defaultprice", Long.toString(fee)).put("rateprice", Long.toString(rate)).put("countprice", "0")
				.put("returnmsg", "").toString();
	}

	// ---------------------------------------------------------------- staff

	String sawonList(Store store) throws JSONException {
		String today = now().substring(0, 10);
		JSONArray rows = new JSONArray();
		for (Map<String, String> s : store.table("sawon")) {
			int complete = 0, oncall = 0;
			for (Map<String, String> c : store.table("call")) {
				if (!v(s, "name").equals(c.get("sawon1"))) continue;
				if ("2".equals(c.get("status"))) oncall++;
				else if ("3".equals(c.get("status")) && v(c, "completetime").startsWith(today)) complete++;
			}
			rows.put(pick(s, "name", "tel", "card", "x", "y", "fee", "agentno", "connect").put("complete", Integer.toString(complete))
					.put("oncall", Integer.toString(oncall)).put("agentname", agencyName(store, v(s, "agentno"))));
		}
		return list("sawonlist", rows);
	}

	/** param11 a part of the name ("" all). level and restrictcheck ride along (ETC_Sawon_List's check boxes). */
	String allSawonList(Map<String, String> form, Store store) throws JSONException {
		JSONArray rows = new JSONArray();
		for (Map<String, String> s : store.table("sawon"))
			if (v(s, "name").contains(v(form, "param11")))
				rows.put(pick(s, "name", "tel", "agentno", "level").put("fee1", v(s, "fee"))
						.put("agentname", agencyName(store, v(s, "agentno"))).put("restrictcheck", v(s, "restrict")));
		return list("allsawonlist", rows);
	}

	/**
	 * ETC_Sawon_List: param12 names and param11 their flags, each joined with ", "; the call lists
	 * send one centre-wide value in param10 instead.
	 */
	String callRestrict(Map<String, String> form, Store store) throws JSONException {
		int n = 0;
		if (form.containsKey("param12")) {
			String[] names = v(form, "param12").split(", "), flags = v(form, "param11").split(", ");
			for (int i = 0; i < names.length && i < flags.length; i++)
				for (Map<String, String> s : store.table("sawon"))
					if (names[i].equals(s.get("name"))) {
						s.put("restrict", flags[i]);
						n++;
					}
		} else if (center(form, store) != null) {
			center(form, store).put("callrestrict", v(form, "param10"));
			n = 1;
		}
		return ack("call_restrict", n > 0 ? "1" : "0", Integer.toString(n), n > 0 ? "콜 제한이 저장되었습니다." : "저장할 내용이 없습니다.");
	}

	/** param11 the staff tel (digits): the calls assigned to that staff member. */
	String sawonCallList(Map<String, String> form, Store store) throws JSONException {
		JSONArray rows = new JSONArray();
		for (Map<String, String> c : store.table("call"))
			if ("2".equals(c.get("status")) && digits(v(form, "param11")).length() > 0 && digits(v(form, "param11")).equals(digits(c.get("sawontel"))))
				rows.put(pick(c, "addr1", "addr2", "addr3", "calltime", "x", "y").put("companyname", v(shop(store, c), "companyname"))
						.put("startflag", v(c, "pickuptime").length() > 0 ? "1" : "0").put("starttime", v(c, "pickuptime")));
		return new JSONObject().put("key1", "sawoncalllist").put("results", "1").put("rows", rows).toString();
	}

	// ---------------------------------------------------------------- shops

	/** param13 agency code ("" all). companyincome is the shop's business number. */
	String companyList(Map<String, String> form, Store store) throws JSONException {
		JSONArray rows = new JSONArray();
		for (Map<String, String> s : store.table("company"))
			if (v(form, "param13").length() == 0 || v(form, "param13").equals(s.get("agency")))
				rows.put(pick(s, "companyid", "companyname", "companytel", "companytype", "companyaddr1", "companyaddr2",
						"companyaddr3", "vanid", "vancompany", "companymoney").put("companyx", v(s, "x")).put("companyy", v(s, "y"))
						.put("companyincome", v(find(store.table("shopinfo"), "companyid", s.get("companyid")), "corporatenum")));
		return list("companylist", rows);
	}

	/** companymoney: param11 companyid, param12 the amount paid in (digits). */
	String companyMoney(Map<String, String> form, Store store) throws JSONException {
		Map<String, String> shop = find(store.table("company"), "companyid", v(form, "param11"));
		long amount = number(v(form, "param12"));
		if (shop == null || amount <= 0) return ack("companymoney", "0", "0", shop == null ? "업소를 선택하세요." : "충전금액을 입력하세요.");
		long balance = number(v(shop, "companymoney")) + amount;
		shop.put("companymoney", Long.toString(balance));
		Map<String, String> log = new LinkedHashMap<String, String>();
		log.put("companyid", shop.get("companyid"));
		log.put("regdatetime", now());
		log.put("balance", Long.toString(balance));
		log.put("receipt_money", Long.toString(amount));
		log.put("type1", "입금");
		log.put("note1", "예치금 충전");
		store.table("moneylog").add(log);
		return ack("companymoney", "1", "1", "예치금이 충전되었습니다.");
	}

	/** param11 companyid: its deposit history, newest first. */
	String callMoneySubList(Map<String, String> form, Store store) throws JSONException {
		JSONArray rows = new JSONArray();
		List<Map<String, String>> log = store.table("moneylog");
		for (int i = log.size() - 1; i >= 0; i--)
			if (v(form, "param11").equals(log.get(i).get("companyid")))
				rows.put(pick(log.get(i), "regdatetime", "balance", "receipt_money", "type1", "note1"));
		return list("callmoneysublist", rows);
	}

	// ---------------------------------------------------------------- zone data pages

	/** param4 centerid (plain). */
	String zoneMasterList(Map<String, String> form, Store store) throws JSONException {
		Map<String, String> center = find(store.table("center"), "centerid", v(form, "param4"));
		JSONArray rows = new JSONArray();
		for (Map<String, String> z : store.table("zone"))
			if (center != null && v(form, "param4").equals(z.get("centerid")))
				rows.put(pick(z, "code", "addr", "sido", "gugun", "dong", "ri").put("centerip", v(center, "serverip"))
						.put("centername", v(center, "centername")));
		return new JSONObject().put("key1", "zonemasterlist").put("results", rows.length() > 0 ? "1" : "0")
				.put("records", Integer.toString(rows.length())).put("rows", rows).toString();
	}

	/** param4 centerid, param6 the master codes "c1|c2|": their buildings (code "JU"+master, as Addr2 queries) and the groups. */
	String zoneDetailList(Map<String, String> form, Store store) throws JSONException {
		Set<String> codes = new HashSet<String>();
		for (Map<String, String> z : store.table("zone"))
			if (v(form, "param4").equals(z.get("centerid"))) codes.add(z.get("code"));
		codes.retainAll(Arrays.asList(v(form, "param6").split("\\|")));
		JSONArray detail = new JSONArray(), groups = new JSONArray();
		for (Map<String, String> b : store.table("building"))
			if (codes.contains(b.get("code")))
				detail.put(pick(b, "dcode", "daddr", "dbunji", "dnewdong", "dnewbunji", "gno").put("code", "JU" + b.get("code")));
		for (Map<String, String> g : store.table("zonegroup")) groups.put(pick(g, "gno", "gname"));
		return new JSONObject().put("key1", "zonedetaillist").put("results", detail.length() > 0 ? "1" : "0")
				.put("records", Integer.toString(detail.length())).put("records_group", Integer.toString(groups.length()))
				.put("rows_detail", detail).put("rows_group", groups).toString();
	}

	/** smartorderload.asp: every zone of centre param4 with its buildings and the groups. */
	String jusoLoad(Map<String, String> form, Store store) throws JSONException {
		JSONArray rows = new JSONArray(), detail = new JSONArray(), groups = new JSONArray();
		Set<String> codes = new HashSet<String>();
		for (Map<String, String> z : store.table("zone"))
			if (v(form, "param4").equals(z.get("centerid"))) {
				codes.add(z.get("code"));
				rows.put(pick(z, "sido", "gugun", "dong", "ri").put("mcode", z.get("code")));
			}
		for (Map<String, String> b : store.table("building"))
			if (codes.contains(b.get("code")))
				detail.put(pick(b, "dcode", "gno").put("mcode", "JU" + b.get("code")).put("apt", v(b, "daddr"))
						.put("bunji", v(b, "dbunji")).put("newdong", v(b, "dnewdong")).put("newbunji", v(b, "dnewbunji")));
		for (Map<String, String> g : store.table("zonegroup")) groups.put(pick(g, "gno", "gname"));
		return new JSONObject().put("process", "jusoload").put("results", rows.length() > 0 ? "1" : "0")
				.put("records", Integer.toString(rows.length())).put("rows", rows).put("rows_detail", detail)
				.put("rows_group", groups).toString();
	}

	// ---------------------------------------------------------------- geocoders

	/**
	 * The buildings an address names: the words are all parts of the building's address; or they
	 * hold its dong (and ri) and lot number; or its road name and building number.
	 */
	List<Map<String, String>> places(Store store, String text, boolean jibun, boolean road) {
		Set<String> words = new HashSet<String>(Arrays.asList(text.trim().split("\\s+")));
		words.remove("");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> b : store.table("building")) {
			Map<String, String> z = find(store.table("zone"), "code", b.get("code"));
			if (z == null || words.isEmpty()) continue;
			Set<String> parts = new HashSet<String>(Arrays.asList(v(z, "sido"), v(z, "gugun"), v(z, "dong"), v(z, "ri"),
					v(b, "dbunji"), v(b, "daddr")));
			boolean lot = parts.containsAll(words) || words.contains(v(z, "dong")) && words.contains(v(b, "dbunji"))
					&& (v(z, "ri").length() == 0 || words.contains(v(z, "ri")));
			boolean street = words.contains(v(b, "dnewdong")) && words.contains(v(b, "dnewbunji"));
			if (jibun && lot || road && street) found.add(b);
		}
		return found;
	}

	/** One place as the geocoder pages give it: lot address, road address, WGS84 and KATEC. */
	JSONObject place(Store store, Map<String, String> b) throws JSONException {
		Map<String, String> z = find(store.table("zone"), "code", b.get("code"));
		GeoPoint2 katec = GeoTrans.convert(0, 1, new GeoPoint2(Double.parseDouble(b.get("lng")), Double.parseDouble(b.get("lat"))));
		String now = now();
		return pick(z, "sido", "gugun", "dong", "ri").put("bunji", v(b, "dbunji"))
				.put("newaddress", (v(z, "sido") + " " + v(z, "gugun") + " " + v(b, "dnewdong")).trim())
				.put("newbunji", v(b, "dnewbunji")).put("apt", v(b, "daddr")).put("lat", v(b, "lat")).put("lng", v(b, "lng"))
				.put("ktm_x", Long.toString((long) Math.floor(katec.getX()))).put("ktm_y", Long.toString((long) Math.floor(katec.getY())))
				.put("regdate", now.substring(0, 10)).put("regtime", now.substring(11));
	}

	/**
	 * newjibun.php: "jibun" param1 area, param2 lot number (and building); "road" param1 road name, param2 building number.
	 * Nothing found: one blank row with results "0" (NewAddr_Search's "not found" toast needs a row).
	 */
	String jibun(String key1, Map<String, String> form, Store store) throws JSONException {
		JSONArray rows = new JSONArray();
		for (Map<String, String> b : places(store, v(form, "param1") + " " + v(form, "param2"), "jibun".equals(key1), "road".equals(key1)))
			rows.put(place(store, b));
		String records = Integer.toString(rows.length());
		if (rows.length() == 0) rows.put(new JSONObject(blank(new JSONObject(), "sido", "gugun", "dong", "ri", "bunji", "newaddress",
				"newbunji", "apt", "lat", "lng", "ktm_x", "ktm_y", "regdate", "regtime")));
		return new JSONObject().put("process", key1).put("results", records.equals("0") ? "0" : "1")
				.put("records", records).put("rows", rows).toString();
	}

	/** naver/jibun.php "geocoder": the first place, flat. */
	String geocoder(Map<String, String> form, Store store) throws JSONException {
		List<Map<String, String>> found = places(store, v(form, "param1") + " " + v(form, "param2"), true, true);
		JSONObject o = new JSONObject().put("process", "geocoder").put("results", found.isEmpty() ? "0" : "1")
				.put("records", Integer.toString(found.size()));
		if (found.isEmpty()) return blank(o, "newaddress", "newbunji", "lat", "lng", "ktm_x", "ktm_y", "serverdate", "servertime", "sido", "gugun", "dong", "ri", "bunji");
		JSONObject p = place(store, found.get(0));
		for (String f : new String[] { "newaddress", "newbunji", "lat", "lng", "ktm_x", "ktm_y", "sido", "gugun", "dong", "ri", "bunji" })
			o.put(f, p.getString(f));
		return o.put("serverdate", p.getString("regdate")).put("servertime", p.getString("regtime")).toString();
	}

	/** DaumAPI.Addr2Coord: GET q (address), result (most items). */
	String daum(Map<String, String> form, Store store) throws JSONException {
		JSONArray items = new JSONArray();
		for (Map<String, String> b : places(store, v(form, "q"), true, true)) {
			if (items.length() >= Math.max(1, number(v(form, "result")))) break;
			JSONObject p = place(store, b);
			items.put(new JSONObject().put("lat", p.getString("lat")).put("lng", p.getString("lng"))
					.put("newAddress", p.getString("newaddress")).put("newBunji", p.getString("newbunji")));
		}
		return new JSONObject().put("channel", new JSONObject().put("totalCount", Integer.toString(items.length())).put("item", items)).toString();
	}

	/** NaverAPI.nAddr2Coord: GET query (address), display (most items). */
	String naver(Map<String, String> form, Store store) throws JSONException {
		JSONArray items = new JSONArray();
		for (Map<String, String> b : places(store, v(form, "query"), true, true)) {
			if (items.length() >= Math.max(1, number(v(form, "display")))) break;
			JSONObject p = place(store, b);
			items.put(new JSONObject()
					.put("address", (p.getString("sido") + " " + p.getString("gugun") + " " + p.getString("dong") + " " + p.getString("ri")).trim().replaceAll(" +", " ") + " " + p.getString("bunji"))
					.put("point", new JSONObject().put("x", p.getString("lng")).put("y", p.getString("lat")))
					.put("roadAddress", p.getString("newaddress")).put("roadBunji", p.getString("newbunji")));
		}
		return new JSONObject().put("result", new JSONObject().put("total", items.length()).put("items", items)).toString();
	}

	// ---------------------------------------------------------------- safe numbers

	/** index.f.php: DVRY_IN_ANSIM_CT hands out a 0504 number for in_ORDER_TEL; DVRY_IN_ANSIM_RT takes in_ORDER_ANSIM back. */
	String skAnsim(Map<String, String> form, Store store) throws JSONException {
		if ("DVRY_IN_ANSIM_CT".equals(v(form, "SERVICE_CODE"))) return assignAnsim(store, "sk", v(form, "in_ORDER_TEL"));
		if (!"DVRY_IN_ANSIM_RT".equals(v(form, "SERVICE_CODE"))) return null;
		Map<String, String> a = find(store.table("ansim"), "number", v(form, "in_ORDER_ANSIM"));
		if (a == null || v(a, "tel").length() == 0) return new JSONObject().put("RESULT", "NOT ASSIGNED").toString();
		a.put("tel", "");
		return new JSONObject().put("RESULT", "200 OK").toString();
	}

	/** The number of the service already given to that phone, else a free one. */
	String assignAnsim(Store store, String service, String tel) throws JSONException {
		Map<String, String> free = null;
		for (Map<String, String> a : store.table("ansim")) {
			if (!service.equals(a.get("service"))) continue;
			if (digits(tel).length() >= 7 && digits(tel).equals(a.get("tel"))) return new JSONObject().put("RESULT", a.get("number")).toString();
			if (free == null && v(a, "tel").length() == 0) free = a;
		}
		if (digits(tel).length() < 7) return new JSONObject().put("RESULT", "BAD NUMBER").toString();
		if (free == null) return new JSONObject().put("RESULT", "NO NUMBER").toString();
		free.put("tel", digits(tel));
		return new JSONObject().put("RESULT", free.get("number")).toString();
	}

	// ---------------------------------------------------------------- helpers

	/** The login of the phone in param1. */
	static Map<String, String> user(Map<String, String> form, Store store) {
		String phone = digits(dec(form, "param1"));
		for (Map<String, String> u : store.table("login"))
			if (phone.length() > 0 && phone.equals(digits(u.get("phone")))) return u;
		return null;
	}

	/** The centre of param7. */
	static Map<String, String> center(Map<String, String> form, Store store) {
		return find(store.table("center"), "centerid", dec(form, "param7"));
	}

	static Map<String, String> call(Store store, String companyid, String saleno) {
		for (Map<String, String> c : store.table("call"))
			if (companyid.equals(c.get("companyid")) && saleno.equals(c.get("saleno"))) return c;
		return null;
	}

	static Map<String, String> shop(Store store, Map<String, String> call) {
		return find(store.table("company"), "companyid", call.get("companyid"));
	}

	static String agencyName(Store store, String agencyno) {
		return v(find(store.table("agency"), "agencyno", agencyno), "agencyname");
	}

	static Map<String, String> find(List<Map<String, String>> table, String field, String value) {
		for (Map<String, String> row : table)
			if (value != null && value.equals(row.get(field))) return row;
		return null;
	}

	static JSONObject pick(Map<String, String> row, String... fields) throws JSONException {
		JSONObject o = new JSONObject();
		for (String f : fields) o.put(f, v(row, f));
		return o;
	}

	static String blank(JSONObject o, String... fields) throws JSONException {
		for (String f : fields) o.put(f, "");
		return o.toString();
	}

	static String list(String key1, JSONArray rows) throws JSONException {
		return new JSONObject().put("key1", key1).put("results", "1").put("records", Integer.toString(rows.length()))
				.put("rows", rows).toString();
	}

	static String ack(String key1, String results, String records, String returnmsg) throws JSONException {
		return new JSONObject().put("key1", key1).put("results", results).put("records", records).put("returnmsg", returnmsg).toString();
	}

	static String v(Map<String, String> row, String name) {
		String s = row == null ? null : row.get(name);
		return s == null ? "" : s;
	}

	static String dec(Map<String, String> form, String name) {
		return AES_Convert.Decode(v(form, name));
	}

	static String enc(String s) {
		return AES_Convert.Encode(s);
	}

	static String digits(String s) {
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}

	/** The signed whole number in s ("" and text give 0). */
	static long number(String s) {
		String d = digits(s);
		return d.length() == 0 ? 0 : (s.trim().startsWith("-") ? -1 : 1) * Long.parseLong(d);
	}

	/** A coordinate in whole metres, as the calls keep them. */
	static String whole(String s) {
		try {
			return Long.toString((long) Math.floor(Double.parseDouble(s)));
		} catch (NumberFormatException e) {
			return s;
		}
	}

	static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		return f.format(new java.util.Date());
	}
}
