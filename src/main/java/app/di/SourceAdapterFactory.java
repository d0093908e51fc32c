/*
 * Supplies an HsTimelineSectionUseCase by passing the provider's SizeProvider to
 * RepositoryModule.provideTimelineSection. A null result fails with NullPointerException.
 */
package app.di;

import app.measure.SizeProvider;
import app.timeline.HsTimelineSectionUseCase;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class SourceAdapterFactory implements Provider {
  private final RepositoryModule component;

  private final Provider provider;

  public SourceAdapterFactory(RepositoryModule component, Provider provider) {
    this.component = component;
    this.provider = provider;
  }

  public static SourceAdapterFactory create(RepositoryModule component, Provider provider) {
    return new SourceAdapterFactory(component, provider);
  }

  public static HsTimelineSectionUseCase provideSource(RepositoryModule $this, SizeProvider resources) {
    return Preconditions.checkNotNullFromProvides($this.provideTimelineSection(resources));
  }

  @Override
  public HsTimelineSectionUseCase get() {
    // The raw provider is read and cast on every call with no caching. A wrongly typed provider
    // shows up here as ClassCastException.
    return provideSource(component, (SizeProvider) provider.get());
  }
}
