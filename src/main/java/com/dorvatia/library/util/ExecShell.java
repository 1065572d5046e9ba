/*
 * Runs a fixed command from SHELL_CMD as a separate process and collects its standard output line
 * by line. The only command defined runs /system/xbin/which with the argument su, so the result
 * holds whatever that lookup prints.
 */
package com.dorvatia.library.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ExecShell {
    private String LOG_TAG = ExecShell.class.getName();

    public static enum SHELL_CMD {
        /**
         * The command is an argument array passed straight to exec, so no shell parses it.
         */
        check_su_binary(new String[]{"/system/xbin/which", "su"});
        String[] command;

        SHELL_CMD(String[] command) {
            this.command = command;
        }
    }

    public ExecShell() {

    }

    /**
     * 执行shell命令并按行读取其输出
     *
     * @param shellCmd
     *            要执行的命令
     * @return 命令输出的各行；命令无法启动时返回null
     */
    public ArrayList<String> executeCommand(SHELL_CMD shellCmd) {
        String line = null;
        ArrayList<String> fullResponse = new ArrayList<String>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(shellCmd.command);
        } catch (Exception e) {
            // A command that cannot be started returns null, unlike the empty list returned for a
            // command that ran but printed nothing.
            return null;
        }

        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                process.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(
                process.getInputStream()));
        try {

            // Reads until end of stream, blocking until the process closes its output; a read
            // error keeps the lines already gathered.
            while ((line = in.readLine()) != null) {
                fullResponse.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The process is destroyed only after its output has been read.
        process.destroy();
        return fullResponse;
    }

}
