package com.example.printerhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.brivetia.terminal20170418.component.main.more.ModifyPwdWebActivity;

import droid.app.hp.work.CordovaPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.printer.LabelPrinter;

/** A page prints a label through the Cordova printer plugin to a bonded P30 printer over Bluetooth SPP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class PrinterPluginTest {
    private static final String LABEL = "<Prints><Print><EntityTypeId>1001</EntityTypeId><Code>GL-0086-01</Code>"
            + "<Text>长沙机房</Text><Text>ODF 01-03</Text></Print></Prints>";
    /**
     * Starts with 120 labels in the printer.
     */
    private LabelPrinter printer = new LabelPrinter("QS02FF", 120);
    private CordovaPage page;

    @Before
    public void setUp() throws Exception {
        page = new CordovaPage(Robolectric.buildActivity(ModifyPwdWebActivity.class,
                new Intent().putExtra("url", "file:///android_asset/www/index.html")).setup().get());
    }

    /** Bonds the printer under that name; Robolectric hands every RFCOMM connect the same socket, the printer sits at its far end. */
    private void bond(String name) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        adapter.setName("Phone");
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket link = shadowOf(socket);
        printer.attach(link.getOutputStreamSink(), link.getInputStreamFeeder(), socket.getInputStream());
    }

    @After
    public void tearDown() {
        printer.detach();
    }

    private List<Integer> commands() {
        List<Integer> cmds = new ArrayList<>();
        // A frame whose second byte is 0xAB is counted as 0xAB; any other frame counts by its
        // third byte.
        for (byte[] f : printer.frames()) cmds.add(f[1] == (byte) 0xAB ? 0xAB : f[2] & 0xFF);
        return cmds;
    }

    @Test
    public void labelGoesToThePrinterAsCheckedFrames() throws Exception {
        bond("P30-0086");
        String reply = page.exec("PrinterPlugin", "print", LABEL);
        assertTrue(reply, reply.contains("S01 PrinterPlugin0"));
        assertTrue(printer.await(0xAD, 30000));

        List<Integer> cmds = commands();
        assertEquals(Integer.valueOf(0xAE), cmds.get(0));
        assertEquals(Integer.valueOf(0xA1), cmds.get(1));
        assertEquals(Integer.valueOf(0xA0), cmds.get(2));
        assertTrue(cmds.containsAll(List.of(0xAA, 0xAB)));
        assertEquals(Integer.valueOf(0xAD), cmds.get(cmds.size() - 1));
        // Every frame except the 0xAB ones must sum to 0 modulo 256 over all its bytes.
        for (byte[] f : printer.frames()) {
            if (f[1] == (byte) 0xAB) continue;
            int sum = 0;
            for (byte b : f) sum += b & 0xFF;
            assertEquals("checksum of frame " + Integer.toHexString(f[2] & 0xFF), 0, sum & 0xFF);
        }

        LabelPrinter.Label label = printer.printed().get(0);
        assertEquals(1, label.copies);
        // Printing one copy takes the count from 120 to 119.
        assertEquals(119, printer.labelsLeft);
        // (20, 20) falls on the QR code's corner pattern, while (2, 2) lies in the blank margin.
        assertTrue("QR code's finder corner", label.black(20, 20));
        assertFalse("margin", label.black(2, 2));
    }

    @Test
    public void printerFaultStopsTheJobWithItsMessage() throws Exception {
        bond("P30-0086");
        // A non-zero status makes the plugin stop after the 0xA1 exchange.
        printer.status = 0x01;
        page.exec("PrinterPlugin", "print", LABEL);
        assertTrue(printer.await(0xA1, 30000));
        // The toast is posted from the worker thread, so the test waits and then drains the main
        // looper.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        assertEquals("请放入标签盒！", ShadowToast.getTextOfLatestToast());
        assertFalse(commands().contains(0xAD));
        // No label is used when the job stops before the final command.
        assertEquals(120, printer.labelsLeft);
    }

    @Test
    public void ixvodorPrinterGetsTheLabelAsTextCommands() throws Exception {
        // The no-argument printer speaks text commands, and the IXVODOR name selects that path in
        // the plugin.
        printer = new LabelPrinter();
        bond("IXVODOR W10");
        page.exec("PrinterPlugin", "print", LABEL);
        assertTrue(printer.await("W", 30000));

        assertEquals(List.of("N", "N", "GW0,0,40,240,", "W1"), printer.commands());
        LabelPrinter.Label label = printer.printed().get(0);
        assertTrue("QR code's finder corner", label.black(20, 20));
        assertFalse("margin", label.black(2, 2));
    }
}
