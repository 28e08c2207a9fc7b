/*
 * Creates the holder's TextureView, hands its surface events to the listener and adds it to the
 * layout at the holder's size; it must run on the UI thread that owns the layout, like DisposeTask.
 */
package eldetia.game.browser.texture;

import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.widget.AbsoluteLayout;

/**
 * 在UI线程中创建TextureView并加入布局
 */
final class RenderSetupTask implements Runnable {
   private VideoTextureHolder holder;
   private SurfaceTextureListener listener;

   RenderSetupTask(VideoTextureHolder holder, SurfaceTextureListener listener) {
      this.holder = holder;
      this.listener = listener;
   }

   @Override
   public final void run() {
      this.holder.textureView = new TextureView(this.holder.context);
      this.holder.textureView.setSurfaceTextureListener(this.listener);
      this.holder.layout.addView(this.holder.textureView,
            new AbsoluteLayout.LayoutParams(this.holder.width, this.holder.height, 0, 0));
   }
}
