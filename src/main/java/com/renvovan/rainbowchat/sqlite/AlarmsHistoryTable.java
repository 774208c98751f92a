/*
 * Stores each account's list of chat notification entries (friend, temporary and group chats) in
 * the SQLite table alarms_history and converts rows to and from AlarmsProvider.AlarmMessageDto. A
 * row is identified by the owner's account uid, the message type stored as text, and key1, which
 * holds the peer uid or the group id. Public insert, update and delete wrappers for each chat kind
 * pass into private helpers. Those helpers build ContentValues or a quoted WHERE string and hand
 * them to TableRoot's insert, update and delete. findHistory reads rows back through
 * queryHistoryImpl; is_always_top is "1" for pinned entries and null otherwise, and _update_time
 * sets the result order.
 */
package com.renvovan.rainbowchat.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.selsatec.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.logic.alarm.AlarmsProvider;
import com.renvovan.rainbowchat.utils.ToolKits;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.cordova.LOG;

/**
 * Description: 消息通知列表缓存表的DB操作。
 */
public class AlarmsHistoryTable extends TableRoot {

    private static final String TAG = AlarmsHistoryTable.class.getSimpleName();

    /**
     * Created lazily and shared by every getInstance caller; only the Context from the first call
     * is kept.
     */
    private static AlarmsHistoryTable instance;

    public static final String TABLE_NAME = "alarms_history";

    private static final String COLUMN_KEY_ID = "_id";
    private static final String COLUMN_KEY_ACOUNT$UID = "_acount_uid";
    private static final String COLUMN_KEY_UPDATE$TIME = "_update_time";

    public static final String UPDATE_TIME_DATE_PATTERN  = "yyyy-MM-dd HH:mm:ss";
    /**
     * SQLite expression used as the column default, so new rows get local time in the same
     * "yyyy-MM-dd HH:mm:ss" shape that updates write with UPDATE_TIME_DATE_PATTERN, which keeps
     * text ordering of _update_time consistent.
     */
    public static final String DEFAULT_UPDATE_TIME_FUNCTION = "(datetime('now', 'localtime'))";

    //----------------------------- alarms_history表 -----------------------------
    public static final String COLUMN_KEY_KEY1 = "key1";//用于message_type是单聊时，本列值为单聊好友的uid，message_type是群聊时，本列值为群组的groupId
    /**
     * Every insert in this class writes key2 and key3 as null, and they narrow an update match
     * only when a non-null value is given.
     */
    public static final String COLUMN_KEY_KEY2 = "key2";
    public static final String COLUMN_KEY_KEY3 = "key3";
    public static final String COLUMN_KEY_MESSAGE$TYPE = "message_type";


    public static final String COLUMN_KEY_TITLE = "title";
    public static final String COLUMN_MSG$CONTENT = "msg_content";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_FLAG$NUM = "flag_num";
    public static final String COLUMN_EXTRA$OBJ$JSON = "extra_obj_json";
    public static final String COLUMN_IS$ALWAYS$TOP = "is_always_top";

    /**
     * _update_time is the only column with a default; is_always_top starts null, so a newly
     * inserted entry is unpinned.
     */
    public static final String DB_CREATE = "CREATE TABLE "+TABLE_NAME+" ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"+
            COLUMN_KEY_ACOUNT$UID+" TEXT  ,"+// 本地登录用户的acount_uid
            COLUMN_KEY_KEY1+" TEXT  ,"+// 用于message_type是单聊时，本列值为单聊好友的uid，message_type是群聊时，本列值为群组的groupId
            COLUMN_KEY_KEY2+" TEXT,"+
            COLUMN_KEY_KEY3+" TEXT,"+
            COLUMN_KEY_MESSAGE$TYPE+" TEXT,"+
            COLUMN_KEY_TITLE+" TEXT,"+// auto notify title
            COLUMN_MSG$CONTENT+" TEXT,"+// auto notify content
            COLUMN_DATE+" INTEGER,"+
            COLUMN_FLAG$NUM+" TEXT,"+//当此类消息需要累加通知时，此字段存放消息累加通知数量
            COLUMN_EXTRA$OBJ$JSON+" TEXT,"+//extra obj(json format)
            COLUMN_IS$ALWAYS$TOP+" TEXT,"+//不为null表示是顶置的
            COLUMN_KEY_UPDATE$TIME+" TIMESTAMP default "+DEFAULT_UPDATE_TIME_FUNCTION+")";

    private AlarmsHistoryTable(Context context) {
        super(context);
    }

    public static AlarmsHistoryTable getInstance(Context context) {
        if(instance == null)
            instance = new AlarmsHistoryTable(context);
        return instance;
    }

    /**
     * 查询记录。
     * @param acountUidOfOwner
     * @param where
     * @return
     */
    private Cursor queryHistoryImpl(String acountUidOfOwner, String where){
        // findHistory reads these seven columns by position, from index 0 for message_type to 6
        // for is_always_top, so the order must not change. The caller's where text is appended
        // after " and ", which lets it carry an ORDER BY tail as well.
        Cursor c =  query(new String[]{
                        COLUMN_KEY_MESSAGE$TYPE,
                        COLUMN_KEY_TITLE,
                        COLUMN_MSG$CONTENT,
                        COLUMN_DATE,
                        COLUMN_FLAG$NUM,
                        COLUMN_EXTRA$OBJ$JSON,
                        COLUMN_IS$ALWAYS$TOP
                    }
                , COLUMN_KEY_ACOUNT$UID+"="+quote(acountUidOfOwner) + (where == null ? "" : " and "+where));
        return c;
    }

    private static String quote(String value) {
        // String.valueOf turns a null value into the text "null", and sqlEscapeString wraps the
        // value in single quotes and doubles any inner quote, so O'Hara becomes 'O''Hara'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static enum FindHistotyType {
        // 只查询出顶置的通知消息
        OnlyAlwaysTopRecords,
        // 只查询出非顶置的通知消息
        OnlyNotAlwaysTopRecords,
        // 查询出所有通知消息
        IncludeAll };
    public ArrayList<AlarmsProvider.AlarmMessageDto> findHistory(String acountUidOfOwner, FindHistotyType findHistotyType)
    {
        ArrayList<AlarmsProvider.AlarmMessageDto> cpList = new ArrayList<AlarmsProvider.AlarmMessageDto>();
        String where = "";

        // Each branch ends with an ORDER BY carried inside the where string, oldest update first;
        // IncludeAll uses 1=1 so that the " and " prefix added by queryHistoryImpl still forms
        // valid SQL.
        switch (findHistotyType) {
            case OnlyAlwaysTopRecords:
                where = " "+ COLUMN_IS$ALWAYS$TOP +" is not null "
                        +"order by "+COLUMN_KEY_UPDATE$TIME+" asc";
                break;
            case OnlyNotAlwaysTopRecords:
                where = " "+ COLUMN_IS$ALWAYS$TOP +" is null "
                        +"order by "+COLUMN_KEY_UPDATE$TIME+" asc";
                break;
            case IncludeAll:
                where = " 1=1 "
                        +"order by "+COLUMN_KEY_UPDATE$TIME+" asc";
                break;
        }

        Cursor mCursor = this.queryHistoryImpl(acountUidOfOwner, where);
        // On an empty result the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        mCursor.moveToFirst();
        while (mCursor.isAfterLast() == false) {
            // A failure while mapping one row is logged and only that row is dropped; moveToNext
            // still runs after the catch.
            try
            {
                AlarmsProvider.AlarmMessageDto cp = new AlarmsProvider.AlarmMessageDto();

                // message_type is stored as text, and 0 is passed as the fallback for a value that
                // cannot be read as an int.
                cp.setMessageType(CommonUtils.getIntValue(mCursor.getString(0), 0));
                cp.setTitle(mCursor.getString(1));
                cp.setMsgContent(mCursor.getString(2));
                cp.setDate(mCursor.getLong(3));
                // 注意：flag_num存本地的原始数值就可以，不需要去处理过省略数的问题，
                // 即不需要存“99+”格式的字符，处理过省略的格式再拿到业务代码中再处理！
                cp.setFlagNum(mCursor.getString(4));

                String extraObjJason = mCursor.getString(5);
                // The JSON is attached to the DTO by message type: 4 friend chat, 8 temporary
                // chat, 9 group chat. Any other type is only logged, and its extra object stays
                // unset.
                if(extraObjJason != null) {
                    // 4：好友聊天消息
                    if(cp.getMessageType() == 4) {
                        cp.setExtraObj_for_reviceMessage(extraObjJason);
                    }
                    // 8：临时聊天消息
                    else if(cp.getMessageType() == 8) {
                        cp.setExtraObj_for_tempChatMessage(extraObjJason);
                    }
                    // 9：群聊消息
                    else if(cp.getMessageType() == 9) {
                        cp.setExtraObj_for_groupChatMessage(extraObjJason);
                    }
                    // 为非消息的其它类型预留
                    else {
                        LOG.w(TAG, "【重要】未知的AlarmMessageDto的messageType="+cp.getMessageType()+"(从本地DB中取出的)，请处理之！");
                    }
                }

                String alwaysTopStr = mCursor.getString(6);
                // Only the exact text "1" counts as pinned, which is the value updateHistory and
                // updateAlwaysTop write.
                cp.setAlwaysTop("1".equals(alwaysTopStr));

                cpList.add(cp);

                LOG.i(TAG, cp.toString());
            }
            catch(Exception e)
            {
                LOG.e(TAG, e.getMessage(), e);
            }
            mCursor.moveToNext();
        }
        //关闭cursor
        mCursor.close();

        return cpList;
    }

    /**
     * Group and friend entries use the temporary-chat path; the gid or srcUid becomes key1 and the
     * message type comes from the DTO, so the three wrappers differ only in which key they pass.
     */
    public long insertAlarmHistoryForGroupChat(String acountUidOfOwner, String gid, AlarmsProvider.AlarmMessageDto amd){
        return insertAlarmHistoryForTempChat(acountUidOfOwner, gid, amd);
    }
    public long insertAlarmHistoryForFriendChat(String acountUidOfOwner, String srcUid, AlarmsProvider.AlarmMessageDto amd){
        return insertAlarmHistoryForTempChat(acountUidOfOwner, srcUid, amd);
    }
    public long insertAlarmHistoryForTempChat(String acountUidOfOwner, String srcUid, AlarmsProvider.AlarmMessageDto amd){
        // A null DTO writes nothing and returns -1.
        if(amd != null) {
            // key2 and key3 stay null, and the DTO's extra object is stored as the JSON text
            // produced by ToolKits.toJSON.
            return this.insertHistory(acountUidOfOwner,
                    srcUid,
                    null,
                    null,
                    String.valueOf(amd.getMessageType()),
                    amd.getTitle(),
                    amd.getMsgContent(),
                    amd.getDate(),
                    amd.getFlagNum(),
                    ToolKits.toJSON(amd.getExtraObj()));
        }

        return -1;
    }

    /**
     * is_always_top and _update_time are not put here, so the new row is unpinned and takes the
     * default insert time.
     */
    private long insertHistory(String acountUidOfOwner, String key1, String key2, String key3, String messageType,
                               String title, String msgContent, long date, String flagNum, String extraObjJason)
    {
        ContentValues initialValues = new ContentValues();

        initialValues.put(COLUMN_KEY_ACOUNT$UID, acountUidOfOwner);
        initialValues.put(COLUMN_KEY_KEY1, key1);
        initialValues.put(COLUMN_KEY_KEY2, key2);
        initialValues.put(COLUMN_KEY_KEY3, key3);
        initialValues.put(COLUMN_KEY_MESSAGE$TYPE, messageType);
        initialValues.put(COLUMN_KEY_TITLE, title);
        initialValues.put(COLUMN_MSG$CONTENT, msgContent);
        initialValues.put(COLUMN_DATE, date);
        initialValues.put(COLUMN_FLAG$NUM, flagNum);
        initialValues.put(COLUMN_EXTRA$OBJ$JSON, extraObjJason);

        return super.insert(TABLE_NAME, null, initialValues);
    }

    public long updateAlarmHistoryForGroupChat(String acountUidOfOwner, String gid, AlarmsProvider.AlarmMessageDto amd){
        return updateAlarmHistoryForTempChat(acountUidOfOwner, gid, amd);
    }
    public long updateAlarmHistoryForFriendChat(String acountUidOfOwner, String srcUid, AlarmsProvider.AlarmMessageDto amd){
        return updateAlarmHistoryForTempChat(acountUidOfOwner, srcUid, amd);
    }
    /**
     * Same routing as the inserts: key1 is the peer or group id, and a null DTO returns -1 without
     * touching the database.
     */
    public long updateAlarmHistoryForTempChat(String acountUidOfOwner, String srcUid, AlarmsProvider.AlarmMessageDto amd){
        if(amd != null) {
            return this.updateHistory(acountUidOfOwner, amd.getTitle(), amd.getMsgContent(), amd.getDate(), amd.getFlagNum(), ToolKits.toJSON(amd.getExtraObj()), amd.isAlwaysTop(), String.valueOf(amd.getMessageType()),srcUid,null,null);
        }

        return -1;
    }

    /**
     * Overwrites the entry's content fields and pin flag and stamps _update_time with the current
     * local time, which moves the entry to the end of findHistory's ascending lists. The matching
     * rows come from constructUpdateCondition, and the result is whatever TableRoot.update
     * returns.
     */
    private long updateHistory(String acountUidOfOwner, String newtitle, String newmsgContent, long newdate, String newflagNum, String newextraObjJason ,boolean isAlwaysTop, String messageType, String key1, String key2, String key3)
    {
        ContentValues updateValues = new ContentValues();
        updateValues.put(COLUMN_KEY_TITLE, newtitle);
        updateValues.put(COLUMN_MSG$CONTENT, newmsgContent);
        updateValues.put(COLUMN_DATE, newdate);
        updateValues.put(COLUMN_FLAG$NUM, newflagNum);
        updateValues.put(COLUMN_EXTRA$OBJ$JSON, newextraObjJason);
        // A null in ContentValues is written as SQL NULL, which is what findHistory's "is null"
        // filter treats as unpinned.
        updateValues.put(COLUMN_IS$ALWAYS$TOP, isAlwaysTop?"1":null);
        updateValues.put(COLUMN_KEY_UPDATE$TIME, new SimpleDateFormat(UPDATE_TIME_DATE_PATTERN).format(new Date()));

        String where = constructUpdateCondition(acountUidOfOwner , messageType, key1, key2, key3);
        return super.update(TABLE_NAME, updateValues, where);
    }

    /**
     * Builds the update match from the owner and message type, which are always included, and each
     * key only when it is non-null. For example, owner "a", type "4", key1 "u1" and null key2 and
     * key3 give _acount_uid='a' and message_type='4' and key1='u1'.
     */
    private String constructUpdateCondition(String acountUidOfOwner , String messageType, String key1, String key2, String key3)
    {
        String where = COLUMN_KEY_ACOUNT$UID+"="+quote(acountUidOfOwner)
                + " and " + COLUMN_KEY_MESSAGE$TYPE+"="+quote(messageType);

        if(key1 != null)
            where = where + " and " + COLUMN_KEY_KEY1+"="+quote(key1);
        if(key2 != null)
            where = where + " and " + COLUMN_KEY_KEY2+"="+quote(key2);
        if(key3 != null)
            where = where + " and " + COLUMN_KEY_KEY3+"="+quote(key3);

        return where;
    }

    /**
     * Changes only the pin flag and the timestamp, leaving title, content, count and extra JSON as
     * they are.
     */
    public long updateAlwaysTop(String acountUidOfOwner, String srcUidOrGid, AlarmsProvider.AlarmMessageDto amd){
        if(amd != null) {
            return this.updateAlwaysTop(acountUidOfOwner, amd.isAlwaysTop(), String.valueOf(amd.getMessageType()), srcUidOrGid, null, null);
        }
        return -1;
    }
    private long updateAlwaysTop(String acountUidOfOwner , boolean isAlwaysTop, String messageType, String key1, String key2, String key3)
    {
        ContentValues updateValues = new ContentValues();

        updateValues.put(COLUMN_IS$ALWAYS$TOP, isAlwaysTop?"1":null);
        updateValues.put(COLUMN_KEY_UPDATE$TIME, new SimpleDateFormat(UPDATE_TIME_DATE_PATTERN).format(new Date()));

        String where = constructUpdateCondition(acountUidOfOwner , messageType, key1, key2, key3);
        return super.update(TABLE_NAME, updateValues, where);
    }

    // 删除：user指群聊的gid
    public long deleteHistoryForGroupChat(String acountUidOfOwner, String gid){
        // The type codes "9", "4" and "8" must equal the text stored at insert time through
        // String.valueOf(amd.getMessageType()); otherwise the delete matches no rows.
        return this.deleteHistory(acountUidOfOwner, "9", gid);
    }
    public long deleteHistoryForFriendChat(String acountUidOfOwner, String srcUid){
        return this.deleteHistory(acountUidOfOwner, "4", srcUid);
    }
    public long deleteHistoryForTempChat(String acountUidOfOwner, String srcUid){
        return this.deleteHistory(acountUidOfOwner, "8", srcUid);
    }

    public long deleteHistory(String acountUidOfOwner , String messageType, String key1)
    {
        // Unlike constructUpdateCondition, key1 is always compared here; a null key1 is quoted as
        // 'null' and so matches only rows whose key1 is that text.
        String where = COLUMN_KEY_ACOUNT$UID+"="+quote(acountUidOfOwner)
                + " and " + COLUMN_KEY_MESSAGE$TYPE+"="+quote(messageType)
                + " and " + COLUMN_KEY_KEY1+"="+quote(key1) ;

        return super.delete(TABLE_NAME, where);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
