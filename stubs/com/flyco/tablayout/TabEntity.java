// Stand-in for FlycoTabLayout (com.flyco.tablayout, the project's fork with icon URLs), an outside library no registry serves.
package com.flyco.tablayout;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity extends com.brivetia.hn_heyunwei.view.tablayout.TabEntity implements CustomTabEntity {

    public TabEntity(String title, String selectedIcon, String unSelectedIcon) {
        super(title, selectedIcon, unSelectedIcon);
    }
}
