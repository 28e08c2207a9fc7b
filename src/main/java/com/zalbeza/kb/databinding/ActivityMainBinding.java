/*
 * Binds the views of the activity_main layout to typed fields so callers avoid repeated ID
 * lookups. inflate builds the view tree and hands its root to bind. bind looks up each child in a
 * fixed order and either returns a fully filled binding or throws, naming the first ID it could
 * not find. The root must be a LinearLayout, and every field is set once in the constructor.
 */
package com.zalbeza.kb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalbeza.kb.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button close;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llLayout;

  @NonNull
  public final Button login;

  @NonNull
  public final LinearLayout loginShow;

  @NonNull
  public final Button logout;

  @NonNull
  public final Button payment;

  @NonNull
  public final EditText txtTotalfee;

  @NonNull
  public final Button userCenter;

  @NonNull
  public final WebView webView;

  /**
   * Private, so every instance comes from bind, which has already checked that none of these views
   * is null.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button close,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llLayout, @NonNull Button login,
      @NonNull LinearLayout loginShow, @NonNull Button logout, @NonNull Button payment,
      @NonNull EditText txtTotalfee, @NonNull Button userCenter, @NonNull WebView webView) {
    this.rootView = rootView;
    this.close = close;
    this.llContent = llContent;
    this.llLayout = llLayout;
    this.login = login;
    this.loginShow = loginShow;
    this.logout = logout;
    this.payment = payment;
    this.txtTotalfee = txtTotalfee;
    this.userCenter = userCenter;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attaching is left to the explicit addView below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before checking the result, so a break leaves id holding the
    // first missing one; for example, if close is found but ll_content is not, the exception names
    // ll_content and the later IDs are never looked up.
    missingId: {
      id = R.id.close;
      Button close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_layout;
      LinearLayout llLayout = ViewBindings.findChildViewById(rootView, id);
      if (llLayout == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      // loginShow is not looked up by ID: it is the root cast to LinearLayout, so it and getRoot()
      // are the same view.
      LinearLayout loginShow = (LinearLayout) rootView;

      id = R.id.logout;
      Button logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.payment;
      Button payment = ViewBindings.findChildViewById(rootView, id);
      if (payment == null) {
        break missingId;
      }

      id = R.id.txt_totalfee;
      EditText txtTotalfee = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalfee == null) {
        break missingId;
      }

      id = R.id.user_center;
      Button userCenter = ViewBindings.findChildViewById(rootView, id);
      if (userCenter == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, close, llContent, llLayout, login,
          loginShow, logout, payment, txtTotalfee, userCenter, webView);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
