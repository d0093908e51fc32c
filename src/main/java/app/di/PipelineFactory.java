/*
 * Builds a MessageStore by fetching a health score repository, a messages data source, a catalog
 * URI data source and an asset repository from raw providers. These are passed to
 * FeaturesModule.provideMessagesFeature. Nothing is fetched until get(), which reads all four
 * providers again on each call and keeps no cached result. A null from the module fails with
 * NullPointerException.
 */
package app.di;

import app.messages4.MessageStore;
import app.tags2.AssetRepository;

import javax.inject.Provider;

import datasource.CatalogUriDataSource;

import healthscore.prefs.HealthScoreRepository;

import messages2.MessagesDataSource;

import dagger.internal.Preconditions;

public final class PipelineFactory implements Provider {
  private final FeaturesModule component;

  private final Provider healthScoreRepositoryProvider;

  private final Provider messagesDataSourceProvider;

  private final Provider catalogUriDataSourceProvider;

  private final Provider assetRepositoryProvider;

  public PipelineFactory(FeaturesModule component, Provider healthScoreRepositoryProvider,
      Provider messagesDataSourceProvider, Provider catalogUriDataSourceProvider,
      Provider assetRepositoryProvider) {
    this.component = component;
    this.healthScoreRepositoryProvider = healthScoreRepositoryProvider;
    this.messagesDataSourceProvider = messagesDataSourceProvider;
    this.catalogUriDataSourceProvider = catalogUriDataSourceProvider;
    this.assetRepositoryProvider = assetRepositoryProvider;
  }

  /**
   * All four providers share the type Provider, so swapping two still compiles. The mistake then shows
   * only as a ClassCastException when get() runs.
   */
  public static PipelineFactory create(FeaturesModule component,
      Provider healthScoreRepositoryProvider, Provider messagesDataSourceProvider,
      Provider catalogUriDataSourceProvider, Provider assetRepositoryProvider) {
    return new PipelineFactory(component, healthScoreRepositoryProvider, messagesDataSourceProvider, catalogUriDataSourceProvider, assetRepositoryProvider);
  }

  public static MessageStore providePipeline(FeaturesModule $this,
      HealthScoreRepository healthScoreRepository, MessagesDataSource messagesDataSource,
      CatalogUriDataSource catalogUriDataSource, AssetRepository assetRepository) {
    // The four arguments go to provideMessagesFeature in the same order they arrive. Preconditions
    // then rejects a null result.
    return Preconditions.checkNotNullFromProvides($this.provideMessagesFeature(healthScoreRepository, messagesDataSource, catalogUriDataSource, assetRepository));
  }

  @Override
  public MessageStore get() {
    // Providers are read left to right, so a provider that throws or fails its cast prevents the
    // later ones from being read on that call.
    return providePipeline(component, (HealthScoreRepository) healthScoreRepositoryProvider.get(), (MessagesDataSource) messagesDataSourceProvider.get(), (CatalogUriDataSource) catalogUriDataSourceProvider.get(), (AssetRepository) assetRepositoryProvider.get());
  }
}
