/*
 * Runs a shell script through su by writing it to the process's stdin, then collects everything
 * the script prints to stdout. The result has one newline per line read. On an I/O error or
 * interruption it holds whatever was read before that, and it is empty if su could not start.
 */
package cn.zalrerix.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;

/**
 * 以root身份执行命令
 */
public class RootShell {

    public static String execRootCommand(String command) {
        String ret= "";

        Process process;
        try {
            process = Runtime.getRuntime().exec("su");
            PrintWriter printWriter = new PrintWriter(process.getOutputStream());
            // Stderr goes to /dev/null: nothing reads it, and a full error pipe would stall the child.
            //输入结束命令，否则无法输出return值
            printWriter.print("exec 2>/dev/null\n" + command+"\n" + "exit\n");
            printWriter.flush();
            // Closing stdin gives the shell end of input once the script is written.
            printWriter.close();
            InputStreamReader isr=new InputStreamReader(process.getInputStream());
            LineNumberReader lineReader = new LineNumberReader(isr);
            String read;
            while ((read = lineReader.readLine()) != null) {
                ret += read + "\n";
            }
            lineReader.close();
            isr.close();
            process.waitFor();
        } catch (InterruptedException | IOException e) {
        }

        return ret;
    }

}
