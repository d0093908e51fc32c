package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.TrackerApplication;

/**
 * Icon codes of the catalog and the coach: a glyph of the icon font written as a hex code point
 * ("0xe88f", or "icons/0xe88f" as a path), a Unicode character written as "U+1F3C3", or the name
 * of an icon string resource ("icon_" + name).
 */
public final class IconUtils {

    private static final Pattern ENCODED_ICON = Pattern.compile("^0[xX]([0-9a-fA-F]{2,6})$");
    private static final Pattern ENCODED_ICON_PATH = Pattern.compile("^(?:[\\w-]+/)*0[xX]([0-9a-fA-F]{2,6})$");
    private static final Pattern UNICODE_ICON = Pattern.compile("^[uU]\\+([0-9a-fA-F]{2,6})$");
    private static final Pattern ICON_NAME = Pattern.compile("^[a-z0-9_]+$");

    /**
     * Font icons are drawn larger than text of the same size.
     */
    private static final float FONT_ICON_SIZE_MULTIPLIER = 1.5f;

    private IconUtils() {
    }

    public static boolean isEncodedIcon(String iconCode) {
        return iconCode != null && ENCODED_ICON.matcher(iconCode).matches();
    }

    public static String decodeIcon(String iconCode) throws ParseException {
        return fromCodePoint(ENCODED_ICON, iconCode);
    }

    public static boolean isEncodedIconPath(String iconPath) {
        return iconPath != null && ENCODED_ICON_PATH.matcher(iconPath).matches();
    }

    /**
     * The glyph of the path's code point, or defaultIcon when the path has none.
     */
    public static String decodeIconPath(String iconPath, String defaultIcon) throws ParseException {
        if (!isEncodedIconPath(iconPath)) {
            return defaultIcon;
        }
        return fromCodePoint(ENCODED_ICON_PATH, iconPath);
    }

    public static boolean isUnicodeIcon(String label) {
        return label != null && UNICODE_ICON.matcher(label).matches();
    }

    public static String getUnicodeIcon(String label) throws ParseException {
        return fromCodePoint(UNICODE_ICON, label);
    }

    /**
     * Whether the app has an icon string resource of that name.
     */
    public static boolean isIconResource(String name) {
        return name != null && ICON_NAME.matcher(name).matches() && iconResourceId(TrackerApplication.getInstance2(), name) != 0;
    }

    /**
     * The icon string resource of that name, or fallback when there is none.
     */
    public static String getIconOrDefault(String name, String fallback) throws ParseException {
        if (name == null) {
            throw new ParseException("No icon name", 0);
        }
        Context context = TrackerApplication.getInstance2();
        int resId = iconResourceId(context, name);
        return resId == 0 ? fallback : context.getString(resId);
    }

    /**
     * Whether the code is drawn with the icon font rather than as an image.
     */
    public static boolean isFontIcon(Context context, String iconCode) {
        if (iconCode == null) {
            return false;
        }
        String code = iconCode.startsWith("/") ? iconCode.substring(1) : iconCode;
        return app.screens.IconMapper.getInstance().hasIcon(iconCode) || isEncodedIcon(code)
                || isEncodedIconPath(code) || isUnicodeIcon(code) || iconResourceId(context, code) != 0;
    }

    public static float getFontSizeMultiplier(Context context, String iconCode) {
        return isFontIcon(context, iconCode) ? FONT_ICON_SIZE_MULTIPLIER : 1f;
    }

    private static int iconResourceId(Context context, String name) {
        return context.getResources().getIdentifier("icon_" + name, "string", context.getPackageName());
    }

    private static String fromCodePoint(Pattern pattern, String code) throws ParseException {
        Matcher matcher = code == null ? null : pattern.matcher(code);
        if (matcher == null || !matcher.matches()) {
            throw new ParseException("Not an icon code: " + code, 0);
        }
        int codePoint = Integer.parseInt(matcher.group(1), 16);
        if (!Character.isValidCodePoint(codePoint)) {
            throw new ParseException("Not a code point: " + code, 0);
        }
        return new String(Character.toChars(codePoint));
    }
}
