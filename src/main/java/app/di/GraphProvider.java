/*
 * Produces an UnblockUserUseCase by handing a UserBlockRepository to
 * CoreModule.provideBlockUserListUseCase. The repository provider is kept from construction and
 * queried on every get.
 */
package app.di;

import app.user.actions.UnblockUserUseCase;
import app.user.block.UserBlockRepository;

public final class GraphProvider implements javax.inject.Provider<UnblockUserUseCase> {
  private final CoreModule module;

  private final javax.inject.Provider<UserBlockRepository> provider;

  public GraphProvider(CoreModule module, javax.inject.Provider<UserBlockRepository> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static GraphProvider create(CoreModule module,
      javax.inject.Provider<UserBlockRepository> provider) {
    return new GraphProvider(module, provider);
  }

  public static UnblockUserUseCase provide(CoreModule instance,
      UserBlockRepository provider) {
    // checkNotNullFromProvides converts a null return into a NullPointerException instead of
    // returning null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideBlockUserListUseCase(provider));
  }

  @Override
  public UnblockUserUseCase get() {
    // Resolves the repository on each call, then delegates to provide.
    return provide(module, provider.get());
  }
}
