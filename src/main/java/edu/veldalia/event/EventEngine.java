package edu.veldalia.event;

/**
 * The engine that runs the agent's events. The agent posts none yet, so it only records that it
 * runs.
 */
public class EventEngine {
	protected boolean running = false;

	public void start() {
		// Only sets the flag, so calling it again changes nothing.
		running = true;
	}
}
