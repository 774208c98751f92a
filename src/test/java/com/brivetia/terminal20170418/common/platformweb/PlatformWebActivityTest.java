package com.brivetia.terminal20170418.common.platformweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import droid.app.hp.work.R;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The H5 page's native object mobilePlatform: 3DES-CBC for the page's protocol, and its saved values. */
@RunWith(RobolectricTestRunner.class)
public class PlatformWebActivityTest {
    /**
     * DESede needs a 24-byte key.
     */
    private static final String KEY = "abcdefghijklmnopqrstuvwx";
    /**
     * The IV must be 8 bytes, the DES block size.
     */
    private static final String IV = "25439768";

    @Test
    public void pageEncryptsDecryptsAndKeepsValues() throws Exception {
        String url = "http://127.0.0.1:8080/h5/app.html";
        PlatformWebActivity activity = Robolectric.buildActivity(PlatformWebActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        WebView page = activity.findViewById(R.id.pwebview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The object exposed to the page as mobilePlatform is the activity itself.
        PlatformWebActivity bridge = (PlatformWebActivity) shadowOf(page).getJavascriptInterface("mobilePlatform");

        String sealed = bridge.desEncode(KEY, IV, "工单 WO-1");
        // Decrypting with the JDK's own cipher checks that desEncode yields standard
        // DESede/CBC/PKCS5 output in Base64, which a round trip alone would not show.
        Cipher des3 = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        des3.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "DESede"), new IvParameterSpec(IV.getBytes()));
        // The plain text is read as UTF-8 so the Chinese characters survive.
        assertEquals("工单 WO-1", new String(des3.doFinal(Base64.decode(sealed, Base64.DEFAULT)), StandardCharsets.UTF_8));
        assertEquals("工单 WO-1", bridge.desDecode(KEY, IV, sealed));

        bridge.spSave("lastOrder", "WO-1");
        assertEquals("WO-1", bridge.spGet("lastOrder"));
    }
}
