/*
 * Produces a BlockUserUseCase by passing a UserBlockRepository to
 * CoreModule.provideBlockUserUseCase. The repository provider is stored at construction and
 * queried on every get, so the use case receives whatever instance that provider returns at call
 * time.
 */
package app.di;

import app.user.actions.BlockUserUseCase;
import app.user.block.UserBlockRepository;

public final class BlockUserUseCaseProvider implements javax.inject.Provider<BlockUserUseCase> {
  private final CoreModule module;

  private final javax.inject.Provider<UserBlockRepository> sourceProvider;

  public BlockUserUseCaseProvider(CoreModule module, javax.inject.Provider<UserBlockRepository> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static BlockUserUseCaseProvider create(CoreModule module,
      javax.inject.Provider<UserBlockRepository> sourceProvider) {
    return new BlockUserUseCaseProvider(module, sourceProvider);
  }

  public static BlockUserUseCase provide(CoreModule instance,
      UserBlockRepository sourceProvider) {
    // checkNotNullFromProvides rejects a null use case with NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideBlockUserUseCase(sourceProvider));
  }

  @Override
  public BlockUserUseCase get() {
    return provide(module, sourceProvider.get());
  }
}
