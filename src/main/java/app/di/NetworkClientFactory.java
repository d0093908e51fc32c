package app.di;

import android.content.Context;

import app.assessment.Fetcher;
import app.core.IntentResolver;
import catalog.uris.UriStringRepository;
import dp.a_2;
import zn.b_2;

/**
 * Supplies a Fetcher built by CoreModule.provideDeeplinkHandler from a Context, a
 * UriStringRepository and an IntentResolver.
 */
public final class NetworkClientFactory implements a_2 {
  private final CoreModule module;

  private final a_2<Context> contextProvider;

  private final a_2<UriStringRepository> sourceProvider;

  private final a_2<IntentResolver> settingsProvider;

  /**
   * Only stores the references; no provider is called here, so nothing is resolved before get().
   */
  public NetworkClientFactory(CoreModule module, a_2<Context> contextProvider,
      a_2<UriStringRepository> sourceProvider, a_2<IntentResolver> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sourceProvider = sourceProvider;
    this.settingsProvider = settingsProvider;
  }

  public static NetworkClientFactory create(CoreModule module, a_2<Context> contextProvider,
      a_2<UriStringRepository> sourceProvider, a_2<IntentResolver> settingsProvider) {
    return new NetworkClientFactory(module, contextProvider, sourceProvider, settingsProvider);
  }

  public static Fetcher provideNetworkClient(CoreModule module, Context context,
      UriStringRepository source, IntentResolver settings) {
    return b_2.c(module.provideDeeplinkHandler(context, source, settings));
  }

  /**
   * All three providers are asked again on every call, left to right; this class keeps no result.
   */
  @Override
  public Fetcher get() {
    return provideNetworkClient(module, contextProvider.get(), sourceProvider.get(), settingsProvider.get());
  }
}
