package com.daldetec.klink_demo;

/** Exception carrying the DownloadTask it relates to. */
final class ProxyException extends Exception {
	
	/**
	 * Keeps the task the error relates to together with the message.
	 */
	public ProxyException(
			DownloadTask task, String message) {
		super(message);
		this.task = task;
	}
	
	private DownloadTask task;
}
