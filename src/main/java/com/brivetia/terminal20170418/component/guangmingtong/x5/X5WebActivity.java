/*
 * Declares an empty activity that adds nothing to AppCompatActivity.
 */
package com.brivetia.terminal20170418.component.guangmingtong.x5;

import androidx.appcompat.app.AppCompatActivity;

public class X5WebActivity extends AppCompatActivity {
}
