/*
 * Stand-in for the libp7zip native library (stubs/, see README): runs the 7-Zip command line with
 * Debian's 7z (package p7zip-full) and returns its exit code.
 */
package com.hzy.libp7zip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class P7ZipApi {

    /**
     * Splits the line at spaces outside double quotes, as COM_BLFOUR_Command quotes paths, runs
     * it and waits. A 7z that can't be started counts as a fatal error (2), an interrupted wait
     * as stopped (255).
     */
    public static int executeCommand(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        boolean quoted = false, inArg = false;
        for (char c : command.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                inArg = true;
            } else if (c == ' ' && !quoted) {
                if (inArg) {
                    args.add(arg.toString());
                    arg.setLength(0);
                    inArg = false;
                }
            } else {
                arg.append(c);
                inArg = true;
            }
        }
        if (inArg) {
            args.add(arg.toString());
        }
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            process.getOutputStream().close();
            return process.waitFor();
        } catch (IOException e) {
            return 2;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        }
    }
}
