package app.di;

import app.messages4.MessageStore;
import app.tags2.AssetRepository;

import dp.a_2;

import datasources.CatalogUriDataSource;

import healthscore.prefs.HealthScoreRepository;

import messages2.MessagesDataSource;

import zn.b_2;

public final class PipelineFactory implements a_2 {
  private final FeaturesModule component;

  private final a_2 healthScoreRepositoryProvider;

  private final a_2 messagesDataSourceProvider;

  private final a_2 catalogUriDataSourceProvider;

  private final a_2 assetRepositoryProvider;

  public PipelineFactory(FeaturesModule component, a_2 healthScoreRepositoryProvider,
      a_2 messagesDataSourceProvider, a_2 catalogUriDataSourceProvider,
      a_2 assetRepositoryProvider) {
    this.component = component;
    this.healthScoreRepositoryProvider = healthScoreRepositoryProvider;
    this.messagesDataSourceProvider = messagesDataSourceProvider;
    this.catalogUriDataSourceProvider = catalogUriDataSourceProvider;
    this.assetRepositoryProvider = assetRepositoryProvider;
  }

  /**
   * All four providers share the type a_2, so swapping two still compiles. The mistake then shows
   * only as a ClassCastException when get() runs.
   */
  public static PipelineFactory create(FeaturesModule component,
      a_2 healthScoreRepositoryProvider, a_2 messagesDataSourceProvider,
      a_2 catalogUriDataSourceProvider, a_2 assetRepositoryProvider) {
    return new PipelineFactory(component, healthScoreRepositoryProvider, messagesDataSourceProvider, catalogUriDataSourceProvider, assetRepositoryProvider);
  }

  public static MessageStore providePipeline(FeaturesModule $this,
      HealthScoreRepository healthScoreRepository, MessagesDataSource messagesDataSource,
      CatalogUriDataSource catalogUriDataSource, AssetRepository assetRepository) {
    return b_2.c($this.provideMessagesFeature(healthScoreRepository, messagesDataSource, catalogUriDataSource, assetRepository));
  }

  @Override
  public MessageStore get() {
    // Providers are queried left to right: health score, messages, catalog URIs, then assets. A
    // value that fails its cast throws before provideMessagesFeature is reached, and the later
    // providers are not queried.
    return providePipeline(component, (HealthScoreRepository) healthScoreRepositoryProvider.get(), (MessagesDataSource) messagesDataSourceProvider.get(), (CatalogUriDataSource) catalogUriDataSourceProvider.get(), (AssetRepository) assetRepositoryProvider.get());
  }
}
