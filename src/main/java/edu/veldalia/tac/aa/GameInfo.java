/*
 * Holds the game-wide constants the agent shares: game length, three capacity levels with a
 * tolerance check for each, the PR_ probability values, the manufacturer, component and user-state
 * name lists with counts derived from them, string keys for recorded statistics and one shared
 * number formatter. DataRecord extends this class, so it and its subclasses use these names
 * without qualification.
 */
package edu.veldalia.tac.aa;

import edu.veldalia.util.MathUtil;

import java.text.DecimalFormat;

/**
 * Defines constants describing the game. 
 */
public class GameInfo {
    
    public static final String P_AA = "AA"; 
    
    public static final int GAME_LENGTH = 60; 
    
    public static final int DAY_DIFF = 1;
    
    public static final double USP = 10.0;
    
    public static final int HIGH_CAPACITY = 600; 
    
    public static final int MED_CAPACITY = 450; 
    
    public static final int LOW_CAPACITY = 300;
    
    /**
     * Tolerance passed to MathUtil.approxEqual by the three capacity checks below; the targets
     * 600, 450 and 300 are 150 apart, far wider than this 5.0.
     */
    protected static final double ERROR = 5.0; 
    
    /**
     * Each capacity check compares its argument with one level, so a caller tries them in turn to
     * classify a measured capacity.
     */
    public static boolean isHighCapacity(double capacity) {
        return MathUtil.approxEqual(capacity, HIGH_CAPACITY, ERROR); 
    }
    
    public static boolean isMedCapacity(double capacity) {
        return MathUtil.approxEqual(capacity, MED_CAPACITY, ERROR); 
    }
    
    public static boolean isLowCapacity(double capacity) {
        return MathUtil.approxEqual(capacity, LOW_CAPACITY, ERROR); 
    }
    
    public static final int DV = 10;
    
    public static final double PR_BURST = 0.1;
    
    public static final int BL = 3;
    
    /**
     * Values are grouped by the source state in their names; in the IS group, for example, 0.05 +
     * 0.2 + 0.6 + 0.1 + 0.05 adds up to 1.0, so edit a group as a whole.
     */
    public static final double PR_STD_NStoNS = 0.99;
    
    public static final double PR_STD_NStoIS = 0.01;
    
    public static final double PR_BST_NStoNS = 0.8;
    
    public static final double PR_BST_NStoIS = 0.2;
    
    public static final double PR_IStoNS = 0.05;
    
    public static final double PR_IStoIS = 0.2;
    
    public static final double PR_IStoF0 = 0.6;
    
    public static final double PR_IStoF1 = 0.1;
    
    public static final double PR_IStoF2 = 0.05;
    
    public static final double PR_F0toNS = 0.1;
    
    public static final double PR_F0toF0 = 0.7;
    
    public static final double PR_F0toF1 = 0.2;
    
    public static final double PR_F1toNS = 0.1;
    
    public static final double PR_F1toF1 = 0.7;
    
    public static final double PR_F1toF2 = 0.2;
    
    public static final double PR_F2toNS = 0.1;
    
    public static final double PR_F2toF2 = 0.7;
    
    public static final double PR_TtoT = 0.2;
    
    public static final double PR_TtoNS = 0.8;
    
	public static final int INDIV_POPULATION_SIZE = 10000;
    
    /**
     * These arrays are not final, but the NUM_OF_ counts are taken from their lengths once at
     * class initialization, so replacing an array later leaves the counts unchanged.
     */
    public static String[] MANUFACTURER_NAMES = {"Lioneer", "PG", "Flat"}; 

    public static final int NUM_OF_MANUFACTURERS = GameInfo.MANUFACTURER_NAMES.length; 

    public static String[] COMPONENT_NAMES = {"TV", "Audio", "DVD"}; 

    public static final int NUM_OF_COMPONENTS = GameInfo.COMPONENT_NAMES.length; 

    /**
     * Three manufacturers times three components gives 9 products.
     */
    public static final int NUM_OF_PRODUCTS = NUM_OF_MANUFACTURERS * NUM_OF_COMPONENTS; 

    public static String[] USER_STATE_NAMES = {"NS", "IS", "F0", "F1", "F2", "T"}; 

    /**
     * Six state names, so this count is 6.
     */
    public static final int NUM_OF_USER_STATES = USER_STATE_NAMES.length; 
	
    /**
     * Lowercase keys naming statistics; several match DataRecord fields, for example CPC is "cpc"
     * and CLICKS is "clicks".
     */
    public static final String CAPACITY = "capacity";   
	
	public static final String IMPRESSIONS = "impressions"; 
	
	public static final String CLICKS = "clicks"; 
	
	public static final String CONVERSIONS = "conversions"; 
	
	public static final String LIMIT = "limit"; 
	
	public static final String COST = "cost"; 
	
	public static final String REVENUE = "revenue"; 
	
	public static final String INCOME = "income";
	
	public static final String PROFIT_RATE = "profit_rate";
	
	public static final String PROFIT_UNIT_RATE = "profit_unit_rate";
	
	public static final String REGULAR = "regular"; 
	
	public static final String PROMOTED = "promoted"; 
	
	public static final String REGULAR_IMPRESSIONS = "regular_impressions"; 
	
	public static final String PROMOTED_IMPRESSIONS = "promoted_impressions"; 
	
	public static final String CTR = "ctr"; 
	
	public static final String CVR = "cvr"; 
	
	public static final String CPC = "cpc"; 
	
	public static final String POSITION = "position"; 
	
	public static final String COMPONENT = "component"; 

	public static final String MANUFACTURER = "manufacturer"; 

	/**
	 * Prints three decimals and at least one integer digit, so 1.5 becomes "1.500" and 0.25
	 * becomes "0.250".
	 */
	public static DecimalFormat Formatter = new DecimalFormat("#########0.000;-#########.000"); 
}
