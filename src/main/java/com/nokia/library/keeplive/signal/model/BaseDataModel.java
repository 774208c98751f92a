/*
 * Holds SIM and cellular state together with optional sub-models for LTE, GSM, CDMA and WCDMA,
 * shaped for fastjson output. The @JSONField annotations decide which fields are written, under
 * which key and in which ordinal position. toString gives a debug view that covers a different set
 * of fields. Unknown numbers default to 999999 and unknown strings to "-", so readers must treat
 * those values as not set rather than as real readings. All members are plain getters and setters
 * with no validation or cross-field logic.
 */
package com.nokia.library.keeplive.signal.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BaseDataModel implements Serializable {
    /**
     * Excluded from JSON output by serialize = false, but still printed by toString. Like the
     * other excluded numeric fields here, it starts at the 999999 not-set value.
     */
    @JSONField(serialize = false)
    private int mNetType = 999999;
    /**
     * Serialized under the LTE data label, where 0 means data present and 1 means none. All four
     * technology flags start at 1, so output reports no data until a setter records otherwise.
     */
    @JSONField(name = "LTE是否有数据/0有数据/1没有", ordinal = 2)
    private int mLetDataStatus = 1;
    @JSONField(name = "GSM是否有数据", ordinal = 3)
    private int mGsmDataStatus = 1;
    @JSONField(name = "CDMA是否有数据", ordinal = 4)
    private int mCdmaDataStatus = 1;
    @JSONField(name = "WCDMA是否有数据", ordinal = 5)
    private int mWcdmaDataStatus = 1;
    /**
     * Starts at 0 rather than 999999, so an unset value reads the same as a stored 0.
     */
    @JSONField(name = "网络类型", ordinal = 6)
    private int mNetSubdivisionType;//不同网络制式的具体细分类型
    /**
     * Starts at -1, outside the 0 and 1 meanings in its label, so -1 marks a value not yet
     * determined. toString leaves this field out.
     */
    @JSONField(name = "是否使用data/0使用/1没使用", ordinal = 7)
    private int mIpData = -1;
    /**
     * Has no explicit JSON name and shares ordinal 8 with mServiceState, so ordinal alone does not
     * fix which of the two is written first. toString also omits it.
     */
    @JSONField(ordinal = 8)
    private int mVoiceData = -1;
    /**
     * MCC and MNC use 999999 as not set. That value lies outside the few-digit range these codes
     * take, so it cannot clash with a real code.
     */
    @JSONField(name = "MCC", ordinal = 9)
    private int mMcc = 999999;
    @JSONField(name = "MNC", ordinal = 10)
    private int mMnc = 999999;
    @JSONField(name = "IMEI号", ordinal = 11)
    private String mImei = "-";
    @JSONField(name = "IMSI号", ordinal = 12)
    private String mImsi = "-";
    @JSONField(name = "运营商", ordinal = 13)
    private String mOperatorName = "-";
    /**
     * Carries the voice-usage label, but starts at 999999 instead of -1 like mIpData.
     */
    @JSONField(name = "是否使用voice/0使用/1没使用", ordinal = 8)
    private int mServiceState = 999999;
    @JSONField(serialize = false)
    private int mDuplexMode = 999999;//双工模式
    @JSONField(serialize = false)
    private boolean mIsChange = false;
    /**
     * Primitive boolean, so it reads false until set and cannot express unknown the way the 999999
     * fields can.
     */
    @JSONField(ordinal = 14)
    private boolean mIsRoaming;//是否正在漫游,默认为未漫游
    @JSONField(serialize = false)
    private int mSimState = 999999;//当前携带的SIM卡状态
    @JSONField(serialize = false)
    private int mSimDataState = 999999;//当前数据连接的状态
    @JSONField(name = "ICCID", ordinal = 17)
    private String mIccId = "-";
    @JSONField(name = "SlotIndex", ordinal = 18)
    private int mSimSlotIndex = 999999;//当前SIM卡所在的插槽
    /**
     * Defaults to 0, not 999999, so 0 here may mean never set.
     */
    @JSONField(name = "SubscriptionId", ordinal = 19)
    private int mSubscriptionId;//订阅者Id
    @JSONField(name = "手机号", ordinal = 20)
    private String mPhoneNumber = "-";//手机号

    /**
     * The four sub-models start null. fastjson skips null fields by default, so a technology with
     * no model set does not appear in the output.
     */
    @JSONField(ordinal = 22)
    private MLteDataModel mLteDataModel;
    @JSONField(ordinal = 23)
    private MGsmDataModel mGsmDataModel;
    @JSONField(ordinal = 24)
    private MCdmaDataModel mCdmaDataModel;
    @JSONField(ordinal = 25)
    private MWcdmaDataModel mWcdmaDataModel;

    public MCdmaDataModel getmCdmaDataModel() {
        return mCdmaDataModel;
    }

    public int getmCdmaDataStatus() {
        return mCdmaDataStatus;
    }

    public int getmDuplexMode() {
        return mDuplexMode;
    }

    public MGsmDataModel getmGsmDataModel() {
        return mGsmDataModel;
    }

    public int getmGsmDataStatus() {
        return mGsmDataStatus;
    }

    public String getmIccId() {
        return mIccId;
    }

    public String getmImei() {
        return mImei;
    }

    public String getmImsi() {
        return mImsi;
    }

    public int getmIpData() {
        return mIpData;
    }

    public int getmLetDataStatus() {
        return mLetDataStatus;
    }

    public MLteDataModel getmLteDataModel() {
        return mLteDataModel;
    }

    public int getmMcc() {
        return mMcc;
    }

    public int getmMnc() {
        return mMnc;
    }

    public int getmNetSubdivisionType() {
        return mNetSubdivisionType;
    }

    public int getmNetType() {
        return mNetType;
    }

    public String getmOperatorName() {
        return mOperatorName;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public int getmServiceState() {
        return mServiceState;
    }

    public int getmSimDataState() {
        return mSimDataState;
    }

    public int getmSimSlotIndex() {
        return mSimSlotIndex;
    }

    public int getmSimState() {
        return mSimState;
    }

    public int getmSubscriptionId() {
        return mSubscriptionId;
    }

    public int getmVoiceData() {
        return mVoiceData;
    }

    public MWcdmaDataModel getmWcdmaDataModel() {
        return mWcdmaDataModel;
    }

    public int getmWcdmaDataStatus() {
        return mWcdmaDataStatus;
    }

    /**
     * mIsChange is never serialized, and nothing here changes it except its setter, so its meaning
     * rests on callers.
     */
    public boolean ismIsChange() {
        return mIsChange;
    }

    public boolean ismIsRoaming() {
        return mIsRoaming;
    }

    public void setmCdmaDataModel(MCdmaDataModel mCdmaDataModel) {
        this.mCdmaDataModel = mCdmaDataModel;
    }

    public void setmCdmaDataStatus(int mCdmaDataStatus) {
        this.mCdmaDataStatus = mCdmaDataStatus;
    }

    public void setmDuplexMode(int mDuplexMode) {
        this.mDuplexMode = mDuplexMode;
    }

    public void setmGsmDataModel(MGsmDataModel mGsmDataModel) {
        this.mGsmDataModel = mGsmDataModel;
    }

    public void setmGsmDataStatus(int mGsmDataStatus) {
        this.mGsmDataStatus = mGsmDataStatus;
    }

    public void setmIccId(String mIccId) {
        this.mIccId = mIccId;
    }

    public void setmImei(String mImei) {
        this.mImei = mImei;
    }

    public void setmImsi(String mImsi) {
        this.mImsi = mImsi;
    }

    public void setmIpData(int mIpData) {
        this.mIpData = mIpData;
    }

    public void setmIsChange(boolean mIsChange) {
        this.mIsChange = mIsChange;
    }

    public void setmIsRoaming(boolean mIsRoaming) {
        this.mIsRoaming = mIsRoaming;
    }

    public void setmLetDataStatus(int mLetDataStatus) {
        this.mLetDataStatus = mLetDataStatus;
    }

    /**
     * Stores the reference given. Passing null drops the LTE section from serialized output.
     */
    public void setmLteDataModel(MLteDataModel mLteDataModel) {
        this.mLteDataModel = mLteDataModel;
    }

    public void setmMcc(int mMcc) {
        this.mMcc = mMcc;
    }

    public void setmMnc(int mMnc) {
        this.mMnc = mMnc;
    }

    public void setmNetSubdivisionType(int mNetSubdivisionType) {
        this.mNetSubdivisionType = mNetSubdivisionType;
    }

    public void setmNetType(int mNetType) {
        this.mNetType = mNetType;
    }

    public void setmOperatorName(String mOperatorName) {
        this.mOperatorName = mOperatorName;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public void setmServiceState(int mServiceState) {
        this.mServiceState = mServiceState;
    }

    public void setmSimDataState(int mSimDataState) {
        this.mSimDataState = mSimDataState;
    }

    public void setmSimSlotIndex(int mSimSlotIndex) {
        this.mSimSlotIndex = mSimSlotIndex;
    }

    public void setmSimState(int mSimState) {
        this.mSimState = mSimState;
    }

    public void setmSubscriptionId(int mSubscriptionId) {
        this.mSubscriptionId = mSubscriptionId;
    }

    public void setmVoiceData(int mVoiceData) {
        this.mVoiceData = mVoiceData;
    }

    public void setmWcdmaDataModel(MWcdmaDataModel mWcdmaDataModel) {
        this.mWcdmaDataModel = mWcdmaDataModel;
    }

    public void setmWcdmaDataStatus(int mWcdmaDataStatus) {
        this.mWcdmaDataStatus = mWcdmaDataStatus;
    }

    /**
     * Prints every field, including the JSON-excluded ones, but not mIpData or mVoiceData.
     * Sub-models appear through their own toString or as null.
     */
    @Override
    public String toString() {
        return "BaseDataModel{" +
                "mNetType=" + mNetType +
                ", mLetDataStatus=" + mLetDataStatus +
                ", mGsmDataStatus=" + mGsmDataStatus +
                ", mCdmaDataStatus=" + mCdmaDataStatus +
                ", mWcdmaDataStatus=" + mWcdmaDataStatus +
                ", mNetSubdivisionType=" + mNetSubdivisionType +
                ", mMcc=" + mMcc +
                ", mMnc=" + mMnc +
                ", mImei='" + mImei + '\'' +
                ", mImsi='" + mImsi + '\'' +
                ", mOperatorName='" + mOperatorName + '\'' +
                ", mIsRoaming=" + mIsRoaming +
                ", mSimState=" + mSimState +
                ", mSimDataState=" + mSimDataState +
                ", mIccId='" + mIccId + '\'' +
                ", mSimSlotIndex=" + mSimSlotIndex +
                ", mSubscriptionId=" + mSubscriptionId +
                ", mPhoneNumber='" + mPhoneNumber + '\'' +
                ", mServiceState=" + mServiceState +
                ", mDuplexMode=" + mDuplexMode +
                ", mIsChange=" + mIsChange +
                ", mLteDataModel=" + mLteDataModel +
                ", mGsmDataModel=" + mGsmDataModel +
                ", mCdmaDataModel=" + mCdmaDataModel +
                ", mWcdmaDataModel=" + mWcdmaDataModel +
                '}';
    }
}
