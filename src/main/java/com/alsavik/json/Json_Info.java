/*
 * Holds the values parsed from many different server responses in one flat type, and carries them
 * between Android components as a Parcelable. Each constructor fills only the fields for one
 * response shape, usually a key or process tag plus results and records. Every other String field
 * stays null and every int field stays zero. writeToParcel and readFromParcel go through every
 * field in the same fixed sequence, so an object rebuilt through CREATOR carries the same values,
 * nulls included, whichever constructor made the original. A new field has to be added to both
 * methods at the same position.
 */
package com.alsavik.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is public and mutable, so callers read and write values directly. There are no
 * getters, and nothing checks that a field read belongs to the response shape the object was built
 * for. Numbers, coordinates and flags are mostly kept as text, and any parsing is left to the
 * reader.
 */
public class Json_Info implements Parcelable
{
	//Agent Table
	public String key1,results, records, code, addr,centerip, webencrypt, webserver, serverip, server, centerid, joinlevel, ver, centername, centerx, centery, centertel, sawongrade, agencycode, rows
	,sido,gugun,dong,ri,bunji,apt,newaddress, newbunji; //콜센터 아이디 리턴
	//Saveonshezzang Table
	public String ansimnumber, status1, status2, sawon1, sawon2, companyid, saleno, calltime, companyname, companytel, companyx, companyy, tel, addr1, addr2, addr3, x, y, note1, distance, amount, payment1, deliveryprice, pickuptime, startflag, starttime, process
	,lat, lng, ktm_x, ktm_y, regdate, regtime, serverdate, servertime;
	/**
	 * One of only four int fields. The settings constructor sets it, and the parcel code writes
	 * and reads it with writeInt/readInt, so it is 0, never null, on objects from other
	 * constructors.
	 */
	public int autostoptime;
	
	/**
	 * Call counters kept as ints. Only the constructor taking three ints and a message time fills
	 * them; on every other object they stay 0 and still travel through the parcel.
	 */
	public int assigncall, waitcall, completecall;
	/**
	 * type and type1 are separate fields. The company call constructor fills type, and the balance
	 * constructor fills type1.
	 */
	public String type, price, cardcashtype, ridername, customeraddr, completetime, approvalnum, approvaldate, buyingcompany, messagetime //배차완료
	, sawontel, sawonname, returnmsg;
	/**
	 * newaddr1 and newaddr2 are distinct from newaddress. The large call constructor fills the
	 * first two, and the address lookup forms fill the last.
	 */
	public String name, card, fee, complete, oncall, connect, newaddr1, newaddr2, paymenttype, divided, fix, overprice, countprice, manualrate, records_group;
	/**
	 * balance and receipt_money are declared here as Strings even though the constructor that
	 * fills them takes ints. The conversion to text happens in that constructor.
	 */
	public String agentno, agentname, level, terminalmsr, terminalic, connectdate
	,senddate, sendtime, sendmsg, sendtype //문자전송
	, regdatetime, balance, receipt_money, type1, msgtemp;
	
	
	//회원사 테이블 필드들
	public String companyincome,companymoney, vanid, vancompany, companytype, companyaddr1, companyaddr2, companyaddr3;
	//제일 연관성 없지만 기타설정값 파싱
	public String autoassign1, autoassign2, autonomy, sameaddr, denydaymax, denysaleszone, denyaddrcharge
	, denydistance, denydistanceval, denyzone, rateholiday, ratesnow, raterainy, ratedaymax, ratesaleszone, rateaddrcharge
	, ratezone, autodelay, autodelaytime, autonomydelay, autonomydeny, autostop;
	
	//rows (콜센터현황용) //rows_detail (콜센터 회원사현황용) //rows_group (콜센터 그룹현황용)
	public String rows_detail, rows_group;
	
	//회원사쪽 요금정보 필드들
	public String defaultprice,rateprice, restrictcheck;
	
	
	/**
	 * Most overloads take only Strings and differ just in count. A call that passes its arguments
	 * in the wrong order still compiles and silently fills the wrong fields, so the argument order
	 * here is the contract. With ten Strings this form sets key1 and the server connection values,
	 * and leaves process null.
	 */
	public Json_Info(String key, String results, String records, String webencrypt, String webserver, String serverip, String server, String centerid, String joinlevel, String ver)//get_center_id
	{//폰 초기 로딩될때 콜센터아이디 받는거
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.webencrypt = webencrypt;
		this.webserver = webserver;
		this.serverip = serverip;
		this.server = server;
		this.centerid = centerid;
		this.joinlevel = joinlevel;
		this.ver = ver;
		
	}
	
	/**
	 * Nine Strings pick this overload by count alone. It shares key1, results and records with the
	 * other forms. centername is also written by the agency code form, so a reader cannot tell
	 * from that field which constructor ran.
	 */
	public Json_Info(String key, String results, String records, String centername, String centerx, String centery, String centertel, String sawongrade, String agencycode)//login
	{//상담원로그인 할때
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.centername = centername;
		this.centerx = centerx;
		this.centery = centery;
		this.centertel = centertel;
		this.sawongrade = sawongrade;
		this.agencycode = agencycode;
	}
	
	/**
	 * Twenty-six Strings. The call's own x/y and the company's companyx/companyy are stored in
	 * separate fields, so both coordinate pairs are available on one object.
	 */
	public Json_Info(String key, String results, String records, String status1, String status2, String sawon1, String sawon2//get_call_info
			  , String companyid, String saleno, String calltime, String companyname, String companytel, String companyx, String companyy, String tel
			  , String addr1, String addr2, String addr3, String x, String y, String note1, String distance, String amount
			  , String payment1, String deliveryprice, String pickuptime)
	{//manageruser.. 접수시 받아오는 콜센터 콜 정보
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.status1 = status1;
		this.status2 = status2;
		this.sawon1 = sawon1;
		this.sawon2 = sawon2;
		this.companyid = companyid;
		this.saleno = saleno;
		this.calltime = calltime;
		this.companyname = companyname;
		this.companytel = companytel;
		this.companyx = companyx;
		this.companyy = companyy;
		this.tel = tel;
		this.addr1 = addr1;
		this.addr2 = addr2;
		this.addr3 = addr3;
		this.x = x;
		this.y = y;
		this.note1 = note1;
		this.distance = distance;	
		this.amount = amount;
		this.payment1 = payment1;	
		this.deliveryprice = deliveryprice;
		this.pickuptime = pickuptime;
	}	
	
	/**
	 * saleno and distance are also set by the call constructors. A reader cannot tell from those
	 * fields alone which response filled the object and should go by key1 instead.
	 */
	public Json_Info(String key, String results, String records, String type, String companyname, String price, String cardcashtype
			, String ridername, String customeraddr, String completetime, String saleno, String distance, String approvalnum
			, String approvaldate, String buyingcompany )//saveonshezzang_company_call
	{//회원사콜정보 파싱
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.type =type;
		this.companyname = companyname;
		this.price = price;
		this.cardcashtype = cardcashtype;
		this.ridername = ridername;
		this.customeraddr = customeraddr;
		this.completetime = completetime;
		this.saleno = saleno;
		this.distance = distance;
		this.approvalnum = approvalnum;
		this.approvaldate = approvaldate;
		this.buyingcompany = buyingcompany;
	}	
	
	/**
	 * card, complete, oncall and connect are set by no other constructor. On objects built any
	 * other way they are null unless rebuilt from a parcel that carried them.
	 */
	public Json_Info(String key, String results, String records, String name, String tel, String card, String x, String y, String fee, String complete, String oncall, String agentno, String agentname, String connect)//saveonshezzang_company_list
	{//회원사리스트 파싱
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.name = name;
		this.tel = tel;
		this.card = card;
		this.x = x;
		this.y = y;
		this.fee = fee;
		this.complete = complete;
		this.oncall = oncall;
		this.agentno = agentno;
		this.agentname = agentname;	
		this.connect = connect;
	}
	
	/**
	 * The capitalised parameters TerminalMSR, TerminalIC and ConnectDate are stored in the
	 * lowercase fields terminalmsr, terminalic and connectdate, which are the names the parcel
	 * code uses.
	 */
	public Json_Info(String key, String results, String records, String name, String tel, String fee, String agentno, String agentname, String level, String TerminalMSR, String TerminalIC, String ConnectDate)//agency_list
	{//콜센터리스트 파싱
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.name = name;
		this.tel = tel;
		this.fee = fee;
		this.agentno = agentno;
		this.agentname = agentname;
		this.level = level;
		this.terminalmsr = TerminalMSR;
		this.terminalic = TerminalIC;
		this.connectdate = ConnectDate;
	}
	
	/**
	 * Only the three common values and returnmsg are kept. A four-argument call whose results and
	 * records are ints resolves to the status constructor further down instead, because overloads
	 * are picked by parameter type.
	 */
	public Json_Info(String key, String results, String records, String returnmsg)//reject_customer_call
	{//고객거부처리 파싱
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.returnmsg = returnmsg;

	}
	
	/**
	 * The trailing int separates this overload from the six-String form that stores process and
	 * rows. Without it, both constructors would have six String parameters, the same signature,
	 * and the class would not compile.
	 */
	public Json_Info(String key, String results, String records, String returnmsg, String sawontel, String sawonname, int sameday)//set_system_config
	{//시스템 설정시 파싱
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.returnmsg = returnmsg;
		this.sawontel=sawontel;
		this.sawonname=sawonname;
	}
	
	/**
	 * The company address goes into companyaddr1 to companyaddr3, while the call forms write addr1
	 * to addr3. Company and customer addresses can therefore sit in one object without overwriting
	 * each other.
	 */
	public Json_Info(String key, String results, String records, String companyid, String companyname, String companytel, String companytype
			, String companyaddr1, String companyaddr2, String companyaddr3, String companyincome, String companyx, String companyy
			, String vanid, String vancompany, String companymoney)//set_company_config
	{//회원사 설정 정보 파싱
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.companyid = companyid;
		this.companyname = companyname;
		this.companytel = companytel;
		this.companytype = companytype;
		this.companyaddr1 = companyaddr1;
		this.companyaddr2 = companyaddr2;
		this.companyaddr3 = companyaddr3;
		this.companyincome = companyincome;
		this.companyx = companyx;
		this.companyy = companyy;
		this.vanid = vanid;
		this.vancompany = vancompany;
		this.companymoney = companymoney;
	}
	
	/**
	 * The first argument is stored in process, not key1, so key1 stays null. The two address forms
	 * further down do the same, so code that branches on key1 has to check process for objects
	 * from these three constructors.
	 */
	public Json_Info(String process, String results, String records, String rows, String rows_detail, String rows_group)//main
	{//콜센터기타 설정 파싱
		this.process=process;
		this.results = results;
		this.records = records;
		this.rows=rows;
		this.rows_detail=rows_detail;
		this.rows_group=rows_group;
	}
	
	/**
	 * defaultprice and rateprice are set by no other constructor. countprice is also written by
	 * the large call form. The trailing int is not stored in any field.
	 */
	public Json_Info(String key, String results, String records, String defaultprice, String rateprice, String countprice, String returnmsg
			 ,int sameday)//set_price_config
	{//회원사 요금정보 설정 값 파싱
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.defaultprice=defaultprice;
		this.rateprice=rateprice;
		this.countprice=countprice;
		this.returnmsg=returnmsg;
	}
	
	/**
	 * Seventeen Strings, with the first kept in process. The lat/lng pair and the ktm_x/ktm_y pair
	 * are stored as separate strings. Nothing here converts one pair into the other or checks that
	 * either parses as a number.
	 */
	public Json_Info(String process, String results, String records, String sido,String gugun,String dong,String ri, String bunji,
			String newaddress, String newbunji, String apt, String lat, String lng, String ktm_x, String ktm_y, String regdate, String regtime)//get_addreess_info
	{//주소로 좌표값 알아오는 파싱후 값 리턴
		this.process=process;
		this.results = results;
		this.records = records;
		this.sido = sido;
		this.gugun=gugun;
		this.dong=dong;
		this.ri=ri;
		this.bunji=bunji;
		this.newaddress=newaddress;
		this.newbunji=newbunji;
		this.apt=apt;
		this.lat=lat;
		this.lng=lng;
		this.ktm_x=ktm_x;
		this.ktm_y=ktm_y;
		this.regdate=regdate;
		this.regtime=regtime;
	}
	
	/**
	 * The only form that sets neither results nor records. Both stay null, so code that reads them
	 * from a shared Json_Info must allow for null here.
	 */
	public Json_Info(String key, String ansimnumber)// 안심번호 실패나 성공시 파싱값 리턴
	{
		this.key1 = key;
		this.ansimnumber = ansimnumber;
	}
	
	/**
	 * Thirty-two Strings in one fixed order, filling the company side and the call side of one
	 * object together. A call argument slipped by one place would shift every later value into the
	 * wrong field without any compile error.
	 */
	public Json_Info(String key, String results, String records, String companyid,//saveonshezzang
			String saleno, String companyname, String companytel, String companyaddr1,
			String companyaddr2, String companyaddr3, String companyx,
			String companyy, String vanid, String vancompany, String tel,
			String addr1, String addr2, String addr3, String newaddr1,
			String newaddr2, String x, String y, String paymenttype,
			String distance, String amount, String divided, String fix,
			String overprice, String countprice, String manualrate, String note1,
			String calltime) {
		this.key1 = key;
		this.results = results;
		this.records = records;
		
		// Company values come first, then the customer phone and addresses, then the pricing
		// values, note1 and calltime, in the same order as the parameters.
		this.companyid = companyid;
		this.saleno = saleno;
		this.companyname = companyname;
		this.companytel = companytel;
		this.companyaddr1 = companyaddr1;
		this.companyaddr2 = companyaddr2;
		this.companyaddr3 = companyaddr3;
		this.companyx = companyx;
		this.companyy = companyy;
		this.vanid = vanid;
		this.vancompany = vancompany;
		this.tel = tel;
		this.addr1 = addr1;
		this.addr2 = addr2;
		this.addr3 = addr3;
		this.newaddr1 = newaddr1;
		this.newaddr2 = newaddr2;
		this.x = x;
		this.y = y;
		this.paymenttype = paymenttype;
		this.distance = distance;
		this.amount = amount;
		this.divided = divided;
		this.fix = fix;
		this.overprice = overprice;
		this.countprice = countprice;
		this.manualrate = manualrate;
		this.note1 = note1;
		this.calltime = calltime;
	}
	
	/**
	 * name is shared with the list constructors, so its meaning depends on which form built the
	 * object. The send fields are set by no other constructor.
	 */
	public Json_Info(String key, String results, String records, String senddate, String sendtime, String name, String sendmsg, String sendtype)//send_pick_location
	{//문자콜위치전송 파싱값
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.senddate = senddate;
		this.sendtime = sendtime;
		this.name = name;
		this.sendmsg = sendmsg;
		this.sendtype = sendtype;
	}
	
	/**
	 * The trailing int separates this overload from the sixteen-String company settings form,
	 * which would otherwise share its signature. Like the address lookup form, it stores the first
	 * argument in process and leaves key1 null.
	 */
	public Json_Info(String process, String results, String records, String newaddress, String newbunji, String lat, String lng
			, String ktm_x, String ktm_y, String serverdate, String servertime, String sido, String gugun, String dong, String ri, String bunji, int sameday)//get_center_info
	{//콜센터 좌표값 알아오기
		this.process=process;
		this.results = results;
		this.records = records;
		this.newaddress = newaddress;
		this.newbunji = newbunji;
		this.lat = lat;
		this.lng = lng;
		this.ktm_x = ktm_x;
		this.ktm_y = ktm_y;
		this.serverdate = serverdate;
		this.servertime = servertime;
		this.sido = sido;
		this.gugun = gugun;
		this.dong = dong;
		this.ri = ri;
		this.bunji = bunji;
		
	}
	
	/**
	 * The trailing int keeps this overload apart from the four-String returnmsg form. msgtemp is
	 * set by no other constructor.
	 */
	public Json_Info(String key, String results, String records, String msgtemp, int samday)//message_config
	{//문자설정정보 파싱
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.msgtemp=msgtemp;	
	}
	
	/**
	 * Twenty-five Strings and one int. Only autostoptime is typed as a number. Every other
	 * setting, autodelaytime included, is kept as the text it arrives in.
	 */
	public Json_Info(String key, String results, String records, String autoassign1, String autoassign2, String autonomy, String sameaddr
			, String denydaymax, String denysaleszone, String denyaddrcharge, String denydistance, String denydistanceval, String denyzone, String rateholiday
			, String ratesnow, String raterainy, String ratedaymax, String ratesaleszone, String rateaddrcharge, String ratezone, String autodelay
			, String autodelaytime, String autonomydelay, String autonomydeny, String autostop, int autostoptime)
	{//기타설정 정보 모두(요금제외) 파싱
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.autoassign1=autoassign1;
		this.autoassign2=autoassign2;
		this.autonomy=autonomy;
		this.sameaddr=sameaddr;
		this.denydaymax=denydaymax;
		this.denysaleszone=denysaleszone;
		this.denyaddrcharge=denyaddrcharge;
		this.denydistance=denydistance;
		this.denydistanceval=denydistanceval;
		this.denyzone=denyzone;
		this.rateholiday=rateholiday;
		this.ratesnow=ratesnow;
		this.raterainy=raterainy;
		this.ratedaymax=ratedaymax;
		this.ratesaleszone=ratesaleszone;
		this.rateaddrcharge=rateaddrcharge;
		this.ratezone=ratezone;
		this.autodelay=autodelay;
		this.autodelaytime=autodelaytime;
		this.autonomydelay=autonomydelay;
		this.autonomydeny=autonomydeny;
		this.autostop=autostop;
		this.autostoptime=autostoptime;
	}
	
	/**
	 * The only constructor that sets code, addr and centerip. Its address parts land in the same
	 * sido/gugun/dong/ri fields the address lookup forms use.
	 */
	public Json_Info(String key, String results, String records, String code, String addr, String sido, String gugun, String dong, String ri, String centerip, String centername)//get_agency_code
	{//콜센터 코드로 콜센터 센터 아이디 알아오기
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.code = code;
		this.addr = addr;
		this.sido = sido;
		this.gugun = gugun;
		this.dong = dong;
		this.ri = ri;
		this.centerip = centerip;
		this.centername = centername;
	}
	
	/**
	 * The int in fifth place keeps this signature apart from the six-String process form. Unlike
	 * that form, it writes key1 and records_group and leaves rows and process null.
	 */
	public Json_Info(String key, String results, String records, String records_group, int rowcount, String rows_detail, String rows_group)//get_curr_info
	{//콜센터 현황용
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.records_group = records_group;
		this.rows_detail=rows_detail;
		this.rows_group=rows_group;
	}
	
	/**
	 * The counters arrive as ints and stay in int fields. For example, 3, 5 and 12 are written
	 * with writeInt and come back unchanged through readInt. messagetime stays text.
	 */
	public Json_Info(String key, String results, String records, int assigncall, int waitcall, int completecall, String messagetime)//get_absolute_curr_info
	{//콜센터 절대 현황용
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.assigncall=assigncall;
		this.waitcall=waitcall;
		this.completecall=completecall;
		this.messagetime=messagetime;
	}
	
	/**
	 * The int in fourth place separates this overload from the twelve-String agency list form,
	 * which would otherwise share its signature. startflag and starttime are set by no other
	 * constructor.
	 */
	public Json_Info(String key, String results, String records,int sown1, String companyname, String addr1, String addr2, String addr3, String calltime, String startflag, String starttime, String x, String y)//select_call_info
	{//콜정보 파싱용 //고객전화 받은 뒤 알아서 콜 정보 불러오는 온라인 실시간 콜정보 있는가 없는가
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.companyname = companyname;
		this.addr1 = addr1;
		this.addr2 = addr2;
		this.addr3 = addr3;
		this.calltime = calltime;
		this.startflag=startflag;
		this.starttime=starttime;
		this.x=x;
		this.y=y;
	}
	
	/**
	 * Integer.toString turns results and records into text, so 1 and 25 become "1" and "25".
	 * Readers can then compare them as strings, as with every other form. The int types also keep
	 * this overload apart from the four-String returnmsg constructor.
	 */
	public Json_Info(String key, int results, int records, String rows)//get_admin_call_status
	{//콜현황 알아오는것
		this.key1 = key;
		this.results = Integer.toString(results);
		this.records = Integer.toString(records);
		this.rows = rows;
	}
	
	/**
	 * balance and receipt_money arrive as ints and are stored as text, so 15000 becomes "15000"
	 * and -500 becomes "-500". The two int parameters also separate this overload from the
	 * eight-String send form.
	 */
	public Json_Info(String key, String results, String records, String regdatetime, int balance, int receipt_money, String type1, String note1)//예치금 정보
	{
		this.key1 = key;
		this.results = results;
		this.records = records;
		this.regdatetime=regdatetime;
		this.balance = Integer.toString(balance);
		this.receipt_money = Integer.toString(receipt_money);
		this.type1=type1;
		this.note1 = note1;
	}
	
    /**
     * Used only by CREATOR. The parcel must have been written by this class's writeToParcel,
     * because values are read by position. A layout with one field more or less would shift every
     * later value.
     */
    public Json_Info(Parcel in){
        readFromParcel(in);
        
    }
    /**
     * Returns 0 because the parcelled contents are Strings and ints only, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
 
    /**
     * Writes every field, null ones included, in a fixed sequence with no names or tags, and does
     * not consult flags. Parcel.writeString accepts null and readString returns it as null, so
     * fields a constructor left unset come back null after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key1);
        dest.writeString(results);
        dest.writeString(records);
        dest.writeString(webencrypt);
        dest.writeString(webserver);
        dest.writeString(serverip);
        dest.writeString(server);
        dest.writeString(centerid);
        dest.writeString(joinlevel);
        dest.writeString(ver);
        dest.writeString(centername);
        dest.writeString(centerx);
        dest.writeString(centery);
        dest.writeString(centertel);
        dest.writeString(sawongrade);
        dest.writeString(agencycode);
        dest.writeString(status1);
        dest.writeString(status2);
        dest.writeString(sawon1);
        dest.writeString(sawon2);
        dest.writeString(companyid);
        dest.writeString(saleno);
        dest.writeString(calltime);
        dest.writeString(companyname);
        dest.writeString(companytel);
        dest.writeString(companytype);
        dest.writeString(companyaddr1);
        dest.writeString(companyaddr2);
        dest.writeString(companyaddr3);
        dest.writeString(companyincome);
        dest.writeString(companyx);
        dest.writeString(companyy);
        dest.writeString(vanid);
        dest.writeString(vancompany);
        dest.writeString(tel);
        dest.writeString(addr1);
        dest.writeString(addr2);
        dest.writeString(addr3);
        dest.writeString(x);
        dest.writeString(y);
        dest.writeString(note1);
        dest.writeString(distance);
        dest.writeString(amount);
        dest.writeString(payment1);
        dest.writeString(deliveryprice);
        dest.writeString(pickuptime);
        dest.writeString(name);
        dest.writeString(card);
        dest.writeString(fee);
        dest.writeString(complete);
        dest.writeString(oncall);
        //얘네들도 싸그리 넣어야 파싱해서 이동됨
        dest.writeString(returnmsg);
        // From here on the sequence must match readFromParcel line for line. Moving or inserting a
        // write without the matching read shifts all following values.
        dest.writeString(companymoney);
        dest.writeString(process);
        dest.writeString(rows);
        dest.writeString(rows_detail);
        dest.writeString(rows_group);
        dest.writeString(sawontel);
        dest.writeString(sawonname);
        dest.writeString(defaultprice);
        dest.writeString(rateprice);
        dest.writeString(countprice);
        dest.writeString(manualrate);
        
        // Address block shared by the address lookup and agency code forms. The reader restores
        // these fields in the same order.
        dest.writeString(sido);
        dest.writeString(gugun);
        dest.writeString(dong);
        dest.writeString(ri);
        dest.writeString(bunji);
        dest.writeString(newaddress);
        dest.writeString(newbunji);
        dest.writeString(apt);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(ktm_x);
        dest.writeString(ktm_y);
        dest.writeString(regdate);
        dest.writeString(regtime);
       
        dest.writeString(ansimnumber);
        dest.writeString(newaddr1);
        dest.writeString(newaddr2);
        dest.writeString(paymenttype);
        dest.writeString(divided);
        dest.writeString(fix);
        dest.writeString(overprice);
        
        dest.writeString(senddate);
        dest.writeString(sendtime);
        dest.writeString(sendmsg);
        dest.writeString(sendtype);
       
        dest.writeString(serverdate);
        dest.writeString(servertime);
        dest.writeString(msgtemp);
        
        // Settings block of twenty-two Strings followed by one int. The int slot must be read with
        // readInt at the same position, or it and every later value are misread.
        dest.writeString(autoassign1);
        dest.writeString(autoassign2);
        dest.writeString(autonomy);
        dest.writeString(sameaddr);
        dest.writeString(denydaymax);
        dest.writeString(denysaleszone);
        dest.writeString(denyaddrcharge);
        dest.writeString(denydistance);
        dest.writeString(denydistanceval);
        dest.writeString(denyzone);
        dest.writeString(rateholiday);
        dest.writeString(ratesnow);
        dest.writeString(raterainy);
        dest.writeString(ratedaymax);
        dest.writeString(ratesaleszone);
        dest.writeString(rateaddrcharge);
        dest.writeString(ratezone);
        dest.writeString(autodelay);
        dest.writeString(autodelaytime);
        dest.writeString(autonomydelay);
        dest.writeString(autonomydeny);
        dest.writeString(autostop);
        // The first of four writeInt calls. The rest of the sequence is Strings, so these four
        // slots are where a String/int mismatch between writer and reader would show up.
        dest.writeInt(autostoptime);
        
        dest.writeString(code);
        dest.writeString(addr);
        dest.writeString(centerip);
        
 
        dest.writeString(records_group);
        // Call counters are written as ints, so an object that never had them set still sends
        // three zeros here.
        dest.writeInt(assigncall);
        dest.writeInt(waitcall);
        dest.writeInt(completecall);
        
        dest.writeString(agentno);
        dest.writeString(agentname);
        dest.writeString(regdatetime);
        dest.writeString(balance);
        dest.writeString(receipt_money);
        dest.writeString(type1);
        dest.writeString(type);
        dest.writeString(price);
        dest.writeString(cardcashtype);
        dest.writeString(ridername);
        dest.writeString(customeraddr);
        dest.writeString(completetime);
        dest.writeString(approvalnum);
        dest.writeString(approvaldate);
        dest.writeString(buyingcompany);
        dest.writeString(messagetime);
        dest.writeString(startflag);
        dest.writeString(starttime);
        dest.writeString(connect);
        dest.writeString(level);
        dest.writeString(terminalmsr);
        dest.writeString(terminalic);
        dest.writeString(connectdate);
        // restrictcheck is written last. No constructor here assigns it, so it only carries a
        // value after a caller sets the public field directly or a parcel supplies one.
        dest.writeString(restrictcheck);
    }
 
    /**
     * Private and called only from the Parcel constructor. It assigns fields in exactly the order
     * writeToParcel wrote them, and relies on that order alone to match values to fields.
     */
    private void readFromParcel(Parcel in) {
    	
        key1 = in.readString();
        results = in.readString();
        records = in.readString();
        webencrypt = in.readString();
        webserver = in.readString();
        serverip = in.readString();
        server = in.readString();
        centerid = in.readString();
        joinlevel = in.readString();
        ver = in.readString();
        centername = in.readString();
        centerx = in.readString();
        centery = in.readString();
        centertel = in.readString();
        sawongrade = in.readString();
        agencycode = in.readString();
        status1 = in.readString();
        status2 = in.readString();
        sawon1 = in.readString();
        sawon2 = in.readString();
        companyid = in.readString();
        saleno = in.readString();
        calltime = in.readString();
        companyname = in.readString();
        companytel = in.readString();
        companytype = in.readString();
        companyaddr1 = in.readString();
        companyaddr2 = in.readString();
        companyaddr3 = in.readString();
        companyincome = in.readString();
        companyx = in.readString();
        companyy = in.readString();
        vanid = in.readString();
        vancompany = in.readString();
        tel = in.readString();
        addr1 = in.readString();
        addr2 = in.readString();
        addr3 = in.readString();
        x = in.readString();
        y = in.readString();
        note1 = in.readString();
        distance = in.readString();
        amount = in.readString();
        payment1 = in.readString();
        deliveryprice = in.readString();
        pickuptime = in.readString();
        name = in.readString();
        card = in.readString();
        fee = in.readString();
        complete = in.readString();
        oncall = in.readString();
        //얘네들도 싸그리 넣어야 파싱해서 이동됨
        returnmsg = in.readString();
        companymoney = in.readString();
        process = in.readString();
        rows = in.readString();
        rows_detail = in.readString();
        rows_group = in.readString();
        sawontel = in.readString();
        sawonname = in.readString();
        defaultprice = in.readString();
        rateprice = in.readString();
        countprice = in.readString();
        manualrate = in.readString();
        
        sido = in.readString();
        gugun = in.readString();
        dong = in.readString();
        ri = in.readString();
        bunji = in.readString();
        newaddress = in.readString();
        newbunji = in.readString();
        apt = in.readString();
        lat = in.readString();
        lng = in.readString();
        ktm_x = in.readString();
        ktm_y = in.readString();
        regdate = in.readString();
        regtime = in.readString();
       
        ansimnumber = in.readString();
        newaddr1 = in.readString();
        newaddr2 = in.readString();
        paymenttype = in.readString();
        divided = in.readString();
        fix = in.readString();
        overprice = in.readString();
       
        senddate = in.readString();
        sendtime = in.readString();
        sendmsg = in.readString();
        sendtype = in.readString();
       
        serverdate = in.readString();
        servertime = in.readString();
        msgtemp = in.readString();
       
        autoassign1 = in.readString();
        autoassign2 = in.readString();
        autonomy = in.readString();
        sameaddr = in.readString();
        denydaymax = in.readString();
        denysaleszone = in.readString();
        denyaddrcharge = in.readString();
        denydistance = in.readString();
        denydistanceval = in.readString();
        denyzone = in.readString();
        rateholiday = in.readString();
        ratesnow = in.readString();
        raterainy = in.readString();
        ratedaymax = in.readString();
        ratesaleszone = in.readString();
        rateaddrcharge = in.readString();
        ratezone = in.readString();
        autodelay = in.readString();
        autodelaytime = in.readString();
        autonomydelay = in.readString();
        autonomydeny = in.readString();
        autostop = in.readString();
        // Pairs with writeInt(autostoptime). Reading this slot as a String would desynchronise the
        // rest of the parcel.
        autostoptime = in.readInt();
        
        code = in.readString();
        addr = in.readString();
        centerip = in.readString();   
        
        records_group = in.readString();
        // The three counters are read as ints at the same spot they were written, restoring 0 for
        // objects that never set them.
        assigncall = in.readInt();
        waitcall = in.readInt();
        completecall = in.readInt();
        
        agentno = in.readString();
        agentname = in.readString(); 
        regdatetime = in.readString();
        balance=in.readString();
        receipt_money=in.readString();
        type1=in.readString();
        type = in.readString();
        price = in.readString();
        cardcashtype = in.readString();
        ridername = in.readString();
        customeraddr = in.readString();
        completetime = in.readString();
        approvalnum = in.readString();
        approvaldate = in.readString();
        buyingcompany = in.readString();
        messagetime = in.readString();
        startflag = in.readString();
        starttime = in.readString();
        connect = in.readString();
        level = in.readString();
        terminalmsr = in.readString();
        terminalic = in.readString();
        connectdate = in.readString();
        // The last read matches the last write, so the parcel is fully consumed for this object
        // before any following data.
        restrictcheck = in.readString();
    }
    
    /**
     * Android looks up this static field by the name CREATOR when it unparcels the type. Without
     * it, a Json_Info placed in an Intent or Bundle could not be rebuilt on the receiving side.
     */
    public static final Parcelable.Creator<Json_Info> CREATOR = new Parcelable.Creator<Json_Info>()
    		{
	    @Override
    	public Json_Info createFromParcel(Parcel in) {
    	    // Delegates to the Parcel constructor, which fills every field through readFromParcel.
    	    return new Json_Info(in);
    	   }
    	 
    	  @Override
    	  public Json_Info[] newArray(int size) {
    	   // Returns an array of the requested size with every slot null, which Parcel uses when
    	   // unparcelling arrays of this type.
    	   return new Json_Info[size];
    	  }
    	 };	
	

}
