/*
 * Builds label and value rows describing a media item for an info screen, mostly from tags read
 * with ExifReader.getTag on the given tag set. Each builder reads one or more named tags, formats
 * them with the private ValueFormatter, and falls back to "Unknown" or to data from the MediaItem
 * when tags are absent. Location rows use the GpsRow subtype and a colour row carries its colour
 * separately. reverseGeocode and getDisplayName are standalone lookups through the Geocoder and
 * the content resolver.
 */
package app.info;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.gallery.StringIds;
import app.media.MediaItem;
import app.media.VideoItem;
import app.model.MediaFile;

public class ExifInfo {
    /**
     * Requests at most one address and returns it; an empty or null result, or an IOException,
     * gives null.
     */
    public static Address reverseGeocode (
            final Context context,
            final double lat,
            final double lon
    ) {
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);

            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        return null;
    }

    /**
     * The FNumber tag's text prefixed with "f/", so a value printing as 2.8 shows as f/2.8; a
     * missing tag shows Unknown.
     */
    public static InfoRow buildApertureRow (final Context context, final q0.a_2 tags) {
        Object tagVal = ExifReader.getTag(tags, "FNumber");

        String resultValue;

        if (tagVal != null) {
            resultValue = "f/" + tagVal;
        } else {
            resultValue = "Unknown";
        }

        return new InfoRow(context.getString(StringIds.apertureLabel), resultValue);
    }

    /**
     * Make and Model are joined with a space only when both exist; either missing gives Unknown.
     */
    public static InfoRow buildCameraRow (final Context context, final q0.a_2 headers) {
        Object tagVal = ExifReader.getTag(headers, "Make");

        Object tagVal2 = ExifReader.getTag(headers, "Model");

        String resultValue;

        if (tagVal != null && tagVal2 != null) {
            resultValue = tagVal + " " + tagVal2;
        } else {
            resultValue = "Unknown";
        }

        return new InfoRow(context.getString(StringIds.cameraLabel), resultValue);
    }

    /**
     * Parses the DateTime tag in "yyyy:MM:dd HH:mm:ss" form and reformats it; null tags or a parse
     * failure fall back to the item's own date. A missing tag becomes the text "null", which fails
     * to parse and so also falls back.
     */
    public static InfoRow buildDateRow (
            final Context context,
            final q0.a_2 tags,
            final MediaItem mediaItem
    ) {
        Locale locale = SystemUtils.getLocale(context);

        String resultValue;

        if (tags != null) {
            String exifDate = String.valueOf(ExifReader.getTag(tags, "DateTime"));

            try {
                Date parsedDate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", locale).parse(exifDate);

                resultValue = new SimpleDateFormat("EEE d MMM yyyy HH:mm", locale).format(parsedDate);

                return new InfoRow(context.getString(StringIds.dateLabel), resultValue);
            } catch (ParseException exception) {
                exception
                        .printStackTrace();
            }
        }

        resultValue = new SimpleDateFormat("EEE d MMM yyyy HH:mm", locale).format(new Date(mediaItem.getDate(context)));

        return new InfoRow(context.getString(StringIds.dateLabel), resultValue);
    }

    /**
     * The cast requires a VideoItem; any other MediaItem makes it throw ClassCastException. A
     * frame rate of -1 shows as Unknown.
     */
    public static InfoRow buildFpsRow (final Context context, final MediaItem mediaItem) {
        VideoItem video = (VideoItem) mediaItem;

        int integerFps = video
                .getFrameRate(context);

        String fpsResult;

        if (integerFps != -1) {
            fpsResult = integerFps + " fps";
        } else {
            fpsResult = "Unknown";
        }

        return new InfoRow(context.getString(StringIds.fpsLabel), fpsResult);
    }

    /**
     * Both coordinates must be present, otherwise the row says Unknown; the value is
     * "latitude,longitude" in signed decimal degrees.
     */
    public static GpsRow buildGpsRow (
            final Context context,
            final q0.a_2 tags
    ) {
        if (tags != null) {
            Object latitudeTag = ExifReader.getTag(tags, "GPSLatitude");

            Object longitudeTag = ExifReader.getTag(tags, "GPSLongitude");

            if (latitudeTag != null && longitudeTag != null) {
                Object latitudeReference = ExifReader.getTag(tags, "GPSLatitudeRef");

                // Only a reference of exactly "N" keeps latitude positive; "S", a missing
                // reference or anything else negates it, and likewise "E" for longitude.
                String formattedLatitude = ValueFormatter.formatCoordinate(
                        String
                                .valueOf(latitudeTag), "N".equals(latitudeReference));

                double latitude = Double.parseDouble(formattedLatitude);

                Object longitudeReference = ExifReader.getTag(tags, "GPSLongitudeRef");

                String formattedLongitude = ValueFormatter.formatCoordinate(
                        String
                                .valueOf(longitudeTag), "E".equals(longitudeReference));

                double longitude = Double.parseDouble(formattedLongitude);

                String gpsResult = latitude + "," + longitude;

                return new GpsRow(context.getString(StringIds.locationLabel), gpsResult);
            }
        }

        return new GpsRow(context.getString(StringIds.locationLabel), "Unknown");
    }

    public static InfoRow buildIsoRow (final Context context, final q0.a_2 tags) {
        Object tagValue = ExifReader.getTag(tags, "ISOSpeedRatings");

        return new InfoRow(context.getString(StringIds.isoLabel), tagValue != null ? String.valueOf(tagValue) : "Unknown");
    }

    /**
     * A value Fraction.parse accepts is shown as its float with " mm"; one it rejects is shown raw
     * without a unit.
     */
    public static InfoRow buildFocalLengthRow (final Context context, final q0.a_2 tags) {
        Object tagValue = ExifReader.getTag(tags, "FocalLength");

        String resultValue;

        if (tagValue != null) {
            resultValue = String.valueOf(tagValue);

            Fraction fraction = Fraction.parse(resultValue);

            if (fraction != null) {
                float floatValue = fraction.floatValue();

                String floatResult = String.valueOf(floatValue);

                resultValue = floatResult + " mm";
            }
        } else {
            resultValue = "Unknown";
        }

        return new InfoRow(context.getString(StringIds.focalLengthLabel), resultValue);
    }

    /**
     * Returns the first row's display name, or null when the query returns no cursor, no rows, or
     * throws SecurityException.
     */
    public static String getDisplayName (final Context context, final Uri uri) {
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);

            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("_display_name");

                cursor
                        .moveToFirst();

                if (!cursor.isAfterLast()) {
                    String displayName = cursor.getString(columnIndex);

                    cursor
                            .close();

                    return displayName;
                }
            }
        } catch (SecurityException exception) {
            exception
                    .printStackTrace();
        }

        return null;
    }

    /**
     * Builds the size row from the file's byte count; a null file counts as 0 bytes.
     */
    public static InfoRow buildDurationRow (final Context context, final MediaFile mediaFile) {
        long s = mediaFile != null ? mediaFile
                .getSize() : 0;

        return new InfoRow(context.getString(StringIds.sizeLabel), ValueFormatter.formatSize(context, s));
    }

    /**
     * A missing tag reaches the formatter as the text "null", which it turns into Unknown.
     */
    public static InfoRow buildExposureRow (final Context context, final q0.a_2 headers) {
        Object tagValue = ExifReader.getTag(headers, "ExposureTime");

        String rawString = String.valueOf(tagValue);

        String resultValue = ValueFormatter.exposureText(rawString);

        return new InfoRow(context.getString(StringIds.exposureLabel), resultValue);
    }

    /**
     * With tags present the result is "ImageWidth x ImageLength", where a missing tag prints as
     * null; without tags the item's dimensions array supplies width at index 0 and height at index
     * 1.
     */
    public static InfoRow buildImageSizeRow (
            final Context context,
            final q0.a_2 metadataTags,
            final MediaItem mediaItem
    ) {
        String imageWidth;

        String imageHeight;

        String resultValue;

        if (metadataTags != null) {
            imageHeight = String.valueOf(ExifReader.getTag(metadataTags, "ImageLength"));
            imageWidth = String.valueOf(ExifReader.getTag(metadataTags, "ImageWidth"));
            resultValue = imageWidth + " x " + imageHeight;

            return new InfoRow(context.getString(StringIds.resolutionLabel), resultValue);
        }

        int[] originSize = mediaItem.getDimensions(context);

        imageWidth = String.valueOf(originSize[0]);
        imageHeight = String.valueOf(originSize[1]);

        resultValue = imageWidth + " x " + imageHeight;

        return new InfoRow(context.getString(StringIds.resolutionLabel), resultValue);
    }

    private static class ValueFormatter {
        /**
         * Indexed by how many times formatSize divided by 1000.
         */
        private static final String[] sizeUnits = {"Bytes", " KB", " MB", " GB"};

        static String exposureText (final String rawSpeed) {
            return formatExposure(
                    rawSpeed
            );
        }

        /**
         * Times of 0.5 s or more print with one decimal, e.g. "0.5 sec"; shorter times print as a
         * rounded reciprocal, so 0.004 becomes "1/250 sec". Text that is not a number is returned
         * unchanged.
         */
        private static String formatExposure (String rawSpeed) {
            String result;

            if (rawSpeed == null || rawSpeed.equals("null")) {
                return "Unknown";
            } else {
                try {
                    float speed = Float.parseFloat(rawSpeed);

                    if (speed >= 0.5f) {
                        result = String.format(Locale.ENGLISH, "%.1f sec", speed);
                    } else {
                        int reciprocal = Math.round(1 / speed);

                        result = "1/" + reciprocal;

                        result += " sec";
                    }
                } catch (NumberFormatException exception) {
                    return rawSpeed;
                }
            }

            return result;
        }

        /**
         * Divides by 1000 while the value exceeds 1000: 2,500,000 becomes 2500 then 2.5, index 2,
         * giving "2.500 MB" in the locale's number format. Exactly 1000 is not divided, and past
         * GB the unit falls back to index 0.
         */
        private static String formatSize (
                final Context context,
                final long byteSize
        ) {
            float size = byteSize;

            int index = 0;

            while (size > 1000f) {
                size /= 1000f;

                index++;
            }

            String outputSize;

            if (index < sizeUnits.length) {
                outputSize = sizeUnits[index];
            } else {
                outputSize = sizeUnits[0];
            }

            Locale androidLocale = SystemUtils.getLocale(context);

            outputSize = String.format(androidLocale, "%.3f", size) + outputSize;

            return outputSize;
        }

        /**
         * Comma-separated parts are degrees, minutes and seconds; parts worth 51, 30 and 36 give
         * 51 + 0.5 + 0.01 = 51.51, negated when isPositive is false. Null or "null" input gives
         * Unknown.
         */
        private static String formatCoordinate (
                String rawValue,
                final boolean isPositive
        ) {
            String result;

            if (rawValue == null || rawValue.equals("null")) {
                result = "Unknown";
            } else {
                String[] fractionsRaw = rawValue.split(",");

                float coordinate = 0f;

                for (int i = 0; i < fractionsRaw.length; i++) {
                    String rawFraction = fractionsRaw[i];

                    Fraction fraction = Fraction.parse(rawFraction);

                    int multipler = 1;

                    for (int j = 0; j < i; j++) {
                        multipler *= 60;
                    }

                    // Minutes count 1/60 of a degree and seconds 1/3600.
                    coordinate += fraction.floatValue() / multipler;
                }

                if (!isPositive) {
                    coordinate *= -1;
                }

                result = String.valueOf(coordinate);
            }

            return result;
        }
    }

    /**
     * Label and value pair set once in the constructor; no setters exist.
     */
    public static class InfoRow {
        private String value;

        private String label;

        public InfoRow (
                String label,
                String value
        ) {
            this.label = label;

            this.value = value;
        }

        public String getLabel () {
            return label;
        }

        public String getValue () {
            return value;
        }
    }

    /**
     * Distinct subtype so location rows can be told apart from plain rows.
     */
    public static class GpsRow extends InfoRow {
        GpsRow (String label, String value) {
            super(
                    label,
                    value
            );
        }
    }

    /**
     * Label is fixed to "Colors" and value is null; the colour travels in the public field
     * instead.
     */
    public static class ColorRow extends InfoRow {
        public String color;

        public ColorRow (String color) {
            super(
                    "Colors",
                    null
            );

            this.color = color;
        }
    }
}
