/*
 * Holds an int numerator and denominator as a parameter value, with no reduction or division
 * performed.
 */
package app.camera.params;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RationalValue implements ParamValue {
    private int numerator;
    private int denominator;

    public RationalValue(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "Rational");
        map.put("numerator", getNumerator());
        map.put("denominator", getDenominator());
        return map;
    }

    public int getDenominator() {
        return denominator;
    }

    public int getNumerator() {
        return numerator;
    }

    @Override
    public String toString() {
        // Prints both parts as stored, e.g. "Rational(1, 100)"; 2/4 stays "Rational(2, 4)".
        return String.format(Locale.ENGLISH, "Rational(%d, %d)",
                getNumerator(),
                getDenominator());
    }
}
