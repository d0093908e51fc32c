/*
 * Assembles a UserBlockRepository through CoreModule.provideComplaintRepository from a
 * ComplaintRepositoryImpl and a HealthRepositoryImpl. The module and both provider handles are
 * captured at construction. get resolves them on each call and forwards them to the static
 * provide.
 */
package app.di;

import app.complaint.ComplaintRepositoryImpl;
import app.tags2.HealthRepositoryImpl;
import app.user.block.UserBlockRepository;

public final class UserBlockRepositoryProvider implements javax.inject.Provider<UserBlockRepository> {
  private final CoreModule module;

  /**
   * Both handles are typed to concrete Impl classes, so they must produce exactly those types.
   */
  private final javax.inject.Provider<ComplaintRepositoryImpl> firstProvider;

  private final javax.inject.Provider<HealthRepositoryImpl> secondProvider;

  public UserBlockRepositoryProvider(CoreModule module, javax.inject.Provider<ComplaintRepositoryImpl> firstProvider,
      javax.inject.Provider<HealthRepositoryImpl> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static UserBlockRepositoryProvider create(CoreModule module,
      javax.inject.Provider<ComplaintRepositoryImpl> firstProvider,
      javax.inject.Provider<HealthRepositoryImpl> secondProvider) {
    return new UserBlockRepositoryProvider(module, firstProvider, secondProvider);
  }

  public static UserBlockRepository provide(CoreModule instance,
      ComplaintRepositoryImpl firstProvider, HealthRepositoryImpl secondProvider) {
    // A null from provideComplaintRepository surfaces as a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideComplaintRepository(firstProvider, secondProvider));
  }

  @Override
  public UserBlockRepository get() {
    // ComplaintRepositoryImpl is resolved before HealthRepositoryImpl.
    return provide(module, firstProvider.get(), secondProvider.get());
  }
}
