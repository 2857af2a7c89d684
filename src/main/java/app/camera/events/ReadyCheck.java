/*
 * Contract with a single boolean isReady query for implementers to answer.
 */
package app.camera.events;

public interface ReadyCheck {
    boolean isReady();
}
