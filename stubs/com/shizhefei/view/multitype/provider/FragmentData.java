// Stand-in for MultiTypeView (com.shizhefei.view.multitype), an outside library no registry serves.
package com.shizhefei.view.multitype.provider;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/** 列表中的一项：一个 Fragment 的类、它的标签和参数。同一标签的项共用一个 Fragment 实例。 */
public class FragmentData {

    private final Class<? extends Fragment> fragmentClass;
    private final String tag;
    private final Bundle arguments = new Bundle();

    public FragmentData(Class<? extends Fragment> fragmentClass, String tag) {
        this.fragmentClass = fragmentClass;
        this.tag = tag;
    }

    public FragmentData putString(String key, String value) {
        arguments.putString(key, value);
        return this;
    }

    public FragmentData putSerializable(String key, Serializable value) {
        arguments.putSerializable(key, value);
        return this;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
