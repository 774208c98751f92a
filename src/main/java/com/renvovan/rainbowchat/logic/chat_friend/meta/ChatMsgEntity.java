package com.renvovan.rainbowchat.logic.chat_friend.meta;

import com.google.gson.Gson;
import com.renvovan.rainbowchat.logic.chat_friend.sendfile.ReceivedFileHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 聊天界面中的一条消息.
 * <p>
 * msgType即聊天列表项的类型（也原样存入本地数据库）：0 发出的文本，2 收到的文本，4 发出的图片，5 收到的图片，
 * 6 发出的语音，7 收到的语音，8 发出的送礼，9 收到的送礼，10 发出的索礼，11 收到的索礼，12 发出的文件，
 * 13 收到的文件，14 系统消息.
 * <p>
 * sendStatus（发出的消息）：0 发送中，1 已送达，2 发送失败；
 * sendStatusSecondary（需先上传文件的图片、语音、文件消息）：0 无需上传，1 待上传，2 上传中，3 上传完成，4 上传失败.
 */
public class ChatMsgEntity
{
	/**
	 * These numbers are stored in the local database, so existing values must not change. Values 1
	 * and 3 are not assigned.
	 */
	public final static int TYPE_TO_TEXT = 0;
	public final static int TYPE_COME_TEXT = 2;
	public final static int TYPE_TO_IMAGE = 4;
	public final static int TYPE_COME_IMAGE = 5;
	public final static int TYPE_TO_VOICE = 6;
	public final static int TYPE_COME_VOICE = 7;
	public final static int TYPE_TO_GIFT$FOR$SEND = 8;
	public final static int TYPE_COME_GIFT$FOR$SEND = 9;
	public final static int TYPE_TO_GIFT$FOR$GET = 10;
	public final static int TYPE_COME_GIFT$FOR$GET = 11;
	public final static int TYPE_TO_FILE = 12;
	public final static int TYPE_COME_FILE = 13;
	public final static int TYPE_SYSTEAM$INFO = 14;

	/** 消息发送者的昵称（发出的消息为null） */
	private String name;
	/** 消息时间（毫秒） */
	private long date;
	/** 消息内容：文本、图片或语音的文件名、礼品标识、文件消息的FileMeta JSON */
	private String text;
	/**
	 * The no-arg constructor leaves the type as incoming text and the date as 0. No current-time
	 * substitution happens there.
	 */
	private int msgType = TYPE_COME_TEXT;
	/** 消息指纹（发出的消息才有，用于QoS应答的匹配） */
	private String fingerPrintOfProtocal;
	private int sendStatus = 0;
	private int sendStatusSecondary = 0;
	private int sendStatusSecondaryProgress = 0;
	/** 群聊时：发送者的uid */
	private String uidForBBSCome;
	/** 群聊时：发送者的头像文件名 */
	private String userAvatarFileNameForBBSCome;
	/** 收到的语音、文件的下载状态 */
	private DownloadStatus downloadStatus = new DownloadStatus();

	public ChatMsgEntity()
	{
	}

	private ChatMsgEntity(String name, long date, String text, int msgType)
	{
		this.name = name;
		// A date of 0 or below becomes the current time. Outgoing messages always pass 0, so they
		// are stamped when created.
		this.date = date <= 0 ? System.currentTimeMillis() : date;
		this.text = text;
		this.msgType = msgType;
	}

	/**
	 * Outgoing messages have a null name and start in sendStatus 0 (sending). Passing
	 * sendStatusSecondary 1 marks a file that must be uploaded before the message is sent.
	 */
	private static ChatMsgEntity createTo(String text, int msgType, String fingerPrint, int sendStatusSecondary)
	{
		ChatMsgEntity cme = new ChatMsgEntity(null, 0, text, msgType);
		cme.fingerPrintOfProtocal = fingerPrint;
		cme.sendStatus = 0;
		cme.sendStatusSecondary = sendStatusSecondary;
		return cme;
	}

	public static ChatMsgEntity createChatMsgEntity_TO_TEXT(String message, String fingerPrint)
	{
		return createTo(message, TYPE_TO_TEXT, fingerPrint, 0);
	}

	public static ChatMsgEntity createChatMsgEntity_TO_IMAGE(String imageFileName, String fingerPrint)
	{
		// 图片须先上传完成才发送消息
		return createTo(imageFileName, TYPE_TO_IMAGE, fingerPrint, 1);
	}

	public static ChatMsgEntity createChatMsgEntity_TO_VOICE(String voiceFileName, String fingerPrint)
	{
		// 语音须先上传完成才发送消息
		return createTo(voiceFileName, TYPE_TO_VOICE, fingerPrint, 1);
	}

	public static ChatMsgEntity createChatMsgEntity_TO_GIFT$FOR$SEND(String giftIdent, String fingerPrint)
	{
		return createTo(giftIdent, TYPE_TO_GIFT$FOR$SEND, fingerPrint, 0);
	}

	public static ChatMsgEntity createChatMsgEntity_TO_GIFT$FOR$GET(String giftIdent, String fingerPrint)
	{
		return createTo(giftIdent, TYPE_TO_GIFT$FOR$GET, fingerPrint, 0);
	}

	public static ChatMsgEntity createChatMsgEntity_TO_FILE(String fileName, String fileMd5, long fileLength, String filePath, String fingerPrint)
	{
		// 大文件须先上传完成才发送消息
		return createTo(new Gson().toJson(new FileMeta(fileName, fileMd5, fileLength, filePath))
				, TYPE_TO_FILE, fingerPrint, 1);
	}

	public static ChatMsgEntity createChatMsgEntity_COME_TEXT(String nickName, String message, long time)
	{
		return new ChatMsgEntity(nickName, time, message, TYPE_COME_TEXT);
	}

	public static ChatMsgEntity createChatMsgEntity_COME_IMAGE(String nickName, String imageFileName, long time)
	{
		return new ChatMsgEntity(nickName, time, imageFileName, TYPE_COME_IMAGE);
	}

	public static ChatMsgEntity createChatMsgEntity_COME_VOICE(String nickName, String voiceFileName, long time)
	{
		return new ChatMsgEntity(nickName, time, voiceFileName, TYPE_COME_VOICE);
	}

	public static ChatMsgEntity createChatMsgEntity_COME_GIFT$FOR$SEND(String nickName, String giftIdent, long time)
	{
		return new ChatMsgEntity(nickName, time, giftIdent, TYPE_COME_GIFT$FOR$SEND);
	}

	public static ChatMsgEntity createChatMsgEntity_COME_GIFT$FOR$GET(String nickName, String giftIdent, long time)
	{
		return new ChatMsgEntity(nickName, time, giftIdent, TYPE_COME_GIFT$FOR$GET);
	}

	public static ChatMsgEntity createChatMsgEntity_COME_FILE(String nickName, String fileName, String fileMd5, long fileLength, long time)
	{
		// The saved path is the receive directory, which already ends with a slash, plus the file
		// name. E.g. dir "/r/" and "a.txt" give "/r/a.txt".
		return new ChatMsgEntity(nickName, time
				, new Gson().toJson(new FileMeta(fileName, fileMd5, fileLength, ReceivedFileHelper.getReceivedFileSavedDirHasSlash() + fileName)), TYPE_COME_FILE);
	}

	public static ChatMsgEntity createSystemMsgEntity_TEXT(String message, long time)
	{
		return new ChatMsgEntity(null, time, message, TYPE_SYSTEAM$INFO);
	}

	/**
	 * 是否是本地用户发出的消息.
	 */
	public boolean isOutgoing()
	{
		// System messages and all incoming types return false. A new outgoing type has to be added
		// here.
		return msgType == TYPE_TO_TEXT || msgType == TYPE_TO_IMAGE || msgType == TYPE_TO_VOICE
				|| msgType == TYPE_TO_GIFT$FOR$SEND || msgType == TYPE_TO_GIFT$FOR$GET || msgType == TYPE_TO_FILE;
	}

	/**
	 * 消息内容对象：文件消息返回解析后的{@link FileMeta}，其它消息返回文本本身.
	 */
	public Object getTextObject()
	{
		// Only the two file types return a FileMeta. Callers must cast according to msgType.
		if(msgType == TYPE_TO_FILE || msgType == TYPE_COME_FILE)
			return FileMeta.fromJSON(text);
		return text;
	}

	/**
	 * 用于界面显示的消息时间：今天的消息只显示时分，今年的显示月日时分，更早的显示完整日期.
	 */
	public String getDateHuman()
	{
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		String pattern;
		// Day of year is compared only after the years match. E.g. a message from the same
		// calendar date one year earlier still shows the full date.
		if(c.get(Calendar.YEAR) != now.get(Calendar.YEAR))
			pattern = "yyyy-MM-dd HH:mm";
		else if(c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR))
			pattern = "MM-dd HH:mm";
		else
			pattern = "HH:mm";
		// Formats with the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(date));
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getFingerPrintOfProtocal() {
		return fingerPrintOfProtocal;
	}
	public void setFingerPrintOfProtocal(String fingerPrintOfProtocal) {
		this.fingerPrintOfProtocal = fingerPrintOfProtocal;
	}
	public int getSendStatus() {
		return sendStatus;
	}
	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}
	public int getSendStatusSecondary() {
		return sendStatusSecondary;
	}
	public void setSendStatusSecondary(int sendStatusSecondary) {
		this.sendStatusSecondary = sendStatusSecondary;
	}
	public int getSendStatusSecondaryProgress() {
		return sendStatusSecondaryProgress;
	}
	public void setSendStatusSecondaryProgress(int sendStatusSecondaryProgress) {
		this.sendStatusSecondaryProgress = sendStatusSecondaryProgress;
	}
	public String getUidForBBSCome() {
		return uidForBBSCome;
	}
	public void setUidForBBSCome(String uidForBBSCome) {
		this.uidForBBSCome = uidForBBSCome;
	}
	public String getUserAvatarFileNameForBBSCome() {
		return userAvatarFileNameForBBSCome;
	}
	public void setUserAvatarFileNameForBBSCome(String userAvatarFileNameForBBSCome) {
		this.userAvatarFileNameForBBSCome = userAvatarFileNameForBBSCome;
	}
	public DownloadStatus getDownloadStatus() {
		return downloadStatus;
	}

	/**
	 * 下载状态：status为0 未下载，1 下载中，2 下载完成，3 下载失败；progress为下载进度（0-100）.
	 */
	public static class DownloadStatus
	{
		/**
		 * Both fields start at 0, meaning not downloaded and no progress.
		 */
		private int status = 0;
		private int progress = 0;

		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public int getProgress() {
			return progress;
		}
		public void setProgress(int progress) {
			this.progress = progress;
		}
	}

	/**
	 * 图片、语音消息在发送前上传文件（二次发送）的过程回调.
	 */
	public interface SendStatusSecondaryResult
	{
		/** 开始上传 */
		void processing();
		/** 上传失败 */
		void processFaild();
		/** 上传成功（此时应发送真正的消息） */
		void processOk();
	}
}
