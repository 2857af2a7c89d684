package app.factory;

public final class CameraModuleFactory implements kc.b_2<CameraState> {
  private static final CameraModuleFactory INSTANCE = new CameraModuleFactory();

  /**
   * Each call delegates to CameraStateModule.provideCameraModule; the factory itself holds no
   * state.
   */
  public static CameraState provideInstance() {
    return kc.d_2.c(CameraStateModule.provideCameraModule(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CameraModuleFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public CameraState get() {
    return provideInstance();
  }
}
