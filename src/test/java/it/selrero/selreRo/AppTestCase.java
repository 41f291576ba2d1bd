package it.selrero.selreRo;

import com.parse.ParseReset;

import org.junit.After;

/**
 * Every test starts the real SelreRoApplication, which initialises Parse; Parse allows that once
 * per JVM unless it is reset after each test.
 */
public abstract class AppTestCase {
    @After
    public void resetParse() {
        ParseReset.reset();
    }
}
