package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.BlueCirclesView;
import com.ralnoto.tracker.legacy.view.FenveriaRadioButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.NonScrollExpandableListView;
import com.ralnoto.tracker.legacy.view.NonScrollListView;

/**
 * Form with a title and an icon, an expandable list, a plain list, four radio buttons in two
 * groups, a circles view and footer texts. Every view is required.
 */
public abstract class ExpandableListFormBinding extends ViewDataBinding {
  @NonNull
  public final FenveriaTextView titleText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final NonScrollExpandableListView expandableList;

  @NonNull
  public final NonScrollListView listView;

  @NonNull
  public final FenveriaRadioButton firstRadio;

  @NonNull
  public final FenveriaRadioButton secondRadio;

  @NonNull
  public final LinearLayout firstGroup;

  @NonNull
  public final FenveriaTextView summaryText;

  @NonNull
  public final BlueCirclesView circlesView;

  @NonNull
  public final FenveriaRadioButton thirdRadio;

  @NonNull
  public final FenveriaRadioButton fourthRadio;

  @NonNull
  public final LinearLayout secondGroup;

  @NonNull
  public final FenveriaTextView footerText;

  @NonNull
  public final LinearLayout footerGroup;

  @NonNull
  public final FenveriaTextView footerLabel;

  /**
   * Argument order must match field order exactly. Several arguments share a type, so a swap still
   * compiles but binds the wrong view.
   */
  protected ExpandableListFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FenveriaTextView titleText, ImageView iconView, NonScrollExpandableListView expandableList,
      NonScrollListView listView, FenveriaRadioButton firstRadio, FenveriaRadioButton secondRadio,
      LinearLayout firstGroup, FenveriaTextView summaryText, BlueCirclesView circlesView,
      FenveriaRadioButton thirdRadio, FenveriaRadioButton fourthRadio, LinearLayout secondGroup,
      FenveriaTextView footerText, LinearLayout footerGroup, FenveriaTextView footerLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.iconView = iconView;
    this.expandableList = expandableList;
    this.listView = listView;
    this.firstRadio = firstRadio;
    this.secondRadio = secondRadio;
    this.firstGroup = firstGroup;
    this.summaryText = summaryText;
    this.circlesView = circlesView;
    this.thirdRadio = thirdRadio;
    this.fourthRadio = fourthRadio;
    this.secondGroup = secondGroup;
    this.footerText = footerText;
    this.footerGroup = footerGroup;
    this.footerLabel = footerLabel;
  }
}
