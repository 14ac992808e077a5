/*
 * Listener with no arguments that reports only that a click happened.
 */
package com.lorlatix.skin.listener;

public interface ClickListener {
	public void onClick();
}
