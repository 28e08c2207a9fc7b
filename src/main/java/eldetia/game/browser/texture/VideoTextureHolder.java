/*
 * Frames drawn into a TextureView can be copied into a bitmap the size of the screen. Construction
 * sizes that bitmap from the display metrics and posts setup to the UI thread. Once the
 * SurfaceTexture arrives, a Surface is wrapped around it and registered listeners are told the
 * target exists. The available flag is set by each new frame and cleared by each capture. dispose
 * also defers its work to the UI thread.
 */
package eldetia.game.browser.texture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

/**
 * 以TextureView作为渲染目标，可将当前画面截取到位图中
 */
public final class VideoTextureHolder implements SurfaceTextureListener, RenderTarget {
   /**
    * Raw list; each entry is cast to RenderTargetListener when it is notified.
    */
   private ArrayList<RenderTargetListener> listeners = new ArrayList<>();
   TextureView textureView;
   int width;
   int height;
   AbsoluteLayout layout;
   Context context;
   private SurfaceTexture surfaceTexture;
   Surface surface;
   private boolean available;
   Bitmap bitmap;

   public VideoTextureHolder(Context context, AbsoluteLayout layout) {
      this.surfaceTexture = null;
      this.context = context;
      this.layout = layout;
      this.available = false;
      WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics metrics = new DisplayMetrics();
      windowManager.getDefaultDisplay().getMetrics(metrics);
      this.width = metrics.widthPixels;
      this.height = metrics.heightPixels;
      // The bitmap is allocated here and reused by every capture.
      this.bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Config.ARGB_8888);
      ((Activity)this.context).runOnUiThread(new RenderSetupTask(this, this));
   }

   @Override
   public final void setRotation(int rotation) {
   }

   @Override
   public final boolean isAvailable() {
      return this.available;
   }

   @Override
   public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
      this.surfaceTexture = texture;
      this.surface = new Surface(texture);
      // available is set before listeners run, so they can query it at once. Listeners added after
      // this point are never told the target was created.
      this.available = true;

      for(int i = 0; i < this.listeners.size(); i++) {
         RenderTargetListener listener = this.listeners.get(i);
         listener.onRenderTargetCreated();
      }

   }

   @Override
   public final Bitmap captureFrame() {
      // Clearing the flag first keeps isAvailable false until onSurfaceTextureUpdated reports a
      // new frame. The same bitmap object is returned every time, so a later capture overwrites an
      // earlier result.
      this.available = false;
      this.textureView.getBitmap(this.bitmap);
      return this.bitmap;
   }

   @Override
   public final Surface getSurface() {
      return this.surface;
   }

   @Override
   public final void setWidth(int newWidth) {
      if (this.width != newWidth) {
         this.bitmap = Bitmap.createBitmap(newWidth, this.height, Config.ARGB_8888);
         this.width = newWidth;
      }

   }

   @Override
   public final void setHeight(int newHeight) {
      if (this.height != newHeight) {
         this.bitmap = Bitmap.createBitmap(this.width, newHeight, Config.ARGB_8888);
         this.height = newHeight;
      }

   }

   @Override
   public final void addListener(RenderTargetListener listener) {
      this.listeners.add(listener);
   }

   @Override
   public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
      // Returning true lets the TextureView release the SurfaceTexture once it is taken down.
      return true;
   }

   @Override
   public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
   }

   @Override
   public final void setMode(int mode) {
   }

   @Override
   public final void dispose() {
      Log.i("LayaVideo", "[Debug][Video] dispose");
      ((Activity)this.context).runOnUiThread(new DisposeTask(this));
   }

   @Override
   public final void onSurfaceTextureUpdated(SurfaceTexture texture) {
      this.available = true;
   }
}
