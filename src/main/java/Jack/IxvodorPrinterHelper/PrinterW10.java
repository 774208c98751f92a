/*
 * Prints bitmap labels on a printer found among the bonded devices by name, sending each image as
 * one raster command. The first print searches the bonded devices, connects with retries and
 * stores the live connection in Common.bluetooth_w10. Later calls reuse that connection until
 * Close clears it or a probe send fails. LabelPrint drives PrintContent_W10 once per bitmap, and
 * each call converts the image to packed bits before sending it.
 */
package Jack.IxvodorPrinterHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Sends labels as 1-bit raster images to a bonded device whose name contains "IXVODOR", reusing the
 * connection held in Common.bluetooth_w10 across calls.
 */
public class PrinterW10 {
	public Bluetooth bluetooth = new Bluetooth();
	
	public String deviceMask = "";
	public boolean chkBounded = false;
	
	public BluetoothDevice bdtemp = null;
	
	/**
	 * Prints the bitmaps in list order with a retry floor of 5 and stops at the first result other
	 * than 3; returns that result, or -1 when the list is empty.
	 */
	public int LabelPrint(List<Bitmap> bmpList,int qty,int defineGap)
	{
		int printResult = -1;
		for(Bitmap bmp : bmpList)
		{
			printResult = PrintContent_W10(bmp, qty, defineGap,5);
			if (printResult != 3) {
				break ;
			}
		}
		return printResult;
	}
	
	/**
	 * Clearing the shared connection makes the next print search the bonded devices and reconnect;
	 * a failing close is ignored.
	 */
	public void Close()
	{
		if (bluetooth != null) {
			try {
				bluetooth.close();
				Common.bluetooth_w10 = null;
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Returns 3 once every command has been sent, and 2 when no connection can be made or any
	 * exception is thrown.
	 */
	private int PrintContent_W10(Bitmap print_bmp,int pcount,int defineGap,int rcount)
	{
		String strpnfo ="\r";
		int isStatus = -1;
		try {
			if (Common.bluetooth_w10 == null) {
				BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();
				Set<BluetoothDevice> objlist = btAdapt.getBondedDevices();
				Iterator<BluetoothDevice> irt = objlist.iterator();
				while (irt.hasNext()) 
				{
					BluetoothDevice dv = irt.next();
					// getName can return null for a bonded device, which counts as no name.
					String dvName = dv.getName()==null ? "" : dv.getName();
					if (dvName.indexOf("IXVODOR") >= 0) {
						chkBounded = true;
						bdtemp = dv;
						deviceMask = dv.getAddress();
						break ;
					}
				}
				bluetooth = new Bluetooth();
				int connCount = 0;
				int maxCount = 5;
				
				// Sets the number of connect attempts to at least 5, or to rcount if that is
				// larger. Each attempt first probes with "N\r" and connects only if the probe
				// returns -1.
				if (rcount >= maxCount) {
					maxCount = rcount;
				}
				
				while (connCount < maxCount) {
					isStatus = bluetooth.SendData("N\r",Bluetooth.charsetType.GBK);
					if (isStatus != -1) {
						break ;//已连接，直接执行打印；
					}
					bluetooth.connect(deviceMask);
					connCount++;
				}
				
				if (isStatus == -1) {
					return 2;//未连接成功；
				}
				
				Common.bluetooth_w10 = bluetooth;
			}else {
				bluetooth = Common.bluetooth_w10;
			}
			
			int widthL = print_bmp.getWidth();
			int heightL = print_bmp.getHeight();
			
			// Redrawing onto an ARGB_8888 copy makes getPixel return full ARGB ints whatever the
			// source config is.
			Bitmap bitmap = Bitmap.createBitmap(widthL, heightL, Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(bitmap);
			cv.drawBitmap(print_bmp, 0, 0, null);
			
			// Row width in bytes, rounded up: a width of 203 gives 25 full bytes plus 3 bits, so
			// 26.
			int byteLength = widthL / 8;
			if (widthL % 8 > 0) {
				byteLength = byteLength + 1;
			}
			
			byte[] sendTemp = new byte[byteLength * heightL];
				    for (int ii = 0; ii < heightL; ii++) {
				      // The row stride is byteLength, so each row occupies its own bytes.
				      int iHeight = byteLength;
				      if (iHeight > byteLength) {
				        iHeight = byteLength;
				      }
				      int nCount = iHeight * ii;
				      String tempIntStr = "";
				      for (int jj = 0; jj < widthL; jj++) {
				        // Transparent (0) and opaque white (-1) pixels give bit 1, and any other
				        // colour gives bit 0.
				        if ((bitmap.getPixel(jj, ii) != 0) && (bitmap.getPixel(jj, ii) != -1)) {
				          tempIntStr = tempIntStr + "0";
				        } else {
				          tempIntStr = tempIntStr + "1";
				        }
				        
				        if (tempIntStr.length() == 8)
				        {
				          int datatemp = Integer.parseInt(tempIntStr, 2);
				          // When jj+1 is a multiple of 8, (jj+1)/8-1 is the byte's index within
				          // the row: jj=7 fills byte 0 and jj=15 fills byte 1.
				          sendTemp[(nCount + (jj + 1) / 8 - 1)] = ((byte)(datatemp & 0xFF));
				          tempIntStr = "";
				        }
				    }  
				     
				      // Pads leftover bits with 1s into the row's last byte. With a width of 203,
				      // the 3 remaining bits plus five 1s go to byte 25.
				      if (tempIntStr.length() > 0)
				      {
				        // 行尾不足一个字节时补足 8 位
				        for (int z = tempIntStr.length(); z < 8; z++) {
				          tempIntStr = tempIntStr + "1";
				        }
				        int datatemp = Integer.parseInt(tempIntStr, 2);
				        
				        int p = 50;	    	      
					    if (p > byteLength) {
					    	p = byteLength;
					    }
				        
				        sendTemp[(byteLength * (ii + 1) - 1)] = ((byte)(datatemp & 0xFF));
				      }
				      
				    }  
			
				    // A failed probe drops the shared connection so that the next call reconnects
				    // from scratch.
				    if (bluetooth.SendData("N\r",Bluetooth.charsetType.GBK) == -1) {
				    	Common.bluetooth_w10 = null;
				    	return 2;
				    }
				    // Raster header at origin 0,0 with the row width in bytes and the row count,
				    // followed by the raw bytes, a terminator, and W with the copy count.
				    bluetooth.SendData("GW0,0," + byteLength + "," + heightL + ",", Bluetooth.charsetType.GBK);				    
				    bluetooth.SendData(sendTemp);    
				    bluetooth.SendData(strpnfo,Bluetooth.charsetType.GBK);
				    bluetooth.SendData("W"+pcount + strpnfo,Bluetooth.charsetType.GBK);
				    return 3;
		} catch (Exception e) {
			
		}
		return 2;
	}
}
