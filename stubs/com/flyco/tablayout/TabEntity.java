// Stand-in for FlycoTabLayout (com.flyco.tablayout, the project's fork with icon URLs), an outside library no registry serves.
package com.flyco.tablayout;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {

    private final String title;
    private final String selectedIcon;
    private final String unSelectedIcon;

    public TabEntity(String title, String selectedIcon, String unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public String getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public String getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
