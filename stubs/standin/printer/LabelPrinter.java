/*
 * Stand-in for the Bluetooth label printers that Jack.IxvodorPrinterHelper prints to (a device; none here).
 *
 * P30 family (P30, P50, P1200, H50; com.ixvodor.wewinprinter2015_api over SPP): host frames are
 * 0x66, LEN (whole frame), CMD, payload, CHK, where CHK makes the bytes sum to 0 mod 256; the dot data frame
 * is 0x66, 0xAB, LENlo, LENhi, 1-bit rows (MSB first, 1 = black) with no checksum. Replies have the same
 * layout, echo CMD and carry the status in byte 3 (0 = done). The printer keeps its state: fault status (A1),
 * the label roll (A0: name, labels left), storage mode and busy flag (AE), darkness (A5), gap (A7), and the
 * label it builds from AA (band position, size) + AB (band dots), which AD prints. BD and E5 get no reply (the
 * host reads none). A frame with a bad checksum or length is answered with status BAD_FRAME.
 *
 * IXVODOR W10 (PrinterW10): text commands ending in '\r' ("N", "GW x,y,bytesPerRow,rows," + raster, "W<qty>"),
 * nothing answered; the commands are recorded and W prints the last raster.
 *
 * It reads the host's bytes from one stream and answers on another: under Robolectric the two far ends of the
 * socket that ShadowBluetoothDevice hands the code (ShadowBluetoothSocket.getOutputStreamSink/getInputStreamFeeder).
 */
package standin.printer;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class LabelPrinter {
    public static final int BAD_FRAME = 0xFF;

    /** One printed label: its bands (AA position/size + AB dots) or, on the W10, its raster. */
    public static class Label {
        public final List<int[]> bands = new ArrayList<>();   // {x, y, bytesPerRow, rows}
        public final List<byte[]> dots = new ArrayList<>();
        public int copies;

        /** Whether the dot at (x, y) is printed black. */
        public boolean black(int x, int y) {
            for (int i = 0; i < bands.size(); i++) {
                int[] b = bands.get(i);
                if (x >= b[0] && x < b[0] + b[2] * 8 && y >= b[1] && y < b[1] + b[3]) {
                    int bit = dots.get(i)[(y - b[1]) * b[2] + (x - b[0]) / 8] >> (7 - (x - b[0]) % 8) & 1;
                    return bit == (w10 ? 0 : 1);
                }
            }
            return false;
        }

        boolean w10;
    }

    private final boolean text;
    public volatile int status;
    public volatile int storeMode = 1;
    public volatile int labelsLeft;
    public volatile String rollName;
    public volatile int darkness = 10;
    public volatile int gap = -1;
    public volatile long printMillis = 300;

    private final List<byte[]> frames = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private final List<Label> printed = new ArrayList<>();
    private Label building = new Label();
    private int[] pendingBand;
    private long busyUntil;

    private InputStream in;
    private OutputStream out;
    private InputStream hostEnd;
    private volatile boolean running;
    private Thread thread;

    /** A P30-family printer with a roll of labels of that name loaded. */
    public LabelPrinter(String rollName, int labelsLeft) {
        this.text = false;
        this.rollName = rollName;
        this.labelsLeft = labelsLeft;
    }

    /** The IXVODOR W10 text printer. */
    public LabelPrinter() {
        this.text = true;
    }

    /** Starts serving: fromHost carries what the host writes, toHost what it reads from hostEnd. */
    public synchronized void attach(InputStream fromHost, OutputStream toHost, InputStream hostEnd) {
        this.in = fromHost;
        this.out = toHost;
        this.hostEnd = hostEnd;
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (running) {
                        if (text) command();
                        else frame();
                    }
                } catch (IOException e) {
                    // detached
                }
            }
        }, "label-printer");
        thread.setDaemon(true);
        thread.start();
    }

    public void detach() {
        running = false;
        if (thread != null) thread.interrupt();
    }

    public synchronized List<byte[]> frames() {
        return new ArrayList<>(frames);
    }

    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    public synchronized List<Label> printed() {
        return new ArrayList<>(printed);
    }

    /** Waits until a frame with that command (or, on the W10, a command with that start) has arrived. */
    public synchronized boolean await(Object cmd, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!received(cmd)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            wait(left);
        }
        return true;
    }

    private boolean received(Object cmd) {
        if (cmd instanceof String) {
            for (String c : commands) if (c.startsWith((String) cmd)) return true;
        } else {
            for (byte[] f : frames) if ((f[f[1] == (byte) 0xAB ? 1 : 2] & 0xFF) == (Integer) cmd) return true;
        }
        return false;
    }

    // ---- P30 frames

    private void frame() throws IOException {
        int head = next();
        if (head != 0x66) return;
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(head);
        int b1 = next();
        f.write(b1);
        int len;
        if (b1 == 0xAB) {
            int lo = next(), hi = next();
            f.write(lo);
            f.write(hi);
            len = lo | hi << 8;
        } else {
            len = b1;
        }
        while (f.size() < len) f.write(next());
        byte[] frame = f.toByteArray();
        synchronized (this) {
            frames.add(frame);
            answer(frame);
            notifyAll();
        }
    }

    private void answer(byte[] f) throws IOException {
        if (f[1] == (byte) 0xAB) {
            byte[] dots = new byte[f.length - 4];
            System.arraycopy(f, 4, dots, 0, dots.length);
            boolean fits = pendingBand != null && dots.length == pendingBand[2] * pendingBand[3];
            if (fits) {
                building.bands.add(pendingBand);
                building.dots.add(dots);
                pendingBand = null;
            }
            reply(0xAB, fits ? 0 : 1);
            return;
        }
        int cmd = f[2] & 0xFF;
        int sum = 0;
        for (byte b : f) sum += b & 0xFF;
        if (f.length < 4 || (sum & 0xFF) != 0) {
            reply(cmd, BAD_FRAME);
            return;
        }
        long now = System.currentTimeMillis();
        switch (cmd) {
            case 0xAE:
                reply(cmd, now < busyUntil ? 1 : 0, storeMode);
                break;
            case 0xA1:
                reply(cmd, status);
                break;
            case 0xA0: {
                byte[] p = new byte[22];
                byte[] name = rollName.getBytes(Charset.forName("GB18030"));
                int n = Math.min(name.length, 14);
                p[2] = (byte) n;
                System.arraycopy(name, 0, p, 3, n);
                p[17] = (byte) labelsLeft;
                p[18] = (byte) (labelsLeft >> 8);
                reply(cmd, p);
                break;
            }
            case 0xA5:
                darkness = f[3];
                reply(cmd, 0);
                break;
            case 0xA7:
                gap = (f[5] & 0xFF) | (f[6] & 0xFF) << 8;
                reply(cmd, 0);
                break;
            case 0xAA:
                pendingBand = new int[]{(f[3] & 0xFF) * 8, (f[4] & 0xFF) | (f[5] & 0xFF) << 8,
                        f[6] & 0xFF, (f[7] & 0xFF) | (f[8] & 0xFF) << 8};
                reply(cmd, 0);
                break;
            case 0xAD: {
                int copies = (f[5] & 0xFF) | (f[6] & 0xFF) << 8;
                if (labelsLeft < copies || building.bands.isEmpty()) {
                    reply(cmd, 1);
                    break;
                }
                building.copies = copies;
                printed.add(building);
                building = new Label();
                labelsLeft -= copies;
                busyUntil = now + printMillis;
                reply(cmd, 0);
                break;
            }
            case 0xBD:
            case 0xE5:
                break;
            default:
                reply(cmd, 0);
        }
    }

    private void reply(int cmd, int... status) throws IOException {
        byte[] p = new byte[status.length];
        for (int i = 0; i < p.length; i++) p[i] = (byte) status[i];
        reply(cmd, p);
    }

    private void reply(int cmd, byte[] payload) throws IOException {
        byte[] r = new byte[payload.length + 4];
        r[0] = 0x66;
        r[1] = (byte) r.length;
        r[2] = (byte) cmd;
        System.arraycopy(payload, 0, r, 3, payload.length);
        int sum = 0;
        for (byte b : r) sum += b & 0xFF;
        r[r.length - 1] = (byte) (0x100 - (sum & 0xFF));
        claimReader();
        out.write(r);
        out.flush();
    }

    // ---- W10 text commands

    private void command() throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = next()) != '\r') {
            sb.append((char) c);
            if (sb.length() > 2 && sb.charAt(0) == 'G' && sb.charAt(1) == 'W' && c == ',' && commas(sb) == 4) {
                String[] a = sb.substring(2).split(",");
                Label l = new Label();
                l.w10 = true;
                int[] band = {Integer.parseInt(a[0].trim()), Integer.parseInt(a[1].trim()),
                        Integer.parseInt(a[2].trim()), Integer.parseInt(a[3].trim())};
                byte[] raster = new byte[band[2] * band[3]];
                for (int i = 0; i < raster.length; i++) raster[i] = (byte) next();
                l.bands.add(band);
                l.dots.add(raster);
                synchronized (this) {
                    building = l;
                }
            }
        }
        String cmd = sb.toString();
        synchronized (this) {
            commands.add(cmd);
            if (cmd.startsWith("W") && !building.bands.isEmpty()) {
                building.copies = Integer.parseInt(cmd.substring(1).trim());
                printed.add(building);
                building = new Label();
            }
            notifyAll();
        }
    }

    private static int commas(CharSequence s) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == ',') n++;
        return n;
    }

    // ---- the link

    /** The next byte from the host; waits across the host's threads (a pipe fails a read once its writer ended). */
    private int next() throws IOException {
        while (running) {
            try {
                int b = in.read();
                if (b >= 0) return b;
            } catch (InterruptedIOException e) {
                if (!running) break;
            } catch (IOException e) {
                // the host thread that wrote last has ended; the next one writes soon
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new EOFException("detached");
    }

    /**
     * A java.io pipe refuses writes once the thread that last read its far end has ended, and the host
     * reads with whichever thread sent the frame. So, with nothing left unread, the printer marks itself
     * as that end's reader: a read that its own pending interrupt ends at once.
     */
    private void claimReader() {
        if (!(hostEnd instanceof PipedInputStream)) return;
        synchronized (hostEnd) {
            try {
                if (hostEnd.available() > 0) return;
                Thread.currentThread().interrupt();
                hostEnd.read();
            } catch (IOException e) {
                // InterruptedIOException: the mark is set
            } finally {
                Thread.interrupted();
            }
        }
    }
}
