package app.di;

import app.achievements4.AchievementsSource;

import dp.a_2;

import zn.b_2;

public final class RepositoryFactory2 implements a_2 {
  private final FeaturesModule component;

  private final a_2 provider;

  public RepositoryFactory2(FeaturesModule component, a_2 provider) {
    this.component = component;
    this.provider = provider;
  }

  public static RepositoryFactory2 create(FeaturesModule component, a_2 provider) {
    return new RepositoryFactory2(component, provider);
  }

  /**
   * Static, so code holding the module and an api provider can build the source without a factory
   * instance.
   */
  public static AchievementsSource provideRepository(FeaturesModule $this, RetrofitServiceProvider apiProvider) {
    return b_2.c($this.provideAchievementsDataSource(apiProvider));
  }

  @Override
  public AchievementsSource get() {
    // provider must yield a RetrofitServiceProvider, or the cast throws ClassCastException.
    return provideRepository(component, (RetrofitServiceProvider) provider.get());
  }
}
