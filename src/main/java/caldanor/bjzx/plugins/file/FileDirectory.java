/*
 * Cordova plugin whose "get" action resolves a subdirectory under a fixed temp folder on external
 * storage, creates it if absent and returns its path relative to the storage root. execute builds
 * the path from the first argument, and isInsideAlbum checks the canonical result before any
 * directory is created.
 */
package caldanor.bjzx.plugins.file;

import android.os.Environment;

import com.brivetia.terminal20170418.common.utils.Util;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileDirectory extends CordovaPlugin {
    private static final String CREATE_ACTION = "get";

    public CallbackContext callbackContext;
    public JSONObject jsonObj = new JSONObject();;
    public boolean result = false;
    /**
     * Computed once, when the class loads, from the external storage directory.
     */
    private static final String ALBUM_PATH = Environment
            .getExternalStorageDirectory() + "/com.caldanor.zsyw/temp";

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {
        this.setCallbackContext(callbackContext);
        try {
            jsonObj = new JSONObject();
            if (CREATE_ACTION.equals(action)) {
                if(Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)){
                    String tempPath = args.getString(0);
                    // The argument is appended with no separator, so it needs its own leading
                    // slash. "/photos" resolves under temp, while "photos" gives a sibling named
                    // tempphotos that the check below rejects.
                    String path = ALBUM_PATH + tempPath;
                    File dirFile = new File(path);
                    if (!isInsideAlbum(dirFile)) {
                        callbackContext.error(PluginResult.Status.ERROR.toString());
                        return result;
                    }
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    jsonObj.put("code", "0");
                    jsonObj.put("msg", path);
                    // The caller receives this relative path string, not jsonObj.
                    callbackContext.success("com.caldanor.zsyw/temp"+tempPath);
                    return true;

                }else{
                    Util.ToastUtil.showToast(cordova.getActivity(), "暂无外部存储");
                    // When external storage is not mounted, a toast is shown and no callback is
                    // invoked.
                    return false;
                }
            } else {
                callbackContext
                        .error(PluginResult.Status.INVALID_ACTION.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing argument and an IOException from the canonical-path check both land here.
            callbackContext.error(PluginResult.Status.JSON_EXCEPTION.toString());
        }
        return result;
    }

    private static boolean isInsideAlbum(File dir) throws IOException {
        String base = new File(ALBUM_PATH).getCanonicalPath();
        String target = dir.getCanonicalPath();
        // Comparing against base plus a separator blocks prefix matches, so temp2 does not count
        // as inside temp, while temp itself does.
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
}
