/*
 * Tracks the radio state of up to two SIM slots and pushes a snapshot per SIM to a DataListener:
 * slot 0 goes out through onDataReceived and slot 1 through onDataUpdated. onStart reads both
 * active subscriptions once and registers one PhoneStateListener per present SIM, bound to its
 * subscription id. It then either polls on a fixed interval or, when both slots are empty, checks
 * every second until a SIM appears and restarts. Each poll rechecks the slots, reads the visible
 * cells, splits registered cells between the SIMs, files the unregistered cells after each one as
 * that SIM's neighbours, and attaches the resulting models to each SIM's BaseDataModel. Callbacks
 * and polls share these models, the signal caches and each model's change flag, so the notify
 * methods send only after a recorded change. A different card in a slot disables notification,
 * releases everything and restarts after five seconds with fresh models.
 */
package com.nokia.library.keeplive.signal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.nokia.library.keeplive.util.PermissionUtil2;
import com.nokia.library.keeplive.signal.model.BaseDataModel;
import com.nokia.library.keeplive.signal.model.MCdmaDataModel;
import com.nokia.library.keeplive.signal.model.MCdmaNeiDataModel;
import com.nokia.library.keeplive.signal.model.MGsmDataModel;
import com.nokia.library.keeplive.signal.model.MGsmNeiDataModel;
import com.nokia.library.keeplive.signal.model.MLteDataModel;
import com.nokia.library.keeplive.signal.model.MLteNeiDataModel;
import com.nokia.library.keeplive.signal.model.MWcdmaDataModel;
import com.nokia.library.keeplive.signal.model.MWcdmaNeiDataModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lifecycle comes from StateListener: onStart begins monitoring, onStop does nothing, and
 * onRelease disposes the timers and unregisters the phone listeners. The chained setters below
 * should run before onStart, because startMonitor and startPolling read their values when
 * monitoring begins.
 */
public class NetParamCapturer implements StateListener {

    private Context context;
    private TelephonyManager telephonyManager;
    private SubscriptionManager subscriptionManager;

    private DataListener listener;
    /**
     * Holds one of the STRATEGY_* constants at the end of the class. startMonitor reads it once
     * per start to decide whether to poll, and each signal-strength callback reads it to decide
     * whether to notify right away or leave that to the next poll.
     */
    private int pollMode = STRATEGY_NOTIFY_UP;
    /**
     * Read only when startPolling subscribes, so a new value set after onStart takes effect only
     * on the next restart.
     */
    private long pollIntervalMs = 1000L;
    /**
     * Master gate for notifySim1, notifySim2 and the polling tick. The swap checks clear it before
     * reporting and restarting, and the restart timer sets it back to true, which also overrides
     * any earlier setEnabled(false).
     */
    private boolean enabled = true;
    /**
     * Marks that a slot was last seen with a subscription. reportSim1RemovedOnce and the matching
     * SIM2 block in checkSingleSimState use these flags so that a removal is pushed only once, and
     * checkDualSimState sets them again when the card comes back.
     */
    private boolean sim1Active;
    private boolean sim2Active;
    private boolean dualSimActive;
    /**
     * Extra gates checked by notifySim1 and notifySim2 next to enabled. The swap paths set them to
     * true before pushing the final reports.
     */
    private boolean sim1Flag = true;
    private boolean sim2Flag = true;
    /**
     * Says which SIM the cell being processed belongs to: -1 for none yet, 0 for SIM1, 1 for SIM2.
     * updateCellState sets it for each registered cell, and updateCellList reuses it for the
     * unregistered cells that follow. It is reset to -1 at the end of every cell pass, on
     * service-state changes, on release and on restart.
     */
    private int cellInfoState = -1;

    /**
     * The objects handed to the listener. initTelephony replaces both with new instances, so after
     * a restart the listener receives different objects than before.
     */
    private BaseDataModel sim1Model;
    private BaseDataModel sim2Model;

    /**
     * SIM1's serving LTE model. resetSim1Cache nulls it at the start of each cell pass, and
     * updateSim1Cell creates it again when a registered LTE cell is assigned to SIM1. The signal
     * callback updates it only while it is non-null.
     */
    private MLteDataModel lteModel1 = null;
    /**
     * Latest values seen by the signal-strength callback, with -1 meaning nothing has been
     * received yet. updateSim1Cell copies them into the LTE model on devices where the cell info
     * does not supply them.
     */
    private int rsrpCache1 = -1, rsrqCache1 = -1;
    private double sinrCache1 = -1;
    /**
     * Working list filled by addSim1Neighbor during a pass and created on first use.
     * flushNeighbors copies it into lteModel1 and then clears it.
     */
    List<MLteNeiDataModel> lteNeighbors1;

    private MGsmDataModel gsmModel1 = null;
    /**
     * Latest GSM dBm value from the SIM1 signal callback, or -1 if none yet. updateSim1Cell uses
     * it for the serving GSM model outside the hardware branch.
     */
    private int rssiCache1 = -1;
    List<MGsmNeiDataModel> gsmNeighbors1;

    private MCdmaDataModel cdmaModel1 = null;
    List<MCdmaNeiDataModel> cdmaNeighbors1;

    private MWcdmaDataModel wcdmaModel1 = null;
    List<MWcdmaNeiDataModel> wcdmaNeighbors1;

    /**
     * SIM2 counterparts of the SIM1 fields above. They are filled by Sim2StateListener,
     * updateSim2Cell and addSim2Neighbor, and follow the same -1 and lazy-list rules.
     */
    private MLteDataModel lteModel2 = null;
    private int rsrpCache2 = -1, rsrqCache2 = -1;
    private double sinrCache2 = -1;
    List<MLteNeiDataModel> lteNeighbors2;

    private MGsmDataModel gsmModel2 = null;
    private int rssiCache2 = -1;
    List<MGsmNeiDataModel> gsmNeighbors2;

    private MCdmaDataModel cdmaModel2 = null;
    List<MCdmaNeiDataModel> cdmaNeighbors2;

    private MWcdmaDataModel wcdmaModel2 = null;
    List<MWcdmaNeiDataModel> wcdmaNeighbors2;

    private boolean hasCellInfo = false;
    private boolean firstRun = true;
    /**
     * The toString of the last cell list that contained a registered cell, returned by
     * getCellInfoDump. It reads "-" until the first such poll.
     */
    private String cellInfoDump = "-";
    /**
     * True for the current pass when either SIM carries the fallback operator label from
     * initSimCards and the list has three or more registered cells. It switches updateCellState
     * from plain alternation to counter-based assignment.
     */
    private boolean chinaTelecomFlag = false;
    /**
     * Counts registered cells while chinaTelecomFlag is set. It persists across passes and returns
     * to 0 only when it reaches 3.
     */
    private int telecomCounter = 0;

    /**
     * Subscriptions read by initSimCards. checkSingleSimState and checkDualSimState compare their
     * subscription ids with the live ones to tell a returning card from a different one.
     */
    private SubscriptionInfo sim1Info;
    private SubscriptionInfo sim2Info;

    /**
     * Handles for the polling interval and the wait-for-SIM interval. onRelease disposes both when
     * they are still live.
     */
    private Disposable pollDisposable;
    private Disposable simWatchDisposable;

    /**
     * Kept so that unlistenStates can re-register them with LISTEN_NONE.
     */
    private PhoneStateListener phoneListener1;
    private PhoneStateListener phoneListener2;

    private SubscriptionManager.OnSubscriptionsChangedListener subsChangedListener;

    private void ignoreStatus(int status) {

    }

    /**
     * Exceptions from initTelephony are printed and not rethrown, so construction does not fail on
     * a telephony error. A partial init leaves managers or models null, and the null checks in
     * startMonitor then skip the matching work.
     */
    public NetParamCapturer(Context context) {
        this.context = context;
        try {
            initTelephony();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTelephony() {
        // Creates both SIM models before the subscription manager is fetched. Below API 22
        // subscriptionManager stays null, so startMonitor does not call initSimCards and the
        // models keep their defaults. The restart timer calls this method again, which discards
        // the previous models.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        sim1Model = new BaseDataModel();
        sim2Model = new BaseDataModel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            subscriptionManager = (SubscriptionManager) context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
    }

    /**
     * Chained setter that returns this so calls can be strung together before onStart.
     */
    public NetParamCapturer setPollMode(int mode) {
        this.pollMode = mode;
        return this;
    }

    public NetParamCapturer setPollInterval(long intervalMs) {
        this.pollIntervalMs = intervalMs;
        return this;
    }

    /**
     * Set the listener before onStart. initSimCards pushes the first report for each slot only
     * when a listener is present, and that push is not repeated.
     */
    public NetParamCapturer setListener(DataListener l) {
        this.listener = l;
        return this;
    }

    /**
     * The restart timer in scheduleRestart sets this back to true regardless of the value set
     * here.
     */
    public NetParamCapturer setEnabled(boolean enable) {
        this.enabled = enable;
        return this;
    }

    @Override
    public void onStart() {
        // Exceptions from startup are printed and swallowed, so a failing onStart leaves the
        // capturer idle without telling the caller.
        try {
            startMonitor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRelease() {
        // Nothing here resets the models, enabled or the listener, so onStart can follow this
        // call; scheduleRestart relies on that order.
        cellInfoState = -1;
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
        if (simWatchDisposable != null && !simWatchDisposable.isDisposed()) {
            simWatchDisposable.dispose();
        }
        unregisterAll();
    }

    private void startMonitor() {
        // Reads both slots and registers listeners only when both managers exist, which needs API
        // 22 or higher for subscriptionManager.
        if (subscriptionManager != null && telephonyManager != null) {
            Logger2.e("卡1对象-详情","注册监听");
            initSimCards();
        }
        if (sim1Model != null && sim2Model != null) {
            // Both states are the ones initSimCards has just written. With no SIM in either slot,
            // the code waits for a subscription instead of polling.
            if (sim1Model.getmSimState() == TelephonyManager.SIM_STATE_ABSENT && sim2Model.getmSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                subscribeSim();
            } else {
                // STRATEGY_STATE_UP does not poll. The per-technology models are created only by
                // the polling pass, so in that mode the signal callbacks find no model and only
                // service-state and data-connection changes reach the listener.
                if (pollMode == STRATEGY_ALL || pollMode == STRATEGY_NOTIFY_UP) {
                    startPolling();
                }
            }
        }
    }

    private void subscribeSim() {
        // Emits every second on the main thread until a subscription is found. The handle is
        // stored so that onRelease, and this consumer itself, can stop it.
        simWatchDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Fetches the subscription service again on every tick rather than using
                        // the field, so this works even when the field was not set.
                        SubscriptionManager sm = (SubscriptionManager) context
                                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                        if (sm != null) {
                            // Without READ_PHONE_STATE the tick does nothing and the watch keeps
                            // running.
                            if (PermissionUtil2.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                                SubscriptionInfo si1 = sm.getActiveSubscriptionInfoForSimSlotIndex(0);
                                SubscriptionInfo si2 = sm.getActiveSubscriptionInfoForSimSlotIndex(1);
                                // A subscription in either slot is enough. The watch disposes
                                // itself first, and then scheduleRestart re-runs onStart five
                                // seconds later with a fresh read of both slots.
                                if (si1 != null || si2 != null) {
                                    if (simWatchDisposable != null && !simWatchDisposable.isDisposed()) {
                                        simWatchDisposable.dispose();
                                    }
                                    scheduleRestart();
                                }
                            }
                        }
                    }
                });
    }

    private void initSimCards() {
        // Runs once per start. The slot 0 block feeds sim1Model and pushes through onDataReceived;
        // the slot 1 block feeds sim2Model and pushes through onDataUpdated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (subscriptionManager != null) {
                // Both subscriptions are read before either slot is processed and are kept as the
                // baseline that later checks compare by subscription id.
                sim1Info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
                sim2Info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    Logger2.e("卡1对象-管理者",""+telephonyManager.getSimState(0));
                }
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    Logger2.e("卡2对象-管理者",""+telephonyManager.getSimState(1));
                }
                //卡插槽1
                if (sim1Info != null) {
                    Logger2.e("卡1对象-初始化拔插-订阅漫游", subscriptionManager.isNetworkRoaming(sim1Info.getSubscriptionId()) + "");
                    dualSimActive = true;
                    sim1Active = true;
                    Logger2.e("卡1对象-详情",sim1Info.toString());
                    // The listener receives SIM1's subscription id through ReflectUtils.setField
                    // under the name mSubId, and its callbacks then write only sim1Model and the
                    // SIM1 fields.
                    phoneListener1 = new Sim1StateListener(sim1Info.getSubscriptionId());
                    // Registering with this event mask starts the callbacks. unlistenStates later
                    // re-registers the same object with LISTEN_NONE.
                    telephonyManager.listen(phoneListener1, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS |
                            PhoneStateListener.LISTEN_CELL_LOCATION |
                            PhoneStateListener.LISTEN_SERVICE_STATE |
                            PhoneStateListener.LISTEN_DATA_CONNECTION_STATE |
                            PhoneStateListener.LISTEN_DATA_ACTIVITY |
                            PhoneStateListener.LISTEN_CELL_INFO);
                    try {
                        Method getSimStateIdx;
                        // The hidden SIM-state getter has a different name per API level:
                        // getSimStateForSubscriber on API 22, getSimStateForSlotIdx on API 23 to
                        // 25, and getSimStateForSlotIndex from API 26 on. If the lookup or call
                        // fails, the catch logs it and the model keeps its earlier state and net
                        // type.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                            getSimStateIdx = subscriptionManager.getClass().getMethod("getSimStateForSubscriber", int.class);
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                            getSimStateIdx = subscriptionManager.getClass().getMethod("getSimStateForSlotIdx", int.class);
                        } else {
                            getSimStateIdx = subscriptionManager.getClass().getMethod("getSimStateForSlotIndex", int.class);
                        }
                        getSimStateIdx.setAccessible(true);
                        // A reported SIM_STATE_ABSENT is not written, so the model keeps whatever
                        // state it had. Any other value is copied in.
                        if ((Integer) getSimStateIdx.invoke(subscriptionManager, 0) != TelephonyManager.SIM_STATE_ABSENT) {
                            Integer simState1 = (Integer) getSimStateIdx.invoke(subscriptionManager, 0);
                            sim1Model.setmSimState(simState1);
                        }
                        sim1Model.setmNetType(6);
                        Logger2.e("卡1对象-初始化拔插-SIM状态",""+getSimStateIdx.invoke(subscriptionManager, 0));
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        Logger2.e("卡1对象-初始化拔插-SIM状态",""+e.toString());
                        e.printStackTrace();
                    }
                    try {
                        @SuppressLint("PrivateApi")
                        Method method = telephonyManager.getClass().getMethod("getSubscriberId", int.class);
                        method.setAccessible(true);
                        // The hidden getSubscriberId(int) is called with the subscription id, once
                        // for the null test and once for the value. A null result leaves the IMSI
                        // field unchanged.
                        if (!(method.invoke(telephonyManager, sim1Info.getSubscriptionId())==null)) {
                            sim1Model.setmImsi(method.invoke(telephonyManager,sim1Info.getSubscriptionId()).toString());
                        }
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    // From API 26 the public getImei(slot) is used; below that the same call goes
                    // through reflection.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                        sim1Model.setmImei(telephonyManager.getImei(0));
                    }else {
                        try {
                            @SuppressLint("PrivateApi")
                            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
                            method.setAccessible(true);
                            if (!(method.invoke(telephonyManager,0).toString()==null)) {
                                sim1Model.setmImei(method.invoke(telephonyManager,0).toString());
                            }
                        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                            e.printStackTrace();
                        }
                    }
                    sim1Model.setmMcc(sim1Info.getMcc());
                    sim1Model.setmMnc(sim1Info.getMnc());
                    sim1Model.setmIccId(sim1Info.getIccId());
                    // The roaming flag is true only when getDataRoaming returns exactly 1.
                    sim1Model.setmIsRoaming(sim1Info.getDataRoaming() == 1);
                    // Picks one of three operator labels by MNC alone. MNC 0, 2, 4 or 7 gives the
                    // first label, MNC 1, 6 or 9 the second, and any other value, such as 3 or 11,
                    // the fallback label. updateCellList and updateCellState look for that
                    // fallback label.
                    if (sim1Info.getMnc() == 0 || sim1Info.getMnc() == 2 || sim1Info.getMnc() == 4 || sim1Info.getMnc() == 7) {
                        sim1Model.setmOperatorName("中国移动");
                    } else if (sim1Info.getMnc() == 1 || sim1Info.getMnc() == 6 || sim1Info.getMnc() == 9) {
                        sim1Model.setmOperatorName("中国联通");
                    } else {
                        sim1Model.setmOperatorName("中国电信");
                    }
                    sim1Model.setmPhoneNumber(sim1Info.getNumber());
                    sim1Model.setmSimSlotIndex(sim1Info.getSimSlotIndex());
                    sim1Model.setmSubscriptionId(sim1Info.getSubscriptionId());
                    // Setting the change flag makes sure the push just below delivers this
                    // snapshot.
                    sim1Model.setmIsChange(true);
                    Logger2.e("卡1对象-初始化拔插", "有卡卡槽：" + sim1Model.getmSimSlotIndex() + " 卡订阅ID:" + sim1Model.getmSubscriptionId()
                            +"卡状态:"+sim1Model.getmSimState()
                    );
                } else {
                    // No subscription in slot 0: the model is marked absent with an unknown
                    // network type. That absent state is what startMonitor and checkSingleSimState
                    // test later.
                    sim1Active = false;
                    sim1Model.setmNetType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
                    sim1Model.setmSimState(TelephonyManager.SIM_STATE_ABSENT);
                    sim1Model.setmIsChange(true);
                    Logger2.e("卡1对象-初始化拔插", "无卡");
                }
                // This push calls the listener directly, bypassing the enabled and sim1Flag gates
                // that notifySim1 applies, then clears the flag so the next notify waits for a
                // real change.
                if (sim1Model.ismIsChange() && listener != null) {
                    listener.onDataReceived(sim1Model);
                    sim1Model.setmIsChange(false);
                }
                //卡插槽2
                if (sim2Info != null) {
                    // The slot 1 block repeats the slot 0 steps with slot index 1, SIM2's
                    // subscription id and a Sim2StateListener.
                    Logger2.e("卡2对象-初始化拔插-订阅漫游", subscriptionManager.isNetworkRoaming(sim2Info.getSubscriptionId()) + "");
                    dualSimActive = true;
                    sim2Active = true;
                    Logger2.e("卡2对象-详情", sim2Info.toString());
                    phoneListener2 = new Sim2StateListener(sim2Info.getSubscriptionId());
                    telephonyManager.listen(phoneListener2, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS |
                            PhoneStateListener.LISTEN_CELL_LOCATION |
                            PhoneStateListener.LISTEN_SERVICE_STATE |
                            PhoneStateListener.LISTEN_DATA_CONNECTION_STATE |
                            PhoneStateListener.LISTEN_DATA_ACTIVITY |
                            PhoneStateListener.LISTEN_CELL_INFO);
                    try {
                        Method getSimStateIdx;
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                            getSimStateIdx = subscriptionManager.getClass().getMethod("getSimStateForSubscriber", int.class);
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                            getSimStateIdx = subscriptionManager.getClass().getMethod("getSimStateForSlotIdx", int.class);
                        } else {
                            getSimStateIdx = subscriptionManager.getClass().getMethod("getSimStateForSlotIndex", int.class);
                        }
                        getSimStateIdx.setAccessible(true);
                        // Slot index 1 is passed to the same reflected getter, and an absent
                        // result again leaves sim2Model's state unchanged.
                        if ((Integer) getSimStateIdx.invoke(subscriptionManager, 1) != TelephonyManager.SIM_STATE_ABSENT) {
                            Integer simState2 = (Integer) getSimStateIdx.invoke(subscriptionManager, 1);
                            sim2Model.setmSimState(simState2);
                        }
                        sim2Model.setmNetType(6);
                        Logger2.e("卡2对象-初始化拔插-SIM状态",""+getSimStateIdx.invoke(subscriptionManager, 1));
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        Logger2.e("卡2对象-初始化拔插-SIM状态",""+e.toString());
                        e.printStackTrace();
                    }
                    try {
                        @SuppressLint("PrivateApi")
                        Method method = telephonyManager.getClass().getMethod("getSubscriberId", int.class);
                        method.setAccessible(true);
                        if (!(method.invoke(telephonyManager, sim2Info.getSubscriptionId())==null)) {
                            sim2Model.setmImsi(method.invoke(telephonyManager,sim2Info.getSubscriptionId()).toString());
                        }
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                        sim2Model.setmImei(telephonyManager.getImei(1));
                    }else {
                        try {
                            @SuppressLint("PrivateApi")
                            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
                            method.setAccessible(true);
                            if (!(method.invoke(telephonyManager,1).toString()==null)) {
                                sim2Model.setmImei(method.invoke(telephonyManager,1).toString());
                            }
                        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                            e.printStackTrace();
                        }
                    }
                    sim2Model.setmMcc(sim2Info.getMcc());
                    sim2Model.setmMnc(sim2Info.getMnc());
                    sim2Model.setmIccId(sim2Info.getIccId());
                    sim2Model.setmIsRoaming(sim2Info.getDataRoaming() == 1);
                    // Same MNC grouping as slot 0, so both SIMs get labels from the same three
                    // groups.
                    if (sim2Info.getMnc() == 0 || sim2Info.getMnc() == 2 || sim2Info.getMnc() == 4 || sim2Info.getMnc() == 7) {
                        sim2Model.setmOperatorName("中国移动");
                    } else if (sim2Info.getMnc() == 1 || sim2Info.getMnc() == 6 || sim2Info.getMnc() == 9) {
                        sim2Model.setmOperatorName("中国联通");
                    } else {
                        sim2Model.setmOperatorName("中国电信");
                    }
                    sim2Model.setmPhoneNumber(sim2Info.getNumber());
                    sim2Model.setmSimSlotIndex(sim2Info.getSimSlotIndex());
                    sim2Model.setmSubscriptionId(sim2Info.getSubscriptionId());
                    sim2Model.setmIsChange(true);
                    Logger2.e("卡2对象-初始化拔插", "有卡卡槽：" + sim2Model.getmSimSlotIndex() + " 卡订阅ID:" + sim2Model.getmSubscriptionId()
                            +"卡状态:"+sim2Model.getmSimState()
                    );
                } else {
                    // Slot 1 empty: sim2Model is marked absent, and checkSingleSimState reads this
                    // state on every poll.
                    sim2Active = false;
                    sim2Model.setmNetType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
                    sim2Model.setmSimState(TelephonyManager.SIM_STATE_ABSENT);
                    sim2Model.setmIsChange(true);
                    Logger2.e("卡2对象-初始化拔插", "有无卡");
                }
                // Recomputed after both slots, so this value replaces the true set inside the slot
                // blocks.
                dualSimActive = sim1Active || sim2Active;
                // SIM2 goes to onDataUpdated, keeping the split where slot 0 uses onDataReceived.
                if (sim2Model.ismIsChange() && listener != null) {
                    listener.onDataUpdated(sim2Model);
                    sim2Model.setmIsChange(false);
                }
            }
        }
    }

    /**
     * Inner listener bound to SIM1's subscription. It reads and writes the outer SIM1 fields, and
     * those writes reach the listener through notifySim1.
     */
    public class Sim1StateListener extends PhoneStateListener {
        public Sim1StateListener(int subId) {
            // The subscription id is passed to ReflectUtils.setField under the field name mSubId
            // on this listener.
            ReflectUtils.setField(this, "mSubId", subId);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // Signal values are taken only while SIM1 is in service, and onServiceStateChanged
            // sets that state, so updates arriving before the first in-service report are dropped.
            if (sim1Model.getmServiceState() == ServiceState.STATE_IN_SERVICE) {
                // The LTE status is enabled and lteModel1 exists only after a poll has assigned a
                // registered LTE cell to SIM1, so signal changes have nowhere to go before that.
                if (sim1Model.getmLetDataStatus() == STATUS_ENABLE && lteModel1 != null) {

                    // The LTE readings use hidden SignalStrength getters found by reflection. If
                    // any lookup or call fails, the rest of the LTE block, including its notify,
                    // is skipped for this callback.
                    try {
                        @SuppressLint("PrivateApi")
                        Method getLteRsrpMethod = signalStrength.getClass().getMethod("getLteRsrp");
                        getLteRsrpMethod.setAccessible(true);
                        // Each invoke reads the value again. When RSRP differs, it is stored, the
                        // change flag is set, and rsrpCache1 keeps it for updateSim1Cell on
                        // devices whose cell info lacks RSRP.
                        if (lteModel1.getmRsrp() != (Integer) getLteRsrpMethod.invoke(signalStrength)) {
                            lteModel1.setmRsrp((Integer) getLteRsrpMethod.invoke(signalStrength));
                            sim1Model.setmIsChange(true);
                            rsrpCache1 = (Integer) getLteRsrpMethod.invoke(signalStrength);
                        }

                        @SuppressLint("PrivateApi")
                        Method getLteRsrqMethod = signalStrength.getClass().getMethod("getLteRsrq");
                        getLteRsrqMethod.setAccessible(true);
                        // Integer.MAX_VALUE is skipped for RSRQ, so an unreported value does not
                        // overwrite the last good one or the cache.
                        if ((Integer) getLteRsrqMethod.invoke(signalStrength) != Integer.MAX_VALUE&&
                        lteModel1.getmRsrq() != (Integer) getLteRsrqMethod.invoke(signalStrength)) {
                            lteModel1.setmRsrq((Integer) getLteRsrqMethod.invoke(signalStrength));
                            sim1Model.setmIsChange(true);
                            rsrqCache1 = (Integer) getLteRsrqMethod.invoke(signalStrength);
                        }

                        @SuppressLint("PrivateApi")
                        Method getLteRssnrMethod = signalStrength.getClass().getMethod("getLteRssnr");
                        getLteRssnrMethod.setAccessible(true);
                        // The SINR value is written to the model and to sinrCache1, and
                        // updateSim1Cell copies sinrCache1 into the LTE model on each pass.
                        if (lteModel1.getmSinr() != (Integer) getLteRssnrMethod.invoke(signalStrength)) {
                            if ((Integer) getLteRssnrMethod.invoke(signalStrength) != Integer.MAX_VALUE) {
                                if (Build.HARDWARE.contains("kirin")) {
                                    lteModel1.setmSinr((Integer) getLteRssnrMethod.invoke(signalStrength));
                                    sim1Model.setmIsChange(true);
                                    sinrCache1 = (Integer) getLteRssnrMethod.invoke(signalStrength);
                                } else {
                                    lteModel1.setmSinr((Integer) getLteRssnrMethod.invoke(signalStrength));
                                    sim1Model.setmIsChange(true);
                                    sinrCache1 = (Integer) getLteRssnrMethod.invoke(signalStrength);
                                }
                            }
                        }

                        @SuppressLint("PrivateApi")
                        Method getLteAsuLevelMethod = signalStrength.getClass().getMethod("getLteAsuLevel");
                        getLteAsuLevelMethod.setAccessible(true);
                        // The ASU is stored only when it changed and is not Integer.MAX_VALUE.
                        if (lteModel1.getmAsu() != (Integer) getLteAsuLevelMethod.invoke(signalStrength)) {
                            if ((Integer) getLteAsuLevelMethod.invoke(signalStrength) != Integer.MAX_VALUE) {
                                lteModel1.setmAsu((Integer) getLteAsuLevelMethod.invoke(signalStrength));
                                sim1Model.setmIsChange(true);
                            }
                        }
                        // In STRATEGY_NOTIFY_UP and STRATEGY_STATE_UP the change goes out right
                        // away. STRATEGY_ALL leaves it for the next polling tick.
                        if (pollMode == STRATEGY_NOTIFY_UP || pollMode == STRATEGY_STATE_UP) {
                            notifySim1();
                        }
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
                if (sim1Model.getmGsmDataStatus() == STATUS_ENABLE && gsmModel1 != null) {

                    try {
                        @SuppressLint("PrivateApi")
                        Method getGsmAsuLevelMethod = signalStrength.getClass().getMethod("getGsmAsuLevel");
                        getGsmAsuLevelMethod.setAccessible(true);
                        if (gsmModel1.getmAsu() != (Integer) getGsmAsuLevelMethod.invoke(signalStrength)) {
                            gsmModel1.setmAsu((Integer) getGsmAsuLevelMethod.invoke(signalStrength));
                            sim1Model.setmIsChange(true);
                        }

                        @SuppressLint("PrivateApi")
                        Method getGsmDbmMethod = signalStrength.getClass().getMethod("getGsmDbm");
                        getGsmDbmMethod.setAccessible(true);
                        if (gsmModel1.getmRssi() != (Integer) getGsmDbmMethod.invoke(signalStrength)) {
                            gsmModel1.setmRssi((Integer) getGsmDbmMethod.invoke(signalStrength));
                            // The receive level is the dBm value plus 111, so -85 dBm gives 26.
                            gsmModel1.setmRxLev(gsmModel1.getmRssi() + 110 + 1);
                            sim1Model.setmIsChange(true);
                            // rssiCache1 holds the latest GSM dBm for updateSim1Cell on devices
                            // that do not take it from the cell info.
                            rssiCache1 = (Integer) getGsmDbmMethod.invoke(signalStrength);
                        }
                        if (pollMode == STRATEGY_NOTIFY_UP || pollMode == STRATEGY_STATE_UP) {
                            notifySim1();
                        }
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                }
                if (sim1Model.getmCdmaDataStatus() == STATUS_ENABLE && cdmaModel1 != null) {

                    // The CDMA readings use public SignalStrength getters, so this block needs no
                    // reflection or catch.
                    if (cdmaModel1.getmCdma1xRssi() != signalStrength.getCdmaDbm()) {
                        cdmaModel1.setmCdma1xRssi(signalStrength.getCdmaDbm());
                        sim1Model.setmIsChange(true);
                    }
                    if (cdmaModel1.getmCdma1xEcio() != signalStrength.getCdmaEcio()) {
                        // The 1x Ec/Io is stored divided by 10.0, so a raw -120 becomes -12.0.
                        cdmaModel1.setmCdma1xEcio(signalStrength.getCdmaEcio() / 10.0);
                        sim1Model.setmIsChange(true);
                    }
                    if (cdmaModel1.getmEvdoRssi() != signalStrength.getEvdoDbm()) {
                        cdmaModel1.setmEvdoRssi(signalStrength.getEvdoDbm());
                        sim1Model.setmIsChange(true);
                    }
                    if (cdmaModel1.getmEvdoEcio() != signalStrength.getEvdoEcio()) {
                        // An EVDO Ec/Io of -1 is ignored and the previous value stays.
                        if (signalStrength.getEvdoEcio() == -1) {

                        } else {
                            cdmaModel1.setmEvdoEcio(signalStrength.getEvdoEcio());
                            sim1Model.setmIsChange(true);
                        }
                    }
                    if (pollMode == STRATEGY_NOTIFY_UP || pollMode == STRATEGY_STATE_UP) {
                        notifySim1();
                    }
                }
                if (sim1Model.getmWcdmaDataStatus() == STATUS_ENABLE) {

                }
                if (lteModel1 == null && gsmModel1 == null && cdmaModel1 == null) {

                }
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            if (serviceState != null) {
                // A service-state change restarts the SIM assignment that updateCellState keeps in
                // cellInfoState.
                cellInfoState = -1;
                // The service state is tracked only while SIM1 is not marked absent. The same
                // getState value is written to both the service state and the voice-data field,
                // which hasService and updateCellState then read.
                if (sim1Model != null && sim1Model.getmSimState() != TelephonyManager.SIM_STATE_ABSENT
                        && sim1Model.getmServiceState() != serviceState.getState()) {
                    sim1Model.setmServiceState(serviceState.getState());
                    sim1Model.setmVoiceData(serviceState.getState());
                    sim1Model.setmIsChange(true);
                    notifySim1();
                }

                try {
                    @SuppressLint("PrivateApi")
                    Method getDataRegStateMethod = serviceState.getClass().getMethod("getDataRegState");
                    getDataRegStateMethod.setAccessible(true);
                    int dataState = (int) getDataRegStateMethod.invoke(serviceState);
                    if (dataState != sim1Model.getmIpData()) {
                        sim1Model.setmIpData(dataState);
                        sim1Model.setmIsChange(true);
                        notifySim1();
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDataActivity(int direction) {
            super.onDataActivity(direction);
        }

        @Override
        public void onDataConnectionStateChanged(int state) {
            super.onDataConnectionStateChanged(state);
            // Stores the data connection state and notifies only when it differs from the stored
            // value, so repeated reports of the same state send nothing.
            if (sim1Model != null && sim1Model.getmSimDataState() != state) {
                sim1Model.setmSimDataState(state);
                sim1Model.setmIsChange(true);
                notifySim1();
            }
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            super.onDataConnectionStateChanged(state, networkType);
            // This overload records only the network type, as the subdivision type, and notifies
            // when it changed.
            if (sim1Model != null && sim1Model.getmNetSubdivisionType() != networkType) {
                sim1Model.setmNetSubdivisionType(networkType);
                sim1Model.setmIsChange(true);
                notifySim1();
            }
        }


        @Override
        public void onCellInfoChanged(List<CellInfo> cellInfo) {
            super.onCellInfoChanged(cellInfo);
        }

        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
            if (location != null) {
                if (location instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) location;

                } else if (location instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;

                }
            }
        }
    }

    /**
     * Same structure as Sim1StateListener, but it reads and writes sim2Model and the SIM2 fields
     * and reports through notifySim2, which calls onDataUpdated.
     */
    public class Sim2StateListener extends PhoneStateListener {
        public Sim2StateListener(int subId) {
            // As in the SIM1 listener, the subscription id is handed to ReflectUtils.setField
            // under the name mSubId.
            ReflectUtils.setField(this, "mSubId", subId);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // SIM2 signal values are taken only while SIM2 is in service.
            if (sim2Model.getmServiceState() == ServiceState.STATE_IN_SERVICE) {
                // lteModel2 exists only after a poll has assigned a registered LTE cell to SIM2.
                if (sim2Model.getmLetDataStatus() == STATUS_ENABLE && lteModel2 != null) {

                    try {
                        @SuppressLint("PrivateApi")
                        Method getLteRsrpMethod = signalStrength.getClass().getMethod("getLteRsrp");
                        getLteRsrpMethod.setAccessible(true);
                        // RSRP is stored and cached in rsrpCache2 when it changed. updateSim2Cell
                        // reads that cache on devices without RSRP in the cell info.
                        if (lteModel2.getmRsrp() != (Integer) getLteRsrpMethod.invoke(signalStrength)) {
                            lteModel2.setmRsrp((Integer) getLteRsrpMethod.invoke(signalStrength));
                            sim2Model.setmIsChange(true);
                            rsrpCache2 = (Integer) getLteRsrpMethod.invoke(signalStrength);
                        }

                        @SuppressLint("PrivateApi")
                        Method getLteRsrqMethod = signalStrength.getClass().getMethod("getLteRsrq");
                        getLteRsrqMethod.setAccessible(true);
                        // Integer.MAX_VALUE is skipped for RSRQ, keeping the last good value.
                        if ((Integer) getLteRsrqMethod.invoke(signalStrength) != Integer.MAX_VALUE&&
                                lteModel2.getmRsrq() != (Integer) getLteRsrqMethod.invoke(signalStrength)) {
                            lteModel2.setmRsrq((Integer) getLteRsrqMethod.invoke(signalStrength));
                            sim2Model.setmIsChange(true);
                            rsrqCache2 = (Integer) getLteRsrqMethod.invoke(signalStrength);
                        }

                        @SuppressLint("PrivateApi")
                        Method getLteRssnrMethod = signalStrength.getClass().getMethod("getLteRssnr");
                        getLteRssnrMethod.setAccessible(true);
                        // SINR goes to the model and to sinrCache2, which updateSim2Cell applies
                        // on each pass.
                        if (lteModel2.getmSinr() != (Integer) getLteRssnrMethod.invoke(signalStrength)) {
                            if ((Integer) getLteRssnrMethod.invoke(signalStrength) != Integer.MAX_VALUE) {
                                if (Build.HARDWARE.contains("kirin")) {
                                    lteModel2.setmSinr((Integer) getLteRssnrMethod.invoke(signalStrength));
                                    sim2Model.setmIsChange(true);
                                    sinrCache2 = (Integer) getLteRssnrMethod.invoke(signalStrength);
                                } else {
                                    lteModel2.setmSinr((Integer) getLteRssnrMethod.invoke(signalStrength));
                                    sim2Model.setmIsChange(true);
                                    sinrCache2 = (Integer) getLteRssnrMethod.invoke(signalStrength);
                                }
                            }
                        }

                        @SuppressLint("PrivateApi")
                        Method getLteAsuLevelMethod = signalStrength.getClass().getMethod("getLteAsuLevel");
                        getLteAsuLevelMethod.setAccessible(true);
                        if (lteModel2.getmAsu() != (Integer) getLteAsuLevelMethod.invoke(signalStrength)) {
                            if ((Integer) getLteAsuLevelMethod.invoke(signalStrength) != Integer.MAX_VALUE) {
                                lteModel2.setmAsu((Integer) getLteAsuLevelMethod.invoke(signalStrength));
                                sim2Model.setmIsChange(true);
                            }
                        }
                        // Notifies right away only in STRATEGY_NOTIFY_UP or STRATEGY_STATE_UP.
                        if (pollMode == STRATEGY_NOTIFY_UP || pollMode == STRATEGY_STATE_UP) {
                            notifySim2();
                        }
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
                if (sim2Model.getmGsmDataStatus() == STATUS_ENABLE && gsmModel2 != null) {

                    try {
                        @SuppressLint("PrivateApi")
                        Method getGsmAsuLevelMethod = signalStrength.getClass().getMethod("getGsmAsuLevel");
                        getGsmAsuLevelMethod.setAccessible(true);
                        if (gsmModel2.getmAsu() != (Integer) getGsmAsuLevelMethod.invoke(signalStrength)) {
                            gsmModel2.setmAsu((Integer) getGsmAsuLevelMethod.invoke(signalStrength));
                            sim2Model.setmIsChange(true);
                        }

                        @SuppressLint("PrivateApi")
                        Method getGsmDbmMethod = signalStrength.getClass().getMethod("getGsmDbm");
                        getGsmDbmMethod.setAccessible(true);
                        if (gsmModel2.getmRssi() != (Integer) getGsmDbmMethod.invoke(signalStrength)) {
                            gsmModel2.setmRssi((Integer) getGsmDbmMethod.invoke(signalStrength));
                            // Receive level is dBm plus 111, as for SIM1: -90 dBm gives 21.
                            gsmModel2.setmRxLev(gsmModel2.getmRssi() + 110 + 1);
                            sim2Model.setmIsChange(true);
                            rssiCache2 = (Integer) getGsmDbmMethod.invoke(signalStrength);
                        }
                        if (pollMode == STRATEGY_NOTIFY_UP || pollMode == STRATEGY_STATE_UP) {
                            notifySim2();
                        }
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                }
                if (sim2Model.getmCdmaDataStatus() == STATUS_ENABLE && cdmaModel2 != null) {

                    if (cdmaModel2.getmCdma1xRssi() != signalStrength.getCdmaDbm()) {
                        cdmaModel2.setmCdma1xRssi(signalStrength.getCdmaDbm());
                        sim2Model.setmIsChange(true);
                    }
                    if (cdmaModel2.getmCdma1xEcio() != signalStrength.getCdmaEcio()) {
                        // Stored divided by 10.0, so a raw -80 becomes -8.0.
                        cdmaModel2.setmCdma1xEcio(signalStrength.getCdmaEcio() / 10.0);
                        sim2Model.setmIsChange(true);
                    }
                    if (cdmaModel2.getmEvdoRssi() != signalStrength.getEvdoDbm()) {
                        cdmaModel2.setmEvdoRssi(signalStrength.getEvdoDbm());
                        sim2Model.setmIsChange(true);
                    }
                    if (cdmaModel2.getmEvdoEcio() != signalStrength.getEvdoEcio()) {
                        // An EVDO Ec/Io of -1 leaves the stored value unchanged.
                        if (signalStrength.getEvdoEcio() == -1) {

                        } else {
                            cdmaModel2.setmEvdoEcio(signalStrength.getEvdoEcio());
                            sim2Model.setmIsChange(true);
                        }
                    }
                    if (pollMode == STRATEGY_NOTIFY_UP || pollMode == STRATEGY_STATE_UP) {
                        notifySim2();
                    }
                }
                if (sim2Model.getmWcdmaDataStatus() == STATUS_ENABLE) {

                }
                if (lteModel2 == null) {

                }
            }

        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            if (serviceState != null) {
                cellInfoState = -1;
                // Unlike SIM1, both the service-state update and the data-registration read run
                // only while SIM2 is not marked absent.
                if (sim2Model != null && sim2Model.getmSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                    if (sim2Model.getmServiceState() != serviceState.getState()) {
                        sim2Model.setmServiceState(serviceState.getState());
                        sim2Model.setmVoiceData(serviceState.getState());
                        sim2Model.setmIsChange(true);
                        notifySim2();
                    }

                    try {
                        @SuppressLint("PrivateApi")
                        Method getDataRegStateMethod = serviceState.getClass().getMethod("getDataRegState");
                        getDataRegStateMethod.setAccessible(true);
                        // Comes from the hidden getDataRegState; if the method is missing, the
                        // exception is printed and the data state is not updated.
                        int dataState = (int) getDataRegStateMethod.invoke(serviceState);
                        if (dataState != sim2Model.getmIpData()) {
                            sim2Model.setmIpData(dataState);
                            sim2Model.setmIsChange(true);
                            notifySim2();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        @Override
        public void onDataActivity(int direction) {
            super.onDataActivity(direction);
        }

        @Override
        public void onDataConnectionStateChanged(int state) {
            super.onDataConnectionStateChanged(state);
            // Same rule as SIM1: a notify goes out only when the state differs from the stored
            // one.
            if (sim2Model != null && sim2Model.getmSimDataState() != state) {
                sim2Model.setmSimDataState(state);
                sim2Model.setmIsChange(true);
                notifySim2();
            }
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            super.onDataConnectionStateChanged(state, networkType);
            // Records the network type as SIM2's subdivision type and notifies when it changed.
            if (sim2Model != null && sim2Model.getmNetSubdivisionType() != networkType) {
                sim2Model.setmNetSubdivisionType(networkType);
                sim2Model.setmIsChange(true);
                notifySim2();
            }
        }


        @Override
        public void onCellInfoChanged(List<CellInfo> cellInfo) {
            super.onCellInfoChanged(cellInfo);

        }

        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
            if (location != null) {
                if (location instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) location;

                } else if (location instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;

                }
            }
        }
    }

    /**
     * Runs on each polling tick before any cell is read. It returns true when the tick may go on
     * to read cells and false when it should stop. It also reports removals and starts a restart
     * when a different card shows up.
     */
    private boolean checkSingleSimState() {
        // Both models are marked absent here, so the code looks for a SIM that has come back.
        if (sim1Model.getmSimState() == TelephonyManager.SIM_STATE_ABSENT && sim2Model.getmSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            SubscriptionManager sm = (SubscriptionManager) context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (sm != null) {
                // The permission check's result is not used, so the slot reads below run either
                // way.
                PermissionUtil2.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
                SubscriptionInfo s1 = sm.getActiveSubscriptionInfoForSimSlotIndex(0);
                // Slot 0 has a subscription again, and checkDualSimState decides whether it is the
                // same card or a different one.
                if (s1 != null) {
                    Logger2.e("双卡数据捕获定时器", "f");
                    boolean sim2State = checkDualSimState();
                    return sim2State;
                } else {
                    SubscriptionInfo s2 = sm.getActiveSubscriptionInfoForSimSlotIndex(1);
                    // Both slots are still empty, so the tick stops without a report.
                    if (s2 == null) {
                        return false;
                    }
                    // Same subscription id as the slot 1 baseline, so it counts as the card coming
                    // back: the state is read again and polling goes on.
                    if (sim2Info!=null&& sim2Info.getSubscriptionId()==s2.getSubscriptionId()) {
                        Logger2.e("双卡数据捕获定时器","L");
                        try {
                            Method getSimStateIdx;
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                                getSimStateIdx = sm.getClass().getMethod("getSimStateForSubscriber", int.class);
                            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                                getSimStateIdx = sm.getClass().getMethod("getSimStateForSlotIdx", int.class);
                            } else {
                                getSimStateIdx = sm.getClass().getMethod("getSimStateForSlotIndex", int.class);
                            }
                            getSimStateIdx.setAccessible(true);
                            // A reflected ABSENT is replaced by READY with net type 6; any other
                            // reflected value is written to the model's state and net type fields.
                            if ((Integer) getSimStateIdx.invoke(sm, 1) == TelephonyManager.SIM_STATE_ABSENT) {
                                sim2Model.setmSimState(TelephonyManager.SIM_STATE_READY);
                                sim2Model.setmNetType(6);
                            } else {
                                Integer simState2 = (Integer) getSimStateIdx.invoke(sm, 1);
                                sim2Model.setmSimState(simState2);
                                sim2Model.setmNetType(simState2);
                            }
                        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                            Logger2.e("全局-重启-初始化拔插-SIM状态",""+e.toString());
                            e.printStackTrace();
                        }
                        sim2Active = true;
                        return true;
                    }else {
                        // A different card, or one with no baseline: notification is disabled,
                        // both models go out with net type 9, and scheduleRestart rebuilds
                        // everything from a fresh initSimCards. For example, if the baseline id is
                        // 3 and the live id is 4, this branch runs.
                        enabled = false;
                        if (sim1Model != null) {
                            sim1Flag = true;
                            sim1Model.setmNetType(9);
                            listener.onDataReceived(sim1Model);
                        }
                        if (sim2Model != null) {
                            sim2Flag = true;
                            sim2Model.setmNetType(9);
                            listener.onDataUpdated(sim2Model);
                        }
                        scheduleRestart();
                        return false;
                    }
                }
            }
            // Without the subscription service the check passes.
            return true;
        } else {
            // At least one model is not absent, so this branch looks for cards that were removed.
            SubscriptionManager sm = (SubscriptionManager) context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (sm != null) {
                SubscriptionInfo s1 = sm.getActiveSubscriptionInfoForSimSlotIndex(0);
                // Slot 0 present: SIM1 is marked READY with net type 6 and the tick proceeds. Slot
                // 1 is not checked on this path.
                if (s1 != null) {
                    sim1Model.setmSimState(TelephonyManager.SIM_STATE_READY);
                    sim1Model.setmNetType(6);
                    return true;
                } else {
                    SubscriptionInfo s2 = sm.getActiveSubscriptionInfoForSimSlotIndex(1);
                    // Only slot 1 present: SIM2 is marked READY and a SIM1 removal is pushed once,
                    // then the method falls through to return true.
                    if (s2 != null) {
                        sim2Model.setmSimState(TelephonyManager.SIM_STATE_READY);
                        sim2Model.setmNetType(6);
                        reportSim1RemovedOnce();
                    } else {
                        // Neither slot has a subscription: each removal is pushed once and the
                        // tick stops, so no cells are read until a card returns.
                        reportSim1RemovedOnce();
                        // sim2Active works as a one-time guard here, the same way
                        // reportSim1RemovedOnce uses sim1Active.
                        if (sim2Active) {
                            sim2Active = false;
                            sim2Model.setmNetType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
                            sim2Model.setmSimState(TelephonyManager.SIM_STATE_ABSENT);
                            // STATE_POWER_OFF makes hasService and updateCellState treat SIM2 as
                            // out of service from now on.
                            sim2Model.setmServiceState(ServiceState.STATE_POWER_OFF);
                            sim2Model.setmLteDataModel(null);
                            sim2Model.setmGsmDataModel(null);
                            sim2Model.setmCdmaDataModel(null);
                            sim2Model.setmWcdmaDataModel(null);
                            // The change flag is cleared because the listener is called directly
                            // just below, so a later notifySim2 does not send the same snapshot
                            // again.
                            sim2Model.setmIsChange(false);
                            if (listener != null) {
                                listener.onDataUpdated(sim2Model);
                            }
                        }
                        Logger2.e("双卡数据捕获定时器", "卡拔出了" + sim1Model.getmServiceState() + "SIM2：" + sim2Model.getmServiceState());
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Reports SIM1 once as absent with its models cleared. The active flag stops repeat reports on
     * later polls.
     */
    private void reportSim1RemovedOnce() {
        if (sim1Active) {
            sim1Active = false;
            sim1Model.setmNetType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
            sim1Model.setmSimState(TelephonyManager.SIM_STATE_ABSENT);
            // STATE_POWER_OFF keeps hasService and updateCellState from counting SIM1 as in
            // service.
            sim1Model.setmServiceState(ServiceState.STATE_POWER_OFF);
            sim1Model.setmLteDataModel(null);
            sim1Model.setmGsmDataModel(null);
            sim1Model.setmCdmaDataModel(null);
            sim1Model.setmWcdmaDataModel(null);
            sim1Model.setmIsChange(false);
            if (listener != null) {
                listener.onDataReceived(sim1Model);
            }
        }
    }

    /**
     * Called from checkSingleSimState only when slot 0 has a subscription; that live
     * subscription's id is read here without a null test. Without the subscription service or
     * READ_PHONE_STATE, it returns true and checks nothing.
     */
    private boolean checkDualSimState() {
        SubscriptionManager sm = (SubscriptionManager) context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (sm != null && PermissionUtil2.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            SubscriptionInfo s1 = sm.getActiveSubscriptionInfoForSimSlotIndex(0);
            // Slot 0 holds no baseline or a different subscription id, so notification is
            // disabled, both SIMs are reported with net type 9, and a restart is scheduled.
            if (sim1Info == null || sim1Info.getSubscriptionId() != s1.getSubscriptionId()) {
                Logger2.e("双卡数据捕获定时器","z");
                enabled = false;
                if (sim1Model != null) {
                    sim1Flag = true;
                    sim1Model.setmNetType(9);
                    listener.onDataReceived(sim1Model);
                }
                if (sim2Model != null) {
                    sim2Flag = true;
                    sim2Model.setmNetType(9);
                    listener.onDataUpdated(sim2Model);
                }
                scheduleRestart();
                return false;
            }
            SubscriptionInfo s2 = sm.getActiveSubscriptionInfoForSimSlotIndex(1);
            if (s2 != null) {
                // The same swap test for slot 1, done only when slot 1 currently has a
                // subscription.
                if (sim2Info == null || sim2Info.getSubscriptionId() != s2.getSubscriptionId()) {
                    enabled = false;
                    if (sim1Model != null) {
                        sim1Flag = true;
                        sim1Model.setmNetType(9);
                        listener.onDataReceived(sim1Model);
                    }
                    if (sim2Model != null) {
                        sim2Flag = true;
                        sim2Model.setmNetType(9);
                        listener.onDataUpdated(sim2Model);
                    }
                    scheduleRestart();
                    return false;
                }
                Logger2.e("双卡数据捕获定时器","b");
                try {
                    Logger2.e("双卡数据捕获定时器","b1");
                    // One reflected getter, chosen by API level as in initSimCards, is used to
                    // refresh both slots.
                    Method getSimStateIdx;
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                        getSimStateIdx = sm.getClass().getMethod("getSimStateForSubscriber", int.class);
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        getSimStateIdx = sm.getClass().getMethod("getSimStateForSlotIdx", int.class);
                    } else {
                        getSimStateIdx = sm.getClass().getMethod("getSimStateForSlotIndex", int.class);
                    }
                    getSimStateIdx.setAccessible(true);
                    // A reflected ABSENT is replaced by READY with net type 6, so a card present
                    // by subscription counts as present even when the hidden getter says
                    // otherwise.
                    if ((Integer) getSimStateIdx.invoke(sm, 0) == TelephonyManager.SIM_STATE_ABSENT) {
                        sim1Model.setmSimState(TelephonyManager.SIM_STATE_READY);
                        sim1Model.setmNetType(6);
                    } else {
                        Integer simState1 = (Integer) getSimStateIdx.invoke(sm, 0);
                        sim1Model.setmSimState(simState1);
                        sim1Model.setmNetType(simState1);
                    }

                    if ((Integer) getSimStateIdx.invoke(sm, 1) == TelephonyManager.SIM_STATE_ABSENT) {
                        sim2Model.setmSimState(TelephonyManager.SIM_STATE_READY);
                        sim2Model.setmNetType(6);
                    } else {
                        Integer simState2 = (Integer) getSimStateIdx.invoke(sm, 1);
                        sim2Model.setmSimState(simState2);
                        sim2Model.setmNetType(simState2);
                    }
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    Logger2.e("全局-重启",""+e.toString());
                    e.printStackTrace();
                }
                // Both active flags are set again, so a later removal of either card is reported
                // once more.
                sim1Active = true;
                sim2Active = true;
            } else {
                // Slot 1 is empty: only SIM1 is refreshed, and sim2Model and sim2Active are left
                // as they are.
                Logger2.e("双卡数据捕获定时器","k");
                try {
                    Method getSimStateIdx;
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                        getSimStateIdx = sm.getClass().getMethod("getSimStateForSubscriber", int.class);
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        getSimStateIdx = sm.getClass().getMethod("getSimStateForSlotIdx", int.class);
                    } else {
                        getSimStateIdx = sm.getClass().getMethod("getSimStateForSlotIndex", int.class);
                    }
                    getSimStateIdx.setAccessible(true);
                    if ((Integer) getSimStateIdx.invoke(sm, 0) == TelephonyManager.SIM_STATE_ABSENT) {
                        sim1Model.setmSimState(TelephonyManager.SIM_STATE_READY);
                        sim1Model.setmNetType(6);
                    } else {
                        Integer simState1 = (Integer) getSimStateIdx.invoke(sm, 0);
                        sim1Model.setmSimState(simState1);
                        sim1Model.setmNetType(simState1);
                    }
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    e.printStackTrace();
                }
                sim1Active = true;
            }
            // Clears any SIM assignment left over before the next cell pass.
            cellInfoState = -1;
        }
        return true;
    }

    private void unregisterAll() {
        // Stops the phone callbacks first and then drops the subscriptions-changed listener. The
        // listener objects stay in their fields.
        unlistenStates();
        removeSubsListener();
    }

    private void unlistenStates() {
        if (telephonyManager != null) {
            if (phoneListener1 != null) {
                // Registering again with LISTEN_NONE stops all callbacks for that listener.
                telephonyManager.listen(phoneListener1, PhoneStateListener.LISTEN_NONE);
            }
            if (phoneListener2 != null) {
                telephonyManager.listen(phoneListener2, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    private void removeSubsListener() {
        if (subscriptionManager != null && subsChangedListener != null) {
            // removeOnSubscriptionsChangedListener exists only from API 22, which this check
            // enforces.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                subscriptionManager.removeOnSubscriptionsChangedListener(subsChangedListener);
            }
        }
    }

    private void fetchCellInfo() {
        if (telephonyManager != null) {
            // Without ACCESS_COARSE_LOCATION no cells are read, and the models keep the values
            // from the last pass.
            if (PermissionUtil2.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
                // A null list, or one with no registered cell, is skipped whole, so the models are
                // neither cleared nor updated.
                if (cellInfoList != null && hasRegisteredCell(cellInfoList)) {
                    updateCellList(cellInfoList);
                }
            }
        }
    }

    // Decides which SIM the next registered cell belongs to: 0 for SIM1, 1 for SIM2.
    private void updateCellState() {

        // A 1 left by the previous registered cell goes back to -1 first, so the increment below
        // gives 0. With both SIMs in service, registered cells r1, r2, r3, r4 get 0, 1, 0, 1.
        if (cellInfoState == 1) {
            cellInfoState = -1;
        }
        if (sim1Model.getmSimState() != TelephonyManager.SIM_STATE_ABSENT && sim1Model.getmServiceState() == ServiceState.STATE_IN_SERVICE &&
                sim2Model.getmSimState() != TelephonyManager.SIM_STATE_ABSENT && sim2Model.getmServiceState() == ServiceState.STATE_IN_SERVICE) {
            // Plain alternation applies unless updateCellList set the counter mode for this pass.
            if (!chinaTelecomFlag) {
                cellInfoState++;
            } else {

                // SIM1 has the fallback label: counter values 1 and 2 give SIM1, and 3 gives SIM2
                // and resets the counter. Registered cells 1, 2 and 3 thus go to SIM1, SIM1, SIM2.
                // Because the counter survives between passes, a pass that ends at 1 starts the
                // next one at 2.
                if (sim1Model.getmOperatorName().contains("中国电信")) {
                    telecomCounter++;
                    if (telecomCounter == 3) {
                        cellInfoState = 1;
                        telecomCounter = 0;
                    } else {
                        cellInfoState = 0;
                    }
                } else if (sim2Model.getmOperatorName().contains("中国电信")) {
                    telecomCounter++;
                    if (telecomCounter >= 2) {
                        cellInfoState = 1;
                    } else {
                        cellInfoState = 0;
                    }
                    if (telecomCounter == 3) {
                        cellInfoState = 1;
                        telecomCounter = 0;
                    }
                } else {

                }
            }
        } else {
            // Only SIM1 in service, so the cell goes to SIM1. SIM2 is tested for service only, not
            // for presence.
            if (sim1Model.getmSimState() != TelephonyManager.SIM_STATE_ABSENT && sim1Model.getmServiceState() == ServiceState.STATE_IN_SERVICE && sim2Model.getmServiceState() != ServiceState.STATE_IN_SERVICE) {
                cellInfoState = 0;
            } else {
                // Only SIM2 in service, so the cell goes to SIM2. When no branch matches, the
                // value stays as it was: -1 after the reset above, or 0 from an earlier cell.
                if (sim1Model.getmServiceState() != ServiceState.STATE_IN_SERVICE && sim2Model.getmSimState() != TelephonyManager.SIM_STATE_ABSENT && sim2Model.getmServiceState() == ServiceState.STATE_IN_SERVICE) {
                    cellInfoState = 1;
                }
            }
        }
    }

    /**
     * Despite its name, this clears both SIMs: every technology status becomes STATUS_DISABLE and
     * every serving model is dropped. Neighbour lists and signal caches are kept. Running at the
     * start of each pass means a technology not seen again drops out, and the signal callbacks
     * stop updating it.
     */
    private void resetSim1Cache() {
        sim1Model.setmLetDataStatus(STATUS_DISABLE);
        sim1Model.setmGsmDataStatus(STATUS_DISABLE);
        sim1Model.setmCdmaDataStatus(STATUS_DISABLE);
        sim1Model.setmWcdmaDataStatus(STATUS_DISABLE);
        if (lteModel1 != null) {
            lteModel1 = null;
        }
        if (gsmModel1 != null) {
            gsmModel1 = null;
        }
        if (cdmaModel1 != null) {
            cdmaModel1 = null;
        }
        if (wcdmaModel1 != null) {
            wcdmaModel1 = null;
        }
        sim2Model.setmLetDataStatus(STATUS_DISABLE);
        sim2Model.setmGsmDataStatus(STATUS_DISABLE);
        sim2Model.setmCdmaDataStatus(STATUS_DISABLE);
        sim2Model.setmWcdmaDataStatus(STATUS_DISABLE);
        if (lteModel2 != null) {
            lteModel2 = null;
        }
        if (gsmModel2 != null) {
            gsmModel2 = null;
        }
        if (cdmaModel2 != null) {
            cdmaModel2 = null;
        }
        if (wcdmaModel2 != null) {
            wcdmaModel2 = null;
        }
    }

    private boolean hasRegisteredCell(List<CellInfo> cellInfos) {
        // Returns on the first registered cell; an empty list gives false.
        for (int i = 0; i < cellInfos.size(); i++) {
            if (cellInfos.get(i).isRegistered()) {
                return true;
            }
        }
        return false;
    }

    private void updateCellList(List<CellInfo> cells) {
        // Empty input leaves every model and cellInfoDump unchanged.
        if (cells == null || cells.isEmpty()) {
            return;
        }
        if (!hasCellInfo) {
            hasCellInfo = true;
        }
        cellInfoDump = cells.toString();
        chinaTelecomFlag = false;
        // The counter-based split is used only when a SIM has the fallback operator label and at
        // least three cells are registered. With two registered cells, plain alternation applies.
        if (sim1Model.getmOperatorName().contains("中国电信") || sim2Model.getmOperatorName().contains("中国电信")) {
            int counter = 0;
            for (int i = 0; i < cells.size(); i++) {
                if (cells.get(i).isRegistered()) {
                    counter++;
                }
            }
            if (counter >= 3) {
                chinaTelecomFlag = true;
            }
        }
        for (int i = 0; i < cells.size(); i++) {
            CellInfo ci = cells.get(i);
            // Resets on the first element, so the serving models are rebuilt from this list alone.
            if (i == 0) {
                resetSim1Cache();
            }
            // Registered cells pick a SIM through updateCellState; unregistered ones join the
            // neighbour list of the SIM picked last. With both SIMs in service, the list [R, N, N,
            // R, N] gives SIM1 one serving cell and two neighbours, then SIM2 one serving cell and
            // one neighbour. Unregistered cells before the first registered one are dropped while
            // the value is -1.
            if (ci.isRegistered()) {
                updateCellState();
                if (cellInfoState == 0) {
                    updateSim1Cell(ci);
                } else if (cellInfoState == 1) {
                    updateSim2Cell(ci);
                }
            } else {
                if (cellInfoState == 0) {
                    addSim1Neighbor(ci);
                } else if (cellInfoState == 1) {
                    addSim2Neighbor(ci);
                }
            }
        }
        // Resetting here means the next pass starts unassigned, and flushNeighbors then moves the
        // collected neighbours into the serving models.
        cellInfoState = -1;
        flushNeighbors();
    }

    /**
     * Fills SIM1's serving model for one registered cell, choosing the technology by CellInfo
     * subclass. Each branch enables that technology's status, sets the net type code (1 LTE, 2
     * GSM, 3 CDMA, 4 WCDMA), and writes a field with the change flag only when the value differs.
     */
    private void updateSim1Cell(CellInfo c) {

        if (c instanceof CellInfoLte) {

            // Enabling the status here is what lets onSignalStrengthsChanged update lteModel1
            // between polls.
            resetSim1DataStatus(1);
            if (lteModel1 == null) {
                lteModel1 = new MLteDataModel();
            }

            if (sim1Model != null && sim1Model.getmNetType() != 1) {
                sim1Model.setmNetType(1);
                sim1Model.setmIsChange(true);
            }
            CellInfoLte cellInfoLte = (CellInfoLte) c;

            // The cell identity is split by 256: ci 123456 gives 482 for the eNB field and 64 for
            // the cell id, because 482 * 256 = 123392 and 123456 - 123392 = 64.
            if (lteModel1.getmCi() != cellInfoLte.getCellIdentity().getCi()) {
                lteModel1.setmCi(cellInfoLte.getCellIdentity().getCi());
                lteModel1.setmEnB(cellInfoLte.getCellIdentity().getCi() / 256);
                lteModel1.setmCellId(cellInfoLte.getCellIdentity().getCi() % 256);
                if (sim1Model != null) {
                    // The CGI is a plain string concatenation with no padding, so MCC 100, MNC 1
                    // and ci 123456 give "1001123456".
                    lteModel1.setmCgi(sim1Model.getmMcc() + "" + sim1Model.getmMnc() + "" + cellInfoLte.getCellIdentity().getCi());
                }
                sim1Model.setmIsChange(true);
            }

            if (lteModel1.getmTac() != cellInfoLte.getCellIdentity().getTac()) {
                lteModel1.setmTac(cellInfoLte.getCellIdentity().getTac());
                sim1Model.setmIsChange(true);
            }

            if (lteModel1.getmPci() != cellInfoLte.getCellIdentity().getPci()) {
                lteModel1.setmPci(cellInfoLte.getCellIdentity().getPci());
                sim1Model.setmIsChange(true);
            }

            // EARFCN needs API 24. The band number and duplex mode come from Band.findByFrequency
            // only when the frequency changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (lteModel1.getmFrequency() != cellInfoLte.getCellIdentity().getEarfcn()) {
                    lteModel1.setmFrequency(cellInfoLte.getCellIdentity().getEarfcn());
                    Band band = Band.findByFrequency(cellInfoLte.getCellIdentity().getEarfcn());
                    lteModel1.setmBand(band.getNumber());
                    lteModel1.setmDuplexMode(band.getDuplexMode());
                    sim1Model.setmIsChange(true);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // ASU and RSRP are read from the public API from API 26. An ASU of 99 is skipped.
                if (cellInfoLte.getCellSignalStrength().getAsuLevel() != 99) {
                    if (lteModel1.getmAsu() != cellInfoLte.getCellSignalStrength().getAsuLevel()) {
                        lteModel1.setmAsu(cellInfoLte.getCellSignalStrength().getAsuLevel());
                        sim1Model.setmIsChange(true);
                    }
                }
                if (lteModel1.getmRsrp() != cellInfoLte.getCellSignalStrength().getRsrp()) {
                    lteModel1.setmRsrp(cellInfoLte.getCellSignalStrength().getRsrp());
                    sim1Model.setmIsChange(true);
                }
            } else {

                // Below API 26, the hardware branch takes RSRP from getDbm without setting the
                // change flag. Other devices use the value cached by the signal callback, once one
                // has arrived.
                if (Build.HARDWARE.contains("qcom")) {
                    lteModel1.setmRsrp(cellInfoLte.getCellSignalStrength().getDbm());
                } else {
                    if (rsrpCache1 != -1) {
                        lteModel1.setmRsrp(rsrpCache1);
                        sim1Model.setmIsChange(true);
                    }
                }
            }


            // On the hardware branch, the second space-separated token of the signal toString is
            // read after its '='. A value of 20 is stored as SS and gives an RSSI of 20 * 2 - 113
            // = -73. A token without '=' or with a non-number raises an exception that this method
            // does not catch.
            if (Build.HARDWARE.contains("qcom")) {
                if (cellInfoLte.getCellSignalStrength().getAsuLevel() != 99) {
                    if (lteModel1.getmAsu() != cellInfoLte.getCellSignalStrength().getAsuLevel()) {
                        lteModel1.setmAsu(cellInfoLte.getCellSignalStrength().getAsuLevel());
                        sim1Model.setmIsChange(true);
                    }
                }
                if (Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]) != Integer.MAX_VALUE) {
                    if (lteModel1.getmSS() != Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1])) {
                        lteModel1.setmSS(Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]));
                        sim1Model.setmIsChange(true);
                    }
                }

                if (lteModel1.getmRssi() != Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]) * 2 - 113) {
                    lteModel1.setmRssi(Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]) * 2 - 113);
                    sim1Model.setmIsChange(true);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26, RSRQ comes from getRsrq, and CellInfo.UNAVAILABLE is skipped.
                if (cellInfoLte.getCellSignalStrength().getRsrq() != CellInfo.UNAVAILABLE) {
                    if (lteModel1.getmRsrq() != cellInfoLte.getCellSignalStrength().getRsrq()) {
                        lteModel1.setmRsrq(cellInfoLte.getCellSignalStrength().getRsrq());
                        sim1Model.setmIsChange(true);
                    }
                }
            } else {
                if (Build.HARDWARE.contains("qcom")) {

                    // Below API 26, the hardware branch reads RSRQ from the fourth token, and only
                    // when the toString has more than four tokens. Other devices use rsrqCache1.
                    if (cellInfoLte.getCellSignalStrength().toString().split(" ").length > 4) {
                        if (lteModel1.getmRsrq() != Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[3].split("\\=")[1])) {
                            lteModel1.setmRsrq(Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[3].split("\\=")[1]));
                            sim1Model.setmIsChange(true);
                        }
                    }
                } else {
                    if (rsrqCache1 != -1) {
                        lteModel1.setmRsrq(rsrqCache1);
                        sim1Model.setmIsChange(true);
                    }

                }
            }

            // The cached SINR is written on every pass once the callback has supplied one, which
            // sets the change flag each time.
            if (sinrCache1 != -1) {
                lteModel1.setmSinr(sinrCache1);
                sim1Model.setmIsChange(true);
            }

        } else if (c instanceof CellInfoGsm) {

            resetSim1DataStatus(2);
            if (gsmModel1 == null) {
                gsmModel1 = new MGsmDataModel();
            }

            if (sim1Model != null && sim1Model.getmNetType() != 2) {
                sim1Model.setmNetType(2);
                sim1Model.setmIsChange(true);
            }
            CellInfoGsm cellInfoGsm = (CellInfoGsm) c;

            // On the hardware branch, RSSI comes from the cell's getDbm; otherwise it comes from
            // rssiCache1 once the callback has filled it. RxLev is RSSI + 111 in both cases.
            if (Build.HARDWARE.contains("qcom")) {
                if (gsmModel1.getmRssi() != cellInfoGsm.getCellSignalStrength().getDbm()) {
                    gsmModel1.setmRssi(cellInfoGsm.getCellSignalStrength().getDbm());
                    gsmModel1.setmRxLev(gsmModel1.getmRssi() + 110 + 1);
                    sim1Model.setmIsChange(true);
                }
            } else {
                if (rssiCache1 != -1) {
                    gsmModel1.setmRssi(rssiCache1);
                    gsmModel1.setmRxLev(gsmModel1.getmRssi() + 110 + 1);
                    sim1Model.setmIsChange(true);
                }
            }

            // ARFCN and BSIC need API 24 and stay at their defaults on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (gsmModel1.getmArfcn() != cellInfoGsm.getCellIdentity().getArfcn()) {
                    gsmModel1.setmArfcn(cellInfoGsm.getCellIdentity().getArfcn());
                    sim1Model.setmIsChange(true);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (gsmModel1.getmBasic() != cellInfoGsm.getCellIdentity().getBsic()) {
                    gsmModel1.setmBasic(cellInfoGsm.getCellIdentity().getBsic());
                    sim1Model.setmIsChange(true);
                }
            }

            if (gsmModel1.getmCid() != cellInfoGsm.getCellIdentity().getCid()) {
                gsmModel1.setmCid(cellInfoGsm.getCellIdentity().getCid());
                sim1Model.setmIsChange(true);
            }

            if (gsmModel1.getmLac() != cellInfoGsm.getCellIdentity().getLac()) {
                gsmModel1.setmLac(cellInfoGsm.getCellIdentity().getLac());
                sim1Model.setmIsChange(true);
            }

            // Timing advance needs API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (gsmModel1.getmTimingAdvance() != cellInfoGsm.getCellSignalStrength().getTimingAdvance()) {
                    gsmModel1.setmTimingAdvance(cellInfoGsm.getCellSignalStrength().getTimingAdvance());
                    sim1Model.setmIsChange(true);
                }
            }

        } else if (c instanceof CellInfoCdma) {

            // CDMA identity and signal values come from public getters, so this branch needs no
            // hardware or cache fallbacks.
            resetSim1DataStatus(3);
            if (cdmaModel1 == null) {
                cdmaModel1 = new MCdmaDataModel();
            }

            if (sim1Model != null && sim1Model.getmNetType() != 3) {
                sim1Model.setmNetType(3);
                sim1Model.setmIsChange(true);
            }
            CellInfoCdma cellInfoCdma = (CellInfoCdma) c;

            if (cdmaModel1.getmBid() != cellInfoCdma.getCellIdentity().getBasestationId()) {
                cdmaModel1.setmBid(cellInfoCdma.getCellIdentity().getBasestationId());
                sim1Model.setmIsChange(true);
            }

            if (cdmaModel1.getmNid() != cellInfoCdma.getCellIdentity().getNetworkId()) {
                cdmaModel1.setmNid(cellInfoCdma.getCellIdentity().getNetworkId());
                sim1Model.setmIsChange(true);
            }

            if (cdmaModel1.getmSid() != cellInfoCdma.getCellIdentity().getSystemId()) {
                cdmaModel1.setmSid(cellInfoCdma.getCellIdentity().getSystemId());
                sim1Model.setmIsChange(true);
            }

            if (cdmaModel1.getmCdma1xEcio() != cellInfoCdma.getCellSignalStrength().getCdmaEcio()) {
                // Stored as Ec/Io / 10.0, as in the signal callback, so a raw -70 becomes -7.0.
                cdmaModel1.setmCdma1xEcio(cellInfoCdma.getCellSignalStrength().getCdmaEcio() / 10.0);
                sim1Model.setmIsChange(true);
            }

            if (cdmaModel1.getmEvdoEcio() != cellInfoCdma.getCellSignalStrength().getEvdoEcio()) {
                cdmaModel1.setmEvdoEcio(cellInfoCdma.getCellSignalStrength().getEvdoEcio());
                sim1Model.setmIsChange(true);
            }

            if (cdmaModel1.getmCdma1xRssi() != cellInfoCdma.getCellSignalStrength().getCdmaDbm()) {
                cdmaModel1.setmCdma1xRssi(cellInfoCdma.getCellSignalStrength().getCdmaDbm());
                sim1Model.setmIsChange(true);
            }

            if (cdmaModel1.getmEvdoRssi() != cellInfoCdma.getCellSignalStrength().getEvdoDbm()) {
                cdmaModel1.setmEvdoRssi(cellInfoCdma.getCellSignalStrength().getEvdoDbm());
                sim1Model.setmIsChange(true);
            }

            if (cdmaModel1.getmEvdoSnr() != cellInfoCdma.getCellSignalStrength().getEvdoSnr()) {
                cdmaModel1.setmEvdoSnr(cellInfoCdma.getCellSignalStrength().getEvdoSnr());
                sim1Model.setmIsChange(true);
            }

            // Base station longitude and latitude are copied as the platform reports them.
            if (cdmaModel1.getmLongitude() != cellInfoCdma.getCellIdentity().getLongitude()) {
                cdmaModel1.setmLongitude(cellInfoCdma.getCellIdentity().getLongitude());
                sim1Model.setmIsChange(true);
            }
            if (cdmaModel1.getmLatitude() != cellInfoCdma.getCellIdentity().getLatitude()) {
                cdmaModel1.setmLatitude(cellInfoCdma.getCellIdentity().getLatitude());
                sim1Model.setmIsChange(true);
            }

            if (cdmaModel1.getmAsu() != cellInfoCdma.getCellSignalStrength().getAsuLevel()) {
                cdmaModel1.setmAsu(cellInfoCdma.getCellSignalStrength().getAsuLevel());
                sim1Model.setmIsChange(true);
            }

        } else if (c instanceof CellInfoWcdma) {

            // The WCDMA branch is marked with net type code 4.
            resetSim1DataStatus(4);
            if (wcdmaModel1 == null) {
                wcdmaModel1 = new MWcdmaDataModel();
            }

            if (sim1Model != null && sim1Model.getmNetType() != 4) {
                sim1Model.setmNetType(4);
                sim1Model.setmIsChange(true);
            }
            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) c;

            if (wcdmaModel1.getmRssi() != cellInfoWcdma.getCellSignalStrength().getDbm()) {
                wcdmaModel1.setmRssi(cellInfoWcdma.getCellSignalStrength().getDbm());
                // ASU is parsed from the second token of the signal toString and is refreshed only
                // together with a changed RSSI.
                wcdmaModel1.setmAsu(Integer.valueOf(cellInfoWcdma.getCellSignalStrength().toString().split(" ")[1].split("=")[1]));
                sim1Model.setmIsChange(true);
            }

            if (wcdmaModel1.getmCid() != cellInfoWcdma.getCellIdentity().getCid()) {
                wcdmaModel1.setmCid(cellInfoWcdma.getCellIdentity().getCid());
                sim1Model.setmIsChange(true);
            }

            if (wcdmaModel1.getmLac() != cellInfoWcdma.getCellIdentity().getLac()) {
                wcdmaModel1.setmLac(cellInfoWcdma.getCellIdentity().getLac());
                sim1Model.setmIsChange(true);
            }

            if (wcdmaModel1.getmPsc() != cellInfoWcdma.getCellIdentity().getPsc()) {
                wcdmaModel1.setmPsc(cellInfoWcdma.getCellIdentity().getPsc());
                sim1Model.setmIsChange(true);
            }

            // UARFCN needs API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (wcdmaModel1.getmUarfcn() != cellInfoWcdma.getCellIdentity().getUarfcn()) {
                    wcdmaModel1.setmUarfcn(cellInfoWcdma.getCellIdentity().getUarfcn());
                    sim1Model.setmIsChange(true);
                }
            }

        }
    }

    /**
     * Despite its name, this enables the status for one code: 1 LTE, 2 GSM, 3 CDMA, 4 WCDMA. Other
     * codes change nothing, and only resetSim1Cache disables statuses.
     */
    private void resetSim1DataStatus(int netType) {
        switch (netType) {
            case 1:
                sim1Model.setmLetDataStatus(STATUS_ENABLE);
                break;
            case 3:
                sim1Model.setmCdmaDataStatus(STATUS_ENABLE);
                break;
            case 4:
                sim1Model.setmWcdmaDataStatus(STATUS_ENABLE);
                break;
            case 2:
                sim1Model.setmGsmDataStatus(STATUS_ENABLE);
                break;
        }
    }

    /**
     * SIM2 counterpart with the same code mapping; unknown codes are ignored.
     */
    private void resetSim2DataStatus(int netType) {
        switch (netType) {
            case 1:
                sim2Model.setmLetDataStatus(STATUS_ENABLE);
                break;
            case 3:
                sim2Model.setmCdmaDataStatus(STATUS_ENABLE);
                break;
            case 4:
                sim2Model.setmWcdmaDataStatus(STATUS_ENABLE);
                break;
            case 2:
                sim2Model.setmGsmDataStatus(STATUS_ENABLE);
                break;
        }
    }

    /**
     * Builds a new neighbour entry from an unregistered cell and appends it to SIM1's working list
     * for that technology. The entry reaches a serving model only through flushNeighbors.
     */
    private void addSim1Neighbor(CellInfo c) {

        if (c instanceof CellInfoLte) {
            CellInfoLte cellInfoLte = (CellInfoLte) c;
            MLteNeiDataModel m = new MLteNeiDataModel();

            // An unreported PCI (Integer.MAX_VALUE) falls back to the serving cell's PCI. If there
            // is no serving LTE model yet, the entry keeps its default.
            if (cellInfoLte.getCellIdentity().getPci() == Integer.MAX_VALUE) {
                if (lteModel1 != null) {
                    m.setmNeiPci(lteModel1.getmPci());
                }
            } else {
                m.setmNeiPci(cellInfoLte.getCellIdentity().getPci());
            }

            // From API 24 the EARFCN is used, or the serving one when it is unreported, and the
            // band comes from that frequency. Below API 24, frequency and band are set to
            // Integer.MAX_VALUE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (cellInfoLte.getCellIdentity().getEarfcn() == Integer.MAX_VALUE) {
                    if (lteModel1 != null) {
                        m.setmNFrequency(lteModel1.getmFrequency());
                    }
                } else {
                    m.setmNFrequency(cellInfoLte.getCellIdentity().getEarfcn());
                }
                Band band = Band.findByFrequency(m.getmNFrequency());
                m.setmNeiBand(band.getNumber());
                m.setmNeiDuplexMode(band.getDuplexMode());
            } else {
                m.setmNFrequency(Integer.MAX_VALUE);
                m.setmNeiBand(Integer.MAX_VALUE);
            }

            // On the hardware branch, SS is the value after '=' in the second token, and RSSI is
            // SS * 2 - 113; SS 25 gives -63.
            if (Build.HARDWARE.contains("qcom")) {
                m.setmSS(Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]));
                m.setmNeiRssi(Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]) * 2 - 113);
                m.setmNeiAsu(cellInfoLte.getCellSignalStrength().getAsuLevel());
            }

            // From API 26, the public ASU replaces any value set just above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                m.setmNeiAsu(cellInfoLte.getCellSignalStrength().getAsuLevel());
                m.setmNeiRsrp(cellInfoLte.getCellSignalStrength().getRsrp());
            } else {
                if (Build.HARDWARE.contains("qcom")) {
                    m.setmNeiRsrp(cellInfoLte.getCellSignalStrength().getDbm());
                } else {
                    // Below API 26 off the hardware branch, RSRP is SS - 140, so SS 40 gives -100.
                    m.setmNeiRsrp((Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]) - 140));
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                m.setmNeiRsrq(cellInfoLte.getCellSignalStrength().getRsrq());
            } else {
                if (Build.HARDWARE.contains("qcom")) {
                    // This reads the fourth token without the length test used for the serving
                    // cell, so the toString needs at least four space-separated tokens. Off the
                    // hardware branch below API 26, RSRQ is not set.
                    m.setmNeiRsrq(Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[3].split("=")[1]));
                }
            }
            // Created on first use and cleared, not discarded, by flushNeighbors.
            if (lteNeighbors1 == null) {
                lteNeighbors1 = new ArrayList<>();
            }
            lteNeighbors1.add(m);
            sim1Model.setmIsChange(true);
        } else if (c instanceof CellInfoGsm) {
            CellInfoGsm cellInfoGsm = (CellInfoGsm) c;
            MGsmNeiDataModel m = new MGsmNeiDataModel();

            // ASU is taken from the second token of the signal toString.
            m.setmNeiAsu(Integer.valueOf(cellInfoGsm.getCellSignalStrength().toString().split(" ")[1].split("=")[1]));

            // On the hardware branch, RSSI comes from getDbm; elsewhere it is ASU * 2 - 113, so
            // ASU 15 gives -83 and an RxLev of -83 + 111 = 28.
            m.setmNeiRssi((Build.HARDWARE.contains("qcom") ?
                    cellInfoGsm.getCellSignalStrength().getDbm() :
                    Integer.valueOf(cellInfoGsm.getCellSignalStrength().toString().split(" ")[1].split("=")[1]) * 2 - 113));

            m.setmRxLev(m.getmNeiRssi() + 110 + 1);

            // ARFCN and BSIC are filled only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                m.setmNeiArfcn(cellInfoGsm.getCellIdentity().getArfcn());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                m.setmNeiBasic(cellInfoGsm.getCellIdentity().getBsic());
            }

            m.setmNeiCid(cellInfoGsm.getCellIdentity().getCid());

            m.setmNeiLac(cellInfoGsm.getCellIdentity().getLac());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                m.setmNeiTimingAdvance(cellInfoGsm.getCellSignalStrength().getTimingAdvance());
            }

            if (gsmNeighbors1 == null) {
                gsmNeighbors1 = new ArrayList<>();
            }
            gsmNeighbors1.add(m);
            sim1Model.setmIsChange(true);
        } else if (c instanceof CellInfoCdma) {
            CellInfoCdma cellInfoCdma = (CellInfoCdma) c;
            MCdmaNeiDataModel m = new MCdmaNeiDataModel();

            m.setmNeiBid(cellInfoCdma.getCellIdentity().getBasestationId());

            m.setmNeiNid(cellInfoCdma.getCellIdentity().getNetworkId());

            m.setmNeiSid(cellInfoCdma.getCellIdentity().getSystemId());

            // Ec/Io is divided by 10.0, as for the serving CDMA cell.
            m.setmNeiCdma1xEcio(cellInfoCdma.getCellSignalStrength().getCdmaEcio() / 10.0);

            m.setmNeiEvdoEcio(cellInfoCdma.getCellSignalStrength().getEvdoEcio());

            m.setmNeiCdma1xRssi(cellInfoCdma.getCellSignalStrength().getCdmaDbm());

            m.setmNeiEvdoRssi(cellInfoCdma.getCellSignalStrength().getEvdoDbm());

            m.setmNeiEvdoSnr(cellInfoCdma.getCellSignalStrength().getEvdoSnr());

            m.setmNeiLongitude(cellInfoCdma.getCellIdentity().getLongitude());

            m.setmNeiLatitude(cellInfoCdma.getCellIdentity().getLatitude());

            m.setmNeiAsu(cellInfoCdma.getCellSignalStrength().getAsuLevel());

            if (cdmaNeighbors1 == null) {
                cdmaNeighbors1 = new ArrayList<>();
            }

            cdmaNeighbors1.add(m);
            sim1Model.setmIsChange(true);
        } else if (c instanceof CellInfoWcdma) {
            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) c;
            // WCDMA neighbours take RSSI from getDbm and ASU from the second token of the
            // toString; UARFCN needs API 24.
            MWcdmaNeiDataModel m = new MWcdmaNeiDataModel();

            m.setmNeiRssi(cellInfoWcdma.getCellSignalStrength().getDbm());

            m.setmNeiAsu(Integer.valueOf(cellInfoWcdma.getCellSignalStrength().toString().split(" ")[1].split("=")[1]));

            m.setmNeiCid(cellInfoWcdma.getCellIdentity().getCid());
            m.setmNLac(cellInfoWcdma.getCellIdentity().getLac());

            m.setmNeiPsc(cellInfoWcdma.getCellIdentity().getPsc());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                m.setmNeiUarfcn(cellInfoWcdma.getCellIdentity().getUarfcn());
            }

            if (wcdmaNeighbors1 == null) {
                wcdmaNeighbors1 = new ArrayList<>();
            }

            wcdmaNeighbors1.add(m);
            sim1Model.setmIsChange(true);
        }
    }

    /**
     * SIM2 counterpart of addSim1Neighbor. It falls back to lteModel2 for a missing PCI or EARFCN
     * and appends to the SIM2 lists.
     */
    private void addSim2Neighbor(CellInfo c) {

        if (c instanceof CellInfoLte) {
            CellInfoLte cellInfoLte = (CellInfoLte) c;
            MLteNeiDataModel m = new MLteNeiDataModel();

            // An unreported PCI takes SIM2's serving PCI when lteModel2 exists.
            if (cellInfoLte.getCellIdentity().getPci() == Integer.MAX_VALUE) {
                if (lteModel2 != null) {
                    m.setmNeiPci(lteModel2.getmPci());
                }
            } else {
                m.setmNeiPci(cellInfoLte.getCellIdentity().getPci());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (cellInfoLte.getCellIdentity().getEarfcn() == Integer.MAX_VALUE) {
                    if (lteModel2 != null) {
                        m.setmNFrequency(lteModel2.getmFrequency());
                    }
                } else {
                    m.setmNFrequency(cellInfoLte.getCellIdentity().getEarfcn());
                }

                Band band = Band.findByFrequency(m.getmNFrequency());
                m.setmNeiBand(band.getNumber());
                m.setmNeiDuplexMode(band.getDuplexMode());
            } else {
                m.setmNFrequency(Integer.MAX_VALUE);
                m.setmNeiBand(Integer.MAX_VALUE);
            }

            // On the hardware branch, SS is the value after '=' in the second token, and RSSI is
            // SS * 2 - 113.
            if (Build.HARDWARE.contains("qcom")) {
                m.setmNeiAsu(cellInfoLte.getCellSignalStrength().getAsuLevel());
                m.setmSS(Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]));
                m.setmNeiRssi(Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]) * 2 - 113);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                m.setmNeiAsu(cellInfoLte.getCellSignalStrength().getAsuLevel());
                m.setmNeiRsrp(cellInfoLte.getCellSignalStrength().getRsrp());
            } else {
                if (Build.HARDWARE.contains("qcom")) {
                    m.setmNeiRsrp(cellInfoLte.getCellSignalStrength().getDbm());
                } else //noinspection DoubleNegation
                {
                    if (!Build.HARDWARE.contains("qcom")) {
                        // Off the hardware branch below API 26, RSRP is SS - 140, as for SIM1.
                        m.setmNeiRsrp((Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]) - 140));
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                m.setmNeiRsrq(cellInfoLte.getCellSignalStrength().getRsrq());
            } else {
                if (Build.HARDWARE.contains("qcom")) {
                    // Reads the fourth token without a length test, as in the SIM1 path.
                    m.setmNeiRsrq(Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[3].split("=")[1]));
                }
            }
            if (lteNeighbors2 == null) {
                lteNeighbors2 = new ArrayList<>();
            }
            lteNeighbors2.add(m);
            sim2Model.setmIsChange(true);
        } else if (c instanceof CellInfoGsm) {
            CellInfoGsm cellInfoGsm = (CellInfoGsm) c;
            MGsmNeiDataModel m = new MGsmNeiDataModel();

            m.setmNeiAsu(Integer.valueOf(cellInfoGsm.getCellSignalStrength().toString().split(" ")[1].split("=")[1]));

            // RSSI is getDbm on the hardware branch, else ASU * 2 - 113; RxLev adds 111.
            m.setmNeiRssi((Build.HARDWARE.contains("qcom") ?
                    cellInfoGsm.getCellSignalStrength().getDbm() :
                    Integer.valueOf(cellInfoGsm.getCellSignalStrength().toString().split(" ")[1].split("=")[1]) * 2 - 113));

            m.setmRxLev(m.getmNeiRssi() + 110 + 1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                m.setmNeiArfcn(cellInfoGsm.getCellIdentity().getArfcn());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                m.setmNeiBasic(cellInfoGsm.getCellIdentity().getBsic());
            }

            m.setmNeiCid(cellInfoGsm.getCellIdentity().getCid());

            m.setmNeiLac(cellInfoGsm.getCellIdentity().getLac());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                m.setmNeiTimingAdvance(cellInfoGsm.getCellSignalStrength().getTimingAdvance());
            }

            if (gsmNeighbors2 == null) {
                gsmNeighbors2 = new ArrayList<>();
            }
            gsmNeighbors2.add(m);
            sim2Model.setmIsChange(true);
        } else if (c instanceof CellInfoCdma) {
            CellInfoCdma cellInfoCdma = (CellInfoCdma) c;
            MCdmaNeiDataModel m = new MCdmaNeiDataModel();

            m.setmNeiBid(cellInfoCdma.getCellIdentity().getBasestationId());

            m.setmNeiNid(cellInfoCdma.getCellIdentity().getNetworkId());

            m.setmNeiSid(cellInfoCdma.getCellIdentity().getSystemId());

            m.setmNeiCdma1xEcio(cellInfoCdma.getCellSignalStrength().getCdmaEcio() / 10.0);

            m.setmNeiEvdoEcio(cellInfoCdma.getCellSignalStrength().getEvdoEcio());

            m.setmNeiCdma1xRssi(cellInfoCdma.getCellSignalStrength().getCdmaDbm());

            m.setmNeiEvdoRssi(cellInfoCdma.getCellSignalStrength().getEvdoDbm());

            m.setmNeiEvdoSnr(cellInfoCdma.getCellSignalStrength().getEvdoSnr());

            m.setmNeiLongitude(cellInfoCdma.getCellIdentity().getLongitude());

            m.setmNeiLatitude(cellInfoCdma.getCellIdentity().getLatitude());

            m.setmNeiAsu(cellInfoCdma.getCellSignalStrength().getAsuLevel());

            // Lists are created on first use and flushed by flushNeighbors.
            if (cdmaNeighbors2 == null) {
                cdmaNeighbors2 = new ArrayList<>();
            }

            cdmaNeighbors2.add(m);
            sim2Model.setmIsChange(true);
        } else if (c instanceof CellInfoWcdma) {
            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) c;
            MWcdmaNeiDataModel m = new MWcdmaNeiDataModel();

            m.setmNeiRssi(cellInfoWcdma.getCellSignalStrength().getDbm());

            m.setmNeiAsu(Integer.valueOf(cellInfoWcdma.getCellSignalStrength().toString().split(" ")[1].split("=")[1]));

            m.setmNeiCid(cellInfoWcdma.getCellIdentity().getCid());
            m.setmNLac(cellInfoWcdma.getCellIdentity().getLac());

            m.setmNeiPsc(cellInfoWcdma.getCellIdentity().getPsc());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                m.setmNeiUarfcn(cellInfoWcdma.getCellIdentity().getUarfcn());
            }

            if (wcdmaNeighbors2 == null) {
                wcdmaNeighbors2 = new ArrayList<>();
            }

            wcdmaNeighbors2.add(m);
            sim2Model.setmIsChange(true);
        }
    }

    /**
     * SIM2 counterpart of updateSim2Cell's SIM1 twin, writing lteModel2, gsmModel2, cdmaModel2 or
     * wcdmaModel2 and sim2Model's change flag.
     */
    private void updateSim2Cell(CellInfo c) {

        if (c instanceof CellInfoLte) {

            // Enables SIM2's LTE status, so the SIM2 signal callback can update lteModel2.
            resetSim2DataStatus(1);
            if (lteModel2 == null) {
                lteModel2 = new MLteDataModel();
            }

            if (sim2Model != null && sim2Model.getmNetType() != 1) {
                sim2Model.setmNetType(1);
                sim2Model.setmIsChange(true);
            }
            CellInfoLte cellInfoLte = (CellInfoLte) c;

            if (lteModel2.getmCi() != cellInfoLte.getCellIdentity().getCi()) {
                lteModel2.setmCi(cellInfoLte.getCellIdentity().getCi());
                // The cell identity is split by 256, as for SIM1: ci 70000 gives 273 and 112.
                lteModel2.setmEnB(cellInfoLte.getCellIdentity().getCi() / 256);
                lteModel2.setmCellId(cellInfoLte.getCellIdentity().getCi() % 256);
                if (sim2Model != null) {
                    lteModel2.setmCgi(sim2Model.getmMcc() + "" + sim2Model.getmMnc() + "" + cellInfoLte.getCellIdentity().getCi());
                }
                sim2Model.setmIsChange(true);
            }

            if (lteModel2.getmTac() != cellInfoLte.getCellIdentity().getTac()) {
                lteModel2.setmTac(cellInfoLte.getCellIdentity().getTac());
                sim2Model.setmIsChange(true);
            }

            if (lteModel2.getmPci() != cellInfoLte.getCellIdentity().getPci()) {
                lteModel2.setmPci(cellInfoLte.getCellIdentity().getPci());
                sim2Model.setmIsChange(true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (lteModel2.getmFrequency() != cellInfoLte.getCellIdentity().getEarfcn()) {
                    lteModel2.setmFrequency(cellInfoLte.getCellIdentity().getEarfcn());
                    Band band = Band.findByFrequency(cellInfoLte.getCellIdentity().getEarfcn());
                    lteModel2.setmBand(band.getNumber());
                    lteModel2.setmDuplexMode(band.getDuplexMode());
                    sim2Model.setmIsChange(true);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (cellInfoLte.getCellSignalStrength().getAsuLevel() != 99) {
                    if (lteModel2.getmAsu() != cellInfoLte.getCellSignalStrength().getAsuLevel()) {
                        lteModel2.setmAsu(cellInfoLte.getCellSignalStrength().getAsuLevel());
                        sim2Model.setmIsChange(true);
                    }
                }
                if (lteModel2.getmRsrp() != cellInfoLte.getCellSignalStrength().getRsrp()) {
                    lteModel2.setmRsrp(cellInfoLte.getCellSignalStrength().getRsrp());
                    sim2Model.setmIsChange(true);
                }
            } else {
                // Unlike the SIM1 path, the hardware branch below API 26 also sets the change flag
                // after taking RSRP from getDbm.
                if (Build.HARDWARE.contains("qcom")) {
                    lteModel2.setmRsrp(cellInfoLte.getCellSignalStrength().getDbm());
                    sim2Model.setmIsChange(true);
                } else //noinspection DoubleNegation
                {
                    if (!Build.HARDWARE.contains("qcom")) {
                        if (rsrpCache2 != -1) {
                            lteModel2.setmRsrp(rsrpCache2);
                            sim2Model.setmIsChange(true);
                        }
                    }
                }
            }

            if (Build.HARDWARE.contains("qcom")) {
                if (cellInfoLte.getCellSignalStrength().getAsuLevel() != 99) {
                    if (lteModel2.getmAsu() != cellInfoLte.getCellSignalStrength().getAsuLevel()) {
                        lteModel2.setmAsu(cellInfoLte.getCellSignalStrength().getAsuLevel());
                        sim2Model.setmIsChange(true);
                    }
                }
                // The second toString token gives SS, and RSSI is SS * 2 - 113.
                if (Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]) != Integer.MAX_VALUE) {
                    if (lteModel2.getmSS() != Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1])) {
                        lteModel2.setmSS(Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]));
                        sim2Model.setmIsChange(true);
                    }
                }

                if (lteModel2.getmRssi() != Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]) * 2 - 113) {
                    lteModel2.setmRssi(Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[1].split("=")[1]) * 2 - 113);
                    sim2Model.setmIsChange(true);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (cellInfoLte.getCellSignalStrength().getRsrq() != CellInfo.UNAVAILABLE) {
                    if (lteModel2.getmRsrq() != cellInfoLte.getCellSignalStrength().getRsrq()) {
                        lteModel2.setmRsrq(cellInfoLte.getCellSignalStrength().getRsrq());
                        sim2Model.setmIsChange(true);
                    }
                }
            } else {
                if (Build.HARDWARE.contains("qcom")) {

                    // Below API 26 on the hardware branch, RSRQ comes from the fourth token once
                    // there are more than four tokens; elsewhere it comes from rsrqCache2.
                    if (cellInfoLte.getCellSignalStrength().toString().split(" ").length > 4) {
                        if (lteModel2.getmRsrq() != Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[3].split("\\=")[1])) {
                            lteModel2.setmRsrq(Integer.valueOf(cellInfoLte.getCellSignalStrength().toString().split(" ")[3].split("\\=")[1]));
                            sim2Model.setmIsChange(true);
                        }
                    }
                } else {
                    if (!Build.HARDWARE.contains("qcom")) {
                        if (rsrqCache2 != -1) {
                            lteModel2.setmRsrq(rsrqCache2);
                            sim2Model.setmIsChange(true);
                        }
                    }
                }
            }

            // The cached SINR is applied on every pass once available.
            if (sinrCache2 != -1) {
                lteModel2.setmSinr(sinrCache2);
                sim2Model.setmIsChange(true);
            }

        } else if (c instanceof CellInfoGsm) {

            resetSim2DataStatus(2);
            if (gsmModel2 == null) {
                gsmModel2 = new MGsmDataModel();
            }

            if (sim2Model != null && sim2Model.getmNetType() != 2) {
                sim2Model.setmNetType(2);
                sim2Model.setmIsChange(true);
            }
            CellInfoGsm cellInfoGsm = (CellInfoGsm) c;

            // The RSSI source is the same as for SIM1: getDbm on the hardware branch, else
            // rssiCache2, with RxLev = RSSI + 111.
            if (Build.HARDWARE.contains("qcom")) {
                if (gsmModel2.getmRssi() != cellInfoGsm.getCellSignalStrength().getDbm()) {
                    gsmModel2.setmRssi(cellInfoGsm.getCellSignalStrength().getDbm());
                    gsmModel2.setmRxLev(gsmModel2.getmRssi() + 110 + 1);
                    sim2Model.setmIsChange(true);
                }
            } else {
                if (rssiCache2 != -1) {
                    gsmModel2.setmRssi(rssiCache2);
                    gsmModel2.setmRxLev(gsmModel2.getmRssi() + 110 + 1);
                    sim2Model.setmIsChange(true);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (gsmModel2.getmArfcn() != cellInfoGsm.getCellIdentity().getArfcn()) {
                    gsmModel2.setmArfcn(cellInfoGsm.getCellIdentity().getArfcn());
                    sim2Model.setmIsChange(true);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (gsmModel2.getmBasic() != cellInfoGsm.getCellIdentity().getBsic()) {
                    gsmModel2.setmBasic(cellInfoGsm.getCellIdentity().getBsic());
                    sim2Model.setmIsChange(true);
                }
            }

            if (gsmModel2.getmCid() != cellInfoGsm.getCellIdentity().getCid()) {
                gsmModel2.setmCid(cellInfoGsm.getCellIdentity().getCid());
                sim2Model.setmIsChange(true);
            }

            if (gsmModel2.getmLac() != cellInfoGsm.getCellIdentity().getLac()) {
                gsmModel2.setmLac(cellInfoGsm.getCellIdentity().getLac());
                sim2Model.setmIsChange(true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (gsmModel2.getmTimingAdvance() != cellInfoGsm.getCellSignalStrength().getTimingAdvance()) {
                    gsmModel2.setmTimingAdvance(cellInfoGsm.getCellSignalStrength().getTimingAdvance());
                    sim2Model.setmIsChange(true);
                }
            }

        } else if (c instanceof CellInfoCdma) {

            resetSim2DataStatus(3);
            if (cdmaModel2 == null) {
                cdmaModel2 = new MCdmaDataModel();
            }

            if (sim2Model != null && sim2Model.getmNetType() != 3) {
                sim2Model.setmNetType(3);
                sim2Model.setmIsChange(true);
            }
            CellInfoCdma cellInfoCdma = (CellInfoCdma) c;

            if (cdmaModel2.getmBid() != cellInfoCdma.getCellIdentity().getBasestationId()) {
                cdmaModel2.setmBid(cellInfoCdma.getCellIdentity().getBasestationId());
                sim2Model.setmIsChange(true);
            }

            if (cdmaModel2.getmNid() != cellInfoCdma.getCellIdentity().getNetworkId()) {
                cdmaModel2.setmNid(cellInfoCdma.getCellIdentity().getNetworkId());
                sim2Model.setmIsChange(true);
            }

            if (cdmaModel2.getmSid() != cellInfoCdma.getCellIdentity().getSystemId()) {
                cdmaModel2.setmSid(cellInfoCdma.getCellIdentity().getSystemId());
                sim2Model.setmIsChange(true);
            }

            if (cdmaModel2.getmCdma1xEcio() != cellInfoCdma.getCellSignalStrength().getCdmaEcio()) {
                // Stored as Ec/Io / 10.0.
                cdmaModel2.setmCdma1xEcio(cellInfoCdma.getCellSignalStrength().getCdmaEcio() / 10.0);
                sim2Model.setmIsChange(true);
            }

            if (cdmaModel2.getmEvdoEcio() != cellInfoCdma.getCellSignalStrength().getEvdoEcio()) {
                cdmaModel2.setmEvdoEcio(cellInfoCdma.getCellSignalStrength().getEvdoEcio());
                sim2Model.setmIsChange(true);
            }

            if (cdmaModel2.getmCdma1xRssi() != cellInfoCdma.getCellSignalStrength().getCdmaDbm()) {
                cdmaModel2.setmCdma1xRssi(cellInfoCdma.getCellSignalStrength().getCdmaDbm());
                sim2Model.setmIsChange(true);
            }

            if (cdmaModel2.getmEvdoRssi() != cellInfoCdma.getCellSignalStrength().getEvdoDbm()) {
                cdmaModel2.setmEvdoRssi(cellInfoCdma.getCellSignalStrength().getEvdoDbm());
                sim2Model.setmIsChange(true);
            }

            if (cdmaModel2.getmEvdoSnr() != cellInfoCdma.getCellSignalStrength().getEvdoSnr()) {
                cdmaModel2.setmEvdoSnr(cellInfoCdma.getCellSignalStrength().getEvdoSnr());
                sim2Model.setmIsChange(true);
            }

            if (cdmaModel2.getmLongitude() != cellInfoCdma.getCellIdentity().getLongitude()) {
                cdmaModel2.setmLongitude(cellInfoCdma.getCellIdentity().getLongitude());
                sim2Model.setmIsChange(true);
            }
            if (cdmaModel2.getmLatitude() != cellInfoCdma.getCellIdentity().getLatitude()) {
                cdmaModel2.setmLatitude(cellInfoCdma.getCellIdentity().getLatitude());
                sim2Model.setmIsChange(true);
            }

            if (cdmaModel2.getmAsu() != cellInfoCdma.getCellSignalStrength().getAsuLevel()) {
                cdmaModel2.setmAsu(cellInfoCdma.getCellSignalStrength().getAsuLevel());
                sim2Model.setmIsChange(true);
            }

        } else if (c instanceof CellInfoWcdma) {

            resetSim2DataStatus(4);
            if (wcdmaModel2 == null) {
                wcdmaModel2 = new MWcdmaDataModel();
            }

            if (sim2Model != null && sim2Model.getmNetType() != 4) {
                sim2Model.setmNetType(4);
                sim2Model.setmIsChange(true);
            }
            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) c;

            if (wcdmaModel2.getmRssi() != cellInfoWcdma.getCellSignalStrength().getDbm()) {
                wcdmaModel2.setmRssi(cellInfoWcdma.getCellSignalStrength().getDbm());
                // ASU is parsed from the second toString token together with a changed RSSI.
                wcdmaModel2.setmAsu(Integer.valueOf(cellInfoWcdma.getCellSignalStrength().toString().split(" ")[1].split("=")[1]));
                sim2Model.setmIsChange(true);
            }

            if (wcdmaModel2.getmCid() != cellInfoWcdma.getCellIdentity().getCid()) {
                wcdmaModel2.setmCid(cellInfoWcdma.getCellIdentity().getCid());
                sim2Model.setmIsChange(true);
            }

            if (wcdmaModel2.getmLac() != cellInfoWcdma.getCellIdentity().getLac()) {
                wcdmaModel2.setmLac(cellInfoWcdma.getCellIdentity().getLac());
                sim2Model.setmIsChange(true);
            }

            if (wcdmaModel2.getmPsc() != cellInfoWcdma.getCellIdentity().getPsc()) {
                wcdmaModel2.setmPsc(cellInfoWcdma.getCellIdentity().getPsc());
                sim2Model.setmIsChange(true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (wcdmaModel2.getmUarfcn() != cellInfoWcdma.getCellIdentity().getUarfcn()) {
                    wcdmaModel2.setmUarfcn(cellInfoWcdma.getCellIdentity().getUarfcn());
                    sim2Model.setmIsChange(true);
                }
            }

        }
    }

    /**
     * Runs at the end of each pass. For each SIM not marked absent, it copies every working
     * neighbour list into the serving model of the same technology and then attaches the serving
     * models to the BaseDataModel.
     */
    private void flushNeighbors() {
        if (sim1Model.getmSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            // With no serving model for this technology, the list is neither attached nor cleared,
            // so its entries carry into the next pass.
            if (lteModel1 == null || lteNeighbors1 == null) {

            } else {
                // The model gets its own copy, so clearing the working list right after leaves the
                // reported neighbours intact.
                List<MLteNeiDataModel> temp1 = new ArrayList<>();
                temp1.addAll(lteNeighbors1);
                lteModel1.setmLteNeiDataList(temp1);
                if (!lteNeighbors1.isEmpty()) {
                    lteNeighbors1.clear();
                }
            }
            if (gsmModel1 == null || gsmNeighbors1 == null) {

            } else {
                List<MGsmNeiDataModel> temp2 = new ArrayList<>();
                temp2.addAll(gsmNeighbors1);
                gsmModel1.setmGsmNeiDataList(temp2);
                if (!gsmNeighbors1.isEmpty()) {
                    gsmNeighbors1.clear();
                }
            }

            if (cdmaModel1 == null || cdmaNeighbors1 == null) {

            } else {
                List<MCdmaNeiDataModel> temp3 = new ArrayList<>();
                temp3.addAll(cdmaNeighbors1);
                cdmaModel1.setmCdmaNeiDataList(temp3);
                if (!cdmaNeighbors1.isEmpty()) {
                    cdmaNeighbors1.clear();
                }
            }

            if (wcdmaModel1 == null || wcdmaNeighbors1 == null) {

            } else {
                List<MWcdmaNeiDataModel> temp4 = new ArrayList<>();
                temp4.addAll(wcdmaNeighbors1);
                wcdmaModel1.setmWcdmaNeiDatalList(temp4);
                if (!wcdmaNeighbors1.isEmpty()) {
                    wcdmaNeighbors1.clear();
                }
            }
            // All four models are attached, even null ones, so a technology not seen in this pass
            // reads as null on the SIM model.
            sim1Model.setmLteDataModel(lteModel1);
            sim1Model.setmGsmDataModel(gsmModel1);
            sim1Model.setmCdmaDataModel(cdmaModel1);
            sim1Model.setmWcdmaDataModel(wcdmaModel1);
        }

        // The same steps for SIM2, skipped while SIM2 is marked absent.
        if (sim2Model.getmSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            if (lteModel2 == null || lteNeighbors2 == null) {

            } else {
                List<MLteNeiDataModel> temp1 = new ArrayList<>();
                temp1.addAll(lteNeighbors2);
                lteModel2.setmLteNeiDataList(temp1);
                if (!lteNeighbors2.isEmpty()) {
                    lteNeighbors2.clear();
                }
            }
            if (gsmModel2 == null || gsmNeighbors2 == null) {

            } else {
                List<MGsmNeiDataModel> temp2 = new ArrayList<>();
                temp2.addAll(gsmNeighbors2);
                gsmModel2.setmGsmNeiDataList(temp2);
                if (!gsmNeighbors2.isEmpty()) {
                    gsmNeighbors2.clear();
                }
            }

            if (cdmaModel2 == null || cdmaNeighbors2 == null) {

            } else {
                List<MCdmaNeiDataModel> temp3 = new ArrayList<>();
                temp3.addAll(cdmaNeighbors2);
                cdmaModel2.setmCdmaNeiDataList(temp3);
                if (!cdmaNeighbors2.isEmpty()) {
                    cdmaNeighbors2.clear();
                }
            }

            if (wcdmaModel2 == null || wcdmaNeighbors2 == null) {

            } else {
                List<MWcdmaNeiDataModel> temp4 = new ArrayList<>();
                temp4.addAll(wcdmaNeighbors2);
                wcdmaModel2.setmWcdmaNeiDatalList(temp4);
                if (!wcdmaNeighbors2.isEmpty()) {
                    wcdmaNeighbors2.clear();
                }
            }
            sim2Model.setmLteDataModel(lteModel2);
            sim2Model.setmGsmDataModel(gsmModel2);
            sim2Model.setmCdmaDataModel(cdmaModel2);
            sim2Model.setmWcdmaDataModel(wcdmaModel2);
        }
    }

    private void startPolling() {
        // The first tick fires one interval after subscribing, and ticks are handled on the main
        // thread, the same thread as the subscribe-SIM watch and the restart timer.
        pollDisposable = Observable.interval(pollIntervalMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // A disabled capturer skips the whole tick, including the slot check.
                        if (enabled) {
                            // The check can call scheduleRestart, which disposes this
                            // subscription. In that case it returns false and no cells are read.
                            boolean passedCheck = checkSingleSimState();
                            if (passedCheck) {
                                // With neither SIM in service, nothing is read or sent on this
                                // tick.
                                if (hasService()) {
                                    fetchCellInfo();
                                    // Both change flags are forced on after the pass, so each tick
                                    // that reaches this point sends both snapshots, subject to the
                                    // gates in the notify methods.
                                    sim1Model.setmIsChange(true);
                                    notifySim1();
                                    sim2Model.setmIsChange(true);
                                    notifySim2();
                                    return;
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                });
    }

    private boolean hasService() {
        // True when either SIM is in service.
        if (sim2Model.getmServiceState() == ServiceState.STATE_IN_SERVICE || sim1Model.getmServiceState() == ServiceState.STATE_IN_SERVICE) {
            return true;
        }
        return false;
    }

    private void reserved() {

    }

    private void notifySim1() {
        // Sends only when a change was recorded, a listener is set, notification is enabled and
        // sim1Flag is true. The flag is then cleared, so repeated calls send once per change.
        if (sim1Model.ismIsChange() && listener != null && enabled && sim1Flag) {
            listener.onDataReceived(sim1Model);
            sim1Model.setmIsChange(false);
        }
    }

    private void notifySim2() {
        // Same gates as notifySim1, but it sends sim2Model through onDataUpdated.
        if (sim2Model.ismIsChange() && listener != null && enabled && sim2Flag) {
            listener.onDataUpdated(sim2Model);
            sim2Model.setmIsChange(false);
        }
    }

    private void scheduleRestart() {
        // Releases everything at once and starts again five seconds later. The timer's
        // subscription is not stored, so onRelease does not cancel a restart that is already
        // pending.
        cellInfoState = -1;
        onRelease();
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Re-enables notification, creates new telephony handles and new SIM
                        // models, and then goes through onStart again. The per-technology models,
                        // caches and neighbour lists are not reset here.
                        enabled = true;
                        initTelephony();
                        onStart();
                    }
                });
    }

    public boolean isEnabled() {
        // Reports the gate that notify and polling check; it is false between a detected swap and
        // the restart.
        return enabled;
    }

    public String getCellInfoDump() {
        // Returns "-" until a pass has seen a registered cell.
        return cellInfoDump;
    }

    @Override
    public String toString() {
        // Relies on BaseDataModel's toString for each SIM.
        return "MNetParamCapturer{" +
                "SIM1=" + sim1Model +
                ", SIM2=" + sim2Model +
                '}';
    }

    /**
     * Values for the per-technology status fields on the SIM models. updateSim1Cell and
     * updateSim2Cell set STATUS_ENABLE, resetSim1Cache sets STATUS_DISABLE, and the signal
     * callbacks act only on STATUS_ENABLE.
     */
    private static final int STATUS_ENABLE = 0;
    private static final int STATUS_DISABLE = 1;

    /**
     * Poll modes: STRATEGY_ALL polls but lets signal changes wait for the next tick;
     * STRATEGY_STATE_UP does not poll and notifies from callbacks; STRATEGY_NOTIFY_UP, the
     * default, does both.
     */
    private static final int STRATEGY_ALL = 0;
    private static final int STRATEGY_STATE_UP = 1;
    private static final int STRATEGY_NOTIFY_UP = 2;
}
