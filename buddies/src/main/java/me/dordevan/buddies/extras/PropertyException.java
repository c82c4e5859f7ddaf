/*
 * Checked exception that carries only a message string.
 */
package me.dordevan.buddies.extras;

public class PropertyException extends Exception
{
	public PropertyException(String message) {
		super(message);
	}

}
