package app.core;

import android.content.Context;
import android.net.Uri;

import app.locale.LocaleUtils;
import app.network3.ResourceLink;

import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Static accessors over build-time configuration. Most read a string resource and parse it as a
 * flag. Boolean.parseBoolean gives true only for "true" in any letter case. Anything else,
 * including null, "1" or "yes", reads as false.
 */
public abstract class AppSettings {
    /**
     * Cache for getSkuDurations, keyed by SKU string with boxed Integer durations. It is filled on
     * first use and then handed out as the same instance on every call.
     */
    private static final Map skuDurations = new HashMap();
    /**
     * Mutable and shared by the whole process. Any assignment changes the level read by every
     * later caller. It starts at BASIC.
     */
    public static HttpLoggingInterceptor.Level loggingLevel = HttpLoggingInterceptor.Level.BASIC;


    /**
     * Resources are read on every call and nothing is cached, so a resource change made by the
     * platform, such as a configuration change, shows up on the next call.
     */
    public static boolean isSettingG() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.g));
    }

    public static boolean isSettingUh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.uh));
    }

    public static boolean isSettingZm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Zm));
    }

    public static boolean isSettingA0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.a0));
    }

    public static boolean isSettingVh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.vh));
    }

    public static boolean isSettingAn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.an));
    }

    public static boolean isSettingO8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.o8));
    }

    public static boolean isSettingWh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.wh));
    }

    public static boolean isSettingXa() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.xa));
    }

    public static boolean isSettingX0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.X0));
    }

    public static boolean isSettingXh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.xh));
    }

    public static boolean isSettingBn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.bn));
    }

    /**
     * Unlike the string-based flags, this reads a real bool resource, so the value is typed rather
     * than parsed from text.
     */
    public static boolean isBoolIdC() {
        return TrackerApplication.getInstance2().getBaseContext().getResources().getBoolean(BoolIds.c);
    }

    public static boolean isSettingE1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.e1));
    }

    public static boolean isSettingYh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.yh));
    }

    public static boolean isSettingCn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.cn));
    }

    public static boolean isSettingV9() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.V9));
    }

    public static boolean isSettingZh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.zh));
    }

    public static boolean isSettingDn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.dn));
    }

    public static boolean isSettingD2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.d2));
    }

    public static boolean isSettingAh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Ah));
    }

    public static boolean isSettingEn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.en));
    }

    public static boolean isSettingF2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.F2));
    }

    public static boolean isSettingBh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Bh));
    }

    public static boolean isSettingFn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.fn));
    }

    public static boolean isSettingY2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Y2));
    }

    public static boolean isSettingDh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Dh));
    }

    public static boolean isSettingAd() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Ad));
    }

    public static boolean isSettingB3() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.b3));
    }

    public static boolean isSettingEh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Eh));
    }

    public static boolean isSettingXn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.xn));
    }

    /**
     * Declared as the boxed Boolean but built from a primitive parse, so it is never null.
     */
    public static Boolean isSettingP8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.p8));
    }

    public static boolean isSettingGh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Gh));
    }

    public static boolean isAsianLocale() {

        // Locale.equals needs an exact match. "ja" matches JAPANESE and "ja_JP" matches JAPAN, but
        // "ko_KP" or "ja_JP" with a script or variant set match nothing. A null locale gives
        // false.
        Locale locale = LocaleUtils.getSystemLocale();
        return locale != null && (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN) || locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN));
    }

    public static boolean isSettingS4() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.S4));
    }

    public static boolean isSettingHh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Hh));
    }

    public static boolean isSettingHn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.hn));
    }

    public static boolean isSettingQ8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.q8));
    }

    public static boolean isSettingIh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Ih));
    }

    public static boolean isSettingIn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.in));
    }

    public static boolean isSettingU5() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.u5));
    }

    public static boolean isSettingJh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Jh));
    }

    public static boolean isSettingJn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.jn));
    }

    public static boolean isSettingR8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.r8));
    }

    public static boolean isSettingKh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Kh));
    }

    public static boolean isSettingKn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.kn));
    }

    public static boolean isSettingS8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.s8));
    }

    public static boolean isSettingLh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Lh));
    }

    public static boolean isSettingEk() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.ek));
    }

    public static boolean isSettingN8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.n8));
    }

    public static boolean isSettingMh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Mh));
    }

    public static boolean isSettingLn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.ln));
    }

    public static boolean isSettingE8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.E8));
    }

    public static boolean isSettingNh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Nh));
    }

    public static boolean isSettingMn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.mn));
    }

    public static boolean isSettingT8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.t8));
    }

    public static boolean isSettingOh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Oh));
    }

    public static boolean isSettingNn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.nn));
    }

    public static boolean isSettingU9() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.U9));
    }

    public static boolean isSettingGnAndSettingsValid() {
        // The settings object is only consulted when gn parses as true, because && short-circuits.
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.gn)) && TrackerApplication.getInstance2().getSettings().isValid();
    }

    public static boolean isSettingOn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.on));
    }

    public static boolean isSettingQc() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.qc));
    }

    public static boolean isSettingPh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Ph));
    }

    public static boolean isSettingPl() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.pl));
    }

    public static boolean isSettingU8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.u8));
    }

    public static boolean isSettingRh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Rh));
    }

    public static boolean isSettingM7() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.M7));
    }

    public static boolean isSettingHc() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Hc));
    }

    public static boolean isSettingSh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Sh));
    }

    public static boolean isSettingPn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.pn));
    }

    public static boolean isSettingKc() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Kc));
    }

    public static boolean isSettingTh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Th));
    }

    public static boolean isSettingQn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.qn));
    }

    public static boolean isSettingV8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.v8));
    }

    public static Boolean isSettingUh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Uh));
    }

    public static boolean isSettingSn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.sn));
    }

    public static boolean isSettingW8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.w8));
    }

    public static boolean isSettingVh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Vh));
    }

    public static boolean isSettingX8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.x8));
    }

    public static boolean isSettingXh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Xh));
    }

    public static Boolean isSettingY8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.y8));
    }

    public static boolean isSettingZ8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.z8));
    }

    public static boolean isSettingZh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Zh));
    }

    public static boolean isSettingMd() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Md));
    }

    public static boolean isSettingYh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Yh));
    }

    public static boolean isSettingWh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Wh));
    }

    public static boolean isSettingC() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.C));
    }

    public static boolean isSettingJ() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.J));
    }

    public static boolean isSettingZ() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Z));
    }

    // Always true while the hn setting is off; otherwise follows e4.
    public static boolean isSettingE4OrHnDisabled() {
        return !isSettingHn() || Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.e4));
    }

    public static boolean isSettingQh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.qh));
    }

    public static boolean isSettingAi() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.ai));
    }

    public static boolean isSettingCh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Ch));
    }

    public static boolean isSettingRh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.rh));
    }

    public static boolean isSettingCi() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.ci));
    }

    public static boolean isSettingDi() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.di));
    }

    public static boolean isSettingD4() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.D4));
    }

    public static boolean isSettingG4() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.G4));
    }

    public static boolean isSettingH4() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.H4));
    }

    public static boolean isSettingFh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Fh));
    }

    public static boolean isSettingEi() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.ei));
    }

    public static boolean isSettingI4() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.I4));
    }

    public static boolean isSettingIa() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.ia));
    }

    public static boolean isSettingFi() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.fi));
    }

    public static boolean isSettingK4() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.K4));
    }

    public static boolean isSettingNk() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Nk));
    }

    /**
     * Reads the same Nk resource as isSettingNk, so both always return the same value.
     */
    public static boolean isSettingNk2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Nk));
    }

    public static boolean isSettingQ5() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.q5));
    }

    public static boolean isSettingHm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Hm));
    }

    /**
     * Returned as raw text with no parsing, so callers see an empty string or null exactly as the
     * resource holds it.
     */
    public static String getSettingF() {
        return TrackerApplication.getInstance2().getString(ResourceIds.f);
    }

    public static boolean isSettingBi() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.bi));
    }

    public static boolean isSettingLm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Lm));
    }

    public static boolean isSettingQh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Qh));
    }

    public static String getSettingY3() {
        return TrackerApplication.getInstance2().getString(ResourceIds.y3);
    }

    public static boolean isSettingGi() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.gi));
    }

    public static boolean isSettingMm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Mm));
    }

    public static String getSettingB3() {
        return TrackerApplication.getInstance2().getString(ResourceIds.B3);
    }

    public static boolean isSettingA8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.A8));
    }

    public static boolean isSettingNm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Nm));
    }

    /**
     * Builds the stored map position from three string resources. If any one of them fails to
     * parse, all three values are replaced by the fallback, so a partly configured location is
     * never mixed with fallback values.
     */
    public static MapLocation getStoredLocation() {
        MapLocation result;
        try {
            // Values are parsed as float and widened to double, so the configured coordinates keep
            // only float precision, about 7 significant digits. The fallback literals keep full
            // double precision.
            float latitide = Float.parseFloat(TrackerApplication.getInstance2().getString(ResourceIds.Kd));
            float longitude = Float.parseFloat(TrackerApplication.getInstance2().getString(ResourceIds.Jd));
            float zoom = Float.parseFloat(TrackerApplication.getInstance2().getString(ResourceIds.Ld));
            result = new MapLocation(latitide, longitude, zoom);
        } catch (NumberFormatException e) {
            // Fixed fallback position when the configured values are not numbers
            result = new MapLocation(47.3277386, 8.4851321, 4);
        }


        return result;

    }

    public static boolean isSettingRn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.rn));
    }

    public static boolean isSettingOm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Om));
    }

    public static String getSettingD3() {
        return TrackerApplication.getInstance2().getString(ResourceIds.D3);
    }

    public static boolean isSettingXn2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Xn));
    }

    public static boolean isSettingPm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Pm));
    }

    /**
     * Pairs SKUs with prices by array index. For example, 3 SKUs and 2 prices give 2 entries, and
     * the third SKU is left out. A repeated SKU keeps the price of its last occurrence. A new map
     * is built on every call.
     */
    public static Map getPriceMap(Context context) {
        String[] skuStrings = context.getResources().getStringArray(LayoutIds.w);
        String[] priceStrings = context.getResources().getStringArray(LayoutIds.x);
        Map skuPriceMap = new HashMap();

        for (int i = 0; i < Math.min(skuStrings.length, priceStrings.length); i++) {
            // Text that does not parse as a price is handed to parseFloatSafe with 1.0f as the
            // fallback value.
            float price = CommonUtils.parseFloatSafe(priceStrings[i], 1.0f);
            skuPriceMap.put(skuStrings[i], price);
        }

        return skuPriceMap;
    }

    public static boolean isSettingYn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Yn));
    }

    public static boolean isSettingQm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Qm));
    }

    /**
     * The alternate array v is used only when the Mm setting is on and the caller asks for plan
     * mode. Every other combination gets y.
     */
    public static String[] getModeStrings(Context context, boolean asPlan) {
        if (isSettingMm() && asPlan) {
            return context.getResources().getStringArray(LayoutIds.v);
        } else {
            return context.getResources().getStringArray(LayoutIds.y);
        }

    }

    public static boolean isSettingZn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Zn));
    }

    public static boolean isSettingRm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Rm));
    }

    /**
     * The integer resource is widened to long, so the value is unchanged.
     */
    public static long getLongResourceI() {
        return (long) TrackerApplication.getInstance2().getResources().getInteger(LayoutIds2.i);
    }

    public static boolean isSettingLc() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Lc));
    }

    public static boolean isSettingSm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Sm));
    }

    /**
     * Maps the la resource onto ValueType by name, ignoring case.
     */
    public static ValueType getValueType() {
        String valueTypeString = TrackerApplication.getInstance2().getString(ResourceIds.la);
        // Locale.ROOT keeps the upper-casing independent of the device language. Under a Turkish
        // default locale, "int" would otherwise become "İNT" and not match. Text other than
        // "string" or "int" makes valueOf throw IllegalArgumentException.
        return ValueType.valueOf(valueTypeString.toUpperCase(Locale.ROOT));
    }

    public static boolean isSettingDf() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Df));
    }

    public static boolean isSettingTm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Tm));
    }


    public static int getIntegerResourceK() {
        return TrackerApplication.getInstance2().getResources().getInteger(LayoutIds2.k);
    }

    public static boolean isSettingH1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.H1));
    }

    public static boolean isSettingUm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Um));
    }

    public static Uri buildResetUrl(List linkList) {
        // The path returned for the reset relation is appended as-is after the base URL's trailing
        // slash, so it must not start with its own slash.
        return Uri.parse("https://api.tracker.example/" + ResourceLink.findDecodedServerPath(linkList, "http://fenveria.com/rels#reset"));

    }

    public static boolean isSettingOh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.oh));
    }

    public static boolean isSettingVm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Vm));
    }


    public static long getIntegerResourceL() {
        return TrackerApplication.getInstance2().getResources().getInteger(LayoutIds2.l);
    }


    public static boolean isSettingUd() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.ud));
    }


    public static boolean isBoolIdA() {
        return TrackerApplication.getInstance2().getResources().getBoolean(BoolIds.a);
    }


    /**
     * Lazily fills the shared map once from two parallel resource arrays. The map itself is
     * returned, so a caller's changes are seen by every later caller.
     */
    public static Map getSkuDurations() {
        // If both arrays are empty, the cache stays empty and the resources are read again on
        // every call.
        if (skuDurations.isEmpty()) {

            Context context = TrackerApplication.getInstance2();

            String[] skuList = context.getResources().getStringArray(LayoutIds.z);
            int[] durationList = context.getResources().getIntArray(LayoutIds.A);

            // The check runs before anything is stored, so on a mismatch the cache stays empty and
            // every later call throws again.
            if (skuList.length != durationList.length) {
                throw new IllegalArgumentException("SKUs array and durations array should have the same size");
            }

            // A repeated SKU keeps the duration of its last occurrence.
            for (int i = 0; i < skuList.length; i++) {
                skuDurations.put(skuList[i], durationList[i]);

            }
        }
        return skuDurations;
    }

    public static boolean isSettingPh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.ph));
    }

    public static boolean isSettingWm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Wm));
    }


    /**
     * A presence check rather than a flag: any non-empty text counts as true, including "false".
     */
    public static boolean hasSettingC0() {

        return !CommonUtils.isNullOrEmptyText(TrackerApplication.getInstance2().getString(ResourceIds.C0));


    }

    public static Boolean isSettingSh() {
        return Boolean.parseBoolean((TrackerApplication.getInstance2().getString(ResourceIds.sh)));
    }

    public static boolean isSettingXm() {
        return Boolean.parseBoolean((TrackerApplication.getInstance2().getString(ResourceIds.Xm)));
    }

    public static boolean isSettingR6() {
        return Boolean.parseBoolean((TrackerApplication.getInstance2().getString(ResourceIds.R6)));
    }

    public static Boolean isSettingTh() {
        return Boolean.parseBoolean((TrackerApplication.getInstance2().getString(ResourceIds.th)));
    }

    public static boolean isSettingDnAndYm() {
        // Ym is only read when dn is on.
        return isSettingDn() && Boolean.parseBoolean((TrackerApplication.getInstance2().getString(ResourceIds.Ym)));
    }

    public static boolean flagC = true;
    public static boolean flagD = false;
    public static boolean flagE = false;
    public static boolean flagF = false;
    public static boolean flagG = false;
    public static boolean flagH = false;
    public static boolean flagI = true;
    public static boolean flagJ = false;

    public enum ValueType {
        STRING,
        INT
    }


    /**
     * Values are set only by the constructor and have no setters, so an instance never changes
     * after creation.
     */
    public static class MapLocation {
        private double latitude;
        private double longitude;
        private float zoom;

        /**
         * Package-private, so only code in app.core can create locations.
         */
        MapLocation(double latitude, double longitude, float zoom) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.zoom = zoom;
        }


        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public float getZoom() {
            return zoom;
        }
    }
}
