/*
 * Binds the hostdemo_main layout, whose root must be an AbsoluteLayout, and exposes its single
 * required button as btnOpengame. inflate builds the tree and passes the root to bind, which
 * either returns the binding or throws if the button is missing.
 */
package com.zalbeza.kb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalbeza.kb.R;

public final class HostdemoMainBinding implements ViewBinding {
  @NonNull
  private final AbsoluteLayout rootView;

  @NonNull
  public final Button btnOpengame;

  private HostdemoMainBinding(@NonNull AbsoluteLayout rootView, @NonNull Button btnOpengame) {
    this.rootView = rootView;
    this.btnOpengame = btnOpengame;
  }

  @Override
  @NonNull
  public AbsoluteLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HostdemoMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HostdemoMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent used only for layout parameters; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.hostdemo_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HostdemoMainBinding bind(@NonNull View rootView) {
    // Only one view is required, so no labeled block is needed; a missing button raises a
    // NullPointerException naming btn_opengame.
    Button btnOpengame = ViewBindings.findChildViewById(rootView, R.id.btn_opengame);
    if (btnOpengame == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.btn_opengame)));
    }

    return new HostdemoMainBinding((AbsoluteLayout) rootView, btnOpengame);
  }
}
