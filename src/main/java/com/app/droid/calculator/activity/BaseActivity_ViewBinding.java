/*
 * Binds BaseActivity's view_tzl field from the inflated view hierarchy and clears it on unbind.
 */
package com.app.droid.calculator.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.droid.calculator.R;

public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.view_tzl = Utils.findRequiredView(source, R.id.view_tzl, "field 'view_tzl'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_tzl = null;

    this.target = null;
  }
}
