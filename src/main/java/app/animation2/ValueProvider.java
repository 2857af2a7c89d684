/*
 * Contract for code that derives a value from one frame's LottieFrameInfo.
 */
package app.animation2;

import com.airbnb.lottie.value.LottieFrameInfo;

public interface ValueProvider<T> {

    T getValue(LottieFrameInfo<T> evaluator);

}
