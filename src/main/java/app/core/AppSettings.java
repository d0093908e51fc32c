/*
 * Gathers the app's build configuration behind static getters that read resources through the
 * application object returned by TrackerApplication.getInstance2(). Two families of getters make
 * up most of the class. One fetches a string resource by a ResourceIds constant and parses it with
 * Boolean.parseBoolean. The other looks a resource up by name through the private flag, text and
 * number helpers, which give false, empty text or 0 when the name is absent. A smaller set builds
 * composite values: a map location with a fixed fallback, SKU price and duration maps, a mode
 * string array, a reset Uri and ValueType constants parsed from text. Only the SKU duration map is
 * cached, so every other getter reads its resources again on each call, and public static fields
 * hold switches that any code can reassign at runtime.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import app.locale.LocaleUtils;
import app.network3.ApiClient;
import app.network3.ResourceLink;

import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Declared abstract and holding only static members, so it cannot be instantiated directly and
 * every getter is called through the class name.
 */
public abstract class AppSettings {
    /**
     * Cache behind getSkuDurations: empty until the first successful fill, then shared by every
     * caller for the rest of the process. The raw Map type gives no compile-time checks;
     * getSkuDurations stores String keys and autoboxed Integer values.
     */
    private static final Map skuDurations = new HashMap();
    /**
     * Public and mutable, so any code can reassign it at runtime, and whatever reads it afterwards
     * sees the new level. BASIC makes OkHttp log request and response lines without headers or
     * bodies.
     */
    public static HttpLoggingInterceptor.Level loggingLevel = HttpLoggingInterceptor.Level.BASIC;


    /**
     * Reads the string resource for ResourceIds.g on each call and parses it. Boolean.parseBoolean
     * is true only for the text "true" in any letter case, so "TRUE" gives true, while "1", "yes",
     * " true" with a leading space, or null give false. Every isSetting getter that parses a
     * ResourceIds string follows this same rule.
     */
    public static boolean isSettingG() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.g));
    }

    /**
     * Parses lowercase uh; isSettingUh2 further down parses the separate constant Uh, so the two
     * can return different values.
     */
    public static boolean isSettingUh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.uh));
    }

    public static boolean isSettingZm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Zm));
    }

    public static boolean isSettingA0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.a0));
    }

    /**
     * Parses lowercase vh; isSettingVh2 parses the separate uppercase Vh.
     */
    public static boolean isSettingVh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.vh));
    }

    public static boolean isSettingAn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.an));
    }

    public static boolean isSettingO8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.o8));
    }

    /**
     * Parses lowercase wh; isSettingWh2 parses the separate uppercase Wh.
     */
    public static boolean isSettingWh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.wh));
    }

    public static boolean isSettingXa() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.xa));
    }

    public static boolean isSettingX0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.X0));
    }

    /**
     * Parses lowercase xh; isSettingXh2 parses the separate uppercase Xh.
     */
    public static boolean isSettingXh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.xh));
    }

    public static boolean isSettingBn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.bn));
    }

    /**
     * Reads a real bool resource through the base context's Resources instead of parsing text, so
     * the "true"-string rule does not apply here. An id with no bool value makes getBoolean throw
     * Resources.NotFoundException rather than return false.
     */
    public static boolean isBoolIdC() {
        return TrackerApplication.getInstance2().getBaseContext().getResources().getBoolean(BoolIds.c);
    }

    public static boolean isSettingE1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.e1));
    }

    /**
     * Parses lowercase yh; isSettingYh2 parses the separate uppercase Yh.
     */
    public static boolean isSettingYh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.yh));
    }

    public static boolean isSettingCn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.cn));
    }

    public static boolean isSettingV9() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.V9));
    }

    /**
     * Parses lowercase zh; isSettingZh2 parses the separate uppercase Zh.
     */
    public static boolean isSettingZh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.zh));
    }

    /**
     * Also the first test in isSettingDnAndYm, which returns false without reading Ym whenever
     * this is false.
     */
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

    /**
     * Parses lowercase b3; getSettingB3 returns the raw text of the separate uppercase constant
     * B3.
     */
    public static boolean isSettingB3() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.b3));
    }

    public static boolean isSettingEh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Eh));
    }

    /**
     * Parses lowercase xn; isSettingXn2 parses the separate uppercase Xn.
     */
    public static boolean isSettingXn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.xn));
    }

    /**
     * Returns a boxed Boolean autoboxed from parseBoolean's primitive result, so it is never null
     * and unboxing it cannot throw.
     */
    public static Boolean isSettingP8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.p8));
    }

    public static boolean isSettingGh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Gh));
    }

    /**
     * Null-checks the system locale from LocaleUtils, then compares it with equals against four
     * constants: ja, ja_JP, ko and ko_KR. Equality covers language, country, script and variant,
     * so only exact matches count. ja_JP gives true, while ja_US, ko_KP or Japanese with any
     * variant gives false, and so does a null locale.
     */
    public static boolean isAsianLocale() {

        Locale locale = LocaleUtils.getSystemLocale();
        return locale != null && (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN) || locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN));
    }

    public static boolean isSettingS4() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.S4));
    }

    public static boolean isSettingHh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Hh));
    }

    /**
     * Also read by isSettingE4OrHnDisabled, so changing this resource changes that getter's result
     * too.
     */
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

    /**
     * Parses the gn string first. getSettings().isValid() runs only when gn is true, because &&
     * short-circuits, so a false gn skips the settings object entirely. The result is true only
     * when both hold.
     */
    public static boolean isSettingGnAndSettingsValid() {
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

    /**
     * Parses uppercase Sh, not the lowercase sh that isSettingSh parses near the end of the class;
     * the two constants are separate.
     */
    public static boolean isSettingSh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Sh));
    }

    public static boolean isSettingPn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.pn));
    }

    public static boolean isSettingKc() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Kc));
    }

    /**
     * Parses uppercase Th, not the lowercase th that isSettingTh parses near the end of the class.
     */
    public static boolean isSettingTh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Th));
    }

    public static boolean isSettingQn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.qn));
    }

    public static boolean isSettingV8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.v8));
    }

    /**
     * Parses uppercase Uh, distinct from the lowercase uh used by isSettingUh. It returns a boxed
     * Boolean that is never null.
     */
    public static Boolean isSettingUh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Uh));
    }

    public static boolean isSettingSn() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.sn));
    }

    public static boolean isSettingW8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.w8));
    }

    /**
     * Parses uppercase Vh, separate from the vh read by isSettingVh.
     */
    public static boolean isSettingVh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Vh));
    }

    public static boolean isSettingX8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.x8));
    }

    /**
     * Parses uppercase Xh, separate from the xh read by isSettingXh.
     */
    public static boolean isSettingXh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Xh));
    }

    /**
     * Boxed Boolean return, autoboxed from a primitive, so never null.
     */
    public static Boolean isSettingY8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.y8));
    }

    public static boolean isSettingZ8() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.z8));
    }

    /**
     * Parses uppercase Zh, separate from the zh read by isSettingZh.
     */
    public static boolean isSettingZh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Zh));
    }

    public static boolean isSettingMd() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Md));
    }

    /**
     * Parses uppercase Yh, separate from the yh read by isSettingYh.
     */
    public static boolean isSettingYh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Yh));
    }

    /**
     * Parses uppercase Wh, separate from the wh read by isSettingWh.
     */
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
        // hn is read first, and the e4 resource is read and parsed only when hn is on, because ||
        // stops at the first true operand.
        return !isSettingHn() || Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.e4));
    }

    /**
     * Parses lowercase qh, while isSettingQh further down parses uppercase Qh. Here the 2 suffix
     * marks the lowercase constant, the reverse of isSettingSh2 and isSettingTh2.
     */
    public static boolean isSettingQh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.qh));
    }

    public static boolean isSettingAi() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.ai));
    }

    public static boolean isSettingCh() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Ch));
    }

    /**
     * Parses lowercase rh; isSettingRh above parses the separate uppercase Rh.
     */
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
     * Reads the same Nk resource as isSettingNk just above, so the two methods always return the
     * same value.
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
     * Returns the resource text unparsed, unlike the isSetting getters, so any format rules are
     * left to the caller.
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

    /**
     * Raw text of y3, returned without parsing.
     */
    public static String getSettingY3() {
        return TrackerApplication.getInstance2().getString(ResourceIds.y3);
    }

    public static boolean isSettingGi() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.gi));
    }

    public static boolean isSettingMm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Mm));
    }

    /**
     * Raw text of uppercase B3, unparsed; isSettingB3 parses the separate lowercase b3.
     */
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
     * Builds a new MapLocation on each call from three string resources, passed to the constructor
     * in order: Kd as latitude, Jd as longitude and Ld as zoom. Each is parsed as a float, and the
     * coordinates are then widened to double. If any one of the three fails to parse, all three
     * are dropped, so a valid latitude with a longitude of "abc" still yields the fallback.
     */
    public static MapLocation getStoredLocation() {
        // Declared once and assigned in both the try and the catch branch, so the single return
        // below sees a value on every path.
        MapLocation result;
        try {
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

    /**
     * Raw text of D3, returned without parsing.
     */
    public static String getSettingD3() {
        return TrackerApplication.getInstance2().getString(ResourceIds.D3);
    }

    /**
     * Parses uppercase Xn, separate from the lowercase xn read by isSettingXn.
     */
    public static boolean isSettingXn2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Xn));
    }

    public static boolean isSettingPm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Pm));
    }

    /**
     * Builds a fresh SKU-to-price map on each call from two string arrays, pairing them by index.
     * Only the first min(lengths) pairs are used, so 3 SKUs and 2 prices give 2 entries and the
     * third SKU is left out. A SKU that repeats keeps the price of its last occurrence, since
     * HashMap.put replaces the earlier value.
     */
    public static Map getPriceMap(Context context) {
        // Uses the caller's context rather than the application object most getters use, so both
        // arrays come from that context's Resources.
        String[] skuStrings = context.getResources().getStringArray(LayoutIds.w);
        String[] priceStrings = context.getResources().getStringArray(LayoutIds.x);
        Map skuPriceMap = new HashMap();

        // Bounding by the shorter length keeps either index from running past its array, which
        // would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < Math.min(skuStrings.length, priceStrings.length); i++) {
            // Each price text goes through CommonUtils.parseFloatSafe with 1.0f as its second
            // argument, and the resulting float is autoboxed to Float for the raw map.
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
     * Returns the array v only when isSettingMm() and asPlan are both true; every other
     * combination returns y. isSettingMm() is evaluated first, so its resource is read even when
     * asPlan is false.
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
     * Reads an integer resource and widens it to long; the cast cannot lose data, so the range is
     * that of int.
     */
    public static long getLongResourceI() {
        return (long) TrackerApplication.getInstance2().getResources().getInteger(LayoutIds.i);
    }

    public static boolean isSettingLc() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Lc));
    }

    public static boolean isSettingSm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Sm));
    }

    /**
     * Reads the la text and maps it to a ValueType after upper-casing it with Locale.ROOT, so
     * "int" becomes "INT" whatever the device locale; under a Turkish default locale, plain
     * toUpperCase would turn the i into a dotted capital and valueOf would fail. Text naming
     * neither constant makes valueOf throw IllegalArgumentException, and unlike
     * getMembershipIdType there is no default for empty text.
     */
    public static ValueType getValueType() {
        String valueTypeString = TrackerApplication.getInstance2().getString(ResourceIds.la);
        return ValueType.valueOf(valueTypeString.toUpperCase(Locale.ROOT));
    }

    public static boolean isSettingDf() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Df));
    }

    public static boolean isSettingTm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Tm));
    }


    /**
     * Returns the integer resource as an int, while getIntegerResourceL further down widens its
     * value to long.
     */
    public static int getIntegerResourceK() {
        return TrackerApplication.getInstance2().getResources().getInteger(LayoutIds.k);
    }

    public static boolean isSettingH1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.H1));
    }

    public static boolean isSettingUm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Um));
    }

    /**
     * Concatenates the API base URL, a slash, and the server path that
     * ResourceLink.findDecodedServerPath returns for linkList and the reset relation. The string
     * then goes to Uri.parse, which builds a Uri without validating it. A base B and a path p give
     * B/p.
     */
    public static Uri buildResetUrl(List linkList) {
        return Uri.parse(ApiClient.apiBaseUrl() + "/" + ResourceLink.findDecodedServerPath(linkList, "http://fenveria.com/rels#reset"));

    }

    public static boolean isSettingOh2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.oh));
    }

    public static boolean isSettingVm() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.Vm));
    }


    /**
     * Same kind of lookup as getIntegerResourceK but on a different id, with the int widened
     * implicitly to the long return type.
     */
    public static long getIntegerResourceL() {
        return TrackerApplication.getInstance2().getResources().getInteger(LayoutIds.l);
    }


    public static boolean isSettingUd() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(ResourceIds.ud));
    }


    /**
     * Reads a bool resource straight from the application's Resources, where isBoolIdC goes
     * through getBaseContext(). As with that getter, an id with no bool value throws
     * Resources.NotFoundException instead of giving false.
     */
    public static boolean isBoolIdA() {
        return TrackerApplication.getInstance2().getResources().getBoolean(BoolIds.a);
    }


    /**
     * Fills the shared cache on the first call that finds it empty, then returns that same map
     * object on every later call. A change a caller makes to the returned map is therefore seen by
     * all later callers.
     */
    public static Map getSkuDurations() {
        if (skuDurations.isEmpty()) {

            // Uses the application object as context, unlike getPriceMap and getModeStrings, which
            // take one from the caller.
            Context context = TrackerApplication.getInstance2();

            // Reads a string array and an int array that are paired by index, one SKU to one
            // duration.
            String[] skuList = context.getResources().getStringArray(LayoutIds.z);
            int[] durationList = context.getResources().getIntArray(LayoutIds.A);

            // Mismatched lengths throw before anything is stored, so the cache stays empty and the
            // next call reads both arrays again and throws again. Two arrays of length 0 also
            // leave it empty, and every call then rereads the resources.
            if (skuList.length != durationList.length) {
                throw new IllegalArgumentException("SKUs array and durations array should have the same size");
            }

            // Each int is autoboxed to Integer, and a SKU that appears twice keeps the duration of
            // its later position.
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
     * True unless CommonUtils.isNullOrEmptyText reports the raw C0 text. The text is not parsed as
     * a boolean, so a value of "false" still makes this return true.
     */
    public static boolean hasSettingC0() {

        return !CommonUtils.isNullOrEmptyText(TrackerApplication.getInstance2().getString(ResourceIds.C0));


    }

    /**
     * Parses lowercase sh, distinct from the uppercase Sh read by isSettingSh2, and returns a
     * boxed Boolean that is never null.
     */
    public static Boolean isSettingSh() {
        return Boolean.parseBoolean((TrackerApplication.getInstance2().getString(ResourceIds.sh)));
    }

    public static boolean isSettingXm() {
        return Boolean.parseBoolean((TrackerApplication.getInstance2().getString(ResourceIds.Xm)));
    }

    public static boolean isSettingR6() {
        return Boolean.parseBoolean((TrackerApplication.getInstance2().getString(ResourceIds.R6)));
    }

    /**
     * Parses lowercase th, distinct from the uppercase Th read by isSettingTh2; boxed like
     * isSettingSh and never null.
     */
    public static Boolean isSettingTh() {
        return Boolean.parseBoolean((TrackerApplication.getInstance2().getString(ResourceIds.th)));
    }

    /**
     * isSettingDn() is evaluated first, and the Ym resource is only read and parsed when it is
     * true; both must be true for a true result.
     */
    public static boolean isSettingDnAndYm() {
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

    /**
     * Target of getValueType and getMembershipIdType, which upper-case text with Locale.ROOT and
     * call valueOf. That way "string" and "Int" both map, and adding a constant adds a spelling
     * that both accept.
     */
    public enum ValueType {
        STRING,
        INT
    }


    /**
     * One map position with latitude, longitude and zoom. It has no setters, so an instance keeps
     * the values it was built with.
     */
    public static class MapLocation {
        private double latitude;
        private double longitude;
        private float zoom;

        /**
         * Package-private, so only classes in app.core create instances, as getStoredLocation
         * does. The coordinates are doubles while zoom is a float.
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

    /**
     * Debug-only behaviour (extra logging); off in this build.
     */
    public static boolean DEBUG = false;
    /**
     * Separate from DEBUG above: the two fields are independent and both start false.
     */
    public static boolean isDebug = false;
    /**
     * Whether the app installs its own uncaught-exception handler.
     */
    public static boolean exceptionHandlerEnabled = true;
    /**
     * Whether screens check, on coming to the foreground, what changed while in the background.
     */
    public static boolean foregroundCheckEnabled = true;
    /**
     * Whether the app listens for going to and coming from the background.
     */
    public static boolean foregroundTracking = true;
    /**
     * A separate field from foregroundTracking above, so assigning one does not change the other;
     * both start true.
     */
    public static boolean trackForeground = true;
    /**
     * This and loggingEnabled below are off by default and, like the switches above, public and
     * reassignable at runtime.
     */
    public static boolean logUploadFailures = false;
    public static boolean loggingEnabled = false;
    /**
     * Whether StrictMode reports slow calls on the main thread; off in this build.
     */
    public static boolean strictModeEnabled = false;

    /**
     * A named on/off setting of this build: the bool resource of that name (res/values/config_app.xml);
     * false when the build does not define it.
     */
    private static boolean flag(String name) {
        // getIdentifier looks the name up as a bool in the app's own package and returns 0 when
        // none exists. The lookup runs again on every call because nothing is cached.
        Context context = TrackerApplication.getInstance2();
        int id = context.getResources().getIdentifier(name, "bool", context.getPackageName());
        // The && keeps getBoolean from ever being called with id 0, which would throw
        // Resources.NotFoundException, so an absent name just gives false.
        return id != 0 && context.getResources().getBoolean(id);
    }

    /**
     * A named text setting of this build; "" when the build does not define it.
     */
    private static String text(String name) {
        Context context = TrackerApplication.getInstance2();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // Id 0 means there is no string resource of that name, which gives "" instead of an
        // exception, so callers cannot tell an absent setting from one defined as empty.
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * A named number setting of this build; 0 when the build does not define it.
     */
    private static int number(String name) {
        Context context = TrackerApplication.getInstance2();
        int id = context.getResources().getIdentifier(name, "integer", context.getPackageName());
        // Same rule for integers: an absent name gives 0, so a setting defined as 0 and a missing
        // one look the same to callers.
        return id == 0 ? 0 : context.getResources().getInteger(id);
    }

    /**
     * Each getter from here to the end passes one fixed resource name to flag, text or number, and
     * an absent name never throws: it gives false, empty text or 0. Only getMembershipIdType can
     * throw, on text that names no ValueType.
     */
    public static boolean areExtraOptionsEnabled() {
        return flag("config_are_extra_options_enabled");
    }

    public static boolean areNamesEditable() {
        return flag("config_are_names_editable");
    }

    public static boolean fetchesSupportEmail() {
        return flag("config_fetches_support_email");
    }

    /**
     * An empty result means the name is absent or defined as empty; the text is returned without
     * further processing.
     */
    public static String getAchievementSharing() {
        return text("config_get_achievement_sharing");
    }

    public static String getHealthScoreSharing() {
        return text("config_get_health_score_sharing");
    }

    /**
     * Gives 0 both when the name is absent and when it is set to 0.
     */
    public static int getMembershipIdMaxLength() {
        return number("config_get_membership_id_max_length");
    }

    /**
     * An absent or empty name yields STRING. Other text is upper-cased with Locale.ROOT and
     * mapped, so "int" becomes INT, while text naming no constant makes valueOf throw
     * IllegalArgumentException.
     */
    public static ValueType getMembershipIdType() {
        String type = text("config_get_membership_id_type");
        return type.isEmpty() ? ValueType.STRING : ValueType.valueOf(type.toUpperCase(Locale.ROOT));
    }

    public static String getMovementSharing() {
        return text("config_get_movement_sharing");
    }

    /**
     * The int from number is widened to long, and an absent name gives 0.
     */
    public static long getSyncInterval() {
        return (long) number("config_get_sync_interval");
    }

    /**
     * Same as getSyncInterval but with its own name: widened to long, 0 when absent.
     */
    public static long getSyncTimeout() {
        return (long) number("config_get_sync_timeout");
    }

    public static boolean hasFreeAccess() {
        return flag("config_has_free_access");
    }

    public static boolean hasLightFont() {
        return flag("config_has_light_font");
    }

    public static boolean hasPremium() {
        return flag("config_has_premium");
    }

    public static boolean hasSupportAddress() {
        return flag("config_has_support_address");
    }

    /**
     * Negatively named, so a build that omits the name gets false, which here means not hidden.
     * The same holds for every hide, hidden and disabled getter below.
     */
    public static boolean hideMonthSection() {
        return flag("config_hide_month_section");
    }

    public static boolean isAboutMeEnabled() {
        return flag("config_is_about_me_enabled");
    }

    public static boolean isAboutVisible() {
        return flag("config_is_about_visible");
    }

    public static boolean isAccessCodeCatalogEnabled() {
        return flag("config_is_access_code_catalog_enabled");
    }

    public static boolean isAgreementSectionEnabled() {
        return flag("config_is_agreement_section_enabled");
    }

    public static boolean isAlternateMode() {
        return flag("config_is_alternate_mode");
    }

    public static boolean isAlternativeContactEnabled() {
        return flag("config_is_alternative_contact_enabled");
    }

    public static boolean isAppIconsEnabled() {
        return flag("config_is_app_icons_enabled");
    }

    public static boolean isAthleteMode() {
        return flag("config_is_athlete_mode");
    }

    public static boolean isAutoLoginSupported() {
        return flag("config_is_auto_login_supported");
    }

    /**
     * This name and isAutoSlideDisabled's are separate. A missing name leaves the behaviour
     * enabled, since false here means not disabled.
     */
    public static boolean isAutoScrollDisabled() {
        return flag("config_is_auto_scroll_disabled");
    }

    public static boolean isAutoSlideDisabled() {
        return flag("config_is_auto_slide_disabled");
    }

    public static boolean isBirthDateEditable() {
        return flag("config_is_birth_date_editable");
    }

    public static boolean isBlueBarEnabled() {
        return flag("config_is_blue_bar_enabled");
    }

    public static boolean isBodySectionEnabled() {
        return flag("config_is_body_section_enabled");
    }

    public static boolean isBrandLogoShownByDefault() {
        return flag("config_is_brand_logo_shown_by_default");
    }

    public static boolean isBrandingEnabled() {
        return flag("config_is_branding_enabled");
    }

    public static boolean isBrivafenEnabled() {
        return flag("config_is_brivafen_enabled");
    }

    public static boolean isBrowserSupportEnabled() {
        return flag("config_is_browser_support_enabled");
    }

    public static boolean isCachingEnabled() {
        return flag("config_is_caching_enabled");
    }

    public static boolean isChallengeDisclaimerEnabled() {
        return flag("config_is_challenge_disclaimer_enabled");
    }

    public static boolean isChallengeTemplateEnabled() {
        return flag("config_is_challenge_template_enabled");
    }

    /**
     * Does not gate isChallengeDisclaimerEnabled or isChallengeTemplateEnabled above; each of
     * these flags reads its own name.
     */
    public static boolean isChallengesEnabled() {
        return flag("config_is_challenges_enabled");
    }

    public static boolean isCoachEnabled() {
        return flag("config_is_coach_enabled");
    }

    /**
     * Reads its own name, separate from isEnterCodeEnabled and isRegistrationCodeEnabled further
     * down, so the three can be set in any combination.
     */
    public static boolean isCodeEntryEnabled() {
        return flag("config_is_code_entry_enabled");
    }

    public static boolean isColoredDashboard() {
        return flag("config_is_colored_dashboard");
    }

    public static boolean isCommentCountsEnabled() {
        return flag("config_is_comment_counts_enabled");
    }

    /**
     * One of three comment flags, with isCommentCountsEnabled above and isCommentsEnabled below.
     * Each reads its own name, and none depends on another.
     */
    public static boolean isCommentingEnabled() {
        return flag("config_is_commenting_enabled");
    }

    public static boolean isCommentsEnabled() {
        return flag("config_is_comments_enabled");
    }

    public static boolean isCompactLayout() {
        return flag("config_is_compact_layout");
    }

    public static boolean isContactEmailEnabled() {
        return flag("config_is_contact_email_enabled");
    }

    public static boolean isContactSectionEnabled() {
        return flag("config_is_contact_section_enabled");
    }

    public static boolean isCountyHidden() {
        return flag("config_is_county_hidden");
    }

    public static boolean isDarkStatusBar() {
        return flag("config_is_dark_status_bar");
    }

    public static boolean isDashboardThemed() {
        return flag("config_is_dashboard_themed");
    }

    public static boolean isDataProcessingTermsEnabled() {
        return flag("config_is_data_processing_terms_enabled");
    }

    public static boolean isDefaultSupportAddressForced() {
        return flag("config_is_default_support_address_forced");
    }

    public static boolean isDeleteAccountEnabled() {
        return flag("config_is_delete_account_enabled");
    }

    public static boolean isDirectServiceEnabled() {
        return flag("config_is_direct_service_enabled");
    }

    public static boolean isDiscussionEnabled() {
        return flag("config_is_discussion_enabled");
    }

    /**
     * Independent of the per-field getters such as isEmailEditable and isGenderEditable; this
     * class does not combine it with them.
     */
    public static boolean isEditLocked() {
        return flag("config_is_edit_locked");
    }

    public static boolean isElvoNorEnabled() {
        return flag("config_is_elvo_nor_enabled");
    }

    public static boolean isEmailComposeEnabled() {
        return flag("config_is_email_compose_enabled");
    }

    public static boolean isEmailEditable() {
        return flag("config_is_email_editable");
    }

    /**
     * Reads a different name from isEmailFieldHidden just below, so hiding the entry and hiding
     * the field are set separately.
     */
    public static boolean isEmailEntryHidden() {
        return flag("config_is_email_entry_hidden");
    }

    public static boolean isEmailFieldHidden() {
        return flag("config_is_email_field_hidden");
    }

    public static boolean isEmployeeAgreementEnabled() {
        return flag("config_is_employee_agreement_enabled");
    }

    public static boolean isEmployeeFlow() {
        return flag("config_is_employee_flow");
    }

    public static boolean isEmployeeReportEnabled() {
        return flag("config_is_employee_report_enabled");
    }

    public static boolean isEnterCodeEnabled() {
        return flag("config_is_enter_code_enabled");
    }

    public static boolean isExtendedMode() {
        return flag("config_is_extended_mode");
    }

    /**
     * One of several name-length flags, with isLongNameLimitEnabled, isNameLengthUnlimited and
     * useAlternateNameLength. Each reads its own resource name, and this class does not combine
     * them.
     */
    public static boolean isExtendedNameLength() {
        return flag("config_is_extended_name_length");
    }

    public static boolean isExternalBrowserEnabled() {
        return flag("config_is_external_browser_enabled");
    }

    public static boolean isExternalLoginEnabled() {
        return flag("config_is_external_login_enabled");
    }

    public static boolean isExtraFieldVisible() {
        return flag("config_is_extra_field_visible");
    }

    public static boolean isExtraInterceptorsEnabled() {
        return flag("config_is_extra_interceptors_enabled");
    }

    public static boolean isFacebookLogin() {
        return flag("config_is_facebook_login");
    }

    public static boolean isFieldEnabled() {
        return flag("config_is_field_enabled");
    }

    /**
     * Separate from isFinancialWellnessEnabled just below and from showCoachFinancialCategory near
     * the end; each reads its own name.
     */
    public static boolean isFinancialEnabled() {
        return flag("config_is_financial_enabled");
    }

    public static boolean isFinancialWellnessEnabled() {
        return flag("config_is_financial_wellness_enabled");
    }

    public static boolean isFlatMode() {
        return flag("config_is_flat_mode");
    }

    public static boolean isFooterVisible() {
        return flag("config_is_footer_visible");
    }

    public static boolean isFriendCountVisible() {
        return flag("config_is_friend_count_visible");
    }

    /**
     * Separate from isWelcomeFullScreen further down. The two names are read independently, so a
     * build can set one without the other.
     */
    public static boolean isFullscreenWelcomeEnabled() {
        return flag("config_is_fullscreen_welcome_enabled");
    }

    public static boolean isGalleryEnabled() {
        return flag("config_is_gallery_enabled");
    }

    public static boolean isGenderEditable() {
        return flag("config_is_gender_editable");
    }

    public static boolean isGoogleMapsEnabled() {
        return flag("config_is_google_maps_enabled");
    }

    public static boolean isGreetingEnabled() {
        return flag("config_is_greeting_enabled");
    }

    public static boolean isGreetingFlow() {
        return flag("config_is_greeting_flow");
    }

    /**
     * Although it reads like user state, it comes from a build resource looked up by name, so
     * nothing in this class changes it as the user moves through the app. isNewUser,
     * isInOnboarding, isSessionActive and isSubscribed work the same way.
     */
    public static boolean isGreetingSeen() {
        return flag("config_is_greeting_seen");
    }

    public static boolean isGroupSharingEnabled() {
        return flag("config_is_group_sharing_enabled");
    }

    public static boolean isHeaderImageDisabled() {
        return flag("config_is_header_image_disabled");
    }

    public static boolean isHeaderRowEnabled() {
        return flag("config_is_header_row_enabled");
    }

    /**
     * Independent of isHealthscoreFlow just below and of getHealthScoreSharing; each reads its own
     * name.
     */
    public static boolean isHealthScoreChartEnabled() {
        return flag("config_is_health_score_chart_enabled");
    }

    public static boolean isHealthscoreFlow() {
        return flag("config_is_healthscore_flow");
    }

    public static boolean isHelpLinkEnabled() {
        return flag("config_is_help_link_enabled");
    }

    public static boolean isHelpTextEnabled() {
        return flag("config_is_help_text_enabled");
    }

    public static boolean isHomeStartScreen() {
        return flag("config_is_home_start_screen");
    }

    public static boolean isHuaweiEnabled() {
        return flag("config_is_huawei_enabled");
    }

    public static boolean isImageLoadingAllowed() {
        return flag("config_is_image_loading_allowed");
    }

    public static boolean isInOnboarding() {
        return flag("config_is_in_onboarding");
    }

    public static boolean isInfoNoticeEnabled() {
        return flag("config_is_info_notice_enabled");
    }

    public static boolean isInheritedTimeEnabled() {
        return flag("config_is_inherited_time_enabled");
    }

    public static boolean isInsuranceEnabled() {
        return flag("config_is_insurance_enabled");
    }

    public static boolean isInsuranceIdEnabled() {
        return flag("config_is_insurance_id_enabled");
    }

    public static boolean isInviteImageEnabled() {
        return flag("config_is_invite_image_enabled");
    }

    public static boolean isLanguageVisible() {
        return flag("config_is_language_visible");
    }

    public static boolean isLauncherFlow() {
        return flag("config_is_launcher_flow");
    }

    /**
     * Separate from isLegacyMode and isLegacySyncEnabled just below; each reads its own name.
     */
    public static boolean isLegacyFlow() {
        return flag("config_is_legacy_flow");
    }

    public static boolean isLegacyMode() {
        return flag("config_is_legacy_mode");
    }

    public static boolean isLegacySyncEnabled() {
        return flag("config_is_legacy_sync_enabled");
    }

    public static boolean isLinkHandlingDisabled() {
        return flag("config_is_link_handling_disabled");
    }

    /**
     * One of three location flags, with isLocationEnabled and isLocationOptionEnabled below, each
     * read independently.
     */
    public static boolean isLocationEditable() {
        return flag("config_is_location_editable");
    }

    public static boolean isLocationEnabled() {
        return flag("config_is_location_enabled");
    }

    public static boolean isLocationOptionEnabled() {
        return flag("config_is_location_option_enabled");
    }

    public static boolean isLoginButtonHidden() {
        return flag("config_is_login_button_hidden");
    }

    /**
     * False when absent, which here means not disabled.
     */
    public static boolean isLoginDisabled() {
        return flag("config_is_login_disabled");
    }

    public static boolean isLoginOnFirstStart() {
        return flag("config_is_login_on_first_start");
    }

    public static boolean isLoginTextForced() {
        return flag("config_is_login_text_forced");
    }

    public static boolean isLongNameLimitEnabled() {
        return flag("config_is_long_name_limit_enabled");
    }

    public static boolean isMailChimpEnabled() {
        return flag("config_is_mail_chimp_enabled");
    }

    public static boolean isMailchimpEnabled() {
        return flag("config_is_mailchimp_enabled");
    }

    public static boolean isManualEntryEnabled() {
        return flag("config_is_manual_entry_enabled");
    }

    public static boolean isManualStepsEntryEnabled() {
        return flag("config_is_manual_steps_entry_enabled");
    }

    public static boolean isMapsLightModeEnabled() {
        return flag("config_is_maps_light_mode_enabled");
    }

    public static boolean isMembershipEnabled() {
        return flag("config_is_membership_enabled");
    }

    /**
     * Related by name to getMembershipIdType and getMembershipIdMaxLength at the start of this
     * block, but each reads its own name and none checks another.
     */
    public static boolean isMembershipIdEditable() {
        return flag("config_is_membership_id_editable");
    }

    public static boolean isMembershipIdVisible() {
        return flag("config_is_membership_id_visible");
    }

    public static boolean isMmolLDefault() {
        return flag("config_is_mmol_l_default");
    }

    public static boolean isMovePointsEnabled() {
        return flag("config_is_move_points_enabled");
    }

    public static boolean isMovesIntegrationEnabled() {
        return flag("config_is_moves_integration_enabled");
    }

    public static boolean isMultiOptionAgreementEnabled() {
        return flag("config_is_multi_option_agreement_enabled");
    }

    /**
     * One of the tenant flags, with isTenantInfoEnabled, isTenantSubscriptionEnabled and
     * isTenantSupportEnabled further down; each reads its own name.
     */
    public static boolean isMultiTenantEnabled() {
        return flag("config_is_multi_tenant_enabled");
    }

    public static boolean isNameLengthUnlimited() {
        return flag("config_is_name_length_unlimited");
    }

    public static boolean isNewBrivafenEnabled() {
        return flag("config_is_new_brivafen_enabled");
    }

    public static boolean isNewJoinFlowEnabled() {
        return flag("config_is_new_join_flow_enabled");
    }

    public static boolean isNewLoginFlowEnabled() {
        return flag("config_is_new_login_flow_enabled");
    }

    public static boolean isNewUser() {
        return flag("config_is_new_user");
    }

    /**
     * One of several nickname flags, with isNicknameEnabled, isNicknameMode,
     * useNicknameAsDisplayName and usesNickname. Each reads its own name, and this class does not
     * combine them.
     */
    public static boolean isNicknameDisplayed() {
        return flag("config_is_nickname_displayed");
    }

    public static boolean isNicknameEnabled() {
        return flag("config_is_nickname_enabled");
    }

    public static boolean isNicknameMode() {
        return flag("config_is_nickname_mode");
    }

    public static boolean isNoteSectionEnabled() {
        return flag("config_is_note_section_enabled");
    }

    public static boolean isOptInLabelVisible() {
        return flag("config_is_opt_in_label_visible");
    }

    public static boolean isOptionalSectionEnabled() {
        return flag("config_is_optional_section_enabled");
    }

    public static boolean isOrgCheckFlow() {
        return flag("config_is_org_check_flow");
    }

    public static boolean isPageIndexEnabled() {
        return flag("config_is_page_index_enabled");
    }

    public static boolean isPagerArrowsEnabled() {
        return flag("config_is_pager_arrows_enabled");
    }

    public static boolean isPairedServiceEnabled() {
        return flag("config_is_paired_service_enabled");
    }

    public static boolean isPartnerEnabled() {
        return flag("config_is_partner_enabled");
    }

    public static boolean isPasswordFieldEnabled() {
        return flag("config_is_password_field_enabled");
    }

    public static boolean isPasswordResetEnabled() {
        return flag("config_is_password_reset_enabled");
    }

    public static boolean isPhoneEnabled() {
        return flag("config_is_phone_enabled");
    }

    public static boolean isPhoneRegistrationEnabled() {
        return flag("config_is_phone_registration_enabled");
    }

    public static boolean isPhoneVisible() {
        return flag("config_is_phone_visible");
    }

    /**
     * Does not gate isPointsFooterEnabled just below or isMovePointsEnabled above; each reads its
     * own name.
     */
    public static boolean isPointsEnabled() {
        return flag("config_is_points_enabled");
    }

    public static boolean isPointsFooterEnabled() {
        return flag("config_is_points_footer_enabled");
    }

    public static boolean isPrefillEnabled() {
        return flag("config_is_prefill_enabled");
    }

    public static boolean isPreviewWatermarkVisible() {
        return flag("config_is_preview_watermark_visible");
    }

    public static boolean isProfileCheckEnabled() {
        return flag("config_is_profile_check_enabled");
    }

    public static boolean isProfileFormEditable() {
        return flag("config_is_profile_form_editable");
    }

    public static boolean isProgramEnabled() {
        return flag("config_is_program_enabled");
    }

    public static boolean isPublicSharingEnabled() {
        return flag("config_is_public_sharing_enabled");
    }

    public static boolean isPurposeAndCommunityEnabled() {
        return flag("config_is_purpose_and_community_enabled");
    }

    public static boolean isRegionOverrideEnabled() {
        return flag("config_is_region_override_enabled");
    }

    /**
     * Separate from isRegistrationCodeLoginEnabled just below, so enabling one does not enable the
     * other.
     */
    public static boolean isRegistrationCodeEnabled() {
        return flag("config_is_registration_code_enabled");
    }

    public static boolean isRegistrationCodeLoginEnabled() {
        return flag("config_is_registration_code_login_enabled");
    }

    public static boolean isReminderEnabled() {
        return flag("config_is_reminder_enabled");
    }

    public static boolean isRemoteRevokeDisabled() {
        return flag("config_is_remote_revoke_disabled");
    }

    public static boolean isRewardsEnabled() {
        return flag("config_is_rewards_enabled");
    }

    public static boolean isSHealthEnabled() {
        return flag("config_is_s_health_enabled");
    }

    public static boolean isScoreColorsEnabled() {
        return flag("config_is_score_colors_enabled");
    }

    public static boolean isScoreRangeVisible() {
        return flag("config_is_score_range_visible");
    }

    public static boolean isSectionsVisible() {
        return flag("config_is_sections_visible");
    }

    public static boolean isSessionActive() {
        return flag("config_is_session_active");
    }

    public static boolean isShareProfileEnabled() {
        return flag("config_is_share_profile_enabled");
    }

    public static boolean isSharingEnabled() {
        return flag("config_is_sharing_enabled");
    }

    /**
     * Separate from shouldShowBefore and useOrderBefore near the end; the three names are read
     * independently.
     */
    public static boolean isShowBeforeFilterEnabled() {
        return flag("config_is_show_before_filter_enabled");
    }

    public static boolean isSmokingProductEnabled() {
        return flag("config_is_smoking_product_enabled");
    }

    public static boolean isSocialChallengesEnabled() {
        return flag("config_is_social_challenges_enabled");
    }

    /**
     * Does not gate isSocialChallengesEnabled, isSocialLinksEnabled or isSocialLogin in this
     * class; each of the four reads its own name.
     */
    public static boolean isSocialEnabled() {
        return flag("config_is_social_enabled");
    }

    public static boolean isSocialLinksEnabled() {
        return flag("config_is_social_links_enabled");
    }

    public static boolean isSocialLogin() {
        return flag("config_is_social_login");
    }

    public static boolean isSsoLoginEnabled() {
        return flag("config_is_sso_login_enabled");
    }

    public static boolean isStepTrackingEnabled() {
        return flag("config_is_step_tracking_enabled");
    }

    public static boolean isStepsEnabled() {
        return flag("config_is_steps_enabled");
    }

    public static boolean isStipulationListEnabled() {
        return flag("config_is_stipulation_list_enabled");
    }

    public static boolean isSubscribeSwitchEnabled() {
        return flag("config_is_subscribe_switch_enabled");
    }

    public static boolean isSubscribed() {
        return flag("config_is_subscribed");
    }

    public static boolean isSubscriptionCheckEnabled() {
        return flag("config_is_subscription_check_enabled");
    }

    public static boolean isSystemIntentEnabled() {
        return flag("config_is_system_intent_enabled");
    }

    public static boolean isTenantInfoEnabled() {
        return flag("config_is_tenant_info_enabled");
    }

    public static boolean isTenantSubscriptionEnabled() {
        return flag("config_is_tenant_subscription_enabled");
    }

    public static boolean isTenantSupportEnabled() {
        return flag("config_is_tenant_support_enabled");
    }

    public static boolean isTermsAgreementRequired() {
        return flag("config_is_terms_agreement_required");
    }

    /**
     * Several terms getters follow, each on its own name: disabled, optional, required, and the
     * switch and sync flags. Nothing here stops, say, isTermsOfUseOptional and
     * isTermsOfUseRequired from both returning true.
     */
    public static boolean isTermsDisabled() {
        return flag("config_is_terms_disabled");
    }

    public static boolean isTermsOfUseDisabled() {
        return flag("config_is_terms_of_use_disabled");
    }

    public static boolean isTermsOfUseOptional() {
        return flag("config_is_terms_of_use_optional");
    }

    public static boolean isTermsOfUseRequired() {
        return flag("config_is_terms_of_use_required");
    }

    public static boolean isTermsOfUseSyncEnabled() {
        return flag("config_is_terms_of_use_sync_enabled");
    }

    public static boolean isTermsSwitchEnabled() {
        return flag("config_is_terms_switch_enabled");
    }

    public static boolean isTermsVersionOptional() {
        return flag("config_is_terms_version_optional");
    }

    public static boolean isThaiStore() {
        return flag("config_is_thai_store");
    }

    public static boolean isThemingEnabled() {
        return flag("config_is_theming_enabled");
    }

    public static boolean isTrackerRowEnabled() {
        return flag("config_is_tracker_row_enabled");
    }

    public static boolean isTrackingFeatureEnabled() {
        return flag("config_is_tracking_feature_enabled");
    }

    public static boolean isTwitterDisabled() {
        return flag("config_is_twitter_disabled");
    }

    public static boolean isTwitterHidden() {
        return flag("config_is_twitter_hidden");
    }

    public static boolean isUnitRegistrationImperial() {
        return flag("config_is_unit_registration_imperial");
    }

    public static boolean isUserAgreementRequired() {
        return flag("config_is_user_agreement_required");
    }

    public static boolean isUserPublic() {
        return flag("config_is_user_public");
    }

    public static boolean isUserSearchEnabled() {
        return flag("config_is_user_search_enabled");
    }

    public static boolean isVendorSettingsEnabled() {
        return flag("config_is_vendor_settings_enabled");
    }

    public static boolean isVersionCheckEnabled() {
        return flag("config_is_version_check_enabled");
    }

    public static boolean isWeightEnabled() {
        return flag("config_is_weight_enabled");
    }

    public static boolean isWelcomeFullScreen() {
        return flag("config_is_welcome_full_screen");
    }

    public static boolean isWelcomeImageCropped() {
        return flag("config_is_welcome_image_cropped");
    }

    public static boolean isWellbeingLinkEnabled() {
        return flag("config_is_wellbeing_link_enabled");
    }

    /**
     * Negatively named like hideMonthSection: an absent name gives false, meaning not hidden.
     */
    public static boolean isYearGoalsSectionHidden() {
        return flag("config_is_year_goals_section_hidden");
    }

    public static boolean shouldCheckOrgEmployees() {
        return flag("config_should_check_org_employees");
    }

    /**
     * Independent of isShowBeforeFilterEnabled and useOrderBefore, which read their own names.
     */
    public static boolean shouldShowBefore() {
        return flag("config_should_show_before");
    }

    public static boolean shouldShowTitle() {
        return flag("config_should_show_title");
    }

    public static boolean shouldShowWelcomeScreen() {
        return flag("config_should_show_welcome_screen");
    }

    public static boolean shouldUseBrowserForEmail() {
        return flag("config_should_use_browser_for_email");
    }

    public static boolean showCoachFinancialCategory() {
        return flag("config_show_coach_financial_category");
    }

    public static boolean showLegalText() {
        return flag("config_show_legal_text");
    }

    public static boolean showPointShopInfo() {
        return flag("config_show_point_shop_info");
    }

    /**
     * Not tied to isYearGoalsSectionHidden or useLegacyYearProgress, so a build can set them in
     * any combination.
     */
    public static boolean showThisYearSection() {
        return flag("config_show_this_year_section");
    }

    public static boolean showsEmail() {
        return flag("config_shows_email");
    }

    public static boolean showsInfo() {
        return flag("config_shows_info");
    }

    public static boolean skipDateRange() {
        return flag("config_skip_date_range");
    }

    public static boolean useAlternateNameLength() {
        return flag("config_use_alternate_name_length");
    }

    public static boolean useBrivafen() {
        return flag("config_use_brivafen");
    }

    public static boolean useBundledBrandLogo() {
        return flag("config_use_bundled_brand_logo");
    }

    public static boolean useLegacyYearProgress() {
        return flag("config_use_legacy_year_progress");
    }

    public static boolean useNicknameAsDisplayName() {
        return flag("config_use_nickname_as_display_name");
    }

    public static boolean useOrderBefore() {
        return flag("config_use_order_before");
    }

    public static boolean useRemoteDisclaimers() {
        return flag("config_use_remote_disclaimers");
    }

    public static boolean useThemeColors() {
        return flag("config_use_theme_colors");
    }

    public static boolean useUiIcons() {
        return flag("config_use_ui_icons");
    }

    public static boolean useUnifiedGoalsView() {
        return flag("config_use_unified_goals_view");
    }

    public static boolean useWebSupportLink() {
        return flag("config_use_web_support_link");
    }

    /**
     * Separate from usesDualTerms just below and from the terms getters above; each name is read
     * on its own.
     */
    public static boolean usesAlternateTerms() {
        return flag("config_uses_alternate_terms");
    }

    public static boolean usesDualTerms() {
        return flag("config_uses_dual_terms");
    }

    public static boolean usesNickname() {
        return flag("config_uses_nickname");
    }

    /**
     * Like every name-based getter, this repeats the getIdentifier lookup on every call, since
     * nothing is cached.
     */
    public static boolean usesNumericOrder() {
        return flag("config_uses_numeric_order");
    }
}
