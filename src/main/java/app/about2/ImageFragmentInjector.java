/*
 * Static setters that fill four AboutViewModel fields one at a time: the strings source, the
 * theme, the image loader and the support-email builder. The calls are independent, so their order
 * does not matter.
 */
package app.about2;

import about.AboutRepository;

import app.imageloading.ImageLoader;
import app.support.BuildSupportEmailDataUseCase;

import brand.BrandTheme;

public abstract class ImageFragmentInjector {

    public static void setSettings(AboutViewModel viewModel, AboutRepository aboutRepository) {
        // The repository is assigned directly to the field named aboutStringsUseCase, even though
        // the two names differ.
        viewModel.aboutStringsUseCase = aboutRepository;
    }

    public static void setDependencies(AboutViewModel viewModel, BrandTheme brandTheme) {
        viewModel.brandManager = brandTheme;
    }

    public static void setImageLoader(AboutViewModel viewModel, ImageLoader imageLoader) {
        viewModel.imageDownloadService = imageLoader;
    }

    public static void setCallbacks(AboutViewModel viewModel, BuildSupportEmailDataUseCase buildSupportEmailDataUseCase) {
        viewModel.buildSupportEmailDataUseCase = buildSupportEmailDataUseCase;
    }
}
