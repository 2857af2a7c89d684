/*
 * Makes finished media files visible to other apps through Android's media store. onSourceResolved
 * filters out files that should not be registered, then registerMedia broadcasts a scan intent and
 * inserts a row into the images table. If a local path can be found, registerMedia also runs
 * MediaScannerConnection, whose callback broadcasts new-picture intents. MediaFileResolver maps a
 * MediaFile to a java.io.File: native files directly, others by decoding documents-provider URIs
 * into storage paths or by querying the downloads and media providers for their _data column.
 */
package com.evbeto.android.camera.controllers;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import device.compat.SdkLevels;
import app.model.MediaFile;
import app.model.NativeFile;
import files.UriFile;
import app.media.MediaSourceInfo;
import app.media.SourceResolver;
import util.AuthorityProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.List;

public final class MediaStoreRegistrar implements SourceResolver {
    /**
     * Shared stateless resolver, used by registerMedia to find a local path for the scanner.
     */
    public static final MediaFileResolver Companion = new MediaFileResolver(null);
    private final Context context;

    public MediaStoreRegistrar(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        this.context = context;
    }

    // Broadcasts the new file, inserts it into the media store and triggers a media scan.
    private final void registerMedia(final MediaFile file) {
        // The shareable URI is built with the app's own authority and is used both as the scan
        // intent data and as the fallback _data value.
        Uri shareUri = file.getShareableUri(AuthorityProvider.getAuthority(this.context));
        Intrinsics.checkNotNullExpressionValue(shareUri, "file.getShareableUri(getAuthority(context))");
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(shareUri);
        this.context.sendBroadcast(mediaScanIntent);
        ContentValues values = new ContentValues();
        // Native files store their absolute path; any other file stores the shareable URI string
        // instead.
        values.put("_data", file instanceof NativeFile ? ((NativeFile) file).getFile().getAbsolutePath() : shareUri.toString());
        values.put("mime_type", file.getMimeType());
        values.put("_size", Long.valueOf(file.getSize()));
        // date_added and date_modified are in seconds, datetaken in milliseconds.
        values.put("date_added", Long.valueOf(file.lastModified() / 1000));
        // Example: a lastModified of 5432 milliseconds is stored as 5 in both second-based
        // columns.
        values.put("date_modified", Long.valueOf(file.lastModified() / 1000));
        values.put("datetaken", Long.valueOf(file.lastModified()));
        // The row always goes to the images table, whatever the mime type.
        this.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File localFile = Companion.getFile(this.context, file);
        // If no local file can be resolved, no scan runs and no new-picture broadcast is sent.
        if(localFile != null) {
            String[] paths = new String[]{localFile.getAbsolutePath()};
            String[] mimeTypes = new String[]{file.getMimeType()};
            MediaScannerConnection.scanFile(this.context, paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
                public final void onScanCompleted(String scannedPath, Uri uri) {
                    MediaStoreRegistrar.this.notifyNewPicture(scannedPath, uri);
                }
            });
        }

    }

    /**
     * Called from the scan callback with the scanned path and content URI.
     */
    private final void notifyNewPicture(String scannedPath, Uri uri) {
        Intrinsics.checkNotNullParameter(scannedPath, "scannedPath");
        // A null URI means the scan produced no content entry, so nothing is broadcast; otherwise
        // the same URI goes out under both actions.
        if(uri != null) {
            this.context.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
            this.context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
        }

    }

    @Override
    public void onSourceResolved(MediaFile file, MediaSourceInfo processResult) {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(processResult, "processResult");
        // Registers only non-UriFile files that exist, have a size above zero and whose processing
        // result is available; any other file is silently skipped.
        if(!(file instanceof UriFile) && file.exists() && file.getSize() > 0L && processResult.isAvailable()) {
            this.registerMedia(file);
        }

    }

    public static final class MediaFileResolver {
        // Returns the "_data" column of the first matching row, or null.
        private final String query(Context context, Uri uri, String selection, String[] selectionArgs) {
            Cursor cursor = null;
            String[] projection = new String[]{"_data"};

            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if(cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }

                return null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            } catch (SecurityException e) {
                e.printStackTrace();
                return null;
            } finally {
                if(cursor != null) {
                    cursor.close();
                }

            }
        }

        // Resolves a documents provider uri to a file on the local file system.
        @TargetApi(21)
        public final File getFileFromUri(Context context, Uri uri, boolean tree) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(uri, "uri");
            String authority = uri.getAuthority();
            File directoryFile = null;
            int i = 0;
            if(Intrinsics.areEqual("com.android.externalstorage.documents", authority)) {
                String documentId = tree ? DocumentsContract.getTreeDocumentId(uri) : DocumentsContract.getDocumentId(uri);
                Intrinsics.checkNotNullExpressionValue(documentId, "");
                // Example: "primary:DCIM/Camera" splits into volume "primary" and relative path
                // "DCIM/Camera".
                List<String> pathSplit = StringsKt.split(documentId, new char[]{':'}, false, 0);
                if(pathSplit.size() >= 2) {
                    String volume = pathSplit.get(0);
                    String relativePath = pathSplit.get(1);
                    File[] storageDirs = new File("/storage").listFiles();
                    // The primary volume case-insensitively maps to the external storage
                    // directory; this result is kept even if the path does not exist, because it
                    // ends the loop below.
                    if(StringsKt.equals("primary", volume, true)) {
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                        directoryFile = new File(externalStorageDirectory, relativePath);
                    }

                    // For other volumes, each entry under /storage is tried in order, and the
                    // first one containing the relative path wins.
                    for(; storageDirs != null && i < storageDirs.length && directoryFile == null; i++) {
                        File candidate = new File(storageDirs[i], relativePath);
                        if(candidate.exists()) {
                            directoryFile = candidate;
                        }
                    }

                    if(directoryFile == null) {
                        // Last resort: the relative path alone, resolved against the process
                        // working directory.
                        directoryFile = new File(relativePath);
                    }
                }
            } else if(Intrinsics.areEqual("com.android.providers.downloads.documents", authority)) {
                // Tree URIs from the downloads provider always yield null.
                if(!tree) {
                    String id = DocumentsContract.getDocumentId(uri);
                    Intrinsics.checkNotNullExpressionValue(id, "");
                    // A "raw:" id already carries a file system path once the prefix is removed.
                    if(StringsKt.startsWith(id, "raw:", false)) {
                        String path = new Regex("raw:").replace(id, "");
                        directoryFile = new File(path);
                    } else {
                        try {
                            // Numeric ids are appended to the public downloads URI and looked up
                            // by query; a non-numeric id throws NumberFormatException, which is
                            // printed and yields null.
                            Uri location = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                            Intrinsics.checkNotNullExpressionValue(location, "withAppendedId(\n        \u2026.lang.Long.parseLong(id))");
                            String path = this.query(context, location, null, null);
                            if(path != null) {
                                directoryFile = new File(path);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if(Intrinsics.areEqual("com.android.providers.media.documents", authority)) {
                // Ids look like "image:42": the type before the colon picks the media table, and
                // the part after it is matched against _id.
                String documentId = DocumentsContract.getDocumentId(uri);
                Intrinsics.checkNotNullExpressionValue(documentId, "docId");
                List<String> split = StringsKt.split(documentId, new char[]{':'}, false, 0);
                String type = split.get(0);
                Uri contentUri;
                switch(type) {
                    case "audio":
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "image":
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "video":
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        break;
                    default:
                        // An unknown type leaves contentUri null, so no query runs and the result
                        // is null.
                        contentUri = null;
                        break;
                }

                String[] selectionArgs = new String[]{split.get(1)};
                if(contentUri != null) {
                    String path = this.query(context, contentUri, "_id=?", selectionArgs);
                    if(path != null) {
                        directoryFile = new File(path);
                    }
                }
            }

            return directoryFile;
        }

        /**
         * Native files return their own file; on Lollipop and later, other files are resolved
         * through getFileFromUri as non-tree URIs; on older releases the result is null.
         */
        public final File getFile(Context context, MediaFile file) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(file, "file");
            File result;
            if(file instanceof NativeFile) {
                result = ((NativeFile) file).getFile();
            } else if(SdkLevels.isAtLeastLollipop()) {
                Uri uri = file.getUri();
                Intrinsics.checkNotNullExpressionValue(uri, "file.uri");
                result = this.getFileFromUri(context, uri, false);
            } else {
                result = null;
            }

            return result;
        }

        private MediaFileResolver() {
        }

        public MediaFileResolver(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
