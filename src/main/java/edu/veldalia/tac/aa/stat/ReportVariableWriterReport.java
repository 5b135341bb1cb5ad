/*
 * Writes one CSV row per game day: the game and day numbers followed by a fixed list of 15
 * variables read from the shared ReportVariableBoard singleton. setup must run before
 * simulationSetup and processDailyRecord, because it builds the writer they use and replaces any
 * writer given to the constructor. simulationSetup writes a header row, and each
 * processDailyRecord call then writes and flushes one data row whose columns follow the same
 * order.
 */
package edu.veldalia.tac.aa.stat;

import edu.veldalia.tac.aa.GameInfo;
import edu.veldalia.tac.aa.core.DailyRecord;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.io.CSVWriter;

import org.apache.log4j.Logger;

public class ReportVariableWriterReport extends GameReport {

    static Logger logger = Logger.getLogger(ReportVariableWriterReport.class);

    protected static String P_VAR  = "var";
    protected static String P_NUM  = "n";

    protected String[] varNames = null;
    /**
     * Replaced by a new writer in setup, so a writer passed to the constructor is kept only if
     * setup is never called.
     */
    protected CSVWriter log     =  null;
    protected CSVWriter headerLog = null;

    public ReportVariableWriterReport() {
        super();
    }

    public ReportVariableWriterReport(CSVWriter log) {
        super();
        this.log = log;
    }

    @Override
    public void setup(
            ParameterDatabase parameters,
            Parameter base) {
        // hard wired
        varNames  = new String[] {
            "capacity",
            "limit",
            "cost",
            "revenue",
            "income",
            "profit_rate",
            "profit_unit_rate",
            "impressions",
            "clicks",
            "conversions",
            "regular_impressions",
            "promoted_impressions",
            "ctr",
            "cvr",
            "cpc",
        };

        // append to log - in case it already exists
        log = new CSVWriter();
        log.setAutowrap(false);
        // Opening in append mode keeps earlier rows, so each simulationSetup adds another header
        // row to the existing file.
        log.setAppend(true);
        log.setup(parameters, base);
    }

    protected void generateHeader() {
    	

        // write out a header
        String[] headers = {
                "game",
                "day",
        };
        for(String header : headers) {
            log.newData(header);
        }

        // Header columns must stay in the same order as the values written in processDailyRecord.
        for (String varName: varNames) {
            log.newData(varName);
        }

        // and wrap the entry
        log.endRecord();
        
        // make we write out the new log entry
        log.flush();

    }


    @Override
    public void processDailyRecord(int game, int day, DailyRecord dailyRecord){

        log.newData(game);
        log.newData(day);
        
        ReportVariableBoard board = ReportVariableBoard.getInstance();
        for (String varName: varNames) {
            // Values reflect whatever the board holds at the moment of this call.
            Object value = board.getValue(varName);

            if (value instanceof Double) {
                Double var = (Double) value;
                // NaN, infinite and missing values are all written as NaN, so every row keeps the
                // same number of columns as the header.
                if (var.isNaN() || var.isInfinite()) {
                    log.newData(Double.NaN);
                } else {
                    // Finite doubles pass through GameInfo.Formatter, while other non-null values
                    // are written unformatted.
                    log.newData(GameInfo.Formatter.format(var.doubleValue()));
                }
            } else if (value != null) {
                log.newData(value);
            } else {
                log.newData(Double.NaN);
            }
        }

        // wrap the entry!
        log.endRecord();

        // write it out
        log.flush();
    }


    @Override
    public void simulationSetup(){
    	// A header row is written at the start of each simulation.
    	generateHeader();
    }

    @Override
    public void simulationFinished() {
    }
}
