/*
 * Fans each report lifecycle call out to an ordered list of child reports, so several reports can
 * act as one. setup reads a child count "n", builds child i from parameter "i" under the given
 * base (falling back to the "combi_game_report" default base), configures it, and appends it in
 * index order. setStrategy, processDailyRecord, simulationSetup and simulationFinished catch and
 * print each child's exception, so one failing child does not stop the rest. getReport searches
 * nested combinations depth-first, and getVariables merges every child's variable map into one.
 */
package edu.veldalia.tac.aa.stat;

import edu.veldalia.tac.aa.core.DailyRecord;
import edu.veldalia.tac.aa.strategy.GenericBiddingStrategy;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Parameterizable;
import edu.veldalia.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// Game statistics logger container for multiple logger
public class CombiGameReport extends GameReport {

	/**
	 * Both constructors assign this list; the list-taking constructor keeps the caller's list
	 * itself, so addReport also grows that list.
	 */
	protected List<GameReport> reports = null;
	
	// default config
	public static final String P_DEF_BASE="combi_game_report";
	public static final String P_NUM="n";
	
	public CombiGameReport(List<GameReport> reports) {
		super();
		this.reports = reports;
	}
	
	public CombiGameReport() {
		super();
		this.reports = new LinkedList<GameReport>();
	}

	@Override
	public void setup(
			ParameterDatabase parameters,
			Parameter base) {
		
		Parameter defBase = new Parameter(P_DEF_BASE);
		// number of components in this logger
		int numLoggers = parameters.getIntWithDefault(base.push(P_NUM), defBase.push(P_NUM), 0);

		for(int i=0; i < numLoggers; i++) {
			// instantiate sub logger
			GameReport report = (GameReport) parameters.getInstanceForParameter(
					base.push(i+""), defBase.push(i+""), GameReport.class);
			
			// Children are configured under their own "i" sub-base only, not under the default
			// base used to find their class.
			if(report instanceof Parameterizable) {
				((Parameterizable)report).setup(parameters, base.push(i+""));
            }

			addReport(report);
		}
	}
	
	@Override
	public void setStrategy(GenericBiddingStrategy strategy){
		// The strategy is kept on the combination as well as being passed to each child.
		this.strategy = strategy;
		Iterator<GameReport> i = reports.iterator();
    	while(i.hasNext()) {
    		GameReport report = i.next();
    		try {
    			report.setStrategy(strategy);
    		} catch (Exception e){
    			e.printStackTrace();
    		}
    	}
	}
	
	public void addReport(GameReport report) {
		reports.add(report);
	}
	
	@Override
	public void produceUserOutput(){
    	// Unlike the other fan-out methods there is no catch here, so an exception from one child
    	// ends the loop and skips the children after it.
    	Iterator<GameReport> i = reports.iterator();
    	while(i.hasNext()) {
    		GameReport report = i.next();
    		report.produceUserOutput();
    	}
	}

	public Iterator<GameReport> reportIterator() {
		return reports.iterator();
	}

	/**
	 * Returns the first match in list order, descending into a nested combination before moving to
	 * the next sibling; null if nothing matches.
	 */
	public <R extends GameReport> R getReport(Class<R> reportClass) {
		for (GameReport report: reports) {
			if (reportClass.isInstance(report)) {
				return reportClass.cast(report);
			} else if (report instanceof CombiGameReport) {
				R r = ((CombiGameReport) report).getReport(reportClass);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}
	
	@Override
	public Map<ReportVariable, ?> getVariables(){
		Map<ReportVariable, Object> variableMap = new HashMap<ReportVariable, Object>();
    	Iterator<GameReport> i = reports.iterator();
    	while(i.hasNext()) {
    		GameReport report = i.next();
    		// When two children report the same variable, the later child's value overwrites the
    		// earlier one.
    		variableMap.putAll( report.getVariables() );
    	}
		return variableMap;
	}
	
	@Override
	public void processDailyRecord(int game, int day, DailyRecord dailyRecord){
    	Iterator<GameReport> i = reports.iterator();
    	while(i.hasNext()) {
    		GameReport report = i.next();
    		try {
    			report.processDailyRecord(game, day, dailyRecord);
    		} catch (Exception e) {
                e.printStackTrace();
    		}
    	}
	}
	
	@Override
	public void simulationSetup(){
    	Iterator<GameReport> i = reports.iterator();
    	while(i.hasNext()) {
    		GameReport report = i.next();
    		try {
    			report.simulationSetup();
    		} catch (Exception e) {
                e.printStackTrace();
    		}
    	}
	}
	
	@Override
	public void simulationFinished() {
    	Iterator<GameReport> i = reports.iterator();
    	while(i.hasNext()) {
    		GameReport report = i.next();
    		try {
    			report.simulationFinished();
    		} catch (Exception e) {
                e.printStackTrace();
    		}
    	}
	}
	
    @Override
    public String toString() {

        String s = getClass().getSimpleName();
        
        int n = 0;
        Iterator<GameReport> i = reports.iterator();
        while (i.hasNext()) {
            GameReport report = i.next();
            // Each child is listed as its index, a colon and its own indented text, e.g. "\n0:..."
            // then "\n1:...", with the whole entry indented again.
            s += Utils.indent("\n" + (n) + ":" + Utils.indent(report.toString()));
            n++;
        }

        return s;
    }
	
}
