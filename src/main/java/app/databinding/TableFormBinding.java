/*
 * Abstract holder for a table form that exposes four TableRows, four edit inputs and eight label
 * text views as final fields, each assigned once in the constructor. It declares no bindable
 * variables. The subclass must supply the sixteen views in the constructor's order: inputs and
 * rows interleaved, then the labels from first to eighth. Many arguments share a type, so a swap
 * still compiles but points a field at the wrong view.
 */
package app.databinding;

import android.view.View;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class TableFormBinding extends ViewDataBinding {
  @NonNull
  public final FenveriaEditText firstInput;

  @NonNull
  public final TableRow firstRow;

  @NonNull
  public final FenveriaEditText secondInput;

  @NonNull
  public final TableRow secondRow;

  @NonNull
  public final FenveriaEditText thirdInput;

  @NonNull
  public final TableRow thirdRow;

  @NonNull
  public final FenveriaEditText fourthInput;

  @NonNull
  public final TableRow fourthRow;

  @NonNull
  public final FenveriaTextView firstLabel;

  @NonNull
  public final FenveriaTextView secondLabel;

  @NonNull
  public final FenveriaTextView thirdLabel;

  @NonNull
  public final FenveriaTextView fourthLabel;

  @NonNull
  public final FenveriaTextView fifthLabel;

  @NonNull
  public final FenveriaTextView sixthLabel;

  @NonNull
  public final FenveriaTextView seventhLabel;

  @NonNull
  public final FenveriaTextView eighthLabel;

  /**
   * Sixteen view arguments: input and row pairs for first to fourth, then the eight labels in
   * order. Values are stored as passed.
   */
  protected TableFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FenveriaEditText firstInput, TableRow firstRow, FenveriaEditText secondInput,
      TableRow secondRow, FenveriaEditText thirdInput, TableRow thirdRow,
      FenveriaEditText fourthInput, TableRow fourthRow, FenveriaTextView firstLabel,
      FenveriaTextView secondLabel, FenveriaTextView thirdLabel, FenveriaTextView fourthLabel,
      FenveriaTextView fifthLabel, FenveriaTextView sixthLabel, FenveriaTextView seventhLabel,
      FenveriaTextView eighthLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstInput = firstInput;
    this.firstRow = firstRow;
    this.secondInput = secondInput;
    this.secondRow = secondRow;
    this.thirdInput = thirdInput;
    this.thirdRow = thirdRow;
    this.fourthInput = fourthInput;
    this.fourthRow = fourthRow;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.fifthLabel = fifthLabel;
    this.sixthLabel = sixthLabel;
    this.seventhLabel = seventhLabel;
    this.eighthLabel = eighthLabel;
  }
}
