/*
 * Connects ModifyMyAppActivity.linearLayout to the ListView with id linear_all and clears that
 * field again on unbind.
 */
package com.brivetia.hn_heyunwei.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import droid.app.hp.work.R;

public class ModifyMyAppActivity_ViewBinding implements Unbinder {
  private ModifyMyAppActivity target;

  public ModifyMyAppActivity_ViewBinding(ModifyMyAppActivity target) {
    // Uses the window's decor view as the root in which the view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyMyAppActivity_ViewBinding(ModifyMyAppActivity target, View source) {
    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_all, "field 'linearLayout'", ListView.class);
  }

  @Override
  public void unbind() {
    ModifyMyAppActivity target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
  }
}
