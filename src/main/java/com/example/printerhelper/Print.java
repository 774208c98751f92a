/*
 * Renders print records parsed from XML into label bitmaps and sends them to a WwPrint printer,
 * turning the returned status code into a message. doprintLable picks one MyBarcode1 renderer per
 * record by its print type, collects the bitmaps in the list field, and passes the whole batch to
 * printLable at once. A second path packs label data into an Intent and binds a service. The
 * connection callback calls that service, shows the result in a Toast and then unbinds. The
 * connection, its context and connState are shared, so unbinding happens at most once per binding,
 * whether it comes from the callback or from close().
 */
package com.example.printerhelper;

import Jack.IxvodorPrinterHelper.Bluetooth;
import Jack.IxvodorPrinterHelper.IService;
import Jack.IxvodorPrinterHelper.WwPrint;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds label bitmaps from print XML and sends them to the Ixvodor printer; also handles the H50
 * path through a bound service.
 */
public class Print {
	/**
	 * The shared printer handle; its GetprinterType() chooses both the shutdown path in close()
	 * and, for type 1001, the renderer branch in doprintLable.
	 */
	WwPrint printer = new WwPrint();
	private IService iService;
	Context context;
	ServiceConnection conn;
	protected String deviceMask = "";
	protected boolean chkBounded = false;
	protected Bluetooth bluetooth = null;
	protected BluetoothDevice bdtemp = null;
	List<Bitmap> list;
	private int printerType = -1;
	/**
	 * Not reassigned in this class; passed unchanged to printLable as the label type.
	 */
	private String labelType = "";
	/**
	 * Filled in onServiceConnected, from the service reply, a fixed message or an exception
	 * message, and then shown as a Toast.
	 */
	private java.lang.String result;

	private String end_deviceName = "";
	private int printCount = 0;
	private int ShowMessage = 0;

	private boolean isprint = false;
	private boolean iscancel = false;

	// ---------------------------------------------------------------------------1、初始化参数
	// ---------------------------------------------------------------------------
	String[] arry30_67 = { "36041", "36043", "36112", "36056", "36067", "36078",
			"36035", "36011", "36015", "36034", "36152", "36066", "36108",
			"36052", "36076", "36040", "36026", "36049", "36153", "36077",
			"36110", "36111", "36045", "36048", "36206", "36207", "36047",
			"36039" };
	/**
	 * Matched by Check45_100; doprintLable routes only on Check30_67.
	 */
	String[] arry45_100 = { "36096", "36019", "36050", "36013", "36010",
			"36105", "36089", "36098", "36099", "36103", "36100", "36083",
			"36093", "36092", "36157", "36156", "36095", "36158", "36155",
			"36082", "36106", "36154", "36104", "36090", "36107", "36088",
			"36101", "36081", "36102", "36086", "36091", "36097", "36087",
			"36094", "36080", "36079", "36166", "36074", "36016", "36061",
			"36059", "36036", "36020", "43011" };

	/**
	 * @说明 判断标签的EntityType是否在arry30_67中
	 * @param entityID
	 */
	public boolean Check30_67(String entityID) {
		// Linear scan that calls equals on the array entries, so a null ID gives false instead of
		// throwing.
		boolean flag = false;
		for (int i = 0; i < arry30_67.length; i++) {
			if (arry30_67[i].equals(entityID)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public boolean Check45_100(String entityID) {
		boolean flag = false;
		for (int i = 0; i < arry45_100.length; i++) {
			if (arry45_100[i].equals(entityID)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public void close() {
		// 关闭打印机
		printerType = printer.GetprinterType();
		// Type 1 is the bound-service path, so it unbinds instead of calling printer.close();
		// types 0 and 2 to 6 close the printer, and any other value does nothing.
		if (printerType == 0) {
			printer.close();
		} else if (printerType == 1) {
			unBindServiceConnect();
		} else if (printerType == 2) {
			printer.close();
		} else if (printerType == 6) {
			printer.close();
		} else if (printerType == 4) {
			printer.close();
		} else if (printerType == 5) {
			printer.close();
		} else if (printerType == 3) {
			printer.close();
		}
	}

	/**
	 * Cuts the image into full-width strips 200 pixels high plus a shorter last strip. A height of
	 * 450 gives count 2 and shen 50, so strips cover rows 0-200, 200-400 and 400-450. A height of
	 * 400 gives exactly two strips, and a height of 0 gives an empty list.
	 */
	public List<Bitmap> mixBitmap(Bitmap m_Bitmap) {
		List<Bitmap> li = new ArrayList<Bitmap>();
		int mod = 200;
		int count = m_Bitmap.getHeight() / mod;
		int shen = m_Bitmap.getHeight() % mod;
		for (int i = 0; i < count; i++) {
			Bitmap newImg = Bitmap.createBitmap(m_Bitmap, 0, i * mod,
					m_Bitmap.getWidth(), mod);
			li.add(newImg);
		}
		// 剩余部分为空时不再切出最后一块
		if (shen > 0) {
			Bitmap lastImg = Bitmap.createBitmap(m_Bitmap, 0, count * mod,
					m_Bitmap.getWidth(), shen);
			li.add(lastImg);
		}
		return li;

	}

	/**
	 * H50打印机 使用函数两
	 * 
	 * @param m_Bitmap
	 * @return
	 */
	private HashMap<String, Object> getPrintHashMap(Bitmap m_Bitmap) {

		// 打印机 描述容器
		HashMap<String, Object> printHash = new HashMap<String, Object>();

		// 打印 内容图像的容器数组
		ArrayList<HashMap<String, Object>> printImgList = new ArrayList<HashMap<String, Object>>();

		// A single image entry at fixed offsets (left 5, top 10, no rotation), stored as PNG bytes
		// in a list under the "image" key.
		HashMap<String, Object> hm = new HashMap<String, Object>();

		hm.put("left", 5);// 左边的偏移量
		hm.put("top", 10);// 上面的偏移量
		hm.put("rotate", 0);// 渲染变换0
		hm.put("img", Bitmap2Bytes(m_Bitmap));// 把图象位图转换为Bytes字节数组放入
		printImgList.add(hm);// 加入描述
		printHash.put("image", printImgList);// 放入描述容器

		return printHash;
	}

	/**
	 * 将位图转换成Bytes字节数组
	 * 
	 * @param m_Bitmap
	 * @return
	 */
	private byte[] Bitmap2Bytes(Bitmap m_Bitmap) {
		// PNG is lossless, so the quality argument of 100 does not change the output.
		ByteArrayOutputStream byteArraySteam = new ByteArrayOutputStream();
		m_Bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArraySteam);
		return byteArraySteam.toByteArray();
	}

	/**
	 * 悦动50查式标签打印内容组织
	 * 
	 * @param printInfoList
	 * @return
	 */
	private int PrintContent_H50(ArrayList<HashMap<String, Object>> printInfoList,
			int printcount_w, Context context, int width, int height) {
		// Kept in the field because unBindServiceConnect later unbinds through this.context.
		this.context = context;
		Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
		// setAction replaces the action given to the constructor, so the Intent carries only this
		// action.
		intent.setAction("com.ixvodor.server.Printer");
		intent.putExtra("modelWidth", width);
		intent.putExtra("modelHeight", height);
		intent.putExtra("printCount", printcount_w);
		intent.putExtra("ddfGap", -1);
		intent.putExtra("printHashtable", printInfoList);
		// Resetting to 0 lets unBindServiceConnect release this new connection even if an earlier
		// one was already unbound.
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
					}
					else
					{
						result="访问打印接口为空";
					}
				} catch (RemoteException e) {
					result = e.getMessage();
				} finally {
					// Unbinding in finally makes each binding one-shot, whether the call succeeds,
					// returns a null interface or throws.
					unBindServiceConnect();
				}
				Toast.makeText(context, result, Toast.LENGTH_LONG).show();
			}
		};
		// Binding is asynchronous, so 3 is returned before the service has been called or the
		// Toast has been shown.
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		return 3;
	}

	/**
	 * Set to 1 after an unbind; it stops a second unbindService on the same connection, for
	 * example when close() follows the callback.
	 */
	int connState = 0;

	/**
	 * H50打印机 使用函数三,解除绑定服务
	 */
	private void unBindServiceConnect() {
		if (conn != null) {
			if (connState != 1) {
				context.unbindService(conn); // 解除绑定服务
				conn = null;
				connState = 1;
			}
		}
	}

	// -----------------------------------------------------------------------------2、标签打印
	// -----------------------------------------------------------------------------
	/**
	 * 控制标签打印
	 * 
	 * @param context
	 * @param handler
	 * @param printdata
	 */
	public String doprintLable(final Context context, final Handler handler,
			String printdata) {
		// Rebuilt on every call, so bitmaps from an earlier batch are never resent.
		list = new ArrayList<Bitmap>();
		Bitmap bitmap = null;
		// Stays -1 unless some record has type 1016, 1022 or 1028; one such record sets 0 for the
		// whole batch passed to printLable.
		int isDDf = -1;

		try {
			List<PrintInfo> p = XmlUtil.getPrintInfos(printdata);
			for (int i = 0; i < p.size(); i++) {
				PrintInfo p1 = p.get(i);
				bitmap = null;
				// A null print type gives false from Check30_67 but then throws at equals, and the
				// catch below handles it like any other failure.
				if (Check30_67(p1.getPrintType())
						|| (p1.getPrintType().equals("36073") && p1.getSno()
								.equals("2"))
						|| p1.getPrintType().equals("36037")) {
					bitmap = MyBarcode1.CM30_67(context, p1.getCode(),
							p1.getTitle(), p1.getTexts());
				} else if (p1.getPrintType().equals("1001")) // 选择标签是否是1001ops
				{
					// All three printer-type branches call the same renderer, so for 1001 the
					// printer type does not change the output.
					if (printer.GetprinterType() == 6
							|| printer.GetprinterType() == 1) // 选择打印机类型
					{
						bitmap = MyBarcode1.QS02FF_P30(context, p1.getCode(),
								p1.getTexts());
					} else if (printer.GetprinterType() == 2) // 悦动50
					{
						bitmap = MyBarcode1.QS02FF_P30(context, p1.getCode(),
								p1.getTexts());
					} else // 默认1902
					{
						bitmap = MyBarcode1.QS02FF_P30(context, p1.getCode(),
								p1.getTexts());
					}
				} else if (p1.getPrintType().equals("1002")) {
					bitmap = MyBarcode1.QS03_8FF(context, p1.getCode(),
							p1.getTexts());
				} else if (p1.getPrintType().equals("1003")) {
					// Texts entries are used by index, so a record with too few texts throws. The
					// catch below then ends the loop, and nothing is printed.
					bitmap = MyBarcode1.CM45100s2(context,
							p1.getTexts().get(0), p1.getTexts().get(1),
							p1.getCode());
				} else if (p1.getPrintType().equals("1004")) {
					bitmap = MyBarcode1.CM25_75(context, p1.getTexts().get(0),
							p1.getTexts().get(1), p1.getCode());
				} else if (p1.getPrintType().equals("1005")) {
					bitmap = MyBarcode1.CM4560s32(context,
							p1.getTexts().get(0), p1.getCode());
				} else if (p1.getPrintType().equals("1006")) {
					bitmap = MyBarcode1.QS02FF_1006(context, p1.getCode(),
							p1.getTexts());
				} else if (p1.getPrintType().equals("1007")) {
					bitmap = MyBarcode1.CM4560_DYX(context, p1.getTexts()
							.get(0), p1.getTexts().get(1), p1.getTexts().get(2),
							p1.getTexts().get(3), p1.getCode());
				} else if (p1.getPrintType().equals("1008")) {
					bitmap = MyBarcode1.CM50_70(context, p1.getTexts().get(0),
							p1.getTexts().get(1), p1.getCode());
				} else if (p1.getPrintType().equals("1016")) {
					// Types 1016, 1022 and 1028 render alike with CMD16 from three texts and also
					// set isDDf.
					isDDf = 0;
					bitmap = MyBarcode1.CMD16(context, p1.getTexts().get(0),
							p1.getTexts().get(1), p1.getTexts().get(2));
				} else if (p1.getPrintType().equals("1022")) {
					isDDf = 0;
					bitmap = MyBarcode1.CMD16(context, p1.getTexts().get(0),
							p1.getTexts().get(1), p1.getTexts().get(2));
				} else if (p1.getPrintType().equals("1028")) {
					isDDf = 0;
					bitmap = MyBarcode1.CMD16(context, p1.getTexts().get(0),
							p1.getTexts().get(1), p1.getTexts().get(2));
				} else if (p1.getPrintType().equals("1009")) {
					bitmap = MyBarcode1.P15_20(context, p1.getTexts().get(0));
				}

				// An unknown print type adds no bitmap.
				if (bitmap != null) {
					list.add(bitmap);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Clearing the list means a failure on any record cancels the whole batch rather than
			// printing the records before it.
			list.clear();
		}

		// If printLable throws, state stays -1, which matches no branch below, so an empty message
		// is returned.
		int state = -1;
		String msg = "";
		// An empty list skips printing and reports -5. So does any exception while the bitmaps
		// are built.
		if (list.size() > 0) {
			try {
				state = printer.printLable(list, 1, isDDf, context, labelType);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			state = -5;
		}

		// Only the codes 0 to 3 from printLable and the local -5 map to a message; any other code
		// returns an empty string.
		if (state == 0) {
			msg = "蓝牙未开启";
		} else if (state == 1) {
			msg = "打印机未匹配";
		} else if (state == 2) {
			msg = "打印机连接失败";
		} else if (state == 3) {
			msg = "打印成功";
		} else if (state == -5) {
			msg = "EntityTypeId值未定义";
		}
		return msg;
	}
}
