/*
 * Holds one rendition of a media item (link, type, content type and size) and offers static
 * helpers that pick renditions or media out of Medium lists by type string. The lookups compare
 * the strings carried by the Type and MediaType enums against the values stored on each Format or
 * Medium, and the first match wins. Instances are filled through FormatBuilder, or by the parcel
 * wrapper writing the package-visible fields directly.
 */
package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Format {

    /**
     * Each constant carries the lowercase string stored in a Medium's type; the helpers below take
     * that string, not the enum.
     */
    public enum MediaType {
        PHOTO("photo"),
        SOCIAL("social");

        private String mediaType;

        private MediaType(String type) {
            this.mediaType = type;
        }

        public String getMediaType() {
            return mediaType;
        }
    }

    /**
     * Each constant carries the string that getFormatByType compares with a format's type.
     */
    public enum Type {
        IMAGE("image"),
        THUMBNAIL("thumbnail"),
        SOURCE("source");

        private String mType;

        private Type(String mType) {
            this.mType = mType;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * These fields are package-visible, so the parcel wrapper in this package reads and sets them
     * without accessors.
     */
    String contentType;
    Integer height;
    String href;
    String type;
    Integer width;

    /**
     * Looks only at the first medium's formats, through getFormatByTypeSafely. Returns null when
     * there is no medium, no formats or no match.
     */
    public static String getHrefByTypeSafely(List<Medium> mediums, Type type) {
        Format formatByTypeSafely = getFormatByTypeSafely(mediums, type);
        if (formatByTypeSafely != null) {
            return formatByTypeSafely.getHref();
        }
        return null;
    }

    /**
     * Does the same lookup over a plain format list. The parameter order is reversed because
     * List<Medium> and List<Format> erase to the same type, so two methods taking (List, Type)
     * could not coexist.
     */
    public static String getHrefByTypeSafely(Type type, List<Format> formats) {
        Format formatByType = getFormatByType(formats, type);

        if (formatByType != null) {
            return formatByType.getHref();
        }

        return null;
    }

    public static boolean isSocialMedium(Medium medium) {
        return hasSocialType(medium);
    }

    /**
     * If parameter mediums is null or empty, or doesn't contain
     * any media with the requested type, this method will return an empty list.
     * @param mediums an optional {@link List} of {@link Medium}
     * @param mediaType the requested {@link Medium} type
     * @return a list of {@link Medium} which match the requested type
     */
    @NonNull
    public static List<Medium> filterMediasByType(@Nullable List<Medium> mediums, String mediaType) {
        List<Medium> mediumsOfType = new ArrayList<>();

        if (CommonUtils.isNotEmptyCollection(mediums)) {
            for (Medium medium : mediums) {
                // Matching uses String.equals, so it is exact and case-sensitive: "Photo" does not
                // match the "photo" of MediaType.PHOTO.
                if (CommonUtils.nullToEmptyString(medium.getType()).equals(mediaType)) {
                    mediumsOfType.add(medium);
                }
            }
        }


        return mediumsOfType;
    }

    /**
     * Returns the first format whose type equals type.getType(), or null if none does. For
     * example, a list of [image, thumbnail] queried with THUMBNAIL yields its second entry.
     */
    public static Format getFormatByType(List<Format> formatList, Type type) {
        if (CommonUtils.isNotEmptyCollection(formatList)) {
            for (Format format : formatList) {
                // equals is called on the enum's string, so a format whose type is null simply
                // fails to match.
                if (type.getType().equals(format.getType())) {
                    return format;
                }
            }
        }

        return null;
    }

    public static Format getFormatByTypeSafely(List<Medium> mediums, Type type) {
        // Only the first medium is consulted; later media are ignored even if they hold the
        // requested type.
        if (CommonUtils.isNotEmptyCollection(mediums) && CommonUtils.isNotEmptyCollection(mediums.get(0).getFormats())) {
            return getFormatByType(mediums.get(0).getFormats(), type);
        }

        return null;
    }

    /**
     * Collects at most one format per medium (the first of the requested type) and skips media
     * that have none. The returned list is never null.
     */
    public static List<Format> getFormatsByType(@Nullable List<Medium> mediums, Type type) {
        List<Format> formats = new ArrayList<>();

        if (CommonUtils.isNotEmptyCollection(mediums)) {
            for (Medium medium : mediums) {
                Format format = getFormatByType(medium.getFormats(), type);
                if (format != null) {
                    formats.add(format);
                }
            }
        }

        return formats;
    }

    @Nullable
    public static Medium getMediaByTypeSafely(@Nullable List<Medium> medias, String mediaType) {
        if (CommonUtils.isNotEmptyCollection(medias)) {
            for (Medium medium : medias) {
                // A medium qualifies only when its type equals mediaType and its formats pass the
                // non-empty check.
                if (CommonUtils.nullToEmptyString(medium.getType()).equals(mediaType) && CommonUtils.isNotEmptyCollection(medium.formats)) {
                    return medium;
                }
            }

            // When no medium qualifies, the first element is returned anyway, so the result may
            // have another type or no formats.
            return medias.get(0);
        } else {
            return null;
        }

    }

    private static boolean hasSocialType(Medium medium) {
        // The literal is the same string MediaType.SOCIAL carries. A null medium counts as not
        // social.
        return medium != null && "social".equals(medium.getType());
    }

    @Nullable
    public static List<Medium> removeSocialMedia(@Nullable List<Medium> media) {
        if(media != null) {
            // Removal happens in place, so the caller's own list is changed and the same reference
            // is returned.
            CollectionUtils.removeMatching(media, item -> isSocialMedium((Medium) item));
        }
        return media;
    }

    public String getContentType() {
        return contentType;
    }

    public Integer getHeight() {
        return height;
    }

    public String getHref() {
        return href;
    }

    public String getType() {
        return type;
    }

    public Integer getWidth() {
        return width;
    }

    /**
     * Every setter writes into the one Format created with the builder, and build returns that
     * same instance each time, so setting values after build changes an object already handed out.
     */
    public static class FormatBuilder {
        private Format toBuild = new Format();

        public Format build() {
            return this.toBuild;
        }

        public FormatBuilder contentType(String contentType) {
            this.toBuild.contentType = contentType;
            return this;
        }

        public FormatBuilder height(Integer height) {
            this.toBuild.height = height;
            return this;
        }

        public FormatBuilder href(String href) {
            this.toBuild.href = href;
            return this;
        }

        public FormatBuilder type(String type) {
            this.toBuild.type = type;
            return this;
        }

        public FormatBuilder width(Integer width) {
            this.toBuild.width = width;
            return this;
        }
    }
}
