/*
 * Frame of int pixels. Only code in this package can set the pixels, while any caller can read
 * them.
 */
package app.camera.frame;

public class IntFrame extends Frame {
   private int[] pixels;

   public int[] getPixels() {
      return this.pixels;
   }

   void setPixels(int[] pixels) {
      this.pixels = pixels;
   }
}
