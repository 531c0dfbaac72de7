/*
 * Builds a JavaScript snippet from a template held by a static config source and runs it in a
 * WebView through a javascript: URL. Call the static ｋ(dl) first to store the source. Then
 * ﾒ(WebView) hands a runnable to s.ﻐ. When the runnable runs, ﾇ() fills the template's
 * placeholders in buildScript and encodes the result's bytes through ic.ﾒ. The private ﾇ(int[],
 * int) turns int arrays into the placeholder keys and log texts. Each method also updates the
 * static counters ﻏ and ｋ, always reduced modulo 128.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Process;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.webkit.WebView;

public final class jp_2 {
    /**
     * Static, so every instance builds from the last source stored through ｋ(dl).
     */
    private static dl configSource;
    static int ﻏ = 1;
    /**
     * When false, the template's test placeholder is removed. When true, it is replaced with
     * configSource.ﻛ().
     */
    private final boolean isTestingEnabled;
    /**
     * Inserted last, so any placeholder text it contains is left as is.
     */
    private final String jsReplacement;
    static int ｋ;
    /**
     * Key table with 18 entries, cloned on each string decode. Entries 0 to 15 are used one per
     * round and entries 16 and 17 in the final step.
     */
    private static int[] ﻐ = {481618742, -1992493149, -1543981164, 2137764664, 909590099, -159416780, -1952219431, -892850102, 511220144, -1578360094, -666249927, 1908781044, -1479897535, -1760740347, 466408711, -2043762378, -1458578909, 2141109333};

    public jp_2(String jsReplacement, boolean isTestingEnabled) {
        this.jsReplacement = jsReplacement;
        this.isTestingEnabled = isTestingEnabled;
    }

    public final void ﾒ(final WebView webView) {
        try {
            s.ﻐ(new Runnable() {
                public final void run() {
                    // The script is built here, when the runnable runs, and not when ﾒ is called.
                    // Wrapping it in an immediately invoked function keeps its variables local to
                    // that call.
                    webView.loadUrl("javascript:(function() {" + jp_2.this.ﾇ() + "})();");
                }
            });
        } catch (Exception e) {
            // Only exceptions that escape s.ﻐ reach this catch. The logged message ends with the
            // exception's localized message, and the counter update below is skipped on this path.
            n.ｋ(ﾇ(new int[]{1730225077, -1054717173, 166300695, -948343902, 716255996, 470723579, -1553951824, 1374230367, 1920944411, -1717524408}, 17 - (ViewConfiguration.getEdgeSlop() >> 16)).intern(), ﾇ(new int[]{2106615906, -1664464282, -56817269, 1493860791, 1191023041, 1135828305, -1975227241, -1923634356, 20172812, 1460068266, -148649119, 1014286643, 1228306089, 2132832352, 923780387, 342093958}, 31 - Color.red(0)).intern() + e.getLocalizedMessage());
            return;
        }
        int i = ｋ + 31;
        ﻏ = i % 128;
    }

    /**
     * Stores the shared config source that buildScript reads.
     */
    public static void ｋ(dl configSource) {
        int i = ﻏ + 47;
        ｋ = i % 128;
        jp_2.configSource = configSource;
        int i2 = ｋ + 43;
        ﻏ = i2 % 128;
    }

    /**
     * Each replace works on the result of the one before it. A value inserted earlier that
     * contains a later placeholder is therefore replaced again. Any Throwable returns the partly
     * filled template. configSource is read before the try, so an unset source throws instead of
     * being logged.
     */
    private String buildScript() {
        int i = ﻏ + 69;
        ｋ = i % 128;
        String templateScript = configSource.ﻐ();
        String str = "";
        try {
            // The key length is 20 minus the sign of the zoom controls timeout, so a positive
            // timeout gives 19.
            templateScript = templateScript.replace(ﾇ(new int[]{-1391708161, 1543160593, 1542168729, 1469155789, 414217413, 370187654, -424331145, 1391160371, 459907415, 1858228775}, 20 - ((ViewConfiguration.getZoomControlsTimeout() > 0 ? 1 : (ViewConfiguration.getZoomControlsTimeout() == 0 ? 0 : -1)))).intern(), ﾒ());
            templateScript = templateScript.replace(ﾇ(new int[]{-1703012173, 437792301, 1353744754, -827507533, -532477314, 396514407, 575067373, 1871828301}, 13 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern(), configSource.ｋ());
            // Branches on the isTestingEnabled flag.
            if (!this.isTestingEnabled) {
                templateScript = templateScript.replace(ﾇ(new int[]{-459371356, 1131659677, -1044885616, 879201657, -1351254707, 560875220}, 12 - (ViewConfiguration.getPressedStateDuration() >> 16)).intern(), "");
            } else {
                int i2 = ｋ + 21;
                ﻏ = i2 % 128;
                templateScript = !(i2 % 2 == 0) ? templateScript.replace(ﾇ(new int[]{-459371356, 1131659677, -1044885616, 879201657, -1351254707, 560875220}, TextUtils.indexOf("", '0') + 13).intern(), configSource.ﻛ()) : templateScript.replace(ﾇ(new int[]{-459371356, 1131659677, -1044885616, 879201657, -1351254707, 560875220}, 103 >> TextUtils.indexOf("", 'G')).intern(), configSource.ﻛ());
            }
            // This insertion comes after the placeholder checks above, so it is not rescanned by
            // them.
            templateScript = templateScript.replace(ﾇ(new int[]{-1703012173, 437792301, 1618068520, 83758290, -122614866, -2006595252, -1351254707, 560875220}, 15 - ImageFormat.getBitsPerPixel(0)).intern(), this.jsReplacement);
            int i3 = ﻏ + 15;
            ｋ = i3 % 128;
            return templateScript;
        } catch (Throwable th) {
            n.ｋ(ﾇ(new int[]{1730225077, -1054717173, 166300695, -948343902, 716255996, 470723579, -1553951824, 1374230367, 1920944411, -1717524408}, 18 - ((ViewConfiguration.getGlobalActionKeyTimeout() > 0 ? 1 : (ViewConfiguration.getGlobalActionKeyTimeout() == 0 ? 0 : -1)))).intern(), ﾇ(new int[]{2106615906, -1664464282, -56817269, 1493860791, -1946981590, 634445952, -1479632753, -259144010, 1208914898, 2008353439, -1868778903, -612075272}, 25 + Process.getGidForName(str)).intern() + th.getLocalizedMessage());
            return templateScript;
        }
    }

    final String ﾇ() {
        int i = ﻏ + 49;
        ｋ = i % 128;
        int i2 = i % 2;
        // The script is rebuilt on every call and not cached, so a source swapped in through ｋ(dl)
        // is picked up on the next call.
        String buildScript = buildScript();
        int i3 = ｋ + 23;
        ﻏ = i3 % 128;
        if (!(i3 % 2 == 0)) {
            // The bytes come from getBytes() with no charset argument, so the platform default
            // charset applies.
            return ic.ﾒ(buildScript.getBytes());
        }
        String encode = ic.ﾒ(buildScript.getBytes());
        int i4 = 79 / 0;
        return encode;
    }

    private static String ﾒ() {
        int i = ｋ + 25;
        ﻏ = i % 128;
        if (!(i % 2 == 0)) {
            return as.ﻐ().ﭖ().ﻐ();
        }
        as.ﻐ().ﭖ().ﻐ();
        throw null;
    }
    /**
     * Decodes an int array into a string of length size. Each pair of ints passes through 16
     * rounds. In each round the left half is XORed with a key entry, the right half with d.ｋ of
     * the left, and then the halves swap.
     */
    private static String ﾇ(int[] encoded, int size) {
        String result;
        // The static fields d.ﻛ, d.ﾒ and d.ｋ hold the loop state, so two calls at once would
        // overwrite each other's values.
        synchronized (d.ﾇ) {
            int[] key;
            int round, hs;
            int temp;
            int lastLeft;
            char[] data = new char[4];
            // Two chars come out of each int. For example, 10 ints give 20 chars, of which size
            // keeps the first ones.
            char[] out = new char[encoded.length << 1];
            // Cloned so the shared table ﻐ stays unchanged by d.ﾒ(key).
            key = ﻐ.clone();
            d.ﻛ = 0;
            // Reads two ints per pass, so encoded must have an even length or the read at d.ﻛ + 1
            // runs past the end.
            while (d.ﻛ < encoded.length) {
                data[0] = (char) (encoded[d.ﻛ] >> 16);
                data[1] = (char) encoded[d.ﻛ];
                data[2] = (char) (encoded[d.ﻛ + 1] >> 16);
                data[3] = (char) encoded[d.ﻛ + 1];
                // A char is an unsigned 16-bit value, so high and low halves recombine into
                // exactly the original int.
                d.ﾒ = (data[0] << 16) + data[1];
                d.ｋ = (data[2] << 16) + data[3];
                d.ﾒ(key);
                for (round = 0; round < 16; ++round) {
                    d.ﾒ ^= key[round];
                    d.ｋ ^= (temp = d.ｋ(d.ﾒ));
                    hs = d.ﾒ;
                    d.ﾒ = d.ｋ;
                    d.ｋ = hs;
                }
                // Undoes the last round's swap before the final XOR with key entries 16 and 17.
                temp = d.ﾒ;
                d.ﾒ = d.ｋ;
                d.ｋ = temp;
                d.ｋ ^= key[16];
                d.ﾒ ^= key[17];
                lastLeft = d.ﾒ;
                hs = d.ｋ;
                data[0] = (char) (d.ﾒ >>> 16);
                data[1] = (char) d.ﾒ;
                data[2] = (char) (d.ｋ >>> 16);
                data[3] = (char) d.ｋ;
                d.ﾒ(key);
                out[d.ﻛ << 1] = data[0];
                out[(d.ﻛ << 1) + 1] = data[1];
                out[(d.ﻛ << 1) + 2] = data[2];
                out[(d.ﻛ << 1) + 3] = data[3];
                d.ﻛ += 2;
            }
            // size must not exceed twice the input length.
            result = new String(out, 0, size);
        }
        return result;
    }
}
