/*
 * Agent that loads its configuration on construction and hands all bidding decisions to a
 * configurable BiddingStrategy. A static block reads the "args" system property; the constructor
 * prints the banner, resolves the parameter file from the first argument or a default, configures
 * log4j and a ParameterDatabase from it, creates the Preferences singleton, and then builds the
 * strategy from the "mc.bidding" parameter. Every incoming message reaches the strategy first. A
 * SimulationStatus then causes the strategy's bid bundle to go to the publisher, followed by
 * endOfDay, while AdvertiserInfo supplies the publisher address. Any failure during setup ends the
 * process with status 1.
 */
package edu.veldalia.tac.aa;

import edu.veldalia.tac.aa.strategy.BiddingStrategy;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Parameterizable;
import edu.veldalia.util.Utils;
import edu.umich.eecs.tac.props.AdvertiserInfo;

import java.io.IOException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import se.sics.isl.transport.Transportable;
import se.sics.tasim.aw.Agent;
import se.sics.tasim.aw.Message;
import se.sics.tasim.props.SimulationStatus;

/**
 * The MetroClick agent.
 * 
 */
public class MetroClick extends Agent implements Parameterizable {
    public final static int minorVersion = 5; 
    public final static int majorVersion = 0; 
    public final static String NAME = "MetroClick"; 
    
    /**
     * Built during class initialization; getVersion works here because both version fields are
     * compile-time constants.
     */
    public final static String BANNER =							
    "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@\n" +
    "@ MetroClick " + getVersion() +" - (C) 2010 Sam Example.\n" +
    "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@\n" +
    "\n" +
    "\n"; 
    
	public final static String P_MC = "mc"; 
    public final static String P_VERSION = "version"; 

    static Logger logger = Logger.getLogger(MetroClick.class);
    
    /**
     * Null when the "args" property is not set, and an empty array when it is set to an empty
     * string.
     */
    protected static String[] args = null;
    
    /**
     * Splits on single spaces, so "a  b" yields three entries with an empty string in the middle;
     * the first entry names the parameter file.
     */
    protected static String[] parseStrings(final String string) 
    {
    	if (string == null) return null;
        if (string.length() == 0) return new String[0];
        return string.split(" ");
    }

    static {
    	args = parseStrings(System.getProperty("args"));
    }
    
 /**
  * Everything thrown while loading is printed and ends the JVM with exit code 1, so a bad
  * configuration stops the agent rather than leaving it half set up.
  */
 protected static void loadConfig(String[] args) 
 {
	 System.out.println(MetroClick.getBanner());
    try {
        URL url = ParameterDatabase.getURL
            (MetroClick.getParameterFile(args));
        if (url == null)
            Utils.fatalError
            ("Failed to load parameter database: " + MetroClick.getParameterFile(args));

        setupPreferences(url, args);
        
    } catch (Exception e) {
        e.printStackTrace();
        System.exit(1);
    }
    
 }
    
    /**
     * The same URL configures both log4j and the parameter database, so one file serves as both
     * logging properties and parameters; a null remainderArgs selects the constructor that takes
     * only the URL.
     */
    public static void setupPreferences(URL url, String[] remainderArgs) 
    {
        try {
            PropertyConfigurator.configure(url); 
            
            logger.info("loading preferences ..."); 
            logger.info("\n"); 
            
            ParameterDatabase params = null; 
            Parameter base = new Parameter(MetroClick.P_MC); 
            
            if (remainderArgs == null) {
            	params = new ParameterDatabase(url); 
	        } else { 
	        	params = new ParameterDatabase(url, remainderArgs); 
	        } 
	         
            // overwrites any previous value 
            params.set(base.push(P_VERSION), MetroClick.getVersion()); 
            
            // The Preferences constructor registers this object as the singleton, which is how
            // setup() later finds this database and the "mc" base.
            Preferences prefs = new Preferences(); 
            prefs.setup(params, base); 
            prefs.setParameterDatabase(params); 
            prefs.recordParameterBase(MetroClick.P_MC, base);  
            
        } catch (IOException e) {
        	e.printStackTrace();
        	System.exit(1); 
        }
    }

    ///////////////////////////////////////////////////////////////////////// 
    
    public static String getBanner() {
        return BANNER; 
    }
    
    public static String getVersion() {
    	// Concatenating the two numbers yields "0.5".
    	return majorVersion + "." + minorVersion; 
    }
    
    public static String getDefaultParameterFile() {
        return "config/linear.conf"; 
    }
    
    /**
     * A null or empty args gives "config/linear.conf"; otherwise args[0] is used as the parameter
     * file.
     */
    public static String getParameterFile(String[] args) {
        if ((args == null) || (args.length < 1))
        	return getDefaultParameterFile(); 
        else 
            return args[0]; 
    }
        
    //////////////////////////////////////////////////////////////////////////
    
    protected BiddingStrategy bidding;
    
    protected String publisherAddress; 
    
    /**
     * Every construction reloads the configuration and replaces the Preferences singleton before
     * the strategy is built from it.
     */
    public MetroClick() {
    	super(); 
    	loadConfig(MetroClick.args); 
    	setup(); 
    }
    
    protected void setup() 
    {
    	ParameterDatabase params = Preferences.getInstance().getParameterDatabase(); 
    	Parameter paramBase = Preferences.getInstance().getBase(P_MC); 
    	setup(params, paramBase);     
    }

    /**
     * The strategy class is named by the "bidding" parameter under paramBase; a strategy that is
     * Parameterizable is then configured with that same sub-base.
     */
    public void setup(ParameterDatabase params, Parameter paramBase) {
		logger.info
			("MetroClick Configuration\n" + 
			 "===========================\n"); 

		try {
			bidding = (BiddingStrategy) params.getInstanceForParameter
				(paramBase.push("bidding"), null, BiddingStrategy.class); 
            
			if (bidding instanceof Parameterizable ) 
				((Parameterizable )bidding).setup(params, paramBase.push("bidding")); 
			
            logger.info(bidding.toString() + "\n"); 
        
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1); 
		}
    }
    
    /**
     * The strategy sees each message before the handlers act, so it already has the latest status
     * when calculateBidBundle runs below.
     */
    protected void messageReceived(Message message) 
    {
		Transportable content = message.getContent();
		
		bidding.messageReceived(message); 
		
		if (content instanceof SimulationStatus) {
			handleSimulationStatus((SimulationStatus)content);
		} else if (content instanceof AdvertiserInfo) {
			handleAdvertiserInfo((AdvertiserInfo)content);
		}

    }
    
    /**
     * No bundle is sent until an AdvertiserInfo has supplied the publisher address, but endOfDay
     * runs on every status either way.
     */
    protected void handleSimulationStatus(SimulationStatus simulationStatus) 
    {
		if (publisherAddress != null) 
	   		sendMessage(publisherAddress, bidding.calculateBidBundle());
		
		bidding.endOfDay(); 
	}
	
	protected void handleAdvertiserInfo(AdvertiserInfo advertiserInfo)
	{
		publisherAddress = advertiserInfo.getPublisherId();
	}
	
	
    protected void simulationSetup()
    {
    	bidding.simulationSetup(); 
    }
    
    protected void simulationFinished()
    {
    	bidding.simulationFinished();
    }
    
    public String toString() 
    {
    	return this.getClass().getSimpleName(); 
    }
    
}
