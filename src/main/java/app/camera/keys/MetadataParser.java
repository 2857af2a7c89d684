/*
 * Builds CameraInfo capability lists for a camera in one of two ways. One parses a flattened
 * "key=value;..." parameter string as API 1 through parseSettings and the parseValue family. The
 * other reads camera2 characteristics through CharacteristicsMapper, which calls back into
 * createNode for each key. parseValue picks a typed value from text by regex and recurses through
 * parseList and parseTuple for comma-separated text. createNode does the same job for live objects
 * by dispatching on their runtime class. Every method is static and no state is kept.
 */
package app.camera.keys;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.camera2.params.BlackLevelPattern;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.MandatoryStreamCombination;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;

import app.camera.params.BooleanValue;
import app.camera.params.CameraInfo;
import app.camera.params.CapabilityEntry;
import app.camera.params.FloatRange2;
import app.camera.params.FloatSize;
import app.camera.params.FloatValue;
import app.camera.params.IntValue;
import app.camera.params.IntegerRange;
import app.camera.params.ListValue;
import app.camera.params.LongRange;
import app.camera.params.LongValue;
import app.camera.params.MandatoryStreamCombinationValue;
import app.camera.params.NamedIntValue;
import app.camera.params.ParamValue;
import app.camera.params.RationalValue;
import app.camera.params.RectValue;
import app.camera.params.SizeValue;
import app.camera.params.StringValue;
import device.compat.SdkLevels;

import com.evbeto.android.interop.cameracompat.CameraHelper;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.camera2.Camera2DeviceCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MetadataParser {
    public static CameraInfo buildCameraSettings(ICamera camera) {
        if (camera == null) return null;

        // The string CameraHelper.stripTrailingDigits returns for the camera id picks the path;
        // any string not listed in the switch returns null.
        String maker = CameraHelper.stripTrailingDigits(camera.getId());

        switch (maker) {
            case "compat":
            case "legacy":
            case "opo":
            case "sec":
            case "sem":
                // These cases parse the device's flattened parameter string as API 1. The id,
                // direction, sensor orientation and maker are then copied onto the parsed result.
                CameraInfo settings = parseSettings(camera.getDevice().flatten());
                settings.setCameraId(camera.getId());
                settings.setCameraDirection(camera.getOrientation());
                settings.setCameraOrientation(camera.getSensorOrientation());
                settings.setMaker(maker);
                return settings;

            case "semt":
            case "framework":
                // This path casts the camera to Camera2DeviceCamera, which throws
                // ClassCastException for any other implementation. Direction is fixed to 0 and the
                // API number is set to 2.
                if (SdkLevels.isAtLeastLollipopCompat()) {
                    CameraInfo caps = CharacteristicsMapper.readCharacteristics(((Camera2DeviceCamera) camera).getCharacteristics());
                    caps.setCameraDirection(0);
                    caps.setMaker(maker);
                    caps.setApiNumber(2);
                    caps.setCameraId(camera.getId());
                    return caps;
                } else {
                    return null;
                }
        }
        return null;
    }

    /**
     * Wraps one named value in a CapabilityEntry and picks the ParamValue type from the object's
     * runtime class. Each int, alone or in an int array, is first looked up with
     * CameraKeyTables.getValueName: a found name gives a NamedIntValue, otherwise it gives an
     * IntValue. StreamConfigurationMap, BlackLevelPattern, ColorSpaceTransform and any unmatched
     * non-null object are stored as their toString text, and null stays a null value.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static CapabilityEntry createNode(String name, Object object) {
        CapabilityEntry result = new CapabilityEntry();
        result.setName(name);

        if (object instanceof int[]) {
            int[] values = (int[])object;
            List<ParamValue> list = new ArrayList<>();
            for (int v: values) {
                String reverseLookup = CameraKeyTables.getValueName(name, v);
                if (reverseLookup != null) {
                    list.add(new NamedIntValue(v, reverseLookup));
                } else {
                    list.add(new IntValue(v));
                }
            }
            result.setValue(new ListValue(list));
        } else if (object instanceof Range[]) {
            Range<?>[] ranges = (Range[])object;
            List<ParamValue> list = new ArrayList<>();
            for (Range<?> r: ranges) {
                list.add(toRangeValue(r));
            }
            result.setValue(new ListValue(list));
        } else if (object instanceof Range) {
            result.setValue(toRangeValue((Range<?>)object));
        } else if (object instanceof Boolean) {
            result.setValue(new BooleanValue((Boolean) object));
        } else if (object instanceof Rational) {
            Rational v = (Rational)object;
            result.setValue(new RationalValue(v.getNumerator(),
                    v.getDenominator()));
        } else if (object instanceof Integer) {
            Integer v = (Integer)object;
            String reverseLookup = CameraKeyTables.getValueName(name, v);
            if (reverseLookup != null) {
                result.setValue(new NamedIntValue(v, reverseLookup));
            } else {
                result.setValue(new IntValue(v));
            }
        } else if (object instanceof String) {
            result.setValue(new StringValue((String)object));
        } else if (object instanceof float[]) {
            float[] values = (float[])object;
            List<ParamValue> list = new ArrayList<>();
            for (float v: values) {
                list.add(new FloatValue(Float.valueOf(v)));
            }
            result.setValue(new ListValue(list));
        } else if (object instanceof Float) {
            result.setValue(new FloatValue((Float)object));
        } else if (object instanceof Byte) {
            result.setValue(new IntValue(((Byte)object).intValue()));
        } else if (object instanceof StreamConfigurationMap) {
            StreamConfigurationMap scm = (StreamConfigurationMap)object;
            result.setValue(new StringValue(scm.toString()));
        } else if (object instanceof BlackLevelPattern) {
            BlackLevelPattern value = (BlackLevelPattern)object;
            result.setValue(new StringValue(value.toString()));
        } else if (object instanceof ColorSpaceTransform) {
            ColorSpaceTransform value = (ColorSpaceTransform)object;
            result.setValue(new StringValue(value.toString()));
        } else if (SdkLevels.isAtLeastAndroid10() && object instanceof MandatoryStreamCombination[]) {
            List<ParamValue> list = new ArrayList<>();

            MandatoryStreamCombination[] combinations = (MandatoryStreamCombination[]) object;
            for (MandatoryStreamCombination combination: combinations) {
                MandatoryStreamCombinationValue container = new MandatoryStreamCombinationValue(combination);
                list.add(container);
            }

            result.setValue(new ListValue(list));
        } else if (object instanceof Rect) {
            result.setValue(toRectValue((Rect) object));
        } else if (object instanceof Long) {
            result.setValue(new LongValue((Long) object));
        } else if (object instanceof Size) {
            Size v = (Size)object;
            result.setValue(new SizeValue(new com.evbeto.android.interop.cameracompat.Size(v.getWidth(), v.getHeight())));
        } else if (object instanceof SizeF) {
            SizeF v = (SizeF)object;
            result.setValue(new FloatSize(v.getWidth(), v.getHeight()));
        } else if (object instanceof Rect[]) {
            List<ParamValue> list = new ArrayList<>();

            Rect[] rects = (Rect[]) object;
            for (Rect rect: rects) {
                list.add(toRectValue(rect));
            }

            result.setValue(new ListValue(list));
        } else if (object instanceof Size[]) {
            List<ParamValue> list = new ArrayList<>();

            Size[] sizes = (Size[]) object;
            for (Size size: sizes) {
                list.add(CharacteristicsMapper.toSizeValue(size));
            }

            result.setValue(new ListValue(list));
        } else if (object instanceof boolean[]) {
            List<ParamValue> list = new ArrayList<>();

            boolean[] array = (boolean[]) object;
            for (boolean b: array) {
                list.add(new BooleanValue(b));
            }

            result.setValue(new ListValue(list));
        } else if (object instanceof Set) {
            Set<?> set = (Set<?>)object;
            List<ParamValue> list = new ArrayList<>();

            for (Object value: set) {
                list.add(new StringValue(value.toString()));
            }

            result.setValue(new ListValue(list));
        } else if (object != null) {
            result.setValue(new StringValue(object.toString()));
        } else {
            result.setValue(null);
        }

        return result;
    }

    /**
     * Splits on ';' and then on '=', keeping only pairs with exactly two parts and trimming both.
     * For example "a=1;b=x=y;c" yields only a with IntValue 1, because "b=x=y" splits into three
     * parts and "c" into one. An empty string gives a CameraInfo with no capabilities.
     */
    public static CameraInfo parseSettings(String value) {
        String[] lines = value.split(";");
        CameraInfo result = new CameraInfo();
        result.setApiNumber(1);
        for (String line: lines) {
            String[] tokens = line.split("=");
            if (tokens.length == 2) {
                String key = tokens[0].trim();
                String val = tokens[1].trim();

                CapabilityEntry node = new CapabilityEntry();
                node.setName(key);
                node.setValue(parseValue(val));

                result.getCapabilities().add(node);
            }
        }
        return result;
    }

    private static BooleanValue parseBoolean(String v) {
        // The test ignores case, so "TRUE" and "true" both give true; any other text gives false.
        return new BooleanValue(v.toLowerCase(Locale.ENGLISH).equals("true"));
    }

    /**
     * Splits only on top-level commas and parses each piece with parseValue, so "(1,2),(3,4)"
     * gives two tuples. An empty piece, such as the middle of "a,,b", becomes an empty
     * StringValue. A stray closing bracket drives level below zero, after which commas no longer
     * split.
     */
    private static ListValue parseList(String v) {
        List<ParamValue> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // commas nested inside (...) or [...] do not split the list
        int level = 0;
        for (int i = 0; i < v.length(); i++) {
            char ch = v.charAt(i);

            if (ch == ',' && level == 0) {
                result.add(parseValue(current.toString()));
                current = new StringBuilder();
            } else {
                current.append(ch);
                if (ch == '(' || ch == '[') {
                    level++;
                }
                else if (ch == ')' || ch == ']') {
                    level--;
                }
            }
        }

        // If no top-level comma was found, the text is kept as one StringValue instead of going to
        // parseValue. parseValue would send the same comma-containing string straight back here
        // and recurse without end. For example, "(1,2)x(3,4)" becomes a one-element list holding
        // that string.
        result.add(result.isEmpty() ? new StringValue(current.toString()) : parseValue(current.toString()));
        return new ListValue(result);
    }

    /**
     * Typed ranges are built only when both bounds are Integer, both Float or both Long. Any other
     * pair, such as Rational bounds, becomes a two-element list of the bounds' toString text.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static ParamValue toRangeValue(Range<?> range) {
        if (range.getLower() instanceof Integer && range.getUpper() instanceof Integer) {
            return new IntegerRange((Integer)range.getLower(), (Integer)range.getUpper());
        } else if (range.getLower() instanceof Float && range.getUpper() instanceof Float) {
            return new FloatRange2((Float)range.getLower(), (Float)range.getUpper());
        } else if (range.getLower() instanceof Long && range.getUpper() instanceof Long) {
            return new LongRange((Long)range.getLower(), (Long)range.getUpper());
        } else {
            return new ListValue(Arrays.<ParamValue>asList(new StringValue(range.getLower().toString()),
                    new StringValue(range.getUpper().toString())));
        }
    }

    private static ParamValue toRectValue(Rect rect) {
        return new RectValue(rect);
    }

    /**
     * parseValue calls this only for text matching digits, 'x', digits, so the split gives exactly
     * two parts; "1920x1080" gives 1920 by 1080. A part beyond int range makes parseInt throw
     * NumberFormatException.
     */
    private static SizeValue parseSize(String v) {
        String[] tokens = v.split("x");
        return new SizeValue(new com.evbeto.android.interop.cameracompat.Size(Integer.parseInt(tokens[0]),
                Integer.parseInt(tokens[1])));
    }

    /**
     * Strips at most one leading "(" and one trailing ")" and then splits on every comma. No
     * nesting needs tracking because parseValue sends only text with a single parenthesis pair.
     * Pieces are not trimmed, so "(1, 2)" gives IntValue 1 and StringValue " 2".
     */
    private static ListValue parseTuple(String v) {
        if (v.startsWith("(")) {
            v = v.substring(1);
        }
        if (v.endsWith(")")) {
            v = v.substring(0, v.length() - 1);
        }
        String[] tokens = v.split(",");

        List<ParamValue> list = new ArrayList<>();
        for (String token: tokens) {
            list.add(parseValue(token));
        }

        return new ListValue(list);
    }

    /**
     * Tries the formats in this order: integer, dotted decimal, size, boolean, comma-separated,
     * then plain string. For example "30" gives IntValue, "-0.5" gives FloatValue, "640x480" gives
     * SizeValue, "(15000,30000)" gives a tuple of two ints, and "auto,macro" gives a list of two
     * strings. An integer literal beyond int range throws NumberFormatException, and nothing here
     * catches it.
     */
    private static ParamValue parseValue(String v) {
        if (v.matches("^-?\\d+$")) {
            return new IntValue(Integer.parseInt(v));
        } else if (v.matches("^-?\\d+\\.\\d+$")) {
            return new FloatValue(Float.parseFloat(v));
        } else if (v.matches("^-?\\d+x-?\\d+$")) {
            return parseSize(v);
        } else if (v.toLowerCase(Locale.ENGLISH).equals("true") || v.toLowerCase(Locale.ENGLISH).equals("false")) {
            return parseBoolean(v);
        } else if (v.contains(",")) {
            // A tuple needs exactly one "(" and one ")" wrapping the whole text; "(1,2),(3,4)" has
            // two of each and goes to parseList.
            if (countOccurrences(v, "(") == 1
                    && countOccurrences(v, ")") == 1
                    && v.startsWith("(") && v.endsWith(")")) {
                return parseTuple(v);
            } else {
                return parseList(v);
            }
        } else {
            return new StringValue(v);
        }
    }

    /**
     * Counts non-overlapping matches by restarting the search just past each one. The token must
     * not be empty, because pos advances by its length.
     */
    private static int countOccurrences(String v, String token) {
        int count = 0;
        int pos = 0;
        while (pos != -1) {
            pos = v.indexOf(token, pos);
            if (pos != -1) {
                count++;
                pos += token.length();
            }
        }
        return count;
    }
}
