// Stand-in for MultiTypeView (com.shizhefei.view.multitype), an outside library no registry serves.
package com.shizhefei.view.multitype;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.shizhefei.view.multitype.provider.FragmentData;

import java.util.HashMap;
import java.util.Map;

/**
 * 把 FragmentData 装进列表项：按标签在 FragmentManager 中找或建 Fragment（不指定容器地加入），
 * 它的视图建好后放进该项的 FrameLayout。
 */
public class ItemBinderFactory {

    private final FragmentManager fragmentManager;
    /** 标签 → 当前显示该 Fragment 的项 */
    private final Map<String, FrameLayout> containers = new HashMap<>();

    public ItemBinderFactory(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                FrameLayout container = containers.get(f.getTag());
                if (container != null) {
                    attach(container, v);
                }
            }
        }, false);
    }

    void bind(FrameLayout container, FragmentData data) {
        for (Map.Entry<String, FrameLayout> e : containers.entrySet()) {
            if (e.getValue() == container && !e.getKey().equals(data.getTag())) {
                containers.remove(e.getKey());
                break;
            }
        }
        containers.put(data.getTag(), container);
        Fragment fragment = fragmentManager.findFragmentByTag(data.getTag());
        if (fragment == null) {
            try {
                fragment = data.getFragmentClass().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + data.getFragmentClass(), e);
            }
            fragment.setArguments(data.getArguments());
            try {
                fragmentManager.beginTransaction().add(fragment, data.getTag()).commitNowAllowingStateLoss();
            } catch (IllegalStateException busy) {
                // FragmentManager 正在执行事务时改为排队提交，视图建好后由回调放入
                fragmentManager.beginTransaction().add(fragment, data.getTag()).commitAllowingStateLoss();
            }
        }
        container.removeAllViews();
        if (fragment.getView() != null) {
            attach(container, fragment.getView());
        }
    }

    /** 移去所有由本工厂建的 Fragment，下次绑定时重建 */
    void removeAll() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (String tag : containers.keySet()) {
            Fragment f = fragmentManager.findFragmentByTag(tag);
            if (f != null) {
                ft.remove(f);
            }
        }
        ft.commitNowAllowingStateLoss();
        for (FrameLayout container : containers.values()) {
            container.removeAllViews();
        }
        containers.clear();
    }

    private static void attach(FrameLayout container, View view) {
        if (view.getParent() == container) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
