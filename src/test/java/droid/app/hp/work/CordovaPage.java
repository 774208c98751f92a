package droid.app.hp.work;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.util.Arrays;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.robolectric.util.ReflectionHelpers;

/** A page in a Cordova container: opens the bridge as cordova.js does and calls plugins as its exec does. */
public class CordovaPage {
    private final ExposedJsApi bridge;
    private final int secret;
    private int calls;

    public CordovaPage(CordovaActivity activity) {
        // appView is a non-public field of CordovaActivity, so it is read by reflection.
        this((CordovaWebView) ReflectionHelpers.getField(activity, "appView"));
    }

    public CordovaPage(CordovaWebView appView) {
        WebView webView = (WebView) appView.getView();
        bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        // The callback does nothing; only the result stored in the answer is read.
        JsPromptResult answer = new JsPromptResult(result -> { });
        // The "gap_init:0" prompt opens the bridge. Its answer is the number that every later
        // bridge call passes back.
        webView.getWebChromeClient().onJsPrompt(webView, "file:///android_asset/www/index.html", "", "gap_init:0", answer);
        secret = Integer.parseInt(answer.getStringResult());
    }

    /** cordova.exec(service, action, args) with callback id service + n (n counts the calls from 0): the messages back. */
    public String exec(String service, String action, Object... args) throws Exception {
        // calls++ gives each call its own callback id: the first exec on "Foo" uses "Foo0", the
        // next "Foo1". Args travel as a JSON array string.
        return bridge.exec(secret, service, action, service + calls++, new JSONArray(Arrays.asList(args)).toString());
    }

    /** The messages that plugins sent since, as the page polls for them. */
    public String messages() throws Exception {
        return bridge.retrieveJsMessages(secret, false);
    }
}
