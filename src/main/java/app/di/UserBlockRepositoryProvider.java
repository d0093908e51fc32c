package app.di;

import app.complaint.ComplaintRepositoryImpl;
import app.tags2.HealthRepositoryImpl;
import app.user.block.UserBlockRepository;

/**
 * Passes the complaint repository first and the health repository second to
 * provideComplaintRepository; the positional field names give no other guard on that order.
 */
public final class UserBlockRepositoryProvider implements dp.a_2<UserBlockRepository> {
  private final CoreModule module;

  private final dp.a_2<ComplaintRepositoryImpl> firstProvider;

  private final dp.a_2<HealthRepositoryImpl> secondProvider;

  public UserBlockRepositoryProvider(CoreModule module, dp.a_2<ComplaintRepositoryImpl> firstProvider,
      dp.a_2<HealthRepositoryImpl> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static UserBlockRepositoryProvider create(CoreModule module,
      dp.a_2<ComplaintRepositoryImpl> firstProvider,
      dp.a_2<HealthRepositoryImpl> secondProvider) {
    return new UserBlockRepositoryProvider(module, firstProvider, secondProvider);
  }

  /**
   * Static form for callers already holding both repositories.
   */
  public static UserBlockRepository provide(CoreModule instance,
      ComplaintRepositoryImpl firstProvider, HealthRepositoryImpl secondProvider) {
    return zn.b_2.c(instance.provideComplaintRepository(firstProvider, secondProvider));
  }

  @Override
  public UserBlockRepository get() {
    return provide(module, firstProvider.get(), secondProvider.get());
  }
}
