/*
 * Holds one network report as a plain data bean that Gson fills and reads. Each field uses its own
 * name as the JSON key unless @SerializedName gives another. The fields cover report and user
 * identifiers, broadband account and region details, floor-plan and image URLs, and two parallel
 * sets of measurement figures and scores, where each pre-prefixed field mirrors an unprefixed one.
 * It also holds before and after lists of test positions and equipment. Getters and setters only
 * read and write their field, with no checks or conversion, and none of them call each other.
 * Serializing a report whose lists are non-null also needs the list elements to be Serializable.
 */
package com.zenritor.network.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 报告
 */

public class NetworkReport implements Serializable{

    /**
     * Because this stays 1L, adding or removing fields does not stop older serialized reports from
     * loading: fields missing from the stream get default values and unknown ones are skipped.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every numeric field in this class is a primitive, so a value absent from the JSON reads as 0
     * instead of null, and a missing value looks the same as a real zero.
     */
    private long id; //服务器返回，报告id
    private String sheet; //报告号，服务器返回
    private long appUserId; //服务器返回的用户id
    private String sdkAppUserId; //渠道合作方注册用户Id
    private String appUserName; //渠道用户姓名
    private String appUserPhoneNumber; //渠道用户电话
    private long broadAccountId; //宽带账户id
    private String broadAccountName; //宽带账号
    private String broadAccountBandwidth; //宽带带宽
    private String broadAccountPhoneNumber; //宽带账户联系方式
    private String broadAccountAddress; //宽带账户地址信息
    /**
     * Region ids and names are stored separately, and nothing here keeps provinceId in step with
     * provinceName or cityId in step with cityName.
     */
    private long provinceId; //服务器返回
    private String provinceName;
    private long cityId; //服务器返回
    private String cityName;
    private String description; //客户描述
    /**
     * Kept as a raw long with no unit conversion or formatting in this class, so readers must
     * interpret it themselves.
     */
    private long createTime; //报告创建时间
    private String layoutName; //服务器返回，布局图名称
    private String layoutCommunityName; //小区名称
    /**
     * Gson reads and writes this field under the key layoutImageUrl, so the Java field can be
     * renamed freely but the annotation value must match the JSON key; renaming an unannotated
     * field changes its JSON key.
     */
    @SerializedName("layoutImageUrl")
    private String layoutImgUrl; //布局图图像地址
    @SerializedName("smallLayoutImageUrl")
    private String layoutImgUrlSmall; //布局图缩略图图像地址
    @SerializedName("networkingImageUrl")
    private String networkImgUrl; //组网图像地址
    private String houseType; //户型
    /**
     * Areas are held as text, so any numeric comparison or arithmetic needs the caller to parse
     * them first.
     */
    private String buildingSpace; //服务器返回，建筑面积
    private String livingSpace; //服务器返回，使用面积
    @SerializedName("preNetworkingImageUrl")
    private String preNetworkImgUrl; //前期组网图像地址
    @SerializedName("preCoverageImageUrl")
    private String preCoverageImgUrl; //前期覆盖图像地址
    @SerializedName("coverageImageUrl")
    private String coverageImgUrl; //覆盖图像地址
    /**
     * This starts the pre-prefixed figures, which pair one to one with the unprefixed figures from
     * coveragePercent to judge. A metric added to one set needs its counterpart in the other so
     * the two phases stay comparable.
     */
    private float preCoveragePercent; //服务器返回
    private float preAvgBandwidth; //服务器返回
    private float preAvgInterfere; //服务器返回
    private float preAvgPackageLoss; //服务器返回
    private float preAvgDelay; //服务器返回
    private float preAvgFieldStrength; //服务器返回
    private float preCoverageScore; //服务器返回
    private float preBandwidthScore; //服务器返回
    private float preInterfereScore; //服务器返回
    /**
     * The JSON key spells Packageloss with a lowercase l while the field uses PackageLoss. Gson
     * matches keys case-sensitively, so this annotation is what joins them; the same applies to
     * the Fieldstrength keys further down.
     */
    @SerializedName("prePackagelossScore")
    private float prePackageLossScore; //服务器返回
    private float preDelayScore; //服务器返回
    @SerializedName("preFieldstrengthScore")
    private float preFieldStrengthScore; //服务器返回
    private float preScore; //服务器返回
    /**
     * This class gives no meaning to the values of this int code and does not check their range;
     * judge follows the same rule.
     */
    private int preJudge; //前期无线环境评价，服务器返回
    private float coveragePercent; //服务器返回
    private float avgBandwidth; //服务器返回
    private float avgInterfere; //服务器返回
    private float avgPackageLoss; //服务器返回
    private float avgDelay; //服务器返回
    private float avgFieldStrength; //服务器返回
    private float coverageScore; //服务器返回
    private float bandwidthScore; //服务器返回
    private float interfereScore; //服务器返回
    @SerializedName("packagelossScore")
    private float packageLossScore; //服务器返回
    private float delayScore; //服务器返回
    @SerializedName("fieldstrengthScore")
    private float fieldStrengthScore; //服务器返回
    /**
     * The overall score is stored as received. Nothing here derives it from the component scores
     * above, so changing a component does not change it.
     */
    private float score; //服务器返回
    private int judge; //无线环境评价，服务器返回

    /**
     * A list whose key is missing from the JSON stays null rather than empty, so callers must
     * null-check all four lists before iterating.
     */
    @SerializedName("networkingPositionListBefore")
    private List<TestPosition> tpListBefore; //前期检测的组网位置信息
    @SerializedName("networkingPositionListAfter")
    private List<TestPosition> tpListAfter; //优化后检测的组网位置信息
    @SerializedName("networkingEquipmentListBefore")
    private List<Equipment> deviceListBefore; //优化前设备列表
    @SerializedName("networkingEquipmentListAfter")
    private List<Equipment> deviceListAfter; //优化后设备列表

    private String screenShotFilePath; //服务器返回，报告分享图地址

    /**
     * Returns 0 when the JSON had no id, since the field is a primitive long.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSheet() {
        return sheet;
    }

    public void setSheet(String sheet) {
        this.sheet = sheet;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public String getSdkAppUserId() {
        return sdkAppUserId;
    }

    public void setSdkAppUserId(String sdkAppUserId) {
        this.sdkAppUserId = sdkAppUserId;
    }

    public String getAppUserName() {
        return appUserName;
    }

    public void setAppUserName(String appUserName) {
        this.appUserName = appUserName;
    }

    public String getAppUserPhoneNumber() {
        return appUserPhoneNumber;
    }

    public void setAppUserPhoneNumber(String appUserPhoneNumber) {
        this.appUserPhoneNumber = appUserPhoneNumber;
    }

    public long getBroadAccountId() {
        return broadAccountId;
    }

    public void setBroadAccountId(long broadAccountId) {
        this.broadAccountId = broadAccountId;
    }

    public String getBroadAccountName() {
        return broadAccountName;
    }

    public void setBroadAccountName(String broadAccountName) {
        this.broadAccountName = broadAccountName;
    }

    public String getBroadAccountBandwidth() {
        return broadAccountBandwidth;
    }

    public void setBroadAccountBandwidth(String broadAccountBandwidth) {
        this.broadAccountBandwidth = broadAccountBandwidth;
    }

    public String getBroadAccountPhoneNumber() {
        return broadAccountPhoneNumber;
    }

    public void setBroadAccountPhoneNumber(String broadAccountPhoneNumber) {
        this.broadAccountPhoneNumber = broadAccountPhoneNumber;
    }

    public String getBroadAccountAddress() {
        return broadAccountAddress;
    }

    public void setBroadAccountAddress(String broadAccountAddress) {
        this.broadAccountAddress = broadAccountAddress;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the raw stored long unchanged.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getLayoutCommunityName() {
        return layoutCommunityName;
    }

    public void setLayoutCommunityName(String layoutCommunityName) {
        this.layoutCommunityName = layoutCommunityName;
    }

    /**
     * Returns the value Gson read from the key layoutImageUrl, not from a key named layoutImgUrl.
     */
    public String getLayoutImgUrl() {
        return layoutImgUrl;
    }

    public void setLayoutImgUrl(String layoutImgUrl) {
        this.layoutImgUrl = layoutImgUrl;
    }

    public String getLayoutImgUrlSmall() {
        return layoutImgUrlSmall;
    }

    public void setLayoutImgUrlSmall(String layoutImgUrlSmall) {
        this.layoutImgUrlSmall = layoutImgUrlSmall;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getBuildingSpace() {
        return buildingSpace;
    }

    public void setBuildingSpace(String buildingSpace) {
        this.buildingSpace = buildingSpace;
    }

    public String getLivingSpace() {
        return livingSpace;
    }

    public void setLivingSpace(String livingSpace) {
        this.livingSpace = livingSpace;
    }

    public String getPreNetworkImgUrl() {
        return preNetworkImgUrl;
    }

    public void setPreNetworkImgUrl(String preNetworkImgUrl) {
        this.preNetworkImgUrl = preNetworkImgUrl;
    }

    public String getNetworkImgUrl() {
        return networkImgUrl;
    }

    public void setNetworkImgUrl(String networkImgUrl) {
        this.networkImgUrl = networkImgUrl;
    }

    public String getPreCoverageImgUrl() {
        return preCoverageImgUrl;
    }

    public void setPreCoverageImgUrl(String preCoverageImgUrl) {
        this.preCoverageImgUrl = preCoverageImgUrl;
    }

    public String getCoverageImgUrl() {
        return coverageImgUrl;
    }

    public void setCoverageImgUrl(String coverageImgUrl) {
        this.coverageImgUrl = coverageImgUrl;
    }

    public float getPreCoveragePercent() {
        return preCoveragePercent;
    }

    public void setPreCoveragePercent(float preCoveragePercent) {
        this.preCoveragePercent = preCoveragePercent;
    }

    public float getPreAvgBandwidth() {
        return preAvgBandwidth;
    }

    public void setPreAvgBandwidth(float preAvgBandwidth) {
        this.preAvgBandwidth = preAvgBandwidth;
    }

    public float getPreAvgInterfere() {
        return preAvgInterfere;
    }

    public void setPreAvgInterfere(float preAvgInterfere) {
        this.preAvgInterfere = preAvgInterfere;
    }

    public float getPreAvgPackageLoss() {
        return preAvgPackageLoss;
    }

    public void setPreAvgPackageLoss(float preAvgPackageLoss) {
        this.preAvgPackageLoss = preAvgPackageLoss;
    }

    public float getPreAvgDelay() {
        return preAvgDelay;
    }

    public void setPreAvgDelay(float preAvgDelay) {
        this.preAvgDelay = preAvgDelay;
    }

    public float getPreAvgFieldStrength() {
        return preAvgFieldStrength;
    }

    public void setPreAvgFieldStrength(float preAvgFieldStrength) {
        this.preAvgFieldStrength = preAvgFieldStrength;
    }

    public float getPreCoverageScore() {
        return preCoverageScore;
    }

    public void setPreCoverageScore(float preCoverageScore) {
        this.preCoverageScore = preCoverageScore;
    }

    public float getPreBandwidthScore() {
        return preBandwidthScore;
    }

    public void setPreBandwidthScore(float preBandwidthScore) {
        this.preBandwidthScore = preBandwidthScore;
    }

    public float getPreInterfereScore() {
        return preInterfereScore;
    }

    public void setPreInterfereScore(float preInterfereScore) {
        this.preInterfereScore = preInterfereScore;
    }

    /**
     * Returns the value that came from the key prePackagelossScore, mapped through the annotation
     * on the field.
     */
    public float getPrePackageLossScore() {
        return prePackageLossScore;
    }

    public void setPrePackageLossScore(float prePackageLossScore) {
        this.prePackageLossScore = prePackageLossScore;
    }

    public float getPreDelayScore() {
        return preDelayScore;
    }

    public void setPreDelayScore(float preDelayScore) {
        this.preDelayScore = preDelayScore;
    }

    public float getPreFieldStrengthScore() {
        return preFieldStrengthScore;
    }

    public void setPreFieldStrengthScore(float preFieldStrengthScore) {
        this.preFieldStrengthScore = preFieldStrengthScore;
    }

    public float getPreScore() {
        return preScore;
    }

    public void setPreScore(float preScore) {
        this.preScore = preScore;
    }

    public int getPreJudge() {
        return preJudge;
    }

    public void setPreJudge(int preJudge) {
        this.preJudge = preJudge;
    }

    public float getCoveragePercent() {
        return coveragePercent;
    }

    public void setCoveragePercent(float coveragePercent) {
        this.coveragePercent = coveragePercent;
    }

    public float getAvgBandwidth() {
        return avgBandwidth;
    }

    public void setAvgBandwidth(float avgBandwidth) {
        this.avgBandwidth = avgBandwidth;
    }

    public float getAvgInterfere() {
        return avgInterfere;
    }

    public void setAvgInterfere(float avgInterfere) {
        this.avgInterfere = avgInterfere;
    }

    public float getAvgPackageLoss() {
        return avgPackageLoss;
    }

    public void setAvgPackageLoss(float avgPackageLoss) {
        this.avgPackageLoss = avgPackageLoss;
    }

    public float getAvgDelay() {
        return avgDelay;
    }

    public void setAvgDelay(float avgDelay) {
        this.avgDelay = avgDelay;
    }

    public float getAvgFieldStrength() {
        return avgFieldStrength;
    }

    public void setAvgFieldStrength(float avgFieldStrength) {
        this.avgFieldStrength = avgFieldStrength;
    }

    public float getCoverageScore() {
        return coverageScore;
    }

    public void setCoverageScore(float coverageScore) {
        this.coverageScore = coverageScore;
    }

    public float getBandwidthScore() {
        return bandwidthScore;
    }

    public void setBandwidthScore(float bandwidthScore) {
        this.bandwidthScore = bandwidthScore;
    }

    public float getInterfereScore() {
        return interfereScore;
    }

    public void setInterfereScore(float interfereScore) {
        this.interfereScore = interfereScore;
    }

    public float getPackageLossScore() {
        return packageLossScore;
    }

    public void setPackageLossScore(float packageLossScore) {
        this.packageLossScore = packageLossScore;
    }

    public float getDelayScore() {
        return delayScore;
    }

    public void setDelayScore(float delayScore) {
        this.delayScore = delayScore;
    }

    public float getFieldStrengthScore() {
        return fieldStrengthScore;
    }

    public void setFieldStrengthScore(float fieldStrengthScore) {
        this.fieldStrengthScore = fieldStrengthScore;
    }

    /**
     * Returns the stored overall score without recomputing it from the component scores.
     */
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getJudge() {
        return judge;
    }

    public void setJudge(int judge) {
        this.judge = judge;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this report.
     */
    public List<TestPosition> getTpListBefore() {
        return tpListBefore;
    }

    /**
     * Stores the caller's list reference without copying, so later changes the caller makes to
     * that list show up in this report.
     */
    public void setTpListBefore(List<TestPosition> tpListBefore) {
        this.tpListBefore = tpListBefore;
    }

    public List<TestPosition> getTpListAfter() {
        return tpListAfter;
    }

    /**
     * Like the other list setters, this keeps the reference passed in; null is accepted and stored
     * as is.
     */
    public void setTpListAfter(List<TestPosition> tpListAfter) {
        this.tpListAfter = tpListAfter;
    }

    /**
     * Returns the list Gson built from the key networkingEquipmentListBefore, or null if that key
     * was absent.
     */
    public List<Equipment> getDeviceListBefore() {
        return deviceListBefore;
    }

    public void setDeviceListBefore(List<Equipment> deviceListBefore) {
        this.deviceListBefore = deviceListBefore;
    }

    public List<Equipment> getDeviceListAfter() {
        return deviceListAfter;
    }

    /**
     * Stores the given list reference directly, with no copy and no null check.
     */
    public void setDeviceListAfter(List<Equipment> deviceListAfter) {
        this.deviceListAfter = deviceListAfter;
    }

    public String getScreenShotFilePath() {
        return screenShotFilePath;
    }

    /**
     * Plain assignment; null is accepted and is returned unchanged by getScreenShotFilePath.
     */
    public void setScreenShotFilePath(String screenShotFilePath) {
        this.screenShotFilePath = screenShotFilePath;
    }

}
