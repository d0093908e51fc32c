/*
 * Exposes CoreModule.provideImageDownloadService as a Provider of ImageLoader; it needs no other
 * dependency, so get just forwards the held module to the static provideConfig, which rejects a
 * null result.
 */
package app.di;

import app.imageloading.ImageLoader;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Provider {
  private final CoreModule module;

  public ConfigFactory(CoreModule module) {
    this.module = module;
  }

  public static ConfigFactory create(CoreModule module) {
    return new ConfigFactory(module);
  }

  public static ImageLoader provideConfig(CoreModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideImageDownloadService());
  }

  @Override
  public ImageLoader get() {
    return provideConfig(module);
  }
}
