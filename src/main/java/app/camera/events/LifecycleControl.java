/*
 * Contract exposing an isActive flag and a stop2 call for implementers.
 */
package app.camera.events;

public interface LifecycleControl {
    boolean isActive();

    void stop2();
}
