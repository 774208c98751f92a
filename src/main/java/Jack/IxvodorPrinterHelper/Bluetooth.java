package Jack.IxvodorPrinterHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

/**
 * Wraps one RFCOMM (SPP) link to a printer. The connected flag is volatile, but the socket and
 * stream fields are not guarded, so connect, send, receive and close are meant to run on one
 * thread at a time.
 */
public class Bluetooth 
{
	public enum charsetType
	{
		GB2312,
		GBK,
		UTF8
	}

	public enum chkType
	{
		Search,
		Bound
	}

	/**
	 * 是否连接
	 */
	private volatile boolean isconnect;	
	
	/**
	 * 连接是否
	 * @return
	 */
	public Boolean isConnect()
	{
		return this.isconnect;
	}
	
	/**
	 * 是否连接的实现方法
	 * @param _isConnected
	 */
	public void set_isConnect(boolean _isConnected)
	{
		isconnect=_isConnected;
	}
	
	/**
	 * 蓝牙适配器
	 */
	private final BluetoothAdapter btAdapt=BluetoothAdapter.getDefaultAdapter();
	
	/**
	 * 是否有蓝牙适配器
	 * @return
	 */	
	public Boolean hasAdapter()	
	{
		if (btAdapt==null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public BluetoothAdapter adapter()
	{
		return btAdapt;
	}

	private volatile boolean _discoveryFinished;	
	
	
	public boolean is_discoveryFinished()
	{
		return _discoveryFinished;
	}
	
	public void set_discoveryFinished(boolean _discoveryFinished)
	{
		this._discoveryFinished=_discoveryFinished;
	}

	/**
	 * 配对蓝牙设备
	 * @param macAddr
	 * @return
	 */
	public String BoundDevice(String macAddr)	
	{
		// An empty string means success, including the case where the device is already bonded;
		// any other value is an error message.
		String remsg="";

		if (btAdapt!=null)
		{
			// Discovery is cancelled first because an ongoing scan slows or disturbs bonding and
			// connecting.
			btAdapt.cancelDiscovery();
		}
		
		/**
		 * 通过地址获取远程蓝牙设备对象
		 */
		if (!BluetoothAdapter.checkBluetoothAddress(macAddr))
		{
			remsg="获取远程蓝牙设备Mac地址失败！";
		}
		else
		{
			// btAdapt is not null-checked here; without an adapter this throws outside the try
			// block.
			this.btDev= btAdapt.getRemoteDevice(macAddr);
			if (btDev==null)
			{
				remsg="创建远程蓝牙设备对象失败！";
			}
			else
			{	
				try 
				{	
					if (this.btDev.getBondState()!=BluetoothDevice.BOND_BONDED)
					{
						/**
						 * 配对手机和蓝牙打印机
						 */
						boolean rebool = BluetoothHelper.createBond(btDev);
						if(!rebool)
						{
							remsg="配对打印机失败！";
						}
					}
				} 
				catch (Exception e) 			
				{
					System.out.println(e);
					remsg="系统异常，配对蓝牙设备请求失败！";
				}

			}
		}
		
		return remsg;

	}
	
	/**
	 * 连接是否关闭
	 * @return
	 */
	public boolean socketIsClosed()
	{
		// A disabled or turning-off adapter clears the flag, but the stream check below overwrites
		// it, so the result depends only on whether socket and both streams are non-null. btAdapt
		// must be non-null here.
		if ((!btAdapt.isEnabled()) || (btAdapt.getState()  == BluetoothAdapter.STATE_TURNING_OFF) || (btAdapt.getState()==BluetoothAdapter.STATE_OFF))
		{
			this.isconnect=false;
		}
		if (this.btSocket==null || this.inStream==null || this.outStream==null)
		{
			this.isconnect=false;
		}
		else
		{
			this.isconnect=true;
		}
		
		return !this.isconnect;
	}
	
	/**
	 * The standard Serial Port Profile service UUID, used to open the RFCOMM channel to the
	 * printer.
	 */
	protected final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	private BluetoothDevice btDev;
	private BluetoothSocket btSocket;	
	private OutputStream outStream=null;
	private InputStream inStream=null;
	
	/**
	 * 连接蓝牙设备
	 * @param macAddr
	 * @return 连接是否成功
	 */
	public boolean connect(String macAddr)
	{
		boolean rebool=true;

		// Marks discovery as finished so a scanning loop elsewhere can stop before the connection
		// attempt.
		this.set_discoveryFinished(true);
		if (btAdapt!=null)
		{
			btAdapt.cancelDiscovery();
		}
		
		/**
		 * 通过地址获取远程蓝牙设备对象
		 */
		if (!BluetoothAdapter.checkBluetoothAddress(macAddr))
		{			
			rebool=false;
		}
		else
		{
			btDev= btAdapt.getRemoteDevice(macAddr);
			try
			{
				// An existing connection is kept as is: rebool stays true even if macAddr names a
				// different device than the one open.
				if(!this.isconnect)
				{
					if (btDev!=null)
					{						
						UUID uuid = UUID.fromString(SPP_UUID);
						btSocket = btDev.createRfcommSocketToServiceRecord(uuid);

						// Blocks until the link is up or throws; the streams are only fetched
						// after a successful connect.
						btSocket.connect();
						outStream = btSocket.getOutputStream();
						inStream = btSocket.getInputStream();
						this.isconnect=true;
						
						System.out.println("连接成功！");
					}
					else
					{
						rebool=false;
					}
				}
				
			}
			catch (Exception e)
			{
				rebool=false;
				System.out.println("连接失败，原因："+ e);
			}
		}
		
		if (!rebool)
		{
			// Any failure tears down partial state so socketIsClosed reports closed afterwards.
			close();
		}
		return rebool;
	}
		
	/**
	 * 打开本机蓝牙设备
	 */
	public void openBluetooth()
	{
		if ((btAdapt!=null)&&(!btAdapt.isEnabled()))
		{
			btAdapt.enable();
		}
	}
	
	/**
	 * 关闭本机蓝牙设备
	 */
	public void closeBluetooth()
	{
		if ((btAdapt!=null)&&(btAdapt.isEnabled()))
		{
			btAdapt.disable();
		}
	}
	
	/**
	 * 连接到的蓝牙打印
	 * @return
	 */
	public BluetoothDevice connectDevice()
	{
		return this.btDev;
	}

	/**
	 * 关闭连接
	 */
	public void close()
	{
		this.isconnect=false;
		try
		{	
			if (btAdapt != null)
				btAdapt.cancelDiscovery();
			if (btSocket != null)
			{
				// The socket is closed before the streams; closing it also ends their underlying
				// channel.
				btSocket.close();
				btSocket=null;
			}				
			if (inStream != null)
			{
				inStream.close(); 
				inStream=null;
			}				
			if (outStream != null)
			{
				outStream.close(); 
				outStream=null;
			}
		}				
		catch (Exception ioe)
		{
			// A failed close leaves the flag true, and any later field is left non-null.
			this.isconnect=true;
			System.out.println("关闭连接失败，原因："+ ioe);
		}
	}
	
	/**
	 * Reads one frame that starts with 0x66, with its total length (header included) in the second
	 * byte. Example: 66 05 a b c gives a 5-byte array. Returns null if nothing arrives within
	 * about 5 to 6 seconds, on error, or if the first byte is not 0x66.
	 */
	public byte[] ReceiveData()
	{		
		byte[] result = null;
		
		try
		{
			if (inStream != null)
			{
				Date testDate = new Date();
				long startTime = testDate.getTime();
				
				byte[] tempByte = new byte[256];
				int len = 0;
				while (len < 1 && !this.socketIsClosed() && this.isConnect())
				{
					while(inStream.available() == 0)
					{
						testDate = new Date();
						long endTime = testDate.getTime();
						// Integer division: the wait ends only once 6 whole seconds have passed,
						// because 5 seconds still gives a quotient of 5.
						if (((endTime - startTime) / 1000) > 5) return result;
						Thread.sleep(50);
					}
					// Reads at most two bytes so the length byte can be looked at before the body
					// is read.
					len = inStream.read(tempByte, 0, 2);
					if (len > 0) break;						
				}				
				
				if (len > 0)
				{
					if (tempByte[0] == 0x66)
					{
						if (len == 1)
						{
							Thread.sleep(500);
							len += inStream.read(tempByte, 1, 1);
						}						
						// The length is masked to 0..255 because Java bytes are signed; the
						// 256-byte buffer holds any such frame.
						len += inStream.read(tempByte, 2,  (tempByte[1] & 0xff) - 2);			
						// Waits in 500 ms steps until exactly the declared number of bytes has
						// arrived; a closed stream returning -1 would make this loop wrong.
						while (len != (tempByte[1] & 0xff))
						{
							Thread.sleep(500);
							len += inStream.read(tempByte, len,  (tempByte[1] & 0xff) - len);	
						}						
	
						result = new byte[len];					
						System.arraycopy(tempByte, 0, result, 0, len);
					}				
				}
			}			
		}
		catch (Exception e) 
		{
			System.out.println("接收信息失败，原因："+ e);
		}

		return result;
	}

	/**
	 * 发送数字序列至打印机
	 * @param data
	 * @return
	 */
	public int SendData(byte[] data)
	{
		int i;
		
		try
		{
			if (outStream!=null && data!=null)
			{
				// Writes go out in 4096-byte chunks with a 5 ms pause between them. Example: 10000
				// bytes are sent as 4096, 4096, then 1808.
				int singleSendCount=4096;	//单次发送大小限制
				if (data.length>singleSendCount)
				{
					int tempInt=data.length;
					for (int x=0;(x<data.length)&&(tempInt>=singleSendCount);x+=singleSendCount)
					{
						outStream.write(data, x, singleSendCount);
						tempInt-=singleSendCount;
						Thread.sleep(5);
					}
					if (tempInt>0)
					{
						Thread.sleep(5);
						outStream.write(data,data.length-tempInt, tempInt);
					}
				}
				else
				{
					outStream.write(data,0, data.length);
				}
				// On success the full input length is returned; -1 means there was no stream, the
				// data was null, or a write failed, and a failed write also closes the link.
				i = data.length;
				outStream.flush();				
			}
			else
			{
				i=-1;
			}
		}
		catch (Exception e)
		{
			i=-1;
			close();
			System.out.println("发送信息失败，原因："+ e);
		}
		
		return i;
	}
		
	/**
	 * 发送文本信息
	 * @param sendStr 文本信息
	 * @param type 字符集类型
	 * @return
	 */
	public int SendData(String sendStr, charsetType type)
	{
		int i;
		
		try
		{
			if (outStream!=null)
			{
				String charset="UTF-8";
				// A null type throws NullPointerException, which the catch below turns into -1.
				switch (type)
				{
					case GB2312:
						charset="GB2312";
						break;
					case GBK:
						charset="GBK";
						break;
					default:
						charset="UTF-8";
						break;
				}
				byte[] bytes = sendStr.getBytes(charset);
				outStream.write(bytes);
				i = bytes.length;
				outStream.flush();				
			}
			else
			{
				i=-1;
			}
		}
		catch (Exception e)
		{
			i=-1;
			System.out.println("发送信息失败，原因："+ e);
		}
		
		return i;
	}
	
	/**
	 * 接收文本信息
	 * @param sendStr 文本缓存
	 * @param type 字符集类型
	 * @return 
	 */
	public int ReceiveData(String sendStr, charsetType type)
	{
		// Reads into a new array encoded from sendStr, so its length only sets the read size; the
		// caller's string is never changed. Returns the number of bytes read, or -1.
		int i;
		
		try
		{
			if (inStream!=null)
			{
				String charset="UTF-8";
				switch (type)
				{
					case GB2312:
						charset="GB2312";
						break;
					case GBK:
						charset="GBK";
						break;
					default:
						charset="UTF-8";
						break;
				}
				byte[] bytes = sendStr.getBytes(charset);
				i = inStream.read(bytes);
			}
			else
			{
				i=-1;
			}
		}
		catch (Exception e)
		{
			i=-1;
			System.out.println("接收信息失败，原因："+ e);
		}
		
		return i;
	}
	

	protected byte mInputMode;		
	protected byte mOutputMode;
	
}
