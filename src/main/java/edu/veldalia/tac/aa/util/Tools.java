package edu.veldalia.tac.aa.util;

import org.apache.log4j.Logger;

public class Tools {
    static org.apache.log4j.Logger
     logger = Logger.getLogger(Tools.class);
    /** eta(p,x) computes p*x / (p*x + 1 - p).
     * p=0 gives 0, p=1 gives 1 for any non-zero x.
     */
    static public double eta(double p, double x){
        // With p=0.5, x=3: 1.5 / (1.5 + 0.5) = 0.75.
        double px = p*x;
        return(px/(px + 1 - p));
    }

}
