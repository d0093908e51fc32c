/*
 * Reads a CSS template from the app assets and replaces each angle-bracket placeholder with a
 * font, a size or a colour taken from the theme and the caller's arguments. toRgbString renders
 * every colour for those replacements. wrapContent splices a CSS block and a bootstrap.min.css
 * link into an HTML page's head. If reading or substitution fails, buildHtml returns an empty
 * string rather than throwing.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import app.core.AttrIds;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIdsText;
import app.core.TrackerApplication;

import barcode.StringUtils;

import com.ralnoto.tracker.legacy.common.BrandingHelper;

import java.io.IOException;
import java.io.InputStream;

public abstract class HealthScoreHtml {

	private static String templateFileName = "coach_healthscore.css";

	/**
	 * The smaller and larger font sizes are fontSize plus or minus toDp(2) and toDp(4), so
	 * fontSize must be in the unit toDp returns. htmlBackgroundColor fills the html background
	 * placeholder and bgColor fills the body background placeholder.
	 */
	public static String buildHtml(Context context, int fontSize, int htmlBackgroundColor, int bgColor) {
		DisplayUtils displayUtils = new DisplayUtils(context);
		int iconSize = context.getResources().getDimensionPixelSize(DrawableIds.dimenIconSize);
		int taskColor = BrandingHelper.getTaskColor(context);
		int colorPrimary = BrandingHelper.getColorForAttr(context, AttrIds.colorSecondary);

		int borderColor = ContextCompat.getColor(context, ColorIds.borderColor);
		int colorLight = BrandingHelper.resolveStyledResIdOrDefault(context, ResourceIdsText.textColorLight, android.R.attr.textColor);

		// boxRadius also feeds <bodyPadding> as boxRadius / 1.5 in double arithmetic, so a radius
		// of 6 becomes the text 4.0.
		int boxRadius = displayUtils.toDp(context.getResources().getDimension(DrawableIds.dimenBoxRadius));
		int colorPositive = BrandingHelper.getColorForAttr(context, AttrIds.colorSecondary);
		int colorNegative = BrandingHelper.getColorForAttr(context, AttrIds.colorDecrease);

		InputStream inputStream = null;
		try {
			// The asset comes from the application singleton, not the given context, and the
			// finally block closes it however the try exits.
			inputStream = TrackerApplication.getInstance2().getAssets().open(templateFileName);
			// The \A delimiter makes the Scanner return the whole stream as one token, and an
			// empty asset makes next() throw, which ends in an empty result. <capitalTextSize> is
			// written as a double, so 20 gives 26.0.
			String html = new java.util.Scanner(inputStream, "UTF-8").useDelimiter("\\A").next()
					.replaceAll("<regular_font>", context.getString(ResourceIds.fontFamilyName))
					.replaceAll("<bold_font>", context.getString(ResourceIds.fontFamilyName))
					.replaceAll("<extraLargeFontSize>", String.valueOf(fontSize + displayUtils.toDp(4.0F)))
					.replaceAll("<largeFontSize>", String.valueOf(fontSize + displayUtils.toDp(2.0F)))
					.replaceAll("<fontSize>", String.valueOf(fontSize))
					.replaceAll("<smallFontSize>", String.valueOf(fontSize - displayUtils.toDp(2.0F)))
					.replaceAll("<extraSmallFontSize>", String.valueOf(fontSize - displayUtils.toDp(4.0F)))
					.replaceAll("<capitalTextSize>", String.valueOf(fontSize * 1.3))
					.replaceAll("<htmlBackgroundColor>", toRgbString(htmlBackgroundColor))
					.replaceAll("<bodyBackgroundColor>", toRgbString(bgColor))
					.replaceAll("<boxRadius>", String.valueOf(boxRadius))
					.replaceAll("<borderColor>", toRgbString(borderColor))
					.replaceAll("<mainColor>", toRgbString(taskColor))
					.replaceAll("<secondaryColor>", toRgbString(colorPrimary))
					.replaceAll("<lightColor>", toRgbString(colorLight))
					.replaceAll("<iconIncColor>", toRgbString(colorPositive))
					.replaceAll("<iconDecColor>", toRgbString(colorNegative))
					.replaceAll("<iconSize>", String.valueOf(iconSize))
					.replaceAll("<bodyPadding>", String.valueOf(boxRadius / 1.5));
			return html;
		} catch (Exception e) {
			Logger2.logException(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger2.logException(e);
				}
			}
		}
		return "";
	}

	/**
	 * Alpha is dropped, so 0xFF336699 gives rgb(51,102,153).
	 */
	public static String toRgbString(int color) {
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return "rgb(" + red + "," + green + "," + blue + ")";
	}

	public static String wrapContent(String content, String css) {
		String template;
		content = content.contains("border-bottom") ? StringUtils.replaceLast(content, "border-bottom", "") : content;
		content = StringUtils.replaceLast(content, "padding-tb-7", "");
		// A page with no </head> gets a new head that holds only the bootstrap link, followed by
		// the css and the content after <html>. A page whose head lacks the link keeps its head
		// text, with the link added before </head>. A page that already has the link gets only the
		// css after </head>.
		if (!content.contains("</head>")) template = "<html><head>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.min.css\">\n</head>\n" + css + content.substring(content.indexOf("<html>") + "<html>".length());
		else if (!content.contains("href=\"bootstrap.min.css\"")) template = "<html>" + content.substring(content.indexOf("<head>"), content.indexOf("</head>")) + "<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.min.css\">\n" + "</head>" + css + content.substring(content.indexOf("</head>") + "</head>".length());
		else template = content.substring(0, content.indexOf("</head>") + "</head>".length()) + css + content.substring(content.indexOf("</head>") + "</head>".length());
		return template;
	}
}
