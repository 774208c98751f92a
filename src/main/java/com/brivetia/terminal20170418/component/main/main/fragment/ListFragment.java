package com.brivetia.terminal20170418.component.main.main.fragment;

import com.caldanor.zsyw.newCards.GeneralListFragment;

/**
 * 列表卡片（参数 "tHpCardModule"、"type"），同 GeneralListFragment
 */
public class ListFragment extends GeneralListFragment {
}
