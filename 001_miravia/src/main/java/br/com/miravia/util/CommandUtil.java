/*
 * Runs an external command and collects its standard output as a list of lines, returning after
 * the process exits.
 */
package br.com.miravia.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CommandUtil {

	/**
	 * Runs the command and returns its standard output, one element a line.
	 */
	public static List<String> execute(String command) throws IOException, InterruptedException {
		Process process = Runtime.getRuntime().exec(command);
		List<String> lines = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		}
		// The output is read to its end before waiting, so the child cannot stall on a full output
		// pipe.
		process.waitFor();
		return lines;
	}
}
