/*
 * Callback contract for start, stop and release lifecycle events; each implementer decides what
 * each event does.
 */
package app.callback;

public interface StateListener {
   void onStart();

   void onStop();

   void onRelease();
}
