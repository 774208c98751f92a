/*
 * Exposes the printer library's public API by extending ixvodorPrinterOperateHelper and forwarding
 * nearly every call unchanged to it. Its only logic of its own is remembering which link type the
 * last successful connection used. The two connect overrides call the helper first and write
 * operatePrinterType only when it reports success. The nested enums name the link types, the
 * printer operations and the store-check results. The nested interface lets callers supply the
 * thread that sets label parameters.
 */
package com.ixvodor.wewinprinter2015_api;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class ixvodorPrinterOperateAPI extends ixvodorPrinterOperateHelper {

    /**
     * 可操作打印机的类型
     */
    public enum ixvodorPrinterOperatePrinterType {
        /**
         * 可操作打印机的类型是蓝牙类型
         */
        bluetooth,
        /**
         * 可操作打印机的类型是WIFI类型
         */
        wifi,
        /**
         * 支持WIFIDirect类型
         */
        wifi_direct,
        /**
         * Android设备的串口类型
         */
        serialport;
    }

    /**
     * 打印机操作类型：进纸、退纸、浓度、握手、检测、名称、电量、模板ID、撕纸、手动切纸、自动切纸
     */
    public enum OperatePrinterType {
        /**
         * The constants follow the order given in the enum's doc comment: feed, retract, darkness,
         * handshake, check, name, battery, template ID, tear, manual cut, auto cut.
         */
        operateIntoPaper,
        operateBackPaper,
        operateDarkness,
        operateShakeHand,
        operateCheck,
        operatePrinterName,
        operatePrinterCharge,
        operateSendModelId,
        operateTearPaper,
        operateManualCuttingPaper,
        operateAutoCuttingPaper
    }

    /**
     * Starts as serialport and is written only through setOperatePrinterType. Being private, the
     * helper cannot change it, so it reports the last successful connect made through this class,
     * or serialport before any.
     */
    private ixvodorPrinterOperatePrinterType operatePrinterType = ixvodorPrinterOperatePrinterType.serialport;

    public ixvodorPrinterOperateAPI(Context context) {
        super(context);
    }

    /**
     * 设置当前可操作打印机的类型
     *
     * @param _operatePrinterType 可操作打印机的类型
     */
    private void setOperatePrinterType(ixvodorPrinterOperatePrinterType _operatePrinterType) {
        // Private, so the recorded type changes only after a successful connect in this class.
        operatePrinterType = _operatePrinterType;
    }

    /**
     * 获取当前可操作打印机的类型
     */
    public ixvodorPrinterOperatePrinterType getOperatePrinterType() {
        return operatePrinterType;
    }

    /**
     * 打开与打印机之间的连接，连接成功后记录打印机类型
     *
     * @param _operatePrinterType 可操作打印机的类型
     * @param operateObject       具体的设备对象
     * @return 是否连接成功
     */
    @Override
    public boolean doOpenConnection(ixvodorPrinterOperatePrinterType _operatePrinterType, Object operateObject) {
        // The helper does the actual connecting and a failure keeps the previous type. For
        // example, after a bluetooth connect succeeds and a later wifi attempt fails,
        // getOperatePrinterType still returns bluetooth.
        boolean isConnectedResult = super.doOpenConnection(_operatePrinterType, operateObject);
        if (isConnectedResult) {
            setOperatePrinterType(_operatePrinterType);
        }
        return isConnectedResult;
    }

    /**
     * 打开与打印机之间的连接(针对蓝牙)
     *
     * @param _macAddress 蓝牙设备地址
     * @return 是否连接成功
     */
    @Override
    public boolean doOpenConnectionByBluetooth(String _macAddress) {
        // This overload has no type argument, so on success the type is fixed to bluetooth.
        boolean isConnectedResult = super.doOpenConnectionByBluetooth(_macAddress);
        if (isConnectedResult) {
            setOperatePrinterType(ixvodorPrinterOperatePrinterType.bluetooth);
        }
        return isConnectedResult;
    }

    /**
     * 重新连接wifi_direct(针对wifi_direct)
     */
    @Override
    public void doContinueOpenWifiDirectSocket() {
        // Each wrapper from here on only calls super. @Override makes compilation fail if the
        // helper's matching method is renamed or changes signature, so the wrappers and the helper
        // must change together.
        super.doContinueOpenWifiDirectSocket();
    }

    /**
     * 关闭与打印机之间的连接
     */
    @Override
    public void doCloseConnection() {
        // Closing does not reset operatePrinterType, and neither does stopping below; use
        // isConnected for the live state rather than the recorded type.
        super.doCloseConnection();
    }

    /**
     * 暂停与打印机之间的连接
     */
    @Override
    public void doStopConnection() {
        super.doStopConnection();
    }

    /**
     * 开启蓝牙
     */
    @Override
    public void doOpenBluetooth() {
        super.doOpenBluetooth();
    }

    /**
     * 关闭蓝牙
     */
    @Override
    public void doCloseBluetooth() {
        super.doCloseBluetooth();
    }

    /**
     * 开启WIFI
     */
    @Override
    public void doOpenWifi() {
        super.doOpenWifi();
    }

    /**
     * 关闭WIFI
     */
    @Override
    public void doCloseWifi() {
        super.doCloseWifi();
    }

    /**
     * 执行启动打印任务
     *
     * @param context 用户上下文
     */
    @Override
    public void doOperatePrinter(Context context) {
        // This overload takes a Context and returns nothing. The one further down takes an
        // operation and an int and returns a byte array, per its doc the command for that
        // operation.
        super.doOperatePrinter(context);
    }

    /**
     * 启动一个新线程，执行打印
     */
    @Override
    public void doOperatePrinterThread() {
        super.doOperatePrinterThread();
    }

    /**
     * 停止打印
     *
     * @param context 用户上下文
     */
    @Override
    public void doStopOperatePrinter(Context context) {
        super.doStopOperatePrinter(context);
    }

    /**
     * 暂停打印
     */
    @Override
    public void doPauseOperatePrinter() {
        super.doPauseOperatePrinter();
    }

    /**
     * 获取打印机命令（byte[]）
     *
     * @param _operatePrinterType 操作类型
     * @param _operateParam       操作参数
     * @return 打印机命令
     */
    @Override
    public byte[] doOperatePrinter(OperatePrinterType _operatePrinterType, int _operateParam) {
        // The bytes the helper builds for the given operation and parameter are returned as they
        // are.
        return super.doOperatePrinter(_operatePrinterType, _operateParam);
    }

    /**
     * Result type of doCheckPrinterStore; each constant names one state of the printer's
     * pre-stored resources.
     */
    public enum CheckPrinterStoreType {
        check_StorePointArea_Empty,
        check_StorePointArea_Full,
        check_Store200FontArea,
        check_Store300FontArea,
        check_Store300Point
    }

    /**
     * 检测打印机预存储资源情况
     */
    @Override
    public CheckPrinterStoreType doCheckPrinterStore() {
        return super.doCheckPrinterStore();
    }

    /**
     * 设置是否能取消弹出进度框
     *
     * @param _canCancelProgress 若为真，则可取消，反之，不可取消
     */
    @Override
    public void setCanCancelProgress(boolean _canCancelProgress) {
        // The progress-dialog options here and in the next two setters are stored by the helper;
        // this class adds no checks or defaults.
        super.setCanCancelProgress(_canCancelProgress);
    }

    /**
     * 设置进度条对话框消失后执行的任务
     *
     * @param _dismissRunnable dismiss之后执行的任务
     */
    @Override
    public void setDismissRunnable(Runnable _dismissRunnable) {
        super.setDismissRunnable(_dismissRunnable);
    }

    /**
     * 设置取消事件
     *
     * @param _cancalRunnable 取消时执行的任务
     */
    @Override
    public void setCancalRunnable(Runnable _cancalRunnable) {
        super.setCancalRunnable(_cancalRunnable);
    }

    /**
     * 设置语言类型
     *
     * @param _isChinese true中文，false英文
     */
    @Override
    public void setChinese(boolean _isChinese) {
        super.setChinese(_isChinese);
    }

    /**
     * 标签参数设置
     */
    public interface ISetLabelParamListThread {
        /**
         * 获取设置的标签参数列表
         * @param labelParamList 标签参数的对象数组
         */
        Thread setLabelParamListThread(List<ixvodorPrinterLabelParamHelper> labelParamList);
    }

    /**
     * 标签参数设置
     *
     * @param _isetLabelParamListThread 设置标签参数的线程
     */
    @Override
    public void setISetLabelParamListThread(ISetLabelParamListThread _isetLabelParamListThread) {
        // Registers a callback that receives a list of label parameter objects and returns a
        // Thread; when it is called and started is up to the helper.
        super.setISetLabelParamListThread(_isetLabelParamListThread);
    }

    /**
     * 直接设置标签参数列表
     *
     * @param _labelParamList 标签参数列表对象数组
     */
    @Override
    public void setLabelParamList(List<ixvodorPrinterLabelParamHelper> _labelParamList) {
        // Alternative to the callback above: a ready-made list is handed to the helper directly.
        super.setLabelParamList(_labelParamList);
    }

    /**
     * 设置标签名称
     *
     * @param _labelName 标签名称，比如mLabel1
     */
    @Override
    public void setLabelName(String _labelName) {
        super.setLabelName(_labelName);
    }

    /**
     * 设置标签宽度
     *
     * @param _labWidth 标签宽度
     */
    @Override
    public void setLabelWidth(int _labWidth) {
        super.setLabelWidth(_labWidth);
    }

    /**
     * 设置标签高度
     *
     * @param _labHeight 标签高度
     */
    @Override
    public void setLabelHeight(int _labHeight) {
        super.setLabelHeight(_labHeight);
    }

    /**
     * 设置打印份数
     *
     * @param _printCounts 打印份数
     */
    @Override
    public void setPrintCounts(int _printCounts) {
        super.setPrintCounts(_printCounts);
    }

    /**
     * 设置打印方向
     *
     * @param _printDirect 打印方向
     */
    @Override
    public void setPrintDirect(int _printDirect) {
        super.setPrintDirect(_printDirect);
    }

    /**
     * 设置间隙大小
     *
     * @param _ddfGap 间隙大小
     */
    @Override
    public void setDdfGap(int _ddfGap) {
        super.setDdfGap(_ddfGap);
    }

    /**
     * 设置当前打印浓度
     *
     * @param _darkness 当前打印浓度
     */
    @Override
    public void setDarkness(int _darkness) {
        super.setDarkness(_darkness);
    }

    /**
     * 设置标签切纸类型
     *
     * @param _labelCutType 标签切纸类型
     */
    @Override
    public void setLabelCutType(int _labelCutType) {
        super.setLabelCutType(_labelCutType);
    }

    /**
     * 设置背景图片
     *
     * @param _backgroundBitmap 背景图片
     */
    @Override
    public void setBackgroundArray(Bitmap _backgroundBitmap) {
        super.setBackgroundArray(_backgroundBitmap);
    }

    /**
     * 实时设置打印进度条中的打印个数
     *
     * @param _printListCount 打印进度条中的值
     */
    @Override
    public void setPrintListCount(int _printListCount) {
        // Per its doc this updates the count shown in the progress dialog while printing, so it
        // can be called repeatedly during a job.
        super.setPrintListCount(_printListCount);
    }

    /**
     * 得到当前连接的打印机的名称
     *
     * @return 打印机名称
     */
    @Override
    public String getPrinterName() {
        return super.getPrinterName();
    }

    /**
     * 判断是否连接成功
     *
     * @return true：已经连接，false：没有连接
     */
    @Override
    public boolean isConnected() {
        // Connected and connecting are separate queries, so a link still being set up can report
        // false here and true from isConnecting.
        return super.isConnected();
    }

    /**
     * 判断是否连接正在连接
     *
     * @return true：正在连接，false：没有处于正在连接的状态
     */
    @Override
    public boolean isConnecting() {
        return super.isConnecting();
    }

    /**
     * 判断打印线程是否执行
     *
     * @return true：打印线程正在执行,false:打印线程没有执行
     */
    @Override
    public boolean isSerialWorking() {
        return super.isSerialWorking();
    }

    /**
     * 确实否在打印作业中
     *
     * @return true：正在打印，false：没有打印
     */
    @Override
    public boolean isPrinting() {
        return super.isPrinting();
    }

    /**
     * 得到当前打印为应答状态下的打印数量进度
     *
     * @return 打印数量
     */
    @Override
    public int getCurrPrintNum() {
        return super.getCurrPrintNum();
    }

    /**
     * 判断是否是RFID打印机
     *
     * @return true：是RFID打印机，false：不是RFID打印机
     */
    @Override
    public boolean isRFIDPrinter() {
        // Like the other status queries, this answers straight from the helper, unlike
        // getOperatePrinterType, which reads this class's own field.
        return super.isRFIDPrinter();
    }
}
