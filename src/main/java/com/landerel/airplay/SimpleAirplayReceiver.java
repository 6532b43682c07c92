/*
 * Holds a command executor bound to this receiver, while controlCommand ignores its command and
 * arguments and returns null.
 */
package com.landerel.airplay;

import com.landerel.utils.CommandExecutor;

public class SimpleAirplayReceiver
{
	private static final String TAG = SimpleAirplayReceiver.class.getSimpleName();

	private CommandExecutor mCommandExecutor = new CommandExecutor(this);

	public Object controlCommand(String command, Object... args)
	{
		return null;
	}
}
