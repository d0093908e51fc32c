/*
 * Supplies an ItemAdapter built by ActivityModule.provideBrandedAnalyticsSource from a BrandTheme
 * and an ImageLoader. get() resolves the BrandTheme provider first, then the ImageLoader provider,
 * and hands both to the module through provideTracker. A null adapter raises NullPointerException.
 */
package app.di2;

import app.imageloading.ImageLoader;
import app.rewards.ui.ItemAdapter;
import brand.BrandTheme;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class TrackerFactory implements Provider<ItemAdapter> {
    private final ActivityModule component;

    private final Provider<BrandTheme> identifierProvider;

    private final Provider<ImageLoader> formatterProvider;

    public TrackerFactory(ActivityModule component, Provider<BrandTheme> identifierProvider,
            Provider<ImageLoader> formatterProvider) {
        this.component = component;
        this.identifierProvider = identifierProvider;
        this.formatterProvider = formatterProvider;
    }

    public static TrackerFactory create(ActivityModule component,
            Provider<BrandTheme> identifierProvider, Provider<ImageLoader> formatterProvider) {
        return new TrackerFactory(component, identifierProvider, formatterProvider);
    }

    /**
     * Parameter order follows the module call, with the theme before the image loader. The types
     * differ, so a swap would not compile.
     */
    public static ItemAdapter provideTracker(ActivityModule component, BrandTheme identifier, ImageLoader formatter) {
        return Preconditions.checkNotNullFromProvides(component.provideBrandedAnalyticsSource(identifier, formatter));
    }

    @Override
    public ItemAdapter get() {
        return provideTracker(component, identifierProvider.get(), formatterProvider.get());
    }
}
