/*
 * Turns an Android MandatoryStreamCombination into a list value. It copies its description and
 * reprocessable flag, and converts each stream into a MandatoryStreamInformationValue that becomes
 * an item of the parent list. Rendering wraps the parent's output with those two extra fields.
 */
package app.camera.params;

import android.hardware.camera2.params.MandatoryStreamCombination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MandatoryStreamCombinationValue extends ListValue {
    private CharSequence description;
    private boolean reprocessable;

    public MandatoryStreamCombinationValue(MandatoryStreamCombination combination) {
        // The stream list must be built by a static helper because no instance state can be used
        // before super runs.
        super(toStreamList(combination));
        this.description = combination.getDescription();
        this.reprocessable = combination.isReprocessable();
    }

    /**
     * Builds one MandatoryStreamInformationValue per stream, keeping the order the combination
     * reports.
     */
    private static List<ParamValue> toStreamList(MandatoryStreamCombination combination) {
        List<ParamValue> list = new ArrayList<ParamValue>();
        for (MandatoryStreamCombination.MandatoryStreamInformation mandatoryStreamInformation : combination.getStreamsInformation()) {
            list.add(new MandatoryStreamInformationValue(mandatoryStreamInformation));
        }
        return list;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "MandatoryStreamCombination");
        map.put("desc", description);
        map.put("reprocessable", reprocessable);
        // Merging the parent's map supplies the "items" list, where each stream appears as its own
        // map because unwrap falls back to toMap for these values.
        map.putAll(super.toMap());
        return map;
    }

    @Override
    public String toString() {
        // The output reads like "MandatoryStreamCombination(description: D, reprocessable: false,
        // streams: List(...))", with the streams text coming from ListValue.toString.
        StringBuilder r = new StringBuilder();
        r.append("MandatoryStreamCombination(");
        r.append("description: ").append(description).append(", ");
        r.append("reprocessable: ").append(reprocessable ? "true" : "false").append(", ");
        r.append("streams: ").append(super.toString()).append(")");
        return r.toString();
    }
}
