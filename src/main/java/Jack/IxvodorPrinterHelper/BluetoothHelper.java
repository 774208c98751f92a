package Jack.IxvodorPrinterHelper;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Method;

public class BluetoothHelper 
{

	public static boolean createBond(BluetoothDevice paramBluetoothDevice) throws Exception
	{
		// createBond is called through reflection, so a missing method or a non-Boolean result
		// shows up as an exception to the caller.
		Method localMethod = paramBluetoothDevice.getClass().getMethod("createBond", new Class[0]); 
	    Boolean returnValue = (Boolean)localMethod.invoke(paramBluetoothDevice);
	    return returnValue;	    
	}

	public static boolean removeBond(BluetoothDevice paramBluetoothDevice) throws Exception
	{
	    Method localMethod = paramBluetoothDevice.getClass().getMethod("removeBond", new Class[0]);
	    Boolean returnValue = (Boolean)localMethod.invoke(paramBluetoothDevice);
	    return returnValue;
	}

	/**
	 * The PIN is encoded with the platform default charset. Any failure is logged and gives false
	 * rather than being thrown.
	 */
	public static boolean setPin(BluetoothDevice paramBluetoothDevice,String paramString) throws Exception
	{
		boolean rebool=false;
		
		try 
		{
			Method localMethod = paramBluetoothDevice.getClass().getDeclaredMethod("setPin", byte[].class);
			Boolean returnValue = (Boolean)localMethod.invoke(paramBluetoothDevice,paramString.getBytes());

			Log.e("returnValue", "setPin:"+ returnValue);
			rebool=returnValue;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return rebool;
	}

}
