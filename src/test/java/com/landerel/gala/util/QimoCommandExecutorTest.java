/*
 * Checks QimoCommandExecutor's lookup rules on small command classes. Only public methods marked
 * with QimoCommand can be invoked by name, and a command's own exception comes back wrapped in
 * InvocationTargetException. Two marked methods sharing a name make construction fail.
 */
package com.landerel.gala.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.landerel.gala.qimo.QimoExecutionResult;
import com.landerel.gala.util.QimoCommandExecutor.QimoCommand;

import org.junit.Test;

import java.lang.reflect.InvocationTargetException;

public class QimoCommandExecutorTest {
    public static class Commands {
        @QimoCommand
        public QimoExecutionResult ok(String name) {
            QimoExecutionResult result = new QimoExecutionResult();
            result.result = "ok".equals(name);
            return result;
        }

        @QimoCommand
        public QimoExecutionResult fail() {
            throw new IllegalStateException("refused");
        }

        @QimoCommand
        QimoExecutionResult hidden() {
            return new QimoExecutionResult();
        }

        public QimoExecutionResult plain() {
            return new QimoExecutionResult();
        }
    }

    public static class Overloaded {
        @QimoCommand
        public void run() {
        }

        @QimoCommand
        public void run(String arg) {
        }
    }

    @Test
    public void onlyPublicAnnotatedCommandsRunAndTheirFailuresComeOut() throws Exception {
        QimoCommandExecutor executor = new QimoCommandExecutor(new Commands());
        assertTrue(executor.invoke("ok", "ok").result);
        // Non-public, unannotated, unknown and null names all fail with the executor's own
        // InvocationException.
        for (String missing : new String[]{"hidden", "plain", "nothing", null}) {
            assertThrows(QimoCommandExecutor.InvocationException.class, () -> executor.invoke(missing));
        }
        InvocationTargetException thrown = assertThrows(InvocationTargetException.class, () -> executor.invoke("fail"));
        assertEquals("refused", thrown.getCause().getMessage());
        // Overloads under one name are rejected when the executor is built, not when a command is
        // invoked.
        assertThrows(RuntimeException.class, () -> new QimoCommandExecutor(new Overloaded()));
    }
}
