package com.evbeto.android.cameraengine.internal;

/**
 * This class represents a single parameter entry (key-value pair) for a
 * CommandSequence declaration
 */
public class Command {
	/**
	 * Produces the same key=value form that CommandSequence parses; a null field prints as "null".
	 */
	public String parameter;
	public String value;
	
	@Override
	public String toString() {
		return String.format("%s=%s", parameter, value);
	}
}
