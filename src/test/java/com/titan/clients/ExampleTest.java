/*
 * Runs the example's main method with stdout captured and compares the whole printed text at once.
 */
package com.titan.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The start: the example deploys the beans, uses them and prints what comes back.
 */
class ExampleTest {

    @Test
    void printsWhatTheBeansGiveBack() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Autoflush pushes each println into the buffer, and the finally block restores System.out
        // even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            Example.main(new String[] {"jdbc:h2:mem:example"});
        } finally {
            System.setOut(stdout);
        }
        // The trailing empty string makes join end the text with a separator, matching the last
        // println.
        assertEquals(String.join(System.lineSeparator(),
            "Cabins on deck 1: Master Suite",
            "Ship of the Master Suite: Titan Queen",
            "Customers in FL: Ann Smith",
            "Cruise found by name: Caribbean Star",
            "Reservation on Caribbean Star: paid 1200.0",
            "Cabins held by Ann: Master Suite",
            "Over IIOP, the customer is now Ann Jones", ""), out.toString());
    }
}
