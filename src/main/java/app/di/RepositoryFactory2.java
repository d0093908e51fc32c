/*
 * Supplies an AchievementsSource by passing the provider's RetrofitServiceProvider to
 * FeaturesModule.provideAchievementsDataSource. A null result fails with NullPointerException.
 */
package app.di;

import app.achievements4.AchievementsSource;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class RepositoryFactory2 implements Provider {
  private final FeaturesModule component;

  private final Provider provider;

  public RepositoryFactory2(FeaturesModule component, Provider provider) {
    this.component = component;
    this.provider = provider;
  }

  public static RepositoryFactory2 create(FeaturesModule component, Provider provider) {
    return new RepositoryFactory2(component, provider);
  }

  public static AchievementsSource provideRepository(FeaturesModule $this, RetrofitServiceProvider apiProvider) {
    return Preconditions.checkNotNullFromProvides($this.provideAchievementsDataSource(apiProvider));
  }

  @Override
  public AchievementsSource get() {
    // The cast happens on each get(), so a provider of the wrong type fails here with
    // ClassCastException.
    return provideRepository(component, (RetrofitServiceProvider) provider.get());
  }
}
