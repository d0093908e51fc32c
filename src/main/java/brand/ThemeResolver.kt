package brand

import android.content.Context
import app.resources.StyleIds
import com.ralnoto.tracker.legacy.common.BrandingHelper
import markdown.ColorClickSpan

internal abstract class ThemeResolver {

    companion object {

        /**
         * Click span coloured from the attribute, the link colour by default.
         */
        fun resolveTheme(
            context: Context,
            colorAttr: Int = StyleIds.linkColor
        ): ColorClickSpan {
            return ColorClickSpan(BrandingHelper.getColorForAttr(context, colorAttr))
        }

        /**
         * -1 means no style, so the attribute resolves against the context theme.
         */
        /**
         * The link span of the theme, for markdown text (the one-argument form markdown callers
         * use; the same span as resolveTheme with the default link colour).
         */
        fun getAttrValue(context: Context): ColorClickSpan = resolveTheme(context)

        fun getAttrValue(context: Context?, attr: Int): Int {
            return BrandingHelper.getFrameworkAttrResId(
                context,
                -1,
                attr
            )
        }

    }

}
