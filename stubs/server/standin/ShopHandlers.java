/*
 * Stand-in for the agency's servers, shop and settings part: the options of the centre, messages
 * and their templates, the shops' own data (agency, group, VAN, contract fees, distance fee type,
 * smartphone registration, phone-order numbers). Written from the app's requests and parsers.
 */
package standin;

import static standin.CallHandlers.ack;
import static standin.CallHandlers.digits;
import static standin.CallHandlers.find;
import static standin.CallHandlers.pick;
import static standin.CallHandlers.v;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.StringUtils;

public class ShopHandlers implements Handlers {

	static final String[] OPTIONS = { "autonomy", "sameaddr", "denydaymax", "denysaleszone", "denyaddrcharge",
			"denydistance", "denydistanceval", "denyzone", "rateholiday", "ratesnow", "raterainy", "ratedaymax",
			"ratesaleszone", "rateaddrcharge", "ratezone", "autodelay", "autodelaytime", "autonomydelay",
			"autonomydeny", "autostop", "autostoptime" };

	// dlv_callmoney_set sends these from param12 on, in this order.
	static final String[] CALLMONEY = callMoneyFields();

	static final String[] DISTANCE = { "typeno", "typename", "basic1", "over1", "price1", "basic2", "over2", "price2",
			"basic3", "over3", "price3", "basic4", "over4", "price4", "basic5", "over5", "price5", "delivery_limit" };

	static String[] callMoneyFields() {
		List<String> f = new ArrayList<String>();
		for (int i = 1; i <= 10; i++) {
			f.add("dlv_price" + i + "_between1");
			f.add("dlv_price" + i + "_between2");
			f.add("dlv_price" + i + "_fix");
		}
		String[] rest = { "dlv_price_auto_between1", "dlv_price_auto_between2", "dlv_price_auto_rate",
				"dlv_max_limit_price", "dlv_day_fee", "dlv_day_sdate", "dlv_joindate", "dlv_contract_grade",
				"dlv_contract_method", "dlv_contract_callnumber", "dlv_excess_rate", "dlv_contract_count_direct_fee",
				"dlv_contract_count_money_grade", "dlv_contract_count_direct_price", "dlv_deny_time1", "dlv_deny_time2",
				"dlv_saturday_rate", "dlv_sunday_rate", "dlv_rainy_rate", "dlv_snow_rate", "dlv_night_time1",
				"dlv_night_time2", "dlv_night_rate", "dlv_holiday_rate", "dlv_time_zone1", "dlv_time_zone2",
				"dlv_time_rate", "dlv_twotime_rate", "dlv_twotime_nocheck", "dlv_com_delivery_zero",
				"dlv_saleszone_miter", "dlv_saleszone_rate", "dlv_extrazone_flag", "dlv_extrazone_always",
				"dlv_addr_charge_always" };
		for (String s : rest) f.add(s);
		return f.toArray(new String[0]);
	}

	@Override
	public String answer(String path, String key1, Map<String, String> form, Store store) {
		if (key1 == null) return null;
		try {
			synchronized (store) {
				return answer(key1, form, store);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	String answer(String key1, Map<String, String> form, Store store) throws JSONException {
		String center = plain(form, "param7");
		if ("optionlist".equals(key1)) {
			Map<String, String> o = options(store, center);
			JSONObject row = new JSONObject();
			for (String f : OPTIONS) row.put(f, o.get(f));
			row.put("autostoptime", Integer.parseInt(o.get("autostoptime")));
			return new JSONObject().put("key1", key1).put("results", "1").put("rows", new JSONArray().put(row)).toString();
		} else if ("calloption".equals(key1)) {
			return saveOptions(key1, form, store, center, "param11", "autonomy", "param12", "autonomydelay", "param13",
					"autonomydeny", "param14", "autodelay", "param15", "autodelaytime", "param18", "autostop");
		} else if ("sameaddr".equals(key1)) {
			return saveOptions(key1, form, store, center, "param11", "sameaddr");
		} else if ("denyoption".equals(key1)) {
			return saveOptions(key1, form, store, center, "param11", "denydaymax", "param12", "denysaleszone", "param13",
					"denyaddrcharge", "param14", "denydistance", "param15", "denydistanceval", "param16", "denyzone");
		} else if ("rateoption".equals(key1)) {
			return saveOptions(key1, form, store, center, "param11", "raterainy", "param12", "ratesnow", "param13",
					"rateholiday", "param14", "ratedaymax", "param15", "ratesaleszone", "param16", "rateaddrcharge",
					"param17", "ratezone");
		} else if ("msglist".equals(key1)) {
			return msgList(form, store, center);
		} else if ("d2csendmsg".equals(key1)) {
			return sendMsg(key1, form, store, center, "2", "companyid", "업소를 선택하세요.");
		} else if ("d2ssendmsg".equals(key1)) {
			return sendMsg(key1, form, store, center, "3", "sawontel", "직원을 선택하세요.");
		} else if ("sendmsgtemp".equals(key1)) {
			JSONArray rows = new JSONArray();
			for (Map<String, String> t : store.table("msgtemp"))
				if (v(form, "param11").equals(t.get("msgtype"))) rows.put(new JSONObject().put("msgtemp", t.get("msgtemp")));
			return new JSONObject().put("key1", key1).put("results", rows.length() > 0 ? "1" : "0").put("rows", rows).toString();
		} else if ("dlv_agencylist".equals(key1)) {
			JSONArray rows = new JSONArray();
			for (Map<String, String> a : store.table("agency"))
				if (ofCenter(a, center))
					rows.put(new JSONObject().put("agencyno", a.get("agencyno")).put("agencyname", a.get("agencyname")));
			return list(key1, rows);
		} else if ("dlv_grouplist".equals(key1)) {
			JSONArray rows = new JSONArray();
			for (Map<String, String> g : store.table("dgroup"))
				if (ofCenter(g, center)) rows.put(new JSONObject().put("dgroup", g.get("dgroup")));
			return list(key1, rows);
		} else if ("dlv_grouplist_edit".equals(key1)) {
			return groupEdit(form, store, center);
		} else if ("dlv_distance".equals(key1)) {
			JSONArray rows = new JSONArray();
			for (Map<String, String> d : store.table("distancetype"))
				if (ofCenter(d, center)) rows.put(pick(d, DISTANCE));
			return list(key1, rows);
		} else if ("dlv_distance_set".equals(key1)) {
			Map<String, String> shop = shop(store, v(form, "param10"));
			if (shop == null) return ack(key1, "0", "0", "업소 정보가 없습니다.");
			Map<String, String> info = info(store, shop);
			info.put("typeno", v(form, "param11"));
			info.put("typename", v(form, "param12"));
			return ack(key1, "1", "1", "거리조건이 저장되었습니다.");
		} else if ("dlv_mycompanylist".equals(key1)) {
			JSONArray rows = new JSONArray();
			for (Map<String, String> c : store.table("company"))
				if (ofCenter(c, center)) rows.put(new JSONObject().put("companyname", c.get("companyname")));
			return list(key1, rows);
		} else if ("dlv_companylist".equals(key1)) {
			JSONArray rows = new JSONArray();
			String sido = StringUtils.SidoConvert(v(form, "param11"), "0");
			for (Map<String, String> c : store.table("company"))
				if (ofCenter(c, center) && StringUtils.SidoConvert(v(c, "companyaddr1").split(" ")[0], "0").equals(sido))
					rows.put(companyInfo(store, c));
			return list(key1, rows);
		} else if ("dlv_companyinfo".equals(key1)) {
			JSONArray rows = new JSONArray();
			Map<String, String> shop = shop(store, v(form, "param10"));
			if (shop != null) rows.put(companyInfo(store, shop));
			return list(key1, rows);
		} else if ("dlv_vaninfo".equals(key1)) {
			JSONArray rows = new JSONArray();
			Map<String, String> shop = shop(store, v(form, "param10"));
			if (shop != null)
				rows.put(new JSONObject().put("income", v(shop, "companyincome"))
						.put("vanid", shop.get("vanid")).put("vanname", shop.get("vancompany")));
			return list(key1, rows);
		} else if ("dlv_companyreg".equals(key1)) {
			return companyReg(form, store);
		} else if ("dlv_smartphone_regist".equals(key1)) {
			return smartphoneRegist(form, store);
		} else if ("dlv_callmoney".equals(key1)) {
			JSONArray rows = new JSONArray();
			for (Map<String, String> m : store.table("callmoney"))
				if (v(form, "param10").equals(m.get("companyid"))) rows.put(pick(m, CALLMONEY));
			return list(key1, rows);
		} else if ("dlv_callmoney_set".equals(key1)) {
			String id = v(form, "param10");
			if (shop(store, id) == null) return ack(key1, "0", "0", "업소 정보가 없습니다.");
			Map<String, String> m = find(store.table("callmoney"), "companyid", id);
			if (m == null) {
				m = new LinkedHashMap<String, String>();
				m.put("companyid", id);
				store.table("callmoney").add(m);
			}
			for (int i = 0; i < CALLMONEY.length; i++) m.put(CALLMONEY[i], v(form, "param" + (12 + i)));
			return ack(key1, "1", "1", "계약정보가 저장되었습니다.");
		} else if ("rsp_phoneorder".equals(key1)) {
			JSONArray rows = new JSONArray();
			for (Map<String, String> p : store.table("phoneorder"))
				if (v(form, "param11").equals(p.get("companyid"))) rows.put(pick(p, "tel", "conn_date", "conn_ver"));
			return list(key1, rows);
		} else if ("rqt_phoneorder".equals(key1)) {
			String tel = v(form, "param13").trim();
			if (shop(store, v(form, "param11")) == null) return ack(key1, "0", "0", "업소 정보가 없습니다.");
			if (phoneOrder(store, v(form, "param11"), tel) != null) return ack(key1, "1", "0", "이미 등록된 번호입니다.");
			Map<String, String> p = new LinkedHashMap<String, String>();
			p.put("companyid", v(form, "param11"));
			p.put("tel", tel);
			p.put("conn_date", "");
			p.put("conn_ver", "");
			store.table("phoneorder").add(p);
			return ack(key1, "1", "1", "등록되었습니다.");
		} else if ("rqt_phoneorder_remove".equals(key1)) {
			Map<String, String> p = phoneOrder(store, v(form, "param11"), v(form, "param12"));
			if (p == null) return ack(key1, "1", "0", "등록되지 않은 번호입니다.");
			store.table("phoneorder").remove(p);
			return ack(key1, "1", "1", "삭제되었습니다.");
		}
		return null;
	}

	/** The centre's option row, made with every option off when the centre has none yet. */
	Map<String, String> options(Store store, String center) {
		Map<String, String> o = find(store.table("options"), "centerid", center);
		if (o == null) {
			o = new LinkedHashMap<String, String>();
			o.put("centerid", center);
			for (String f : OPTIONS) o.put(f, "0");
			store.table("options").add(o);
		}
		return o;
	}

	/** pairs: form param, option field, ... Params the request lacks leave their option as it is. */
	String saveOptions(String key1, Map<String, String> form, Store store, String center, String... pairs)
			throws JSONException {
		Map<String, String> o = options(store, center);
		for (int i = 0; i < pairs.length; i += 2)
			if (form.containsKey(pairs[i])) o.put(pairs[i + 1], form.get(pairs[i]));
		return ack(key1, "1", "1", "저장되었습니다.");
	}

	/**
	 * param11 is the category of the screen's spinner: "0" all, "1" shop messages (sendtype 1, 2,
	 * 5), "3" staff messages (3, 4); param12..param13 the date range "yyyy-MM-dd".
	 */
	String msgList(Map<String, String> form, Store store, String center) throws JSONException {
		String type = v(form, "param11");
		JSONArray rows = new JSONArray();
		for (Map<String, String> m : store.table("message")) {
			if (!ofCenter(m, center)) continue;
			String d = m.get("senddate"), t = m.get("sendtype");
			if (d.compareTo(v(form, "param12")) < 0 || d.compareTo(v(form, "param13")) > 0) continue;
			if ("1".equals(type) && !("1".equals(t) || "2".equals(t) || "5".equals(t))) continue;
			if ("3".equals(type) && !("3".equals(t) || "4".equals(t))) continue;
			rows.put(pick(m, "senddate", "sendtime", "name", "sendmsg", "sendtype"));
		}
		return new JSONObject().put("key1", "msglist").put("results", "1").put("records", Integer.toString(rows.length()))
				.put("rows", rows).toString();
	}

	/** One message per recipient of param11 ("id|id|"), named by the same place in param12. */
	String sendMsg(String key1, Map<String, String> form, Store store, String center, String sendtype, String idField,
			String none) throws JSONException {
		String[] ids = v(form, "param11").split("\\|");
		String[] names = v(form, "param12").split("\\|");
		String[] now = CallHandlers.now().split(" ");
		int n = 0;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].length() == 0) continue;
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("centerid", center);
			m.put(idField, ids[i]);
			m.put("name", i < names.length ? names[i] : "");
			m.put("sendmsg", v(form, "param13"));
			m.put("sendtype", sendtype);
			m.put("senddate", now[0]);
			m.put("sendtime", now[1]);
			store.table("message").add(m);
			n++;
		}
		if (n == 0) return ack(key1, "0", "0", none);
		return ack(key1, "1", Integer.toString(n), n + "건의 메세지를 보냈습니다.");
	}

	/** Adds (param12 "1") or deletes (param12 "0") the group named param11 of the centre's shop groups. */
	String groupEdit(Map<String, String> form, Store store, String center) throws JSONException {
		String name = v(form, "param11");
		Map<String, String> group = null;
		for (Map<String, String> g : store.table("dgroup"))
			if (ofCenter(g, center) && name.equals(g.get("dgroup"))) group = g;
		if ("1".equals(v(form, "param12"))) {
			if (group != null) return ack("dlv_grouplist_edit", "0", "0", "이미 있는 그룹입니다.");
			group = new LinkedHashMap<String, String>();
			group.put("centerid", center);
			group.put("dgroup", name);
			store.table("dgroup").add(group);
			return ack("dlv_grouplist_edit", "1", "1", "그룹이 추가되었습니다.");
		}
		if (group == null) return ack("dlv_grouplist_edit", "0", "0", "없는 그룹입니다.");
		store.table("dgroup").remove(group);
		return ack("dlv_grouplist_edit", "1", "1", "그룹이 삭제되었습니다.");
	}

	String companyReg(Map<String, String> form, Store store) throws JSONException {
		Map<String, String> shop = shop(store, v(form, "param10"));
		if (shop == null) return ack("dlv_companyreg", "0", "0", "업소 정보가 없습니다.");
		Map<String, String> info = info(store, shop);
		shop.put("companyname", v(form, "param11"));
		shop.put("companyincome", v(form, "param12"));
		shop.put("owner", v(form, "param13"));
		shop.put("companytel", v(form, "param14"));
		shop.put("ownertel", v(form, "param15"));
		shop.put("companyaddr1", v(form, "param16"));
		shop.put("companyaddr2", v(form, "param17"));
		shop.put("companyaddr3", v(form, "param18"));
		shop.put("agency", v(form, "param19"));
		shop.put("agencyname", v(form, "param20"));
		info.put("dgroup", v(form, "param21"));
		shop.put("x", v(form, "param22"));
		shop.put("y", v(form, "param23"));
		shop.put("vancompany", v(form, "param24"));
		shop.put("vanid", v(form, "param25"));
		info.put("vandate", v(form, "param26"));
		info.put("vanprice", v(form, "param27"));
		info.put("sawonprice", v(form, "param28"));
		info.put("cardsms", v(form, "param29"));
		info.put("pricetype", v(form, "param30"));
		info.put("typeoption", v(form, "param31"));
		return ack("dlv_companyreg", "1", "1", "업소정보가 저장되었습니다.");
	}

	/**
	 * Registers a smartphone shop (param9 "1") under its tel (param10), which is also its id; the
	 * app then opens the shop's tabs as type "3" (스마트폰업소).
	 */
	String smartphoneRegist(Map<String, String> form, Store store) throws JSONException {
		String tel = v(form, "param10");
		if (shop(store, tel) != null) return ack("dlv_smartphone_regist", "0", "0", "이미 등록된 업소입니다.");
		Map<String, String> shop = new LinkedHashMap<String, String>();
		shop.put("companyid", tel);
		shop.put("companyname", v(form, "param12"));
		shop.put("companytel", tel);
		shop.put("companytype", "1".equals(v(form, "param9")) ? "3" : "1");
		shop.put("owner", v(form, "param14"));
		shop.put("ownertel", v(form, "param15"));
		shop.put("companyaddr1", (v(form, "param16") + " " + v(form, "param17") + " " + v(form, "param18") + " "
				+ v(form, "param19")).trim().replaceAll(" +", " "));
		shop.put("companyaddr2", v(form, "param20"));
		shop.put("companyaddr3", v(form, "param21"));
		shop.put("companyincome", v(form, "param13"));
		shop.put("x", v(form, "param22"));
		shop.put("y", v(form, "param23"));
		shop.put("vanid", "");
		shop.put("vancompany", "");
		shop.put("companymoney", "0");
		shop.put("agency", "");
		shop.put("agencyname", "");
		store.table("company").add(shop);
		Map<String, String> info = info(store, shop);
		info.put("pricetype", "1"); // the tabs open the new shop as 예치금제
		info.put("password", v(form, "param11"));
		info.put("arrivetime", v(form, "param24"));
		info.put("weekdays", v(form, "param25")); // cb_1..cb_7 as "1|0|…"
		info.put("addrcheck", v(form, "param28"));
		info.put("telcheck", v(form, "param29"));
		info.put("multicheck", v(form, "param30"));
		info.put("delay5", v(form, "param31"));
		info.put("denytime1", v(form, "param32")); // "HHmm"
		info.put("denytime2", v(form, "param33"));
		return ack("dlv_smartphone_regist", "1", "1", "업소가 등록되었습니다.");
	}

	/** A row of dlv_companyinfo / dlv_companylist, named as the extras of the shop's tabs. */
	JSONObject companyInfo(Store store, Map<String, String> shop) throws JSONException {
		Map<String, String> info = info(store, shop);
		return new JSONObject().put("companyid", shop.get("companyid")).put("companytype", shop.get("companytype"))
				.put("companyname", shop.get("companyname")).put("companytel", shop.get("companytel"))
				.put("corporatenum", v(shop, "companyincome")).put("owner", v(shop, "owner"))
				.put("ownertel", v(shop, "ownertel")).put("addr1", shop.get("companyaddr1"))
				.put("addr2", shop.get("companyaddr2")).put("addr3", shop.get("companyaddr3"))
				.put("agency", shop.get("agency")).put("dgroup", info.get("dgroup"))
				.put("companyx", shop.get("x")).put("companyy", shop.get("y"))
				.put("vanname", shop.get("vancompany")).put("vanid", shop.get("vanid"))
				.put("vandate", info.get("vandate")).put("vanprice", info.get("vanprice"))
				.put("sawonprice", info.get("sawonprice")).put("cardsms", info.get("cardsms"))
				.put("pricetype", info.get("pricetype")).put("typeoption", info.get("typeoption"))
				.put("typeno", info.get("typeno")).put("typename", info.get("typename"));
	}

	/** The shop's own extras (table shopinfo), made empty when the shop has none yet. */
	Map<String, String> info(Store store, Map<String, String> shop) {
		Map<String, String> info = find(store.table("shopinfo"), "companyid", shop.get("companyid"));
		if (info == null) {
			info = new LinkedHashMap<String, String>();
			info.put("companyid", shop.get("companyid"));
			for (String f : new String[] { "dgroup", "vandate", "typeno", "typename" })
				info.put(f, "");
			for (String f : new String[] { "vanprice", "sawonprice", "cardsms", "pricetype", "typeoption" })
				info.put(f, "0");
			store.table("shopinfo").add(info);
		}
		return info;
	}

	Map<String, String> shop(Store store, String companyid) {
		return find(store.table("company"), "companyid", companyid);
	}

	/** Numbers match by their digits, as the app removes "-" before asking to remove one. */
	Map<String, String> phoneOrder(Store store, String companyid, String tel) {
		for (Map<String, String> p : store.table("phoneorder"))
			if (companyid.equals(p.get("companyid")) && digits(tel).equals(digits(p.get("tel")))) return p;
		return null;
	}

	static boolean ofCenter(Map<String, String> row, String center) {
		return !row.containsKey("centerid") || center.equals(row.get("centerid"));
	}

	static String list(String key1, JSONArray rows) throws JSONException {
		return new JSONObject().put("key1", key1).put("results", 1).put("records", rows.length()).put("rows", rows).toString();
	}

	/** An AES-encoded param in plain text; a param sent plain (Dlv_Smartphone_Regist) as it is. */
	static String plain(Map<String, String> form, String name) {
		String s = AES_Convert.Decode(v(form, name));
		return s.length() == 0 ? v(form, name) : s;
	}
}
