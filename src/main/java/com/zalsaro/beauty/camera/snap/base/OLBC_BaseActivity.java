package com.zalsaro.beauty.camera.snap.base;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's screens. */
public class OLBC_BaseActivity extends AppCompatActivity {
}
