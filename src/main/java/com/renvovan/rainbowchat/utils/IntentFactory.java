/*
 * Builds the Intents that open the app's screens and reads their arguments back out. Each create
 * method targets one activity and stores its arguments as extras under fixed string keys. The
 * matching parse method reads the same keys and returns them in a raw ArrayList, in the order they
 * were written. Primitives come back boxed, and a fixed default is used when a key is absent.
 * Callers index and cast by position, so both halves of a pair must change together. Image screens
 * are built through a library factory with the same simple name.
 */
package com.renvovan.rainbowchat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivetia.terminal20170418.component.login.LoginActivity;
import com.brivetia.terminal20170418.component.main.main.chat.PlatformTeamActivity;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.http.logic.dto.UserRegisterDTO;
import com.renvovan.rainbowchat.logic.chat_friend.ChatActivity;
import com.renvovan.rainbowchat.logic.chat_friend.gift.GiftsHistoryActivity;
import com.renvovan.rainbowchat.logic.chat_friend.sendfile.BigFileViewerActivity;
import com.renvovan.rainbowchat.logic.chat_friend.sendimg.PreviewAndSendActivity;
import com.renvovan.rainbowchat.logic.chat_friend.vv.VideoCallComeActivity;
import com.renvovan.rainbowchat.logic.chat_friend.vv.VideoCallOutActivity;
import com.renvovan.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.renvovan.rainbowchat.logic.chat_guest.TempChatActivity;
import com.renvovan.rainbowchat.logic.launch.PortalActivity;
import com.renvovan.rainbowchat.logic.more.CommonWebActivity;
import com.renvovan.rainbowchat.logic.more.HelpActivity;
import com.renvovan.rainbowchat.logic.profile.photo.PhotosViewActivity;
import com.renvovan.rainbowchat.logic.profile.photo.PreviewAndUploadActivity;
import com.renvovan.rainbowchat.logic.profile.photo.ViewPhotoActivity;
import com.renvovan.rainbowchat.logic.profile.voice.PVoiceViewActivity;
import com.renvovan.rainbowchat.logic.register.ForgetPassWordActivity;
import com.renvovan.rainbowchat.logic.register.RegisterActivity;
import com.renvovan.rainbowchat.logic.register.RegisterSuccessActivity;
import com.renvovan.rainbowchat.logic.sns.FindFriendFormActivity;
import com.renvovan.rainbowchat.logic.sns.FindFriendResultActivity;
import com.renvovan.rainbowchat.logic.sns.FriendInfoActivity;
import com.renvovan.rainbowchat.logic.sns.FriendReqProcessActivity;
import com.renvovan.rainbowchat.logic.sns.InviteFriendActivity;
import com.renvovan.rainbowchat.logic.sns.VerificationsActivity;
import com.renvovan.rainbowchat.logic.sns_group.GroupInfoActivity;
import com.renvovan.rainbowchat.logic.sns_group.GroupMemberActivity;

import java.util.ArrayList;

/**
 * 用于创建 Intent 工厂类
 */
public class IntentFactory {
    /**
     * Writes the uid under __photoOfUid__ and the manage flag under __canMgr__;
     * parsePVoiceViewActivityIntent reads those two keys back.
     */
    public static Intent createPVoiceViewActivityIntent(Context thisActivity, String photoOfUid, boolean canMgr) {
        Intent i = new Intent(thisActivity, PVoiceViewActivity.class);
        i.putExtra("__photoOfUid__", photoOfUid);
        i.putExtra("__canMgr__", canMgr);
        return i;
    }

    /**
     * Index 0 is the uid String (null if missing), and index 1 is a Boolean that defaults to
     * false.
     */
    public static ArrayList parsePVoiceViewActivityIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getStringExtra("__photoOfUid__"));
        datas.add(i.getBooleanExtra("__canMgr__", false));
        return datas;
    }

    /**
     * Delegates to the library factory, which takes string arguments by position. So canMgr
     * becomes "1" or "0", and saveToDir, the flag, photoId and fileName fill the slots after the
     * two -1 values.
     */
    public static Intent createViewPhotoActivityIntent(Context thisActivity, int imageDataType, String imageDataSrc, String saveToDir, boolean canMgr, String photoId, String fileName) {
        String s = canMgr ? "1" : "0";
        Intent i=com.selsatec.android.IntentFactory.createImageViewActivityIntent(thisActivity, imageDataType, imageDataSrc, ViewPhotoActivity.class, -1, -1, saveToDir, s, photoId, fileName, null, null);
        return i;
    }

    public static Intent createPreviewAndUploadActivityIntent(Context thisActivity, int imageDataType, String imageDataSrc, String friendUID) {
        // friendUID sits in the same slot where createViewPhotoActivityIntent passes saveToDir, so
        // the target activity must read that slot as a uid.
        Intent i=com.selsatec.android.IntentFactory.createImageViewActivityIntent(thisActivity, imageDataType, imageDataSrc, PreviewAndUploadActivity.class, -1, -1, friendUID, null, null, null, null, null);
        return i;
    }

    /**
     * Same keys as the voice viewer, so both screens can share one parsing layout.
     */
    public static Intent createPhotosViewActivityIntent(Context thisActivity, String photoOfUid, boolean canMgr) {
        Intent i = new Intent(thisActivity, PhotosViewActivity.class);
        i.putExtra("__photoOfUid__", photoOfUid);
        i.putExtra("__canMgr__", canMgr);
        return i;
    }

    /**
     * Index 0 is the uid String, and index 1 is a Boolean that defaults to false.
     */
    public static ArrayList parsePhotosViewActivityIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getStringExtra("__photoOfUid__"));
        datas.add(i.getBooleanExtra("__canMgr__", false));
        return datas;
    }

    public static Intent createVerificationRemindersActivityIntent(Context thisActivity) {
        Intent i = new Intent(thisActivity, VerificationsActivity.class);
        return i;
    }

    /**
     * friendUID and usedFor fill the first two string slots of the library call; the rest are
     * null.
     */
    public static Intent createPreviewAndSendActivityIntent(Context thisActivity, int imageDataType, String imageDataSrc, String friendUID, String usedFor) {
        Intent i=com.selsatec.android.IntentFactory.createImageViewActivityIntent(thisActivity, imageDataType, imageDataSrc, PreviewAndSendActivity.class, -1, -1, friendUID, usedFor, null, null, null, null);
        return i;
    }

    public static Intent createHelpActivityIntent(Context thisActivity, int finishAction, boolean isJiaocheng) {
        Intent i = new Intent(thisActivity, HelpActivity.class);
        i.putExtra("finish_action", finishAction);
        i.putExtra("isJiaocheng", isJiaocheng);
        return i;
    }

    /**
     * Index 0 is an Integer that is -1 when finish_action is absent; index 1 is a Boolean that
     * defaults to false.
     */
    public static ArrayList parseHelpActivityIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getIntExtra("finish_action", -1));
        datas.add(i.getBooleanExtra("isJiaocheng", false));
        return datas;
    }

    public static Intent createForgetPassWordIntent(Context thisActivity) {
        Intent i = new Intent(thisActivity, ForgetPassWordActivity.class);
        return i;
    }

    public static Intent createVideoCallComeIntent(Context thisActivity, String friendUIDForInit) {
        Intent i = new Intent(thisActivity, VideoCallComeActivity.class);
        // The extra is written only when non-null, so the parse side gets null either way.
        if (friendUIDForInit != null)
            i.putExtra("__friendUIDForInit__", friendUIDForInit);
        return i;
    }

    public static String parseVideoCallComeIntent(Intent i) {
        return i.getStringExtra("__friendUIDForInit__");
    }

    /**
     * Mirrors the incoming-call intent with the same key but a different target activity.
     */
    public static Intent createVideoCallOutIntent(Context thisActivity, String friendUIDForInit) {
        Intent i = new Intent(thisActivity, VideoCallOutActivity.class);
        if (friendUIDForInit != null)
            i.putExtra("__friendUIDForInit__", friendUIDForInit);
        return i;
    }

    public static String parseVideoCallOutIntent(Intent i) {
        return i.getStringExtra("__friendUIDForInit__");
    }

    /**
     * Returns null when the scene-name key is absent.
     */
    public static String parseSceneMgrIntent(Intent i) {
        return i.getStringExtra("__myCurrentSenceName__");
    }

    public static Intent createPortalIntent(Context thisActivity) {
        Intent i = new Intent(thisActivity, PortalActivity.class);
        // setFlags replaces any existing flags. CLEAR_TOP finishes activities above an existing
        // portal instance in the task instead of stacking a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    public static Intent createFriendReqProcessIntent(Context thisActivity, RosterElementEntity friendInfo) {
        Intent i = new Intent(thisActivity, FriendReqProcessActivity.class);
        // The entity goes in through the Serializable overload; the parse side reads it back with
        // getSerializableExtra.
        i.putExtra("__friendInfo__", friendInfo);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    /**
     * Index 0 is the entity as a plain Serializable, which the caller must cast; it is null if
     * absent.
     */
    public static ArrayList parseFriendReqProcessIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getSerializableExtra("__friendInfo__"));
        return datas;
    }


    /**
     * The group id and name go under __gid__ and __gname__, the keys parseBBSChatIntent reads.
     */
    public static Intent createGroupChatIntent(Context thisActivity, String _gid, String _gname) {
        Intent i = new Intent(thisActivity, GroupChattingActivity.class);
        i.putExtra("__gid__", _gid);
        i.putExtra("__gname__", _gname);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    /**
     * Both values are Strings read through getSerializableExtra; this works because String is
     * Serializable, but callers still cast.
     */
    public static ArrayList parseBBSChatIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getSerializableExtra("__gid__"));
        datas.add(i.getSerializableExtra("__gname__"));
        return datas;
    }

    public static Intent createTempChatIntent(Context thisActivity, String fromUserUid, String fromUserNickName) {
        // Passes 0 for maxFriend, the same default the parse side uses, so a missing value and
        // this overload look alike.
        return createTempChatIntent(thisActivity, fromUserUid, fromUserNickName, 0);
    }

    public static Intent createTempChatIntent(Context thisActivity, String fromUserUid, String fromUserNickName, int maxFriend) {
        Intent i = new Intent(thisActivity, TempChatActivity.class);
        i.putExtra("__fromUserUid__", fromUserUid);
        i.putExtra("__fromUserNickName__", fromUserNickName);
        i.putExtra("__maxFriend__", maxFriend);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    /**
     * The order is uid, nickname, Integer maxFriend (default 0), matching the order of the puts in
     * createTempChatIntent.
     */
    public static ArrayList parseTempChatIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getSerializableExtra("__fromUserUid__"));
        datas.add(i.getSerializableExtra("__fromUserNickName__"));
        datas.add(i.getIntExtra("__maxFriend__", 0));
        return datas;
    }

    public static Intent createFriendInfoIntent(Context thisActivity, RosterElementEntity friendInfo) {
        Intent i = new Intent(thisActivity, FriendInfoActivity.class);
        i.putExtra("__friendInfo__", friendInfo);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    /**
     * Index 0 is the RosterElementEntity that createFriendInfoIntent stored, or null.
     */
    public static ArrayList parseFriendInfoIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getSerializableExtra("__friendInfo__"));
        return datas;
    }

    /**
     * Puts the list under __friendInfoList__, the only key parseFriendInfoListIntent reads.
     */
    public static Intent createFriendInfoListIntent(Activity thisActivity, ArrayList<RosterElementEntity> friendInfo) {
        Intent i = new Intent(thisActivity, FindFriendResultActivity.class);
        i.putExtra("__friendInfoList__", friendInfo);
        return i;
    }

    /**
     * Index 0 is the stored list as a Serializable, or null when the intent was built with another
     * key.
     */
    public static ArrayList parseFriendInfoListIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getSerializableExtra("__friendInfoList__"));
        return datas;
    }

    public static Intent createFindFriendIntent(Activity thisActivity) {
        Intent i = new Intent(thisActivity, FindFriendFormActivity.class);
        return i;
    }

    public static Intent createInviteFriendIntent(Activity thisActivity) {
        Intent i = new Intent(thisActivity, InviteFriendActivity.class);
        return i;
    }

    /**
     * With this overload the mail address is available; the no-argument overload leaves
     * parseInviteFriendIntent returning null.
     */
    public static Intent createInviteFriendIntent(Activity thisActivity, String sendToMail) {
        Intent i = new Intent(thisActivity, InviteFriendActivity.class);
        i.putExtra("__sendToMail__", sendToMail);
        return i;
    }

    public static String parseInviteFriendIntent(Intent i) {
        return i.getStringExtra("__sendToMail__");
    }


    public static Intent createChatIntent(Context thisActivity, String friendUID) {
        // Defaults of false and 0L match the parse defaults, so a plain chat open reads the same
        // as an intent without these extras.
        return createChatIntent(thisActivity, friendUID, false, 0L);
    }

    public static Intent createChatIntent(Context thisActivity, String friendUID, boolean startupRealTimeVoiceBeCallingForInit, long startupRealTimeVoiceBeCallingTimeForInit) {
        Intent i = new Intent(thisActivity, ChatActivity.class);
        // The friend uid key contains a '$', and the parse side must use the identical string.
        i.putExtra("__selected$friend__", friendUID);
        i.putExtra("__startupRealTimeVoiceBeCallingForInit__", startupRealTimeVoiceBeCallingForInit);
        i.putExtra("__startupRealTimeVoiceBeCallingTimeForInit__", startupRealTimeVoiceBeCallingTimeForInit);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    /**
     * The order is friend uid, Boolean call flag (default false), and Long call time (default 0).
     */
    public static ArrayList parseChatIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getSerializableExtra("__selected$friend__"));
        datas.add(i.getBooleanExtra("__startupRealTimeVoiceBeCallingForInit__", false));
        datas.add(i.getLongExtra("__startupRealTimeVoiceBeCallingTimeForInit__", 0));
        return datas;
    }

    public static Intent createRegisterIntent(Activity thisActivity) {
        Intent i = new Intent(thisActivity, RegisterActivity.class);
        return i;
    }

    public static Intent createRegisterSuccessIntent(Activity thisActivity, UserRegisterDTO u) {
        Intent i = new Intent(thisActivity, RegisterSuccessActivity.class);
        i.putExtra("__UserRegisterDTO__", u);
        return i;
    }

    /**
     * Casts directly, so it returns null when the extra is absent.
     */
    public static UserRegisterDTO parseRegisterSuccessIntent(Intent i) {
        return (UserRegisterDTO) i.getSerializableExtra("__UserRegisterDTO__");
    }

    public static Intent createLoginIntent(Context thisActivity) {

        // Has a side effect: it initialises the IM SDK through the application's client manager
        // before building the intent. The two-argument overload does not do this.
        MyApplication.getInstance(thisActivity).getIMClientManager().initMobileIMSDK();

        Intent i = new Intent(thisActivity, LoginActivity.class);
        return i;
    }

    /**
     * Carries the uid or email and the password as plain String extras for the login form to
     * prefill.
     */
    public static Intent createLoginIntent(Activity thisActivity, String loginUidOrEmail, String loginPassword) {
        Intent i = new Intent(thisActivity, LoginActivity.class);
        i.putExtra("__loginUidOrEmail__", loginUidOrEmail);
        i.putExtra("__loginPassword__", loginPassword);
        return i;
    }

    /**
     * Both entries are null when the intent came from the one-argument createLoginIntent.
     */
    public static ArrayList parseLoginFormIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getSerializableExtra("__loginUidOrEmail__"));
        datas.add(i.getSerializableExtra("__loginPassword__"));
        return datas;
    }

    /**
     * Targets the same result screen as createFriendInfoListIntent, but stores the list under
     * __rosterList__ instead.
     */
    public static Intent createFindListFormIntent(Activity thisActivity, ArrayList<RosterElementEntity> rosterList) {
        Intent i = new Intent(thisActivity, FindFriendResultActivity.class);
        i.putExtra("__rosterList__", rosterList);
        return i;
    }

    public static Intent createCommonWebActivityIntent(Activity thisActivity, String url) {
        Intent i = new Intent(thisActivity, CommonWebActivity.class);
        i.putExtra("__url__", url);
        return i;
    }

    /**
     * Returns null when no url was put.
     */
    public static String parseCommonWebIntent(Intent i) {
        return i.getStringExtra("__url__");
    }

    public static Intent createGiftHistoryIntent(Activity thisActivity, String localUid, String gifIdent) {
        Intent i = new Intent(thisActivity, GiftsHistoryActivity.class);
        i.putExtra("__local_uid__", localUid);
        i.putExtra("__gift_ident__", gifIdent);
        return i;
    }

    /**
     * Index 0 is the local uid and index 1 is the gift identifier; both Strings are null if
     * missing.
     */
    public static ArrayList parseGiftHistoryIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getStringExtra("__local_uid__"));
        datas.add(i.getStringExtra("__gift_ident__"));
        return datas;
    }

    /**
     * The length is stored as a long, so the parse side must read it with getLongExtra to get the
     * value back.
     */
    public static Intent createBigFileViewerIntent(Context thisActivity, String fileName, String fileDir, String fileMd5, long fileLength, boolean canDownload) {
        Intent i = new Intent(thisActivity, BigFileViewerActivity.class);
        i.putExtra("__fileName__", fileName);
        i.putExtra("__fileDir__", fileDir);
        i.putExtra("__fileMd5__", fileMd5);
        i.putExtra("__fileLength__", fileLength);
        i.putExtra("__canDownload__", canDownload);
        return i;
    }

    /**
     * The order is name, dir, md5, Long length (default 0), and Boolean canDownload (default
     * false).
     */
    public static ArrayList parseBigFileViewerIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getSerializableExtra("__fileName__"));
        datas.add(i.getSerializableExtra("__fileDir__"));
        datas.add(i.getSerializableExtra("__fileMd5__"));
        datas.add(i.getLongExtra("__fileLength__", 0));
        datas.add(i.getBooleanExtra("__canDownload__", false));
        return datas;
    }

    public static Intent createGroupMemberActivityIntent(Context thisActivity, int usedFor, String gid, boolean isGroupOwner) {
        Intent i = new Intent(thisActivity, GroupMemberActivity.class);
        i.putExtra("__usedFor__", usedFor);
        i.putExtra("__gid__", gid);
        i.putExtra("__isGroupOwner__", isGroupOwner);
        return i;
    }

    /**
     * Index 0 is an Integer usedFor that is -1 when absent, followed by the gid String and a
     * Boolean owner flag (default false).
     */
    public static ArrayList parseGroupMemberActivityIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getIntExtra("__usedFor__", -1));
        datas.add(i.getStringExtra("__gid__"));
        datas.add(i.getBooleanExtra("__isGroupOwner__", false));
        return datas;
    }

    public static Intent createGroupInfoIntent(Context thisActivity, GroupEntity groupInfo) {
        Intent i = new Intent(thisActivity, GroupInfoActivity.class);
        i.putExtra("__groupInfo__", groupInfo);
        return i;
    }

    /**
     * Index 0 is the GroupEntity as a Serializable, or null.
     */
    public static ArrayList parseGroupInfoIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getSerializableExtra("__groupInfo__"));
        return datas;
    }

    public static Intent createPlantformChatIntent(Context thisActivity, String fromUserUid, String fromUserNickName) {
        // Passes 0 for maxFriend, the same default parsePlantformChatIntent uses.
        return createPlantformChatIntent(thisActivity, fromUserUid, fromUserNickName, 0);
    }

    /**
     * Uses the same keys and order as the temp chat intent but opens PlatformTeamActivity.
     */
    public static Intent createPlantformChatIntent(Context thisActivity, String fromUserUid, String fromUserNickName, int maxFriend) {
        Intent i = new Intent(thisActivity, PlatformTeamActivity.class);
        i.putExtra("__fromUserUid__", fromUserUid);
        i.putExtra("__fromUserNickName__", fromUserNickName);
        i.putExtra("__maxFriend__", maxFriend);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    /**
     * The order is uid, nickname, and Integer maxFriend (default 0), the same as
     * parseTempChatIntent.
     */
    public static ArrayList parsePlantformChatIntent(Intent i) {
        ArrayList datas = new ArrayList();
        datas.add(i.getSerializableExtra("__fromUserUid__"));
        datas.add(i.getSerializableExtra("__fromUserNickName__"));
        datas.add(i.getIntExtra("__maxFriend__", 0));
        return datas;
    }
}
