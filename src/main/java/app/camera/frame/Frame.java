/*
 * Base frame that carries only width and height, with a factory that picks a byte-backed or an
 * int-backed subclass from the requested image format.
 */
package app.camera.frame;

public class Frame {
   private int width;
   private int height;

   /**
    * Package-private, so code outside this package can't create a bare Frame.
    */
   Frame() {
   }

   // Formats without a matching frame type get null
   public static Frame createForFormat(FrameDispatcher.ImageFormat2 fmt) {
      Frame frame;
      // Each matched case leaves the labelled block with break, which skips the null assignment
      // below. A null fmt makes the switch throw NullPointerException.
      select: {
         switch(fmt) {
         case Y:
         case YUV_SP:
         case YUV_P:
         case YUV_ANY:
            frame = new ByteFrame();
            break select;
         case RGB:
         case RGB_QUARTER:
            frame = new IntFrame();
            break select;
         }

         frame = null;
      }

      return frame;
   }

   public int getHeight() {
      return this.height;
   }

   public int getWidth() {
      return this.width;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public void setWidth(int width) {
      this.width = width;
   }
}
