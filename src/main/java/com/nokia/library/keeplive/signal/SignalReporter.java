/*
 * Turns radio measurements from a polling NetParamCapturer into SignalLogBean records and hands
 * them to a registered callback. start attaches one listener, sets a 4000 ms poll, starts the
 * capturer and requests location updates; stop releases the capturer and closes location.
 * handleModel drops out-of-range LTE or GSM readings, normalizes SINR and RxLev, then builds the
 * bean. Location fixes arrive on a separate callback and are stored in fields that
 * fillCommonFields reads, so a bean carries position only when a fix is recent. configure,
 * setCallback and setLogName only set fields, and they affect only beans built after the call.
 */
package com.nokia.library.keeplive.signal;

import android.content.Context;

import com.nokia.library.keeplive.init.ApplicationUtils;
import com.nokia.library.keeplive.init.LBSCallback;
import com.nokia.library.keeplive.init.LocationResult;
import com.nokia.library.keeplive.init.SignalLogBean;
import com.nokia.library.keeplive.signal.model.BaseDataModel;
import com.nokia.library.keeplive.signal.model.MGsmDataModel;
import com.nokia.library.keeplive.signal.model.MGsmNeiDataModel;
import com.nokia.library.keeplive.signal.model.MLteDataModel;
import com.nokia.library.keeplive.signal.model.MLteNeiDataModel;
import com.nokia.library.keeplive.util.CoordinateUtils;
import com.nokia.library.keeplive.util.DateUtils;
import com.util.LBSUtil;

import java.util.List;

public class SignalReporter {

    /**
     * May stay null, in which case built logs are discarded by notifyListener.
     */
    private SignalLogCallback callback;

    public void setCallback(SignalLogCallback callback) {
        this.callback = callback;
    }

    private NetParamCapturer uploader;
    private Context context;
    private String userMobile;
    private String logName;
    private String city;
    /**
     * Stays null until the first accepted fix; while null, beans get neither a position nor the
     * force-upload flag.
     */
    private Long lastLocationTime;
    private String keepThr;
    private double longitude;
    private double latitude;
    private int keepCount;
    private int keepLevel;

    /**
     * Only mode 1 produces logs; any other value makes handleModel drop every model.
     */
    private int mode = 1;

    public interface SignalLogCallback {
        void onSignalLog(SignalLogBean log);
    }

    /**
     * The capturer is created here but polls only after start.
     */
    public SignalReporter(Context mContext) {
        context = mContext;
        uploader = new NetParamCapturer(context);
    }

    public void start() {
        // Received and updated events share one handler, so both are filtered and logged
        // identically.
        uploader.setListener(new DataListener() {
            @Override
            public void onDataReceived(BaseDataModel mBaseDataModel) {
                handleModel(mBaseDataModel);
            }

            @Override
            public void onDataUpdated(BaseDataModel mBaseDataModel) {
                handleModel(mBaseDataModel);
            }
        });
        uploader.setPollInterval(4000L);
        uploader.onStart();
        ApplicationUtils.initLBS(context, 4000, locationCallback);
    }

    /**
     * The city set here is replaced by the next accepted location fix.
     */
    public void configure(int mode, String city, String userMobile) {
        this.mode = mode;
        this.city = city;
        this.userMobile = userMobile;
    }

    LBSCallback locationCallback = new LBSCallback() {
        @Override
        public void success(LocationResult result) {
            // Only fixes with both coordinates within ±999 are kept. A rejected or null fix leaves
            // the previous position and timestamp in place. The stored coordinates are the
            // converted ones, not the raw result.
            if (result != null && (-999 <= result.getLongitude() && result.getLongitude() <= 999) && (-999 <= result.getLatitude() && result.getLatitude() <= 999)) {
                CoordinateUtils.LatLng cel = CoordinateUtils.convert(result.getLatitude(), result.getLongitude());
                longitude = cel.longitude;
                latitude = cel.latitude;
                city = result.getCity();
                keepThr = result.getDistrict();
                lastLocationTime = System.currentTimeMillis();
            }
        }

        @Override
        public void fail(String result) {
        }
    };

    /**
     * The LTE model is checked first, so a model carrying both LTE and GSM data is logged as LTE.
     * For LTE, RSRP must be within -140..-44 and RSRQ within -20..-3, both inclusive, or the model
     * is dropped.
     */
    private void handleModel(BaseDataModel model) {
        if (mode == 1) {
            int level;
            SignalLogBean log;
            if (model.getmLteDataModel() != null) {
                level = model.getmLteDataModel().getmRsrp();
                if (level < -140 || level > -44) {
                    return;
                }

                level = model.getmLteDataModel().getmRsrq();
                if (level > -3 || level < -20) {
                    return;
                }

                // SINR above 200 becomes 0. Above 40 it is divided by 10, so 125 becomes 12.5.
                // Values from -10 to 40 are kept, and anything below -10 drops the model. The
                // normalized value is written back into the model before the bean copies it.
                double sinrLevel = model.getmLteDataModel().getmSinr();
                if (sinrLevel > 200) {
                    model.getmLteDataModel().setmSinr(0);
                } else if (sinrLevel > 40) {
                    sinrLevel /= 10;
                    model.getmLteDataModel().setmSinr(sinrLevel);
                } else if (sinrLevel >= -10 && sinrLevel <= 40) {
                    // values in this range are kept unchanged
                } else {
                    return;
                }
                log = buildLteLog(model);
            } else if (model.getmGsmDataModel() != null) {
                level = model.getmGsmDataModel().getmRxLev();
                // positive readings are shifted into the dBm range
                if (level > 0) {
                    // For example, a raw 63 becomes -77 and is kept, while a raw 20 becomes -120
                    // and is dropped by the -110..-47 check.
                    level -= 140;
                    model.getmGsmDataModel().setmRxLev(level);
                }

                if (level >= -110 && level <= -47) {
                    log = buildGsmLog(model.getmGsmDataModel());
                } else {
                    return;
                }
            } else {
                return;
            }
            notifyListener(log);
        }
    }

    private void notifyListener(SignalLogBean bean) {
        if (callback != null) {
            callback.onSignalLog(bean);
        }
    }

    /**
     * Copies serving-cell fields from the LTE model and fills neighbour slots one to six in list
     * order. Entries past the sixth are ignored, and rates are fixed at 0.
     */
    private SignalLogBean buildLteLog(BaseDataModel dataModel) {
        MLteDataModel lteModel = dataModel.getmLteDataModel();
        SignalLogBean bean = new SignalLogBean();
        if (lteModel != null) {
            fillCommonFields(bean);
            bean.setBand(lteModel.getmBand());
            bean.setTa(lteModel.getmSS());

            bean.setEarfcn(lteModel.getmFrequency());
            bean.setRsrp(lteModel.getmRsrp());
            bean.setSinr(lteModel.getmSinr());
            bean.setRsrq(lteModel.getmRsrq());
            bean.setEnbid(lteModel.getmEnB());

            bean.setScene("");

            bean.setNetType("LTE");
            bean.setEci(lteModel.getmCi());
            bean.setPci(lteModel.getmPci());
            bean.setTac(lteModel.getmTac());

            bean.setKeepFir(dataModel.getmOperatorName());
            // The slot index is stored as text, so slot 0 becomes "0".
            bean.setKeepSec("" + dataModel.getmSimSlotIndex());
            int dbm = lteModel.getmSS() * 2 - 113;
            bean.setRssi(dbm);

            bean.setRssi(lteModel.getmRssi());
            bean.setUlRate(0L);
            bean.setDlRate(0L);

            List<MLteNeiDataModel> list = lteModel.getmLteNeiDataList();
            if (list != null && list.size() > 0) {
                bean.setNcellFirRsrp(list.get(0).getmNeiRsrp());
                bean.setNcellFirPci(list.get(0).getmNeiPci());
                bean.setNcellFirEarfcn(list.get(0).getmNFrequency());

                if (list.size() > 1) {
                    bean.setNcellSecRsrp(list.get(1).getmNeiRsrp());
                    bean.setNcellSecPci(list.get(1).getmNeiPci());
                    bean.setNcellSecEarfcn(list.get(1).getmNFrequency());

                    if (list.size() > 2) {
                        bean.setNcellThrRsrp(list.get(2).getmNeiRsrp());
                        bean.setNcellThrPci(list.get(2).getmNeiPci());
                        bean.setNcellThrEarfcn(list.get(2).getmNFrequency());

                        if (list.size() > 3) {
                            bean.setNcellForRsrp(list.get(3).getmNeiRsrp());
                            bean.setNcellForPci(list.get(3).getmNeiPci());
                            bean.setNcellForEarfcn(list.get(3).getmNFrequency());

                            if (list.size() > 4) {
                                bean.setNcellFivRsrp(list.get(4).getmNeiRsrp());
                                bean.setNcellFivPci(list.get(4).getmNeiPci());
                                bean.setNcellFivEarfcn(list.get(4).getmNFrequency());

                                if (list.size() > 5) {
                                    bean.setNcellSixRsrp(list.get(5).getmNeiRsrp());
                                    bean.setNcellSixPci(list.get(5).getmNeiPci());
                                    bean.setNcellSixEarfcn(list.get(5).getmNFrequency());
                                }
                            }
                        }
                    }
                }
            }
        }
        return bean;
    }

    /**
     * Copies serving-cell GSM fields and up to eight neighbours in list order.
     */
    private SignalLogBean buildGsmLog(MGsmDataModel gsmModel) {
        SignalLogBean bean = new SignalLogBean();
        if (gsmModel != null) {
            fillCommonFields(bean);
            bean.setNetType("GSM");

            bean.setGsmCi(gsmModel.getmCid());
            bean.setTa(gsmModel.getmTimingAdvance());
            bean.setGsmBcch(gsmModel.getmArfcn());
            bean.setGsmBsic(gsmModel.getmBasic());
            bean.setGsmLac(gsmModel.getmLac());
            // Values outside ±999999 are stored as 0. When called from handleModel, RxLev is
            // already within -110..-47, so the stored value equals the model's.
            bean.setGsmRxlevel(gsmModel.getmRxLev() <= 999999 && gsmModel.getmRxLev() >= -999999 ? gsmModel.getmRxLev() : 0L);

            List<MGsmNeiDataModel> list = gsmModel.getmGsmNeiDataList();
            if (list != null && list.size() > 0) {
                bean.setNcellFirBcch(list.get(0).getmNeiArfcn());
                bean.setNcellFirBsic(list.get(0).getmNeiBasic());
                bean.setNcellFirRxlevel(list.get(0).getmRxLev());

                if (list != null && list.size() > 1) {
                    bean.setNcellSecBcch(list.get(1).getmNeiArfcn());
                    bean.setNcellSecBsic(list.get(1).getmNeiBasic());
                    bean.setNcellSecRxlevel(list.get(1).getmRxLev());

                    if (list != null && list.size() > 2) {
                        bean.setNcellThrBcch(list.get(2).getmNeiArfcn());
                        bean.setNcellThrBsic(list.get(2).getmNeiBasic());
                        bean.setNcellThrRxlevel(list.get(2).getmRxLev());

                        if (list != null && list.size() > 3) {
                            bean.setNcellForBcch(list.get(3).getmNeiArfcn());
                            bean.setNcellForBsic(list.get(3).getmNeiBasic());
                            bean.setNcellForRxlevel(list.get(3).getmRxLev());

                            if (list != null && list.size() > 4) {
                                bean.setNcellFivBcch(list.get(4).getmNeiArfcn());
                                bean.setNcellFivBsic(list.get(4).getmNeiBasic());
                                bean.setNcellFivRxlevel(list.get(4).getmRxLev());

                                if (list != null && list.size() > 5) {
                                    bean.setNcellSixBcch(list.get(5).getmNeiArfcn());
                                    bean.setNcellSixBsic(list.get(5).getmNeiBasic());
                                    bean.setNcellSixRxlevel(list.get(5).getmRxLev());

                                    if (list != null && list.size() > 6) {
                                        bean.setNcellSevBcch(list.get(6).getmNeiArfcn());
                                        bean.setNcellSevBsic(list.get(6).getmNeiBasic());
                                        bean.setNcellSevRxlevel(list.get(6).getmRxLev());

                                        if (list != null && list.size() > 7) {
                                            bean.setNcellEigBcch(list.get(7).getmNeiArfcn());
                                            bean.setNcellEigBsic(list.get(7).getmNeiBasic());
                                            bean.setNcellEigRxlevel(list.get(7).getmRxLev());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return bean;
    }

    public void setLogName(String mLogName) {
        logName = mLogName;
    }

    /**
     * Releases the capturer and stops the location requests that start began.
     */
    public void stop() {
        uploader.onRelease();
        LBSUtil.closeLocation();
    }

    /**
     * Stamps date, record date and creation time on every bean. Position, city and district are
     * added only when the last fix is under 5000 ms old. A fix 300000 ms or older sets forceUpload
     * and adds no position. Between those ages neither happens: a fix 3 s old adds position, 2 min
     * old adds nothing, and 6 min old forces upload. userMobile and logName are copied even if
     * never set.
     */
    private void fillCommonFields(SignalLogBean bean) {
        bean.setSdate(DateUtils.getSdate());
        bean.setRecordDate(DateUtils.getRecordDate());
        Long now = System.currentTimeMillis();
        bean.setCreatTime(now);

        if (lastLocationTime != null && now - lastLocationTime < 5000) {
            bean.setCity(city);
            bean.setKeepThr(keepThr);

            bean.setLongitude(longitude);
            bean.setLatitude(latitude);
        } else if (lastLocationTime != null && now - lastLocationTime >= 5 * 60 * 1000) {
            bean.setForceUpload(true);
        }
        bean.setUserMobile(userMobile);
        bean.setLogName(logName);
    }
}
