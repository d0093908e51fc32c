/*
 * Abstract holder for a form layout with two lists, several radio buttons, containers, text views,
 * an image and a BlueCirclesView, each exposed as a final field set once in the constructor. It
 * declares no bindable variables. The subclass must supply the views in the constructor's fixed
 * order, argument by argument. Several neighbouring arguments share a type, so a swap would
 * compile but point fields at the wrong views.
 */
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

public abstract class ExpandableListFormBinding extends ViewDataBinding {
  @NonNull
  public final FenveriaTextView titleText;

  @NonNull
  public final ImageView expandButton;

  @NonNull
  public final NonScrollExpandableListView typeList;

  @NonNull
  public final NonScrollListView teamList;

  @NonNull
  public final FenveriaRadioButton individualRadio;

  @NonNull
  public final FenveriaRadioButton teamRadio;

  @NonNull
  public final LinearLayout hideRanksContainer;

  @NonNull
  public final FenveriaTextView teamScoreMethodText;

  @NonNull
  public final BlueCirclesView circlesView;

  /**
   * Declared as a radio button despite its name; the subclass fills it from the slot keyed by the
   * fourth radio id.
   */
  @NonNull
  public final FenveriaRadioButton hideRanksCheckBox;

  @NonNull
  public final FenveriaRadioButton fourthRadio;

  @NonNull
  public final LinearLayout teamScoreContainer;

  @NonNull
  public final FenveriaTextView quizSubsetText;

  @NonNull
  public final LinearLayout quizContainer;

  @NonNull
  public final FenveriaTextView addTeamButton;

  /**
   * Each argument is stored as passed, with no null check here, so a view missing from the layout
   * shows up only when the field is used.
   */
  protected ExpandableListFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FenveriaTextView titleText, ImageView expandButton, NonScrollExpandableListView typeList,
      NonScrollListView teamList, FenveriaRadioButton individualRadio, FenveriaRadioButton teamRadio,
      LinearLayout hideRanksContainer, FenveriaTextView teamScoreMethodText, BlueCirclesView circlesView,
      FenveriaRadioButton hideRanksCheckBox, FenveriaRadioButton fourthRadio, LinearLayout teamScoreContainer,
      FenveriaTextView quizSubsetText, LinearLayout quizContainer, FenveriaTextView addTeamButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.expandButton = expandButton;
    this.typeList = typeList;
    this.teamList = teamList;
    this.individualRadio = individualRadio;
    this.teamRadio = teamRadio;
    this.hideRanksContainer = hideRanksContainer;
    this.teamScoreMethodText = teamScoreMethodText;
    this.circlesView = circlesView;
    this.hideRanksCheckBox = hideRanksCheckBox;
    this.fourthRadio = fourthRadio;
    this.teamScoreContainer = teamScoreContainer;
    this.quizSubsetText = quizSubsetText;
    this.quizContainer = quizContainer;
    this.addTeamButton = addTeamButton;
  }
}
