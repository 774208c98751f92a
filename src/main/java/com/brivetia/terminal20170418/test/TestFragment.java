/*
 * Declares an empty fragment subclass that adds nothing to BaseFragment.
 */
package com.brivetia.terminal20170418.test;

import com.brivetia.terminal20170418.BaseFragment;

public class TestFragment extends BaseFragment {
}
