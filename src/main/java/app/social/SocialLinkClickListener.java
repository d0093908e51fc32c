/*
 * Click handler that opens a social or blog link in a browser after checking it with a
 * per-platform rule. Each SocialPlatform constant supplies a validity test, a snackbar message
 * resource and a URL normaliser. On a click, an invalid URL shows the snackbar and stops, while a
 * valid one is normalised and then opened.
 */
package app.social;

import android.content.Context;
import android.view.View;
import android.webkit.URLUtil;

import app.core.ResourceIds;

import com.ralnoto.tracker.legacy.social.SocialUtils;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;

import email.BrowserUtils;

public class SocialLinkClickListener implements View.OnClickListener {
    /**
     * Not final: onClick replaces it with the normalised form, so a later click normalises the
     * already normalised URL again.
     */
    private String url;
    SocialPlatform platform;

    public SocialLinkClickListener(String url, SocialPlatform platform) {
        this.url = url;
        this.platform = platform;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // For Twitter and Facebook the test rejects only the bare home page in its http or https
        // form, so any other string passes; the blog test uses URLUtil.isValidUrl.
        if (!this.platform.isProfileUrl(this.url)) {
            SnackbarHelper.showSnackbar(v, this.platform.getLabelResId());
            return;
        }
        this.url = this.platform.buildShareUrl(this.url);
        BrowserUtils.openUrl(context, this.url);
    }

    public enum SocialPlatform {
        TWITTER {
            @Override
            public int getLabelResId() {
                return ResourceIds.c8;
            }

            @Override
            public boolean isProfileUrl(String url) {
                return !AppUtils.anyTrue("http://twitter.com/".equals(url), "https://twitter.com/".equals(url));
            }

            @Override
            public String buildShareUrl(String url) {
                return SocialUtils.normalizeTwitterUrl(url);
            }
        },
        FB {
            @Override
            public int getLabelResId() {
                return ResourceIds.b8;
            }

            @Override
            public boolean isProfileUrl(String url) {
                return !AppUtils.anyTrue("http://www.facebook.com/".equals(url), "https://www.facebook.com/".equals(url));
            }

            @Override
            public String buildShareUrl(String url) {
                return SocialUtils.normalizeFacebookUrl(url);
            }
        },
        BLOG {
            @Override
            public int getLabelResId() {
                return ResourceIds.a8;
            }

            @Override
            public boolean isProfileUrl(String url) {
                return URLUtil.isValidUrl(url);
            }

            @Override
            public String buildShareUrl(String url) {
                return SocialUtils.normalizeWebsiteUrl(url);
            }
        };

        public abstract String buildShareUrl(String url);

        public abstract int getLabelResId();

        public abstract boolean isProfileUrl(String url);
    }
}
