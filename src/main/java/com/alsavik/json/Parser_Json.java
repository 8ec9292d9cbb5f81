/*
 * Turns one JSON reply string into Json_Info records, adds them to a list the caller supplies, and
 * returns that same list. The constructor stores the reply text and the target list, and Parser
 * then parses the text once. Parser picks a branch by which key the root object carries: "RESULT"
 * first, then "key1", then "process", then a separate check of "key1" for "callmoneysublist". Most
 * list replies read a "rows" text, parse it into the shared rows field and add one Json_Info per
 * element. Each stage catches its own failures, so a bad field stops only the rest of that stage
 * and keeps the items already added.
 */
package com.alsavik.json;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor fixes the list and the text, and each Parser call adds to that list again
 * without clearing it, so calling Parser twice on one instance adds every record twice.
 */
public class Parser_Json {
	/**
	 * This is the caller's own list object. Records land in it even when Parser stops early, and
	 * any entries already in it stay ahead of the new ones.
	 */
	private ArrayList<Json_Info> Items;
	/**
	 * The raw reply must be JSON object text. An array or other text makes the JSONObject
	 * constructor throw, and Parser then returns the list untouched.
	 */
	private String mResult;
	/**
	 * rows is assigned by every list branch before it is read, so between calls it only holds the
	 * array from the last reply that had a rows list.
	 */
	JSONArray rows,rows_detail,rows_group;

    /**
     * Stores both arguments without checking them; no parsing happens until Parser is called.
     */
    public Parser_Json(String aResult,
			ArrayList<Json_Info> aItems) {
		mResult = aResult;
		Items = aItems;
	}

    /**
     * Returns Items after adding zero or more Json_Info records. No JSONException reaches the
     * caller, because the root parse error is logged and every later stage catches its own
     * exceptions.
     */
    public ArrayList<Json_Info> Parser() {
    	JSONObject root;
		try {
			// Only this parse can reach the outer JSONException catch; every later read sits
			// inside an inner try.
			root = new JSONObject(mResult); 
			try {
            	// returnmsg is only printed to standard output. Replies without it throw here, and
            	// the empty catch lets parsing go on.
            	System.out.println(root.getString("returnmsg"));
			} catch (Exception e) {
			}
            // Whenever "RESULT" is present, one of these branches returns at once. The "key1",
            // "process" and "callmoneysublist" handling below then never runs for that reply.
            // Those only run when reading "RESULT" throws because the key is missing.
            try {
        		//업체상태, 전화배차상태
            	if(root.getString("RESULT").startsWith("0504")){
            		// The "0504" prefix must be tested before the broader "050" prefix. Any value
            		// starting with 0504 also starts with 050, and would otherwise be tagged
            		// nowtech.
            		Json_Info item = new Json_Info("SKO2O",root.getString("RESULT"));
        			Items.add(item);
        			return Items;
            	}else if(root.getString("RESULT").startsWith("050")){
            		// Reached for any RESULT that starts with 050 but not with 0504, for example
            		// 0501 or 0509.
            		Json_Info item = new Json_Info("nowtech",root.getString("RESULT"));
        			Items.add(item);
        			return Items;
            	}else if("200 OK".equals(root.getString("RESULT"))) {
            		// "200 OK" needs an exact match. It and every other RESULT value get the same
            		// remove_nowtech tag, so only the raw RESULT text stored with the tag tells
            		// them apart.
            		Json_Info item = new Json_Info("remove_nowtech",root.getString("RESULT"));
        			Items.add(item);
        			return Items;
            	}else {
            		// The catch-all for RESULT values that match none of the tests above, such as
            		// an empty string or an error text.
            		Json_Info item = new Json_Info("remove_nowtech",root.getString("RESULT"));
        			Items.add(item);
        			return Items;
            	}
			} catch (Exception e) {
				// Reaching here means RESULT was absent or unreadable, so the reply is handled as
				// a key1 reply; a stack trace is printed for every such reply.
				e.printStackTrace();
				
				// Each condition calls root.getString("key1") again. If key1 is missing, the first
				// call throws and the e2 catch ends this stage with nothing added. The chain has
				// no final else, so a key1 value it does not know adds nothing here.
				try {
				//업체가입
				if("companyjoin".equals(root.getString("key1"))) {
					// Single-object replies like this read every field straight from root. One
					// missing field throws before Items.add, so a half-filled record is never
					// added for them.
					Json_Info item = new Json_Info(
							root.getString("key1"),
							root.getString("results"),
							root.getString("records"),
							root.getString("webencryp"),
							root.getString("webserver"),
							root.getString("serverip"),
							root.getString("server"),
							root.getString("centerid"),
							root.getString("joinlevel"),
							root.getString("ver"));
					Items.add(item);
				}else if("centerinfo".equals(root.getString("key1"))) {
					Json_Info item = new Json_Info(
							root.getString("key1"),
							root.getString("results"),
							root.getString("records"),
							root.getString("centername"),
							root.getString("centerx"),
							root.getString("centery"),
							root.getString("centertel"),
							root.getString("sawongrade"),
							root.getString("agencycode"));
					Items.add(item);
				}else if("deliverylist".equals(root.getString("key1"))) {
					// rows is fetched as text and parsed into an array. If it is absent or is not
					// array JSON, this stage stops with nothing added.
					rows = new JSONArray(root.getString("rows"));
					if(rows.length() > 0){
						for (int i = 0; i < rows.length(); i++) {
							JSONObject order = rows.getJSONObject(i);
							// key1, results and records are copied from root into every row's
							// record, so a reply with 3 rows gives 3 items that share those three
							// values. A row missing any field throws and ends the loop: items for
							// earlier rows stay in the list, and later rows are dropped.
							Json_Info item = new Json_Info(
									root.getString("key1"),
									root.getString("results"),
									root.getString("records"),
									order.getString("status1"),
									order.getString("status2"),
									order.getString("sawon1"),
									order.getString("sawon2"),
									order.getString("companyid"),
									order.getString("saleno"),
									order.getString("calltime"),
									order.getString("companyname"),
									order.getString("companytel"),
									order.getString("companyx"),
									order.getString("companyy"),
                    				order.getString("tel"),
                    				order.getString("addr1"),
                    				order.getString("addr2"),
                    				order.getString("addr3"),
                    				order.getString("x"),
                    				order.getString("y"),
                    				order.getString("note1"),
                    				order.getString("distance"),
                    				order.getString("amount"),
                    				order.getString("payment1"),
                    				order.getString("deliveryprice"),
                    				order.getString("pickuptime")
                    				);
                			Items.add(item);
		                }
                	}else {
                		// An empty rows array still gives one placeholder record, with one empty
                		// string for each of the 23 row fields used above. The caller still gets
                		// key1, results and records back, and the argument count matches the
                		// non-empty call.
                		Json_Info item = new Json_Info(
                				root.getString("key1"),
                				root.getString("results"),
                				root.getString("records"),
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"");
                		Items.add(item);
                	}
				}else if("callcompletelist".equals(root.getString("key1"))) {
					// Unlike deliverylist, an empty rows array here adds nothing, so the list can
					// come back with no record for this reply.
					rows = new JSONArray(root.getString("rows"));
					if(rows.length() > 0){
						for (int i = 0; i < rows.length(); i++) {
							JSONObject order = rows.getJSONObject(i);
							Json_Info item = new Json_Info(
									root.getString("key1"),
									root.getString("results"),
									root.getString("records"),
									order.getString("type2"),
									order.getString("companyname"),
									order.getString("price"),
									order.getString("cardcashtype"),
									order.getString("ridername"),
									order.getString("customeraddr"),
									order.getString("completetime"),
									order.getString("saleno"),
									order.getString("distance"),
									order.getString("approvalnum"),
									order.getString("approvaldate"),
									order.getString("buyingcompany"));
                			Items.add(item);
		                }
                	}
				}else if("sawonlist".equals(root.getString("key1"))) {
					// Same pattern as deliverylist: one record per row, and a placeholder when the
					// array is empty.
					rows = new JSONArray(root.getString("rows"));
					if(rows.length() > 0){
						for (int i = 0; i < rows.length(); i++) {
							JSONObject order = rows.getJSONObject(i);
							Json_Info item = new Json_Info(
									root.getString("key1"),
									root.getString("results"),
									root.getString("records"),
									order.getString("name"),
									order.getString("tel"),
									order.getString("card"),
									order.getString("x"),
									order.getString("y"),
									order.getString("fee"),
									order.getString("complete"),
									order.getString("oncall"),
									order.getString("agentno"),
									order.getString("agentname"),
									order.getString("connect"));
                			Items.add(item);
		                }
                	}else {
                		// The placeholder has eleven empty strings, one for each row field read in
                		// the loop above.
                		Json_Info item = new Json_Info(
                				root.getString("key1"),
                				root.getString("results"),
                				root.getString("records"),
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"");
                		Items.add(item);
                	}
				}else if("allsawonlist".equals(root.getString("key1"))) {
					rows = new JSONArray(root.getString("rows"));
					if(rows.length() > 0){
						for (int i = 0; i < rows.length(); i++) {
							JSONObject order = rows.getJSONObject(i);
							// The last three arguments are always empty strings, not values from
							// the reply.
							Json_Info item = new Json_Info(
									root.getString("key1"),
									root.getString("results"),
									root.getString("records"),
									order.getString("name"),
									order.getString("tel"),
									order.getString("fee1"),
									order.getString("agentno"),
									order.getString("agentname"),
									order.getString("level"),
									"",
									"",
									"");
							// restrictcheck has no constructor slot, so it is set on the field
							// after construction. If the row lacks it, the exception skips adding
							// this row and every later one.
							item.restrictcheck = order.getString("restrictcheck");
                			Items.add(item);
		                }
                	}else {
                		Json_Info item = new Json_Info(
                				root.getString("key1"),
                				root.getString("results"),
                				root.getString("records"),
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"");
                		Items.add(item);
                	}
				}else if(
		  			"process011".equals(root.getString("key1")) ||
		    		"process016".equals(root.getString("key1"))
		    	) {
					// The trailing int 0 binds this call to a Json_Info constructor whose last
					// parameter is an int. That keeps it apart from the six-String form used for
					// jusoload.
					Json_Info item = new Json_Info(
					root.getString("key1"),
					root.getString("results"),
					root.getString("records"),
					root.getString("returnmsg"),
					root.getString("sawontel"),
					root.getString("sawonname"),
					0);
					Items.add(item);
		    	}else if(
		  			"companymoney".equals(root.getString("key1")) ||
			  		"processmanual".equals(root.getString("key1")) ||
			    	"processedit".equals(root.getString("key1")) ||
			  		"d2csendmsg".equals(root.getString("key1")) ||
			    	"d2ssendmsg".equals(root.getString("key1")) ||
			  		"calloption".equals(root.getString("key1")) ||
		  			"sameaddr".equals(root.getString("key1")) ||
		    		"denyoption".equals(root.getString("key1")) ||
		    		"rateoption".equals(root.getString("key1")) ||
		    		"modifypw".equals(root.getString("key1")) ||
		    		"dlv_companyreg".equals(root.getString("key1")) ||
		    		"dlv_smartphone_regist".equals(root.getString("key1")) ||
		    		"dlv_distance_set".equals(root.getString("key1")) ||
		    		"dlv_callmoney_set".equals(root.getString("key1")) ||
		    		"dlv_calltime_edit".equals(root.getString("key1")) ||
		    		"dlv_grouplist_edit".equals(root.getString("key1")) ||
		    		"processdeny".equals(root.getString("key1")) ||
		    		"rqt_phoneorder".equals(root.getString("key1")) ||
		    		"rqt_phoneorder_remove".equals(root.getString("key1")) ||
		    		"call_restrict".equals(root.getString("key1"))
		    	) {
					// All these keys share one record shape that holds only the status fields and
					// returnmsg. Another reply type of this shape needs only one more comparison
					// in the condition above.
					Json_Info item = new Json_Info(
					root.getString("key1"),
					root.getString("results"),
					root.getString("records"),
					root.getString("returnmsg"));
					Items.add(item);
		    	}else if("companylist".equals(root.getString("key1"))) {
					rows = new JSONArray(root.getString("rows"));
					if(rows.length() > 0){
						for (int i = 0; i < rows.length(); i++) {
							JSONObject order = rows.getJSONObject(i);
							Json_Info item = new Json_Info(
	                    				root.getString("key1"),
	                    				root.getString("results"),
	                    				root.getString("records"),
	                    				order.getString("companyid"),
	                    				order.getString("companyname"),
	                    				order.getString("companytel"),
	                    				order.getString("companytype"),
	                    				order.getString("companyaddr1"),
	                    				order.getString("companyaddr2"),
	                    				order.getString("companyaddr3"),
	                    				order.getString("companyincome"),
	                    				order.getString("companyx"),
	                    				order.getString("companyy"),
                    				order.getString("vanid"),
                    				order.getString("vancompany"),
                    				order.getString("companymoney"));
                			Items.add(item);
		                }
                	}else {
                		// The placeholder has thirteen empty strings, matching the thirteen row
                		// fields read in the loop.
                		Json_Info item = new Json_Info(
                				root.getString("key1"),
                				root.getString("results"),
                				root.getString("records"),
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"");
                		Items.add(item);
                	}
				}else if("deliveryprice".equals(root.getString("key1"))) {
                    // The three prices stay as the raw strings from root and are not converted
                    // here.
                    Json_Info item = new Json_Info(
                    		root.getString("key1"),
                    		root.getString("results"),
                    		root.getString("records"),
                    		root.getString("defaultprice"),
                    		root.getString("rateprice"),
                    		root.getString("countprice"),
                    		root.getString("returnmsg"),
                    		0);
                    Items.add(item);
                }else if("calldetail".equals(root.getString("key1"))) {
					// Each row gives 29 fields after the three root values. The placeholder below
					// has 29 empty strings, so the same constructor is chosen either way.
					rows = new JSONArray(root.getString("rows"));
					if(rows.length() > 0){
						for (int i = 0; i < rows.length(); i++) {
							JSONObject order = rows.getJSONObject(i);
							Json_Info item = new Json_Info(
	                    				root.getString("key1"),
	                    				root.getString("results"),
	                    				root.getString("records"),
	                    				order.getString("companyid"),
	                    				order.getString("saleno"),
	                    				order.getString("companyname"),
	                    				order.getString("companytel"),
	                    				order.getString("companyaddr1"),
	                    				order.getString("companyaddr2"),
	                    				order.getString("companyaddr3"),
	                    				order.getString("companyx"),
	                    				order.getString("companyy"),
	                    				order.getString("vanid"),
	                    				order.getString("vancompany"),
	                    				order.getString("tel"),
	                    				order.getString("addr1"),
	                    				order.getString("addr2"),
	                    				order.getString("addr3"),
	                    				order.getString("newaddr1"),
	                    				order.getString("newaddr2"),
	                    				order.getString("x"),
	                    				order.getString("y"),
	                    				order.getString("paymenttype"),
	                    				order.getString("distance"),
	                    				order.getString("amount"),
	                    				order.getString("divided"),
	                    				order.getString("fix"),
	                    				order.getString("overprice"),
	                    				order.getString("countprice"),
	                    				order.getString("manualrate"),
	                    				order.getString("note1"),
                    				order.getString("calltime"));
                			Items.add(item);
		                }
                	}else {
                		Json_Info item = new Json_Info(
                				root.getString("key1"),
                				root.getString("results"),
                				root.getString("records"),
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"");
                		Items.add(item);
                	}
				}else if("msglist".equals(root.getString("key1"))) {
                	// Each message row maps to five strings; an empty rows array gives one
                	// placeholder with all five empty.
                	rows = new JSONArray(root.getString("rows"));
					if(rows.length() > 0){
                		for (int i = 0; i < rows.length(); i++) {
                			JSONObject order = rows.getJSONObject(i);
                			Json_Info item = new Json_Info(
	                    				root.getString("key1"),
	                    				root.getString("results"),
	                    				root.getString("records"),
	                    				order.getString("senddate"),
	                    				order.getString("sendtime"),
	                    				order.getString("name"),
	                    				order.getString("sendmsg"),
                    				order.getString("sendtype"));
                			Items.add(item);
		                }                		
                	}else {
                		Json_Info item = new Json_Info(
                				root.getString("key1"),
                				root.getString("results"),
                				root.getString("records"),
                				"",
                				"",
                				"",
                				"",
                				"");
                		Items.add(item);
                	}
				}else if("sendmsgtemp".equals(root.getString("key1"))) {
                	rows = new JSONArray(root.getString("rows"));
					if(rows.length() > 0){
                		for (int i = 0; i < rows.length(); i++) {
                			JSONObject order = rows.getJSONObject(i);
                			// Each row adds only msgtemp, and the trailing 0 selects the
                			// constructor form that ends in an int.
                			Json_Info item = new Json_Info(
	                    				root.getString("key1"),
	                    				root.getString("results"),
	                    				root.getString("results"),
                    				order.getString("msgtemp"),0);
                			Items.add(item);
		                }
                	}else {
                		Json_Info item = new Json_Info(
                				root.getString("key1"),
                				root.getString("results"),
                				root.getString("results"),"",0);
            			Items.add(item);
                	}
				}else if("optionlist".equals(root.getString("key1"))) {
                	rows = new JSONArray(root.getString("rows"));
					if(rows.length() > 0){
                		for (int i = 0; i < rows.length(); i++) {
                			JSONObject order = rows.getJSONObject(i);
                			// The two leading "0" strings are fixed values, not read from the
                			// reply. autostoptime alone is read with getInt, so a row whose value
                			// cannot be read as a number throws and ends the loop.
                			Json_Info item = new Json_Info(
	                    				root.getString("key1"),
	                    				root.getString("results"),
	                    				root.getString("results"),
	                    				"0",
	                    				"0",
	                    				order.getString("autonomy"),
	                    				order.getString("sameaddr"),
	                    				order.getString("denydaymax"),
	                    				order.getString("denysaleszone"),
	                    				order.getString("denyaddrcharge"),
	                    				order.getString("denydistance"),
	                    				order.getString("denydistanceval"),
	                    				order.getString("denyzone"),
	                    				order.getString("rateholiday"),
	                    				order.getString("ratesnow"),
	                    				order.getString("raterainy"),
	                    				order.getString("ratedaymax"),
	                    				order.getString("ratesaleszone"),
	                    				order.getString("rateaddrcharge"),
	                    				order.getString("ratezone"),
	                    				order.getString("autodelay"),
	                    				order.getString("autodelaytime"),
	                    				order.getString("autonomydelay"),
	                    				order.getString("autonomydeny"),
	                    				order.getString("autostop"),
                    				order.getInt("autostoptime"));
                			Items.add(item);
		                }
                	}else {
                		Json_Info item = new Json_Info(
                				root.getString("key1"),
                				root.getString("results"),
                				root.getString("results"),
                				"0",
                				"0",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				"",
                				0
                				);
	                    Items.add(item);
                	}
				}else if("zonemasterlist".equals(root.getString("key1"))) {
					// No placeholder is added when rows is empty, so this reply can add no records
					// at all.
					rows = new JSONArray(root.getString("rows"));
					if(rows.length() > 0){
						for (int i = 0; i < rows.length(); i++) {
                			JSONObject order = rows.getJSONObject(i);
                			Json_Info item = new Json_Info(
	                    				root.getString("key1"),
	                    				root.getString("results"),
	                    				root.getString("results"),
                    					order.getString("code"),
                    					order.getString("addr"),
                    					order.getString("sido"),
                    					order.getString("gugun"),
                    					order.getString("dong"),
	                    				order.getString("ri"),
	                    				order.getString("centerip"),
                    				order.getString("centername"));
                			Items.add(item);
		                }
                	}
				}else if("zonedetaillist".equals(root.getString("key1"))) {
					// rows_detail and rows_group are kept as unparsed text for the caller to
					// decode. Only one record is added for the whole reply.
					Json_Info item = new Json_Info(
							root.getString("key1"),
        					root.getString("results"),
        					root.getString("records"),
        					root.getString("records_group"),
        					0,
        					root.getString("rows_detail"),
        					root.getString("rows_group")
        					);
        					Items.add(item);
				}else if("callcount".equals(root.getString("key1"))) {
					// The three counts are read with getInt, so a row whose counts are not numeric
					// throws and stops the loop.
					rows = new JSONArray(root.getString("rows"));
					if(rows.length() > 0){
                		for (int i = 0; i < rows.length(); i++) {
                			JSONObject order = rows.getJSONObject(i);
                			Json_Info item = new Json_Info(
	                    				root.getString("key1"),
	                    				root.getString("results"),
	                    				root.getString("results"),
                    					order.getInt("assigncall"),
                    					order.getInt("waitcall"),
                    					order.getInt("completecall"),
                    				order.getString("messagetime"));
                			Items.add(item);
		                }
                	}else {
                		// With no rows, the counts are 0 and messagetime is read from root instead
                		// of a row. If root lacks messagetime, nothing is added.
                		Json_Info item = new Json_Info(
                				root.getString("key1"),
                				root.getString("results"),
                				root.getString("results"),
                				0,
                				0,
                				0,
                				root.getString("messagetime"));
                		Items.add(item);
                	}
				}else if("sawoncalllist".equals(root.getString("key1"))) {
					rows = new JSONArray(root.getString("rows"));
					if(rows.length() > 0){
                		for (int i = 0; i < rows.length(); i++) {
                			JSONObject order = rows.getJSONObject(i);
                			// The leading int 0 sits in a different position from other calls and
                			// selects a constructor overload that takes an int fourth.
                			Json_Info item = new Json_Info(
	                    				root.getString("key1"),
	                    				root.getString("results"),
	                    				root.getString("results"),
	                    				0,
	                    				order.getString("companyname"),
	                    				order.getString("addr1"),
	                    				order.getString("addr2"),
	                    				order.getString("addr3"),
	                    				order.getString("calltime"),
	                    				order.getString("startflag"),
	                    				order.getString("starttime"),
	                    				order.getString("x"),
	                    				order.getString("y")
                    				);
		                    	Items.add(item);
                		}
                	}else {
                		// The placeholder uses "0" instead of empty strings for startflag, x and
                		// y, so those three fields hold numeric text even with no rows.
                		Json_Info item = new Json_Info(
                				root.getString("key1"),
                				root.getString("results"),
                				root.getString("results"),
                				0,
                				"",
                				"",
                				"",
                				"",
                				"",
                				"0",
                				"",
                				"0",
                				"0"
                				);
                		Items.add(item);
                	}
				}else if("dlv_agencylist".equals(root.getString("key1"))
						|| "dlv_grouplist".equals(root.getString("key1"))
						|| "dlv_distance".equals(root.getString("key1"))
						|| "dlv_mycompanylist".equals(root.getString("key1"))
						|| "dlv_companylist".equals(root.getString("key1"))
						|| "dlv_companyinfo".equals(root.getString("key1"))
						|| "dlv_vaninfo".equals(root.getString("key1"))
						|| "dlv_callmoney".equals(root.getString("key1"))
						|| "rsp_phoneorder".equals(root.getString("key1"))
        				) {
					// results and records are read with getInt here, unlike in other branches. The
					// whole rows value is kept as text rather than split up, so one item is added
					// however many rows the reply holds.
					Json_Info item = new Json_Info(
  						root.getString("key1"),
						root.getInt("results"),
						root.getInt("records"),
						root.getString("rows")
        			);
					Items.add(item);
        		}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			// This stage runs after the key1 chain for every reply without RESULT. A reply with no
			// process key throws on the first read here and only prints a stack trace.
			try {
				if("jusoload".equals(root.getString("process"))) {
					// jusoload keeps rows, rows_detail and rows_group as raw text in a single
					// record.
					Json_Info item = new Json_Info
					(
						root.getString("process"),
						root.getString("results"),
						root.getString("records"),
						root.getString("rows"),
						root.getString("rows_detail"),
						root.getString("rows_group")
					);
		        	Items.add(item);
				}else if("jibun".equals(root.getString("process")) || "road".equals(root.getString("process"))) {
					// Both jibun and road replies share one row layout; an empty rows array adds
					// nothing.
					rows = new JSONArray(root.getString("rows"));
                	if(rows.length() > 0){
                		for (int i = 0; i < rows.length(); i++) {
                			JSONObject order = rows.getJSONObject(i);
                			Json_Info item = new Json_Info
                    		(
	                    		root.getString("process"),
	                    		root.getString("results"),
	                    		root.getString("records"),
	                    		order.getString("sido"),
	                    		order.getString("gugun"),
	                    		order.getString("dong"),
	                    		order.getString("ri"),
	                    		order.getString("bunji"),
	                    		order.getString("newaddress"),
	                    		order.getString("newbunji"),
	                    		order.getString("apt"),
	                    		order.getString("lat"),
	                    		order.getString("lng"),
	                    		order.getString("ktm_x"),
	                    		order.getString("ktm_y"),
	                    		order.getString("regdate"),
	                    		order.getString("regtime")
                    		);
		                	Items.add(item);
                		}
                	}
				}else if("geocoder".equals(root.getString("process"))) {
					// geocoder reads all of its values from root, not from a rows array. The
					// trailing 0 selects the overload that ends in an int.
					Json_Info item = new Json_Info
            		(
	            		root.getString("process"),
	            		root.getString("results"),
	            		root.getString("records"),
	            		root.getString("newaddress"),
	            		root.getString("newbunji"),
	            		root.getString("lat"),
	            		root.getString("lng"),
	            		root.getString("ktm_x"),
	            		root.getString("ktm_y"),
	            		root.getString("serverdate"),
	            		root.getString("servertime"),
	            		root.getString("sido"),
	            		root.getString("gugun"),
	            		root.getString("dong"),
	            		root.getString("ri"),
	            		root.getString("bunji"),
	            		0
            		);
                	Items.add(item);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The key1 chain above has no callmoneysublist branch, so it adds nothing for this
			// reply; this separate check runs after both earlier stages.
			try {
				//포인트 내역 리스트 쿼리문 때릴때
            	if("callmoneysublist".equals(root.getString("key1"))) {
					// An empty rows array adds nothing here.
					rows = new JSONArray(root.getString("rows"));
					if(rows.length() > 0){
                		for (int i = 0; i < rows.length(); i++) {
                			JSONObject order = rows.getJSONObject(i);
                			// balance and receipt_money arrive as text and are turned into ints
                			// with Integer.parseInt: "1500" becomes 1500. Text such as "1,500", an
                			// empty string or a value beyond int range throws
                			// NumberFormatException. The empty catch below swallows it, ending the
                			// loop without any log.
                			int balance = Integer.parseInt(order.getString("balance"));
                			int receipt_money= Integer.parseInt(order.getString("receipt_money"));
                			Json_Info item = new Json_Info(
	                    				root.getString("key1"),
	                    				root.getString("records"),
	                    				root.getString("records"),
	                    				order.getString("regdatetime"),
	                    				balance,
	                    				receipt_money,
	                    				order.getString("type1"),
	                    				order.getString("note1"));
		                	Items.add(item);
                		}
                	}
				}
			} catch (Exception e) {
            }
        } catch (JSONException e) {
        	// Reached only when the reply text is not a JSON object; the error is logged and the
        	// list is returned as it was.
        	Log.e("ERROR>>>",e.getMessage()); 
		}
    	// Reached after all three stages unless a RESULT branch returned earlier; the list
    	// returned is the one given to the constructor.
    	return Items;
	}
}
