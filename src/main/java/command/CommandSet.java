package command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.camera.CameraParameters2;

/**
 * Vendor camera-parameter commands of a device model, read from a "commands" attribute of the
 * model data (assets/model_data/*.xml): "key=value" pairs separated by ';'. A value may hold
 * placeholders written %name%, filled from the map given to apply (for example %ss% for the
 * shutter speed, %a% for the aperture, %iso%, %fp% for the focus position).
 */
public class CommandSet {
    private final List<String[]> commands = new ArrayList<String[]>();

    public CommandSet(String definition) {
        if (definition == null) {
            return;
        }
        for (String command : definition.split(";")) {
            int eq = command.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            commands.add(new String[]{command.substring(0, eq).trim(), command.substring(eq + 1).trim()});
        }
    }

    public static Map<String, String> paramsOf(String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        return params;
    }

    /**
     * Sets every command on the parameters; a null map leaves the placeholders as written.
     */
    public void apply(CameraParameters2 parameters, Map<String, String> values) {
        for (String[] command : commands) {
            String value = command[1];
            if (values != null) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    value = value.replace("%" + entry.getKey() + "%", String.valueOf(entry.getValue()));
                }
            }
            parameters.set(command[0], value);
        }
    }
}
