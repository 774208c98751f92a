package com.brivetia.terminal20170418.beans;

/**
 * 场景下的微应用
 */
public class SceneAppBean extends AppBean {

}
