package com.daldetec.klink_demo;

/**
 * Download outcome. Storage failures are kept apart from other errors.
 */
enum DownloadResult2 {
    CANCELLED, ERROR, ERROR_EXTERNAL_STORAGE, SUCCESS
}
