/*
 * Helpers that turn markdown strings into styled TextView content. applyStyle rebuilds a view's
 * text around the regex matches that findMatches finds. renderMarkdown either splits content with
 * images into child views through ImageMarkdown or shows it in one TextView, then linkifies web
 * URLs; setMarkdownText renders image-free text through HtmlRenderer.
 */
package markdown;

import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.common.SpannableBuilder;
import com.ralnoto.tracker.legacy.utils.LinkifyUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import io.reactivex.functions.Function;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MarkdownUtils {

	/**
	 * Replaces every match of pattern in the view's current text with textTransformer's output
	 * wrapped in a span from spanFactory; empty text or no matches leave the view unchanged.
	 */
	public static void applyStyle(
			TextView textView, Pattern pattern,
			Function<String, String> textTransformer,
			MarkdownMatch.StyleSpanFactory spanFactory
	) {

		CharSequence textViewCharSequence = textView.getText();
		if (TextUtils.isEmpty(textViewCharSequence)) {
			return;
		}

		List<MarkdownMatch> matches = findMatches(textViewCharSequence.toString(), pattern);
		if (CommonUtils.isNullOrEmptyCollection(matches)) {
			return;
		}

		SpannableBuilder spannableBuilder = new SpannableBuilder();
		int lastIdx = 0;
		for (MarkdownMatch markdown : matches) {
			// Matches arrive in increasing, non-overlapping order from Matcher.find, so lastIdx
			// only moves forward. Example: in "a **b** c" the match is [2,7); "a " is copied, then
			// the styled replacement, lastIdx becomes 7, and " c" is copied after the loop.
			spannableBuilder.appendSpannable(textViewCharSequence.subSequence(lastIdx, markdown.getStart()));

			// toString drops any spans already on the matched range, so only the new span covers
			// the replacement.
			String matchedText = textViewCharSequence.subSequence(markdown.getStart(), markdown.getEnd()).toString();
			String transformedText = null;
			try {
				transformedText = textTransformer.apply(matchedText);
			} catch (Exception e) {
				Logger2.logException(e);
			}
			StyleSpan italicSpan = spanFactory.createSpan();
			spannableBuilder.appendString(transformedText, italicSpan);

			lastIdx = markdown.getEnd();
		}

		if (lastIdx != textViewCharSequence.length()) {
			spannableBuilder.appendSpannable(textViewCharSequence.subSequence(lastIdx, textViewCharSequence.length()));
		}

		textView.setText(spannableBuilder.build());
	}

	public static String buildLink(String title, MarkdownType markdownType, String value) {
		// Example: title Help and value 42 give [Help](prefix/42), where prefix is the type's
		// getUriPrefix.
		return "[" + title + "]" + "(" + markdownType.getUriPrefix() + "/" + value + ")";
	}

	public static List<MarkdownMatch> findMatches(String text, Pattern pattern) {
		if (TextUtils.isEmpty(text)) {
			return Collections.emptyList();
		}

		List<MarkdownMatch> markdowns = new ArrayList<>();
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			MarkdownMatch markdownMatch = new MarkdownMatch();
			markdownMatch.setStart(matcher.start());
			markdownMatch.setEnd(matcher.end());
			markdowns.add(markdownMatch);
		}
		return markdowns;
	}

	/**
	 * Clears the container. When the content holds images, ImageMarkdown fills the container and
	 * tv is hidden; otherwise tv shows the whole content and the container stays empty.
	 */
	public static void renderMarkdown(LinearLayout container, TextView tv, String content, Map<String, String> medias, int width, @LayoutRes int textLayoutId, @LayoutRes int imageLayoutId) throws ParseException {
		if (container == null) {
			return;
		}

		try {
			container.removeAllViews();
			boolean imagesFound = ImageMarkdown.renderInto(container, content, medias, width, textLayoutId, imageLayoutId);
			if (!imagesFound) {
				tv.setVisibility(View.VISIBLE);
				HtmlRenderer.setMarkdownText(tv, content);
			} else {
				tv.setVisibility(View.GONE);
			}

			// Linkifies each direct TextView child and then tv itself, even when tv was hidden.
			for (int i = 0; i < container.getChildCount(); i++) {
				View child = container.getChildAt(i);
				if (child instanceof TextView) {
					LinkifyUtils.linkify((TextView) child, Linkify.WEB_URLS, tv.getContext());
				}
			}
			LinkifyUtils.linkify(tv, Linkify.WEB_URLS, tv.getContext());

		} catch (Exception e) {
			Logger2.logException(e);
			// Any failure is logged and rethrown as a ParseException with error offset -1, which
			// renderMarkdownOrHide catches.
			throw new ParseException(e.getMessage(), -1);
		}
	}

	/** Same as setMarkdownText. */
	public static void setMarkdown(TextView view, String text) {
		setMarkdownText(view, text);
	}

	/** Same as setMarkdownText. */
	public static void setFormattedText(TextView view, String text) {
		setMarkdownText(view, text);
	}

	/**
	 * Strips image tags via ImageMarkdown.parseMarkdown and renders the trimmed remainder through
	 * HtmlRenderer. The view is cleared first, so empty text or a failure leaves it blank.
	 */
	public static void setMarkdownText(TextView view, String text) {
		try {
			final ImageMarkdown.ImageMarkdownHolder formatted = ImageMarkdown.parseMarkdown(text);
			String textWithoutImageNotation = formatted.getFormattedText();
			view.setText((String) null);
			if (TextUtils.isEmpty(textWithoutImageNotation)) {
				return;
			}
			HtmlRenderer.setMarkdownText(view, textWithoutImageNotation.trim());
		} catch (Exception e) {
			Logger2.logException(e);
			view.setText((String) null);
		}
	}


	/**
	 * On a ParseException the container is emptied and hidden and tv's text is cleared; tv's
	 * visibility is not changed here.
	 */
	public static void renderMarkdownOrHide(LinearLayout container, TextView tv, String expl, Map<String, String> medias, int imageWidth, int textLayout, int imageLayoutId) {
		if (container == null) {
			return;
		}

		try {
			container.setVisibility(View.VISIBLE);
			renderMarkdown(container, tv, expl, medias, imageWidth, textLayout, imageLayoutId);
		} catch (ParseException e) {
			container.removeAllViews();
			container.setVisibility(View.GONE);
			tv.setText("");
		}
	}

	/**
	 * The markdown link of a tile: the same text as {@link #buildLink(String, MarkdownType, String)}.
	 */
	public static String composeNewLinkMarkdown(String title, MarkdownType markdownType, String value) {
		return buildLink(title, markdownType, value);
	}
}
