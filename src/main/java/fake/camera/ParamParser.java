/*
 * Parses the text forms used in the fake camera's parameter file. setText loads one value and
 * returns this, so one instance can be reused per entry or chained as in new
 * ParamParser().setText(s).readSizes(); each read method interprets the current text, and
 * malformed numbers or too few parts throw NumberFormatException or
 * ArrayIndexOutOfBoundsException. readFileLines turns a file into the semicolon-joined form that
 * unflatten splits.
 */
package fake.camera;

import android.graphics.Rect;

import app.camera.CameraDevice2;
import app.camera.CameraSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

public class ParamParser
{
    private String text;

    public static String readFileLines(File f) throws FileNotFoundException
    {
        // The file length only sets the builder's starting capacity; each line gets a trailing
        // semicolon, so lines a, b and c give a;b;c;.
        StringBuilder b = new StringBuilder((int)f.length());
        Scanner s = new Scanner(f);
        try {
            while (s.hasNextLine()) {
                b.append(s.nextLine() + ";");
            }
            return b.toString();
        }
        finally {
            // Closed in finally so the file is released even if reading throws.
            s.close();
        }
    }

    public static int parseTrimmedInt(String s)
    {
        return Integer.valueOf(s.trim());
    }

    public ArrayList<CameraDevice2.FocusArea> readAreas()
    {
        ArrayList<CameraDevice2.FocusArea> result = new ArrayList<CameraDevice2.FocusArea>();
        // Splitting at ),( separates areas, so (-100,-100,100,100,1000),(0,0,50,50,500) gives two
        // texts whose remaining parentheses are stripped before the comma split.
        String[] areaTexts = text.split("\\),\\(");
        for (String areaText: areaTexts)
        {
            String[] coords =
                    areaText.replace("(", "").replace(")", "").split(",");
            // The first four numbers become the Rect's left, top, right and bottom; the fifth is
            // the FocusArea's second constructor argument.
            result.add(
                    new CameraDevice2.FocusArea(
                            new Rect(parseTrimmedInt(coords[0]),
                                    parseTrimmedInt(coords[1]),
                                    parseTrimmedInt(coords[2]),
                                    parseTrimmedInt(coords[3])),
                            parseTrimmedInt(coords[4])));
        }
        return result;
    }

    public boolean readBoolean()
    {
        // Only true, in any letter case, gives true; 1, yes or empty text give false.
        if (text.equalsIgnoreCase("true")) {
            return true;
        }
        else {
            return false;
        }
    }

    public double readDouble()
    {
        return Double.valueOf(text);
    }

    public float readFloat()
    {
        return Float.valueOf(text);
    }

    public int readInt()
    {
        // Unlike parseTrimmedInt this does not trim, so a value with a leading space throws
        // NumberFormatException.
        return Integer.valueOf(text);
    }

    public ArrayList<Integer> readIntList()
    {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (String token: text.split(","))
        {
            // Blank tokens are skipped, so 100,150, gives [100, 150].
            if (token.trim().length() > 0) {
                result.add(parseTrimmedInt(token.trim()));
            }
        }
        return result;
    }

    public long readLong()
    {
        return Long.valueOf(text);
    }

    public int[] readIntPair()
    {
        String[] tokens = text.split(",");
        // Only the first two tokens are read; fewer than two throws
        // ArrayIndexOutOfBoundsException.
        return new int[] { parseTrimmedInt(tokens[0]), parseTrimmedInt(tokens[1]) };
    }

    public CameraSize readSize()
    {
        String[] widthAndHeight = text.split("x");
        return new CameraSize(parseTrimmedInt(widthAndHeight[0]),
                parseTrimmedInt(widthAndHeight[1]));
    }

    public ArrayList<CameraSize> readSizes()
    {
        ArrayList<CameraSize> result = new ArrayList<CameraSize>();
        String[] sizeTexts = text.split(",");
        for (String sizeText: sizeTexts)
        {
            String[] widthAndHeight = sizeText.split("x");
            result.add(new CameraSize(
                    parseTrimmedInt(widthAndHeight[0]),
                    parseTrimmedInt(widthAndHeight[1])));
        }
        return result;
    }

    public ArrayList<String> readStringList()
    {
        ArrayList<String> result = new ArrayList<String>();
        String[] tokens = text.split(",");
        for (String token: tokens) {
            // Empty tokens are dropped but the others keep their spaces, so "a, b" yields "a" and
            // " b".
            if (token.length() > 0) {
                result.add(token);
            }
        }
        return result;
    }

    public ParamParser setText(String text)
    {
        this.text = text;
        return this;
    }
}
