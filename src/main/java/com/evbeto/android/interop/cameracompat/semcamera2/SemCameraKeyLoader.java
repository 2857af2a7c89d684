/*
 * Resolves static methods of a vendor camera SDK jar through a dedicated class loader, once at
 * class load, and wraps them so callers can build camera2 characteristics, request and result keys
 * and push a parameter string to an open CameraDevice. The static initializer fixes apiVersion and
 * calls loadMethods, which fills five Method fields according to the API level and to which
 * lookups succeed; any field left unresolved stays null. The key builders and setSamsungParameter
 * check their Method before invoking it and turn reflection failures into log entries plus null or
 * nothing. isReady reports whether all five were found.
 */
package com.evbeto.android.interop.cameracompat.semcamera2;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SemCameraKeyLoader {
    /**
     * Class holding createKey and isKeyExist; each lookup loads it again by name through
     * pluginClassLoader rather than reusing an earlier Class.
     */
    private static final String EX_CLASS_CAMERA_CHARACTERISTICS = "com.samsung.android.sdk.camera.impl.internal.KeyMaker";
    private static final String METHOD_NAME_CREATE_KEY = "createKey";
    private static final String METHOD_NAME_AVAILABLE_KEY_LIST = "getAvailableSamsungKeyList";
    private static final String METHOD_NAME_IS_KEY_EXIST = "isKeyExist";

    /**
     * Class holding setSamsungParameter, createOutputConfiguration and getAvailableSamsungKeyList;
     * every lookup of these three is guarded by API 28 or higher.
     */
    private static final String EX_CLASS_SAMSUNG_INTERFACE = "com.samsung.android.sdk.camera.impl.internal.CustomInterfaceHelper";
    private static final String METHOD_NAME_SET_SAMSUNG_PARAMETER = "setSamsungParameter";
    private static final String METHOD_NAME_CREATE_OUTPUT_CONFIGURATION = "createOutputConfiguration";

    /**
     * Delegates to its parent loader first and searches the jar at SAMSUNG_SDK_PATH only for
     * classes the parent cannot supply.
     */
    private static ClassLoader pluginClassLoader;

    /**
     * First argument of every createKey call; set to 1 in the static initializer and never
     * changed.
     */
    static private int apiVersion;
    /**
     * Each Method field is either null, when its lookup failed or was skipped for the API level,
     * or a static method, which is why every invoke passes a null receiver.
     */
    static private Method createKeyMethod;
    static private Method isKeyExistMethod;
    static private Method setParameterMethod;
    static private Method createOutputConfigMethod;
    static private Method availableKeyListMethod;

    static {
        apiVersion = 1;
        // Runs the lookups a single time; the Method fields have no initializers of their own, so
        // nothing after this block resets them.
        loadMethods();
    }

    /**
     * Calls createKey(apiVersion, {name, type, 0}). Because apiVersion is a separate int, invoke
     * receives two arguments, the boxed version and the Object[] as a single value, matching
     * createKey(int, Object[]) instead of spreading the array. Unlike the request and result
     * variants, a missing createKey gives null here rather than an exception, and reflection
     * failures are logged and also give null.
     */
    public static <T> CameraCharacteristics.Key<T> createCharacteristicsKey(String name, TypeReference<T> typeRef) {
        if (createKeyMethod == null)
            return null;

        try {
            //noinspection unchecked
            return (CameraCharacteristics.Key) createKeyMethod.invoke(null, apiVersion, new Object[]{name, typeRef.getType(), 0});
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Log.e("PdkUtil", "Fail to create Camera Key.", e);
            return null;
        }
    }

    /**
     * Same call as createCharacteristicsKey with a trailing 1 and a cast to CaptureRequest.Key; it
     * throws RuntimeException when createKey was never resolved, which is the case on every path
     * of loadMethods except the one where the key-maker class and createKey are both found on API
     * 23 or higher.
     */
    public static <T> CaptureRequest.Key<T> createRequestKey(String name, TypeReference<T> typeRef) {
        if (createKeyMethod == null)
            throw new RuntimeException("Fail to create key.");

        try {
            //noinspection unchecked
            return (CaptureRequest.Key) createKeyMethod.invoke(null, apiVersion, new Object[]{name, typeRef.getType(), 1});
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Log.e("PdkUtil", "Fail to create Camera Key.", e);
            return null;
        }

    }

    /**
     * Same as createRequestKey with a trailing 2 and a cast to CaptureResult.Key;
     * InvocationTargetException here wraps whatever createKey itself threw, and it is logged like
     * the other failures.
     */
    public static <T> CaptureResult.Key<T> createResultKey(String name, TypeReference<T> typeRef) {
        if (createKeyMethod == null)
            throw new RuntimeException("Fail to create key.");

        try {
            //noinspection unchecked
            return (CaptureResult.Key) createKeyMethod.invoke(null, apiVersion, new Object[]{name, typeRef.getType(), 2});
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Log.e("PdkUtil", "Fail to create Camera Key.", e);
            return null;
        }
    }

    /**
     * Resolves the five Method fields through a nested fallback chain. Below API 23 (M) no lookup
     * runs at all. When createKey is found, the main path goes on to isKeyExist and, on API 28 or
     * higher, to the three interface methods. When it is missing, createKey stays null and the
     * chain tries the remaining methods under differing guards. Any exception a local catch does
     * not handle, such as a NoSuchMethodException from an unguarded getMethod, ends the whole load
     * at the outer catch and leaves every later field null.
     */
    private static void loadMethods() {

        try {
            Class c;
            // Cleared first so that any field the chain does not reach is null.
            pluginClassLoader = null;
            createKeyMethod = null;
            isKeyExistMethod = null;
            setParameterMethod = null;
            createOutputConfigMethod = null;
            availableKeyListMethod = null;

            // Classes are searched only through this loader; if the jar is absent, each
            // Class.forName throws ClassNotFoundException, which the branches below treat as a
            // missing implementation.
            pluginClassLoader = new PathClassLoader(SAMSUNG_SDK_PATH, Log.class.getClassLoader());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // With initialize set to true, a successful forName also runs the vendor
                    // class's static initializers.
                    c = Class.forName(EX_CLASS_CAMERA_CHARACTERISTICS, true, pluginClassLoader);
                    createKeyMethod = c.getMethod(METHOD_NAME_CREATE_KEY, int.class, Object[].class);
                    Log.v("PdkUtil", "Key Maker createKey Impl. from preloaded jar.");
                } catch (NoSuchMethodException e1) {
                    Log.v("PdkUtil", "No Key Maker createKey Impl. Fallback to embedded one.");
                    createKeyMethod = null;
                    if (Build.VERSION.SDK_INT >= 23) {
                        try {
                            c = Class.forName(EX_CLASS_CAMERA_CHARACTERISTICS, true, pluginClassLoader);
                            isKeyExistMethod = c.getMethod(METHOD_NAME_IS_KEY_EXIST, int.class, Object[].class);
                            Log.v("PdkUtil", "Key Maker isKeyExist Impl. from preloaded jar.");
                        } catch (NoSuchMethodException e2) {
                            Log.v("PdkUtil", "No Key Maker isKeyExist Impl. Fallback to embedded one.");
                            isKeyExistMethod = null;
                            if (Build.VERSION.SDK_INT < 28)
                                return;
                            // From here each interface method is tried in turn; when one is
                            // missing it is set to null, and the methods after it are looked up
                            // without a local guard before returning.
                            try {
                                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                                setParameterMethod = c.getMethod(METHOD_NAME_SET_SAMSUNG_PARAMETER, CameraDevice.class, String.class);
                                Log.v("PdkUtil", "Custom interface setSamsungParameter Impl. from preloaded jar.");
                            } catch (NoSuchMethodException e3) {
                                setParameterMethod = null;
                                // The class did load, so only the two later methods are attempted;
                                // a failure in either reaches the outer catch.
                                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                                createOutputConfigMethod = c.getMethod(METHOD_NAME_CREATE_OUTPUT_CONFIGURATION, int.class, Surface.class, int.class, int.class);
                                Log.v("PdkUtil", "Custom interface createOutputConfiguration Impl. from preloaded jar.");
                                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                                availableKeyListMethod = c.getMethod(METHOD_NAME_AVAILABLE_KEY_LIST, CameraCharacteristics.class, Class.class, Class.class, CameraCharacteristics.Key.class);
                                Log.v("PdkUtil", "Custom interface getAvailableSamsungKeyList Impl. from preloaded jar.");
                                return;
                            } catch (ClassNotFoundException e3) {
                                setParameterMethod = null;
                                // Loads the same class name whose load just failed; if that throws
                                // again, the outer catch ends the load.
                                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                                createOutputConfigMethod = c.getMethod(METHOD_NAME_CREATE_OUTPUT_CONFIGURATION, int.class, Surface.class, int.class, int.class);
                                Log.v("PdkUtil", "Custom interface createOutputConfiguration Impl. from preloaded jar.");
                                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                                availableKeyListMethod = c.getMethod(METHOD_NAME_AVAILABLE_KEY_LIST, CameraCharacteristics.class, Class.class, Class.class, CameraCharacteristics.Key.class);
                                Log.v("PdkUtil", "Custom interface getAvailableSamsungKeyList Impl. from preloaded jar.");
                                return;
                            }
                            // setSamsungParameter was found, so createOutputConfiguration is tried
                            // next.
                            try {
                                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                                createOutputConfigMethod = c.getMethod(METHOD_NAME_CREATE_OUTPUT_CONFIGURATION, int.class, Surface.class, int.class, int.class);
                                Log.v("PdkUtil", "Custom interface createOutputConfiguration Impl. from preloaded jar.");
                            } catch (NoSuchMethodException e3) {
                                createOutputConfigMethod = null;
                                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                                availableKeyListMethod = c.getMethod(METHOD_NAME_AVAILABLE_KEY_LIST, CameraCharacteristics.class, Class.class, Class.class, CameraCharacteristics.Key.class);
                                Log.v("PdkUtil", "Custom interface getAvailableSamsungKeyList Impl. from preloaded jar.");
                                return;
                            } catch (ClassNotFoundException e3) {
                                createOutputConfigMethod = null;
                                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                                availableKeyListMethod = c.getMethod(METHOD_NAME_AVAILABLE_KEY_LIST, CameraCharacteristics.class, Class.class, Class.class, CameraCharacteristics.Key.class);
                                Log.v("PdkUtil", "Custom interface getAvailableSamsungKeyList Impl. from preloaded jar.");
                                return;
                            }
                            // Reached only when both earlier interface lookups succeeded.
                            try {
                                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                                availableKeyListMethod = c.getMethod(METHOD_NAME_AVAILABLE_KEY_LIST, CameraCharacteristics.class, Class.class, Class.class, CameraCharacteristics.Key.class);
                                Log.v("PdkUtil", "Custom interface getAvailableSamsungKeyList Impl. from preloaded jar.");
                                return;
                            } catch (NoSuchMethodException | ClassNotFoundException e3) {
                                // falls through to the unguarded lookups below
                            }
                        } catch (ClassNotFoundException e2) {
                            // The key-maker class could not be loaded here; on API 28 or higher
                            // the three interface methods are looked up unguarded, and the first
                            // failure ends the load at the outer catch.
                            Log.v("PdkUtil", "No Key Maker isKeyExist Impl. Fallback to embedded one.");
                            isKeyExistMethod = null;
                            if (Build.VERSION.SDK_INT >= 28) {
                                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                                setParameterMethod = c.getMethod(METHOD_NAME_SET_SAMSUNG_PARAMETER, CameraDevice.class, String.class);
                                Log.v("PdkUtil", "Custom interface setSamsungParameter Impl. from preloaded jar.");
                                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                                createOutputConfigMethod = c.getMethod(METHOD_NAME_CREATE_OUTPUT_CONFIGURATION, int.class, Surface.class, int.class, int.class);
                                Log.v("PdkUtil", "Custom interface createOutputConfiguration Impl. from preloaded jar.");
                                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                                availableKeyListMethod = c.getMethod(METHOD_NAME_AVAILABLE_KEY_LIST, CameraCharacteristics.class, Class.class, Class.class, CameraCharacteristics.Key.class);
                                Log.v("PdkUtil", "Custom interface getAvailableSamsungKeyList Impl. from preloaded jar.");
                            }
                            return;
                        }
                    }

                    // Reached after isKeyExist was found, or by the fall-through; on API 28 or
                    // higher all three interface methods are looked up again, overwriting any
                    // already set.
                    if (Build.VERSION.SDK_INT >= 28) {
                        c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                        setParameterMethod = c.getMethod(METHOD_NAME_SET_SAMSUNG_PARAMETER, CameraDevice.class, String.class);
                        Log.v("PdkUtil", "Custom interface setSamsungParameter Impl. from preloaded jar.");
                        c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                        createOutputConfigMethod = c.getMethod(METHOD_NAME_CREATE_OUTPUT_CONFIGURATION, int.class, Surface.class, int.class, int.class);
                        Log.v("PdkUtil", "Custom interface createOutputConfiguration Impl. from preloaded jar.");
                        c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                        availableKeyListMethod = c.getMethod(METHOD_NAME_AVAILABLE_KEY_LIST, CameraCharacteristics.class, Class.class, Class.class, CameraCharacteristics.Key.class);
                        Log.v("PdkUtil", "Custom interface getAvailableSamsungKeyList Impl. from preloaded jar.");
                    }
                    return;
                } catch (ClassNotFoundException e1) {
                    // The key-maker class could not be loaded, so createKey stays null; the rest
                    // mirrors the main path, but the isKeyExist lookup is guarded only against
                    // ClassNotFoundException.
                    Log.v("PdkUtil", "No Key Maker createKey Impl. Fallback to embedded one.");
                    createKeyMethod = null;
                    if (Build.VERSION.SDK_INT >= 23) {
                        try {
                            c = Class.forName(EX_CLASS_CAMERA_CHARACTERISTICS, true, pluginClassLoader);
                            isKeyExistMethod = c.getMethod(METHOD_NAME_IS_KEY_EXIST, int.class, Object[].class);
                            Log.v("PdkUtil", "Key Maker isKeyExist Impl. from preloaded jar.");
                        } catch (ClassNotFoundException e2) {
                            Log.v("PdkUtil", "No Key Maker isKeyExist Impl. Fallback to embedded one.");
                            isKeyExistMethod = null;
                        }
                    }

                    if (Build.VERSION.SDK_INT >= 28) {
                        c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                        setParameterMethod = c.getMethod(METHOD_NAME_SET_SAMSUNG_PARAMETER, CameraDevice.class, String.class);
                        Log.v("PdkUtil", "Custom interface setSamsungParameter Impl. from preloaded jar.");
                        c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                        createOutputConfigMethod = c.getMethod(METHOD_NAME_CREATE_OUTPUT_CONFIGURATION, int.class, Surface.class, int.class, int.class);
                        Log.v("PdkUtil", "Custom interface createOutputConfiguration Impl. from preloaded jar.");
                        c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                        availableKeyListMethod = c.getMethod(METHOD_NAME_AVAILABLE_KEY_LIST, CameraCharacteristics.class, Class.class, Class.class, CameraCharacteristics.Key.class);
                        Log.v("PdkUtil", "Custom interface getAvailableSamsungKeyList Impl. from preloaded jar.");
                    }
                    return;
                }
            }

            // Main path after createKey was resolved: isKeyExist and then the interface methods
            // are looked up with no local guards, so the first failure stops the rest at the outer
            // catch.
            if (Build.VERSION.SDK_INT >= 23) {
                c = Class.forName(EX_CLASS_CAMERA_CHARACTERISTICS, true, pluginClassLoader);
                isKeyExistMethod = c.getMethod(METHOD_NAME_IS_KEY_EXIST, int.class, Object[].class);
                Log.v("PdkUtil", "Key Maker isKeyExist Impl. from preloaded jar.");
            }

            if (Build.VERSION.SDK_INT >= 28) {
                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                setParameterMethod = c.getMethod(METHOD_NAME_SET_SAMSUNG_PARAMETER, CameraDevice.class, String.class);
                Log.v("PdkUtil", "Custom interface setSamsungParameter Impl. from preloaded jar.");
                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                createOutputConfigMethod = c.getMethod(METHOD_NAME_CREATE_OUTPUT_CONFIGURATION, int.class, Surface.class, int.class, int.class);
                Log.v("PdkUtil", "Custom interface createOutputConfiguration Impl. from preloaded jar.");
                c = Class.forName(EX_CLASS_SAMSUNG_INTERFACE, true, pluginClassLoader);
                availableKeyListMethod = c.getMethod(METHOD_NAME_AVAILABLE_KEY_LIST, CameraCharacteristics.class, Class.class, Class.class, CameraCharacteristics.Key.class);
                Log.v("PdkUtil", "Custom interface getAvailableSamsungKeyList Impl. from preloaded jar.");
            }
        } catch (Exception e) {
            // Failures that reach this catch are only printed, so the class still initializes and
            // callers see null fields instead of an initializer error.
            e.printStackTrace();
        }
    }

    /**
     * True only when all five lookups succeeded; createKey is resolved only on the main path,
     * where the three interface methods also need API 28 or higher, so on API 23 to 27 this always
     * returns false.
     */
    public static boolean isReady() {
        return (isKeyExistMethod != null) &&
                (createKeyMethod != null) &&
                (setParameterMethod != null) &&
                (createOutputConfigMethod != null) &&
                (availableKeyListMethod != null);
    }

    /**
     * Invokes the resolved static method with the device and the string. Reflection errors,
     * including exceptions thrown by the target and wrapped in InvocationTargetException, are
     * logged and swallowed, and a missing method is also only logged, so callers never receive a
     * failure.
     */
    public static void setSamsungParameter(CameraDevice cameraDevice, String data) {
        if (setParameterMethod != null) {
            try {
                setParameterMethod.invoke(null, cameraDevice, data);
            } catch (IllegalAccessException e) {
                Log.e("PdkUtil", "Fail to set samsung parameter to camera device.", e);
            } catch (IllegalArgumentException e) {
                Log.e("PdkUtil", "Fail to set samsung parameter to camera device.", e);
            } catch (InvocationTargetException e) {
                Log.e("PdkUtil", "Fail to set samsung parameter to camera device.", e);
            }
        } else {
            Log.e("PdkUtil", "Fail to set samsung parameter to camera device. (No implementation)");
        }
    }

    /**
     * A compile-time constant, so its value is inlined where loadMethods uses it even though it is
     * declared after the static block; with a non-constant initializer it would still be null when
     * loadMethods runs.
     */
    private static final String SAMSUNG_SDK_PATH = "/system/framework/scamera_sdk_util.jar";
}
