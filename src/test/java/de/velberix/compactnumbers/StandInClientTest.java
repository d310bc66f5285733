/*
 * Runs the client once with two lines on a replaced standard input and checks three things: the
 * mod's log line on standard error, the shortened balance in the drawn text and the whole number
 * in the sent command.
 */
package de.velberix.compactnumbers;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.List;

import net.fabricmc.loader.launch.ClientLauncher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the stand-in client once, as the README's start command does, since Mixin boots only once a
 * JVM.
 */
final class StandInClientTest {
    private static List<String> out;
    private static List<String> err;

    @BeforeAll
    static void runClient() throws Exception {
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        // The first line has no slash, so it is drawn; the second starts with a slash, so it goes
        // to the chat screen.
        System.setIn(new ByteArrayInputStream("Balance: 1234567 coins\n/ah sell 2.5m\n".getBytes(UTF_8)));
        System.setOut(new PrintStream(outBytes, true, UTF_8));
        System.setErr(new PrintStream(errBytes, true, UTF_8));
        try {
            ClientLauncher.main(new String[0]);
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
            System.setErr(stderr);
        }
        out = outBytes.toString(UTF_8).lines().toList();
        err = errBytes.toString(UTF_8).lines().toList();
    }

    @Test
    void modLogsItsLineWhenLoaded() {
        // The logger writes to standard error, so this line is searched in err, not out.
        assertTrue(err.stream().anyMatch(line -> line.endsWith("INFO onyx-moneyconvert - Onyx MoneyConvert aktiviert.")),
                err::toString);
    }

    @Test
    void drawnTextHasLargeNumbersShortened() {
        assertTrue(out.contains("[draw] Balance: 1.23M coins"), out::toString);
    }

    @Test
    void typedAhSellIsSentWithTheWholeNumber() {
        // The chat screen prints commands without their slash, and 2.5m is expanded to 2500000.
        assertTrue(out.contains("[command] ah sell 2500000"), out::toString);
    }
}
