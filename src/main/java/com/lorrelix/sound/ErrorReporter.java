/*
 * Base for error reporting: it sends one event only when a throwable is given, joining both
 * messages with "; ", and subclasses decide how sendEvent delivers it.
 */
package com.lorrelix.sound;

public abstract class ErrorReporter {
	public static final String ERROR_EVENT = "vov_error";
	public static final String MESSAGE_KEY = "msg";
	
	public void reportError(String message, Throwable throwable) {
		if (throwable != null) {
			sendEvent(ERROR_EVENT, MESSAGE_KEY, message + "; " + throwable.getMessage());
		}
	}
	
	protected abstract void sendEvent(String category, String msg, String error);
}
