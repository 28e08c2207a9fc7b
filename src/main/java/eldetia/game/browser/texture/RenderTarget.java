/*
 * addListener takes the RenderTargetListener that is told once the surface exists, before
 * getSurface has anything to draw on.
 */
package eldetia.game.browser.texture;

import android.graphics.Bitmap;
import android.view.Surface;

/**
 * 渲染目标：引擎向其Surface绘制画面，可截取当前画面
 */
public interface RenderTarget {
   void setRotation(int rotation);

   boolean isAvailable();

   Bitmap captureFrame();

   Surface getSurface();

   void setWidth(int width);

   void setHeight(int height);

   void addListener(RenderTargetListener listener);

   void setMode(int mode);

   void dispose();
}
