/*
 * Holds an ordered list of parameter values and renders it as a tagged map of unwrapped items or
 * as comma-separated text; MandatoryStreamCombinationValue extends it.
 */
package app.camera.params;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListValue implements ParamValue {
    private List<ParamValue> items;

    public ListValue(List<ParamValue> items) {
        // The list is kept by reference, so later changes to it by the caller show up in output.
        this.items = items;
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "List");
        List<Object> items = new ArrayList<>();
        // Each item goes through unwrap, so simple wrappers become raw values and the rest become
        // nested maps, in list order.
        for (ParamValue paramValue : getItems()) {
            items.add(ParamValues.unwrap(paramValue));
        }
        map.put("items", items);
        return map;
    }

    public List<ParamValue> getItems() {
        return items;
    }

    @Override
    public String toString() {
        StringBuilder r = new StringBuilder();
        r.append("List(");
        // The separator is skipped after the last index, so items a, b, c give "List(a, b, c)" and
        // an empty list gives "List()".
        for (int i = 0; i < getItems().size(); i++) {
            r.append(getItems().get(i).toString());
            if (i != getItems().size() - 1) {
                r.append(", ");
            }
        }
        r.append(")");
        return r.toString();
    }
}
