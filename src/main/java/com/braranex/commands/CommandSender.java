package com.braranex.commands;

public interface CommandSender {
	
	/**
	 * Target components a command can be addressed to through sendCommandTo.
	 */
	enum CommandReceiverComponent
	{
		MyFavorites,
		Search,
		LiveTv,
		onDemand,
		Slider,
		ShowDetails,
		ScheduleFragment,
		Home,
		Settings;
	}
	
	/***
	 * This method sends command from sender to receiver component. Use this method to send commands which requires a receiver component.
	 * 
	 * @param command Object of type Command 
	 * @param receiverComponent Component to which this command should be sent.
	 */
	public void sendCommandTo(Command command, CommandReceiverComponent receiverComponent );
}
