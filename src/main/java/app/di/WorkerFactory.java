package app.di;

import dp.a_2;

import datasources.TagDataSource;

import zn.b_2;

public final class WorkerFactory implements a_2 {
  private final CoreModule component;

  private final a_2 provider;

  public WorkerFactory(CoreModule component, a_2 provider) {
    this.component = component;
    this.provider = provider;
  }

  public static WorkerFactory create(CoreModule component, a_2 provider) {
    return new WorkerFactory(component, provider);
  }

  /**
   * Returns what provideUserUriDataSource builds from apiProvider, passed through b_2.c and typed
   * as TagDataSource.
   */
  public static TagDataSource provideWorker(CoreModule $this,
      RetrofitServiceProvider apiProvider) {
    return b_2.c($this.provideUserUriDataSource(apiProvider));
  }

  @Override
  public TagDataSource get() {
    // provider must yield a RetrofitServiceProvider, or the cast throws.
    return provideWorker(component, (RetrofitServiceProvider) provider.get());
  }
}
