/*
 * Checks CommandExecutor, which runs a target's methods marked @CommandExecutor.Command by name
 * with positional arguments. An unmarked or unknown name throws InvocationException. A wrong
 * argument count or order throws IllegalArgumentException. An exception thrown inside a command
 * comes back wrapped in InvocationTargetException, with the original as its cause. A target with
 * two marked methods of one name is refused when the executor is built.
 */
package com.landerel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.lang.reflect.InvocationTargetException;

public class CommandExecutorTest {

    /** Not public: the executor still reaches its public commands. */
    private static class Target {
        @CommandExecutor.Command
        public String echo(String text, int times) {
            return text.repeat(times);
        }

        @CommandExecutor.Command
        public void fail() {
            throw new IllegalStateException("broken");
        }

        public void notACommand() {
        }
    }

    private static class Overloaded {
        @CommandExecutor.Command
        public void play() {
        }

        @CommandExecutor.Command
        public void play(int index) {
        }
    }

    @Test
    public void commandsRunByNameAndAnswerTheirResult() throws Exception {
        // The arguments "ab" and 2 match echo(String, int) in order, giving "ab" repeated twice.
        assertEquals("abab", new CommandExecutor(new Target()).invoke("echo", "ab", 2));
    }

    @Test
    public void eachFailureHasItsOwnException() {
        CommandExecutor executor = new CommandExecutor(new Target());
        assertThrows(CommandExecutor.InvocationException.class, () -> executor.invoke("notACommand"));
        assertThrows(CommandExecutor.InvocationException.class, () -> executor.invoke("missing"));
        // The first call passes one argument too few, and the next passes the right types in the
        // wrong order.
        assertThrows(IllegalArgumentException.class, () -> executor.invoke("echo", "ab"));
        assertThrows(IllegalArgumentException.class, () -> executor.invoke("echo", 2, "ab"));
        InvocationTargetException thrown = assertThrows(InvocationTargetException.class, () -> executor.invoke("fail"));
        assertSame(IllegalStateException.class, thrown.getCause().getClass());
    }

    @Test
    public void twoCommandsOfOneNameAreRefused() {
        // The refusal comes from the constructor, so a class that overloads a command name cannot
        // be wrapped at all.
        assertThrows(RuntimeException.class, () -> new CommandExecutor(new Overloaded()));
    }
}
