/*
 * Supplies a TagDataSource by reading a RetrofitServiceProvider from a raw provider and passing it
 * to CoreModule.provideUserUriDataSource. get() reads the provider again on every call, with no
 * caching here.
 */
package app.di;

import javax.inject.Provider;

import datasource.TagDataSource;

import dagger.internal.Preconditions;

public final class WorkerFactory implements Provider {
  private final CoreModule component;

  private final Provider provider;

  public WorkerFactory(CoreModule component, Provider provider) {
    this.component = component;
    this.provider = provider;
  }

  public static WorkerFactory create(CoreModule component, Provider provider) {
    return new WorkerFactory(component, provider);
  }

  /**
   * Returns what provideUserUriDataSource builds from apiProvider, passed through Preconditions.checkNotNullFromProvides and typed
   * as TagDataSource.
   */
  public static TagDataSource provideWorker(CoreModule $this,
      RetrofitServiceProvider apiProvider) {
    return Preconditions.checkNotNullFromProvides($this.provideUserUriDataSource(apiProvider));
  }

  @Override
  public TagDataSource get() {
    // The cast runs on each call, so a provider of another type fails here with
    // ClassCastException.
    return provideWorker(component, (RetrofitServiceProvider) provider.get());
  }
}
