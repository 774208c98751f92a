/*
 * Holds one row of radio measurement data: identifiers and readings, latitude and longitude, link
 * rates, text tags, eight repeated groups of ncell fields and a group of gsm fields. The only
 * state is the private fields. Each field is read and written through its own getter and setter,
 * which do no checks, conversion or side effects, so callers may set fields in any order. The
 * class annotations bind it to the t_signal_log table and mark id as the key.
 */
package com.nokia.library.keeplive.init;

import com.nokia.library.keeplive.orm.db.annotation.Id;
import com.nokia.library.keeplive.orm.db.annotation.Table;
import com.nokia.library.keeplive.orm.db.enums.AssignType;

/**
 * Each instance maps to one row of the t_signal_log table through the annotations from the
 * orm.db.annotation package. Field names are kept exactly as written, because a rename may change
 * the column it maps to and break reads of rows stored under the old name.
 */
@Table(value = "t_signal_log")
public class SignalLogBean {
    @Id(value = AssignType.AUTO_INCREMENT)
    private long id;
    /**
     * A String field here stays null until set, unlike UploadLogBean, whose String fields start as
     * empty strings.
     */
    private String logName;
    private String userMobile;
    private String netType;
    /**
     * Every primitive numeric field starts at 0. A value that was never set therefore reads back
     * as 0 and can't be told apart from a real zero reading. Of the numeric fields, only the boxed
     * creatTime can be null.
     */
    private long band;
    private long pci;
    private long tac;
    private long eci;
    /**
     * earfcn is an int, while every ncell...Earfcn field is a long. Copying a neighbour value into
     * it needs an explicit cast, which keeps only the low 32 bits when the value is outside int
     * range.
     */
    private int earfcn;
    /**
     * latitude and longitude default to 0.0, so a bean whose position was never set reports 0.0,
     * 0.0 rather than an empty value.
     */
    private double latitude;
    private double longitude;
    private long dlRate;
    private long ulRate;
    private String sdate;
    /**
     * creatTime is a boxed Long and may be null. Unboxing a null from getCreatTime into a long
     * throws NullPointerException.
     */
    private Long creatTime;
    private long rsrp;
    private long rsrq;
    /**
     * sinr is held as a double, while rsrp, rsrq and every neighbour rsrp field are longs. A
     * fractional value must be rounded or cut before it is passed to those setters.
     */
    private double sinr;
    private long ta;
    private String recordDate;
    private String scene;
    /**
     * The ncell fields share eight prefixes: Eig, Fir, Sec, Thr, For, Fiv, Six and Sev. Each
     * prefix has the same six fields: Pci, Earfcn, Rsrp, Rxlevel, Bcch and Bsic. Their
     * declarations are spread over the class, and the Sev group is split around the gsm fields.
     */
    private long ncellEigPci;
    private long ncellEigEarfcn;
    private long ncellFirPci;
    private long ncellFirEarfcn;
    private long ncellSecPci;
    private long ncellSecEarfcn;
    private long ncellEigRsrp;
    private long ncellFirRsrp;
    private long ncellSecRsrp;
    /**
     * KEEP_FIR and keepFir are separate fields with separate accessors, and so are KEEP_SEC and
     * keepSec. The second pair also differs in type, int against String. Setting one field of a
     * pair never changes the other.
     */
    private String KEEP_FIR;
    private int KEEP_SEC;
    private String city;
    private String keepFir;
    private String keepSec;
    private String keepThr;
    private String keepFor;
    private String keepFiv;
    /**
     * keppSix is spelled as it stands, and so are its accessors getKeppSix and setKeppSix. Code
     * that looks for a keepSix property will not find one.
     */
    private String keppSix;
    /**
     * The explicit false equals the default a boolean field gets anyway. The accessor follows the
     * boolean isForceUpload form, so JavaBeans tools see a property named forceUpload.
     */
    private boolean forceUpload=false;
    private long enbid;
    private long rssi;
    private long ncellEigRxlevel;
    private long ncellEigBcch;
    private long ncellEigBsic;
    private long ncellFirRxlevel;
    private long ncellFirBcch;
    private long ncellFirBsic;
    private long ncellSecRxlevel;
    private long ncellSecBcch;
    private long ncellSecBsic;
    private long ncellThrRsrp;
    private long ncellForRsrp;
    private long ncellFivRsrp;
    private long ncellSixRsrp;
    private long ncellThrRxlevel;
    private long ncellThrBcch;
    private long ncellThrBsic;
    private long ncellThrEarfcn;
    private long ncellThrPci;
    private long ncellForRxlevel;
    private long ncellForBcch;
    private long ncellForBsic;
    private long ncellForEarfcn;
    private long ncellForPci;
    private long ncellFivRxlevel;
    private long ncellFivBcch;
    private long ncellFivBsic;
    private long ncellFivEarfcn;
    private long ncellFivPci;
    private long ncellSixRxlevel;
    private long ncellSixBcch;
    private long ncellSixBsic;
    private long ncellSixEarfcn;
    private long ncellSixPci;
    /**
     * ncellSevRxlevel is declared apart from the other Sev fields, which come after the gsm group.
     * All six Sev fields still have a getter and a setter.
     */
    private long ncellSevRxlevel;

    /**
     * The gsm group is six longs (Lac, Bsic, Bcch, Ci, Rxlevel, Ta) with no ordinal prefix. Like
     * the other primitives, each starts at 0.
     */
    private long gsmLac;

    private long gsmBsic;

    private long gsmBcch;

    private long gsmCi;

    private long gsmRxlevel;

    private long gsmTa;

    private long ncellSevBcch;
    private long ncellSevBsic;

    private long ncellSevEarfcn;
    private long ncellSevPci;
    private long ncellSevRsrp;


    /**
     * Accessors are sorted by full method name rather than by field order, which is why
     * isForceUpload comes after the get methods. A field's getter and setter therefore sit far
     * from its declaration and from each other.
     */
    public long getBand() {
        return band;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns the stored Long as it is, including null when no time was set.
     */
    public Long getCreatTime() {
        return creatTime;
    }

    public long getDlRate() {
        return dlRate;
    }

    /**
     * The only getter in the class that returns an int rather than a long for a numeric reading,
     * apart from getKEEP_SEC.
     */
    public int getEarfcn() {
        return earfcn;
    }

    public long getEci() {
        return eci;
    }

    public long getEnbid() {
        return enbid;
    }

    public long getGsmBcch() {
        return gsmBcch;
    }

    public long getGsmBsic() {
        return gsmBsic;
    }

    public long getGsmCi() {
        return gsmCi;
    }

    public long getGsmLac() {
        return gsmLac;
    }

    public long getGsmRxlevel() {
        return gsmRxlevel;
    }

    public long getGsmTa() {
        return gsmTa;
    }

    /**
     * For a bean built in code and never given a key, this returns 0, not an absent value.
     */
    public long getId() {
        return id;
    }

    /**
     * Under JavaBeans naming, the property behind getKEEP_FIR keeps the upper-case name KEEP_FIR.
     * Decapitalisation is skipped when the first two letters are both capitals, so the name does
     * not clash with the keepFir property.
     */
    public String getKEEP_FIR() {
        return KEEP_FIR;
    }

    /**
     * Returns 0 when KEEP_SEC was never set. The String keepSec is unrelated and is not consulted.
     */
    public int getKEEP_SEC() {
        return KEEP_SEC;
    }

    public String getKeepFir() {
        return keepFir;
    }

    public String getKeepFiv() {
        return keepFiv;
    }

    public String getKeepFor() {
        return keepFor;
    }

    public String getKeepSec() {
        return keepSec;
    }

    public String getKeepThr() {
        return keepThr;
    }

    public String getKeppSix() {
        return keppSix;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLogName() {
        return logName;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getNcellEigBcch() {
        return ncellEigBcch;
    }

    public long getNcellEigBsic() {
        return ncellEigBsic;
    }

    public long getNcellEigEarfcn() {
        return ncellEigEarfcn;
    }

    public long getNcellEigPci() {
        return ncellEigPci;
    }

    public long getNcellEigRsrp() {
        return ncellEigRsrp;
    }

    public long getNcellEigRxlevel() {
        return ncellEigRxlevel;
    }

    public long getNcellFirBcch() {
        return ncellFirBcch;
    }

    public long getNcellFirBsic() {
        return ncellFirBsic;
    }

    public long getNcellFirEarfcn() {
        return ncellFirEarfcn;
    }

    public long getNcellFirPci() {
        return ncellFirPci;
    }

    public long getNcellFirRsrp() {
        return ncellFirRsrp;
    }

    public long getNcellFirRxlevel() {
        return ncellFirRxlevel;
    }

    public long getNcellFivBcch() {
        return ncellFivBcch;
    }

    public long getNcellFivBsic() {
        return ncellFivBsic;
    }

    public long getNcellFivEarfcn() {
        return ncellFivEarfcn;
    }

    public long getNcellFivPci() {
        return ncellFivPci;
    }

    public long getNcellFivRsrp() {
        return ncellFivRsrp;
    }

    public long getNcellFivRxlevel() {
        return ncellFivRxlevel;
    }

    public long getNcellForBcch() {
        return ncellForBcch;
    }

    public long getNcellForBsic() {
        return ncellForBsic;
    }

    public long getNcellForEarfcn() {
        return ncellForEarfcn;
    }

    public long getNcellForPci() {
        return ncellForPci;
    }

    public long getNcellForRsrp() {
        return ncellForRsrp;
    }

    public long getNcellForRxlevel() {
        return ncellForRxlevel;
    }

    public long getNcellSecBcch() {
        return ncellSecBcch;
    }

    public long getNcellSecBsic() {
        return ncellSecBsic;
    }

    public long getNcellSecEarfcn() {
        return ncellSecEarfcn;
    }

    public long getNcellSecPci() {
        return ncellSecPci;
    }

    public long getNcellSecRsrp() {
        return ncellSecRsrp;
    }

    public long getNcellSecRxlevel() {
        return ncellSecRxlevel;
    }

    public long getNcellSevBcch() {
        return ncellSevBcch;
    }

    public long getNcellSevBsic() {
        return ncellSevBsic;
    }

    public long getNcellSevEarfcn() {
        return ncellSevEarfcn;
    }

    public long getNcellSevPci() {
        return ncellSevPci;
    }

    public long getNcellSevRsrp() {
        return ncellSevRsrp;
    }

    public long getNcellSevRxlevel() {
        return ncellSevRxlevel;
    }

    public long getNcellSixBcch() {
        return ncellSixBcch;
    }

    public long getNcellSixBsic() {
        return ncellSixBsic;
    }

    public long getNcellSixEarfcn() {
        return ncellSixEarfcn;
    }

    public long getNcellSixPci() {
        return ncellSixPci;
    }

    public long getNcellSixRsrp() {
        return ncellSixRsrp;
    }

    public long getNcellSixRxlevel() {
        return ncellSixRxlevel;
    }

    public long getNcellThrBcch() {
        return ncellThrBcch;
    }

    public long getNcellThrBsic() {
        return ncellThrBsic;
    }

    public long getNcellThrEarfcn() {
        return ncellThrEarfcn;
    }

    public long getNcellThrPci() {
        return ncellThrPci;
    }

    public long getNcellThrRsrp() {
        return ncellThrRsrp;
    }

    public long getNcellThrRxlevel() {
        return ncellThrRxlevel;
    }

    public String getNetType() {
        return netType;
    }

    public long getPci() {
        return pci;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public long getRsrp() {
        return rsrp;
    }

    public long getRsrq() {
        return rsrq;
    }

    public long getRssi() {
        return rssi;
    }

    public String getScene() {
        return scene;
    }

    public String getSdate() {
        return sdate;
    }

    public double getSinr() {
        return sinr;
    }

    public long getTa() {
        return ta;
    }

    public long getTac() {
        return tac;
    }

    public long getUlRate() {
        return ulRate;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public boolean isForceUpload() {
        return forceUpload;
    }
    /**
     * Setters assign the argument directly with no range or null checks. The last call for a field
     * wins, and a null String argument is stored as null.
     */
    public void setBand(long band) {
        this.band = band;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Passing null clears any time set earlier, and getCreatTime then returns null.
     */
    public void setCreatTime(Long creatTime) {
        this.creatTime = creatTime;
    }

    public void setDlRate(long dlRate) {
        this.dlRate = dlRate;
    }

    /**
     * Takes an int, so a long neighbour Earfcn value must be cast before it is passed here.
     */
    public void setEarfcn(int earfcn) {
        this.earfcn = earfcn;
    }

    public void setEci(long eci) {
        this.eci = eci;
    }

    public void setEnbid(long enbid) {
        this.enbid = enbid;
    }

    /**
     * Only this flag changes. No other field is reset or recomputed when it is set.
     */
    public void setForceUpload(boolean forceUpload) {
        this.forceUpload = forceUpload;
    }

    public void setGsmBcch(long gsmBcch) {
        this.gsmBcch = gsmBcch;
    }

    public void setGsmBsic(long gsmBsic) {
        this.gsmBsic = gsmBsic;
    }

    public void setGsmCi(long gsmCi) {
        this.gsmCi = gsmCi;
    }

    public void setGsmLac(long gsmLac) {
        this.gsmLac = gsmLac;
    }

    public void setGsmRxlevel(long gsmRxlevel) {
        this.gsmRxlevel = gsmRxlevel;
    }

    public void setGsmTa(long gsmTa) {
        this.gsmTa = gsmTa;
    }

    /**
     * The AUTO_INCREMENT tag on id does not stop a caller from overwriting the key held in the
     * bean.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setKEEP_FIR(String KEEP_FIR) {
        this.KEEP_FIR = KEEP_FIR;
    }

    /**
     * Takes an int, unlike setKeepSec, which takes a String for a different field.
     */
    public void setKEEP_SEC(int KEEP_SEC) {
        this.KEEP_SEC = KEEP_SEC;
    }

    public void setKeepFir(String keepFir) {
        this.keepFir = keepFir;
    }

    public void setKeepFiv(String keepFiv) {
        this.keepFiv = keepFiv;
    }

    public void setKeepFor(String keepFor) {
        this.keepFor = keepFor;
    }

    public void setKeepSec(String keepSec) {
        this.keepSec = keepSec;
    }

    public void setKeepThr(String keepThr) {
        this.keepThr = keepThr;
    }

    public void setKeppSix(String keppSix) {
        this.keppSix = keppSix;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNcellEigBcch(long ncellEigBcch) {
        this.ncellEigBcch = ncellEigBcch;
    }

    public void setNcellEigBsic(long ncellEigBsic) {
        this.ncellEigBsic = ncellEigBsic;
    }

    public void setNcellEigEarfcn(long ncellEigEarfcn) {
        this.ncellEigEarfcn = ncellEigEarfcn;
    }

    public void setNcellEigPci(long ncellEigPci) {
        this.ncellEigPci = ncellEigPci;
    }

    public void setNcellEigRsrp(long ncellEigRsrp) {
        this.ncellEigRsrp = ncellEigRsrp;
    }

    public void setNcellEigRxlevel(long ncellEigRxlevel) {
        this.ncellEigRxlevel = ncellEigRxlevel;
    }

    public void setNcellFirBcch(long ncellFirBcch) {
        this.ncellFirBcch = ncellFirBcch;
    }

    public void setNcellFirBsic(long ncellFirBsic) {
        this.ncellFirBsic = ncellFirBsic;
    }

    public void setNcellFirEarfcn(long ncellFirEarfcn) {
        this.ncellFirEarfcn = ncellFirEarfcn;
    }

    public void setNcellFirPci(long ncellFirPci) {
        this.ncellFirPci = ncellFirPci;
    }

    public void setNcellFirRsrp(long ncellFirRsrp) {
        this.ncellFirRsrp = ncellFirRsrp;
    }

    public void setNcellFirRxlevel(long ncellFirRxlevel) {
        this.ncellFirRxlevel = ncellFirRxlevel;
    }

    public void setNcellFivBcch(long ncellFivBcch) {
        this.ncellFivBcch = ncellFivBcch;
    }

    public void setNcellFivBsic(long ncellFivBsic) {
        this.ncellFivBsic = ncellFivBsic;
    }

    public void setNcellFivEarfcn(long ncellFivEarfcn) {
        this.ncellFivEarfcn = ncellFivEarfcn;
    }

    public void setNcellFivPci(long ncellFivPci) {
        this.ncellFivPci = ncellFivPci;
    }

    public void setNcellFivRsrp(long ncellFivRsrp) {
        this.ncellFivRsrp = ncellFivRsrp;
    }

    public void setNcellFivRxlevel(long ncellFivRxlevel) {
        this.ncellFivRxlevel = ncellFivRxlevel;
    }

    public void setNcellForBcch(long ncellForBcch) {
        this.ncellForBcch = ncellForBcch;
    }

    public void setNcellForBsic(long ncellForBsic) {
        this.ncellForBsic = ncellForBsic;
    }

    public void setNcellForEarfcn(long ncellForEarfcn) {
        this.ncellForEarfcn = ncellForEarfcn;
    }

    public void setNcellForPci(long ncellForPci) {
        this.ncellForPci = ncellForPci;
    }

    public void setNcellForRsrp(long ncellForRsrp) {
        this.ncellForRsrp = ncellForRsrp;
    }

    public void setNcellForRxlevel(long ncellForRxlevel) {
        this.ncellForRxlevel = ncellForRxlevel;
    }

    public void setNcellSecBcch(long ncellSecBcch) {
        this.ncellSecBcch = ncellSecBcch;
    }

    public void setNcellSecBsic(long ncellSecBsic) {
        this.ncellSecBsic = ncellSecBsic;
    }

    public void setNcellSecEarfcn(long ncellSecEarfcn) {
        this.ncellSecEarfcn = ncellSecEarfcn;
    }

    public void setNcellSecPci(long ncellSecPci) {
        this.ncellSecPci = ncellSecPci;
    }

    public void setNcellSecRsrp(long ncellSecRsrp) {
        this.ncellSecRsrp = ncellSecRsrp;
    }

    public void setNcellSecRxlevel(long ncellSecRxlevel) {
        this.ncellSecRxlevel = ncellSecRxlevel;
    }

    public void setNcellSevBcch(long ncellSevBcch) {
        this.ncellSevBcch = ncellSevBcch;
    }

    public void setNcellSevBsic(long ncellSevBsic) {
        this.ncellSevBsic = ncellSevBsic;
    }

    public void setNcellSevEarfcn(long ncellSevEarfcn) {
        this.ncellSevEarfcn = ncellSevEarfcn;
    }

    public void setNcellSevPci(long ncellSevPci) {
        this.ncellSevPci = ncellSevPci;
    }

    public void setNcellSevRsrp(long ncellSevRsrp) {
        this.ncellSevRsrp = ncellSevRsrp;
    }

    public void setNcellSevRxlevel(long ncellSevRxlevel) {
        this.ncellSevRxlevel = ncellSevRxlevel;
    }

    public void setNcellSixBcch(long ncellSixBcch) {
        this.ncellSixBcch = ncellSixBcch;
    }

    public void setNcellSixBsic(long ncellSixBsic) {
        this.ncellSixBsic = ncellSixBsic;
    }

    public void setNcellSixEarfcn(long ncellSixEarfcn) {
        this.ncellSixEarfcn = ncellSixEarfcn;
    }

    public void setNcellSixPci(long ncellSixPci) {
        this.ncellSixPci = ncellSixPci;
    }

    public void setNcellSixRsrp(long ncellSixRsrp) {
        this.ncellSixRsrp = ncellSixRsrp;
    }

    public void setNcellSixRxlevel(long ncellSixRxlevel) {
        this.ncellSixRxlevel = ncellSixRxlevel;
    }

    public void setNcellThrBcch(long ncellThrBcch) {
        this.ncellThrBcch = ncellThrBcch;
    }

    public void setNcellThrBsic(long ncellThrBsic) {
        this.ncellThrBsic = ncellThrBsic;
    }

    public void setNcellThrEarfcn(long ncellThrEarfcn) {
        this.ncellThrEarfcn = ncellThrEarfcn;
    }

    public void setNcellThrPci(long ncellThrPci) {
        this.ncellThrPci = ncellThrPci;
    }

    public void setNcellThrRsrp(long ncellThrRsrp) {
        this.ncellThrRsrp = ncellThrRsrp;
    }

    public void setNcellThrRxlevel(long ncellThrRxlevel) {
        this.ncellThrRxlevel = ncellThrRxlevel;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setPci(long pci) {
        this.pci = pci;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setRsrp(long rsrp) {
        this.rsrp = rsrp;
    }

    public void setRsrq(long rsrq) {
        this.rsrq = rsrq;
    }

    public void setRssi(long rssi) {
        this.rssi = rssi;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    /**
     * Stores the double as given, including NaN or infinite values, since nothing here checks it.
     */
    public void setSinr(double sinr) {
        this.sinr = sinr;
    }

    public void setTa(long ta) {
        this.ta = ta;
    }

    public void setTac(long tac) {
        this.tac = tac;
    }

    /**
     * dlRate and ulRate are set independently. Nothing relates them or checks their sign, so a
     * negative rate is stored as given.
     */
    public void setUlRate(long ulRate) {
        this.ulRate = ulRate;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
