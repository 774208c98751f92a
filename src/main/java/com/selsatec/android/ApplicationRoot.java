package com.selsatec.android;

import android.app.Application;

/**
 * 应用的Application基类.
 */
public class ApplicationRoot extends Application
{
}
