package app.di;

import app.complaint.ComplaintRepositoryImpl;
import app.user.block.ComplaintSubmitter;

/**
 * Turns a ComplaintRepositoryImpl into a ComplaintSubmitter via provideComplaintDataSource,
 * fetching the repository again on each get.
 */
public final class ComplaintSubmitterProvider implements dp.a_2<ComplaintSubmitter> {
  private final CoreModule module;

  private final dp.a_2<ComplaintRepositoryImpl> sourceProvider;

  public ComplaintSubmitterProvider(CoreModule module, dp.a_2<ComplaintRepositoryImpl> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static ComplaintSubmitterProvider create(CoreModule module,
      dp.a_2<ComplaintRepositoryImpl> sourceProvider) {
    return new ComplaintSubmitterProvider(module, sourceProvider);
  }

  /**
   * Static form given an existing repository.
   */
  public static ComplaintSubmitter provide(CoreModule instance,
      ComplaintRepositoryImpl sourceProvider) {
    return zn.b_2.c(instance.provideComplaintDataSource(sourceProvider));
  }

  @Override
  public ComplaintSubmitter get() {
    return provide(module, sourceProvider.get());
  }
}
