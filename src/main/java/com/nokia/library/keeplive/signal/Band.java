/*
 * Holds a fixed table of numbered bands, each with uplink and downlink ranges in MHz, two offsets
 * and a duplex mode, and maps one channel value back to its band. findByFrequency picks the
 * direction from the value alone. Values above 0 and below 18000 are tested against each band's
 * downlink window, and values from 18000 to 65535 against its uplink window. A window starts just
 * above the offset and spans ten units per MHz of band width.
 */
package com.nokia.library.keeplive.signal;

import java.util.HashMap;

public class Band {
    /**
     * Public and mutable, so any put or remove changes every later lookup. The double-brace form
     * builds an anonymous HashMap subclass that is filled once when the class loads. Each key
     * equals the band's own number.
     */
    public static HashMap<Integer, Band> BANDS = new HashMap<Integer, Band>() {{
        put(1, new Band(1, 1920.0, 1980.0, 2110.0, 2170.0, 18000, 0, "FDD"));
        put(2, new Band(2, 1850.0, 1910.0, 1930.0, 1990.0, 18600, 600, "FDD"));
        put(3, new Band(3, 1710.0, 1785.0, 1805.0, 1880.0, 19200, 1200, "FDD"));
        put(4, new Band(4, 1710.0, 1755.0, 2110.0, 2155.0, 19950, 1950, "FDD"));
        put(5, new Band(5, 824.0, 849.0, 869.0, 894.0, 20400, 2400, "FDD"));
        put(6, new Band(6, 830.0, 840.0, 875.0, 885.0, 20650, 2650, "FDD"));
        put(7, new Band(7, 2500.0, 2570.0, 2620.0, 2690.0, 20750, 2750, "FDD"));
        put(8, new Band(8, 880.0, 915.0, 925.0, 960.0, 21450, 3450, "FDD"));
        put(9, new Band(9, 1749.9, 1784.9, 1844.9, 1879.9, 21800, 3800, "FDD"));
        put(10, new Band(10, 1710.0, 1770.0, 2110.0, 2170.0, 22150, 4150, "FDD"));
        put(11, new Band(11, 1427.0, 1447.9, 1475.9, 1495.9, 22750, 4750, "FDD"));
        put(12, new Band(12, 699.0, 716.0, 729.0, 746.0, 23010, 5010, "FDD"));
        put(13, new Band(13, 777.0, 787.0, 746.0, 756.0, 23180, 5180, "FDD"));
        put(14, new Band(14, 788.0, 798.0, 758.0, 768.0, 23280, 5280, "FDD"));
        put(17, new Band(17, 704.0, 716.0, 734.0, 746.0, 23730, 5730, "FDD"));
        put(18, new Band(18, 815.0, 830.0, 860.0, 875.0, 23850, 5850, "FDD"));
        put(19, new Band(19, 830.0, 845.0, 875.0, 890.0, 24000, 6000, "FDD"));
        put(20, new Band(20, 832.0, 862.0, 791.0, 821.0, 24150, 6150, "FDD"));
        put(21, new Band(21, 1447.9, 1462.9, 1495.9, 1510.9, 24450, 6450, "FDD"));
        put(22, new Band(22, 3410.0, 3490.0, 3510.0, 3590.0, 24600, 6600, "FDD"));
        put(23, new Band(23, 2000.0, 2020.0, 2180.0, 2200.0, 25500, 7500, "FDD"));
        put(24, new Band(24, 1626.5, 1660.5, 1525.0, 1559.0, 25700, 7700, "FDD"));
        put(25, new Band(25, 1850.0, 1915.0, 1930.0, 1995.0, 26040, 8040, "FDD"));
        put(26, new Band(26, 814.0, 849.0, 859.0, 894.0, 26690, 8690, "FDD"));
        put(27, new Band(27, 807.0, 824.0, 852.0, 869.0, 27040, 9040, "FDD"));
        put(28, new Band(28, 703.0, 748.0, 758.0, 803.0, 27210, 9210, "FDD"));
        // Band 29 has zero uplink fields, so its uplink window is empty and only its downlink
        // window, 9660 to 9770 exclusive, can match.
        put(29, new Band(29, 0.0, 0.0, 717.0, 728.0, 0, 9660, "FDD"));
        put(30, new Band(30, 2305.0, 2315.0, 2350.0, 2360.0, 27660, 9770, "FDD"));
        put(31, new Band(31, 452.5, 457.5, 462.5, 467.5, 27760, 9870, "FDD"));

        // TDD entries repeat the same range and offset in both directions. Their offsets are all
        // 36000 or more, so findByFrequency reaches them only through the uplink branch.
        put(33, new Band(33, 1900.0, 1920.0, 1900.0, 1920.0, 36000, 36000, "TDD"));
        put(34, new Band(34, 2010.0, 2025.0, 2010.0, 2025.0, 36200, 36200, "TDD"));
        put(35, new Band(35, 1850.0, 1910.0, 1850.0, 1910.0, 36350, 36350, "TDD"));
        put(36, new Band(36, 1930.0, 1990.0, 1930.0, 1990.0, 36950, 36950, "TDD"));
        put(37, new Band(37, 1910.0, 1930.0, 1910.0, 1930.0, 37550, 37550, "TDD"));
        put(38, new Band(38, 2570.0, 2620.0, 2570.0, 2620.0, 37750, 37750, "TDD"));
        put(39, new Band(39, 1880.0, 1920.0, 1880.0, 1920.0, 38250, 38250, "TDD"));
        put(40, new Band(40, 2300.0, 2400.0, 2300.0, 2400.0, 38650, 38650, "TDD"));
        put(41, new Band(41, 2496.0, 2690.0, 2496.0, 2690.0, 39650, 39650, "TDD"));
        // Band 42 uses the same 3400 to 3600 range in both directions, like the other TDD bands.
        put(42, new Band(42, 3400.0, 3600.0, 3400.0, 3600.0, 41590, 41590, "TDD"));
        put(43, new Band(43, 3600.0, 3800.0, 3600.0, 3800.0, 43590, 43590, "TDD"));
        put(44, new Band(44, 703.0, 803.0, 703.0, 803.0, 45590, 45590, "TDD"));

        // Placeholder band 0 has zero offsets and widths, and no value can be both above 0 and
        // below 0, so neither range check ever matches it.
        put(0, new Band(0, 0.0, 0.0, 0.0, 0.0, 0, 0, "-"));
    }};


    private double ulMin;
    private double ulMax;

    private double dlMin;
    private double dlMax;

    private double ulOffset;
    private double dlOffset;

    private String duplexMode;

    public int getNumber() {
        return number;
    }

    public double getUlMin() {
        return ulMin;
    }

    public double getUlMax() {
        return ulMax;
    }

    public double getDlMin() {
        return dlMin;
    }

    public double getDlMax() {
        return dlMax;
    }

    public double getUlOffset() {
        return ulOffset;
    }

    public double getDlOffset() {
        return dlOffset;
    }

    public String getDuplexMode() {
        return duplexMode;
    }

    public int number;

    Band(int number, double ulMin, double ulMax, double dlMin, double dlMax, double ulOffset, double dlOffset, String duplexMode) {
        this.number = number;

        this.ulMin = ulMin;
        this.ulMax = ulMax;

        this.dlMin = dlMin;
        this.dlMax = dlMax;

        this.ulOffset = ulOffset;
        this.dlOffset = dlOffset;

        this.duplexMode = duplexMode;
    }


    /**
     * Returns the first match in the map's iteration order, which HashMap does not define, so if
     * two windows ever overlapped the result would not be fixed. Example: 1300 is below 18000, so
     * downlink windows are checked; band 3 spans 1200 < f < 1200 + (1880 - 1805) * 10 = 1950, so
     * band 3 is returned.
     */
    public static Band findByFrequency(double frequency) {
        if (frequency > 0 && frequency < 18000) {
            for (Band band : BANDS.values()) {
                if (band.isInDlRange(frequency)) {
                    return band;
                }
            }
        } else if (frequency >= 18000 && frequency <= 65535) {
            for (Band band : BANDS.values()) {
                if (band.isInUlRange(frequency)) {
                    return band;
                }
            }
        }

        // A value outside both branches (0, negatives, above 65535) or inside no window yields a
        // new band-0 object, never null and never the map's own band-0 instance.
        return new Band(0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "-");
    }

    public boolean isInDlRange(double frequency) {
        // Both bounds are exclusive: band 1 gives 0 < f < 600, so 0 and 600 themselves do not
        // match it.
        return frequency > this.dlOffset && frequency < (this.dlOffset + (this.dlMax - this.dlMin) * 10);
    }

    public boolean isInUlRange(double frequency) {
        // The same rule applies on the uplink side; band 1 gives 18000 < f < 18600.
        return frequency > this.ulOffset && frequency < (this.ulOffset + (this.ulMax - this.ulMin) * 10);
    }
}
