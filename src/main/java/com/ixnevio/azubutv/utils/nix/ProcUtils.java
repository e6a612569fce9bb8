/*
 * Builds a process listing by scanning the /proc directory. ps() keeps only entries whose names
 * are all digits, using the shared pidFileNameFilter. For each one it builds a Process, which
 * takes its pid from the directory name and reads the first line of that directory's cmdline file.
 * Entries whose cmdline cannot be opened or read are left out of the result. If /proc does not
 * exist, the result is an empty list.
 */
package com.ixnevio.azubutv.utils.nix;

import com.ixnevio.azubutv.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class ProcUtils {

    public static final String TAG = ProcUtils.class.getSimpleName();

    /**
     * The IOException catch keeps one unreadable or vanished process from aborting the scan. Such
     * an entry is simply not added.
     */
    public static List<Process> ps() {
        List<Process> result = new LinkedList<Process>();
        File procDir = new File("/proc");
        if (procDir.exists()) {
            File[] processFiles = procDir.listFiles(pidFileNameFilter);
            for (File process : processFiles) {
                try {
                    result.add(new Process(process));
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * matches() must cover the whole name, so "1234" is accepted while "self" or "12a" is
     * rejected. The pattern is compiled once and reused for every entry.
     */
    private static FilenameFilter pidFileNameFilter = new FilenameFilter() {
        private final Pattern patternDigitsOnly = Pattern.compile("\\d+");

        @Override
        public boolean accept(File dir, String filename) {
            return isDigit(filename);
        }

        private boolean isDigit(String string) {
            return patternDigitsOnly.matcher(string).matches();
        }
    };

    public static class Process {
        public final int pid;
        public final String cmdline;

        public Process(File processFile) throws IOException {
            // The filter has already ensured the directory name is all digits, so parseInt gets a
            // plain number here.
            pid = Integer.parseInt(processFile.getName());
            cmdline = retrieveCommandLine(processFile);
        }

        private String retrieveCommandLine(File processFile) throws IOException {
            File cmdlineFile = new File(processFile.getAbsolutePath(), "cmdline");
            BufferedReader reader;
            try {
                reader = new BufferedReader(new FileReader(cmdlineFile));
            } catch (FileNotFoundException e) {
                throw e;
            }
            String cmdline;
            try {
                // Only the first line is read, and an empty file gives null. trim() removes
                // leading and trailing characters up to U+0020, which includes NUL separators at
                // the ends.
                cmdline = reader.readLine();
            } finally {
                // Runs in finally, so the reader is closed even when readLine throws.
                FileUtils.close(reader);
            }
            return cmdline == null ? null : cmdline.trim();
        }
    }
}
