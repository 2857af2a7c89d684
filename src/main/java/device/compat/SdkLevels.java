/*
 * Compares the running device's Build.VERSION.SDK_INT against fixed API levels. Every named method
 * funnels into isSdkAtLeast, and each Compat method or alias only forwards to its plain
 * counterpart, so the two forms always agree.
 */
package device.compat;

import android.os.Build;

public class SdkLevels {

    /**
     * Uses >=, so a check is true on its own level and every later one: on level 23,
     * isAtLeastLollipop (21) and isAtLeastMarshmallow (23) are true and isAtLeastNougat (24) is
     * false.
     */
    public static boolean isSdkAtLeast(int level) { return Build.VERSION.SDK_INT >= level; }

    public static boolean isAtLeastGingerbread() { return isSdkAtLeast(9); }
    public static boolean isAtLeastGingerbreadCompat() { return isAtLeastGingerbread(); }

    public static boolean isAtLeastIceCreamSandwich() { return isSdkAtLeast(14); }
    public static boolean isAtLeastIceCreamSandwichCompat() { return isAtLeastIceCreamSandwich(); }

    public static boolean isAtLeastIceCreamSandwichMr1() { return isSdkAtLeast(15); }
    public static boolean isAtLeastIceCreamSandwichMr1Compat() { return isAtLeastIceCreamSandwichMr1(); }

    public static boolean isAtLeastJellyBean() { return isSdkAtLeast(16); }
    public static boolean isAtLeastJellyBeanCompat() { return isAtLeastJellyBean(); }

    public static boolean isAtLeastJellyBeanMr1() { return isSdkAtLeast(17); }
    public static boolean isAtLeastJellyBeanMr1Compat() { return isAtLeastJellyBeanMr1(); }

    public static boolean isAtLeastKitKat() { return isSdkAtLeast(19); }
    public static boolean isAtLeastKitKatCompat() { return isAtLeastKitKat(); }

    public static boolean isAtLeastLollipop() { return isSdkAtLeast(21); }
    public static boolean isAtLeastLollipopCompat() { return isAtLeastLollipop(); }

    /**
     * Level 22 has no Compat twin; CameraQuirks.hasSamsungSecCamera gates on this method.
     */
    public static boolean isAtLeastLollipopMr1() { return isSdkAtLeast(22); }

    public static boolean isAtLeastMarshmallow() { return isSdkAtLeast(23); }
    public static boolean isAtLeastMarshmallowCompat() { return isAtLeastMarshmallow(); }

    public static boolean isAtLeastNougat() { return isSdkAtLeast(24); }

    public static boolean isAtLeastOreo() { return isSdkAtLeast(26); }
    public static boolean isAtLeastOreoCompat() { return isAtLeastOreo(); }

    public static boolean isAtLeastOreoMr1() { return isSdkAtLeast(27); }
    public static boolean isAtLeastOreoMr1Compat() { return isAtLeastOreoMr1(); }

    public static boolean isAtLeastPie() { return isSdkAtLeast(28); }

    public static boolean isAtLeastQ() { return isSdkAtLeast(29); }
    /**
     * Alias of isAtLeastQ, so it also checks level 29.
     */
    public static boolean isAtLeastAndroid10() { return isAtLeastQ(); }

    /**
     * Levels between 29 and 33 have no named method; isSdkAtLeast covers them directly.
     */
    public static boolean isAtLeastTiramisu() { return isSdkAtLeast(33); }
}
