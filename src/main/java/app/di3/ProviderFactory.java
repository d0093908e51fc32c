package app.di3;

import dp.a_2;

import program.repository.ProgramsDataSource;

/**
 * Each get() builds a new ProgramDetailRepository. The wrapped provider must yield a
 * ProgramsDataSource, or the cast throws.
 */
public final class ProviderFactory implements a_2 {
    private final a_2 provider;

    public ProviderFactory(a_2 provider) {
        this.provider = provider;
    }

    public static ProviderFactory create(a_2 provider) {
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
