package com.evbeto.android.cameraengine.internal;

import com.evbeto.android.interop.cameracompat.CameraParameters2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a sequence of Command to be used during the start of a
 * camera session
 */
public class CommandSequence {

   private static final String TAG = "CommandSequence";

   public ArrayList<Command> commands = new ArrayList<>();

   /**
    * Create a CommandSequence parsing it from a string
    * representation such as: AeAwbLock=true;WhiteBalance=incandescent;
    * 
    * @param strs the string representation
    */
   public CommandSequence(String strs) {
      // Only tokens that split into exactly two parts become commands. Example:
      // "AeAwbLock=true;;x;a=b=c;k=" yields just AeAwbLock=true. A null string throws
      // NullPointerException.
      String[] tokens = strs.split(";");
      for (String token : tokens) {
         String[] keyValue = token.split("=");
         if (keyValue.length == 2) {
            Command cmd = new Command();
            cmd.parameter = keyValue[0];
            cmd.value = keyValue[1];
            commands.add(cmd);
         }
      }
   }

   /**
    * Apply this command sequence to the parameters
    * @param parameters the camera parameters that will have their properties changed
    */
   public void applyCommands(CameraParameters2 parameters, Map<String, String> commandSequenceParameters) {
      for (Command cmd : commands) {
         // A value of the form [?key] is a placeholder resolved from the map. Example: "[?iso]"
         // looks up "iso".
         if (cmd.value.startsWith("[?") && cmd.value.endsWith("]")) {
            // Initialize only if the initializer has a valid injected value
            String key = cmd.value.substring(2, cmd.value.length() - 1);
            if (commandSequenceParameters != null && commandSequenceParameters.containsKey(key)) {
               parameters.set(cmd.parameter, commandSequenceParameters.get(key));
            }
         } else {
            // Errors from a literal value are printed so that one rejected parameter does not stop
            // the remaining commands.
            try {
               parameters.set(cmd.parameter, cmd.value);
            } catch (Exception e1) {
               e1.printStackTrace();
            }
         }
      }
   }

   /**
    * Create an optional map of command sequence parameters. The parameters are passed in pairs
    */
   public static Map<String, String> createCommandSequenceParameters(String... params) {
      // Arguments alternate key, value, so an odd count throws. Example: ("iso", "100") gives
      // {iso=100}. A repeated key keeps its last value.
      if (params.length % 2 != 0)
         throw new RuntimeException("createCommandSequenceParameters called with an even number of parameters");
      Map<String, String> map = new HashMap<String, String>();
      for (int i = 0; i < params.length; i += 2) {
         map.put(params[i], params[i + 1]);
      }
      return map;
   }

   /**
    * Starts with an empty command list; CommandSequence$$Parcelable.read() uses this and then sets
    * the list.
    */
   public CommandSequence() {
   }

}
