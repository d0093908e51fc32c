/*
 * Supplies a Fetcher made by CoreModule.provideDeeplinkHandler from a Context, a
 * UriStringRepository and an IntentResolver. The three providers are stored unresolved. On every
 * call, get resolves them in argument order (context, source, settings) and passes the values to
 * the static provideNetworkClient. That static method can also be called directly with ready
 * instances, and it rejects a null result from the module.
 */
package app.di;

import android.content.Context;

import app.assessment.Fetcher;
import app.core.IntentResolver;
import catalog.uris.UriStringRepository;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class NetworkClientFactory implements Provider {
  private final CoreModule module;

  private final Provider<Context> contextProvider;

  private final Provider<UriStringRepository> sourceProvider;

  private final Provider<IntentResolver> settingsProvider;

  public NetworkClientFactory(CoreModule module, Provider<Context> contextProvider,
      Provider<UriStringRepository> sourceProvider, Provider<IntentResolver> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sourceProvider = sourceProvider;
    this.settingsProvider = settingsProvider;
  }

  public static NetworkClientFactory create(CoreModule module, Provider<Context> contextProvider,
      Provider<UriStringRepository> sourceProvider, Provider<IntentResolver> settingsProvider) {
    return new NetworkClientFactory(module, contextProvider, sourceProvider, settingsProvider);
  }

  public static Fetcher provideNetworkClient(CoreModule module, Context context,
      UriStringRepository source, IntentResolver settings) {
    // checkNotNullFromProvides turns a null result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideDeeplinkHandler(context, source, settings));
  }

  @Override
  public Fetcher get() {
    return provideNetworkClient(module, contextProvider.get(), sourceProvider.get(), settingsProvider.get());
  }
}
