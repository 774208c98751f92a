/*
 * Opens, uses and closes one printer link over one of four transports: a Bluetooth RFCOMM socket,
 * a TCP socket over a joined Wi-Fi network, a TCP socket over a Wi-Fi Direct group, or a bound
 * Android service reached through AIDL for the serialport case. openSocket records the transport
 * in operateType and creates the matching inner connector if none exists. Each connector fills the
 * shared socket fields, inStream, outStream and printerName, and the send and receive methods use
 * those. isConnected reads operateType to decide which fields count, and every send or receive
 * checks it first. Wi-Fi Direct needs two calls: openSocket starts group forming and waits, and
 * continueOpenWifiDirectSocket, called meanwhile from another thread, opens the socket that ends
 * that wait.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixvodor.wewinprinter2015_interface.IPrinterClient;
import com.ixvodor.wewinprinter2015_interface.IPrinterService;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.List;
import java.util.UUID;

class ixvodorPrinterConnectionHelper {

    /**
     * Set by BluetoothConnect.initSocket. isConnected checks it only for the bluetooth transport,
     * and closeSocket closes and clears it.
     */
    private BluetoothSocket bluetoothSocket = null;
    /**
     * The Wi-Fi and Wi-Fi Direct transports share this socket. WifiConnect opens it as a client;
     * onConnectionInfoAvailable opens it as a client or takes it from mServerSocket.accept.
     */
    private Socket wifiSocket = null;
    /**
     * Set only when this device is Wi-Fi Direct group owner and listens for the peer. It is kept
     * here so closeSocket can close it.
     */
    private ServerSocket mServerSocket = null;

    /**
     * Each connector is created on first use and set back to null by closeSocket, so the next open
     * builds a fresh one. Its constructor then switches the radio on again.
     */
    private BluetoothConnect bluetoothConnect =  null;
    private WifiConnect wifiConnect = null;
    private WifiDirectConnect wifiDirectConnect = null;

    /**
     * Weak so the helper does not keep the Context alive. Every context.get() call expects it to
     * be still reachable.
     */
    private WeakReference<Context> context;
    /**
     * The streams of whichever socket connected last. All byte-level sends and receives go through
     * them, and for non-serial transports isConnected requires both to be non-null.
     */
    private OutputStream outStream = null;
    private InputStream inStream = null;

    /**
     * Starts as serialport, so before any open isConnected looks only at the service state.
     */
    private ixvodorPrinterOperateType operateType = ixvodorPrinterOperateType.serialport;
    private String printerName = "";   // 打印机名称

    /**
     * True while a connector is trying. isConnected returns false meanwhile, so sends and receives
     * refuse during a connect. Wi-Fi Direct also uses this flag as its wait condition.
     */
    private boolean isConnecting = false;       // 是否正在连接
    /**
     * Cancel flag that the connect loops check before each attempt. Every connector resets it to
     * false when its attempt ends, so a stop request affects only the attempt in progress.
     */
    private boolean isStopConnection = false;   // 是否停止连接
    private IPrinterService iService = null;    // 定义一个可调用打印服务的接口对象
    /**
     * Becomes true once onServiceConnected receives the binder. isServiceConnecting below is true
     * only while that callback runs, so serial sends can wait out that short window.
     */
    private boolean isServiceConnected = false; // 判断打印服务连接状态
    private boolean isServiceConnecting = false;

    public ixvodorPrinterOperateType getOperateType() {
        return operateType;
    }

    public String getPrinterName() {
        return printerName;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public boolean isStopConnection() {
        return isStopConnection;
    }
    /**
     * Setting true from another thread makes a running connect loop give up at its next check.
     */
    public void setStopConnection(boolean stopConnection) {
        isStopConnection = stopConnection;
    }

    /// <summary>
    /// 自动检查RFID是否可用事件
    /// </summary>
    private IPropertyConnectedListener propertyConnectedListener;
    /**
     * openSocket calls this listener after every successful open. openBluetoothSocket does not
     * call it.
     */
    public void setPropertyConnectedListener(IPropertyConnectedListener _propertyConnectedListener) {
        propertyConnectedListener = _propertyConnectedListener;
    }

    public interface IPropertyConnectedListener {
        public void CheckRFIDPrinterEvent();
    }

    /// <summary>
    /// 连接数据编码类型
    /// </summary>
    public enum charsetType {
        /// <summary>
        /// GB2312简体中文编码
        /// </summary>
        GB2312,
        /// <summary>
        /// GBK简体中文编码
        /// </summary>
        GBK,
        /// <summary>
        /// UTF8编码
        /// </summary>
        UTF8
    };

    /**
     * Chooses the connector in openSocket and the branch taken in isConnected, closeSocket,
     * unBindService and isWorking.
     */
    enum ixvodorPrinterOperateType {
        bluetooth,
        wifi,
        wifi_direct,
        serialport
    }

    /**
     * Only stores a weak reference. No radio or service is touched until an open method runs.
     */
    public ixvodorPrinterConnectionHelper(Context context) {
        this.context = new WeakReference<Context>(context);
    }


    /**
     * 打开打印终端设备的接口通信
     *
     * @param operateType 设备通信类型
     * @param deviceObject 设备解析对象
     * @return 是否连接成功
     */
    public synchronized boolean openSocket(ixvodorPrinterOperateType operateType, Object deviceObject) {
        // operateType is stored before connecting because a failing connector calls closeSocket,
        // and both closeSocket and isConnected act on this value. deviceObject must suit the
        // transport: a BluetoothDevice, a WifiConfiguration, or a WifiP2pDevice or address String.
        // The serialport path ignores it. Any exception becomes a false result.
        boolean rebool = false;
        try {
            this.operateType = operateType;
            // 蓝牙连接方式
            if (operateType == ixvodorPrinterOperateType.bluetooth) {
                if (bluetoothConnect == null)
                    bluetoothConnect = new BluetoothConnect();
                rebool = bluetoothConnect.doConnectDeviceByBluetooth(deviceObject);
            }
            // WIFI连接方式
            if (operateType == ixvodorPrinterOperateType.wifi) {
                if (wifiConnect == null)
                    wifiConnect = new WifiConnect();
                rebool = wifiConnect.doConnectDeviceByWifi(deviceObject);
            }
            // WIFI直连连接方式
            if (operateType == ixvodorPrinterOperateType.wifi_direct) {
                if (wifiDirectConnect == null)
                    wifiDirectConnect = new WifiDirectConnect();
                rebool = wifiDirectConnect.doWifiDirectConnect(deviceObject);
            }
            // 串口连接方式
            if (operateType == ixvodorPrinterOperateType.serialport) {
                rebool = doBindService();
            }
        } catch (Exception ex) {
            rebool = false;
            System.out.println("建立连接失败，原因：" + ex.getMessage());
        }
        // 自动检查打印机可用状态
        if(rebool && propertyConnectedListener != null) {
            propertyConnectedListener.CheckRFIDPrinterEvent();
        }
        return rebool;
    }

    /**
     * 打开蓝牙打印终端设备的接口通信
     *
     * @param bluetoothMacAddress 连接蓝牙MAC地址
     * @return 是否连接成功
     */
    public boolean openBluetoothSocket(String bluetoothMacAddress) {
        // The Bluetooth path of openSocket, but for an address string that checkBluetoothAddress
        // validates. It is not synchronized, exceptions are not caught here, and no listener is
        // called.
        operateType = ixvodorPrinterOperateType.bluetooth;
        if (bluetoothConnect == null)
            bluetoothConnect = new BluetoothConnect();
        return bluetoothConnect.doConnectDeviceByBluetooth(bluetoothMacAddress);
    }

    /**
     * 继续进行连接Socket接口通信
     */
    public void continueOpenWifiDirectSocket() {
        // Second step of Wi-Fi Direct: it asks the framework for group info, and the answer
        // arrives in onConnectionInfoAvailable. It does nothing before a Wi-Fi Direct connect has
        // started, or after closeSocket has dropped the connector.
        if (wifiDirectConnect != null) {
            wifiDirectConnect.doWifiDirectSocket();
        }
    }

    /**
     * 关闭打印终端设备的接口通信
     */
    public void closeSocket() {
        // For socket transports the order is: input stream, flush and close output, sockets, then
        // connectors. The streams have no inner try, so an exception from them goes to the outer
        // catch and skips every later step, including unBindService and the reset of printerName.
        // The serialport transport skips straight to unBindService.
        try {
            // 关闭通信
            if (operateType == ixvodorPrinterOperateType.bluetooth ||
                    operateType == ixvodorPrinterOperateType.wifi ||
                     operateType == ixvodorPrinterOperateType.wifi_direct) {
                if (inStream != null) {
                    inStream.close();
                    inStream = null;
                }
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                    outStream = null;
                }
                // Each socket close has its own try, so a failure on one still clears the rest.
                if (bluetoothSocket != null) {
                    try {
                        bluetoothSocket.close();
                    } catch (Exception ex) {}
                    bluetoothSocket = null;
                }
                if (wifiSocket != null) {
                    try {  wifiSocket.close();
                    } catch (Exception ex) {}
                    wifiSocket = null;
                }
                if (mServerSocket != null) {
                    try { mServerSocket.close();
                    } catch (Exception ex) {}
                    mServerSocket = null;
                }
                // doCloseConnect releases radio-level state. Clearing the field makes the next
                // open build a new connector.
                if (bluetoothConnect != null) {
                    bluetoothConnect.doCloseConnect();
                    bluetoothConnect = null;
                }
                if (wifiConnect != null) {
                    wifiConnect.doCloseConnect();
                    wifiConnect = null;
                }
                if (wifiDirectConnect != null) {
                    wifiDirectConnect.doCloseConnect();
                    wifiDirectConnect = null;
                }
            }
            // 解除绑定服务
            unBindService();
            printerName = "";
        } catch(Exception ex) {
            System.out.println("关闭连接失败，原因：" + ex.getMessage());
        }
    }

    /**
     * 判断打印终端设备是否成功打开连接
     *
     * @return 是否成功打开连接
     */
    public boolean isConnected() {
        // 串口通信方式
        if (operateType == ixvodorPrinterOperateType.serialport) {
            // For serialport, connected means the binder arrived and has not been lost. For other
            // transports it needs both streams, the transport's socket, and no connect in
            // progress; the Wi-Fi transports also need Socket.isConnected. A Bluetooth socket
            // counts as connected without any query of its own state.
            if (iService != null) {
                return isServiceConnected;
            }
            return false;
        } else {
            // 判断建立通信
            if (inStream != null && outStream != null) {
                if (operateType == ixvodorPrinterOperateType.bluetooth) {
                    // 蓝牙通信
                    if (bluetoothSocket != null && !isConnecting()) {
                        return true;
                    }
                    return false;
                }
                if (operateType == ixvodorPrinterOperateType.wifi ||
                        operateType == ixvodorPrinterOperateType.wifi_direct) {
                    // WIFI网络通信
                    if (wifiSocket != null && !isConnecting()) {
                        if (wifiSocket.isConnected())
                            return true;
                        return false;
                    }
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * 打开蓝牙功能
     */
    public void openBluetooth() {
        // A connector created here already runs doOpenBluetooth in its constructor, so the call
        // below runs it a second time.
        if (bluetoothConnect == null)
            bluetoothConnect = new BluetoothConnect();
        bluetoothConnect.doOpenBluetooth();
    }

    /**
     * 关闭蓝牙功能
     */
    public void closeBluetooth() {
        // If no connector exists, building one first turns the adapter on and waits for that. Only
        // then is the adapter disabled.
        if (bluetoothConnect == null)
            bluetoothConnect = new BluetoothConnect();
        bluetoothConnect.doCloseBluetooth();
    }

    /**
     * 打开WIFI功能
     */
    public void openWifi() {
        // As with Bluetooth, a new connector's constructor already runs doOpenWifi, so creating
        // one here enables Wi-Fi twice.
        if (wifiConnect == null)
            wifiConnect = new WifiConnect();
        wifiConnect.doOpenWifi();
    }

    /**
     * 关闭WIFI功能
     */
    public void closeWifi() {
        // A new connector first enables Wi-Fi and waits up to about 6 s before this call disables
        // it.
        if (wifiConnect == null)
            wifiConnect = new WifiConnect();
        wifiConnect.doCloseWifi();
    }

    /**
     * 向打印终端发送数据，等待接受响应信息
     *
     * @param paramArrayOfByte 发送信息字节数组
     * @return 打印设备返回应答接收字节数组
     */
    public synchronized byte[] SendByteData(byte[] paramArrayOfByte)
    {
        // The data goes out in 128-byte writes. If SendData returns -1 (not connected, or a write
        // error) it is tried once more. A reply is read only after a send succeeds, so the result
        // is the framed reply from ReceiveData() or null.
        byte [] tempByte = null;
        int reInt = SendData(paramArrayOfByte, 128);
        if (reInt >= 0) {
            tempByte = ReceiveData();
        }
        else {
            reInt = SendData(paramArrayOfByte, 128);
            if (reInt >= 0) {
                tempByte = ReceiveData();
            }
        }
        return tempByte;
    }

    /**
     * 向打印终端发送数据，等待接受响应信息
     *
     * @param paramArrayOfByte 发送信息字节数组
     * @param recLen 接收长度
     * @return 打印设备返回应答接收字节数组
     */
    public synchronized byte[] SendByteData(byte[] paramArrayOfByte, int recLen) {
        byte [] tempByte = null;
        // This variant sends the whole array in one write (count 0) and then reads exactly recLen
        // bytes instead of a length-framed reply.
        int reInt = SendData(paramArrayOfByte, 0);
        if(reInt >= 0) {
            tempByte = ReceiveData(recLen);
        }
        else {
            reInt = SendData(paramArrayOfByte, 0);
            if(reInt >= 0) {
                tempByte = ReceiveData(recLen);
            }
        }
        return tempByte;
    }

    /**
     * 向打印终端发送数据，不等待接受响应。
     *
     * @param paramArrayOfByte 发送信息字节数组
     */
    public void SendByteDataPro(byte[] paramArrayOfByte) {
        // Nothing waits for a reply and the SendData result is dropped, so a failed send gives no
        // sign to the caller.
        SendData(paramArrayOfByte, 128);
    }

    /**
     * 接收打印终端设备回复信息
     *
     * @return 打印设备返回应答接收字节数组
     */
    private byte[] ReceiveData(){
        // Reads one reply frame whose second byte holds the total frame length, header included.
        // It returns null when not connected, when nothing arrives, or when the first read gets no
        // byte.
        if(!isConnected()){
            return null;
        }
        byte[] paramArrayOfByte = null;

        int startTimeout = 0;
        int maxTimeout = 400;
        try
        {
            int len = 0;

            // Polls available() every 5 ms for up to 400 rounds, about 2 s. len keeps the last
            // value, so a timeout leaves 0 and the method returns null.
            while ((len = inStream.available()) == 0 && startTimeout < maxTimeout)
            {
                startTimeout++;
                Thread.sleep(5);
            }
            if (len <= 0)
                return null;

            Date testDate = new Date();
            long startTime = testDate.getTime();

            // 256 bytes hold any frame, since the length byte cannot exceed 255.
            byte[] tempByte = new byte[256];

            do
            {
                int templeng;
                if ((templeng = inStream.read(tempByte, 0, 1)) >= 1)
                {
                    if (templeng > 0)
                    {
                        // Example: the header bytes are 0x02 0x06, so the length is 6. After the
                        // two one-byte reads templeng is 2, the next read asks for 4 bytes into
                        // positions 2 to 5, and the loop reads on until templeng equals 6. The
                        // result is those 6 bytes.
                        templeng += inStream.read(tempByte, 1, 1);
                        templeng += inStream.read(tempByte, 2, (tempByte[1] & 0xFF) - 2);
                        while (templeng != (tempByte[1] & 0xFF))
                        {
                            Thread.sleep(5);
                            templeng += inStream.read(tempByte, templeng, (tempByte[1] & 0xFF) - templeng);
                        }
                        paramArrayOfByte = new byte[templeng];
                        System.arraycopy(tempByte, 0, paramArrayOfByte, 0, templeng);
                    }
                    break;
                }
                // Reached only when the first read returns no byte (-1 at end of stream). The loop
                // repeats until the whole-second difference exceeds 2, which is at least 3 s, and
                // then returns null.
                Date testDate2 = new Date();
                long endTime = testDate2.getTime();

                if (((endTime - startTime) / 1000) > 2)
                    break;
            } while (true);
            return paramArrayOfByte;
        }
        catch (Exception e)
        {
            System.out.println("接收信息失败，原因：" + e.getMessage());
        }
        return paramArrayOfByte;
    }

    /**
     * 接收打印终端设备回复信息
     *
     * @param recLen 接收长度
     * @return 打印设备返回应答接收字节数组
     */
    private byte[] ReceiveData(int recLen)  {
        // Waits like ReceiveData() but reads a fixed count, recLen & 0xFF, into a buffer of recLen
        // bytes. Unlike the framed reader, an exception returns this buffer, possibly only partly
        // filled, instead of null.
        if (!isConnected()) {
            return null;
        }
        byte[] paramArrayOfByte = new byte[recLen];
        int startTimeout = 0;
        int maxTimeout = 400;

        try {
            int len = 0;

            while ((len = inStream.available()) == 0 && startTimeout < maxTimeout)
            {
                startTimeout++;
                Thread.sleep(5);
            }
            if (len <= 0)
                return null;

            Date testDate = new Date();
            long startTime = testDate.getTime();

            do
            {
                int templeng;
                if ((templeng = inStream.read(paramArrayOfByte, 0, 1)) >= 1)
                {
                    if (templeng > 0)
                    {
                        templeng += inStream.read(paramArrayOfByte, 1, (recLen & 0xFF) - 1);
                        while (templeng != (recLen & 0xFF))
                        {
                            Thread.sleep(5);
                            templeng += inStream.read(paramArrayOfByte, templeng, (recLen & 0xFF) - templeng);
                        }
                    }
                    break;
                }
                Date testDate2 = new Date();
                long endTime = testDate2.getTime();
                // Here the 3-second limit returns null rather than the empty buffer.
                if (((endTime - startTime) / 1000) > 2)
                    return null;
            } while (true);
            return paramArrayOfByte;
        } catch (Exception e) {
            System.out.println("接收信息失败，原因：" + e.getMessage());
        }
        return paramArrayOfByte;
    }

    /**
     * 发送数据到打印终端
     *
     * @param paramArrayOfByte 发送字节数组
     * @param singleSendCount 单个包发送数量（0表示发送所有）
     * @return 发送的数据字节
     */
    private int SendData(byte[] paramArrayOfByte, int singleSendCount) {
        // Example with 300 bytes and a count of 128: it writes bytes 0 to 127 and 128 to 255, the
        // loop stops with tempInt at 44, and the tail write sends bytes 256 to 299. For 256 bytes
        // tempInt ends at 0 and there is no tail write. Arrays no longer than the count, or a
        // count of 0, go in one write. It returns the full length after flush, or -1.
        if (!isConnected()) {
            return -1;
        }
        int i = 0;
        try
        {
            if (outStream != null)
            {
                // 按单包数量分段发送
                if (singleSendCount > 0 && paramArrayOfByte.length > singleSendCount) {
                    int tempInt = paramArrayOfByte.length;
                    for (int x = 0; x < paramArrayOfByte.length ;) {
                        if (tempInt >= singleSendCount) {
                            outStream.write(paramArrayOfByte, x, singleSendCount);
                            x += singleSendCount;
                            tempInt -= singleSendCount;
                        }
                        else {
                            break;
                        }
                    }
                    if (tempInt > 0) {
                        outStream.write(paramArrayOfByte, paramArrayOfByte.length - tempInt,tempInt);
                    }
                }
                else {
                    outStream.write(paramArrayOfByte);
                }

                i = paramArrayOfByte.length;
                outStream.flush();
            }
            else {
                i = -1;
            }
        }
        catch (Exception e)
        {
            i = -1;
            System.out.println("发送信息失败，原因：" + e.getMessage());
        }
        return i;
    }

    /**
     * 发送字符串数据到打印终端，并等待回复数据
     *
     * @param sendStr 发送数据字符串
     * @param type 字符编码
     * @return 接收的字节数
     */
    public synchronized int SendByteData(String sendStr, charsetType type)
    {
        // Returns the number of bytes read back by ReceiveData(String, charsetType), not the reply
        // bytes. It returns -1 if the send failed.
        int reInt = SendData(sendStr, type);
        if(reInt >= 0){
            return ReceiveData(sendStr, type);
        }
        return -1;
    }

    /**
     * 发送字符串数据到打印终端
     *
     * @param sendStr 发送数据字符串
     * @param type 字符编码
     */
    private synchronized int SendData(String sendStr, charsetType type) {
        // UTF8, and any value not listed, keeps the "UTF-8" default. The encoded bytes go in one
        // write, and the result is their count.
        if (!isConnected()) {
            return -1;
        }
        int i =0;
        try
        {
            if (outStream != null)
            {
                String charset = "UTF-8";
                switch (type) {
                    case GB2312:
                        charset = "GB2312";
                        break;
                    case GBK:
                        charset = "GBK";
                        break;
                }
                byte[] paramArrayOfByte = sendStr.getBytes(charset);
                outStream.write(paramArrayOfByte);
                i =paramArrayOfByte.length;
                outStream.flush();
            }
            else {
                i =-1;
            }
        }
        catch (Exception e)
        {
            i = -1;
            System.out.println("发送信息失败，原因：" + e);
        }
        return i;
    }

    /**
     * 接收打印终端的回复数据
     *
     * @param sendStr 发送数据字符串
     * @param type 字符编码
     * @return 接收的字节数
     */
    private synchronized int ReceiveData(String sendStr, charsetType type) {
        // sendStr is encoded only to size a buffer. One read fills at most that many bytes, the
        // bytes are discarded, and the count is returned (-1 at end of stream, on error, or when
        // not connected). Example: "AB" in UTF-8 gives a 2-byte buffer, so at most 2 bytes are
        // read. On the Wi-Fi socket, a read with no data throws after 5 s because of setSoTimeout.
        if (!isConnected()) {
            return -1;
        }
        int i =0;
        try
        {
            if (inStream != null)
            {
                String charset = "UTF-8";
                switch (type) {
                    case GB2312:
                        charset = "GB2312";
                        break;
                    case GBK:
                        charset = "GBK";
                        break;
                }
                byte[] paramArrayOfByte = sendStr.getBytes(charset);
                i = inStream.read(paramArrayOfByte);
            }
            else {
                i = -1;
            }
        }
        catch (Exception e)
        {
            i = -1;
            System.out.println("接收信息失败，原因：" + e);
        }
        return i;
    }

    /**
     * 连接打印终端
     *
     * @return 是否连接成功
     */
    public boolean doBindService() {
        // Binds only if the service already appears among running services. It returns true once
        // the bind is requested, not once it completes. iService is set later in
        // onServiceConnected, so isConnected stays false until then. If resolveService finds
        // nothing it returns null, the serviceInfo access throws, and the result is false.
        try
        {
            String serviceName = "com.ixvodor.wewinprinter.service.ixvodorPrinterService";
            if(hasBoundedService(serviceName) == true) {
                System.out.println("开始连接！");
                printerName = "H50_SerialPort";  // 锁定打印机名称
                // The intent action is replaced right away by the service name, so that name and
                // the package that answers it decide which service is bound.
                Intent serviceIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                serviceIntent.setAction(serviceName);
                // Android 5.0 and later bind only an explicit intent: it names the package that
                // holds the service.
                serviceIntent.setPackage(context.get().getPackageManager().resolveService(serviceIntent, 0).serviceInfo.packageName);
                context.get().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                return true;
            } else {
                return false;
            }
        }
        catch (Exception ex)
        {
            System.out.println("连接打印服务异常，原因：" + ex.getMessage());
            return false;
        }
    }

    /**
     * 断开打印终端
     */
    public void unBindService() {
        // Unbinds only when the transport is serialport and the binder has arrived. iService is
        // not cleared here.
        try {
            if (isConnected() && operateType == ixvodorPrinterOperateType.serialport) {
                context.get().unbindService(serviceConnection);
            }
        }
        catch(Exception ex)
        {
            System.out.println("断开打印服务异常，原因：" + ex.getMessage());
        }
    }

    /**
     * 判断打印机是否工作状态
     *
     * @return 打印机是否工作状态
     */
    public boolean isWorking() {
        // True only for serialport with a binder, when queryWorkingDev returns something other
        // than -1 or 2. A remote error gives false.
        try {
            if (iService != null && operateType == ixvodorPrinterOperateType.serialport) {
                int reInt = iService.queryWorkingDev();
                if (reInt != -1 && reInt != 2)
                    return true;
            }
        }
        catch (Exception ex) {
            System.out.println("获取打印机占用状态异常，原因：" + ex.getMessage());
        }
        return false;
    }

    /**
     * 连接服务事件类（回调事件处理）
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        //操作服务连接成功后，返回服务对象
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs on the main thread when binding completes. The flags stay raised meanwhile, so
            // SendSerialData waits instead of seeing a half-set service. register hands the
            // service a myClient for pushed messages. If register throws, iService and
            // isServiceConnected stay set, and finally still lowers both flags.
            try {
                isConnecting = true;
                isServiceConnecting = true;
                iService = IPrinterService.Stub.asInterface(service);
                if (iService != null) {
                    isServiceConnected = true;
                    iService.register(new myClient());
                    System.out.println("连接成功！");
                } else {
                    System.out.println("连接失败！");
                }
            } catch (RemoteException re) {
                System.out.println("调用打印服务方法失败，原因：" + re.getMessage());
            } finally {
                isServiceConnecting = false;
                isConnecting = false;
            }
        }
        //断开服务连接时执行
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service connection is lost. Clearing both fields
            // makes isConnected false for serialport until a new bind.
            iService = null;
            isServiceConnected = false;
            System.out.println("断开与打印服务间的连接！");
        }
    };

    /**
     * 判断打印终端服务是否存在
     *
     * @param serviceName 服务名称
     * @return 打印终端服务是否存在
     */
    private boolean hasBoundedService(String serviceName) {
        // Compares each running service's class name with serviceName. Only the first 100 entries
        // from getRunningServices are checked, so a service beyond those is not found.
        ActivityManager mActivityManager = (ActivityManager) context.get().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(100);
        for (int i = 0; i < mServiceList.size(); i++ ) {
            if (serviceName.equals(mServiceList.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 向AIDL服务打印设备发送指令
     *
     * @param sendByte 发送字节数组
     * @return 回调字节数据
     */
    public synchronized byte[] SendSerialData(byte[] sendByte) {
        // While onServiceConnected runs, it polls every 50 ms until the whole-second difference
        // exceeds 1, which is at least 2 s. Then it makes one service call, repeated once if that
        // returns null. The result is the service's reply or null.
        if(!isConnected()){  //判断连接是否成功
            return null;
        }
        byte[] _callbackByte = null;
        try {
            long startDate = new Date().getTime();
            while (isServiceConnecting) {
                long endDate = new Date().getTime();
                if ((endDate - startDate) / 1000 > 1) {
                    break;
                }
                Thread.sleep(50);
            }
            // 对AIDL服务进行发送和回调处理
            if(iService != null) {
                _callbackByte = iService.callIxvodorPrinterService(sendByte);
                if (_callbackByte == null) {
                    _callbackByte = iService.callIxvodorPrinterService(sendByte);
                }
            }
            else {
                if (isConnected()) {
                    context.get().unbindService(serviceConnection);
                }
            }
        } catch (Exception ex)  {
            System.out.println("串口操作发送消息异常，原因：" + ex.getMessage());
        }
        return  _callbackByte;
    }

    /**
     * 向AIDL服务打印设备发送指令
     *
     * @param sendByte 发送字节数组
     */
    public synchronized void SendSerialDataPro(byte[] sendByte) {
        // Same wait as SendSerialData, then a single call whose reply is dropped.
        if(!isConnected()){  //判断连接是否成功
            return;
        }
        try {
            long startDate = new Date().getTime();
            while (isServiceConnecting) {
                long endDate = new Date().getTime();
                if ((endDate - startDate) / 1000 > 1) {
                    break;
                }
                Thread.sleep(50);
            }
            // 对AIDL服务进行发送和回调处理
            if (iService != null) {
                iService.callIxvodorPrinterService(sendByte);
            } else {
                if (isConnected()) {
                    context.get().unbindService(serviceConnection);
                }
            }
        } catch (Exception ex) {
            System.out.println("串口操作发送消息异常，原因：" + ex.getMessage());
        }
    }


    // 客户端消息回调类
    class myClient extends IPrinterClient.Stub {
        /**
         * The service calls this through the binder. Only non-empty messages are shown, as a long
         * toast in the helper's context.
         */
        @Override
        public void callIxvodorPrinterClient(String message) throws RemoteException {
            if (message.length() > 0) {
                ixvodorPrinterMessageBox.ToastMessage(message, context.get(), ixvodorPrinterMessageBox.timeType.longTime);
            }
        }
    }

    // 蓝牙连接类
    private class BluetoothConnect {
        /**
         * Holds the adapter and the chosen device. The constructor runs doOpenBluetooth, so
         * creating a connector can block for up to about 6 s. The connect methods fill the outer
         * bluetoothSocket, streams and printerName.
         */
        BluetoothAdapter mBluetoothAdapter;
        BluetoothDevice mBluetoothDevice;

        //构造函数初始打开蓝牙
        public BluetoothConnect(){
            // 打开蓝牙设备
            doOpenBluetooth();
        }

        /**
         * 根据蓝牙MAC地址连接设备
         *
         * @param macAddress 蓝牙Mac地址
         * @return 是否连接成功
         */
        public synchronized boolean doConnectDeviceByBluetooth(String macAddress) {
            // This address variant rejects a malformed MAC before touching the adapter, then
            // resolves the device with getRemoteDevice. After that it follows the same steps as
            // the object variant.
            if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
                System.out.println("蓝牙地址异常，连接失败！");
                return false;
            }
            // 获取蓝牙设备
            if (mBluetoothAdapter == null) {
                System.out.println("获取蓝牙设备失败！");
                return false;
            }
            if (!mBluetoothAdapter.isEnabled()) {
                System.out.println("启动蓝牙设备失败！");
                return false;
            }
            // An active discovery scan slows Bluetooth connections, so it is cancelled before
            // connecting.
            mBluetoothAdapter.cancelDiscovery();
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(macAddress);
            if(mBluetoothDevice == null) {
                return false;
            }
            isConnecting = true;
            System.out.println("开始连接！");
            // 连接蓝牙设备
            boolean connected = initSocket();
            if(!connected) {
                // A failed connect runs closeSocket, which clears the outer bluetoothConnect and
                // this connector's adapter. The flags below are still reset afterwards.
                closeSocket();
            }
            isConnecting = false;
            // Clearing the stop flag keeps an old stop request from cancelling the next attempt.
            setStopConnection(false);
            return connected;
        }

        /**
         * 根据蓝牙连接对象连接设备
         *
         * @param deviceObject 蓝牙连接对象
         * @return 是否连接成功
         */
        public synchronized boolean doConnectDeviceByBluetooth(Object deviceObject) {
            // 获取蓝牙设备
            if (mBluetoothAdapter == null) {
                // deviceObject must be a BluetoothDevice. Any other type fails the cast and
                // returns false.
                System.out.println("获取蓝牙设备失败！");
                return false;
            }
            if (!mBluetoothAdapter.isEnabled()) {
                System.out.println("启动蓝牙设备失败！");
                return false;
            }
            mBluetoothAdapter.cancelDiscovery();
            try {
                mBluetoothDevice = (BluetoothDevice) deviceObject;
            }
            catch (Exception ex) {
                mBluetoothDevice = null;
            }
            if(mBluetoothDevice == null) {
                return false;
            }
            isConnecting = true;
            System.out.println("开始Socket连接！");
            // 连接蓝牙设备
            boolean connected = initSocket();
            if(!connected) {
                closeSocket();
            }
            isConnecting = false;
            setStopConnection(false);
            return connected;
        }

        /**
         * 开始创建Socket连接
         *
         * @return 是否连接成功
         */
        private synchronized boolean initSocket() {
            // Tries in order: RFCOMM sockets for the three service UUIDs below (the first two
            // secure, the last insecure), then createRfcommSocket and createInsecureRfcommSocket
            // through reflection for channels 1 to 30. The stop flag is checked before every
            // attempt. The first connect that succeeds leaves its socket in bluetoothSocket.
            final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
            final  String SPP_UUID_SECURE = "fa87c0d0-afac-11de-8a39-0800200c9a66";
            final String SPP_UUID_INSECURE = "8ce255c0-200a-11e0-ac64-0800200c9a66";

            if (mBluetoothDevice == null) {
                bluetoothSocket = null;
                System.out.println("连接失败，未获远程设备！");
                return false;
            }
            // 连接设备
            try {
                // 连接方法一（通用方法）
                if(isStopConnection()) {
                    bluetoothSocket = null;
                    System.out.println("连接取消！");
                    return false;
                }
                // If connect throws, bluetoothSocket still holds the failed socket until the next
                // attempt replaces it. The channel scan below therefore runs only after the third
                // UUID has failed and set it to null.
                bluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
                bluetoothSocket.connect();
            } catch (Exception e1) {
                System.out.println("创建蓝牙通信失败［SPP_UUID］，原因：" + e1.getMessage());
                try {
                    // 连接方法二
                    if(isStopConnection()) {
                        bluetoothSocket = null;
                        System.out.println("连接取消！");
                        return false;
                    }
                    bluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID_SECURE));
                    bluetoothSocket.connect();
                } catch (Exception e2) {
                    System.out.println("创建蓝牙通信失败［SPP_UUID_SECURE］，原因：" + e2.getMessage());
                    try {
                        // 连接方法三
                        if(isStopConnection()) {
                            bluetoothSocket = null;
                            System.out.println("连接取消！");
                            return false;
                        }
                        bluetoothSocket = mBluetoothDevice.createInsecureRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID_INSECURE));
                        bluetoothSocket.connect();
                    } catch (Exception e3) {
                        System.out.println("创建蓝牙通信失败［SPP_UUID_INSECURE］，原因：" + e3.getMessage());
                        // 删除已经创建链接对象
                        bluetoothSocket = null;
                    }
                }
            }
            // 以上方法均失败时，逐个端口反射调用创建Rfcomm通道
            if(bluetoothSocket == null && !isStopConnection())
            {
                // 方法4
                for(int i=1; i<31; i++) {
                    try {
                        if(isStopConnection()) {
                            bluetoothSocket = null;
                            System.out.println("连接取消！");
                            return false;
                        }
                        // 首先尝试连接 Rfcomm
                        bluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, i);
                        bluetoothSocket.connect();
                        break;
                    } catch (Exception ex) {
                        System.out.println("创建蓝牙通信失败［端口" + i + "、Rfcomm］，原因：" + ex.getMessage());
                        try {
                            if(isStopConnection()) {
                                bluetoothSocket = null;
                                System.out.println("连接取消！");
                                return false;
                            }
                            // 尝试连接 Insecure Rfcomm
                            bluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, i);
                            bluetoothSocket.connect();
                            break;
                        } catch (Exception ee) {
                            bluetoothSocket = null;
                            System.out.println("创建蓝牙通信失败［端口" + i + "、Insecure］，原因：" + ee.getMessage());
                        }
                    }
                }
            }

            // 尝试获取IO流
            try {
                // If every attempt failed, bluetoothSocket is null, getOutputStream throws, the
                // catch logs it, and false is returned. On success printerName takes the device's
                // name.
                outStream = bluetoothSocket.getOutputStream();
                inStream = bluetoothSocket.getInputStream();
                printerName = mBluetoothDevice.getName();
                System.out.println("连接成功！");
                return true;
            } catch (Exception e) {
                System.out.println("获取数据流失败！");
            }
            return false;
        }

        /**
         * Forgets the adapter and device but leaves the adapter powered. closeSocket drops the
         * connector right after this call.
         */
        public void doCloseConnect() {
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.cancelDiscovery();
                mBluetoothAdapter = null;
            }
            if (mBluetoothDevice != null) {
                mBluetoothDevice = null;
            }
        }

        /**
         * Asks the adapter to enable, then polls every 500 ms until it is on or the whole-second
         * difference exceeds 5 (at least 6 s). No error is raised if it is still off; the connect
         * methods then refuse because isEnabled is false.
         */
        public void doOpenBluetooth() {
            // 获取蓝牙设备
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            mBluetoothAdapter.enable();
            Date startDate = new Date();
            while (!mBluetoothAdapter.isEnabled()) {
                Date endDate = new Date();
                long timer = (endDate.getTime() - startDate.getTime()) / 1000;
                if (timer > 5) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (Exception ex) { }
            }
            mBluetoothAdapter.cancelDiscovery();
        }

        /**
         * Disables the radio without waiting, and clears the reference so the next use fetches the
         * adapter again.
         */
        public void doCloseBluetooth() {
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            mBluetoothAdapter.disable();
            mBluetoothAdapter = null;
        }
    }

    // WIFI连接类
    private class WifiConnect {
        /**
         * mWifiInfo keeps the latest connection info, and doCloseConnect uses it to pick the
         * network id to disable. mWifiLock keeps Wi-Fi active while connected.
         */
        private WifiManager mWifiManager;
        private WifiInfo mWifiInfo;
        private WifiManager.WifiLock mWifiLock;

        // 构造器
        public WifiConnect() {
            // Enables Wi-Fi and waits up to about 6 s, so building this connector can block the
            // caller.
            doOpenWifi();
        }

        /**
         * 根据WIFI对象连接设备
         *
         * @param deviceObject WIFI网络连接对象
         * @return 是否成功连接Socket
         */
        public boolean doConnectDeviceByWifi(Object deviceObject) {
            // Steps: join the network described by the WifiConfiguration, hold the Wi-Fi lock,
            // open a TCP socket to a fixed address and port, wait until it is connected, and take
            // its streams. If it does not end up connected, closeSocket tears everything down.
            if (mWifiManager == null) {
                System.out.println("获取WIFI设备失败！");
                return false;
            }
            if (!mWifiManager.isWifiEnabled()) {
                System.out.println("启动WIFI设备失败！");
                return false;
            }
            WifiConfiguration wifDevice = null;
            try {
                wifDevice = (WifiConfiguration) deviceObject;
            } catch(Exception ex) {
                System.out.println("WIFI连接对象无效，原因：" +  ex.getMessage());
            }
            if (wifDevice == null) {
                System.out.println("获取连接对象失败！");
                return false;
            }
            isConnecting = true;
            boolean connected = false;
            System.out.println("开始网络连接！");
            boolean tempBool = addNetwork(wifDevice);
            if (tempBool) {
                creatWifiLock();
                acquireWifiLock();
                System.out.println("开始Socket连接！");
                int connetTimes = 0;
                while (!isStopConnection()) {
                    try {
                        // Reads on this socket throw after 5 s without data because of
                        // setSoTimeout. Keep-alive probes stay on for the whole session.
                        wifiSocket = new Socket("10.10.100.254", 8899);
                        wifiSocket.setKeepAlive(true);
                        wifiSocket.setSoTimeout(5000);
                    } catch (Exception ex) {
                        wifiSocket = null;
                        connetTimes++;
                        System.out.println("创建WIFI通信失败，原因：" + ex.getMessage());
                    }
                    if (wifiSocket != null) {
                        break;
                    }
                    // Creation is retried at once until it succeeds, a stop is requested, or 11
                    // attempts have failed (the counter must exceed 10).
                    if (connetTimes > 10) {
                        break;
                    }
                }
                if (wifiSocket != null) {
                    // A Socket built with host and port is already connected, so this loop, which
                    // polls every 100 ms, normally takes the streams on its first pass.
                    // printerName is the SSID without quotes.
                    while (!isStopConnection()) {
                        if (wifiSocket.isClosed()) {
                            connected = false;
                            System.out.println("连接Socket失败！");
                            break;
                        }
                        if (wifiSocket.isConnected()) {
                            try
                            {
                                outStream = wifiSocket.getOutputStream();
                                inStream = wifiSocket.getInputStream();
                                connected = true;
                                printerName = wifDevice.SSID.replace("\"", "");
                                System.out.println("连接Socket成功！");
                            } catch (Exception e) {
                                connected = false;
                                System.out.println("获取数据流失败！");
                            }
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (Exception ex) {}
                    }
                }
                else {
                    System.out.println("建立Socket失败！");
                }
            }
            else {
                System.out.println("网络连接失败！");
            }
            isConnecting = false;
            setStopConnection(false);
            if (!connected) {
                closeSocket();
            }
            return connected;
        }

        /**
         * Releases the lock, then disables the network recorded in mWifiInfo and disconnects. The
         * manager references are cleared only when both the manager and the info are present.
         */
        public void doCloseConnect() {
            releaseWifiLock();
            if (mWifiManager != null && mWifiInfo != null) {
                mWifiManager.disableNetwork(mWifiInfo.getNetworkId());
                mWifiManager.disconnect();
                mWifiManager = null;
                mWifiInfo = null;
                mWifiLock = null;
            }
        }

        /**
         * mWifiInfo is read before the wait, so it may describe the state before enabling.
         * addNetwork refreshes it while polling.
         */
        public void doOpenWifi() {
            if (mWifiManager == null) {
                mWifiManager = (WifiManager) context.get().getSystemService(Context.WIFI_SERVICE);
            }
            mWifiManager.setWifiEnabled(true);
            mWifiInfo = mWifiManager.getConnectionInfo();
            Date startDate = new Date();
            while (!mWifiManager.isWifiEnabled()) {
                Date endDate = new Date();
                long timer = (endDate.getTime() - startDate.getTime()) / 1000;
                if (timer > 5) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (Exception ex) {}
            }
        }

        /**
         * Disables Wi-Fi without waiting and drops the manager reference, so the next use fetches
         * it again.
         */
        public void doCloseWifi() {
            if (mWifiManager == null) {
                mWifiManager = (WifiManager)  context.get().getSystemService(Context.WIFI_SERVICE);
            }
            mWifiManager.setWifiEnabled(false);
            mWifiManager = null;
        }

        // 网络连接设备
        private boolean addNetwork(WifiConfiguration wifiConfiguration) {
            // If no saved network's SSID contains the target, the config is added and saved and
            // the new id is used; otherwise the passed configuration's own networkId is used. A
            // negative id fails. enableNetwork with true disables the other networks, and
            // reconnect is the fallback. It then polls until Wi-Fi is connected to the same SSID
            // (quotes stripped), giving up once the whole-second difference exceeds 10, which is
            // at least 11 s.
            try {
                int wcgID = 0;
                if (WifiIsExsits(wifiConfiguration.SSID) == null) {
                    wcgID = mWifiManager.addNetwork(wifiConfiguration);
                    mWifiManager.saveConfiguration();
                } else {
                    wcgID = wifiConfiguration.networkId;
                }
                boolean bool = false;
                if (wcgID < 0) {
                    bool = false;
                } else {
                    bool = mWifiManager.enableNetwork(wcgID, true);
                    if (!bool) {
                        bool = mWifiManager.reconnect();
                    }
                }
                Date testDate = new Date();
                long startTime = testDate.getTime();
                do {
                    if (!bool) {
                        return false;
                    }
                    if (isWifiConnected() && mWifiInfo != null) {
                        if (mWifiInfo.getSSID().replace("\"", "").equals(wifiConfiguration.SSID.replace("\"", ""))) {
                            return bool;
                        }
                    }
                    mWifiInfo = mWifiManager.getConnectionInfo();
                    Date testDate2 = new Date();
                    long endTime = testDate2.getTime();
                    if (((endTime - startTime) / 1000) > 10) {
                        return false;
                    }
                } while (true);
            } catch (Exception ex) {
                System.out.println("获取网络配置连接异常，原因：" + ex.getMessage());
            }
            return false;
        }

        // 查找指定WIFI数据
        private WifiConfiguration WifiIsExsits(String SSID) {
            // Matches by substring after removing quotes. Example: searching for Lab matches a
            // saved "Lab-2". The first match is returned; null means none matched or the lookup
            // threw.
            try {
                WifiConfiguration tempConfigure = null;
                List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
                if (existingConfigs != null && existingConfigs.size() > 0) {
                    for (int i = 0; i < existingConfigs.size(); i++) {
                        if (existingConfigs.get(i).SSID.replace("\"", "").indexOf(SSID.replace("\"", "")) >= 0) {
                            tempConfigure = existingConfigs.get(i);
                            break;
                        }
                    }
                }
                return tempConfigure;
            } catch (Exception ex) {
                System.out.println("获取WIFI设备异常，原因：" + ex.getMessage());
            }
            return null;
        }

        /**
         * A WifiLock is reference-counted by default, so acquiring only when not held keeps one
         * release enough.
         */
        private void acquireWifiLock() {
            if (mWifiLock != null && !mWifiLock.isHeld()) {
                mWifiLock.acquire();
            }
        }

        /**
         * Clearing the reference makes creatWifiLock build a new lock on the next connect.
         */
        private void releaseWifiLock() {
            if (mWifiLock != null && mWifiLock.isHeld()) {
                mWifiLock.release();
                mWifiLock = null;
            }
        }

        /**
         * Needs mWifiManager to be set, which the constructor's doOpenWifi ensures.
         */
        private void creatWifiLock() {
            mWifiLock = mWifiManager.createWifiLock("MyWifiLock");
        }

        // 检查网络状态
        private boolean isWifiConnected() {
            // addNetwork combines this connected check with an SSID match to confirm the join.
            ConnectivityManager connManager = (ConnectivityManager)  context.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return mWifi.isConnected();
        }
    }

    // WIFI 直连
    private class WifiDirectConnect implements WifiP2pManager.ChannelListener, WifiP2pManager.ConnectionInfoListener {
        /**
         * A two-phase connector. doWifiDirectConnect starts group forming and waits, and
         * onConnectionInfoAvailable, reached through doWifiDirectSocket, opens the socket.
         * wifi_direct_connected carries the result from the callbacks and the socket thread back
         * to the waiting call.
         */
        private WifiP2pManager manager = null;
        private WifiP2pManager.Channel channel = null;
        private WifiP2pConfig config = null;
        private WifiManager mWifiManager;
        /**
         * Both sides use this TCP port: the client connects to it and the group owner listens on
         * it.
         */
        private final int wifi_direct_port = 1538;
        private boolean wifi_direct_connected = false;
        private WifiP2pDevice device = null;

        /**
         * Enables Wi-Fi and waits up to about 6 s, then opens a P2P channel on the main looper.
         * The action listeners and connection-info callbacks therefore run on the main thread.
         */
        public WifiDirectConnect() {

            // 初始打开网络
            mWifiManager = (WifiManager) context.get().getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager != null) {
                mWifiManager.setWifiEnabled(true);
                Date startDate = new Date();
                while (!mWifiManager.isWifiEnabled()) {
                    Date endDate = new Date();
                    long timer = (endDate.getTime() - startDate.getTime()) / 1000;
                    if (timer > 5) {
                        break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (Exception ex) {}
                }
            }
            // 初始Wifi直连对象
            manager = (WifiP2pManager) context.get().getSystemService(Context.WIFI_P2P_SERVICE);
            channel = manager.initialize(context.get(), context.get().getMainLooper(), null);
        }

        /**
         * 根据Wifi直连对象连接设备
         *
         * @param deviceObject Wifi直连对象
         * @return 是否成功连接Socket
         */
        public boolean doWifiDirectConnect(Object deviceObject) {
            // Accepts a WifiP2pDevice, which is also kept in device, or a MAC address string.
            // groupOwnerIntent 0 asks the framework to let the peer be group owner, and setup uses
            // WPS push-button. config is not reset, so an object that gives an empty address
            // reuses the previous call's config.
            String deviceAddress = "";
            try {
                device = (WifiP2pDevice) deviceObject;
                deviceAddress = device.deviceAddress;
            } catch (Exception ex) {
                try {
                    deviceAddress = (String) deviceObject;
                } catch (Exception ex2) {
                    System.out.println("WIFI直连对象无效，原因：" + ex2.getMessage());
                }
            }
            if (!deviceAddress.isEmpty()) {
                config = new WifiP2pConfig();
                config.deviceAddress = deviceAddress;
                config.wps.setup = WpsInfo.PBC;
                config.groupOwnerIntent = 0;
            }
            if (config == null) {
                return false;
            }
            isConnecting = true;
            System.out.println("开始网络连接！");
            // connect only starts the negotiation. onSuccess means the request was accepted, so it
            // leaves isConnecting set.
            manager.connect(channel, config, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    System.out.println("网络连接成功！");
                }

                @Override
                public void onFailure(int reason) {
                    System.out.println("网络连接失败，错误代码：" + reason);
                    isConnecting = false;
                    wifi_direct_connected = false;
                }
            });

            Date startTime = new Date();
            long startLong = startTime.getTime();

            // Polls every 100 ms until isConnecting is cleared by onFailure, by the socket thread,
            // or by the timeout once the whole-second difference exceeds 15 (at least 16 s). The
            // result is true only if the socket thread got its streams before the wait ended.
            while (isConnecting) {
                try {
                    Date endTime = new Date();
                    long endLong = endTime.getTime();
                    if ((endLong - startLong) / 1000 > 15) {
                        isConnecting = false;
                        wifi_direct_connected = false;
                    }
                    Thread.sleep(100);
                }
                catch (Exception ex) {}
            }
            // closeSocket cancels the P2P connection, removes the group and drops this connector.
            if (!wifi_direct_connected) {
                closeSocket();
            }
            return wifi_direct_connected;
        }

        /**
         * 继续开始进行连接Socket操作
         */
        public void doWifiDirectSocket() {
            // The reply comes through this object's onConnectionInfoAvailable.
            if (manager != null && channel != null) {
                manager.requestConnectionInfo(channel, this);
            }
        }

        /**
         * cancelConnect and removeGroup are both asynchronous. The fields are cleared only inside
         * their success callbacks, later on the main looper.
         */
        public void doCloseConnect() {
            if (manager != null && channel != null) {
                manager.cancelConnect(channel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        manager = null;
                        channel = null;
                        config = null;
                        mWifiManager = null;
                    }
                    @Override
                    public void onFailure(int reason) {
                        System.out.println("关闭WIFI直连失败，错误代码：" + reason);
                    }
                });
                manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        manager = null;
                        channel = null;
                        config = null;
                        mWifiManager = null;
                    }
                    @Override
                    public void onFailure(int reason) {
                        System.out.println("移除WIFI直连失败，错误代码：" + reason);
                    }
                });
            }
        }

        @Override
        public void onChannelDisconnected() {
            // Opens a new channel with this object as the listener for later channel losses.
            if (manager != null) {
                manager.initialize(context.get(), context.get().getMainLooper(), this);
            }
        }

        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo info) {
            // The callback comes on the main looper, where socket work is not allowed, so the
            // socket step runs on its own thread.
            new Thread(() -> {
                // The role comes from info. A non-owner connects to the group owner's address on
                // the port with a 5 s timeout; the group owner binds a ServerSocket and blocks in
                // accept until the peer connects. Attempts repeat until a socket exists, a stop is
                // requested, or 11 have failed.
                System.out.println("开始Socket连接！");
                int connetTimes = 0;
                while (!isStopConnection()) {
                    try {
                        if (!info.isGroupOwner) {
                            wifiSocket = new Socket();
                            wifiSocket.setReuseAddress(true);
                            wifiSocket.connect(new InetSocketAddress(info.groupOwnerAddress.getHostAddress(), wifi_direct_port), 5000);
                        } else {
                            mServerSocket = new ServerSocket(wifi_direct_port);
                            wifiSocket = mServerSocket.accept();
                        }
                    } catch (Exception ex) {
                        wifiSocket = null;
                        connetTimes++;
                        System.out.println("创建WIFI通信失败，原因：" + ex.getMessage());
                    }
                    if (wifiSocket != null) {
                        break;
                    }
                    if (connetTimes > 10) {
                        break;
                    }
                }

                if (wifiSocket != null) {
                    while (!isStopConnection()) {
                        if (wifiSocket.isClosed()) {
                            wifi_direct_connected = false;
                            System.out.println("连接Socket失败！");
                            break;
                        }
                        if (wifiSocket.isConnected()) {
                            try {
                                outStream = wifiSocket.getOutputStream();
                                inStream = wifiSocket.getInputStream();
                                wifi_direct_connected = true;
                                // printerName takes the SSID from WifiManager's current connection
                                // info, quotes removed.
                                WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                                printerName = mWifiInfo.getSSID().replace("\"", "");
                                System.out.println("连接Socket成功！");
                            } catch (Exception e) {
                                wifi_direct_connected = false;
                                System.out.println("获取数据流失败！");
                            }
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (Exception ex) {}
                    }
                }
                else {
                    System.out.println("建立Socket失败！");
                    wifi_direct_connected = false;
                }
                // Clearing isConnecting ends the wait in doWifiDirectConnect, which then returns
                // wifi_direct_connected.
                isConnecting = false;
            }).start();
        }
    }

}
