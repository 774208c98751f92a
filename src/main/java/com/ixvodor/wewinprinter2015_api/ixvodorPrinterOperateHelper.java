/*
 * Runs label print jobs for a connected printer by splitting each job between a producer and a
 * consumer. A caller-supplied thread fills the label list, a producer thread turns each label into
 * queued printer data, and a consumer runnable sends that data frame by frame and checks each
 * reply. Printers whose name starts with "p70" get XML documents in frames that begin 0x06 0x0a
 * 0x16 0x0f with the command at index 8. All other printers get dot-array blocks in frames that
 * begin 0x66, mostly with the frame length at index 1, the command at index 2 and a last byte from
 * getCheckNum. Producer and consumer share the queue, its printWaitCount counter and the stop and
 * pause flags, and doClearPrinterParam resets all of them after a finished run or a stop. Error
 * codes go to MyHandler, which shows them as toasts on the main thread.
 */
package com.ixvodor.wewinprinter2015_api;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;

import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlSerializer;

/**
 * Registers itself as the connection helper's listener so CheckRFIDPrinterEvent is called back.
 * All job settings, queues and flags are plain instance fields that doClearPrinterParam resets
 * together, so an instance describes one job at a time.
 */
class ixvodorPrinterOperateHelper implements ixvodorPrinterConnectionHelper.IPropertyConnectedListener {

	/**
	 * Holds the zero-based index, as text, of every label whose last frame the print loop has
	 * sent; doClearPrinterParam empties it.
	 */
	private ArrayList<String> getListPrintNum() {
		return listPrintNum;
	}

	/**
	 * Appends rather than replaces. The null guard never fires in the shown code, since the field
	 * is created at declaration and never set to null.
	 */
	private void setListPrintNum(String _listPrintNum) {
		if (this.listPrintNum == null)
			return;
		this.listPrintNum.add(_listPrintNum);
	}

	public boolean isPrinting() {
		return isPrinting;
	}

	private void setPrinting(boolean isPrinting) {
		this.isPrinting = isPrinting;
	}

	/**
	 * One-based index of the label the print loop is working on; it is set at the top of each pass
	 * and reset to 1 between jobs.
	 */
	public int getCurrPrintNum() {
		return currPrintNum;
	}

	private void setCurrPrintNum(int currPrintNum) {
		this.currPrintNum = currPrintNum;
	}

	private boolean isChinese() {
		return isChinese;
	}

	/**
	 * Chooses Chinese or English for progress texts and toasts; the constructor sets it from the
	 * language helper.
	 */
	public void setChinese(boolean isChinese) {
		this.isChinese = isChinese;
	}

	/**
	 * Creates the list on first use so callers never get null. This same object is handed to the
	 * label-param callback thread, which fills it while the producer threads read from it.
	 */
	private List<ixvodorPrinterLabelParamHelper> getLabelParamList() {
		if (this.labelParamList == null)
			this.labelParamList = new ArrayList<ixvodorPrinterLabelParamHelper>();
		return this.labelParamList;
	}

	/**
	 * Keeps the caller's list by reference. doClearPrinterParam calls clear() on it at the end of
	 * a job, so the caller's list comes back empty.
	 */
	public void setLabelParamList(List<ixvodorPrinterLabelParamHelper> _labelParamList) {
		this.labelParamList = _labelParamList;
	}

	private int getLabelWidth() {
		return labelWidth;
	}

	/**
	 * Width and height are used in printer coordinates. For print directions 0 and 2 the height is
	 * sent as the label length; for 1 and 3 the width is sent instead.
	 */
	public void setLabelWidth(int labelWidth) {
		this.labelWidth = labelWidth;
	}

	private int getLabelHeight() {
		return labelHeight;
	}

	public void setLabelHeight(int labelHeight) {
		this.labelHeight = labelHeight;
	}

	private int getPrintListCount() {
		return printListCount;
	}

	/**
	 * With 0 the producer thread waits for the label-param thread to end and then takes the list
	 * size. A positive preset value is used as is, and the producer waits until the list holds
	 * that many labels.
	 */
	public void setPrintListCount(int printListCount) {
		this.printListCount = printListCount;
	}

	private int getPrintCounts() {
		return printCounts;
	}

	/**
	 * Copies below 1 become 1: for example, 0 or -3 gives 1. Every send path multiplies or encodes
	 * this value, so it is never zero.
	 */
	public void setPrintCounts(int printCounts) {
		this.printCounts = printCounts >= 1 ? printCounts : 1;
	}

	private int getPrintDirect() {
		return printDirect;
	}

	public void setPrintDirect(int printDirect) {
		this.printDirect = printDirect;
	}

	/**
	 * Scales a non-negative gap by 8 and passes negatives through unchanged. For example,
	 * setDdfGap(3) gives 24, while the default -1 stays -1 and turns the gap off in both print
	 * paths.
	 */
	private int getDdfGap() {
		return ddfGap >= 0 ? ddfGap * 8 : ddfGap;
	}

	/**
	 * A negative value skips the A7 gap frame in the dot path. In the XML header it sends flag 0
	 * with a gap of 16.
	 */
	public void setDdfGap(int ddfGap) {
		this.ddfGap = ddfGap;
	}

	private String getLabelName() {
		return labelName;
	}

	/**
	 * Compared, lower-cased, against the label name the printer reports in the A0 reply; a
	 * mismatch stops the dot-array job with Label_Template_Error.
	 */
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	private int getDarkness() {
		return darkness;
	}

	/**
	 * Sent as is in byte 9 of the XML header. Only the A5 frame built by operateDarkness clamps it
	 * to 1–20.
	 */
	public void setDarkness(int darkness) {
		this.darkness = darkness;
	}

	public int getModelId() { return modelId; }

	/**
	 * Sent in a BD frame after a dot-array job ends; doOperatePrinter skips it when the value is 0
	 * or less.
	 */
	public void setModelId(int modelId) { this.modelId = modelId; }

	private int getLabelCutType() {
		return labelCutType;
	}

	/**
	 * Written to byte 15 of the XML header; the value 3 is sent as 1 for every label except the
	 * last.
	 */
	public void setLabelCutType(int labelCutType) {
		this.labelCutType = labelCutType;
	}

	/**
	 * Decides whether the print loops wait for background data and whether doClearPrinterParam
	 * keeps that data for the next job.
	 */
	private void setHasBackground(boolean hasBackground) { this.hasBackground = hasBackground; }

	/**
	 * Prepares background data for the active printer type and hands the slow work to a timer or a
	 * thread, so the call returns at once. The print loops wait until backgroundArray (dot path)
	 * or backgroundBitmap (XML path) is set.
	 */
	public synchronized void setBackgroundArray(Bitmap _backgroundBitmap) {
		// Cancels a pending retry so that at most one timer keeps calling back into this method.
		if (backgroundArrayTimer != null) {
			try{
				backgroundArrayTimer.cancel();
				backgroundArrayTimer = null;
			}catch (Exception ex){}
		}
		if (_backgroundBitmap != null) {
			setHasBackground(true);
			// Without a connection the printer type is unknown, so the method re-runs itself after
			// 100 ms through a fresh Timer. This repeats until a connection exists or another call
			// replaces the timer.
			if (!this.isConnected()) {
				backgroundArrayTimer = new Timer();
				backgroundArrayTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						setBackgroundArray(_backgroundBitmap);
					}
				}, 100);
			}
			else {
				// Runs on its own thread because doCheckPrinterStore waits for the printer's
				// reply.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// "p70" printers take images inside the XML document, so only an ARGB_8888
						// copy of the bitmap is kept for getXmlDataArray.
						if (getPrinterName().toLowerCase(Locale.US).startsWith("p70")) {
							backgroundBitmap = Bitmap.createBitmap(_backgroundBitmap.getWidth(), _backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(backgroundBitmap);
							Paint paint = new Paint();
							paint.setAntiAlias(true);
							canvas.drawBitmap(_backgroundBitmap, 0, 0, paint);
						} else {
							// Other printers get the bitmap converted to dot-array blocks. The
							// fixed horizontal factor is used only for the two store types the
							// printer reports as 300 kinds.
							ixvodorPrinterOperateAPI.CheckPrinterStoreType tempType = doCheckPrinterStore();
							float horizontalScale = 1.0f;
							float verticalScale = 1.0f;
							if (tempType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300Point
									|| tempType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea)
								horizontalScale = 1.4778326f;
							if (dotHelper == null)
								dotHelper = new ixvodorPrinterDotArrayHelper();
							backgroundArray = dotHelper.getDotArrayFromByteByBackground(context.get(), _backgroundBitmap, getLabelWidth(), getLabelHeight(), getPrintDirect(), horizontalScale, verticalScale);
						}
					}
				}).start();
			}
		} else {
			// Null clears both forms of background and recycles the kept copy.
			setHasBackground(false);
			if (backgroundArray != null) {
				backgroundArray.clear();
				backgroundArray = null;
			}
			if (backgroundBitmap != null) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
		}
	}

	/**
	 * The stop and pause flags are read by the producer loops and the print loops.
	 * doStopOperatePrinter and doPauseOperatePrinter set them, and only doClearPrinterParam sets
	 * them back to false.
	 */
	private boolean isStopDotArrayThread() {
		return isStopDotArrayThread;
	}

	private void setStopDotArrayThread(boolean isStopDotArrayThread) {
		this.isStopDotArrayThread = isStopDotArrayThread;
	}

	private boolean isPauseDotArrayThread() {
		return isPauseDotArrayThread;
	}

	private void setPauseDotArrayThread(boolean isPauseDotArrayThread) {
		this.isPauseDotArrayThread = isPauseDotArrayThread;
	}

	private boolean isStopPrintThread() {
		return isStopPrintThread;
	}

	private void setStopPrintThread(boolean isStopPrintThread) {
		this.isStopPrintThread = isStopPrintThread;
	}

	private boolean isPausePrintThread() {
		return isPausePrintThread;
	}

	private void setPausePrintThread(boolean isPausePrintThread) {
		this.isPausePrintThread = isPausePrintThread;
	}

	private boolean isCanCancelProgress() {
		return canCancelProgress;
	}

	/**
	 * Passed to the progress dialog as its cancelable setting; doClearPrinterParam resets it to
	 * false after each job.
	 */
	public void setCanCancelProgress(boolean canCancelProgress) {
		this.canCancelProgress = canCancelProgress;
	}

	/**
	 * Runs once, after the "canceling" dialog from doStopOperatePrinter is dismissed, and is then
	 * cleared.
	 */
	public void setDismissRunnable(Runnable dismissRunnable) {
		this.dismissRunnable = dismissRunnable;
	}

	/**
	 * Runs once when the user cancels the progress dialog of doOperatePrinter(Context), and is
	 * then cleared.
	 */
	public void setCancalRunnable(Runnable cancalRunnable) {
		this.cancalRunnable = cancalRunnable;
	}

	/**
	 * Starts the producer that matches the printer type, then runs the matching print runnable
	 * behind an indeterminate progress dialog built on a new Handler. Exceptions are printed, not
	 * rethrown.
	 */
	public void doOperatePrinter(final Context context) {
		try {
			Runnable printRunnable = null;
			// An empty printer name, as returned when there is no connection, does not start with
			// "p70" and so selects the dot-array path.
			if (getPrinterName().toLowerCase(Locale.US).startsWith("p70")) {
				xmlDataArrayThreadClass = new MyXmlDataArrayThread();
				xmlDataArrayThreadClass.XmlDataArrayThreadStart();
				printRunnable = printXmlDataArrayRunnable();
			} else {
				dotArrayThreadClass = new MyDotArrayThread();
				dotArrayThreadClass.DotArrayThreadStart();
				printRunnable = printDotArrayRunnable();
			}
			// Dismissing this dialog calls doStopOperatePrinter, which force-stops the producers
			// and resets the job state.
			ixvodorPrinterAsyncProgress.indeterminate(context, new Handler(), showAsyncProcess(), printRunnable
					, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							doStopOperatePrinter(context);
						}
					}
					, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (cancalRunnable != null) {
								cancalRunnable.run();
								setCancalRunnable(null);
							}
						}
					}
					, isCanCancelProgress());
		} catch (Exception ex) {
			System.out.println("操作打印机失败，原因：" + ex.getMessage());
		}
	}

	/**
	 * Same start-up as the dialog version but on a bare thread, so nothing calls
	 * doStopOperatePrinter. Cleanup then relies on the runnable reaching doClearPrinterParam.
	 */
	public void doOperatePrinterThread() {
		try {
			Runnable printRunnable = null;
			if (getPrinterName().toLowerCase(Locale.US).startsWith("p70")) {
				xmlDataArrayThreadClass = new MyXmlDataArrayThread();
				xmlDataArrayThreadClass.XmlDataArrayThreadStart();
				printRunnable = printXmlDataArrayRunnable();
			} else {
				dotArrayThreadClass = new MyDotArrayThread();
				dotArrayThreadClass.DotArrayThreadStart();
				printRunnable = printDotArrayRunnable();
			}
			Thread printThread = new Thread(printRunnable);
			printThread.start();
		} catch (Exception ex) {
			System.out.println("操作打印机失败，原因：" + ex.getMessage());
		}
	}

	/**
	 * Raises both stop flags first, so the producer and print loops leave at their next check. It
	 * then force-ends the producer threads behind a "canceling" dialog that cannot be cancelled.
	 */
	public void doStopOperatePrinter(Context context) {
		setStopDotArrayThread(true);
		setStopPrintThread(true);
		ixvodorPrinterAsyncProgress.indeterminate(context, myhandler
				, isChinese() ? "正在取消打印..." : "Canceling Printing..."
				, new Runnable() {
			@Override
			public void run() {
				// For each of up to four producer threads, calls interrupt and stop every 100 ms
				// until the thread is dead or time runs out. The elapsed test uses integer
				// division, so 2999 ms gives 2 and continues, while 3000 ms gives 3 and gives up.
				try {
					if (dotArrayThreadClass != null) {
						Date startTime = new Date();
						long startTimeLong = startTime.getTime();
						while ((dotArrayThreadClass.getLabelParamThread() != null)
								&& (dotArrayThreadClass.getLabelParamThread().isAlive())) {
							try {
								dotArrayThreadClass.getLabelParamThread().interrupt();
								dotArrayThreadClass.getLabelParamThread().stop();
								Thread.sleep(100);
							} catch (Exception ex) {
							}
							Date endTime = new Date();
							long endTimeLong = endTime.getTime();
							if ((endTimeLong - startTimeLong) / 1000 > 2)
								break;
						}

						startTime = new Date();
						startTimeLong = startTime.getTime();
						while ((dotArrayThreadClass.getDotArrayThread() != null)
								&& dotArrayThreadClass.getDotArrayThread().isAlive()) {
							try {
								dotArrayThreadClass.getDotArrayThread().interrupt();
								dotArrayThreadClass.getDotArrayThread().stop();
								Thread.sleep(100);
							} catch (Exception ex) {
							}
							Date endTime = new Date();
							long endTimeLong = endTime.getTime();
							if ((endTimeLong - startTimeLong) / 1000 > 2)
								break;
						}
					}

					if (xmlDataArrayThreadClass != null) {
						Date startTime = new Date();
						long startTimeLong = startTime.getTime();
						while ((xmlDataArrayThreadClass.getLabelParamThread() != null)
								&& (xmlDataArrayThreadClass.getLabelParamThread().isAlive())) {
							try {
								xmlDataArrayThreadClass.getLabelParamThread().interrupt();
								xmlDataArrayThreadClass.getLabelParamThread().stop();
								Thread.sleep(100);
							} catch (Exception ex) {
							}
							Date endTime = new Date();
							long endTimeLong = endTime.getTime();
							if ((endTimeLong - startTimeLong) / 1000 > 2)
								break;
						}

						startTime = new Date();
						startTimeLong = startTime.getTime();
						while ((xmlDataArrayThreadClass.getXmlDataArrayThread() != null)
								&& xmlDataArrayThreadClass.getXmlDataArrayThread().isAlive()) {
							try {
								xmlDataArrayThreadClass.getXmlDataArrayThread().interrupt();
								xmlDataArrayThreadClass.getXmlDataArrayThread().stop();
								Thread.sleep(100);
							} catch (Exception ex) {
							}
							Date endTime = new Date();
							long endTimeLong = endTime.getTime();
							if ((endTimeLong - startTimeLong) / 1000 > 2)
								break;
						}
					}
				} catch (Exception ex) {
				}
				// Resets the job only after the threads are handled. Removing the handler's queued
				// messages drops toasts that the aborted loops posted but the main thread has not
				// shown yet.
				doClearPrinterParam();
				myhandler.removeCallbacksAndMessages(null);
			}
		}, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissRunnable != null) {
					dismissRunnable.run();
					setDismissRunnable(null);
				}
			}
		}
		, false);
	}

	/**
	 * Pauses both the producer and the print loop, which then sleep in 500 ms steps. No method
	 * here resumes them except doClearPrinterParam, which ends the job.
	 */
	public void doPauseOperatePrinter() {
		setPauseDotArrayThread(true);
		setPausePrintThread(true);
	}

	/**
	 * Builds the frame for one control operation. The checks are separate ifs, so the last
	 * matching branch wins. Model-ID and paper-cutting frames are sent without waiting for a reply
	 * and return null; all other frames go through sendMessage and return the printer's reply.
	 */
	public byte[] doOperatePrinter(ixvodorPrinterOperateAPI.OperatePrinterType operateType, int operateInt) { {
		byte[] reSendByte = null;
		if (operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operateIntoPaper
				|| operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operateBackPaper) {
			reSendByte = operatePaper(operateInt, operateType);
		}

		if (operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operateDarkness) {
			reSendByte = operateDarkness(operateInt);
		}

		if (operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operateShakeHand) {
			reSendByte = operateShakeHand();
		}

		if (operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck) {
			reSendByte = operateCheck();
		}

		if (operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operatePrinterName) {
			reSendByte = operatePrinterName();
		}

		if (operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operatePrinterCharge) {
			reSendByte = operatePrinterCharge();
		}

		// A model ID of 0 or less sends nothing.
		if (operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operateSendModelId) {
			if (operateInt > 0) {
				reSendByte = operateSendModelID(operateInt);
				sendMessagePro(reSendByte);
			}
			return null;
		}

		if (operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operateTearPaper
				|| operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operateManualCuttingPaper
				|| operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operateAutoCuttingPaper) {
			reSendByte = operateCuttingPaper(operateType);
			sendMessagePro(reSendByte);
			return null;
		}

		// An operation type with no branch leaves the frame null, so sendMessage posts
		// OperateError and returns null.
		return sendMessage(reSendByte);
	} }

	/**
	 * Sends the 4-byte AE query and classifies the reply. The checksum works out as 0x66+0x04+0xAE
	 * = 280, 280 & 0xFF = 24, and 256 - 24 = 232 = 0xE8, making the frame sum 512, which is 0
	 * modulo 256. A null reply returns null.
	 */
	public synchronized ixvodorPrinterOperateAPI.CheckPrinterStoreType doCheckPrinterStore() {
		ixvodorPrinterOperateAPI.CheckPrinterStoreType tempType = null;
		byte[] sendByte = new byte[4];
		sendByte[0] = 0x66;
		sendByte[1] = 0x4;
		sendByte[2] = (byte) 0xAE;
		sendByte[3] = getCheckNum(sendByte);
		byte[] rebyte = sendMessage(sendByte);

		if (rebyte != null) {
			if (rebyte.length >= 6) {
				// Byte 4 picks the store type: 1 gives point area, empty or full depending on byte
				// 3; 4 gives 200 font area; 2 gives 300 point; 3 gives 300 font area.
				if (rebyte[4] == 0x01) {
					if (rebyte[3] == 0x0)
						tempType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
					else
						tempType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Full;
				}
				if (rebyte[4] == 0x04) {
					tempType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store200FontArea;
				}
				if (rebyte[4] == 0x02) {
					tempType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300Point;
				}
				if (rebyte[4] == 0x03) {
					tempType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea;
				}
			}
			// Replies that are shorter or carry another byte 4 fall back to point area: empty when
			// byte 3 is 0, full otherwise.
			if (tempType == null) {
				if (rebyte.length >= 4 && rebyte[3] == 0x0) {
					tempType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
				} else {
					tempType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Full;
				}
			}
		}
		return tempType;
	}

	public boolean isConnected() {
		if (connection != null)
			return connection.isConnected();
		return false;
	}

	public boolean isConnecting() {
		if (connection != null)
			return connection.isConnecting();
		return false;
	}

	public boolean isSerialWorking() {
		if (connection != null)
			return connection.isWorking();
		return false;
	}

	/**
	 * Returns "" when there is no connection, so every name-prefix check then fails and the
	 * dot-array path is chosen.
	 */
	public String getPrinterName() {
		if (connection != null)
			return connection.getPrinterName();
		return "";
	}

	public boolean isRFIDPrinter() { return isRFIDPrinter; }

	private void setRFIDPrinter(boolean isRFIDPrinter) {
		this.isRFIDPrinter = isRFIDPrinter;
	}

	/**
	 * Maps the public transport enum to the connection helper's enum, defaulting to serial port.
	 * It creates and registers the connection helper on first use and returns whether the socket
	 * opened. The RFID flag is reset here and set again through CheckRFIDPrinterEvent.
	 */
	public boolean doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType operatePrinterType, Object deviceObject) {
		setRFIDPrinter(false);
		ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType operateType = ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.serialport;
		switch (operatePrinterType) {
			case bluetooth:
				operateType = ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.bluetooth;
				break;
			case wifi:
				operateType = ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.wifi;
				break;
			case wifi_direct:
				operateType = ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.wifi_direct;
				break;
		}

		if (connection == null) {
			connection = new ixvodorPrinterConnectionHelper(context.get());
			connection.setPropertyConnectedListener(this);
		}
		return connection.openSocket(operateType, deviceObject);
	}

	/**
	 * Opens a Bluetooth socket to the given address. Unlike doOpenConnection, it leaves the RFID
	 * flag as it is.
	 */
	public boolean doOpenConnectionByBluetooth(String macAddress) {
		if (connection == null) {
			connection = new ixvodorPrinterConnectionHelper(context.get());
			connection.setPropertyConnectedListener(this);
		}
		return connection.openBluetoothSocket(macAddress);
	}

	public void doContinueOpenWifiDirectSocket() {
		if (connection != null)
			connection.continueOpenWifiDirectSocket();
	}

	/**
	 * Drops the helper after closing it, so the next open creates and registers a fresh one.
	 */
	public void doCloseConnection() {
		if (connection != null) {
			connection.closeSocket();
			connection = null;
		}
	}

	public void doStopConnection() {
		if (connection != null)
			connection.setStopConnection(true);
	}

	public void doOpenBluetooth() {
		if (connection != null)
			connection.openBluetooth();
	}

	public void doCloseBluetooth() {
		if (connection != null)
			connection.closeBluetooth();
	}

	public void doOpenWifi() {
		if (connection != null)
			connection.openWifi();
	}

	public void doCloseWifi() {
		if (connection != null)
			connection.closeWifi();
	}

	/**
	 * Consumer for non-"p70" printers. It checks the printer, sets the gap, then for each label
	 * polls with AE, sends the queued blocks in font-area or point-area form, and sends the AD
	 * frame. Most failures post a handler code and return without clearing state; the dialog's
	 * dismiss path then clears it.
	 */
	private Runnable printDotArrayRunnable() {
		Runnable currRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Returns before printing starts; no error code is posted here.
					if (connection == null) {
						System.out.println("尚未建立连接！");
						return;
					}
					int checkNums = 0;
					// Waits up to ten 100 ms sleeps for the link to come up and then carries on.
					while (!connection.isConnected() && checkNums < 10) {
						if (checkNums >= 10) {
							myhandler.sendEmptyMessage(Check_Connect_Error);
							return;
						}
						checkNums++;
						try {
							Thread.sleep(100);
						} catch (Exception ex) {
						}
					}

					Date waitDotArrayTimeStart = new Date();
					long longWaitDotArrayTimeStart = waitDotArrayTimeStart.getTime();
					// Gives the producer about one second to report that it has a label count; the
					// loop goes on even if it never does.
					while (!dotArrayThreadClass.isStartDotArrayThread()) {
						Date waitDotArrayTimeEnd = new Date();
						long longWaitDotArrayTimeEnd = waitDotArrayTimeEnd.getTime();
						if (longWaitDotArrayTimeEnd - longWaitDotArrayTimeStart > 1000)
							break;
						try {
							Thread.sleep(100);
						} catch (Exception ex) {
						}
					}

					// A count still at 0 after that wait ends the run with No_Printing_Content.
					if (getPrintListCount() == 0) {
						myhandler.sendEmptyMessage(No_Printing_Content);
						return;
					}
					setPrinting(true);

					byte[] rebyte = null;
					// Names starting with "p1200" skip the A1 status check and the A0 label check.
					if (!getPrinterName().toLowerCase(Locale.US).startsWith("p1200")) {
						//操作检查机器
						rebyte = doOperatePrinter(ixvodorPrinterOperateAPI.OperatePrinterType.operateCheck, 0);
						// Status byte 3 of an A1 reply is 0 when ready. Any other value maps to an
						// error code, and the same byte value means different errors for "p30"
						// printers than for others.
						if ((rebyte != null) && (rebyte.length >= 4) && (rebyte[2] == (byte) 0xA1)) {
							byte tempByte = rebyte[3];
							if (tempByte != (byte) 0x0) {
								int reError = 0;
								if (getPrinterName().toLowerCase(Locale.US).startsWith("p30")) {
									switch (tempByte) {
										case (byte) 0x01:
											reError = Label_Input_Error;
											//0000 0001“标签盒未放入”
											break;
										case (byte) 0x02:
											reError = MemoryCard_Error;
											//0000 0010“存储卡检查有问题”
											break;
										case (byte) 0x03:
											reError = Label_Over_Error;
											//0000 0011“标签用完请解锁更换”
											break;
										case (byte) 0x04:
											reError = Label_Fake_Error;
											//0000 0100“不能识别标签”
											break;
										case (byte) 0x05:
											reError = Label_Unlock_Error;
											//0000 0101“请解开锁扣再放入”
											break;
										case (byte) 0x06:
											reError = Switch_Not_In_Place_Error;
											//0000 0110“请合上锁杆”
											break;
										case (byte) 0x07:
											reError = Chip_Wrong_Error;
											//0000 0111“芯片故障请联系客服”
											break;
										default:
											reError = Socket_Error;
											break;
									}
								} else {
									switch (tempByte) {
										case (byte) 0x01:
											reError = Switch_Not_In_Place_Error;
											//0000 0001“请合上锁杆”
											break;
										case (byte) 0x02:
											reError = EEPRom_Failed_Error;
											//0000 0010“数据存储器失效，请重试”
											break;
										case (byte) 0x03:
											reError = Ribbon_Lost_Error;
											//0000 0011“没有插入碳带，请插入碳带后重试”
											break;
										case (byte) 0x04:
											reError = Ribbon_Over_Error;
											//0000 0100 “碳带已用完或碳带检测出错，请尝试更换碳带或整理碳带后重新插入”
											break;
										case (byte) 0x05:
											reError = Label_Lost_Error;
											//0000 0101“没有放入标签，请放入标签后重试”
											break;
										case (byte) 0x08:
											reError = Ribbon_Fake_Error;
											//0000 1000“碳带出错或无碳带”
											break;
										default:
											reError = Socket_Error;
											break;
									}
								}
								myhandler.sendEmptyMessage(reError);
								return;
							}

							//操作获取当前信息
							rebyte = doOperatePrinter(ixvodorPrinterOperateAPI.OperatePrinterType.operateShakeHand, 0);
							// The 26-byte A0 reply holds the label name length in byte 5 (0xFF
							// means no name) and the name bytes from byte 6. The name text is
							// rebuilt from those bytes, lower-cased and stripped of spaces.
							if ((rebyte != null) && (rebyte.length == 26)) {
								if (rebyte[5] != (byte) 0xFF) {
									byte[] tempByteArray = new byte[rebyte[5] & 0xFF];
									for (int x = 0; x < tempByteArray.length; x++) {
										tempByteArray[x] = rebyte[x + 6];
									}
									String hexString = ixvodorPrinterByteHelper.Bytes2HexString(tempByteArray);
									String printerLabelName = ixvodorPrinterByteHelper.decode(hexString).toLowerCase(Locale.US).replace(" ", "");
									String modelName = getLabelName().toLowerCase(Locale.US);
									// For "p30" printers reporting a name that starts with "vd",
									// the template name is cut at its first '-'. For example,
									// "t12-40" becomes "t12", and the printer's name only has to
									// contain that.
									if (getPrinterName().toLowerCase(Locale.US).startsWith("p30")
											&& printerLabelName.startsWith("vd")
											&& (modelName.indexOf("-") >= 0))
										modelName = modelName.substring(0, modelName.indexOf("-"));
									if (printerLabelName.indexOf(modelName) < 0) {
										myhandler.sendEmptyMessage(Label_Template_Error);
										return;
									}
									// Paper count is stored low byte first in bytes 20 and 21. For
									// example, 0x2C and 0x01 give 44 | 256 = 300; a count of 0
									// stops the run with Label_Over_Error.
									int paperCount = ((rebyte[20] & 0xFF) | (rebyte[21] << 8 & 0xFF00));
									if (paperCount == 0) {
										myhandler.sendEmptyMessage(Label_Over_Error);
										return;
									}
								}
							}
						}
						if (rebyte != null)
							rebyte = null;
					}

					//设置间隙值
					if (getDdfGap() >= 0) {
						byte[] sendDDFGapByte = new byte[8];
						sendDDFGapByte[0] = 0x66;
						sendDDFGapByte[1] = 0x08;
						sendDDFGapByte[2] = (byte) 0xA7;
						int tempByteNum = 3;
						//标签纸高度
						int ByteArrayModelHeight;
						if ((getPrintDirect() == 0) || (getPrintDirect() == 2))
							ByteArrayModelHeight = getLabelHeight();
						else
							ByteArrayModelHeight = getLabelWidth();
						byte[] tempModelHeightByteArray = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(ByteArrayModelHeight));
						// Two-byte fields in 0x66 frames: above 255 the helper's two bytes go in
						// reverse order; otherwise the single byte is followed by 0x00.
						if (ByteArrayModelHeight > 255) {
							sendDDFGapByte[tempByteNum++] = tempModelHeightByteArray[1];
							sendDDFGapByte[tempByteNum++] = tempModelHeightByteArray[0];
						} else {
							sendDDFGapByte[tempByteNum++] = tempModelHeightByteArray[0];
							sendDDFGapByte[tempByteNum++] = 0x00;
						}
						//小标签纸高度
						byte[] tempDDFGapHeightByteArray = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(getDdfGap()));
						if (getDdfGap() > 255) {
							sendDDFGapByte[tempByteNum++] = tempDDFGapHeightByteArray[1];
							sendDDFGapByte[tempByteNum++] = tempDDFGapHeightByteArray[0];
						} else {
							sendDDFGapByte[tempByteNum++] = tempDDFGapHeightByteArray[0];
							sendDDFGapByte[tempByteNum++] = 0x00;
						}

						sendDDFGapByte[tempByteNum++] = getCheckNum(sendDDFGapByte);
						byte[] rebyte1 = sendMessage(sendDDFGapByte);
						// A missing reply ends the run; sendMessage has already posted
						// Socket_Error.
						if (rebyte1 == null)
							return;
						rebyte = null;
					}

					//判断打印主线程循环次数
					for (int xx = 0; xx < getPrintListCount(); xx++) {
						setCurrPrintNum(xx + 1);
						if (isStopPrintThread()) {
							System.out.println("取消打印操作！");
							return;
						}

						while (isPausePrintThread()) {
							//暂停 睡眠
							try {
								Thread.sleep(500);
							} catch (Exception ex) {
							}
						}

						//等待下一个点阵数据信息
						while (dotArrayThreadClass.getPrintWaitCount() == 0) {
							if (isStopPrintThread()) {
								System.out.println("取消打印操作！");
								return;
							}
							//小于 1 睡眠
							try {
								Thread.sleep(5);
							} catch (Exception ex) {
							}
						}

						// At labels 1, 6, 11 and so on, waits until five labels are queued, unless
						// fewer than five remain. For example, with 8 labels, label 6 has 8 - 6 =
						// 2 left and does not wait.
						while (((getCurrPrintNum() - 1) % 5 == 0) && (dotArrayThreadClass.getPrintWaitCount() < 5)) {
							ixvodorPrinterAsyncProgress.showMessage = isChinese() ? "等待生成..." : "Waiting to generate...";
							if (getPrintListCount() - getCurrPrintNum() < 5)
								break;
							//是五倍数 并且队列在小于 5 时 睡眠
							try {
								Thread.sleep(5);
							} catch (Exception ex) {
							}
						}

						//操作检查机器
						byte[] sendByte = new byte[4];
						sendByte[0] = 0x66;
						sendByte[1] = 0x4;
						sendByte[2] = (byte) 0xAE;
						sendByte[3] = getCheckNum(sendByte);
						boolean isGoNext = false;
						Date tempDate1 = new Date();
						long tempDateLong1 = tempDate1.getTime();
						//判断是否00状态
						while (!isGoNext) {
							if (isStopPrintThread()) {
								System.out.println("取消打印操作！");
								return;
							}
							rebyte = sendMessage(sendByte);
							if (rebyte == null)
								break;
							if (rebyte != null) {
								if ((rebyte.length >= 4) && (rebyte[2] == (byte) 0xAE) && (rebyte[3] == 0x0)) {
									isGoNext = true;
									break;
								} else {
									ixvodorPrinterAsyncProgress.showMessage = isChinese() ? "等待打印..." : "Waiting to print...";
									while (isPausePrintThread()) {
										//暂停 睡眠
										try {
											Thread.sleep(500);
										} catch (Exception ex) {
										}
									}

									Date tempDate2 = new Date();
									long tempDateLong2 = tempDate2.getTime();
									int currLabelHeight = 0;
									if ((getPrintDirect() == 0) || (getPrintDirect() == 2))
										currLabelHeight = getLabelHeight();
									else
										currLabelHeight = getLabelWidth();
									// The poll timeout grows with label length and copies and is
									// at least 10 s. For example, a length of 240 with 2 copies
									// gives ((240 + 400) / 8) * 300 * 2 = 80 * 600 = 48000 ms.
									int sleepTime = ((currLabelHeight + 400) / 8) * 300 * getPrintCounts();
									if (sleepTime < 10000)
										sleepTime = 10000;
									if ((tempDateLong2 - tempDateLong1) > sleepTime)
										break;
								}
							}
						}
						if (!isGoNext) {
							myhandler.sendEmptyMessage(Printer_Busy_Error);
							return;
						}
						ixvodorPrinterAsyncProgress.showMessage = showAsyncProcess();

						//操作检测打印机存储区
						ixvodorPrinterOperateAPI.CheckPrinterStoreType chkPrinterStoreType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
						// Byte 4 of the last AE reply decides whether this label can use a font
						// area; any other value means point area.
						if ((rebyte != null) && (rebyte.length >= 6) && (rebyte[2] == (byte) 0xAE)) {
							if (rebyte[4] == 0x04)
								chkPrinterStoreType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store200FontArea;
							if (rebyte[4] == 0x03)
								chkPrinterStoreType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea;
						}
						//进行发送
						//检测字体区打印机点阵
						int fontAreaPrinterDTNum = 200;
						if (chkPrinterStoreType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea)
							fontAreaPrinterDTNum = 300;
						//标签信息
						ixvodorPrinterLabelParamHelper labelParam = getLabelParamList().get(xx);
						// A background forces point-area sending. Every block of the converted
						// background goes first, as an AA header and an AB data frame, with the
						// same frame layout as the label blocks further down.
						if (hasBackground) {
							chkPrinterStoreType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
							// Blocks until the thread started by setBackgroundArray publishes the
							// converted blocks.
							while (backgroundArray == null) {
								try {
									Thread.sleep(100);
								} catch (Exception ex) {
								}
							}
							// Each block gets up to five resends; after that the counter resets
							// and the loop moves to the next block.
							int reSendTimes = 5;
							for (int i = 0; i < backgroundArray.size(); i++) {
								ixvodorPrinterByteArrayHelper blockParam = backgroundArray.get(i);

								// The 10-byte AA header holds: x as left / 8 in one byte, y in two
								// bytes, width in whole bytes, height in two bytes, and the
								// checksum.
								byte[] sendByte2 = new byte[10];
								sendByte2[0] = 0x66;
								sendByte2[1] = 0x0A;
								sendByte2[2] = (byte) 0xAA;
								int tempByteNum = 3;
								//文本X轴
								sendByte2[tempByteNum++] = (byte) ((blockParam.getLeft() / 8) & 0xFF);
								//文本Y轴
								int currY = blockParam.getTop();
								byte[] tempByteArray = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(currY));
								if (currY > 255) {
									sendByte2[tempByteNum++] = tempByteArray[1];
									sendByte2[tempByteNum++] = tempByteArray[0];
								} else {
									sendByte2[tempByteNum++] = tempByteArray[0];
									sendByte2[tempByteNum++] = 0x00;
								}
								//文本宽度
								int tempTxtByteWidth = blockParam.getWidth() / 8;
								// Rounds the width up to whole bytes; for example, 50 dots gives
								// 50 / 8 = 6 with remainder 2, so 7.
								if (blockParam.getWidth() % 8 > 0)
									tempTxtByteWidth++;
								sendByte2[tempByteNum++] = (byte) (tempTxtByteWidth & 0xFF);
								//文本高度
								int tempTxtByteHeght = blockParam.getHeight();
								byte[] tempByteArray2 = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(tempTxtByteHeght));
								if (tempTxtByteHeght > 255) {
									sendByte2[tempByteNum++] = tempByteArray2[1];
									sendByte2[tempByteNum++] = tempByteArray2[0];
								} else {
									sendByte2[tempByteNum++] = tempByteArray2[0];
									sendByte2[tempByteNum++] = 0x00;
								}
								//当前校验和
								sendByte2[tempByteNum++] = getCheckNum(sendByte2);
								byte[] rebyte1 = sendMessage(sendByte2);
								if (rebyte1 == null)
									return;
								// The AB data frame has 0x66, 0xAB, a two-byte total length that
								// includes these 4 header bytes, then the raw dot bytes. For
								// example, 1000 data bytes give a length of 1004. It has no
								// checksum.
								byte[] currDotByte = blockParam.getByteArray();
								int getDotByteLen = currDotByte.length;
								byte[] sendByte3 = new byte[getDotByteLen + 4];
								//模块ID
								sendByte3[0] = 0x66;
								sendByte3[1] = (byte) 0xAB;
								int sendByteCount = getDotByteLen + 4;
								byte[] sendByteCount_Temp = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(sendByteCount));
								if (sendByteCount > 255) {
									sendByte3[2] = sendByteCount_Temp[1];
									sendByte3[3] = sendByteCount_Temp[0];
								} else {
									sendByte3[2] = sendByteCount_Temp[0];
									sendByte3[3] = 0x00;
								}
								int x = 4;
								for (int ii = 0; ii < getDotByteLen; ii++) {
									sendByte3[x] = currDotByte[ii];
									x++;
								}
								byte[] rebyte2 = sendMessage(sendByte3);
								if (rebyte2 == null)
									return;

								// Only a reply with 0xAB at index 2 and 0 at index 3 counts as
								// accepted.
								boolean reSendAB = false;
								Byte rebyte2_Temp = rebyte2.length > 2 ? rebyte2[2] : null;
								if ((rebyte2_Temp) == (byte) 0xAB) {
									rebyte2_Temp = rebyte2.length > 3 ? rebyte2[3] : null;
									if (rebyte2_Temp != (byte) 0x0)
										reSendAB = true;
								} else {
									reSendAB = true;
								}

								// Decrementing i makes the for loop send the same block again. The
								// sleep of 0, 10, 20, 30 or 40 ms spreads the retries out.
								if (reSendAB) {
									if (reSendTimes > 0) {
										i--;
										reSendTimes--;
									} else {
										reSendTimes = 5;
									}
									try {
										long l = new Random().nextInt(5) * 10;
										try {
											Thread.sleep(l);
										} catch (Exception ex) {
										}
									} catch (Exception ex) {
									}
								} else {
									reSendTimes = 5;
								}
								rebyte = null;
							}
						}
						// Falls back to point area when any block is an image, uses a font path
						// containing "fzxh" or "huakangshaonv", or has a text size outside the
						// fixed table. The printer's font area is used only when every text block
						// passes.
						if (((chkPrinterStoreType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store200FontArea)
								|| (chkPrinterStoreType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea))
								&& !hasBackground) {
							boolean checkError = false;
							for (ixvodorPrinterBlockParamHelper blockParam : labelParam.getBlockParamList()) {
								if (blockParam.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.imgae) {
									checkError = true;
									break;
								}

								if (blockParam.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.text) {
									if ((blockParam.getPaintFontPath().indexOf("fzxh") >= 0)
											|| (blockParam.getPaintFontPath().indexOf("huakangshaonv") >= 0)) {
										checkError = true;
										break;
									}
									float currTextSize = blockParam.getPaintTextSize();
									byte currTextSizeByte = 0x0;
									// Maps a text size to a font-area size code from 0x00 to 0x0D.
									// The match uses exact float equality, so a size has to equal
									// one of these literals.
									if (currTextSize == 21.1260f)
										currTextSizeByte = 0x0;
									if (currTextSize == 25.3944f)
										currTextSizeByte = 0x01;
									if (currTextSize == 29.6268f)
										currTextSizeByte = 0x02;
									if (currTextSize == 33.8592f)
										currTextSizeByte = 0x03;
									if (currTextSize == 39.5024f)
										currTextSizeByte = 0x04;
									if (currTextSize == 42.3240f)
										currTextSizeByte = 0x05;
									if (currTextSize == 50.7888f)
										currTextSizeByte = 0x06;
									if (currTextSize == 62.0752f)
										currTextSizeByte = 0x07;
									if (currTextSize == 67.7184f)
										currTextSizeByte = 0x08;
									if (currTextSize == 73.3616f)
										currTextSizeByte = 0x09;
									if (currTextSize == 101.5776f)
										currTextSizeByte = 0x0A;
									if (currTextSize == 118.5072f)
										currTextSizeByte = 0x0B;
									if (currTextSize == 135.4368f)
										currTextSizeByte = 0x0C;
									if (currTextSize == 203.1552f)
										currTextSizeByte = 0x0D;
									// Code 0 from any size other than 21.1260 means no table entry
									// matched.
									if ((currTextSizeByte == 0x00) && (currTextSize != 21.1260f)) {
										checkError = true;
										break;
									}
								}
							}
							if (checkError)
								chkPrinterStoreType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
						}
						boolean dotAreaReset = false;
						// The AF frame with payload 0x01 is polled until the reply carries 0xAF
						// and status 0. The timeout is the same as the AE poll.
						if ((chkPrinterStoreType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store200FontArea) || (chkPrinterStoreType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea)) {
							//向打印机发送启动取文本打印的0xAF指令
							byte[] sendAFByte = new byte[5];
							//模块ID
							sendAFByte[0] = 0x66;
							//数据长度
							sendAFByte[1] = 0x05;
							sendAFByte[2] = (byte) 0xAF;
							sendAFByte[3] = 0x01;
							sendAFByte[4] = getCheckNum(sendAFByte);
							boolean isGoNext2 = false;
							Date tempDate3 = new Date();
							long tempDateLong3 = tempDate3.getTime();
							//判断是否00状态
							while (!isGoNext2) {
								if (isStopPrintThread()) {
									System.out.println("取消打印操作！");
									return;
								}
								rebyte = sendMessage(sendAFByte);
								if (rebyte == null)
									break;
								if (rebyte != null) {
									if ((rebyte.length >= 4) && (rebyte[2] == (byte) 0xAF) && (rebyte[3] == 0x0)) {
										isGoNext2 = true;
										break;
									} else {
										ixvodorPrinterAsyncProgress.showMessage = isChinese() ? "等待打印..." : "Waiting to print...";
										while (isPausePrintThread()) {
											//暂停 睡眠
											try {
												Thread.sleep(500);
											} catch (Exception ex) {
											}
										}

										Date tempDate4 = new Date();
										long tempDateLong4 = tempDate4.getTime();
										int currLabelHeight = 0;
										if ((getPrintDirect() == 0) || (getPrintDirect() == 2))
											currLabelHeight = getLabelHeight();
										else
											currLabelHeight = getLabelWidth();
										int sleepTime = (((currLabelHeight + 400) / 8) * 300) * getPrintCounts();
										if (sleepTime < 10000)
											sleepTime = 10000;
										if ((tempDateLong4 - tempDateLong3) > sleepTime)
											break;
									}
								}
							}
							if (!isGoNext2) {
								myhandler.sendEmptyMessage(Printer_Busy_Error);
								return;
							}
							ixvodorPrinterAsyncProgress.showMessage = showAsyncProcess();
							//进行发送 文本
							if (dotArrayThreadClass == null)
								return;
							if ((dotArrayThreadClass.getCurrDotByteArrayList() == null)
									|| (dotArrayThreadClass.getCurrDotByteArrayList().size() <= 0))
								return;

							// An empty head entry turns this label into a point-area send with
							// regeneration.
							ArrayList<ixvodorPrinterByteArrayHelper> list = dotArrayThreadClass.getCurrDotByteArrayList().get(0);
							if ((list == null) || (list.size() <= 0)) {
								dotAreaReset = true;
								chkPrinterStoreType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
							} else {
								// Sends each font-area block as D1 (position), D2 (font) and AB
								// (dots), stopping early if the label has fewer blocks than the
								// queued list.
								for (int i = 0; i < list.size(); i++) {
									if (labelParam.getBlockParamList().size() <= i)
										break;
									ixvodorPrinterByteArrayHelper blockParam = list.get(i);

									byte[] sendD1Byte = new byte[9];
									sendD1Byte[0] = 0x66;
									sendD1Byte[1] = 0x09;
									sendD1Byte[2] = (byte) 0xD1;
									int tempD1ByteNum = 3;
									//文字框X轴
									int currX = blockParam.getLeft();
									byte[] currXByteArray = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(currX));
									// Unlike the AA header, D1 puts the zero byte first and keeps
									// the helper's two bytes in their order.
									if (currX > 255) {
										sendD1Byte[tempD1ByteNum++] = currXByteArray[0];
										sendD1Byte[tempD1ByteNum++] = currXByteArray[1];
									} else {
										sendD1Byte[tempD1ByteNum++] = 0x00;
										sendD1Byte[tempD1ByteNum++] = currXByteArray[0];
									}
									//文字框Y轴
									int currY = blockParam.getTop();
									byte[] currYByteArray = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(currY));
									if (currY > 255) {
										sendD1Byte[tempD1ByteNum++] = currYByteArray[0];
										sendD1Byte[tempD1ByteNum++] = currYByteArray[1];
									} else {
										sendD1Byte[tempD1ByteNum++] = 0x00;
										sendD1Byte[tempD1ByteNum++] = currYByteArray[0];
									}
									sendD1Byte[tempD1ByteNum++] = 0x01;
									sendD1Byte[tempD1ByteNum++] = getCheckNum(sendD1Byte);
									rebyte = sendMessage(sendD1Byte);
									if (rebyte == null)
										return;

									byte[] sendD2Byte = new byte[7];
									//模块ID
									sendD2Byte[0] = 0x66;
									sendD2Byte[1] = 0x07;
									sendD2Byte[2] = (byte) 0xD2;
									//字体大小
									byte currTextSizeByte = 0x0;
									float currTextSize = labelParam.getBlockParamList().get(i).getPaintTextSize();
									if (currTextSize == 21.1260f)
										currTextSizeByte = 0x0;
									if (currTextSize == 25.3944f)
										currTextSizeByte = 0x01;
									if (currTextSize == 29.6268f)
										currTextSizeByte = 0x02;
									if (currTextSize == 33.8592f)
										currTextSizeByte = 0x03;
									if (currTextSize == 39.5024f)
										currTextSizeByte = 0x04;
									if (currTextSize == 42.3240f)
										currTextSizeByte = 0x05;
									if (currTextSize == 50.7888f)
										currTextSizeByte = 0x06;
									if (currTextSize == 62.0752f)
										currTextSizeByte = 0x07;
									if (currTextSize == 67.7184f)
										currTextSizeByte = 0x08;
									if (currTextSize == 73.3616f)
										currTextSizeByte = 0x09;
									if (currTextSize == 101.5776f)
										currTextSizeByte = 0x0A;
									if (currTextSize == 118.5072f)
										currTextSizeByte = 0x0B;
									if (currTextSize == 135.4368f)
										currTextSizeByte = 0x0C;
									if (currTextSize == 203.1552f)
										currTextSizeByte = 0x0D;
									sendD2Byte[3] = currTextSizeByte;
									//字体类型
									byte currFontTypeByte = 0x01;
									if (labelParam.getBlockParamList().get(i).getPaintFontPath().indexOf("songti") >= 0)
										currFontTypeByte = 0x0;
									sendD2Byte[4] = currFontTypeByte;
									//字体方向
									byte currRotationByte = 0x0;
									// The rotation code adds the print direction in quarter turns.
									// For example, a block at 90 degrees with direction 3 gives
									// (90 + 270) % 360 = 0, so code 0; 90 gives 1, 180 gives 2 and
									// 270 gives 3.
									int currRotation = (Math.round(labelParam.getBlockParamList().get(i).getRotation()) + (getPrintDirect() * 90)) % 360;
									if (currRotation == 90)
										currRotationByte = 0x1;
									if (currRotation == 180)
										currRotationByte = 0x2;
									if (currRotation == 270)
										currRotationByte = 0x3;
									sendD2Byte[5] = currRotationByte;
									//当前校验和
									sendD2Byte[6] = getCheckNum(sendD2Byte);
									rebyte = sendMessage(sendD2Byte);
									if (rebyte == null)
										return;
									rebyte = null;

									byte[] currDotByte = blockParam.getByteArray();
									int getDotByteLen = currDotByte.length;
									byte[] sendABByte = new byte[getDotByteLen + 4];
									//模块ID
									sendABByte[0] = 0x66;
									sendABByte[1] = (byte) 0xAB;
									int sendByteCount = getDotByteLen + 4;
									byte[] sendByteCount_Temp = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(sendByteCount));
									if (sendByteCount > 255) {
										sendABByte[2] = sendByteCount_Temp[1];
										sendABByte[3] = sendByteCount_Temp[0];
									} else {
										sendABByte[2] = sendByteCount_Temp[0];
										sendABByte[3] = 0x00;
									}
									int x = 4;
									for (int ii = 0; ii < getDotByteLen; ii++) {
										sendABByte[x] = currDotByte[ii];
										x++;
									}
									// AB is sent up to five times. Status 0x01 asks for a resend.
									// Status 0x02 switches this label to point area with
									// regeneration. Any other status is accepted.
									int reSendTimes = 5;
									while (reSendTimes > 0) {
										rebyte = sendMessage(sendABByte);
										if (rebyte == null)
											return;
										boolean reSendAB = false;
										Byte rebyte_Temp = rebyte.length > 2 ? rebyte[2] : null;
										if ((rebyte_Temp) == (byte) 0xAB) {
											rebyte_Temp = rebyte.length > 3 ? rebyte[3] : null;
											if (rebyte_Temp == 0x01) {
												reSendAB = true;
											}
											if (rebyte_Temp == 0x02) {
												dotAreaReset = true;
												chkPrinterStoreType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty;
											}
										} else {
											reSendAB = true;
										}
										if (reSendAB) {
											reSendTimes--;
											try {
												long l = new Random().nextInt(5) * 10;
												try {
													Thread.sleep(l);
												} catch (Exception ex) {
												}
											} catch (Exception ex) {
											}
										} else {
											reSendTimes = 0;
										}
										rebyte = null;
									}

								}
							}
						}
						// Point-area sending, used when the store was never a font area, when the
						// label failed the font-area checks, or when the font-area attempt fell
						// back.
						if (chkPrinterStoreType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_StorePointArea_Empty) {
							if (dotArrayThreadClass == null)
								return;
							if ((dotArrayThreadClass.getCurrDotByteArrayList() == null)
									|| (dotArrayThreadClass.getCurrDotByteArrayList().size() <= 0))
								return;
							// After a fallback, the head entry was built for the font area, so it
							// is rebuilt in point form. 300-dot font stores switch to the 300
							// point type so the fixed horizontal factor is applied.
							if (dotAreaReset) {
								if (fontAreaPrinterDTNum == 300)
									chkPrinterStoreType = ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300Point;
								dotArrayThreadClass.DotArrayReSetThreadStart(labelParam, chkPrinterStoreType);
								while (dotArrayThreadClass.isDotArrayReseting()) {
									try {
										Thread.sleep(50);
									} catch (Exception ex) {
									}
								}
								//向打印机发送启动取点阵打印的0xAE指令、标准点阵
								byte[] sendTempAEByte = new byte[4];
								// After regeneration the printer is polled with AE again, with the
								// same timeout rule, before any AA frame is sent.
								sendTempAEByte[0] = 0x66;
								sendTempAEByte[1] = 0x4;
								sendTempAEByte[2] = (byte) 0xAE;
								sendTempAEByte[3] = getCheckNum(sendTempAEByte);
								boolean isGoNextTemp = false;
								Date tempDateTemp1 = new Date();
								long tempDateLongTemp1 = tempDateTemp1.getTime();
								//判断是否00状态
								while (!isGoNextTemp) {
									if (isStopPrintThread()) {
										System.out.println("取消打印操作！");
										return;
									}
									rebyte = sendMessage(sendTempAEByte);
									if (rebyte == null)
										break;
									if (rebyte != null) {
										if ((rebyte.length >= 4) && (rebyte[2] == (byte) 0xAE) && (rebyte[3] == 0x0)) {
											isGoNextTemp = true;
											break;
										} else {
											ixvodorPrinterAsyncProgress.showMessage = isChinese() ? "等待打印..." : "Waiting to print...";
											while (isPausePrintThread()) {
												//暂停 睡眠
												try {
													Thread.sleep(500);
												} catch (Exception ex) {
												}
											}

											Date tempDate2 = new Date();
											long tempDateLong2 = tempDate2.getTime();
											int currLabelHeight = 0;
											if ((getPrintDirect() == 0) || (getPrintDirect() == 2))
												currLabelHeight = getLabelHeight();
											else
												currLabelHeight = getLabelWidth();
											int sleepTime = (((currLabelHeight + 400) / 8) * 300) * getPrintCounts();
											if (sleepTime < 10000)
												sleepTime = 10000;
											if ((tempDateLong2 - tempDateLongTemp1) > sleepTime)
												break;
										}
									}
								}
								if (!isGoNextTemp) {
									myhandler.sendEmptyMessage(Printer_Busy_Error);
									return;
								}
								ixvodorPrinterAsyncProgress.showMessage = showAsyncProcess();
							}
							int reSendTimes = 5;
							ArrayList<ixvodorPrinterByteArrayHelper> list = dotArrayThreadClass.getCurrDotByteArrayList().get(0);
							// A null or empty entry (a failed conversion) is dequeued and skipped.
							// No AD frame is sent for it, and the label is not recorded in
							// listPrintNum.
							if ((list == null) || (list.size() <= 0)) {
								dotArrayThreadClass.getCurrDotByteArrayList().remove(0);
								dotArrayThreadClass.setPrintWaitCount(dotArrayThreadClass.getPrintWaitCount() - 1);
								continue;
							}
							for (int i = 0; i < list.size(); i++) {
								ixvodorPrinterByteArrayHelper blockParam = list.get(i);

								// Same AA header layout as for background blocks.
								byte[] sendByte2 = new byte[10];
								sendByte2[0] = 0x66;
								sendByte2[1] = 0x0A;
								sendByte2[2] = (byte) 0xAA;
								int tempByteNum = 3;
								//文本X轴
								sendByte2[tempByteNum++] = (byte) ((blockParam.getLeft() / 8) & 0xFF);
								//文本Y轴
								int currY = blockParam.getTop();
								byte[] tempByteArray = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(currY));
								if (currY > 255) {
									sendByte2[tempByteNum++] = tempByteArray[1];
									sendByte2[tempByteNum++] = tempByteArray[0];
								} else {
									sendByte2[tempByteNum++] = tempByteArray[0];
									sendByte2[tempByteNum++] = 0x00;
								}
								//文本宽度
								int tempTxtByteWidth = blockParam.getWidth() / 8;
								if (blockParam.getWidth() % 8 > 0)
									tempTxtByteWidth++;
								sendByte2[tempByteNum++] = (byte) (tempTxtByteWidth & 0xFF);
								//文本高度
								int tempTxtByteHeght = blockParam.getHeight();
								byte[] tempByteArray2 = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(tempTxtByteHeght));
								if (tempTxtByteHeght > 255) {
									sendByte2[tempByteNum++] = tempByteArray2[1];
									sendByte2[tempByteNum++] = tempByteArray2[0];
								} else {
									sendByte2[tempByteNum++] = tempByteArray2[0];
									sendByte2[tempByteNum++] = 0x00;
								}
								//当前校验和
								sendByte2[tempByteNum++] = getCheckNum(sendByte2);
								byte[] rebyte1 = sendMessage(sendByte2);
								if (rebyte1 == null)
									return;

								// An AA header is accepted only with 0xAA and status 0. Otherwise
								// the block is retried, sharing one five-try counter with its AB
								// frame; when the counter runs out the block is skipped.
								boolean reSendAA = false;
								Byte rebyte1_Temp = rebyte1.length > 2 ? rebyte1[2] : null;
								if ((rebyte1_Temp) == (byte) 0xAA) {
									rebyte1_Temp = rebyte1.length > 3 ? rebyte1[3] : null;
									if (rebyte1_Temp != (byte) 0x0)
										reSendAA = true;
								} else {
									reSendAA = true;
								}
								if (!reSendAA) {
									reSendTimes = 5;
								} else {
									if (reSendTimes > 0) {
										i--;
										reSendTimes--;
										try {
											long l = new Random().nextInt(5) * 10;
											try {
												Thread.sleep(l);
											} catch (Exception ex) {
											}
										} catch (Exception ex) {
										}
										continue;
									} else {
										// retries used up: skip this block
										reSendTimes = 5;
										continue;
									}
								}

								// The AB frame is sent only after its AA header was accepted; the
								// layout and retry rule match the background blocks.
								byte[] currDotByte = blockParam.getByteArray();
								int getDotByteLen = currDotByte.length;
								byte[] sendByte3 = new byte[getDotByteLen + 4];
								//模块ID
								sendByte3[0] = 0x66;
								sendByte3[1] = (byte) 0xAB;
								int sendByteCount = getDotByteLen + 4;
								byte[] sendByteCount_Temp = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(sendByteCount));
								if (sendByteCount > 255) {
									sendByte3[2] = sendByteCount_Temp[1];
									sendByte3[3] = sendByteCount_Temp[0];
								} else {
									sendByte3[2] = sendByteCount_Temp[0];
									sendByte3[3] = 0x00;
								}
								int x = 4;
								for (int ii = 0; ii < getDotByteLen; ii++) {
									sendByte3[x] = currDotByte[ii];
									x++;
								}

								byte[] rebyte2 = sendMessage(sendByte3);
								if (rebyte2 == null)
									return;

								boolean reSendAB = false;
								Byte rebyte2_Temp = rebyte2.length > 2 ? rebyte2[2] : null;
								if ((rebyte2_Temp) == (byte) 0xAB) {
									rebyte2_Temp = rebyte2.length > 3 ? rebyte2[3] : null;
									if (rebyte2_Temp != (byte) 0x0)
										reSendAB = true;
								} else {
									reSendAB = true;
								}
								if (reSendAB) {
									if (reSendTimes > 0) {
										i--;
										reSendTimes--;
										try {
											long l = new Random().nextInt(5) * 10;
											try {
												Thread.sleep(l);
											} catch (Exception ex) {
											}
										} catch (Exception ex) {
										}
									} else {
										reSendTimes = 5;
									}
								} else {
									reSendTimes = 5;
								}
							}
						}

						//向打印机发送启动打印的0xAD指令
						int labelSize = getPrintListCount();
						// The 9-byte AD frame carries the total label count, the copies count (two
						// bytes each), a last-label flag that is 1 only when currPrintNum equals
						// printListCount, and the checksum.
						byte[] sendByte4 = new byte[9];
						//模块ID
						sendByte4[0] = 0x66;
						//数据长度
						sendByte4[1] = 0x09;
						sendByte4[2] = (byte) 0xAD;
						//标签序列
						byte[] seqNumTemp = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(labelSize));
						if (labelSize > 255) {
							sendByte4[3] = seqNumTemp[1];
							sendByte4[4] = seqNumTemp[0];
						} else {
							sendByte4[3] = seqNumTemp[0];
							sendByte4[4] = 0x00;
						}
						//打印份数
						byte[] printCountTemp = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(getPrintCounts()));
						if (getPrintCounts() > 255) {
							sendByte4[5] = printCountTemp[1];
							sendByte4[6] = printCountTemp[0];
						} else {
							sendByte4[5] = printCountTemp[0];
							sendByte4[6] = 0x00;
						}
						//是否取最后一张
						sendByte4[7] = getCurrPrintNum() == getPrintListCount() ? (byte) 0x01 : 0x00;
						//当前校验和
						sendByte4[8] = getCheckNum(sendByte4);
						rebyte = sendMessage(sendByte4);
						if (rebyte == null)
							return;
						rebyte = null;

						if (dotArrayThreadClass == null)
							return;
						if ((dotArrayThreadClass.getCurrDotByteArrayList() == null)
								|| (dotArrayThreadClass.getCurrDotByteArrayList().size() <= 0))
							return;
						// Dequeues the sent label so the queue head moves to the next label, and
						// lowers the producer's waiting count.
						dotArrayThreadClass.getCurrDotByteArrayList().remove(0);
						dotArrayThreadClass.setPrintWaitCount(dotArrayThreadClass.getPrintWaitCount() - 1);
						setListPrintNum(String.valueOf(getCurrPrintNum() - 1));
					}

					// Sends the model ID, if positive, before clearing, because
					// doClearPrinterParam does not touch modelId.
					doOperatePrinter(ixvodorPrinterOperateAPI.OperatePrinterType.operateSendModelId, getModelId());
					doClearPrinterParam();
					System.out.println("打印操作完成！");

				} catch (Exception ex) {
					// An exception anywhere in the run is printed and posted as OperateError;
					// state is not cleared here.
					System.out.println("发送打印操作指令异常，原因：" + ex.getMessage());
					myhandler.sendEmptyMessage(OperateError);
				}
			}
		};
		return currRunnable;
	}

	/**
	 * Consumer for "p70" printers. For each label it reads two status bytes with A1, then sends
	 * one AB frame made of a 25-byte header, an optional RFID block and the label's XML document.
	 */
	private Runnable printXmlDataArrayRunnable() {
		Runnable currRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (connection == null) {
						System.out.println("尚未建立连接！");
						return;
					}
					int checkNums = 0;
					while (!connection.isConnected() && checkNums < 10) {
						if (checkNums >= 10) {
							myhandler.sendEmptyMessage(Check_Connect_Error);
							return;
						}
						checkNums++;
						try {
							Thread.sleep(100);
						} catch (Exception ex) {
						}
					}

					// Gives the XML producer about one second to report that it has a label count;
					// the run continues either way.
					Date waitXmlDataArrayTimeStart = new Date();
					long longWaitXmlDataArrayTimeStart = waitXmlDataArrayTimeStart.getTime();
					while (!xmlDataArrayThreadClass.isStartXmlDataArrayThread()) {
						Date waitXmlDataArrayTimeEnd = new Date();
						long longWaitXmlDataArrayTimeEnd = waitXmlDataArrayTimeEnd.getTime();
						if (longWaitXmlDataArrayTimeEnd - longWaitXmlDataArrayTimeStart > 1000)
							break;
						try {
							Thread.sleep(100);
						} catch (Exception ex) {
						}
					}

					if (getPrintListCount() == 0) {
						myhandler.sendEmptyMessage(No_Printing_Content);
						return;
					}
					setPrinting(true);

					//判断打印主线程循环次数
					for (int xx = 0; xx < getPrintListCount(); xx++) {
						setCurrPrintNum(xx + 1);
						if (isStopPrintThread()) {
							System.out.println("取消打印操作！");
							return;
						}

						while (isPausePrintThread()) {
							//暂停 睡眠
							try {
								Thread.sleep(500);
							} catch (Exception ex) {
							}
						}

						//等待下一个Xml数据信息
						while (xmlDataArrayThreadClass.getPrintWaitCount() == 0) {
							if (isStopPrintThread()) {
								System.out.println("取消打印操作！");
								return;
							}
							//小于 1 睡眠
							try {
								Thread.sleep(5);
							} catch (Exception ex) {
							}
						}

						// Same five-label batching rule as the dot-array loop.
						while (((getCurrPrintNum() - 1) % 5 == 0) && (xmlDataArrayThreadClass.getPrintWaitCount() < 5)) {
							ixvodorPrinterAsyncProgress.showMessage = isChinese() ? "等待生成..." : "Waiting to generate...";
							if (getPrintListCount() - getCurrPrintNum() < 5)
								break;
							//是五倍数 并且队列在小于 5 时 睡眠
							try {
								Thread.sleep(5);
							} catch (Exception ex) {
							}
						}

						//操作检查机器
						byte[] sendA1Byte = new byte[9];
						// A1 query in XML framing: four fixed bytes, a four-byte payload length of
						// 0, and the command at index 8. The reply must be at least 13 bytes or
						// sendMessage returns null.
						sendA1Byte[0] = (byte) 0x06;
						sendA1Byte[1] = (byte) 0x0a;
						sendA1Byte[2] = (byte) 0x16;
						sendA1Byte[3] = (byte) 0x0f;
						sendA1Byte[4] = (byte) 0x00;
						sendA1Byte[5] = (byte) 0x00;
						sendA1Byte[6] = (byte) 0x00;
						sendA1Byte[7] = (byte) 0x00;
						sendA1Byte[8] = (byte) 0xA1;
						byte[] rebyte = sendMessage(sendA1Byte, 13);
						if (rebyte == null)
							return;
						// Byte 9 of the reply is read as a bit string, where a '0' at a position
						// marks that condition. Position 1 is ignored, position 3 means busy, and
						// the other positions map to error codes. The first error or busy ends the
						// scan.
						if ((rebyte.length >= 11) && (rebyte[8] == (byte) 0xA1)) {
							boolean isWaiting = false;
							byte tempByte = rebyte[9];
							String binString = ixvodorPrinterByteHelper.Bytes2Bin(new byte[]{tempByte});
							if (binString.indexOf("0") >= 0) {
								int reError = 0;
								for(int i = 0; i < binString.length(); i++) {
									if (binString.substring(i, i+1).equals("1"))
										continue;
									switch (i) {
										case 0:
											reError = Cutter_Error;
											//“切刀未到位”
											break;
										case 1:
											break;
										case 2:
											reError = Cover_Error;
											//“盖板未打开”
											break;
										case 3:
											//打印机繁忙，等待后重试
											isWaiting = true;
											break;
										case 4:
											reError = Ribbon_Fake_Error;
											//“碳带检测异常”
											break;
										case 5:
											reError = Ribbon_Lost_Error;
											//“没有插入碳带”
											break;
										case 6:
											reError = Label_Lost_Error;
											//“没有放入标签”
											break;
										default:
											reError = Switch_Not_In_Place_Error;
											//“请合上锁杆”
											break;
									}
									if ((reError != 0) || isWaiting)
										break;
								}
								if (reError != 0) {
									myhandler.sendEmptyMessage(reError);
									return;
								}
							}
							// While busy, waits 50 ms and repeats the same label by stepping xx
							// back before the loop's increment.
							if (isWaiting) {
								//等待打印
								try {
									Thread.sleep(50);
								} catch (Exception ex) {
								}
								xx--;
								continue;
							}

							//操作请求（打印机状态—扩展）
							tempByte = rebyte[10];
							// Byte 10 holds extended status: '0' at positions 0–3 is ignored, and
							// the other positions map to overheating, adapter, paper and
							// print-head errors.
							binString = ixvodorPrinterByteHelper.Bytes2Bin(new byte[]{tempByte});
							if (binString.indexOf("0") >= 0) {
								int reError = 0;
								for(int i = 0; i < binString.length(); i++) {
									String singleBin = binString.substring(i, i+1);
									if (singleBin.equals("1"))
										continue;
									switch (i) {
										case 0:
										case 1:
										case 2:
										case 3:
											break;
										case 4:
											reError = Motor_Overheating_Error;
											//“电机过热”
											break;
										case 5:
											reError = Adapter_Mismatch_Error;
											//“适配器不匹配”
											break;
										case 6:
											reError = Paper_Thick_Error;
											//“标签纸太厚”
											break;
										default:
											reError = Print_Head_Overheating_Error;
											//“打印头过热”
											break;
									}
									if (reError != 0)
										break;
								}
								if (reError != 0) {
									myhandler.sendEmptyMessage(reError);
									return;
								}
							}
						}

						ixvodorPrinterAsyncProgress.showMessage = showAsyncProcess();
						if (xmlDataArrayThreadClass == null)
							return;
						// An RFID printer can go on with only an RFID string queued; other
						// printers need an XML entry.
						if (isRFIDPrinter()) {
							if ((xmlDataArrayThreadClass.getRfidStringList().size() == 0)
									&& (xmlDataArrayThreadClass.getXmlDataArrayList().size() == 0))
								return;
						} else {
							if (xmlDataArrayThreadClass.getXmlDataArrayList().size() == 0)
								return;
						}

						byte[] blockParamArray = null;
						if (xmlDataArrayThreadClass.getXmlDataArrayList().size() > 0)
							blockParamArray = xmlDataArrayThreadClass.getXmlDataArrayList().get(0);
						int getXmlDataByteLen = blockParamArray != null ? blockParamArray.length : 0;
						byte[] sendRFIDByte = null;
						String rfidString = "";
						if (xmlDataArrayThreadClass.getRfidStringList().size() > 0)
							rfidString = xmlDataArrayThreadClass.getRfidStringList().get(0);
						// The RFID block is 0x01, a length byte, then the string's hex bytes. A
						// string of odd length gets "00" appended, and the hex text is cut at 256
						// characters, so at most 128 data bytes are sent.
						if (!rfidString.isEmpty()) {
							String tempRfidString = ixvodorPrinterByteHelper.toHexString(rfidString);
							if (rfidString.length() % 2 > 0) {
								tempRfidString += "00";
							}
							if (tempRfidString.length() > 256) {
								tempRfidString = tempRfidString.substring(0,256);
							}
							byte[] tempRfidString2Byte = ixvodorPrinterByteHelper.HexString2Bytes(tempRfidString);
							byte[] tempRfidStringLength2Byte = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(tempRfidString2Byte.length));
							sendRFIDByte = new byte[tempRfidString2Byte.length + 2];
							sendRFIDByte[0] = (byte) 0x01;
							sendRFIDByte[1] = tempRfidStringLength2Byte[0];
							for (int ii = 0; ii < tempRfidString2Byte.length; ii++) {
								sendRFIDByte[ii+2] = tempRfidString2Byte[ii];
							}
						}

						// The header is 25 bytes plus the RFID block; the XML bytes are appended
						// after it.
						byte[] sendABByte = new byte[25 + (sendRFIDByte != null ? sendRFIDByte.length : 0)];
						//模块ID
						sendABByte[0] = 0x06;
						sendABByte[1] = 0x0a;
						//帧序号
						sendABByte[2] = 0x16;
						//数据区域
						sendABByte[3] = 0x0f;
						//数据长度
						String sendByteCount_hexString = Integer.toHexString(getXmlDataByteLen & 0xFFFFFFFF);
						// The XML length is written big-endian into bytes 4–7, padded with leading
						// zeros. For example, 1234 gives "4d2", padded to "04d2"; bytes 4 and 5
						// are 0 and bytes 6 and 7 take the two helper bytes.
						if ((sendByteCount_hexString.length() == 1) || sendByteCount_hexString.length() % 2 == 1)
							sendByteCount_hexString = '0' + sendByteCount_hexString;
						byte[] sendByteCount_Temp = ixvodorPrinterByteHelper.HexString2Bytes(sendByteCount_hexString);
						int i = 0;
						for (i = 0; i < 4 - sendByteCount_Temp.length; i++) {
							sendABByte[i + 4] = 0x00;
						}
						for (i = 0; i < sendByteCount_Temp.length; i++) {
							sendABByte[i + 4 + 4 - sendByteCount_Temp.length] = sendByteCount_Temp[i];
						}
						sendABByte[8] = (byte) 0xAB;
						//打印浓度
						sendABByte[9] = (byte) (getDarkness() & 0xFF);
						//打印份数
						byte[] printCountTemp = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(getPrintCounts()));
						// Two-byte fields in this header put the zero byte first for values up to
						// 255, the reverse of the 0x66 frames.
						if (getPrintCounts() > 255) {
							sendABByte[10] = printCountTemp[0];
							sendABByte[11] = printCountTemp[1];
						} else {
							sendABByte[10] = 0x00;
							sendABByte[11] = printCountTemp[0];
						}
						//设置间隙值
						int ddfGap = 16;
						// Byte 12 flags whether a gap is sent. Without one, the gap field still
						// carries 16.
						if (getDdfGap() >= 0) {
							sendABByte[12] = 0x01;
							ddfGap = getDdfGap();
						} else {
							sendABByte[12] = 0x00;
						}
						byte[] tempDDFGapHeightByteArray = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(ddfGap));
						if (ddfGap > 255) {
							sendABByte[13] = tempDDFGapHeightByteArray[0];
							sendABByte[14] = tempDDFGapHeightByteArray[1];
						} else {
							sendABByte[13] = 0x00;
							sendABByte[14] = tempDDFGapHeightByteArray[0];
						}
						//操作切纸
						int labelCutTupe = getLabelCutType();
						// Cut type 3 is sent as 1 on every label but the last, so that value takes
						// effect once per job.
						if ((labelCutTupe == 3) && (getPrintListCount() != getCurrPrintNum())) {
							labelCutTupe = 1;
						}
						sendABByte[15] = (byte) (labelCutTupe & 0xFF);
						//文件方式
						sendABByte[16] = 0x00;
						//标签纸高度
						int ByteArrayModelHeight;
						if ((getPrintDirect() == 0) || (getPrintDirect() == 2))
							ByteArrayModelHeight = getLabelHeight();
						else
							ByteArrayModelHeight = getLabelWidth();
						byte[] tempModelHeightByteArray = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(ByteArrayModelHeight));
						if (ByteArrayModelHeight > 255) {
							sendABByte[17] = tempModelHeightByteArray[0];
							sendABByte[18] = tempModelHeightByteArray[1];
						} else {
							sendABByte[17] = 0x00;
							sendABByte[18] = tempModelHeightByteArray[0];
						}
						//标签序列
						byte[] seqNumTemp = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(getPrintListCount()));
						if (getPrintListCount() > 255) {
							sendABByte[19] = seqNumTemp[0];
							sendABByte[20] = seqNumTemp[1];
						} else {
							sendABByte[19] = 0x00;
							sendABByte[20] = seqNumTemp[0];
						}

						// Byte 21 holds the RFID block length including its two leading bytes;
						// bytes 22–24 stay 0.
						if (sendRFIDByte != null) {
							sendABByte[21] = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(sendRFIDByte.length))[0];
							sendABByte[22] = 0x00;
							sendABByte[23] = 0x00;
							sendABByte[24] = 0x00;
							for (int ii = 0; ii < sendRFIDByte.length; ii++) {
								sendABByte[ii + 25] = sendRFIDByte[ii];
							}
						}else {
							sendABByte[21] = 0x00;
							sendABByte[22] = 0x00;
							sendABByte[23] = 0x00;
							sendABByte[24] = 0x00;
						}
						if (blockParamArray != null)
							sendABByte = ixvodorPrinterByteHelper.byteArrayMerger(sendABByte, blockParamArray);
						int reSendTimes = 5;
						// Sends up to five times. Here the printer accepts with 0x01 at index 9,
						// not the 0 used by the dot-array frames. After five failures the loop
						// moves on without reporting an error.
						while (reSendTimes > 0) {
							rebyte = sendMessage(sendABByte, 10);
							if (rebyte == null)
								return;
							boolean reSendAB = false;
							Byte rebyte_Temp = rebyte.length > 8 ? rebyte[8] : null;
							if ((rebyte_Temp) == (byte) 0xAB) {
								rebyte_Temp = rebyte.length > 9 ? rebyte[9] : null;
								if (rebyte_Temp != 0x01) {
									reSendAB = true;
								}
							} else {
								reSendAB = true;
							}
							if (reSendAB) {
								reSendTimes--;
								try {
									long l = new Random().nextInt(5) * 10;
									try {
										Thread.sleep(l);
									} catch (Exception ex) {
									}
								} catch (Exception ex) {
								}
							} else {
								break;
							}
						}

						if (xmlDataArrayThreadClass == null)
							return;
						// Dequeues the XML entry and the RFID entry together so both queues keep
						// their heads on the same label.
						if ((xmlDataArrayThreadClass.getXmlDataArrayList() != null)
								&& (xmlDataArrayThreadClass.getXmlDataArrayList().size() > 0))
							xmlDataArrayThreadClass.getXmlDataArrayList().remove(0);
						if ((xmlDataArrayThreadClass.getRfidStringList() != null)
								&& (xmlDataArrayThreadClass.getRfidStringList().size() > 0))
							xmlDataArrayThreadClass.getRfidStringList().remove(0);
						xmlDataArrayThreadClass.setPrintWaitCount(xmlDataArrayThreadClass.getPrintWaitCount() - 1);
						setListPrintNum(String.valueOf(getCurrPrintNum() - 1));
					}
					doClearPrinterParam();
					System.out.println("打印操作完成！");
				} catch (Exception ex) {
					System.out.println("发送打印操作指令异常，原因：" + ex.getMessage());
					myhandler.sendEmptyMessage(OperateError);
				}
			}
		};
		return currRunnable;
	}

	/**
	 * Resets the job: clears the flags and callbacks, interrupts and drops the producers with
	 * their queues, empties the label list and counters, and releases the background unless one is
	 * set.
	 */
	private void doClearPrinterParam() {
		setStopDotArrayThread(false);
		setStopPrintThread(false);
		setPauseDotArrayThread(false);
		setPausePrintThread(false);
		setPrinting(false);
		setCanCancelProgress(false);
		setDismissRunnable(null);
		setCancalRunnable(null);
		// The producer is interrupted, but it stops through the stop flags, which were just set
		// back to false.
		if (dotArrayThreadClass != null) {
			dotArrayThreadClass.setPrintWaitCount(0);
			dotArrayThreadClass.StopDotArrayThread();
			if (dotArrayThreadClass.getCurrDotByteArrayList() != null) {
				dotArrayThreadClass.getCurrDotByteArrayList().clear();
				dotArrayThreadClass.setCurrDotByteArrayList(null);
			}
			dotArrayThreadClass = null;
		}
		if (xmlDataArrayThreadClass != null) {
			xmlDataArrayThreadClass.setPrintWaitCount(0);
			xmlDataArrayThreadClass.StopXmlDataArrayThread();
			if (xmlDataArrayThreadClass.getXmlDataArrayList() != null) {
				xmlDataArrayThreadClass.getXmlDataArrayList().clear();
				xmlDataArrayThreadClass.setXmlDataArrayList(null);
			}
			if (xmlDataArrayThreadClass.getRfidStringList() != null) {
				xmlDataArrayThreadClass.getRfidStringList().clear();
				xmlDataArrayThreadClass.setRfidStringList(null);
			}
			xmlDataArrayThreadClass = null;
		}
		// getLabelParamList never returns null, so this always clears the caller's list in place
		// and then drops the reference.
		if (getLabelParamList() != null) {
			getLabelParamList().clear();
			setLabelParamList(null);
		}
		getListPrintNum().clear();
		setPrintListCount(0);
		setCurrPrintNum(1);
		setPrintCounts(1);

		// A background set through setBackgroundArray survives between jobs; only a job without
		// one releases the leftovers here.
		if (!hasBackground) {
			setBackgroundArray(null);
			if (backgroundBitmap != null) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			setHasBackground(false);
		}

		if (backgroundArrayTimer != null) {
			backgroundArrayTimer.cancel();
			backgroundArrayTimer = null;
		}
		System.gc();
	}

	/**
	 * The 7-byte A2 frame: mode 0 for feeding paper in and 1 for the reverse, axis 1, and a
	 * one-byte length, so values above 255 keep only their low 8 bits.
	 */
	private byte[] operatePaper(int inputValue, ixvodorPrinterOperateAPI.OperatePrinterType operateType) {
		byte[] sendDataByte = new byte[7];
		sendDataByte[0] = 0x66;
		sendDataByte[1] = 0x07;
		sendDataByte[2] = (byte) 0xA2;
		//OpMode

		if (operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operateIntoPaper)
			sendDataByte[3] = 0x0;
		else
			sendDataByte[3] = 0x1;
		//OpAxis
		sendDataByte[4] = 0x1;
		//OpLen
		sendDataByte[5] = (byte) (inputValue & 0xFF);

		sendDataByte[6] = getCheckNum(sendDataByte);
		return sendDataByte;
	}

	/**
	 * Values outside 1–20 become 10: for example, 25 gives 10, while 7 stays 7.
	 */
	private byte[] operateDarkness(int getTemperature) {
		int i = (1 <= getTemperature) && (getTemperature <= 20) ? getTemperature : 10;
		byte[] sendDataByte = new byte[5];
		sendDataByte[0] = 0x66;
		sendDataByte[1] = 0x05;
		sendDataByte[2] = (byte) 0xA5;
		sendDataByte[3] = (byte) (i & 0xFF);

		sendDataByte[4] = getCheckNum(sendDataByte);
		return sendDataByte;
	}

	/**
	 * The E5 frame with mode 1 encodes tear as 0, manual cut as 1 and automatic cut as 2.
	 */
	private byte[] operateCuttingPaper(ixvodorPrinterOperateAPI.OperatePrinterType operateType) {
		byte[] sendDataByte = new byte[6];
		sendDataByte[0] = 0x66;
		sendDataByte[1] = 0x06;
		//FrameID
		sendDataByte[2] = (byte) 0xE5;
		//模式
		sendDataByte[3] = 0x01;

		if(operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operateTearPaper)
			sendDataByte[4] = 0x0;
		else if(operateType == ixvodorPrinterOperateAPI.OperatePrinterType.operateManualCuttingPaper)
			sendDataByte[4] = 0x01;
		else
			sendDataByte[4] = 0x02;

		sendDataByte[5] = getCheckNum(sendDataByte);
		return sendDataByte;
	}

	/**
	 * Fixed frames carry a precomputed checksum: 0x66 + 0x05 + 0xA0 = 267, 267 & 0xFF = 11, and
	 * 256 - 11 = 245 = 0xF5. The same rule gives 0xF4 for A1 and 0xE0 for B5.
	 */
	private byte[] operateShakeHand() {
		byte[] sendDataByte = new byte[] { 0x66, 0x05, (byte) 0xA0, 0x00, (byte) 0xF5 };
		return sendDataByte;
	}

	private byte[] operateCheck() {
		byte[] sendDataByte = new byte[] { 0x66, 0x05, (byte) 0xA1, 0x00, (byte) 0xF4 };
		return sendDataByte;
	}

	private byte[] operatePrinterName() {
		byte[] sendDataByte = new byte[] { 0x66, 0x05, (byte) 0xB5, 0x00, (byte) 0xE0 };
		return sendDataByte;
	}

	private byte[] operatePrinterCharge() {
		byte[] sendDataByte = new byte[5];
		sendDataByte[0] = 0x66;
		sendDataByte[1] = 0x05;
		sendDataByte[2] = (byte) 0xB9;
		sendDataByte[3] = 0x00;

		sendDataByte[4] = getCheckNum(sendDataByte);
		return sendDataByte;
	}

	/**
	 * The BD frame carries the model ID in two bytes, using the same byte order as the other 0x66
	 * frames.
	 */
	private byte[] operateSendModelID(int modelId) {
		byte[] sendDataByte = new byte[6];
		sendDataByte[0] = 0x66;
		sendDataByte[1] = 0x06;
		sendDataByte[2] = (byte) 0xBD;
		byte[] tempModelIdByteArray = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(modelId));
		if (modelId > 255) {
			sendDataByte[3] = tempModelIdByteArray[1];
			sendDataByte[4] = tempModelIdByteArray[0];
		} else {
			sendDataByte[3] = tempModelIdByteArray[0];
			sendDataByte[4] = 0x00;
		}
		sendDataByte[5] = getCheckNum(sendDataByte);
		return sendDataByte;
	}

	/**
	 * Synchronized, so frames from the print thread, the producers and UI calls never interleave
	 * on the link. It returns the reply, or null after posting OperateError, Connect_Error or
	 * Socket_Error.
	 */
	private synchronized byte[] sendMessage(byte[] sendByte) {
		byte[] _callbackByte = null;
		try {
			if (sendByte == null) {
				myhandler.sendEmptyMessage(OperateError);
				return _callbackByte;
			}

			if (this.connection == null) {
				myhandler.sendEmptyMessage(Connect_Error);
				return _callbackByte;
			}

			byte[] tempSendByte;
			// Only the first 32 bytes are logged; the whole frame is still sent.
			if (sendByte.length > 32) {
				tempSendByte = new byte[32];
				System.arraycopy(sendByte, 0, tempSendByte, 0, 32);
			} else {
				tempSendByte = new byte[sendByte.length];
				System.arraycopy(sendByte, 0, tempSendByte, 0, sendByte.length);
			}
			ixvodorPrinterByteHelper.printHexString(tempSendByte);

			if (this.connection.getOperateType() == ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.serialport)
				_callbackByte = connection.SendSerialData(sendByte);
			else
				_callbackByte = connection.SendByteData(sendByte);

			ixvodorPrinterByteHelper.printHexString(_callbackByte);

			int reError = 0;
			// A0 and A1 replies skip the minimum-length check, so callers get short or null
			// replies as they are and check the length themselves.
			if ((sendByte[2] != (byte) 0xA1) && (sendByte[2] != (byte) 0xA0)) {
				if ((_callbackByte == null) || (_callbackByte.length < 4)) {
					reError = Socket_Error;
				}
			}
			if (reError != 0) {
				myhandler.sendEmptyMessage(reError);
				_callbackByte = null;
			}
		} catch (Exception ee) {
			System.out.println("异步返回打印消息异常，原因：" + ee.getMessage());
		}
		return _callbackByte;
	}

	/**
	 * Variant for the XML framing. The transport is told how many reply bytes to expect, and any
	 * reply shorter than recLen becomes Socket_Error and null.
	 */
	private synchronized byte[] sendMessage(byte[] sendByte, int recLen) {
		byte[] _callbackByte = null;
		try {
			if (sendByte == null) {
				myhandler.sendEmptyMessage(OperateError);
				return _callbackByte;
			}

			if (this.connection == null) {
				myhandler.sendEmptyMessage(Connect_Error);
				return _callbackByte;
			}

			byte[] tempSendByte;
			if (sendByte.length > 32) {
				tempSendByte = new byte[32];
				System.arraycopy(sendByte, 0, tempSendByte, 0, 32);
			} else {
				tempSendByte = new byte[sendByte.length];
				System.arraycopy(sendByte, 0, tempSendByte, 0, sendByte.length);
			}
			ixvodorPrinterByteHelper.printHexString(tempSendByte);

			if (this.connection.getOperateType() == ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.serialport)
				_callbackByte = connection.SendSerialData(sendByte);
			else
				_callbackByte = connection.SendByteData(sendByte, recLen);

			ixvodorPrinterByteHelper.printHexString(_callbackByte);

			int reError = 0;
			if ((_callbackByte == null) || (_callbackByte.length < recLen)) {
				reError = Socket_Error;
			}
			if (reError != 0) {
				myhandler.sendEmptyMessage(reError);
				_callbackByte = null;
			}
		} catch (Exception ee) {
			System.out.println("异步返回打印消息异常，原因：" + ee.getMessage());
		}
		return _callbackByte;
	}

	/**
	 * Sends without reading a reply, for frames the printer does not answer in this code; errors
	 * are printed or posted, never returned.
	 */
	private synchronized void sendMessagePro(byte[] sendByte) {
		try {
			if (sendByte == null) {
				myhandler.sendEmptyMessage(OperateError);
				return;
			}

			if (this.connection == null) {
				myhandler.sendEmptyMessage(Connect_Error);
				return;
			}

			byte[] tempSendByte;
			if (sendByte.length > 32) {
				tempSendByte = new byte[32];
				System.arraycopy(sendByte, 0, tempSendByte, 0, 32);
			} else {
				tempSendByte = new byte[sendByte.length];
				System.arraycopy(sendByte, 0, tempSendByte, 0, sendByte.length);
			}
			ixvodorPrinterByteHelper.printHexString(tempSendByte);

			if (this.connection.getOperateType() == ixvodorPrinterConnectionHelper.ixvodorPrinterOperateType.serialport)
				connection.SendSerialDataPro(sendByte);
			else
				connection.SendByteDataPro(sendByte);
		} catch (Exception ee) {
			System.out.println("发送打印消息异常，原因：" + ee.getMessage());
		}
	}

	/**
	 * Sums every byte except the last slot, modulo 256, and returns the amount that brings the
	 * frame total to 0 modulo 256. A sum of 0 gives (256 - 0) & 0xFF = 0. The last slot's own
	 * value is ignored, so callers can fill it afterwards.
	 */
	private byte getCheckNum(byte[] getByteNum) {
		int currTotalNum = 0;
		int temp = 0;
		for (int i = 0; i < getByteNum.length - 1; i++) {
			temp = Integer.parseInt(ixvodorPrinterByteHelper.Bytes2HexString(new byte[]{getByteNum[i]}), 16);
			currTotalNum += temp;
			currTotalNum &= 0xFF;
		}

		int revertByteNum = 0x100 - currTotalNum;
		byte[] revertTempByte = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(revertByteNum & 0xFF));

		return revertTempByte[0];
	}

	/**
	 * Counts printed copies, not labels: label 2 of 4 with 3 copies shows [6/12].
	 */
	private String showAsyncProcess() {
		return isChinese() ? "操作打印机[" + (getCurrPrintNum() * getPrintCounts()) + "/" + (getPrintListCount() * getPrintCounts()) + "]..." : "Operation of the printer[" + (getCurrPrintNum() * getPrintCounts()) + "/" + (getPrintListCount() * getPrintCounts()) + "]...";
	}

	/**
	 * Has to be set before a job starts. Without it neither producer starts, and the print loop
	 * finds no label count.
	 */
	public void setISetLabelParamListThread(ixvodorPrinterOperateAPI.ISetLabelParamListThread _isetLabelParamListThread){
		isetLabelParamListThread = _isetLabelParamListThread;
	}

	/**
	 * Called back by the connection helper; it re-runs the RFID check and stores the result.
	 */
	@Override
	public void CheckRFIDPrinterEvent() {
		boolean isRFIDPrinter = checkRFIDPrinter();
		setRFIDPrinter(isRFIDPrinter);
	}

	/**
	 * Only "p70" printers are queried. The B5 reply must hold at least 14 bytes with 0xB5 at index
	 * 8, and a '1' in the fifth character of byte 13's bit string marks an RFID printer.
	 */
	private boolean checkRFIDPrinter() {
		boolean checkRFIDPrinter = false;
		if (getPrinterName().toLowerCase(Locale.US).startsWith("p70")) {
			byte[] sendB5Byte = new byte[] { 0x06, 0x0a, 0x16, 0x0f, 0x00, 0x00, 0x00, 0x00, (byte) 0xB5 };
			byte[] rebyte = sendMessage(sendB5Byte, 16);
			if ((rebyte != null) && (rebyte.length >= 14) && (rebyte[8] == (byte) 0xB5)) {
				byte tempByte = rebyte[13];
				String binString = ixvodorPrinterByteHelper.Bytes2Bin(new byte[]{tempByte});
				if (binString.charAt(4) == '1')
					checkRFIDPrinter = true;
			}
		}
		return checkRFIDPrinter;
	}

	/**
	 * Producer for the dot-array path. It converts labels on its own thread and queues one block
	 * list per label, or null on failure, for printDotArrayRunnable.
	 */
	class MyDotArrayThread {

		public MyDotArrayThread() {
			if (dotHelper == null)
				dotHelper = new ixvodorPrinterDotArrayHelper();
			currDotByteArrayList = new ArrayList<ArrayList<ixvodorPrinterByteArrayHelper>>();

		}

		/**
		 * The producer raises this counter once per label and the print loop lowers it once per
		 * sent or skipped label. Zero makes the print loop wait.
		 */
		public synchronized int getPrintWaitCount() {
			return this.printWaitCount;
		}

		public synchronized void setPrintWaitCount(int printWaitCount) {
			this.printWaitCount = printWaitCount;
		}

		public Thread getDotArrayThread() {
			return this.dotArrayThread;
		}

		public Thread getLabelParamThread() {
			return this.labelParamThread;
		}

		public boolean isStartDotArrayThread() {
			return startDotArrayThread;
		}

		public ArrayList<ArrayList<ixvodorPrinterByteArrayHelper>> getCurrDotByteArrayList() {
			if (this.currDotByteArrayList == null)
				this.currDotByteArrayList = new ArrayList<ArrayList<ixvodorPrinterByteArrayHelper>>();
			return this.currDotByteArrayList;
		}

		public void setCurrDotByteArrayList(ArrayList<ArrayList<ixvodorPrinterByteArrayHelper>> currDotByteArrayList) {
			this.currDotByteArrayList = currDotByteArrayList;
		}

		/**
		 * Drops additions once printing is stopped, so a late conversion cannot refill a cleared
		 * queue.
		 */
		public void addCurrDotByteArray(ArrayList<ixvodorPrinterByteArrayHelper> dotByteArrayList) {
			if (isStopPrintThread())
				return;
			getCurrDotByteArrayList().add(dotByteArrayList);
		}

		/**
		 * Starts the caller's label-param thread on the shared list first, then the conversion
		 * thread that reads from it.
		 */
		public void DotArrayThreadStart() {
			//调用获取标签参数列表回调
			if (isetLabelParamListThread != null) {
				labelParamThread = isetLabelParamListThread.setLabelParamListThread(getLabelParamList());
				labelParamThread.start();
			}else {
				System.out.println("未设置标签参数列表回调对象！");
				return;
			}

			dotArrayThread = DotArrayThread();
			dotArrayThread.start();
		}

		/**
		 * Only interrupts; the loops themselves leave through the stop flags.
		 */
		public void StopDotArrayThread() {
			if (dotArrayThread != null)
				dotArrayThread.interrupt();
			dotArrayThread = null;

			if (labelParamThread != null)
				labelParamThread.interrupt();
			labelParamThread = null;
		}

		/**
		 * Replaces the queue head with a point-area conversion of the label, or null if conversion
		 * throws, so the print loop can send it again in point form.
		 */
		public void DotArrayReSetThreadStart(ixvodorPrinterLabelParamHelper labelParam, ixvodorPrinterOperateAPI.CheckPrinterStoreType tempType) {
			// Set before the thread starts, so the print loop's wait on isDotArrayReseting cannot
			// see false too early.
			DotArrayReseting = true;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						getCurrDotByteArrayList().remove(0);
						float horizontalScale = 1.0f;
						float verticalScale = 1.0f;
						if (tempType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300Point)
							horizontalScale = 1.4778326f;
						ArrayList<ixvodorPrinterByteArrayHelper> blockByteArray = dotHelper.getDotArrayFromByteByBlock(context.get(), labelParam, getLabelWidth(), getLabelHeight(), getPrintDirect(), horizontalScale, verticalScale);
						getCurrDotByteArrayList().add(0,blockByteArray);
					} catch (Exception ex) {
						System.out.println("生成打印点阵队列异常，原因：" + ex.getMessage());
						getCurrDotByteArrayList().add(0,null);
					} finally {
						DotArrayReseting = false;
					}
				}
			});
			thread.start();
		}

		public boolean isDotArrayReseting() {
			return DotArrayReseting;
		}

		private Thread DotArrayThread() {
			return new Thread(new Runnable() {
				@Override
				public void run() {
					// The store type is read once per job; a change in the printer's store later
					// on is handled by the print loop's fallback, not here.
					ixvodorPrinterOperateAPI.CheckPrinterStoreType tempType = doCheckPrinterStore();

					// A count of 0 means it is taken from the list once the label-param thread has
					// ended.
					if (getPrintListCount() <= 0) {
						while ((labelParamThread != null) && labelParamThread.isAlive()) {
							try {
								Thread.sleep(100);
							} catch (Exception ex) {
							}
						}
						setPrintListCount(getLabelParamList().size());
					}

					if (getPrintListCount() <= 0) {
						startDotArrayThread = false;
						System.out.println("待打印标签数为0！");
						return;
					}

					// Set only after the count is known; the print loop gives this flag about one
					// second.
					startDotArrayThread = true;
					ixvodorPrinterAsyncProgress.showMessage = showAsyncProcess();
					for (int tempInt = 0; tempInt < getPrintListCount(); tempInt++) {
						try {
							if (isStopDotArrayThread()) {
								System.out.println("取消点阵换算！");
								return;
							}

							while (isPauseDotArrayThread()) {
								if (!isStopDotArrayThread()) {
									//暂停 睡眠
									try {
										Thread.sleep(500);
									} catch (Exception ex) {
									}
								} else {
									break;
								}
							}

							// Waits in 100 ms steps for the label-param thread to add this label,
							// leaving if a stop is requested.
							while (getLabelParamList().size() <= tempInt) {
								if (!isStopDotArrayThread()) {
									try {
										Thread.sleep(100);
									} catch (Exception ex) {
									}
								} else {
									break;
								}
							}

							if (isStopDotArrayThread()) {
								System.out.println("取消点阵换算！");
								return;
							}

							PrivateDotArrayThread(tempInt, tempType);
						} catch (Exception ex) {
							System.out.println("启动线程失败，原因：" + ex.getMessage());
						}
					}
				}
			});
		}

		/**
		 * Converts one label using the job-wide store type and the fixed horizontal factor for 300
		 * kinds. It raises printWaitCount even after a failure, so the print loop still advances
		 * past the null entry.
		 */
		private void PrivateDotArrayThread(int tempInt, ixvodorPrinterOperateAPI.CheckPrinterStoreType tempType) {
			try {
				if (getLabelParamList().size() <= tempInt) {
					System.out.println("待生成标签数不足！");
					return;
				}
				ixvodorPrinterLabelParamHelper labelParam = getLabelParamList().get(tempInt);

				float horizontalScale = 1.0f;
				float verticalScale = 1.0f;
				if ((tempType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300Point)
						|| (tempType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea))
					horizontalScale = 1.4778326f;
				ArrayList<ixvodorPrinterByteArrayHelper> blockByteArray;
				// Font-area conversion is used only without a background, since the print loop
				// sends a background in point form only.
				if ((tempType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store200FontArea)
						|| (tempType == ixvodorPrinterOperateAPI.CheckPrinterStoreType.check_Store300FontArea)) {
					if (hasBackground) {
						blockByteArray = dotHelper.getDotArrayFromByteByBlock(context.get(), labelParam, getLabelWidth(), getLabelHeight(), getPrintDirect(), horizontalScale, verticalScale);
					} else {
						blockByteArray = dotHelper.getDotArrayFromByteByFontArea(context.get(), labelParam, getLabelWidth(), getLabelHeight(), getPrintDirect(), horizontalScale, verticalScale);
					}
				} else
					blockByteArray = dotHelper.getDotArrayFromByteByBlock(context.get(), labelParam, getLabelWidth(), getLabelHeight(), getPrintDirect(), horizontalScale, verticalScale);
				addCurrDotByteArray(blockByteArray);
			} catch (Exception ex) {
				System.out.println("生成打印点阵队列异常，原因：" + ex.getMessage());
				addCurrDotByteArray(null);
			}
			setPrintWaitCount(getPrintWaitCount() + 1);
		}

		/**
		 * Thread references and the started flag are read by the print loop and
		 * doStopOperatePrinter; the queue is cleared and dropped by doClearPrinterParam.
		 */
		private int printWaitCount = 0;
		private Thread dotArrayThread = null;
		private Thread labelParamThread = null;
		private boolean startDotArrayThread = false;
		private ArrayList<ArrayList<ixvodorPrinterByteArrayHelper>> currDotByteArrayList = null;
		private boolean DotArrayReseting = false;
	}

	/**
	 * Producer for the XML path, with parallel queues of XML bytes and RFID strings that the print
	 * loop dequeues in pairs.
	 */
	class MyXmlDataArrayThread {
		public MyXmlDataArrayThread() {
		}

		public synchronized int getPrintWaitCount() {
			return this.printWaitCount;
		}

		public synchronized void setPrintWaitCount(int printWaitCount) {
			this.printWaitCount = printWaitCount;
		}

		public Thread getXmlDataArrayThread() {
			return this.xmlDataArrayThread;
		}

		public Thread getLabelParamThread() {
			return this.labelParamThread;
		}

		public boolean isStartXmlDataArrayThread() {
			return startXmlDataArrayThread;
		}

		public ArrayList<byte[]> getXmlDataArrayList() {
			if (this.xmlDataArrayList == null)
				this.xmlDataArrayList = new ArrayList<byte[]>();
			return this.xmlDataArrayList;
		}

		public void setXmlDataArrayList(ArrayList<byte[]> xmlDataArrayList) {
			this.xmlDataArrayList = xmlDataArrayList;
		}

		public void addXmlDataArray(byte[] xmlDataArray) {
			if (isStopPrintThread())
				return;
			getXmlDataArrayList().add(xmlDataArray);
		}

		public ArrayList<String> getRfidStringList() {
			if (this.rfidStringList == null)
				this.rfidStringList = new ArrayList<String>();
			return this.rfidStringList;
		}

		public void setRfidStringList(ArrayList<String> rfidStringList) {
			this.rfidStringList = rfidStringList;
		}

		public void addRfidString(String rfidString) {
			if (isStopPrintThread())
				return;
			getRfidStringList().add(rfidString);
		}

		public void XmlDataArrayThreadStart() {
			//调用获取标签参数列表回调
			if (isetLabelParamListThread != null) {
				labelParamThread = isetLabelParamListThread.setLabelParamListThread(getLabelParamList());
				labelParamThread.start();
			}else {
				System.out.println("未设置标签参数列表回调对象！");
				return;
			}

			xmlDataArrayThread = XmlDataArrayThread();
			xmlDataArrayThread.start();
		}

		public void StopXmlDataArrayThread() {
			if (xmlDataArrayThread != null)
				xmlDataArrayThread.interrupt();
			xmlDataArrayThread = null;

			if (labelParamThread != null)
				labelParamThread.interrupt();
			labelParamThread = null;
		}

		/**
		 * Same counting, pausing and waiting as the dot-array producer, but each label becomes one
		 * XML document.
		 */
		private Thread XmlDataArrayThread() {
			return new Thread(new Runnable() {
				@Override
				public void run() {
					if (getPrintListCount() <= 0) {
						while ((labelParamThread != null) && labelParamThread.isAlive()) {
							try {
								Thread.sleep(100);
							} catch (Exception ex) {
							}
						}
						setPrintListCount(getLabelParamList().size());
					}

					if (getPrintListCount() <= 0) {
						startXmlDataArrayThread = false;
						System.out.println("待打印标签数为0！");
						return;
					}

					startXmlDataArrayThread = true;
					ixvodorPrinterAsyncProgress.showMessage = showAsyncProcess();
					for (int tempInt = 0; tempInt < getPrintListCount(); tempInt++) {
						try {
							if (isStopDotArrayThread()) {
								System.out.println("取消Xml内容换算！");
								return;
							}

							while (isPauseDotArrayThread()) {
								if (!isStopDotArrayThread()) {
									//暂停 睡眠
									try {
										Thread.sleep(500);
									} catch (Exception ex) {
									}
								} else {
									break;
								}
							}

							while (getLabelParamList().size() <= tempInt) {
								if (!isStopDotArrayThread()) {
									try {
										Thread.sleep(100);
									} catch (Exception ex) {
									}
								} else {
									break;
								}
							}

							if (isStopDotArrayThread()) {
								System.out.println("取消Xml内容换算！");
								return;
							}

							PrivateXmlDataArrayThread(tempInt);
						} catch (Exception ex) {
							System.out.println("启动线程失败，原因：" + ex.getMessage());
						}
					}
				}
			});
		}

		/**
		 * A label with no blocks, or on RFID printers with neither blocks nor an RFID string, adds
		 * nothing to either queue and does not raise printWaitCount.
		 */
		private void PrivateXmlDataArrayThread(int tempInt) {
			try {
				if (getLabelParamList().size() <= tempInt) {
					System.out.println("待生成标签数不足！");
					return;
				}
				ixvodorPrinterLabelParamHelper labelParam = getLabelParamList().get(tempInt);
				boolean isGoOn = true;
				// On RFID printers an RFID string is queued for every label, even an empty one, so
				// both queues stay aligned.
				if (isRFIDPrinter()) {
					if (labelParam.getRfidString().isEmpty() && (labelParam.getBlockParamList().size() == 0))
						isGoOn = false;
				}else {
					if (labelParam.getBlockParamList().size() == 0)
						isGoOn = false;
				}

				if (!isGoOn)
					return;
				byte[] tempXmlDataArray = getXmlDataArray(labelParam);
				addXmlDataArray(tempXmlDataArray);

				if (isRFIDPrinter()) {
					addRfidString(labelParam.getRfidString());
				}

				setPrintWaitCount(getPrintWaitCount() + 1);
			} catch (Exception ex) {
				System.out.println("生成打印XML内容队列异常，原因：" + ex.getMessage());
			}
		}

		/**
		 * Serializes one label into UTF-8 XML: an info part with width, height and gap, then a
		 * data part with one content element per background image, text block or image block.
		 */
		private byte[] getXmlDataArray(ixvodorPrinterLabelParamHelper labelParam) {
			byte[] reByteArray = null;
			String enterString = System.getProperty("line.separator");
			XmlSerializer serializer = null;

			StringWriter stringWriter = new StringWriter();
			try {
				serializer = Xml.newSerializer();
				serializer.setOutput(stringWriter);
				serializer.startDocument("UTF-8", null);
				serializer.text(enterString);
				serializer.startTag(null, "label");
				serializer.text(enterString);

				serializer.startTag(null, "info");
				serializer.text(enterString);
				int labelWidth = getLabelWidth();
				int labelHeight = getLabelHeight();
				// For directions 1 and 3 the label is turned a quarter, so width and height are
				// swapped.
				if ((getPrintDirect() == 1) || (getPrintDirect() == 3)) {
					labelWidth = getLabelHeight();
					labelHeight = getLabelWidth();
				}
				serializer.startTag(null, "width");
				serializer.text(String.valueOf(labelWidth));
				serializer.endTag(null, "width");
				serializer.text(enterString);
				serializer.startTag(null, "height");
				serializer.text(String.valueOf(labelHeight));
				serializer.endTag(null, "height");
				serializer.text(enterString);
				serializer.startTag(null, "gap");
				serializer.text(String.valueOf(getDdfGap()));
				serializer.endTag(null, "gap");
				serializer.text(enterString);
				serializer.endTag(null, "info");
				serializer.text(enterString);

				serializer.startTag(null, "data");
				serializer.text(enterString);

				// Waits for setBackgroundArray's thread to keep the bitmap, then rotates it by the
				// print direction and places it at 0,0 as a type 6 content.
				if (hasBackground) {
					while (backgroundBitmap == null) {
						try {
							Thread.sleep(100);
						} catch (Exception ex) {
						}
					}
					int blockWidth = backgroundBitmap.getWidth();
					int blockHeight = backgroundBitmap.getHeight();
					Matrix matrix = new Matrix();
					matrix.setRotate(getPrintDirect() * 90, blockWidth / 2, blockHeight / 2);
					Bitmap print_bitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, blockWidth, blockHeight, matrix, true);
					serializer.startTag(null, "content");
					serializer.text(enterString);

					serializer.startTag(null, "type");
					serializer.text("6");        //图片为6
					serializer.endTag(null, "type");
					serializer.text(enterString);

					serializer.startTag(null, "x");
					serializer.text("0");
					serializer.endTag(null, "x");
					serializer.text(enterString);

					serializer.startTag(null, "y");
					serializer.text("0");
					serializer.endTag(null, "y");
					serializer.text(enterString);

					serializer.startTag(null, "w");
					serializer.text(String.valueOf(print_bitmap.getWidth()));
					serializer.endTag(null, "w");
					serializer.text(enterString);

					serializer.startTag(null, "h");
					serializer.text(String.valueOf(print_bitmap.getHeight()));
					serializer.endTag(null, "h");
					serializer.text(enterString);

					serializer.startTag(null, "msg");
					serializer.text(ixvodorPrinterBitmapHelper.Bitmap2Base64String(print_bitmap));
					serializer.endTag(null, "msg");
					serializer.text(enterString);

					serializer.endTag(null, "content");
					serializer.text(enterString);
					if (print_bitmap != null) {
						print_bitmap.recycle();
					}
				}

				// Block sizes and positions are divided by the label's scale multiple, then
				// rounded half-up. Width and height get 5 extra.
				for (int i = 0; i < labelParam.getBlockParamList().size(); i++) {
					ixvodorPrinterBlockParamHelper blockParam = labelParam.getBlockParamList().get(i);
					Paint mPaint = blockParam.getPaint();
					float degree = blockParam.getRotation() % 360;

					float width = blockParam.getWidth() / labelParam.getScaleMultiple();
					float height = blockParam.getHeight() / labelParam.getScaleMultiple();
					float left = blockParam.getLeft() / labelParam.getScaleMultiple();
					float top = blockParam.getTop() / labelParam.getScaleMultiple();

					if (blockParam.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.text) {
						String[] blockTextParamList = blockParam.getBlockTextParamList();
						if ((blockTextParamList == null) || (blockTextParamList.length <= 0))
							continue;
						// Widens a text block to its widest line as measured by the block's paint.
						// For example, width 50 with a line of 62.3 becomes 62.3, which rounds to
						// 62 and is then sent as 67.
						for (String tempText : blockTextParamList) {
							float tempWidth = mPaint.measureText(tempText);
							if (tempWidth > width) {
								width = tempWidth;
							}
						}
					}

					int blockWidth = Integer.parseInt(MathFloat(width, 0).toString()) + 5;
					int blockHeight = Integer.parseInt(MathFloat(height, 0).toString()) + 5;
					int blockLeft = Integer.parseInt(MathFloat(left, 0).toString());
					int blockTop = Integer.parseInt(MathFloat(top, 0).toString());

					// Maps the block's corner for each print direction, swapping block width and
					// height for blocks at 90 or 270 degrees. For example, label 400 by 240, block
					// at 10,20 sized 55 by 25, direction 2 gives 400-10-55 = 335 and 240-20-25 =
					// 195.
					int[] xy1 = {blockLeft, blockTop};
					int[] xy2 = {blockTop, getLabelWidth() - blockLeft - ((degree == 90 || degree == 270) ? blockHeight : blockWidth)};
					int[] xy3 = {getLabelWidth() - blockLeft - ((degree == 90 || degree == 270) ? blockHeight : blockWidth), getLabelHeight() - blockTop - ((degree == 90 || degree == 270) ? blockWidth : blockHeight)};
					int[] xy4 = {getLabelHeight() - blockTop - ((degree == 90 || degree == 270) ? blockWidth : blockHeight), blockLeft};
					int[] xyPoint = null;
					switch (getPrintDirect()) {
						case 1:
							xyPoint = xy4;
							break;
						case 2:
							xyPoint = xy3;
							break;
						case 3:
							xyPoint = xy2;
							break;
						default:
							xyPoint = xy1;
							break;
					}

					if (blockParam.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.text) {
						// The rotation count adds the direction's quarter turns; for example, a
						// block at 90 degrees with direction 1 gives (90 + 90) / 90 = 2. It is not
						// reduced modulo 4.
						int rotation = (int) (degree + (getPrintDirect() * 90)) / 90;
						float contentLeft = xyPoint[0];
						float contentTop = xyPoint[1];

						serializer.startTag(null, "content");
						serializer.text(enterString);

						serializer.startTag(null, "type");
						serializer.text("1");         //字符为1
						serializer.endTag(null, "type");
						serializer.text(enterString);

						serializer.startTag(null, "x");
						serializer.text(String.valueOf(contentLeft < 0 ? 0 : contentLeft));
						serializer.endTag(null, "x");
						serializer.text(enterString);

						serializer.startTag(null, "y");
						serializer.text(String.valueOf(contentTop < 0 ? 0 : contentTop));
						serializer.endTag(null, "y");
						serializer.text(enterString);

						serializer.startTag(null, "w");
						serializer.text(String.valueOf(blockWidth));
						serializer.endTag(null, "w");
						serializer.text(enterString);

						serializer.startTag(null, "h");
						serializer.text(String.valueOf(blockHeight));
						serializer.endTag(null, "h");
						serializer.text(enterString);

						serializer.startTag(null, "center");
						// Alignment codes are 2 for center, 3 for right and 1 otherwise.
						switch (blockParam.getPaintTextAlign()) {
							case CENTER:
								serializer.text("2");
								break;
							case RIGHT:
								serializer.text("3");
								break;
							default:
								serializer.text("1");
								break;
						}
						serializer.endTag(null, "center");
						serializer.text(enterString);

						String fontPath = blockParam.getPaintFontPath();
						ixvodorPrinterTTFAttributesParser ttfParser = new ixvodorPrinterTTFAttributesParser();
						ttfParser.parse(fontPath);
						String fontName = ttfParser.getFontName();
						// When the font file gives no name, the name is chosen by path text:
						// "songti" 1, "fzxh" 2, "heiti" 3, "huakangshaonv" 4, anything else 3.
						if ((fontName == null) || fontName.isEmpty()) {
							if (fontPath.indexOf("songti") >= 0)
								fontName = "1";
							else if (fontPath.indexOf("fzxh") >= 0)
								fontName = "2";
							else if (fontPath.indexOf("heiti") >= 0)
								fontName = "3";
							else if (fontPath.indexOf("huakangshaonv") >= 0)
								fontName = "4";
							else
								fontName = "3";
						}
						serializer.startTag(null, "fontName");
						serializer.text(fontName);
						serializer.endTag(null, "fontName");
						serializer.text(enterString);

						serializer.startTag(null, "style");
						String textStyle = "0";
						// Style codes are 0 for plain, 1 for bold, 2 for italic and 3 for both.
						if ((blockParam.getPaintTextBold() && !blockParam.getPaintTextItalic()))
							textStyle = "1";
						else if (!blockParam.getPaintTextBold() && blockParam.getPaintTextItalic())
							textStyle = "2";
						else if ((blockParam.getPaintTextBold() && blockParam.getPaintTextItalic()))
							textStyle = "3";
						serializer.text(textStyle);
						serializer.endTag(null, "style");
						serializer.text(enterString);

						serializer.startTag(null, "size");
						serializer.text(String.valueOf(mPaint.getTextSize()));
						serializer.endTag(null, "size");
						serializer.text(enterString);

						serializer.startTag(null, "rotation");
						serializer.text(String.valueOf(rotation));
						serializer.endTag(null, "rotation");
						serializer.text(enterString);

						// Joins the non-empty lines with CRLF into a single msg element.
						String tempMsg = "";
						String[] tempMsgSplit = blockParam.getBlockTextParamList();
						for (String tempText : tempMsgSplit) {
							if ((tempText == null) || tempText.isEmpty())
								continue;
							if (!tempMsg.isEmpty())
								tempMsg += "\r\n";
							tempMsg += tempText;
						}
						serializer.startTag(null, "msg");
						serializer.text(tempMsg);
						serializer.endTag(null, "msg");
						serializer.text(enterString);

						serializer.endTag(null, "content");
						serializer.text(enterString);
					}

					// Draws the block image scaled and centered into a bitmap of the rounded block
					// size, then rotates it by the print direction plus the block's own angle. The
					// result is sent as a type 6 content at the mapped corner.
					if (blockParam.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.imgae) {
						Bitmap show_Img = blockParam.getBitmap();
						if (show_Img != null) {
							Bitmap print_bitmap = Bitmap.createBitmap(blockWidth, blockHeight, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(print_bitmap);
							Paint imgPaint = new Paint();

							imgPaint.setStrokeWidth(1);
							imgPaint.setAntiAlias(true);
							imgPaint.setStyle(Paint.Style.FILL);

							boolean drawImageSuccess = true;
							try {
								float blockScaleWidth = blockParam.getWidthScale();
								float blockScaleHeight = blockParam.getHeightScale();
								Matrix matrix = new Matrix();
								matrix.postScale(blockScaleWidth / labelParam.getScaleMultiple(), blockScaleHeight / labelParam.getScaleMultiple());
								//移动图片到中心
								float bitmapMoveX = (blockWidth - (show_Img.getWidth() / labelParam.getScaleMultiple())) / 2;
								float bitmapMoveY = (blockHeight - (show_Img.getHeight() / labelParam.getScaleMultiple())) / 2;
								matrix.postTranslate(bitmapMoveX, bitmapMoveY);
								canvas.drawBitmap(show_Img, matrix, imgPaint);
								matrix.postTranslate(-bitmapMoveX, -bitmapMoveY);
							} catch (Exception ex) {
								System.out.println("重写图像至图片异常，原因：" + ex.toString());
								drawImageSuccess = false;
							} finally {
								// The bitmap returned by getBitmap is recycled here, whether
								// drawing worked or not.
								if (show_Img != null)
									show_Img.recycle();
							}

							if (drawImageSuccess) {
								Matrix matrix = new Matrix();
								matrix.setRotate(getPrintDirect() * 90 + degree, print_bitmap.getWidth() / 2, print_bitmap.getHeight() / 2);
								Bitmap print_bitmap1 = Bitmap.createBitmap(print_bitmap, 0, 0, print_bitmap.getWidth(), print_bitmap.getHeight(), matrix, true);

								serializer.startTag(null, "content");
								serializer.text(enterString);

								serializer.startTag(null, "type");
								serializer.text("6");        //图片为6
								serializer.endTag(null, "type");
								serializer.text(enterString);

								serializer.startTag(null, "x");
								serializer.text(String.valueOf(xyPoint[0] < 0 ? 0 : xyPoint[0]));
								serializer.endTag(null, "x");
								serializer.text(enterString);

								serializer.startTag(null, "y");
								serializer.text(String.valueOf(xyPoint[1] < 0 ? 0 : xyPoint[1]));
								serializer.endTag(null, "y");
								serializer.text(enterString);

								serializer.startTag(null, "w");
								serializer.text(String.valueOf(print_bitmap1.getWidth()));
								serializer.endTag(null, "w");
								serializer.text(enterString);

								serializer.startTag(null, "h");
								serializer.text(String.valueOf(print_bitmap1.getHeight()));
								serializer.endTag(null, "h");
								serializer.text(enterString);

								serializer.startTag(null, "msg");
								serializer.text(ixvodorPrinterBitmapHelper.Bitmap2Base64String(print_bitmap1));
								serializer.endTag(null, "msg");
								serializer.text(enterString);

								serializer.endTag(null, "content");
								serializer.text(enterString);
								if (print_bitmap1 != null) {
									print_bitmap1.recycle();
								}
							}
						}
					}
				}
				serializer.endTag(null, "data");
				serializer.text(enterString);

				serializer.endTag(null, "label");
				serializer.endDocument();
				serializer.flush();
				// Any exception returns null, and the print loop then sends the header with an XML
				// length of 0.
				reByteArray = stringWriter.toString().getBytes("UTF-8");
			} catch (Exception ex) {
				System.out.println("生成标签Xml内容异常，原因：" + ex.getMessage());
				return reByteArray;
			}
			return reByteArray;
		}

		/**
		 * Rounds half-up to the given number of decimal places. Building the BigDecimal from the
		 * decimal text keeps 2.5f at exactly 2.5, so it becomes 3.
		 */
		private BigDecimal MathFloat(float number, int scaleMultiple) {
			BigDecimal b = new BigDecimal(String.valueOf(number));
			return b.setScale(scaleMultiple, BigDecimal.ROUND_HALF_UP);
		}

		private int printWaitCount = 0;
		private Thread xmlDataArrayThread = null;
		private Thread labelParamThread = null;
		private boolean startXmlDataArrayThread = false;
		private ArrayList<byte[]> xmlDataArrayList = null;
		private ArrayList<String> rfidStringList = null;
	}

	/**
	 * Runs on the main looper given by the constructor, so codes posted from worker threads become
	 * toasts on the UI thread.
	 */
	class MyHandler extends Handler {
		private WeakReference<Context> context;

		public MyHandler(Context context, Looper looper) {
			super(looper);
			this.context = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Message_Empty:
					getMessage = isChinese() ? "请输入您要打印的内容！" : "Please enter the content you want to print!";
					break;
				case OperateError:
					getMessage = isChinese() ? "发送控制指令至打印机失败！" : "Failed to send control commands to the printer!";
					break;
				case Connect_Error:
					getMessage = isChinese() ? "打印机已断开！" : "Printer is disconnected!";
					break;
				case Address_Error:
					getMessage = isChinese() ? "系统检测到尚未与打印机连接，现在进入系统设置？" : "The system detects the printer has not been connected, and now enter the system settings?";
					break;
				case Socket_Error:
					getMessage = isChinese() ? "通信错误，请重试！" : "Communication error, please try again!";
					break;
				case Switch_Not_In_Place_Error:
					getMessage = isChinese() ? "请合上锁杆！" : "Please Close the lock lever!";
					break;
				case EEPRom_Failed_Error:
					getMessage = isChinese() ? "数据存储器失效，请重试！" : "Data memory lapse, please try again!";
					break;
				case Ribbon_Lost_Error:
					getMessage = isChinese() ? "没有插入碳带，请插入碳带后重试！" : "No insert with carbon, with carbon insert retry!";
					break;
				case Ribbon_Over_Error:
					getMessage = isChinese() ? "碳带已用完或碳带检测出错，请尝试更换碳带或整理碳带后重新插入！" : "Carbon with carbon tape has run out or detect an error, please try reinsert or replace charcoal with charcoal belt after finishing!";
					break;
				case Label_Lost_Error:
					getMessage = isChinese() ? "没有放入标签，请放入标签后重试！" : "Do not put the label, place the label retry!";
					break;
				case Printer_Error:
					getMessage = isChinese() ? "操作打印机异常！" : "Abnormal operation of the printer!";
					break;
				case Printer_Busy_Error:
					getMessage = isChinese() ? "打印机繁忙，请稍候重试！" : "The printer is busy, please try again!";
					break;
				case Printing_Error:
					getMessage = isChinese() ? "打印机正在打印，请稍候重试！" : "The printer is printing, please try again later!";
					break;
				case No_Printing_Content:
					getMessage = isChinese() ? "无打印内容！" : "No print content!";
					break;
				case Label_Over_Error:
					getMessage = isChinese() ? "标签用完请解锁更换！" : "Label has been exhausted, please replace after unlock!";
					break;
				case Label_Template_Error:
					getMessage = isChinese() ? "标签与模板不相符，请更换模板！" : "Label does not match with the template, please replace the template!";
					break;
				case Label_Input_Error:
					getMessage = isChinese() ? "请放入标签盒！" : "Please put the label cassette!";
					break;
				case MemoryCard_Error:
					getMessage = isChinese() ? "存储卡检测出问题！" : "Memory card detected problems!";
					break;
				case Label_Fake_Error:
					getMessage = isChinese() ? "不能识别标签！" : "Unrecognized tag!";
					break;
				case Label_Unlock_Error:
					getMessage = isChinese() ? "请解锁放入标签盒！" : "Unlock, and put the cassette!";
					break;
				case Chip_Wrong_Error:
					getMessage = isChinese() ? "芯片故障请联系客服！" : "Chip Error, contact customer service!";
					break;
				case Ribbon_Fake_Error:
					getMessage = isChinese() ? "碳带检测异常！" : "Ribbon detect abnormal!";
					break;
				case Check_Connect_Error:
					getMessage = isChinese() ? "请检查当前打印连接模式！" : "Please check the current print mode of connection!";
					break;
				case Cutter_Error:
					getMessage = isChinese() ? "切刀未到位！" : "The cutter is not in place!";
					break;
				case Cover_Error:
					getMessage = isChinese() ? "盖板未打开！" : "The cover is not open!";
					break;
				case Paper_Thick_Error:
					getMessage = isChinese() ? "标签纸太厚！" : "The paper is too thick!";
					break;
				case Adapter_Mismatch_Error:
					getMessage = isChinese() ? "适配器不匹配！" : "The adapter mismatch!";
					break;
				case Motor_Overheating_Error:
					getMessage = isChinese() ? "电机过热！" : "The motor overheating!";
					break;
				case Print_Head_Overheating_Error:
					getMessage = isChinese() ? "打印头过热！" : "The print head overheating!";
					break;
				default:
					getMessage = isChinese() ? "操作打印机异常！" : "Abnormal operation of the printer!";
					break;
			}

			// The text is kept in the static getMessage field, so it is shared by all instances.
			if (getMessage.length() > 0)
				ixvodorPrinterMessageBox.ToastMessage(getMessage, context.get(), ixvodorPrinterMessageBox.timeType.shortTime);
		}
	}

	/**
	 * Builds the handler on the context's main looper and keeps the context only weakly. It
	 * creates the connection helper and dot helper, then calls doClearPrinterParam so the job
	 * state starts from the same values it has after a job.
	 */
	public ixvodorPrinterOperateHelper(Context _context) {
		myhandler = new MyHandler(_context, _context.getMainLooper());
		context = new WeakReference<>(_context);
		ixvodorPrinterLanguageHelper languageHelper =  new ixvodorPrinterLanguageHelper();
		setChinese(languageHelper.isChineseLanguage());
		if (connection == null) {
			connection = new ixvodorPrinterConnectionHelper(_context);
			connection.setPropertyConnectedListener(this);
		}
		if (dotHelper == null)
			dotHelper = new ixvodorPrinterDotArrayHelper();
		doClearPrinterParam();
	}

	/**
	 * Message codes posted to MyHandler; each maps to one toast text, and unknown codes fall back
	 * to a generic printer error.
	 */
	private static final int Message_Empty = 1;
	private ixvodorPrinterConnectionHelper connection;
	private ixvodorPrinterDotArrayHelper dotHelper;
	private WeakReference<Context> context;
	private Handler myhandler;
	private static final int OperateError = 2;
	private static final int Connect_Error = 3;
	private static final int Address_Error = 4;
	private static final int Socket_Error = 5;
	private static final int Switch_Not_In_Place_Error = 6;
	private static final int EEPRom_Failed_Error = 7;
	private static final int Ribbon_Lost_Error = 8;
	private static final int Ribbon_Over_Error = 9;
	private static final int Label_Lost_Error = 10;
	private static final int Printer_Error = 11;
	private static final int Printer_Busy_Error = 12;
	private static final int Printing_Error = 13;
	private static final int No_Printing_Content = 14;
	private static final int Label_Over_Error = 15;
	private static final int Label_Template_Error = 16;
	private static final int Label_Input_Error = 17;
	private static final int MemoryCard_Error = 18;
	private static final int Label_Fake_Error = 19;
	private static final int Label_Unlock_Error = 20;
	private static final int Chip_Wrong_Error = 21;
	private static final int Ribbon_Fake_Error = 22;
	private static final int Check_Connect_Error = 23;
	private static final int Cutter_Error = 24;
	private static final int Cover_Error = 25;
	private static final int Paper_Thick_Error = 26;
	private static final int Adapter_Mismatch_Error = 27;
	private static final int Motor_Overheating_Error = 28;
	private static final int Print_Head_Overheating_Error = 29;

	private static String getMessage = "";
	private ArrayList<String> listPrintNum = new ArrayList<String>();
	private boolean isPrinting = false;
	private int currPrintNum = 1;
	private boolean isChinese = false;
	private List<ixvodorPrinterLabelParamHelper> labelParamList = null;
	private int labelWidth = 0;
	private int labelHeight = 0;
	private int printListCount = 0;
	private int printCounts = 1;
	/**
	 * Print direction in quarter turns, 0 to 3; 1 and 3 swap label width and height in the frames
	 * and the XML.
	 */
	private int printDirect = 0;
	/**
	 * -1 means no gap; getDdfGap multiplies non-negative values by 8.
	 */
	private int ddfGap = -1;
	private String labelName = "";
	private int darkness = 10;
	private int modelId = 0;
	private int labelCutType = 0;
	private MyDotArrayThread dotArrayThreadClass;
	private MyXmlDataArrayThread xmlDataArrayThreadClass;
	private ixvodorPrinterOperateAPI.ISetLabelParamListThread isetLabelParamListThread = null;
	/**
	 * Set by setBackgroundArray and kept through doClearPrinterParam while true, so the background
	 * carries over into later jobs.
	 */
	private boolean hasBackground = false;
	private ArrayList<ixvodorPrinterByteArrayHelper> backgroundArray = null;
	private Bitmap backgroundBitmap = null;
	private Timer backgroundArrayTimer = null;
	private boolean isStopDotArrayThread = false;
	private boolean isPauseDotArrayThread = false;
	private boolean isStopPrintThread = false;
	private boolean isPausePrintThread = false;
	private boolean canCancelProgress = false;
	private Runnable dismissRunnable = null;
	private Runnable cancalRunnable = null;
	private boolean isRFIDPrinter = false;
}
