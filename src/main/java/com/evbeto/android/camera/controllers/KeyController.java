/*
 * Maps volume-key presses to named functions and hands them to a single listener. A table of
 * KeyMapping entries is keyed by id; the volume-keys function preference chooses the active entry,
 * and the reverse flag swaps its up and down functions. onKeyEvent filters for key-down volume
 * keys, handleVolumeKey picks the function string, and dispatchFunction forwards it unless it is
 * empty or no listener is set. The constructor seeds a "none" mapping with empty functions and
 * selects it, so presses are reported unhandled until another mapping id is chosen.
 */
package com.evbeto.android.camera.controllers;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

import keys.KeyMapping;

import me.denley.preferencebinder.BindPref;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class KeyController {
   private String volumeKeysFunction;
   private boolean volumeKeysReverse;
   private KeyController.FunctionListener listener;
   /**
    * First entry wins: addMapping ignores an id that is already present, so the constructor's
    * "none" entry cannot be replaced.
    */
   private final Map<String, KeyMapping> mappings = new HashMap<>();

   static {
      new KeyController.Companion((DefaultConstructorMarker)null);
   }

   /**
    * Returns true only when both a non-empty function and a listener exist; in every other case
    * the key is reported as not handled.
    */
   private final boolean dispatchFunction(String function) {
      boolean dispatched;
      if (!Intrinsics.areEqual(function, "")) {
         KeyController.FunctionListener currentListener = this.listener;
         if (currentListener != null) {
            Intrinsics.checkNotNull(currentListener);
            currentListener.onFunctionTriggered(function);
            dispatched = true;
            return dispatched;
         }
      }

      dispatched = false;
      return dispatched;
   }

   // direction: 1 = volume up key, 2 = volume down key
   private final boolean handleVolumeKey(int direction) {
      // If the preference names an id with no registered mapping, the key is reported unhandled.
      // Example: with reverse set, direction 1 selects mapping.volumeDown.
      KeyMapping mapping = this.mappings.get(this.volumeKeysFunction);
      if (mapping == null) {
         return false;
      } else {
         String function;
         // Any direction other than 1 or 2 yields an empty function, which dispatchFunction treats
         // as unhandled.
         if (direction != 1) {
            if (direction != 2) {
               function = "";
            } else if (!this.volumeKeysReverse) {
               function = mapping.volumeDown;
               Intrinsics.checkNotNullExpressionValue(function, "mapping.volumeDown");
            } else {
               function = mapping.volumeUp;
               Intrinsics.checkNotNullExpressionValue(function, "mapping.volumeUp");
            }
         } else if (!this.volumeKeysReverse) {
            function = mapping.volumeUp;
            Intrinsics.checkNotNullExpressionValue(function, "mapping.volumeUp");
         } else {
            function = mapping.volumeDown;
            Intrinsics.checkNotNullExpressionValue(function, "mapping.volumeDown");
         }

         return this.dispatchFunction(function);
      }
   }

   public final void addMapping(String id, KeyMapping mapping) {
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(mapping, "mapping");
      if (!this.hasMapping(id)) {
         this.mappings.put(id, mapping);
      }

   }

   public final boolean hasMapping(String id) {
      Intrinsics.checkNotNullParameter(id, "id");
      return this.mappings.containsKey(id);
   }

   public final boolean onKeyEvent(KeyEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      // Action 0 is KeyEvent.ACTION_DOWN, so key-up events return false. Key codes 24 and 25 are
      // KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN; every other key returns false.
      if (event.getAction() == 0) {
         switch(event.getKeyCode()) {
         case 24:
            if (event.getAction() == 0) {
               return this.handleVolumeKey(1);
            }
            break;
         case 25:
            if (event.getAction() == 0) {
               return this.handleVolumeKey(2);
            }
         }
      }

      return false;
   }

   /**
    * Only one listener is held: a new call replaces the previous one, and null stops all dispatch.
    */
   public final void setListener(KeyController.FunctionListener listener) {
      this.listener = listener;
   }

   @BindPref("p_volume_keys_function_string")
   public final void updatePreferenceVolumeKeysFunction(String volumeKeysFunction) {
      Intrinsics.checkNotNullParameter(volumeKeysFunction, "volumeKeysFunction");
      this.volumeKeysFunction = volumeKeysFunction;
   }

   @BindPref("p_volume_keys_reverse")
   public final void updatePreferenceVolumeKeysReverse(boolean volumeKeysReverse) {
      this.volumeKeysReverse = volumeKeysReverse;
   }

   public KeyController() {
      this.addMapping("none", new KeyMapping("", ""));
      this.volumeKeysFunction = "none";
   }

   public interface FunctionListener {
      void onFunctionTriggered(String function);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
