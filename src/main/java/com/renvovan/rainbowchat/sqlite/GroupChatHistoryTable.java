/*
 * Keeps group chat messages per owner account and group id in the SQLite table groupchat_msg and
 * maps rows to ChatMsgEntity, with the sender's uid kept in _uid. findHistory returns the last
 * seven days of a group's messages, newest first, and deleteOldHistory removes older ones. Both
 * derive the cutoff from ToolKits.getDate() with SQLite's datetime(…,'-7 day'). deleteHistory
 * clears a whole group. All values pass through quote into the WHERE text as escaped SQL literals.
 */
package com.renvovan.rainbowchat.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.selsatec.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.Const;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.utils.ToolKits;

import java.util.ArrayList;

import org.apache.cordova.LOG;

/**
 * 群聊天历史记录通用类。
 */
public class GroupChatHistoryTable extends TableRoot {

    /**
     * Created lazily and shared by every getInstance caller; only the Context from the first call
     * is kept.
     */
    private static GroupChatHistoryTable instance;

    public static final String TABLE_NAME = "groupchat_msg";

    private static final String COLUMN_KEY_ID = "_id";
    private static final String COLUMN_KEY_ACOUNT$UID = "_acount_uid";
    public static final String COLUMN_KEY_UPDATE$TIME = "_update_time";

    //----------------------------- groupchat_msg表 -----------------------------
    public static final String COLUMN_KEY_GID = "_gid";
    public static final String COLUMN_KEY_UID = "_uid";
    public static final String COLUMN_KEY_NAME = "name";
    public static final String COLUMN_KEY_DATE = "date";
    public static final String COLUMN_KEY_TEXT = "text";
    /**
     * insertHistory writes String.valueOf(msgType) into this column, and findHistory reads it back
     * as the message type.
     */
    public static final String COLUMN_KEY_IS$COME$MSG = "is_come_msg";

    public static final String COLUMN_FINGER$PRINT$OF$PROTOCAL = "finger_print_of_protocal";

    /**
     * _gid selects the group in every query and delete, while _uid records the sender of each
     * message. _update_time defaults to insert time and is never updated in this class.
     */
    public static final String DB_CREATE = "CREATE TABLE "+TABLE_NAME+" ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"+
            COLUMN_KEY_ACOUNT$UID+" TEXT  ,"
            +COLUMN_KEY_GID+" TEXT ,"// 群id
            +COLUMN_KEY_UID+" TEXT ,"// 消息发送者的uid
            + COLUMN_KEY_NAME + " TEXT," // 这个name是当时的uidForBBSCome用户在群BBS中显示的昵称
            + COLUMN_KEY_DATE + " INTEGER,"
            + COLUMN_KEY_IS$COME$MSG + " TEXT,"
            + COLUMN_FINGER$PRINT$OF$PROTOCAL + " TEXT,"
            + COLUMN_KEY_TEXT + " TEXT,"
            + COLUMN_KEY_UPDATE$TIME + " TIMESTAMP default (datetime('now', 'localtime')))";


    private GroupChatHistoryTable(Context context) {
        super(context);
    }

    public static GroupChatHistoryTable getInstance(Context context) {
        if(instance == null)
            instance = new GroupChatHistoryTable(context);
        return instance;
    }

    /**
     * 查询记录。
     * @param acountUidOfOwner
     * @param where
     * @return
     */
    private Cursor queryHistoryImpl(String acountUidOfOwner, String where){
        // findHistory reads these six columns by position: name 0, date 1, text 2, fingerprint 3,
        // is_come_msg 4, sender uid 5.
        Cursor c =  query(new String[]{
                        COLUMN_KEY_NAME,
                        COLUMN_KEY_DATE,
                        COLUMN_KEY_TEXT,
                        COLUMN_FINGER$PRINT$OF$PROTOCAL,
                        COLUMN_KEY_IS$COME$MSG,
                        COLUMN_KEY_UID
                    }
                , COLUMN_KEY_ACOUNT$UID+"="+quote(acountUidOfOwner) + (where == null ? "" : " and "+where));
        return c;
    }

    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 查询指定gid的历史聊天记录。
     * <p>
     * 注意：
     * 本查询没有只获取20条或7条就返回的逻辑，所以调用者应要注意此点。如果后续性能上还是有问题考虑优化本代码，例如
     * 限制最大历史记录数。
     * @param acountUidOfOwner
     * @param gid
     * @return
     */
    public ArrayList<ChatMsgEntity> findHistory(String acountUidOfOwner, String gid)
    {
        ArrayList<ChatMsgEntity> cpList = new ArrayList<ChatMsgEntity>();

        String currentDate_beijing = ToolKits.getDate();
        Const C = MyApplication.getInstance(context)._const;

        // A row is returned only if its _update_time is later than the current date minus seven
        // days; the ORDER BY tail inside the where string puts the newest messages first.
        Cursor mCursor = this.queryHistoryImpl(acountUidOfOwner,
                // 此处的本地历史消息的最大天数
                COLUMN_KEY_GID+"="+quote(gid)+" and " + COLUMN_KEY_UPDATE$TIME+">datetime(\'"+ currentDate_beijing +"\',\'-7 day\')"
                + "  order by "+ COLUMN_KEY_UPDATE$TIME+" desc"
        );
        mCursor.moveToFirst();
        while (mCursor.isAfterLast() == false) {
            ChatMsgEntity cp = new ChatMsgEntity();
            cp.setName(mCursor.getString(0));
            cp.setDate(mCursor.getLong(1));
            cp.setText(mCursor.getString(2));
            cp.setFingerPrintOfProtocal(mCursor.getString(3));
            // -1 is passed as the fallback when the stored type text cannot be read as an int.
            cp.setMsgType(CommonUtils.getIntValue(mCursor.getString(4), -1));
            // The sender uid taken from _uid goes back into uidForBBSCome, the same field that
            // insertHistory stored it from.
            cp.setUidForBBSCome(mCursor.getString(5));

            // Send and download states are not stored, so each loaded message is set to send
            // status 1, secondary status 0 and download status 0.
            cp.setSendStatus(1);// 假定从DB中查询出来的消息都成功发送了的哦
            cp.setSendStatusSecondary(0);
            cp.getDownloadStatus().setStatus(0);
            cpList.add(cp);
            mCursor.moveToNext();
        }
        //关闭cursor
        mCursor.close();

        return cpList;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public long insertHistory(String acountUidOfOwner, String gid, ChatMsgEntity cme){
        // Only null or String text can go into the TEXT column; a null entity or any other text
        // type is logged and -1 is returned. The sender's uidForBBSCome is passed last and ends up
        // in _uid.
        if(cme != null && (cme.getText() == null || cme.getText() instanceof String)) {
            return this.insertHistory(acountUidOfOwner, gid, cme.getName(), cme.getDate(), cme.getText(), String.valueOf(cme.getMsgType()), cme.getFingerPrintOfProtocal(), cme.getUidForBBSCome());
        }
        LOG.w(GroupChatHistoryTable.class.getSimpleName(), "未知的text类型："+(cme != null ? cme.getText() : null));

        return -1;
    }

    public long insertHistory(String acountUidOfOwner, String gid, String name, long date, String text, String isComeMsg, String fingerPrintOfProtocal, String uid)
    {
        ContentValues initialValues = new ContentValues();

        initialValues.put(COLUMN_KEY_ACOUNT$UID, acountUidOfOwner);
        initialValues.put(COLUMN_KEY_GID, gid);
        initialValues.put(COLUMN_KEY_NAME, name);
        initialValues.put(COLUMN_KEY_DATE, date);
        initialValues.put(COLUMN_KEY_TEXT, text);
        initialValues.put(COLUMN_KEY_IS$COME$MSG, isComeMsg);
        initialValues.put(COLUMN_FINGER$PRINT$OF$PROTOCAL, fingerPrintOfProtocal);
        initialValues.put(COLUMN_KEY_UID, uid);

        return super.insert(TABLE_NAME, null, initialValues);
    }

    /**
     * 删除gid对应的历史群聊天记录（7天之外的）。
     * @param acountUidOfOwner
     * @param gid
     * @return the number of rows affected.
     */
    public long deleteOldHistory(String acountUidOfOwner, String gid)
    {
        String currentDate_beijing = ToolKits.getDate();
        Const C = MyApplication.getInstance(context)._const;

        // Uses <= against the same cutoff that findHistory tests with >, so when both use the same
        // date string, each of the group's rows is either returned there or deleted here.
        String where = COLUMN_KEY_ACOUNT$UID+"="+quote(acountUidOfOwner)
                + " and " + COLUMN_KEY_GID+"="+quote(gid)
                // 此处的本地历史消息的最大天数
                + " and " + COLUMN_KEY_UPDATE$TIME+"<=datetime('"+ currentDate_beijing +"','-7 day')";

        return super.delete(TABLE_NAME, where);
    }

    public long deleteHistory(String acountUidOfOwner, String gid)
    {
        // Removes every message of this group for the owner, whatever its age.
        String where = COLUMN_KEY_ACOUNT$UID+"="+quote(acountUidOfOwner)
                + " and " + COLUMN_KEY_GID+"="+quote(gid);

        return super.delete(TABLE_NAME, where);
    }
}
