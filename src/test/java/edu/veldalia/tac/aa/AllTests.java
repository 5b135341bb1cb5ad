/*
 * Builds one JUnit suite from the agent, strategy, policy and record tests, and runs it in text
 * mode after configuring log4j from the agent's default parameter file.
 */
package edu.veldalia.tac.aa;

import edu.veldalia.tac.aa.core.DataRecordTest;
import edu.veldalia.tac.aa.policy.PricingPolicyTest;
import edu.veldalia.tac.aa.policy.SpendingPolicyTest;
import edu.veldalia.tac.aa.policy.TypingPolicyTest;
import edu.veldalia.tac.aa.strategy.BiddingStrategyTest;
import edu.veldalia.tac.aa.strategy.CyclicBiddingStrategyTest;
import edu.veldalia.tac.aa.strategy.GenericBiddingStrategyTest;
import edu.veldalia.tac.aa.strategy.ValueEstimateTest;
import edu.veldalia.util.ParameterDatabase;

import java.net.URL;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.PropertyConfigurator;

public class AllTests { 
	public static void main(String[] args) { 
		URL url = ParameterDatabase.getURL(MetroClick.getDefaultParameterFile()); 
        PropertyConfigurator.configure(url); 
        
		TestRunner.run(suite()); 
	}  
	
	public static Test suite() {
		TestSuite suite = new TestSuite("all test suite"); 

		// This suite is assembled by BiddingStrategyTest's own suite() method; the others are
		// added by class.
		suite.addTest(BiddingStrategyTest.suite()); 
		suite.addTestSuite(MetroClickTest.class);
		suite.addTestSuite(CyclicBiddingStrategyTest.class);
		suite.addTestSuite(GenericBiddingStrategyTest.class);
		suite.addTestSuite(ValueEstimateTest.class);
		suite.addTestSuite(PricingPolicyTest.class);
		suite.addTestSuite(SpendingPolicyTest.class);
		suite.addTestSuite(TypingPolicyTest.class);
		suite.addTestSuite(DataRecordTest.class);
		
		return suite;
	} 
}
