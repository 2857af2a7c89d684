/*
 * Frame backed by a byte array, as used for the YUV formats.
 */
package app.camera.frame;

public class ByteFrame extends Frame {
   private byte[] data;

   /**
    * Deep copy with the same dimensions and a cloned array, so the copy outlives reuse of the
    * source buffer. Data must be non-null, or clone throws NullPointerException.
    */
   public ByteFrame copy() {
      ByteFrame copy = new ByteFrame();
      copy.setWidth(this.getWidth());
      copy.setHeight(this.getHeight());
      copy.setData(this.data.clone());
      return copy;
   }

   public byte[] getData() {
      return this.data;
   }

   public void setData(byte[] data) {
      this.data = data;
   }
}
