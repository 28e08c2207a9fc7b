package eldetia.game.browser.texture;

/**
 * Told once a render target's surface exists.
 */
public interface RenderTargetListener {
   void onRenderTargetCreated();
}
