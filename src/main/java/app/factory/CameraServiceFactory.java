/*
 * Dagger-style factory whose get() returns the Clock from CameraStateModule.provideCameraService.
 * A null provider result is rejected by checkNotNull with the message shown. One static instance
 * is shared through getInstance.
 */
package app.factory;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.time.Clock;

public final class CameraServiceFactory implements Factory<Clock> {
  private static final CameraServiceFactory INSTANCE = new CameraServiceFactory();

  public static Clock provideInstance() {
    return Preconditions.checkNotNull(CameraStateModule.provideCameraService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CameraServiceFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Clock get() {
    return provideInstance();
  }
}
