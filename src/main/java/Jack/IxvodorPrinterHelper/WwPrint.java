/*
 * Chooses a print path by matching substrings in the names of bonded Bluetooth devices, or in the
 * local adapter's own name. It then hands the bitmaps to PrinterP30, to PrinterW10, or to a bound
 * service as PNG data. printLable and GetType store the detected code in printerType, and close
 * reads it to decide what to release. The release calls therefore depend on a detection having run
 * first. Detection uses the first bonded device that matches any rule, so the order of the checks
 * decides the result.
 */
package Jack.IxvodorPrinterHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WwPrint {
	
	/**
	 * Set by PrintContent_H50 and read by unBindServiceConnect, which unbinds the connection with
	 * the stored context.
	 */
	ServiceConnection conn;
	Context context ;
	private IService iService; // 打印服务接口
	private String result; // 用于接收Service返回的结果
	
	protected String deviceMask = "";
	protected boolean chkBounded = false;
	
	/**
	 * Codes: 0 p1200, 1 h50, 2 p30, 3 ixvodor, 4 local adapter named h50, 5 "h50 printer" or
	 * "ixvodor h50", 6 p50; -1 until a detection matches.
	 */
	private int printerType = -1;
	PrinterP30 p30 = new PrinterP30();
	PrinterW10 w10 = new PrinterW10();
	
	/**
	 * Writes to a local that shadows the field, so it leaves close unaffected. It has no code 5
	 * rule, so a device named "ixvodor h50" gives 1 here because the h50 check comes before the
	 * ixvodor check.
	 */
	public int GetprinterType()
	{
		int printerType = -1;
		BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();
		if (!btAdapt.isEnabled()) {
			return -1;
		}
		Set<BluetoothDevice> objlist = btAdapt.getBondedDevices();
		Iterator<BluetoothDevice> irt = objlist.iterator();
		while (irt.hasNext()) 
		{
			BluetoothDevice dv = irt.next();
			// Lowercasing makes the matching case-insensitive; a device without a name matches
			// nothing.
			String dvName = dv.getName()==null ? "" : dv.getName().toLowerCase();
			if (dvName.indexOf("p1200") >= 0) {
				printerType = 0;
				break ;
			}
			if (dvName.indexOf("h50") >= 0) {
				printerType = 1;
				break ;
			}
			if (dvName.indexOf("p30") >= 0) {
				printerType = 2;
				break ;
			}
			if (dvName.indexOf("ixvodor") >= 0) {
				printerType = 3;
				break ;
			}
			if (dvName.indexOf("p50") >= 0) {
				printerType = 6;
				break ;
			}
		}
		return printerType;
	}
	
	public void close()
	{
		System.out.println("xxxxx"+printerType);
		// Type 1 unbinds the service, type 3 closes the W10 connection, and every other code,
		// including -1, closes P30.
		if (printerType == 0) {
			p30.Close();
		}else if(printerType ==1){
			unBindServiceConnect();
		}else if (printerType == 2||printerType == 6 ||printerType == 4||printerType == 5) {
			p30.Close();
		}else if (printerType == 3) {
			w10.Close();
		}else {
			p30.Close();
		}
	}
	
	public void heiduSet(int inputData,Context ctx)
	{
		p30.heiduSet(inputData, ctx);
	}
	
	/**
	 * Cuts the bitmap into strips of 200 rows, and the last strip takes the remaining rows; a
	 * height of 450 gives 200, 200 and 50.
	 */
	private List<Bitmap> mixBitmap(Bitmap srcbmp)
	{
		List<Bitmap> bitmaplist = new ArrayList<Bitmap>();
		
		int t = srcbmp.getHeight() / 200;
		int tHeight = srcbmp.getHeight() % 200;
		
		for(int ii = 0;ii < t; ii++)
		{
			Bitmap nbitmap = Bitmap.createBitmap(srcbmp, 0, ii * 200, srcbmp.getWidth(), 200);
			bitmaplist.add(nbitmap);
		}
		Bitmap nbitmap = Bitmap.createBitmap(srcbmp, 0, t * 200, srcbmp.getWidth(), tHeight);
		bitmaplist.add(nbitmap);
		
		return bitmaplist;
		
	}
	
	/**
	 * Wraps one image entry, placed at left 5 and top 10 with no rotation and holding the PNG
	 * bytes, in a list under the key "image".
	 */
	private HashMap<String,Object> getPrintHashMap(Bitmap bmp)
	{
		HashMap<String,Object> hmap = new HashMap<String,Object>();		
		ArrayList<HashMap<String,Object>> imglist = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object> himg = new HashMap<String,Object>();
		himg.put("left", 5);
		himg.put("top", 10);
		himg.put("rotate", 0);
		himg.put("img", Bitmap2Bytes(bmp));
		imglist.add(himg);
		hmap.put("image", imglist);
		return hmap;
		
	}
	
	private byte[] Bitmap2Bytes(Bitmap bm) 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Returns 3 right after bindService, before the service has run. The service's outcome is only
	 * shown as a Toast.
	 */
	private int PrintContent_H50(ArrayList<HashMap<String,Object>> list,int printCount,Context ctx,int tagWidth,int tagHeight,int isDDf)
	{
		this.context = ctx;
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setAction("com.ixvodor.server.Printer");
		List<ResolveInfo> services = ctx.getPackageManager().queryIntentServices(intent, 0);
		// Taking the first resolved service makes the intent explicit; if none is found, the
		// intent keeps only its action.
		if (services != null && !services.isEmpty()) {
			ResolveInfo ri = services.get(0);
			intent.setComponent(new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name));
		}
		intent.putExtra("modelWidth", tagWidth);
		intent.putExtra("modelHeight", tagHeight);
		intent.putExtra("printCount", printCount);
		intent.putExtra("ddfGap", isDDf);
		intent.putExtra("printHashtable", list);
		
		// Resetting to 0 lets unBindServiceConnect release this new connection.
		connState = 0;
		conn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				iService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				try {
					iService = IService.Stub.asInterface(service);
					if (iService != null) {
						result = iService.callMethodInService();
					} else {
						result = "访问打印接口为空";
					}
				} catch (RemoteException e) {
					result = e.getMessage();
				} finally{
					// Unbinding here, once the single call is done, sets connState to 1, so a
					// later close does not unbind a second time.
					unBindServiceConnect();//在执行完后，可释放连接
				}
				
				Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
				
			}
		};
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		return 3;
	}
	
	private void unBindServiceConnect()
	{
		// The connState check stops a double unbind, for example when close runs after the
		// callback has already released the connection.
		if (conn != null && connState != 1) {
			context.unbindService(conn);
			conn = null;
			connState = 1;
		}
	}
	
	int connState = 0;
	
	/**
	 * Same detection as printLable but without printing. Returns 0 when the adapter is off, which
	 * equals the p1200 code, and keeps the previous printerType when no device matches.
	 */
	public int GetType(List<Bitmap> listBmp,int pcount,int IsDDf,Context ctx,String qrcode) throws Exception
	{
		BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();
		
		// If the local adapter's own name contains "h50", the code is 4 and the bonded devices are
		// not checked.
		String bName =  btAdapt.getName().toLowerCase() ;
		int idex = bName.indexOf("h50");
		if (idex > -1) {
			printerType = 4;
		}else{		
			if (!btAdapt.isEnabled()) {
				return 0;
			}
			Set<BluetoothDevice> objlist = btAdapt.getBondedDevices();
			Iterator<BluetoothDevice> irt = objlist.iterator();
			while (irt.hasNext()) 
			{
				BluetoothDevice dv = irt.next();
				String dvName = dv.getName()==null ? "" : dv.getName().toLowerCase();
				if (dvName.indexOf("p1200") >= 0) {
					printerType = 0;
					break ;
				}
				
				// Tested before the plain "h50" rule so that these names give 5 rather than 1.
				if (dvName.indexOf("h50 printer") >= 0 || 
						dvName.indexOf("ixvodor h50") >= 0) {
					printerType = 5;
					break ;
				}
				
				if (dvName.indexOf("h50") >= 0) {
					printerType = 1;
					break ;
				}
				
				if (dvName.indexOf("p30") >= 0) {
					printerType = 2;
					break ;
				}
				if (dvName.indexOf("ixvodor") >= 0) {
					printerType = 3;
					break ;
				}
				if (dvName.indexOf("p50") >= 0) {
					printerType = 6;
					break ;
				}
			}			
		}
		return printerType;
	}
	
	/**
	 * Returns -1 for an empty list, 0 when Bluetooth is off, and 1 for an unrecognised type;
	 * otherwise it returns the chosen path's result. A type left over from an earlier call is
	 * reused when no device matches.
	 */
	public int printLable(List<Bitmap> listBmp,int pcount,int IsDDf,Context ctx,String qrcode) throws Exception
	{
		int printResult = -1;
		if (listBmp.size() > 0) {
			BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();
			
			String bName =  btAdapt.getName().toLowerCase() ;
			int idex = bName.indexOf("h50");
			if (idex > -1) {
				printerType = 4;
			}else{		
				if (!btAdapt.isEnabled()) {
					return 0;
				}
				Set<BluetoothDevice> objlist = btAdapt.getBondedDevices();
				Iterator<BluetoothDevice> irt = objlist.iterator();
				while (irt.hasNext()) 
				{
					BluetoothDevice dv = irt.next();
					String dvName = dv.getName()==null ? "" : dv.getName().toLowerCase();
					if (dvName.indexOf("p1200") >= 0) {
						printerType = 0;
						break ;
					}
					
					if (dvName.indexOf("h50 printer") >= 0 || 
							dvName.indexOf("ixvodor h50") >= 0) {
						printerType = 5;
						break ;
					}
					
					if (dvName.indexOf("h50") >= 0) {
						printerType = 1;
						break ;
					}
					
					if (dvName.indexOf("p30") >= 0) {
						printerType = 2;
						break ;
					}
					if (dvName.indexOf("ixvodor") >= 0) {
						printerType = 3;
						break ;
					}
					if (dvName.indexOf("p50") >= 0) {
						printerType = 6;
						break ;
					}
				}			
			}
			if (printerType == 0||printerType ==2 ||printerType == 6) {
				printResult = p30.LabelPrintP30Thread(listBmp, pcount, IsDDf,ctx,qrcode);
			}else if(printerType == 5){
				
				printResult = p30.LabelPrintP30Thread(listBmp, pcount, IsDDf,ctx,qrcode);//H50
			}else if(printerType == 4){
				printResult = p30.LabelPrintP30ThreadH50(listBmp, pcount, IsDDf,ctx,qrcode);
			}
			else if (printerType == 3) {
				printResult = w10.LabelPrint(listBmp, pcount, IsDDf);
			}else if(printerType == 1){
				
				// The model size comes from the last bitmap in the list, and the service is sent a
				// count of 1 instead of pcount.
				int bmpHeight = 0;
				int bmpWidth = 0;
				
				ArrayList<HashMap<String,Object>> listHash = new ArrayList<>();
				for (Bitmap bmp : listBmp) {
					bmpWidth = bmp.getWidth();
					bmpHeight = bmp.getHeight();
					HashMap<String, Object> nhash = getPrintHashMap(bmp);
					listHash.add(nhash);
				}
				printResult = PrintContent_H50(listHash, 1, ctx, bmpWidth, bmpHeight, IsDDf);
			}else {
				//未识别的打印机类型
				printResult = 1;
			}
		}
		
		return printResult;
	}
	
}
