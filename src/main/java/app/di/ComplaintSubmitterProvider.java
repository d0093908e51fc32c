/*
 * Creates a ComplaintSubmitter by passing a ComplaintRepositoryImpl to
 * CoreModule.provideComplaintDataSource. The repository provider is stored at construction and
 * asked for an instance on every get. The static provide does the module call for callers that
 * already have a repository.
 */
package app.di;

import app.complaint.ComplaintRepositoryImpl;
import app.user.block.ComplaintSubmitter;

public final class ComplaintSubmitterProvider implements javax.inject.Provider<ComplaintSubmitter> {
  private final CoreModule module;

  private final javax.inject.Provider<ComplaintRepositoryImpl> sourceProvider;

  public ComplaintSubmitterProvider(CoreModule module, javax.inject.Provider<ComplaintRepositoryImpl> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static ComplaintSubmitterProvider create(CoreModule module,
      javax.inject.Provider<ComplaintRepositoryImpl> sourceProvider) {
    return new ComplaintSubmitterProvider(module, sourceProvider);
  }

  public static ComplaintSubmitter provide(CoreModule instance,
      ComplaintRepositoryImpl sourceProvider) {
    // A null from the module call is turned into a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideComplaintDataSource(sourceProvider));
  }

  @Override
  public ComplaintSubmitter get() {
    return provide(module, sourceProvider.get());
  }
}
