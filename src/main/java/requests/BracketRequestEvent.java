package requests;

/**
 * Sticky EventBus request: start auto bracketing when the camera screen resumes.
 */
public class BracketRequestEvent {
}
