package com.caldenex.erionix;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider under ApkDownloadActivity's authority. The manifest gives each authority its
 * own provider class, since support 25.3.1's FileProvider finds its paths by a single authority.
 */
public class ApkFileProvider extends FileProvider {
}
