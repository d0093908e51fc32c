/*
 * Records one regex match as a start offset and an exclusive end offset, which
 * MarkdownUtils.findMatches fills from Matcher.start and Matcher.end. Its nested StyleSpanFactory
 * lets applyStyle create a fresh span for every match.
 */
package markdown;

import android.text.style.StyleSpan;

public class MarkdownMatch {

	/**
	 * The start character of this Markdown
	 */
	private int start;
	/**
	 * The end character of this Markdown
	 */
	private int end;

	public int getEnd() {
		return end;
	}

	public int getStart() {
		return start;
	}

	public void setEnd(int endPosition) {
		this.end = endPosition;
	}

	public void setStart(int startPosition) {
		this.start = startPosition;
	}

	@Override
	public String toString() {
		return "Markdown{" +
				"endPosition=" + end +
				", startPosition=" + start +
				'}';
	}

	public abstract static class StyleSpanFactory {
		abstract StyleSpan createSpan();
	}

}
