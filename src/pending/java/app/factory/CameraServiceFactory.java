package app.factory;

public final class CameraServiceFactory implements kc.b_2<CameraState> {
  private static final CameraServiceFactory INSTANCE = new CameraServiceFactory();

  /**
   * Each call delegates to CameraStateModule.provideCameraService; the factory itself holds no
   * state.
   */
  public static CameraState provideInstance() {
    return kc.d_2.c(CameraStateModule.provideCameraService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CameraServiceFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public CameraState get() {
    return provideInstance();
  }
}
