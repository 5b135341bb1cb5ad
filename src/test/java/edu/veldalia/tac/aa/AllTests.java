package edu.veldalia.tac.aa;

import edu.veldalia.tac.aa.strategy.BiddingStrategyTest;
import edu.veldalia.util.ParameterDatabase;

import java.net.URL;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.PropertyConfigurator;

public class AllTests { 
	public static void main(String[] args) { 
		// Logging is configured from the default parameter file before any test runs, so test
		// classes log through log4j.
		URL url = ParameterDatabase.getURL(MetroClick.getDefaultParameterFile()); 
        PropertyConfigurator.configure(url); 
        
		TestRunner.run(suite()); 
	}  
	
	public static Test suite() {
		TestSuite suite = new TestSuite("all test suite"); 

		// Test classes that are not added here are not run by main.
		suite.addTest(BiddingStrategyTest.suite()); 
		
		return suite;
	} 
}
