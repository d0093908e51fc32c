/*
 * Paints a share image: the photo cropped and scaled to a banner shape, with a darkening gradient
 * over its bottom 35%, an optional branding logo at the left of that band and the distance,
 * duration and speed texts right-aligned beside it. The constructor formats the texts once from
 * the move and rasterizes the tinted logo. After that, createOverlay can be called for each new
 * photo. One Canvas and two Paints are reused across calls; the canvas is pointed at each new
 * result bitmap. A value missing from the move leaves its text null, and that text is skipped when
 * drawing.
 */
package app.sharing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIdsText;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class ShareOverlayPainter {
	private Canvas canvas;
	private Bitmap logo;
	private Paint textPaint;
	private Paint shadePaint;

	private String distanceText;
	private String durationText;
	private String speedText;

	public ShareOverlayPainter(UserMove move) {
		canvas = new Canvas();
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadePaint.setDither(true);

		if (move.getDistance() != null) {
			distanceText = MeasureFormatter.formatDistanceWithUnit(move.getDistance());
		}
		if (move.getDuration() != null) {
			durationText = DateUtils2.formatHours(move.getDuration().intValue(),
				TrackerApplication.getInstance2().getString(ResourceIds.duration_format));
		}
		if (move.getSpeed() != null) {
			speedText = MeasureFormatter.formatSpeed(UnitConverter.feetToYards(move.getSpeed()));
		}

		Drawable logoDrawable =
			BrandingHelper.getStyledDrawableOrDefault(TrackerApplication.getInstance2(), ResourceIdsText.BrandingTheme,
				AttrIds.shareLogo, DrawableIds.share_logo);
		if (logoDrawable != null) {
			// The logo is rendered once at the drawable's intrinsic size and scaled to the band
			// height later, in drawLogo.
			logo = Bitmap.createBitmap(logoDrawable.getIntrinsicWidth(), logoDrawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
			Canvas logoCanvas = new Canvas(logo);
			logoDrawable.setBounds(0, 0, logoCanvas.getWidth(), logoCanvas.getHeight());
			logoDrawable.draw(logoCanvas);

			int mDrawableColorId = BrandingHelper.getStyledResId(TrackerApplication.getInstance2(), ResourceIdsText
				.BrandingTheme, AttrIds.shareLogoTint);
			// A result of -1 means the theme has no tint attribute, so the logo keeps its own
			// colors.
			if (mDrawableColorId != -1) {
				int mDrawableColor = ContextCompat.getColor(TrackerApplication.getInstance2(), mDrawableColorId);
				logo = ViewUtils.tintBitmap(logo, mDrawableColor);
			}
		}
	}

	private void drawGradient(Rect canvasBounds, int top) {
		Rect shadeBounds = new Rect(0, top, canvasBounds.width(), canvasBounds.height());
		// Runs from fully transparent black at the band top to partly opaque black at the bottom
		// edge, so white text stays readable. The shader spans exactly the rectangle, so REPEAT
		// never tiles visibly.
		Shader gradient =
			new LinearGradient(0, top, 0, canvasBounds.height(), 0x00000000, 0x78000000, Shader.TileMode.REPEAT);
		shadePaint.setShader(gradient);
		canvas.drawRect(shadeBounds, shadePaint);
	}

	private void drawLogo(int padding, int width, int height, int top, int heightRest) {
		// Centers the logo vertically in the band: with a band 111 high and a logo 77 high,
		// offsetY is top + 17.
		int offsetY = top + (heightRest - height) / 2;
		Bitmap bitmap = Bitmap.createScaledBitmap(logo, width, height, true);
		canvas.drawBitmap(bitmap, padding, offsetY, null);
	}

	private void drawTexts(Rect canvasBounds, int padding, int logoWidth, int top, int heightRest) {
		// Width left for the texts after the left padding, the logo, the gap after it and the
		// right padding. For example, 600 wide with padding 30 and logo 154 gives 600 - 214 - 30 =
		// 356.
		int maxLength = canvasBounds.width() - (2 * padding + logoWidth) - padding;
		// The pre-decrement in the loop makes the first size tried heightRest / 2; a band 111 high
		// starts at 55.
		int textSize = 1 + heightRest / 2;
		Rect textBrectDistance = new Rect();
		Rect textBrectDuration = new Rect();
		Rect textBrectSpeed = new Rect();
		// shrink the text until all values fit in one row next to the logo
		do {
			textPaint.setTextSize(--textSize);
			if (distanceText != null) {
				textPaint.getTextBounds(distanceText, 0, distanceText.length(), textBrectDistance);
			}
			if (durationText != null) {
				textPaint.getTextBounds(durationText, 0, durationText.length(), textBrectDuration);
			}
			if (speedText != null) {
				textPaint.getTextBounds(speedText, 0, speedText.length(), textBrectSpeed);
			}
		} while ((textBrectDistance.width() + padding + textBrectDuration.width() + padding + textBrectSpeed.width())
			> maxLength);

		// texts are placed right-aligned, from right to left
		int rightPos = canvasBounds.width() - padding;
		if (speedText != null) {
			int leftPos = rightPos - textBrectSpeed.width();
			canvas.drawText(speedText, leftPos, (textBrectSpeed.height() + heightRest) / 2 + top, textPaint);
			rightPos = leftPos - padding;
		}
		if (durationText != null) {
			int leftPos = rightPos - textBrectDuration.width();
			canvas.drawText(durationText, leftPos, (textBrectDuration.height() + heightRest) / 2 + top, textPaint);
			rightPos = leftPos - padding;
		}
		if (distanceText != null) {
			int leftPos = rightPos - textBrectDistance.width();
			canvas.drawText(distanceText, leftPos, top + (heightRest + textBrectDistance.height()) / 2, textPaint);
		}
	}

	public Bitmap createOverlay(Bitmap bitmap, boolean isCropped) {
		bitmap = cropAndScale(bitmap, isCropped);
		// The result is a fresh bitmap the size of the cropped and scaled photo; the photo is
		// drawn first and everything else goes on top.
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		canvas.setBitmap(result);
		Rect canvasBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		// For 600x315: padding 30, gradientTop 204 (int of 204.75), gradientHeight 111.
		int padding = (int) (canvasBounds.width() * 0.05);
		int gradientTop = (int) (canvasBounds.height() * 0.65f);
		int gradientHeight = canvasBounds.height() - gradientTop;

		canvas.drawBitmap(bitmap, 0, 0, null);
		drawGradient(canvasBounds, gradientTop);

		// Without a logo, the texts get the whole width minus paddings (logoWidth 0) and the gap
		// is logged.
		if (logo == null) {
			drawTexts(canvasBounds, padding, 0, gradientTop, gradientHeight);
			Logger2.logErrorWithTag("ShareOverlayPainter", "logo is null and cannot be drawn");
		} else {
			int logoHeight = (int) (gradientHeight * 0.7);
			// Keeps the logo's aspect ratio: a 200x100 logo at height 77 gives 200 / (100 / 77.0)
			// = 200 (int of 200.2).
			int logoWidth = (int) (logo.getWidth() / ((double) logo.getHeight() / logoHeight));
			drawLogo(padding, logoWidth, logoHeight, gradientTop, gradientHeight);
			drawTexts(canvasBounds, padding, logoWidth, gradientTop, gradientHeight);
		}
		return result;
	}

	public Bitmap cropAndScale(Bitmap bitmap, boolean isCropped) {
		// For 1000x1000 the ratio is 1 < 1.91, so newHeight is 523 and the strip starts at y 238.
		// For 3000x1000 the ratio is 3, so newWidth is 1910 and the strip starts at x 545.
		if (!isCropped) { // center crop to a 1.91:1 aspect ratio
			if (((double) bitmap.getWidth() / bitmap.getHeight()) < 1.91) {
				int newHeight = (int) (bitmap.getWidth() / 1.91);
				bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - newHeight) / 2, bitmap.getWidth(),
					newHeight);
			} else {
				int newWidth = (int) (bitmap.getHeight() * 1.91);
				bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - newWidth) / 2, 0, newWidth,
					bitmap.getHeight());
			}
		}
		// This also applies to cropped input: anything narrower than 600 is stretched to exactly
		// 600x315, whatever its ratio.
		if (bitmap.getWidth() < 600) {
			bitmap = Bitmap.createScaledBitmap(bitmap, 600, 315, true);
		}

		return bitmap;
	}
}
