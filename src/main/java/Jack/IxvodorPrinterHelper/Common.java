package Jack.IxvodorPrinterHelper;

/**
 * Holds one shared Bluetooth instance for the app; it starts as null until some caller sets it.
 */
public class Common
{
	public static Bluetooth bluetooth_w10 = null;
}
