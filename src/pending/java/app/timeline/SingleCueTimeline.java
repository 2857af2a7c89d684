/*
 * Fixed timeline of one event at time 0 that holds a single cue. l returns the cue list from time
 * 0 onward and an empty list before it. INSTANCE is built with an empty cue list.
 */
package app.timeline;

import java.util.Collections;
import java.util.List;

import z6.b_2;
import z6.e_2;

final class SingleCueTimeline implements e_2 {

  public static final SingleCueTimeline INSTANCE = new SingleCueTimeline();

  private final List<b_2> cues;

  public SingleCueTimeline(b_2 text) {
    cues = Collections.singletonList(text);
  }

  @Override
  public int p() {
    return 1;
  }

  @Override
  public List<b_2> l(long timeUs) {
    // Any non-negative time, however large, returns the same list.
    return timeUs >= 0 ? cues : Collections.<b_2>emptyList();
  }

  @Override
  public long e(int index) {
    k7.a_2.a(index == 0);
    return 0;
  }

  @Override
  public int b(long timeUs) {
    // Negative times give index 0; any time from 0 on gives -1.
    return timeUs < 0 ? 0 : -1;
  }

  /**
   * Used only for INSTANCE, which keeps an empty cue list, so its l always returns an empty list.
   */
  private SingleCueTimeline() {
    cues = Collections.emptyList();
  }
}
