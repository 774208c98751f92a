/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivetia.terminal20170418.component.search.tab;

public class SearchTabWebFragment {

}
