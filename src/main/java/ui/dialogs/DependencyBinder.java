/*
 * Static setters store a data source, a formatter and a validator directly into package-visible
 * fields of a BrivafenDialogFragment, so its dependencies are supplied from outside rather than
 * through a constructor. Each call overwrites the previous value.
 */
package ui.dialogs;

import app.support.PostAgreementsUseCase;
import app.support.BrivafenUseCase;

public abstract class DependencyBinder {

  public static void setDataSource(BrivafenDialogFragment target,
                                   BaseDialogFragment dataSource) {
    target.deleteAccountFragmentDialog = dataSource;
  }

  public static void setFormatter(BrivafenDialogFragment target,
                                  PostAgreementsUseCase formatter) {
    target.postAgreementsUseCase = formatter;
  }

  public static void setValidator(BrivafenDialogFragment target,
                                  BrivafenUseCase validator) {
    target.brivafenUseCase = validator;
  }
}
