/*
 * Shared configuration holder: the last Preferences constructed is reachable through getInstance,
 * and it keeps the ParameterDatabase along with parameter bases recorded under keys. Its setup
 * makes "AA" the default Galaxy system and registers a started EventEngine and a configured
 * GlobalPRNG there, but only when none exists yet.
 */
package edu.veldalia.tac.aa;

import edu.veldalia.event.EventEngine;
import edu.veldalia.prng.GlobalPRNG;
import edu.veldalia.util.Galaxy;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Parameterizable;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class Preferences implements Parameterizable 
{
    /**
     * Null until the first Preferences is constructed; each new construction replaces it.
     */
    protected static Preferences instance;

    static Logger logger = Logger.getLogger(Preferences.class);

    protected ParameterDatabase parameterDatabase;
    
	public Preferences()
	{
		instance = this;
		parameterBases = new HashMap<Object, Parameter>(); 
	}
	
	public static Preferences getInstance() 
	{
		return instance; 
	}
    
    /**
     * Repeated calls reuse any EventEngine and GlobalPRNG already registered under "AA". The PRNG
     * is registered before its setup runs, so it is already reachable through Galaxy while setup
     * is in progress.
     */
    public void setup(ParameterDatabase params, Parameter paramBase) 
    {
		this.parameterDatabase = params;

		Galaxy.getInstance().setDefaultSystem(GameInfo.P_AA); 
		
		if (Galaxy.getInstance().get(GameInfo.P_AA) == null ||
		    Galaxy.getInstance().getTyped(GameInfo.P_AA, EventEngine.class) == null) {
		    EventEngine eventEngine = new EventEngine(); 
		    eventEngine.start(); 
		
		    Galaxy.getInstance().put(GameInfo.P_AA, EventEngine.class, eventEngine);
		} 
		
		if (Galaxy.getInstance().getTyped(GameInfo.P_AA, GlobalPRNG.class) == null) {
		    GlobalPRNG globalPRNG = new GlobalPRNG();
		    
		    Galaxy.getInstance().put(GameInfo.P_AA, GlobalPRNG.class, globalPRNG);
		    
		    globalPRNG.setup(params, paramBase);
		} 
    }
    
    public ParameterDatabase getParameterDatabase() {
		return this.parameterDatabase;
    }
    
	public void setParameterDatabase(ParameterDatabase parameterDatabase) {
		this.parameterDatabase = parameterDatabase;
	}

	
    // parameter bases recorded by key
	
	protected HashMap<Object, Parameter> parameterBases; 
    
	/**
	 * Returns null for a key that was never recorded.
	 */
	public Parameter getBase(final Object key) {
		return parameterBases.get(key); 
	}
    
	public void recordParameterBase(final Object key, final Parameter base) {
		parameterBases.put(key, base);
	}
}
