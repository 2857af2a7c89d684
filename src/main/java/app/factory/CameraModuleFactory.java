/*
 * Dagger-style factory that hands out the Clock from CameraStateModule.provideCameraModule. A null
 * result makes checkNotNull throw with the given message. getInstance returns one shared static
 * factory.
 */
package app.factory;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.time.Clock;

public final class CameraModuleFactory implements Factory<Clock> {
  private static final CameraModuleFactory INSTANCE = new CameraModuleFactory();

  public static Clock provideInstance() {
    return Preconditions.checkNotNull(CameraStateModule.provideCameraModule(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CameraModuleFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Clock get() {
    return provideInstance();
  }
}
