/*
 * Supplies the module's default position. provideCount returns the raw int and get() boxes it, so
 * no null check is needed.
 */
package app.di;

import javax.inject.Provider;

public final class CounterFactory implements Provider {
  private final RepositoryModule component;

  public CounterFactory(RepositoryModule component) {
    this.component = component;
  }

  public static CounterFactory create(RepositoryModule component) {
    return new CounterFactory(component);
  }

  public static int provideCount(RepositoryModule $this) {
    return $this.provideDefaultPosition();
  }

  @Override
  public Integer get() {
    return Integer.valueOf(provideCount(component));
  }
}
