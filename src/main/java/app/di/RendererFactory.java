package app.di;

import app.user.actions.GetBlockedUsersUseCase;
import app.user.block.UserBlockRepository;
import dp.a_2;
import zn.b_2;

/**
 * Supplies a GetBlockedUsersUseCase from CoreModule.provideBlockUserFeed, built on a
 * UserBlockRepository.
 */
public final class RendererFactory implements a_2 {
  private final CoreModule module;

  private final a_2<UserBlockRepository> dataProvider;

  public RendererFactory(CoreModule module,
      a_2<UserBlockRepository> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  public static RendererFactory create(CoreModule module,
      a_2<UserBlockRepository> dataProvider) {
    return new RendererFactory(module, dataProvider);
  }

  public static GetBlockedUsersUseCase provideRenderer(CoreModule module,
      UserBlockRepository data) {
    return b_2.c(module.provideBlockUserFeed(data));
  }

  /**
   * The UserBlockRepository provider is asked on each call; no result is kept.
   */
  @Override
  public GetBlockedUsersUseCase get() {
    return provideRenderer(module, dataProvider.get());
  }
}
