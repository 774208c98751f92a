package com.caldanor.component.swipyrefreshlayout;

/**
 * 刷新方向：TOP下拉刷新，BOTTOM上拉加载，BOTH两者都可以。
 */
public enum SwipyRefreshLayoutDirection {

    TOP,

    BOTTOM,

    /**
     * Only meaningful for setDirection; a drag always resolves to TOP or BOTTOM.
     */
    BOTH
}
