/*
 * Releases the holder's surface and clears its view, bitmap and surface fields after taking the view
 * out of its layout, so getSurface returns null afterwards; it must run on the UI thread that owns
 * the layout.
 */
package eldetia.game.browser.texture;

/**
 * 在UI线程中移除TextureView并释放相关资源
 */
final class DisposeTask implements Runnable {
   private VideoTextureHolder holder;

   DisposeTask(VideoTextureHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void run() {
      this.holder.layout.removeView(this.holder.textureView);
      this.holder.textureView = null;
      this.holder.bitmap = null;
      if (this.holder.surface != null) {
         this.holder.surface.release();
      }
      this.holder.surface = null;
   }
}
