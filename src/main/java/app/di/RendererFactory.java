/*
 * Provides a GetBlockedUsersUseCase by passing a UserBlockRepository, resolved from dataProvider
 * on every get, to CoreModule.provideBlockUserFeed through the static provideRenderer.
 */
package app.di;

import app.user.actions.GetBlockedUsersUseCase;
import app.user.block.UserBlockRepository;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class RendererFactory implements Provider {
  private final CoreModule module;

  private final Provider<UserBlockRepository> dataProvider;

  public RendererFactory(CoreModule module,
      Provider<UserBlockRepository> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  public static RendererFactory create(CoreModule module,
      Provider<UserBlockRepository> dataProvider) {
    return new RendererFactory(module, dataProvider);
  }

  public static GetBlockedUsersUseCase provideRenderer(CoreModule module,
      UserBlockRepository data) {
    // checkNotNullFromProvides hands back the module's value unchanged, or throws
    // NullPointerException if it is null, so get never returns null.
    return Preconditions.checkNotNullFromProvides(module.provideBlockUserFeed(data));
  }

  @Override
  public GetBlockedUsersUseCase get() {
    return provideRenderer(module, dataProvider.get());
  }
}
