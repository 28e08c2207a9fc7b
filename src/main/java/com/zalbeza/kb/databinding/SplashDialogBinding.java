/*
 * Binds the splash_dialog layout, whose root must be a RelativeLayout, to typed fields for the
 * logo image and the tips text. inflate builds the tree and passes its root to bind. bind checks
 * the two children in order and throws, naming the first missing ID.
 */
package com.zalbeza.kb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalbeza.kb.R;

public final class SplashDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final TextView tipsView;

  private SplashDialogBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull ImageView logoView, @NonNull TextView tipsView) {
    this.rootView = rootView;
    this.layout = layout;
    this.logoView = logoView;
    this.tipsView = tipsView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached from parent; addView attaches it only when asked, so in that case parent
    // must be non-null.
    View root = inflater.inflate(R.layout.splash_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the missing view; if logoView is
    // absent, tipsView is never checked.
    missingId: {
      // layout is the root itself rather than a child found by ID, so it cannot be missing, and
      // the layout field and getRoot() return the same object.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.logoView;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.tipsView;
      TextView tipsView = ViewBindings.findChildViewById(rootView, id);
      if (tipsView == null) {
        break missingId;
      }

      return new SplashDialogBinding((RelativeLayout) rootView, layout, logoView, tipsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
