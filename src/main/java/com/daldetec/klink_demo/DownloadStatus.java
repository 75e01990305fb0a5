/*
 * End states a download can reach, with external storage errors kept apart from other errors.
 */
package com.daldetec.klink_demo;

enum DownloadStatus {
    CANCELLED, ERROR, ERROR_EXTERNAL_STORAGE, SUCCESS
}
