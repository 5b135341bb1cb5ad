package edu.veldalia.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A registry of shared objects, by system name and by class.
 */
public class Galaxy {
	/**
	 * One registry shared across the process.
	 */
	protected static final Galaxy instance = new Galaxy();

	protected final Map<String, Map<Class<?>, Object>> systems = new HashMap<String, Map<Class<?>, Object>>();

	protected String defaultSystem;

	public static Galaxy getInstance() {
		return instance;
	}

	public void setDefaultSystem(String system) {
		this.defaultSystem = system;
	}

	/**
	 * The objects of a system by class; null for an unknown system.
	 */
	public Map<Class<?>, Object> get(String system) {
		return systems.get(system);
	}

	public <T> T getTyped(String system, Class<T> type) {
		Map<Class<?>, Object> objects = systems.get(system);
		// Null for an unknown system or an unregistered class. type.cast throws ClassCastException
		// if the stored object is not of that type.
		return objects == null ? null : type.cast(objects.get(type));
	}

	public void put(String system, Class<?> type, Object object) {
		// The system's map is created on its first put. A later put under the same class replaces
		// the object.
		systems.computeIfAbsent(system, s -> new HashMap<Class<?>, Object>()).put(type, object);
	}
}
