package app.di;

import app.measure.SizeProvider;
import app.timeline.HsTimelineSectionUseCase;

import dp.a_2;

import zn.b_2;

/**
 * Builds an HsTimelineSectionUseCase from the held RepositoryModule. Each get() fetches the
 * SizeProvider from provider again.
 */
public final class SourceAdapterFactory implements a_2 {
  private final RepositoryModule component;

  private final a_2 provider;

  public SourceAdapterFactory(RepositoryModule component, a_2 provider) {
    this.component = component;
    this.provider = provider;
  }

  public static SourceAdapterFactory create(RepositoryModule component, a_2 provider) {
    return new SourceAdapterFactory(component, provider);
  }

  public static HsTimelineSectionUseCase provideSource(RepositoryModule $this, SizeProvider resources) {
    return b_2.c($this.provideTimelineSection(resources));
  }

  @Override
  public HsTimelineSectionUseCase get() {
    // The cast throws ClassCastException if provider yields anything other than a SizeProvider.
    return provideSource(component, (SizeProvider) provider.get());
  }
}
