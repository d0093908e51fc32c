/*
 * Provider that builds a new ProgramDetailRepository on each get call, passing it the data source
 * taken from the wrapped provider. Because the Provider types are raw, the cast in get throws at
 * runtime if the wrapped provider yields another type.
 */
package app.di3;

import javax.inject.Provider;

import program.repository.ProgramsDataSource;

public final class ProviderFactory implements Provider {
    private final Provider provider;

    public ProviderFactory(Provider provider) {
        this.provider = provider;
    }

    public static ProviderFactory create(Provider provider) {
        return new ProviderFactory(provider);
    }

    public static ProgramDetailRepository newInstance(ProgramsDataSource dataSource) {
        return new ProgramDetailRepository(dataSource);
    }

    @Override
    public ProgramDetailRepository get() {
        return newInstance((ProgramsDataSource) this.provider.get());
    }
}
