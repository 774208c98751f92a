package com.renvovan.rainbowchat;

/**
 * 整个应用要用到的常量的持有者（由{@link MyApplication#_const}提供唯一实例）.
 */
public class Const
{
}
