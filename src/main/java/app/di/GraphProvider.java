package app.di;

import app.user.actions.UnblockUserUseCase;
import app.user.block.UserBlockRepository;

/**
 * Holds no built instance: every get call asks the repository provider again and runs
 * provideBlockUserListUseCase once more.
 */
public final class GraphProvider implements dp.a_2<UnblockUserUseCase> {
  private final CoreModule module;

  private final dp.a_2<UserBlockRepository> provider;

  public GraphProvider(CoreModule module, dp.a_2<UserBlockRepository> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static GraphProvider create(CoreModule module,
      dp.a_2<UserBlockRepository> provider) {
    return new GraphProvider(module, provider);
  }

  public static UnblockUserUseCase provide(CoreModule instance,
      UserBlockRepository provider) {
    return zn.b_2.c(instance.provideBlockUserListUseCase(provider));
  }

  @Override
  public UnblockUserUseCase get() {
    return provide(module, provider.get());
  }
}
