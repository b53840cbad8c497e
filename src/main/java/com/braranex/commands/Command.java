/*
 * Pairs a CommandType with an optional Bundle of extras; the type is fixed at construction, while
 * the bundle is null until set and can be replaced later.
 */
package com.braranex.commands;

import android.os.Bundle;

public class Command {
	
	public enum CommandType {
		LoggedIntoFacebook,
		LogoutFromFacebook,
		FavoritesModified,
		RemindersModified,
		ZipCodeModified,
		ReclickedLiveTVTab,
		ReclickedVOD,
		DialogOpen,
		ResetGenre,
		ISGuideView,
		TimeElapsed;
	}
	
    private Bundle bundle;
    
    public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	
	private CommandType commandType;
	
	public Command(CommandType commanType) {
		this.commandType = commanType;
	}

	public CommandType getCommandType() {
		return commandType;
	}
	
}
