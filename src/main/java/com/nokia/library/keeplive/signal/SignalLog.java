/*
 * Holds one signal-measurement record as a flat set of mutable fields, each with one setter and
 * one getter. The class is annotated with the table name t_signal_log and an AUTO_INCREMENT
 * primary key for the project's ORM layer. Fields fall into groups: timing, position, device and
 * network identity, per-technology radio readings for LTE, GSM, WCDMA and CDMA/EVDO, device state,
 * location, network performance, call, Wi-Fi, settings and upload bookkeeping. No method validates
 * or derives a value, so callers alone decide units, ranges and any not-set markers. Primitive
 * fields read 0 and String fields read null until set.
 */
package com.nokia.library.keeplive.signal;

import com.nokia.library.keeplive.orm.db.annotation.PrimaryKey;
import com.nokia.library.keeplive.orm.db.annotation.TableName;
import com.nokia.library.keeplive.orm.db.enums.AssignType;

/**
 * 信号数据表
 */
@TableName("t_signal_log")
public class SignalLog {
    /**
     * Primary key marked AUTO_INCREMENT. As a primitive it reads 0 until setLogId is called. Its
     * getter is getLogIdValue, not getLogId, so the logId property has no getter under the usual
     * bean naming.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long logId;//主键
    /**
     * Nothing ties startTime, endTime and duration together. setDuration stores whatever is
     * passed, so keeping duration equal to endTime minus startTime (for example 5000 minus 2000
     * giving 3000) is the caller's job.
     */
    private long startTime;
    private long endTime;
    private long duration;
    private int logType;
    private String remark;//备注
    /**
     * Boxed Long, unlike the other numeric fields. It starts null and can record that no parent
     * was set, which is distinct from a parent id of 0.
     */
    private Long parentId;
    /**
     * Coordinates are doubles here, while MCdmaDataModel keeps its own latitude and longitude as
     * ints.
     */
    private double latitude;
    private double longitude;
    /**
     * signalLevel is a long and signalDb a double. The two are set independently, and neither is
     * computed from the other.
     */
    private long signalLevel;
    private double signalDb;
    private String networkMode;
    private String deviceModel;
    private String osVersion;
    private String appVersion;

    /**
     * Traffic counters are longs, so counts beyond the int range fit. No code here resets or
     * accumulates them.
     */
    private long flowUp;
    private long flowDown;
    private String operatorName;
    private String apnName;
    private String ipAddress;
    /**
     * callState, serviceState and roamFlag are plain longs with no enum or range check, so any
     * code value passed in is kept as is.
     */
    private long callState;
    private long serviceState;
    private long roamFlag;

    private String taskTag;
    private String carrierName;
    private String cellName;

    //LTE制式
    private long lteRsrp;
    /**
     * The LTE readings, including the RSRP field just above, are all longs defaulting to 0. An
     * unset reading therefore cannot be told apart from a measured 0 by value alone.
     */
    private long lteRsrq;
    private long lteSinr;
    private long lteCellId;
    private long lteTac;
    private long lteEarfcn;
    private long lteBand;
    private long lteRssi;
    private long lteTimingAdvance;
    //GSM制式
    private long gsmRssi;
    /**
     * The GSM values, like every radio field in this class, have no not-set default. This differs
     * from the 999999 defaults used in MCdmaDataModel.
     */
    private long gsmLac;
    private long gsmCid;
    private long gsmBer;
    //WCDMA制式
    private long wcdmaRssi;
    private long wcdmaLac;
    private long wcdmaCid;
    private long wcdmaPsc;
    //CDMA/EVDO制式
    private long cdmaRssi;
    /**
     * CDMA and EVDO share this group, but cdmaSnr and evdoSnr are stored separately and nothing
     * copies one into the other.
     */
    private long cdmaEcio;
    private long cdmaSid;
    private long cdmaNid;
    private long cdmaBid;
    private long cdmaSnr;
    private long evdoSnr;
    //系统与设备状态
    private long bootCount;
    /**
     * batteryLevel, cpuUsage and memoryUsage are whole numbers, so any fractional reading must be
     * rounded or scaled by the caller before storing.
     */
    private long uptime;
    private long sessionId;
    private long recordTime;
    private long batteryLevel;
    private long cpuUsage;
    private long memoryUsage;
    private long freeStorage;
    //定位
    private long gpsFixCount;
    /**
     * speed, bearing and altitude are longs, so callers must convert fractional readings first; a
     * cast such as (long) 12.7 stores 12.
     */
    private long gpsAccuracy;
    private long speed;
    private long bearing;
    private long altitude;
    //网络性能
    private long networkLatency;
    /**
     * pingCount, pingLoss and packetLoss are independent fields and no loss ratio is derived here.
     * A caller wanting one computes it itself, for example pingLoss 2 of pingCount 10 giving 20
     * percent.
     */
    private long pingCount;
    private long pingLoss;
    private long packetLoss;
    //通话状态
    private long callDuration;
    /**
     * cellRegistered and simReady are longs rather than booleans, so any code value can be stored,
     * not just 0 or 1.
     */
    private long cellRegistered;
    private long simReady;
    //Wi-Fi
    private long wifiRssi;
    /**
     * ssid and bssid start null, while wifiRssi starts at 0.
     */
    private String ssid;
    private String bssid;
    //系统设置
    private long bluetoothState;
    /**
     * Switch-like settings such as airplaneMode and bluetoothState are longs, so callers must
     * agree on which numbers mean on and which mean off.
     */
    private long airplaneMode;
    private long dataRoaming;
    private long voiceRoaming;
    private long sleepState;
    /**
     * From here on, the fields track sampling and upload progress: counts, byte totals, a state
     * code and a last upload time, all changed only through their setters.
     */
    private long sampleCount;
    private long dataBytes;
    private long uploadCount;
    private long retryCount;
    private long uploadState;
    private long lastUploadTime;

    /**
     * Accessors are interleaved rather than grouped by field. Each one reads or writes a single
     * field with no side effect.
     */
    public long getLteRsrp() {
        return lteRsrp;
    }

    public void setGsmCid(long gsmCid) {
        this.gsmCid = gsmCid;
    }

    public long getLteRsrq() {
        return lteRsrq;
    }

    public void setGsmBer(long gsmBer) {
        this.gsmBer = gsmBer;
    }

    public long getLteSinr() {
        return lteSinr;
    }

    public void setWcdmaRssi(long wcdmaRssi) {
        this.wcdmaRssi = wcdmaRssi;
    }

    public long getLteCellId() {
        return lteCellId;
    }

    public void setWcdmaLac(long wcdmaLac) {
        this.wcdmaLac = wcdmaLac;
    }

    public long getLteTac() {
        return lteTac;
    }

    public void setWcdmaCid(long wcdmaCid) {
        this.wcdmaCid = wcdmaCid;
    }

    public long getLteEarfcn() {
        return lteEarfcn;
    }

    public void setWcdmaPsc(long wcdmaPsc) {
        this.wcdmaPsc = wcdmaPsc;
    }

    public long getLteBand() {
        return lteBand;
    }

    public void setCdmaRssi(long cdmaRssi) {
        this.cdmaRssi = cdmaRssi;
    }

    public long getLteRssi() {
        return lteRssi;
    }

    public void setCdmaEcio(long cdmaEcio) {
        this.cdmaEcio = cdmaEcio;
    }

    public long getLteTimingAdvance() {
        return lteTimingAdvance;
    }

    public void setCdmaSid(long cdmaSid) {
        this.cdmaSid = cdmaSid;
    }

    public long getGsmRssi() {
        return gsmRssi;
    }

    public void setCdmaNid(long cdmaNid) {
        this.cdmaNid = cdmaNid;
    }

    public long getGsmLac() {
        return gsmLac;
    }

    public void setCdmaBid(long cdmaBid) {
        this.cdmaBid = cdmaBid;
    }

    public long getGsmCid() {
        return gsmCid;
    }

    public void setCdmaSnr(long cdmaSnr) {
        this.cdmaSnr = cdmaSnr;
    }

    public long getGsmBer() {
        return gsmBer;
    }

    public void setEvdoSnr(long evdoSnr) {
        this.evdoSnr = evdoSnr;
    }

    public long getWcdmaRssi() {
        return wcdmaRssi;
    }

    public void setWifiRssi(long wifiRssi) {
        this.wifiRssi = wifiRssi;
    }

    public long getWcdmaLac() {
        return wcdmaLac;
    }

    public void setBluetoothState(long bluetoothState) {
        this.bluetoothState = bluetoothState;
    }

    public long getWcdmaCid() {
        return wcdmaCid;
    }

    public void setAirplaneMode(long airplaneMode) {
        this.airplaneMode = airplaneMode;
    }

    public long getWcdmaPsc() {
        return wcdmaPsc;
    }

    public void setDataRoaming(long dataRoaming) {
        this.dataRoaming = dataRoaming;
    }

    public long getCdmaRssi() {
        return cdmaRssi;
    }

    public void setVoiceRoaming(long voiceRoaming) {
        this.voiceRoaming = voiceRoaming;
    }

    public long getCdmaEcio() {
        return cdmaEcio;
    }

    public void setSleepState(long sleepState) {
        this.sleepState = sleepState;
    }

    public long getCdmaSid() {
        return cdmaSid;
    }

    public void setCallDuration(long callDuration) {
        this.callDuration = callDuration;
    }

    public long getCdmaNid() {
        return cdmaNid;
    }

    public void setPacketLoss(long packetLoss) {
        this.packetLoss = packetLoss;
    }

    public long getCdmaBid() {
        return cdmaBid;
    }

    public void setCellRegistered(long cellRegistered) {
        this.cellRegistered = cellRegistered;
    }

    public long getCdmaSnr() {
        return cdmaSnr;
    }

    public void setSimReady(long simReady) {
        this.simReady = simReady;
    }

    public long getEvdoSnr() {
        return evdoSnr;
    }

    public void setBootCount(long bootCount) {
        this.bootCount = bootCount;
    }

    public long getWifiRssi() {
        return wifiRssi;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public long getBluetoothState() {
        return bluetoothState;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns null when setCellName was never called.
     */
    public String getCellName() {
        return cellName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Accepts null, which clears a previously set parent id.
     */
    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setCellName(String cellName) {
        this.cellName = cellName;
    }

    public long getAltitude() {
        return altitude;
    }

    public long getNetworkLatency() {
        return networkLatency;
    }

    public long getPingCount() {
        return pingCount;
    }

    public long getPingLoss() {
        return pingLoss;
    }

    /**
     * Returns 0 until setLogId stores a key. This is the only read accessor for logId.
     */
    public long getLogIdValue() {
        return logId;
    }

    public Long getParentId() {
        return parentId;
    }

    public long getAirplaneMode() {
        return airplaneMode;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public long getDataRoaming() {
        return dataRoaming;
    }

    public void setBatteryLevel(long batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public long getVoiceRoaming() {
        return voiceRoaming;
    }

    public void setCpuUsage(long cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public long getSleepState() {
        return sleepState;
    }

    public void setMemoryUsage(long memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public String getBssid() {
        return bssid;
    }

    public void setFreeStorage(long freeStorage) {
        this.freeStorage = freeStorage;
    }

    public long getCallDuration() {
        return callDuration;
    }

    public void setGpsFixCount(long gpsFixCount) {
        this.gpsFixCount = gpsFixCount;
    }

    public String getSsid() {
        return ssid;
    }

    public void setGpsAccuracy(long gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public long getPacketLoss() {
        return packetLoss;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getCellRegistered() {
        return cellRegistered;
    }

    public void setBearing(long bearing) {
        this.bearing = bearing;
    }

    public long getSimReady() {
        return simReady;
    }

    public void setAltitude(long altitude) {
        this.altitude = altitude;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setNetworkLatency(long networkLatency) {
        this.networkLatency = networkLatency;
    }

    public String getTaskTag() {
        return taskTag;
    }

    public void setPingCount(long pingCount) {
        this.pingCount = pingCount;
    }

    public double getSignalDb() {
        return signalDb;
    }

    public void setPingLoss(long pingLoss) {
        this.pingLoss = pingLoss;
    }

    public long getBootCount() {
        return bootCount;
    }

    /**
     * Stores any value, including 0 or one already used by another record; no uniqueness check
     * happens here.
     */
    public void setLogId(long logId) {
        this.logId = logId;
    }

    public long getUptime() {
        return uptime;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getRemark() {
        return remark;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public long getBatteryLevel() {
        return batteryLevel;
    }

    public long getCpuUsage() {
        return cpuUsage;
    }

    public long getMemoryUsage() {
        return memoryUsage;
    }

    public long getFreeStorage() {
        return freeStorage;
    }

    public long getGpsFixCount() {
        return gpsFixCount;
    }

    public long getGpsAccuracy() {
        return gpsAccuracy;
    }

    public long getSpeed() {
        return speed;
    }

    public long getBearing() {
        return bearing;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Accepts an endTime earlier than startTime; no ordering check is made.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getLogType() {
        return logType;
    }

    public void setSignalDb(double signalDb) {
        this.signalDb = signalDb;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setSampleCount(long sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public long getDuration() {
        return duration;
    }

    public void setDataBytes(long dataBytes) {
        this.dataBytes = dataBytes;
    }

    public void setNetworkMode(String networkMode) {
        this.networkMode = networkMode;
    }

    public long getSampleCount() {
        return sampleCount;
    }

    public void setUploadCount(long uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public long getDataBytes() {
        return dataBytes;
    }

    public void setRetryCount(long retryCount) {
        this.retryCount = retryCount;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public long getUploadCount() {
        return uploadCount;
    }

    public void setUploadState(long uploadState) {
        this.uploadState = uploadState;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public long getRetryCount() {
        return retryCount;
    }

    /**
     * Stored independently of uploadState and uploadCount, so keeping all three consistent is the
     * caller's responsibility.
     */
    public void setLastUploadTime(long lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public long getUploadState() {
        return uploadState;
    }

    public void setFlowUp(long flowUp) {
        this.flowUp = flowUp;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public long getLastUploadTime() {
        return lastUploadTime;
    }

    public void setFlowDown(long flowDown) {
        this.flowDown = flowDown;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setCallState(long callState) {
        this.callState = callState;
    }

    public void setTaskTag(String taskTag) {
        this.taskTag = taskTag;
    }

    public String getApnName() {
        return apnName;
    }

    public void setServiceState(long serviceState) {
        this.serviceState = serviceState;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setRoamFlag(long roamFlag) {
        this.roamFlag = roamFlag;
    }

    public String getNetworkMode() {
        return networkMode;
    }

    public void setSignalLevel(long signalLevel) {
        this.signalLevel = signalLevel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setLteRsrp(long lteRsrp) {
        this.lteRsrp = lteRsrp;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setLteRsrq(long lteRsrq) {
        this.lteRsrq = lteRsrq;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLteSinr(long lteSinr) {
        this.lteSinr = lteSinr;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setLteCellId(long lteCellId) {
        this.lteCellId = lteCellId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLteTac(long lteTac) {
        this.lteTac = lteTac;
    }

    public long getFlowUp() {
        return flowUp;
    }

    public void setLteEarfcn(long lteEarfcn) {
        this.lteEarfcn = lteEarfcn;
    }

    public long getFlowDown() {
        return flowDown;
    }

    public void setLteBand(long lteBand) {
        this.lteBand = lteBand;
    }

    public long getCallState() {
        return callState;
    }

    public void setLteRssi(long lteRssi) {
        this.lteRssi = lteRssi;
    }

    public long getServiceState() {
        return serviceState;
    }

    public void setLteTimingAdvance(long lteTimingAdvance) {
        this.lteTimingAdvance = lteTimingAdvance;
    }

    public long getRoamFlag() {
        return roamFlag;
    }

    public void setGsmRssi(long gsmRssi) {
        this.gsmRssi = gsmRssi;
    }

    /**
     * Returns the stored level unchanged. It is not recomputed from signalDb or from any
     * per-technology reading.
     */
    public long getSignalLevel() {
        return signalLevel;
    }

    public void setGsmLac(long gsmLac) {
        this.gsmLac = gsmLac;
    }

}
