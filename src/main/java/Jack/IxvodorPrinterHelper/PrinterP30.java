package Jack.IxvodorPrinterHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import com.ixvodor.wewinprinter2015_api.ixvodorPrinterBlockParamHelper;
import com.ixvodor.wewinprinter2015_api.ixvodorPrinterLabelParamHelper;
import com.ixvodor.wewinprinter2015_api.ixvodorPrinterOperateAPI;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Prints bitmap labels through the ixvodor API. Return codes: 1 means no matching bonded printer, 2
 * means the connection failed, and 3 means printing finished.
 */
public class PrinterP30 implements ixvodorPrinterOperateAPI.ISetLabelParamListThread
{
	ixvodorPrinterOperateAPI operateApi=null;
	boolean iscon=false;
	
	public PrinterP30()
	{
		
	}

	/**
	 * Opens a connection on first use. operateApi is reassigned even when it was already set, and
	 * the darkness call runs even if opening failed.
	 */
	public void heiduSet(int heidu, Context context){
		if(!iscon) {
			operateApi = new ixvodorPrinterOperateAPI(context);
			// Bluetooth must be enabled or a matching device must be bonded; otherwise no
			// connection is attempted.
			BluetoothDevice device=GetDevice();

			if (device!=null) {
				iscon=operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, device);
			}

		}
		operateApi.doOperatePrinter(ixvodorPrinterOperateAPI.OperatePrinterType.operateDarkness, heidu);

	}



	/**
	 * 印刷
	 * @method LabelPrintP30
	 * @param _map
	 * @param count
	 * @return
	 */
	public int LabelPrintP30(List<Bitmap> _map,int count, int IsDDF ,Context context,String LabelType){
				
		if(operateApi==null)
		{
			operateApi = new ixvodorPrinterOperateAPI(context);
		}
			
		if(!operateApi.isConnected()){
			BluetoothDevice device=GetDevice();
			
				if (device==null) {
					return 1;
				}else if(device!=null){
					//超过一定时间自动关闭当前连接
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Date testDate = new Date();
							long longStart = testDate.getTime();
							long longEnd;
							while(true){
								try {
									Thread.sleep(1000);
								} catch (Exception e1) {}
								
								testDate = new Date();
								longEnd= testDate.getTime();
								
								long i=(longEnd-longStart)/1000;
								if(i>5){
									if(!iscon){
										operateApi.doStopConnection();
									}
									break;
								}
							}
						}
					}).start();
					
					
					// Blocks until the open call returns, while the watchdog runs in parallel.
					iscon=operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, device);
				}
		}
		
		// The call goes on if either the API reports a connection or iscon is true.
		if(!operateApi.isConnected())
		{
			if(!iscon)
			{
				return 2;
			}
		}
		

		// Stored in a field because the label-param callback reads it later. An empty list throws
		// at map.get(0).
		map = _map;
		
		operateApi.setLabelName(LabelType);
		operateApi.setDdfGap(IsDDF);
		operateApi.setPrintListCount(map.size());
		// The label size comes from the first bitmap only, so all bitmaps are assumed to share its
		// size.
		operateApi.setLabelWidth(map.get(0).getWidth());
		operateApi.setLabelHeight(map.get(0).getHeight());
		operateApi.setPrintCounts(count);
		operateApi.setPrintDirect(0);
		operateApi.setISetLabelParamListThread(PrinterP30.this);

		// Starts printing asynchronously; the loop below polls every 50 ms, so the method still
		// blocks until printing ends.
		operateApi.doOperatePrinterThread();
			
		while(operateApi.isPrinting())
		{			
			try
			{
				Thread.sleep(50);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return 3;
		
	}

	/**
	 * Same sequence and return codes as LabelPrintP30.
	 */
	public int LabelPrintP30Thread(List<Bitmap> _map,int count, int IsDDF ,Context context,String LabelType){
		
		if(operateApi==null)
		{
			operateApi = new ixvodorPrinterOperateAPI(context);
		}
			
		if(!operateApi.isConnected()){
			BluetoothDevice device=GetDevice();
			
				if (device==null) {
					return 1;
				}else if(device!=null){
					//超过一定时间自动关闭当前连接
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Date testDate = new Date();
							long longStart = testDate.getTime();
							long longEnd;
							while(true){
								try {
									Thread.sleep(1000);
								} catch (Exception e1) {}
								
								testDate = new Date();
								longEnd= testDate.getTime();
								
								long i=(longEnd-longStart)/1000;
								if(i>5){
									if(!iscon){
										operateApi.doStopConnection();
									}
									break;
								}
							}
						}
					}).start();
					
					
					iscon=operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, device);
				}
		}
		
		if(!operateApi.isConnected())
		{
			if(!iscon)
			{
				return 2;
			}
		}
		

		map = _map;
		
		operateApi.setLabelName(LabelType);
		operateApi.setDdfGap(IsDDF);
		operateApi.setPrintListCount(map.size());
		operateApi.setLabelWidth(map.get(0).getWidth());
		operateApi.setLabelHeight(map.get(0).getHeight());
		operateApi.setPrintCounts(count);
		operateApi.setPrintDirect(0);
		operateApi.setISetLabelParamListThread(PrinterP30.this);

		operateApi.doOperatePrinterThread();
			
		while(operateApi.isPrinting())
		{			
			try
			{
				Thread.sleep(50);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return 3;
		
	}

	/**
	 * Same sequence and return codes as LabelPrintP30.
	 */
	public int LabelPrintP30ThreadH50(List<Bitmap> _map,int count, int IsDDF ,Context context,String LabelType){
		
		if(operateApi==null)
		{
			operateApi = new ixvodorPrinterOperateAPI(context);
		}
			
		if(!operateApi.isConnected()){
			BluetoothDevice device=GetDevice();
			
				if (device==null) {
					return 1;
				}else if(device!=null){
					//超过一定时间自动关闭当前连接
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Date testDate = new Date();
							long longStart = testDate.getTime();
							long longEnd;
							while(true){
								try {
									Thread.sleep(1000);
								} catch (Exception e1) {}
								
								testDate = new Date();
								longEnd= testDate.getTime();
								
								long i=(longEnd-longStart)/1000;
								if(i>5){
									if(!iscon){
										operateApi.doStopConnection();
									}
									break;
								}
							}
						}
					}).start();
					
					
					iscon=operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, device);
				}
		}
		
		if(!operateApi.isConnected())
		{
			if(!iscon)
			{
				return 2;
			}
		}
		

		map = _map;

		operateApi.setLabelName(LabelType);
		operateApi.setDdfGap(IsDDF);
		operateApi.setPrintListCount(map.size());
		operateApi.setLabelWidth(map.get(0).getWidth());
		operateApi.setLabelHeight(map.get(0).getHeight());
		operateApi.setPrintCounts(count);
		operateApi.setPrintDirect(0);
		operateApi.setISetLabelParamListThread(PrinterP30.this);

		operateApi.doOperatePrinterThread();
			
		while(operateApi.isPrinting())
		{			
			try
			{
				Thread.sleep(50);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return 3;
		
	}

	/**
	 * Same sequence and return codes as LabelPrintP30.
	 */
	public int LabelPrintP30ThreadH50Bl(List<Bitmap> _map,int count, int IsDDF ,Context context,String LabelType){
		
		if(operateApi==null)
		{
			operateApi = new ixvodorPrinterOperateAPI(context);
		}
			
		if(!operateApi.isConnected()){
			BluetoothDevice device=GetDevice();
			
				if (device==null) {
					return 1;
				}else if(device!=null){
					//超过一定时间自动关闭当前连接
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Date testDate = new Date();
							long longStart = testDate.getTime();
							long longEnd;
							while(true){
								try {
									Thread.sleep(1000);
								} catch (Exception e1) {}
								
								testDate = new Date();
								longEnd= testDate.getTime();
								
								long i=(longEnd-longStart)/1000;
								if(i>5){
									if(!iscon){
										operateApi.doStopConnection();
									}
									break;
								}
							}
						}
					}).start();
					
					
					iscon=operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, device);
				}
		}
		
		if(!operateApi.isConnected())
		{
			if(!iscon)
			{
				return 2;
			}
		}

		map = _map;

		operateApi.setLabelName(LabelType);
		operateApi.setDdfGap(IsDDF);
		operateApi.setPrintListCount(map.size());
		operateApi.setLabelWidth(map.get(0).getWidth());
		operateApi.setLabelHeight(map.get(0).getHeight());
		operateApi.setPrintCounts(count);
		operateApi.setPrintDirect(0);
		operateApi.setISetLabelParamListThread(PrinterP30.this);

		operateApi.doOperatePrinterThread();
			
		while(operateApi.isPrinting())
		{			
			try
			{
				Thread.sleep(50);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return 3;
		
	}

	  /**
	   * 關閉藍牙連接
	   * @method Close
	   */
	  public void Close() 
	  {
	    try
	    {	 
	    	if (operateApi!=null)
	    	{
	    		// iscon is cleared before closing, so a running watchdog thread would then call
	    		// doStopConnection.
	    		iscon=false;
	    		operateApi.doCloseConnection();
	    	}	  
	    } 
	    catch (Exception ex) 
	    {
	      System.out.println(ex.getMessage());
	    }
	  } 
	  
	  	/**
	  	 *獲得藍牙設備 
	  	 * @method GetDevice
	  	 * @return BluetoothDevice 返回可使用印表機
	  	 */
	  	private BluetoothDevice GetDevice()
		{
			 BluetoothDevice obj = null;
			 // Throws NullPointerException on a device with no Bluetooth adapter.
			 BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();
			 if (btAdapt.isEnabled())
			 {
		        Set<BluetoothDevice> objlist = btAdapt.getBondedDevices();
		        Iterator<BluetoothDevice> it = objlist.iterator();
		       
		        while(it.hasNext())
		        {
		        	obj=it.next();
		        	String objName=obj.getName()==null ? "" : (obj.getName()).toLowerCase();
		        	if (objName.indexOf("p30")>=0 || objName.indexOf("p1200")>=0 || objName.indexOf("h50")>=0 || objName.indexOf("p50")>=0)
		        	{
		        		return obj;
		        	}		        	
		        }
			 }
			 
			 return null;
		}

		List<Bitmap> map;
		
		@Override
		public Thread setLabelParamListThread(
				final List<ixvodorPrinterLabelParamHelper> labelParams) {
			
				Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {					
			    	for (Bitmap mapper : map) 
			    	{
			    		ixvodorPrinterLabelParamHelper labelParam = new ixvodorPrinterLabelParamHelper();
			    		ixvodorPrinterBlockParamHelper localBlockParam = new ixvodorPrinterBlockParamHelper();
			    		localBlockParam.setLeft(0f);
			    		localBlockParam.setTop(0f);
			    		localBlockParam.setWidth(mapper.getWidth());
			    		localBlockParam.setHeight(mapper.getHeight());
			    		localBlockParam.setRotation(0f);
			    		localBlockParam.setBitmap(mapper);
			    		localBlockParam.setViewType(ixvodorPrinterBlockParamHelper.ViewTypeEnum.imgae);
			    		labelParam.setBlockParam(localBlockParam);
			    		
			    		labelParams.add(labelParam);									
					}
				}
			});
			
			return thread;
		}				
}
