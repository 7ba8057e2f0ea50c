/*
 * Keeps a single log file in the eAccount/Log folder under the app's private files directory, and
 * lets callers replace or read its whole text. saveLog looks the file up through findLogFile,
 * falls back to createLogFile, then hands it to writeFile, which overwrites rather than appends;
 * readLog also goes through findLogFile. Every failure is printed and swallowed, so callers see
 * only an empty read or a write that did nothing.
 */
package cn.com.chinatelecom.account.lib.report;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class LogFile {

    /**
     * Replaces the file's whole contents with the given text; it never creates the file, so a null
     * or missing file makes this a no-op.
     */
    private static void writeFile(File file, String string) {
        if (file == null || !file.exists()) {
            return;
        }
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // Opening with append set to false truncates at once, so even an empty string wipes
            // earlier content.
            fileWriter = new FileWriter(file, false);
            bufferedWriter = new BufferedWriter(fileWriter);
            if (TextUtils.isEmpty(string)) {
                bufferedWriter.write("");
            } else {
                bufferedWriter.write(string);
            }
            bufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes the log directory if needed and returns a freshly created file there, or null when
     * context is null or any step throws.
     */
    private static File createLogFile(Context context) {
        File contractFile = null;
        if (context != null) {
            try {
                String eAccountPath = context.getFilesDir() + "/eAccount/Log/";
                File file = new File(eAccountPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                contractFile = new File(file, "");

                // Any existing file is deleted before createNewFile, so calling this discards
                // whatever was logged before.
                if (contractFile.exists()) {
                    contractFile.delete();
                }
                contractFile.createNewFile();
            } catch (Exception e) {
                contractFile = null;
                e.printStackTrace();
            }
        }
        return contractFile;
    }

    /**
     * Returns the file only if both its directory and the file already exist; it never creates
     * anything, so before the first save it returns null.
     */
    private static File findLogFile(Context context) {
        File contractFile = null;
        if (context != null) {
            try {
                String eAccountPath = context.getFilesDir() + "/eAccount/Log/";
                File file = new File(eAccountPath);
                if (file.exists()) {
                    contractFile = new File(file, "");
                    if (!contractFile.exists()) {
                        contractFile = null;
                    }
                }
            } catch (Exception e) {
                contractFile = null;
                e.printStackTrace();
            }
        }
        return contractFile;
    }

    /**
     * The existing file is tried first and a new one is created only when none is found; writeFile
     * then overwrites it either way.
     */
    public static void saveLog(Context context, String log) {
        File contractFile = findLogFile(context);
        if (contractFile != null && contractFile.exists()) {
            writeFile(contractFile, log);
        } else {
            contractFile = createLogFile(context);
            writeFile(contractFile, log);
        }
    }

    /**
     * Returns the file text with line breaks removed, or an empty string if context is null, the
     * file is missing or reading throws.
     */
    public static String readLog(Context context) {
        StringBuilder sb = new StringBuilder();
        File contractFile = findLogFile(context);
        if (contractFile != null && contractFile.exists()) {
            FileInputStream fileInputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {

                fileInputStream = new FileInputStream(contractFile);
                inputStreamReader = new InputStreamReader(fileInputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                String strLine = "";
                while ((strLine = bufferedReader.readLine()) != null) {
                    // Lines are joined with no separator, so a file holding a, newline, b reads
                    // back as ab.
                    sb.append(strLine);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();
    }
}
