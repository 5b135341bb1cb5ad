/*
 * Base JUnit case that prints a separator banner naming the concrete test class before each test
 * runs.
 */
package edu.veldalia.tac.aa;

import junit.framework.TestCase;

public class MyTestCase extends TestCase {
    
    public MyTestCase(String name) {
        super(name);
    }
    
    public void setUp() {
    	System.out.println("\n" + 
    			           "..............................................\n" + 
    			           ". " + this.getClass().getSimpleName() + "\n"); 
    }
}
