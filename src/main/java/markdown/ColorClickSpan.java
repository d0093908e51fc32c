/*
 * A clickable span drawn in one fixed color; on click it hands the view and its HtmlRenderer
 * handler to the listener, and does nothing unless both are set.
 */
package markdown;

import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;

public class ColorClickSpan extends MarkdownSpan {

  private final int color;

  public ColorClickSpan(int color) {
    this.color = color;
    setUnderlined(true);
  }

  @Override
  public void onClick(@NonNull View widget) {
    if (getCallback() != null && getClickHandler() != null) {
      getCallback().onLinkClicked(widget, getClickHandler());
    }
  }

  @Override
  public void updateDrawState(@NonNull TextPaint ds) {
    ds.setColor(this.color);
  }

}
