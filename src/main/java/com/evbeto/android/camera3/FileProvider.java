/*
 * Extends the androidx FileProvider without adding or overriding anything.
 */
package com.evbeto.android.camera3;

public class FileProvider extends androidx.core.content.FileProvider {
}
